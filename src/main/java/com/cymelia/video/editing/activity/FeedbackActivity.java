/*
 * Shows a feedback screen with a top bar that has a white title and a white back button that
 * closes the screen. Tapping the submit image shows a "提交成功！" toast and closes the screen; this
 * code does nothing else with it. Ads are turned off by returning false from isAdEnabled.
 */
package com.cymelia.video.editing.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cymelia.video.editing.R;
import com.cymelia.video.editing.ViewIds;
import com.cymelia.video.editing.common.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

/**
 * @description：意见反馈
 */
public final class FeedbackActivity extends BaseActivity {

    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("意见反馈").setTextColor(Color.WHITE);
        // addLeftBackImageButton returns the new button, so the tint and click handler are set on
        // that instance.
        ImageButton button = ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton();
        button.setColorFilter(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
        ((ImageView) findCachedView(ViewIds.submitButton)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                FeedbackActivity.this.showToast("提交成功！");
                FeedbackActivity.this.finish();
            }
        });
    }

    /**
     * The same stored lookup as MainActivity.findCachedView: a null result is stored but looked up
     * again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
