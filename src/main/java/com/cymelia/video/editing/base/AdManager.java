/*
 * Loads and shows banner, full-screen and reward-slot ads through the ad SDK, for the page last
 * passed to setActivity. Pages call getInstance, then setActivity, then one show or load method,
 * and results go back over EventBus. AdCloseEvent ends a full-screen flow, and AdDialogCloseEvent
 * ends a reward flow that shows no ad. Counters in AdConfig decide which calls really request an
 * ad. One preloaded full-screen ad is kept in fullScreenAd and refilled after each close, so the
 * next showing need not wait for a load.
 */
package com.cymelia.video.editing.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cymelia.video.editing.App;
import com.cymelia.video.editing.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 广告管理类，用于处理广告的加载和回调操作
 */
public class AdManager {

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static AdManager instance;
    /**
     * 广告请求对象
     */
    private TTAdNative adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
    /**
     * 广告展示需要 Activity
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    /**
     * 预加载的全屏视频广告
     */
    private TTFullScreenVideoAd fullScreenAd;

    /**
     * 单例模式
     */
    private AdManager() {
    }

    /**
     * Every registered AdBaseActivity and AdBaseFragment receives this event, but only the one
     * named in lastAdClassName acts on it.
     */
    private void postAdClose() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    /**
     * Lets pages reset adDialogOpen when the reward flow ends without an ad.
     */
    private void postAdDialogClose() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // 创建时可能未取到广告请求对象，重新获取
        if (instance.adNative == null) {
            // A null adNative makes the try and prompt methods post their close events at once, so
            // retrying here lets later calls reach the SDK.
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    // 展示预加载的全屏视频广告，没有时加载后立即展示
    private void showCachedFullScreenAd() {
        // Without a cached ad, the load runs with isShow true and the page waits for it; that
        // load's close or error still posts AdCloseEvent.
        if (fullScreenAd == null) {
            loadFullScreenAd(true);
        } else {
            // 设置广告交互回调
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // The shown ad is dropped before the event is posted, and a new ad is then
                    // preloaded with isShow false to refill the cache.
                    fullScreenAd = null;
                    postAdClose();
                    // 加载下一次广告
                    loadFullScreenAd(false);
                }
            });
            // activity.get() is whichever page last called setActivity, or null once that page has
            // been collected.
            fullScreenAd.showFullScreenVideoAd(activity.get());
        }
    }

    // 按调用计数决定是否加载并展示插屏广告
    public void tryShowRewardAd() {
        // 广告请求对象为空或广告被关闭时，直接结束
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsRemoved) {
            postAdDialogClose();
            return;
        }
        // With rewardInterval 6 an ad is loaded on calls 1, 8 and 15: a load sets the count to 1,
        // calls 2 to 7 raise it to 7, and 7 wraps to 0.
        if (AdConfig.rewardCount == 0) {
            AdConfig.rewardCount++;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdConfig.getRewardSlotId())
                    .setDownloadType(AdConfig.downloadType == 0 ? 1 : 0)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .build();
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A failed load is only logged, and no event is posted.
                    Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                }

                @Override
                public void onFullScreenVideoCached() {
                    // 素材本地化，在这里不处理
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    // The ad is shown as soon as it loads, with no interaction listener and no
                    // caching.
                    ttFullScreenVideoAd.showFullScreenVideoAd(activity.get());
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    // 素材本地化，在这里不处理
                }
            });
        } else {
            AdConfig.rewardCount++;
            if (AdConfig.rewardCount == AdConfig.rewardInterval + 1) {
                AdConfig.rewardCount = 0;
            }
            // Posted on every skipped call, so the page's adDialogOpen is reset.
            postAdDialogClose();
        }
    }

    // 加载全屏视频广告，isShow 为 true 时加载后立即展示，否则缓存起来
    public void loadFullScreenAd(final boolean isShow) {
        // Uses the full-screen slot ID, with no size or orientation set, unlike the reward
        // request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInterstitialSlotId())
                .setDownloadType(AdConfig.downloadType == 0 ? 1 : 0)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // Only a load meant for showing posts AdCloseEvent on error, so a page waiting on
                // it can go on; a failed preload stays silent and leaves fullScreenAd as it was.
                if (isShow) {
                    postAdClose();
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                // 素材本地化，在这里不处理
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                if (!isShow) {
                    // A preload only replaces the cached ad; showCachedFullScreenAd attaches its
                    // listener when the ad is shown.
                    fullScreenAd = ttFullScreenVideoAd;
                    return;
                }
                // 设置广告交互回调
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdShow() {
                        Log.d("广告TAG", "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("广告TAG", "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("广告TAG", "Callback --> FullVideoAd close");
                        // The close ends the flow for the waiting page and starts a preload for
                        // next time.
                        postAdClose();
                        // 加载下一次广告
                        loadFullScreenAd(false);
                    }
                });
                ttFullScreenVideoAd.showFullScreenVideoAd(activity.get());
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // 素材本地化，在这里不处理
            }
        });
    }

    public AdManager setActivity(Activity activity) {
        // Held weakly so the singleton does not keep a finished page in memory.
        this.activity = new WeakReference<>(activity);
        return this;
    }

    /**
     * 加载广告横幅
     */
    public void loadBannerAd(final ViewGroup bannerLayout) {
        // 检查广告是否禁用
        if (!AdConfig.adsEnabled || AdConfig.adsRemoved) {
            return;
        }
        // 加载广告参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerSlotId())
                .setSupportDeepLink(true)
                .setDownloadType(AdConfig.downloadType == 0 ? 1 : 0)
                .setAdCount(3)
                .setExpressViewAcceptedSize(600, 90)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The request asks for 3 ads, but only the first is used, and a null list shows
                // nothing.
                if (ads == null || ads.get(0) == null) {
                    return;
                }
                // The banner rotates every 15 seconds once rendered.
                TTNativeExpressAd adModel = ads.get(0);
                // 设置轮播时间间隔
                adModel.setSlideIntervalTime(15 * 1000);
                // 设置广告事件监听回调函数
                adModel.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // 广告被点击事件
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // 广告展示事件
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // 广告渲染失败
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // 渲染成功
                        if (bannerLayout != null) {
                            // The rendered view replaces whatever the container held, so reloading
                            // never stacks banners.
                            bannerLayout.removeAllViews();
                            bannerLayout.addView(view);
                        }
                    }
                });
                DislikeInfo info = adModel.getDislikeInfo();
                // The dislike dialog is attached only when the ad offers reasons to pick, and
                // picking one clears the banner.
                if (info != null && info.getFilterWords() != null && !info.getFilterWords().isEmpty()) {
                    DislikeDialog dislikeDialog = new DislikeDialog(activity.get(), info);
                    dislikeDialog.setOnItemClickListener(new DislikeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(FilterWord filterWord) {
                            bannerLayout.removeAllViews();
                        }
                    });
                    dislikeDialog.setCallback(new DislikeDialog.Callback() {
                    });
                    adModel.setDislikeDialog(dislikeDialog);
                }
                // 调用render开始渲染广告
                adModel.render();
            }
        });
    }

    // 尝试加载全屏广告
    public void tryShowInterstitialAd() {
        // 检查广告是否禁用
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsRemoved) {
            postAdClose();
            return;
        }
        // With interstitialInterval 8, calls 1, 10 and 19 show an ad. The calls between raise the
        // count to 2 through 9, where 9 wraps to 0, and each of them posts AdCloseEvent at once.
        if (AdConfig.interstitialCount == 0) {
            AdConfig.interstitialCount++;
            // The count is raised before showing, so a load that then fails still counts as the
            // showing call.
            showCachedFullScreenAd();
        } else {
            AdConfig.interstitialCount++;
            if (AdConfig.interstitialCount == AdConfig.interstitialInterval + 1) {
                AdConfig.interstitialCount = 0;
            }
            postAdClose();
        }
    }

    /**
     * Follows the same count cycle as tryShowInterstitialAd, but at count 0 it first asks the user
     * in a dialog that cannot be cancelled by back or outside taps.
     */
    public void promptInterstitialAd() {
        // 检查广告是否禁用
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsRemoved) {
            postAdClose();
            return;
        }
        if (AdConfig.interstitialCount == 0) {
            new AlertDialog.Builder(activity.get())
                    .setTitle("提示")
                    .setMessage("观看广告可以解锁所有功能哦！")
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("观看广告", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the accept button raises the count; declining leaves it at 0,
                            // so the next call asks again.
                            AdConfig.interstitialCount++;
                            showCachedFullScreenAd();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining posts no AdCloseEvent, so the page's onAdClosed does not
                            // run.
                            dialog.cancel();
                        }
                    }).create().show();
        } else {
            AdConfig.interstitialCount++;
            if (AdConfig.interstitialCount == AdConfig.interstitialInterval + 1) {
                AdConfig.interstitialCount = 0;
            }
            postAdClose();
        }
    }
}
