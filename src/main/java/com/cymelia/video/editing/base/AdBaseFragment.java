/*
 * Fragment version of the ad base: it stays registered with EventBus from onCreate to onDestroy
 * and shares AdBaseActivity.lastAdClassName with the activities. showInterstitialAd stores this
 * fragment's class name and asks AdManager for a full-screen ad. When AdManager posts
 * AdCloseEvent, the matching fragment clears the name and runs onAdClosed.
 */
package com.cymelia.video.editing.base;

import android.os.Bundle;

import com.cymelia.video.editing.common.BaseSettingsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于在 Fragment 中展示全屏广告的基类
 */
public abstract class AdBaseFragment extends BaseSettingsFragment {

    private boolean adDialogOpen = false;

    /**
     * 在 Fragment 中实现广告关闭回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent ignored) {
        if (this.getClass().getName().equals(AdBaseActivity.lastAdClassName)) {
            AdBaseActivity.lastAdClassName = null;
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

    protected void requestInterstitialAd() {
        showInterstitialAd();
    }

    /**
     * Fragment 中调用全屏视频广告，广告已关闭时直接回调 onAdClosed()。
     */
    protected void showInterstitialAd() {
        // With ads removed there is no ad flow to wait for, so the callback runs at once.
        if (AdConfig.adsRemoved) {
            onAdClosed();
            return;
        }
        AdBaseActivity.lastAdClassName = this.getClass().getName();
        // A non-zero downloadType shows the ad by count without asking, while 0 first asks the
        // user in a dialog.
        if (AdConfig.downloadType != 0) {
            AdManager manager = AdManager.getInstance();
            manager.setActivity(getActivity());
            manager.tryShowInterstitialAd();
        } else {
            AdManager manager = AdManager.getInstance();
            manager.setActivity(getActivity());
            manager.promptInterstitialAd();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
