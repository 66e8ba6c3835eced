package com.cymelia.video.editing.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.cymelia.video.editing.base.AdConfig;
import com.cymelia.video.editing.base.AdManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of every screen: sets the layout of getLayoutId(), binds its views, calls initViews(), and
 * calls loadData() each time the screen resumes.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;

    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    /**
     * Called on every resume, the first one included.
     */
    protected void loadData() {
    }

    protected boolean isAdEnabled() {
        return true;
    }

    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (isLightStatusBar()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String message) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Shows a short tip over the screen; it goes away by itself.
     */
    public void showTip(View anchor, String message) {
        final QMUITipDialog tip = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(message)
                .create();
        tip.show();
        anchor.postDelayed(tip::dismiss, 1500);
    }

    /**
     * Loads a banner ad into the container unless this screen or the config turns ads off.
     */
    protected void initAdView(FrameLayout container) {
        if (isAdEnabled() && AdConfig.adsEnabled && !AdConfig.adsRemoved) {
            AdManager.getInstance().setActivity(this).loadBannerAd(container);
        }
    }
}
