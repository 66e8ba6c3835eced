package com.cymelia.video.editing.base;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cymelia.video.editing.App;
import com.cymelia.video.editing.R;

/**
 * Starts the ad SDK with the app id of AdConfig and hands out its ad manager.
 */
public class AdSdkHelper {

    public static void init(TTAdSdk.InitCallback callback) {
        App app = App.getContext();
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .appName(app.getString(R.string.app_name))
                .build();
        TTAdSdk.init(app, config, callback);
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
