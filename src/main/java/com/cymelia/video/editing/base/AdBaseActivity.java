/*
 * Base activity that stays registered with EventBus from onCreate to onDestroy and shows the
 * reward-slot ad and the banner through the shared AdManager. An AdCloseEvent reaches every
 * registered page, but only the page whose class name matches lastAdClassName clears it and runs
 * onAdClosed. An AdDialogCloseEvent resets adDialogOpen.
 */
package com.cymelia.video.editing.base;

import android.os.Bundle;
import android.view.ViewGroup;

import com.cymelia.video.editing.common.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdBaseActivity extends BaseActivity {

    /**
     * 发起广告的页面类名，用于在广告关闭回调中判断是哪个页面
     */
    public static String lastAdClassName;
    /**
     * 广告弹窗是否已打开
     */
    protected boolean adDialogOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent ignored) {
        // The name is cleared before the callback, so a later AdCloseEvent will not run onAdClosed
        // a second time.
        if (this.getClass().getName().equals(lastAdClassName)) {
            lastAdClassName = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent ignored) {
        if (adDialogOpen) {
            adDialogOpen = false;
        }
    }

    /**
     * 广告关闭后回调
     */
    protected void onAdClosed() {
        // 子类实现
    }

    private void loadBannerAd(ViewGroup bannerLayout) {
        if (!AdConfig.adsRemoved) {
            AdManager manager = AdManager.getInstance();
            // The manager is a singleton holding one activity, so each call sets this page before
            // loading.
            manager.setActivity(this);
            manager.loadBannerAd(bannerLayout);
        }
    }

    protected void tryShowRewardAd() {
        // Runs only when downloadType is non-zero, and adDialogOpen stays true until AdManager
        // posts an AdDialogCloseEvent.
        if (!AdConfig.adsRemoved && AdConfig.downloadType != 0) {
            adDialogOpen = true;
            AdManager manager = AdManager.getInstance();
            manager.setActivity(this);
            manager.tryShowRewardAd();
        }
    }

    /**
     * 播放插屏广告并加载横幅广告。
     */
    protected void showAds(ViewGroup banner) {
        tryShowRewardAd();          //① 播放插屏广告
        loadBannerAd(banner);       //② 加载广告横幅
    }
}
