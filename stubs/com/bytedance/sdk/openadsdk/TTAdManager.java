/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): it initialises, and every ad request
 * answers as a server with no ad to fill. See README.md.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdManager {

    /** The code an ad server answers with when it has no ad for the slot. */
    static final int NO_AD = 20001;

    TTAdManager() {
    }

    /**
     * Nothing before TTAdSdk has been initialised.
     */
    public TTAdNative createAdNative(Context context) {
        return TTAdSdk.isInitSuccess() ? new NoFillAdNative() : null;
    }

    private static final class NoFillAdNative implements TTAdNative {
        private final Handler main = new Handler(Looper.getMainLooper());

        private static String message(AdSlot slot) {
            return "no ad to fill for slot " + slot.getCodeId();
        }

        @Override
        public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
            main.post(() -> listener.onError(NO_AD, message(slot)));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            main.post(() -> listener.onError(NO_AD, message(slot)));
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            main.post(() -> listener.onError(NO_AD, message(slot)));
        }
    }
}
