/*
 * Runs the startup screen. It fetches ad settings from a config endpoint and writes them into
 * AdConfig's static fields. After a one-second delay it either opens MainActivity directly or
 * initialises analytics and TTAdSdk and shows a splash ad in mSplashContainer. MainActivity then
 * opens when the ad errors, times out, is skipped or finishes its countdown. Which query runs
 * depends on the stored app id and native slot id. Both fetch paths share retryCount and lead to
 * checkConfigAndStart, then initAdAndNavigate, then loadSplashAd or navigateToMain.
 */
package com.cymelia.video.editing.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cymelia.video.editing.MainActivity;
import com.cymelia.video.editing.R;
import com.cymelia.video.editing.base.AdConfig;
import com.cymelia.video.editing.base.AdSdkHelper;
import com.cymelia.video.editing.base.ScreenUtils;
import com.cymelia.video.editing.common.BaseActivity;
import com.cymelia.video.editing.entity.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DisposableObserver;

import java.util.Map;

import rxhttp.RxHttp;

@SuppressLint("NonConstantResourceId")
public class LauncherActivity extends BaseActivity {

    /**
     * Package-private so LauncherActivity_ViewBinding can assign it. It is null after unbind,
     * which is why onSplashAdLoad and onDestroy check it.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Replaced each time loadSplashAd runs, and only used to send the splash request.
     */
    private TTAdNative adNative;

    /**
     * Shared by both fetch paths. Starting at 1, the first two errors raise it to 2 and then 3 and
     * retry each time; the third error sees 3 > 2 and moves on, so at most three requests are
     * made.
     */
    private int retryCount = 1;
    
    /**
     * 广告尺寸压缩标志：true=缩小到80%，false=原尺寸
     */
    private boolean reduceAdSize = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    /**
     * A launcher brought to the front of an existing task closes at once, without resetting
     * counters or fetching config.
     */
    @Override
    protected void initViews() {
        // 启动页被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Reset counters for ad interval timing
        AdConfig.interstitialCount = 0;
        AdConfig.rewardCount = 0;

        // Load ad configuration from server
        if ("1".equals(AdConfig.getAppId()) || TextUtils.isEmpty(AdConfig.getNativeSlotId())) {
            // When the app id is "1" or the native slot id is empty, the fixed-key query runs and
            // sets the ids from its response. Otherwise fetchAdConfig queries with the stored app
            // id.
            fetchFallbackAdConfig();
        } else {
            fetchAdConfig();
        }
    }
    
