/*
 * Holds process-wide, mutable ad settings that AdManager and the ad base classes read and change.
 * Slot IDs sit behind static getters and setters, and the switches and counters are public fields.
 * Each counter climbs from 0 to its interval plus one and then wraps to 0, and an ad is requested
 * only when the counter reads 0. With interstitialInterval 8 an ad is tried on calls 1, 10 and 19,
 * one in every nine; with rewardInterval 6 it is one in every seven.
 */
package com.cymelia.video.editing.base;

/**
 * 广告配置类
 */
public class AdConfig {

    public static String appKey = "YOUR_APP_KEY";
    /**
     * 媒体ID
     */
    private static String appId = "YOUR_APP_ID";
    /**
     * Banner 广告位 ID
     */
    private static String bannerSlotId = "YOUR_BANNER_SLOT_ID";
    private static String nativeSlotId = "YOUR_NATIVE_SLOT_ID";
    /**
     * 全屏视频广告位 ID
     */
    private static String interstitialSlotId = "YOUR_INTERSTITIAL_SLOT_ID";
    /**
     * 插屏广告位 ID
     */
    private static String rewardSlotId = "YOUR_REWARD_SLOT_ID";
    /**
     * 广告总开关
     */
    public static boolean adsEnabled = true;
    /**
     * 为 true 时不展示广告
     */
    public static boolean adsRemoved = false;
    /**
     * 每隔几次播放一次全屏视频广告
     */
    public static int interstitialInterval = 8;
    /**
     * 全屏视频广告的调用计数
     */
    public static int interstitialCount = 0;
    /**
     * 每隔几次播放一次插屏广告
     */
    public static int rewardInterval = 6;
    /**
     * 插屏广告的调用计数
     */
    public static int rewardCount = 0;
    /**
     * 为 0 时广告下载类型设为 1，否则设为 0
     */
    public static int downloadType = 0;

    public static String getAppId() {
        return appId;
    }

    /**
     * AdManager reads the slot IDs each time it builds a request, so a setter takes effect on the
     * next load.
     */
    public static String getBannerSlotId() {
        return bannerSlotId;
    }

    public static String getRewardSlotId() {
        return rewardSlotId;
    }

    public static String getNativeSlotId() {
        return nativeSlotId;
    }

    public static String getInterstitialSlotId() {
        return interstitialSlotId;
    }

    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static void setBannerSlotId(String bannerSlotId) {
        AdConfig.bannerSlotId = bannerSlotId;
    }

    public static void setUnusedSlotId(String ignored) {
    }

    public static void setRewardSlotId(String rewardSlotId) {
        AdConfig.rewardSlotId = rewardSlotId;
    }

    public static void setNativeSlotId(String nativeSlotId) {
        AdConfig.nativeSlotId = nativeSlotId;
    }

    public static void setInterstitialSlotId(String interstitialSlotId) {
        AdConfig.interstitialSlotId = interstitialSlotId;
    }
}