    /**
     * 从备用配置 API 获取广告配置
     */
    @SuppressLint("CheckResult")
    private void fetchFallbackAdConfig() {
        // Queries the config endpoint with a fixed key rather than the stored app id.
        RxHttp request = RxHttp.get("api/queryConfigByKey");
        request.add("key", "com.cymelia.video.editing");
        // RxLife.toMain delivers callbacks on the main thread and ends the subscription with the
        // activity's lifecycle, so callbacks can touch views and AdConfig directly.
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {
            }
            @Override
            public void onNext(AdConfigModel adConfigModel) {
                // Only code 200 with a non-null obj map updates slot ids and intervals. Any other
                // response only sets adsRemoved from getCloseAd() == 1.
                if (adConfigModel.getCode() == 200) {
                    Map<String, String> map = adConfigModel.getObj();
                    if (map != null) {
                        // 设置广告配置
                        AdConfig.setAppId(map.get("appName"));
                        // Each id comes from a fixed map key, and a missing key yields null. An
                        // empty native slot id later forces adsRemoved in checkConfigAndStart.
                        AdConfig.setNativeSlotId(map.get("huawei"));
                        AdConfig.setInterstitialSlotId(map.get("vivo"));
                        AdConfig.setRewardSlotId(map.get("xiaomi"));
                        AdConfig.setBannerSlotId(map.get("oppo"));
                        AdConfig.setUnusedSlotId(map.get("three"));

                        // The server flag decides only for the "huawei" and "vivo" channels, and
                        // only when closeAd is not -1. In every other case ads are removed when
                        // the map entry named by the channel equals "1.3". Example: channel
                        // "oppo", closeAd 1 and entry "1.0" give adsRemoved false.
                        String channel = getString(R.string.channel);
                        // 判断是否关闭广告
                        if (adConfigModel.getCloseAd() == -1) {
                            // 根据渠道判断是否关闭广告
                            AdConfig.adsRemoved = "1.3".equalsIgnoreCase(map.get(getString(R.string.channel)));
                        } else if ("huawei".equals(channel) || "vivo".equals(channel)) {
                            // 华为和vivo渠道特殊处理
                            AdConfig.adsRemoved = adConfigModel.getCloseAd() == 1;
                        } else {
                            // 其他渠道根据渠道配置判断
                            AdConfig.adsRemoved ="1.3".equalsIgnoreCase(map.get(getString(R.string.channel)));
                        }

                        // 设置下载类型和间隔
                        AdConfig.downloadType = adConfigModel.getVacation();
                        // Status "0" forces type 0 with intervals 10 and 8, whatever getVacation
                        // returned. Otherwise the type picks the pair, and a type outside 0–2
                        // leaves both intervals as they were.
                        String adStatus = map.get("status");
                        if ("0".equals(adStatus)) {
                            AdConfig.downloadType = 0;
                            AdConfig.interstitialInterval = 10;
                            AdConfig.rewardInterval = 8;
                        } else {
                            // 根据下载类型设置间隔
                            switch (AdConfig.downloadType) {
                                case 0:
                                    AdConfig.interstitialInterval = 10;
                                    AdConfig.rewardInterval = 8;
                                    break;
                                case 1:
                                    // This path uses 4 and 3 for type 1, whereas fetchAdConfig
                                    // uses 3 and 3.
                                    AdConfig.interstitialInterval = 4;
                                    AdConfig.rewardInterval = 3;
                                    break;
                                case 2:
                                    AdConfig.interstitialInterval = 1;
                                    AdConfig.rewardInterval = 1;
                                    break;
                            }
                        }
                        
                        // 自定义间隔设置
                        String meizu = map.get("meizu");
                        // A numeric "meizu" entry replaces the interstitial interval chosen above.
                        // A non-numeric one only prints a stack trace and keeps the earlier value.
                        // "baidu" does the same for the reward interval.
                        if (!TextUtils.isEmpty(meizu)) {
                            try { 
                                AdConfig.interstitialInterval = Integer.parseInt(meizu); 
                            } catch (NumberFormatException e) { 
                                e.printStackTrace();
                            }
                        }
                        
                        String baidu = map.get("baidu");
                        if (!TextUtils.isEmpty(baidu)) {
                            try { 
                                AdConfig.rewardInterval = Integer.parseInt(baidu); 
                            } catch (NumberFormatException e) { 
                                e.printStackTrace();
                            }
                        }
                        
                        // 豌豆荚特殊渠道处理
                        String wandoujia = map.get("wandoujia");
                        // Applied last, so it overrides the status, the type and the
                        // "meizu"/"baidu" values. Example: status "1", vacation 1, meizu "5" and
                        // wandoujia "2" end with type 2 and both intervals at 1.
                        if ("1".equals(wandoujia)) {
                            AdConfig.downloadType = 1;
                            AdConfig.interstitialInterval = 3;
                            AdConfig.rewardInterval = 3;
                        } else if ("2".equals(wandoujia)) {
                            AdConfig.downloadType = 2; 
                            AdConfig.interstitialInterval = 1; 
                            AdConfig.rewardInterval = 1;
                        }
                    } else {
                        // 没有配置数据时根据服务器标志判断
                        AdConfig.adsRemoved = adConfigModel.getCloseAd() == 1;
                    }
                } else {
                    // 请求失败时根据服务器标志判断
                    AdConfig.adsRemoved = adConfigModel.getCloseAd() == 1;
                }

                // 配置完成，开始流程
                checkConfigAndStart();
            }

            // Retries the same fallback query until retryCount exceeds 2, then continues startup
            // with whatever AdConfig already holds.
            @Override
            public void onError(Throwable throwable) {
                // 重试逻辑
                if (retryCount > 2) {
                    checkConfigAndStart();
                } else {
                    retryCount++;
                    fetchFallbackAdConfig();
                }
            }
        });
    }

    /**
     * 检查配置并开始启动流程
     */
    private void checkConfigAndStart() {
        // 没有开屏代码位时关闭广告
        if (TextUtils.isEmpty(AdConfig.getNativeSlotId())) {
            // An empty or null native slot id turns ads off whatever the server said. The delayed
            // post below uses a Handler on the calling thread's looper, so initAdAndNavigate runs
            // on that thread after one second.
            AdConfig.adsRemoved = true;
        }
        
        // UI延迟跳转
        new Handler().postDelayed(this::initAdAndNavigate, 1000);
    }
    
    /**
     * 初始化广告并导航到主页面
     */
    private void initAdAndNavigate() {
        // Analytics and the ad SDK are only initialised when ads stay enabled; otherwise
        // MainActivity opens directly.
        if (!AdConfig.adsRemoved) {
            initAnalytics();
            Log.i("广告TAG", "开始初始化");
            // An SDK that is already initialised is reused. Otherwise AdSdkHelper.init runs first,
            // and the splash ad loads from its success callback.
            if (TTAdSdk.isInitSuccess()) {
                // 广告SDK已初始化，直接加载开屏广告
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                // 初始化广告SDK，然后加载开屏广告
                AdSdkHelper.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }

                    @Override
                    public void fail(int code, String message) {
                        // A failed SDK init sets the shared adsRemoved flag before leaving for
                        // MainActivity, so later ad code sees ads as removed.
                        Log.i("广告TAG", "初始化失败");
                        // 失败时关闭广告并进入主页面
                        AdConfig.adsRemoved = true;
                        navigateToMain();
                    }
                });
            }
        } else {
            navigateToMain();
        }
    }
    
    @SuppressLint("CheckResult")
    private void fetchAdConfig() {
        RxHttp request = RxHttp.get("api/queryConfigByKey");
        // Unlike the fallback query, the key here is the stored app id.
        request.add("key", AdConfig.getAppId());
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {
            }
            @Override
            public void onNext(AdConfigModel adConfigModel) {
                if (adConfigModel.getCode() == 200) {
                    Map<String, String> map = adConfigModel.getObj();
                    if (map != null) {
                        // Status "0" together with a "1.3" map entry for the channel removes ads
                        // outright. Otherwise the same closeAd and channel rules as
                        // fetchFallbackAdConfig apply.
                        String adStatus = map.get("status");
                        // 判断是否关闭广告
                        if ("0".equals(adStatus)&&"1.3".equalsIgnoreCase(map.get(getString(R.string.channel)) )) {
                            AdConfig.adsRemoved = true;
                        } else {
                            //判断是否关闭广告
                            String channel = getString(R.string.channel);
                            if (adConfigModel.getCloseAd() == -1) {
                                AdConfig.adsRemoved ="1.3".equalsIgnoreCase(map.get(getString(R.string.channel)) );
                            } else {
                                if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                    AdConfig.adsRemoved = adConfigModel.getCloseAd() == 1;
                                } else {
                                    AdConfig.adsRemoved ="1.3".equalsIgnoreCase(map.get(getString(R.string.channel)) );
                                }
                            }
                        }

                        // 设置下载类型和间隔
                        AdConfig.downloadType = adConfigModel.getVacation();
                        // Same interval rules as the fallback path, except that type 1 maps to 3
                        // and 3.
                        if ("0".equals(adStatus)) {
                            AdConfig.downloadType = 0;
                            AdConfig.interstitialInterval = 10;
                            AdConfig.rewardInterval = 8;
                        } else {
                            // 根据下载类型设置间隔
                            switch (AdConfig.downloadType) {
                                case 0:
                                    AdConfig.interstitialInterval = 10;
                                    AdConfig.rewardInterval = 8;
                                    break;
                                case 1:
                                    AdConfig.interstitialInterval = 3;
                                    AdConfig.rewardInterval = 3;
                                    break;
                                case 2:
                                    AdConfig.interstitialInterval = 1;
                                    AdConfig.rewardInterval = 1;
                                    break;
                            }
                        }
                        
                        // 自定义间隔设置
                        String meizu = map.get("meizu");
                        // Same "meizu"/"baidu" overrides as the fallback path, applied after the
                        // type-based intervals.
                        if (!TextUtils.isEmpty(meizu)) {
                            try {
                                AdConfig.interstitialInterval = Integer.parseInt(meizu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        String baidu = map.get("baidu");
                        if (!TextUtils.isEmpty(baidu)) {
                            try {
                                AdConfig.rewardInterval = Integer.parseInt(baidu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        // 豌豆荚特殊渠道处理
                        String wandoujia = map.get("wandoujia");
                        // Applied last here too, overriding the type and both intervals.
                        if ("1".equals(wandoujia)) {
                            AdConfig.downloadType = 1;
                            AdConfig.interstitialInterval = 3;
                            AdConfig.rewardInterval = 3;
                        } else if ("2".equals(wandoujia)) {
                            AdConfig.downloadType = 2;
                            AdConfig.interstitialInterval = 1;
                            AdConfig.rewardInterval = 1;
                        }
                    } else {
                        // 没有配置数据时根据服务器标志判断
                        AdConfig.adsRemoved = adConfigModel.getCloseAd() == 1;
                    }
                } else {
                    // 请求失败时根据服务器标志判断
                    AdConfig.adsRemoved = adConfigModel.getCloseAd() == 1;
                }

                // 配置完成，开始流程
                checkConfigAndStart();
            }

            // Shares retryCount with the fallback path, so at most three requests are made in
            // total before startup continues.
            @Override
            public void onError(Throwable throwable) {
                // 重试逻辑
                if (retryCount > 2) {
                    checkConfigAndStart();
                } else {
                    retryCount++;
                    fetchAdConfig();
                }
            }
        });
    }
    
    /**
     * 导航到主页面
     */
    private void navigateToMain() {
        // context is inherited from BaseActivity. Finishing after the start removes the launcher
        // from the back stack. This method is reached from SDK-init failure, load error, timeout,
        // skip, countdown end or an ad that cannot be shown.
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void initAnalytics() {
        // Completes the analytics setup that App.onCreate only pre-initialises, using the same key
        // and channel, and turns on automatic page collection.
        UMConfigure.init(this, AdConfig.appKey, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Width is taken in dp for the express size and in px for the image size. Height is read in px
     * and converted to dp, so both sizes cover the full screen unless reduceAdSize is set.
     */
    private void loadSplashAd() {
        // 初始化开屏广告，创建adSlot,设置相关参数
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        
        // 屏幕宽度
        float expressViewWidth = ScreenUtils.getScreenWidthDp(this);
        // 广告图片宽度
        int width = ScreenUtils.getScreenWidth(this);
        // 广告图片高度
        int heightInt = ScreenUtils.getScreenHeight(this);
        // 广告高度
        float expressViewHeight = ScreenUtils.px2dp(this, heightInt);
        
        // Scales both heights to 80%, so for example 2400 px becomes 1920 px and 800 dp becomes
        // 640 dp; widths stay unchanged.
        if (reduceAdSize) {
            expressViewHeight = expressViewHeight * 4 / 5;
            heightInt = (int)(heightInt * 4 / 5.0F);
        }

        // 创建广告请求参数AdSlot
        adNative = AdSdkHelper.getAdManager().createAdNative(this);
        // The download type sent to the SDK is inverted: an AdConfig.downloadType of 0 sends 1,
        // and any other value sends 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getNativeSlotId())
                //模板广告的期望大小,单位dp
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                //开屏图片大小,单位px
                .setImageAcceptedSize(width, heightInt)
                .setDownloadType(AdConfig.downloadType == 0 ? 1 : 0)
                .build();

        //加载开屏广告
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // Any load error leaves for MainActivity, so a failed ad does not hold up startup.
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                //开屏广告加载失败，跳转到主页面
                navigateToMain();
            }

            // Fires when loading takes longer than the 3000 ms passed with this listener.
            @Override
            public void onTimeout() {
                //超时，跳转到主页面
                navigateToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.d("广告TAG", "开屏广告请求成功");
                // A null ad returns without navigating and without attaching listeners.
                if (ttSplashAd == null) {
                    return;
                }
                //获取SplashView
                View view = ttSplashAd.getSplashView();
                // The view is only attached when the activity is not finishing and the binding has
                // set the container; otherwise MainActivity opens instead.
                if (view != null && null != mSplashContainer && !LauncherActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //mSplashContainer 为父布局容器
                    mSplashContainer.addView(view);

                    // If ads have been flagged as removed by this point, the ad is still shown,
                    // but the container and view are made non-clickable.
                    if (AdConfig.adsRemoved) {
                        //设置不可点击
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }

                    mSplashContainer.setVisibility(View.VISIBLE);
                } else {
                    //无法展示广告，跳转到主页面
                    navigateToMain();
                }
                //设置开屏广告点击、倒计时等listener,接口类参考AdInteractionListener
                setSplashAdListener(ttSplashAd);
                //设置App下载监听，接口类参考TTAppDownloadListener
                setDownloadListener(ttSplashAd);
            }


        }, 3000);
    }

    
    /**
     * 设置开屏广告点击、倒计时等listener,接口类参考AdInteractionListener
     * @param ad 开屏广告对象
     */
    private void setSplashAdListener(TTSplashAd ad){
        // Only a skip or the end of the countdown navigates; clicks and impressions are just
        // logged.
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("广告TAG", "onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("广告TAG", "onAdShow");
            }

            @Override
            public void onAdSkip() {
                Log.d("广告TAG", "onAdSkip");
                //点击了跳过，跳转到主页面
                navigateToMain();
            }

            @Override
            public void onAdTimeOver() {
                Log.d("广告TAG", "onAdTimeOver");
                //倒计时结束，跳转到主页面
                navigateToMain();
            }
        });
    }
    
    /**
     * 设置App下载监听
     * @param ad 开屏广告对象
     */
    @SuppressLint("WrongConstant")
    private void setDownloadListener(TTSplashAd ad) {
        // Only interaction type 4 gets a download listener; other ads get none.
        if (ad.getInteractionType() == 4) {
            //该广告为App下载类型
            ad.setDownloadListener(new TTAppDownloadListener() {
                // Set to true on the first progress callback and left true afterwards.
                boolean downloadActive = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadActive) {
                        downloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, so no exit animation plays for the launcher, including
        // when navigateToMain finishes it.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //  设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before a content view is set, so both calls come
        // before super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaches the splash ad view before the activity is destroyed; the container can be null
        // after unbind.
        if (null != mSplashContainer) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
