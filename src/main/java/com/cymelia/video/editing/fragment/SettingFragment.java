/*
 * Settings screen that wires three buttons onto the layout that BaseSettingsFragment prepares.
 * Feedback opens FeedbackActivity with no extras, while privacy and agreement both open
 * PrivacyActivity and differ only in the int passed, 0 or 1. No ad step is involved, unlike the
 * other tabs. Views come from findCachedView, whose map is cleared in onDestroyView.
 */
package com.cymelia.video.editing.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cymelia.video.editing.R;
import com.cymelia.video.editing.ViewIds;
import com.cymelia.video.editing.activity.FeedbackActivity;
import com.cymelia.video.editing.activity.PrivacyActivity;
import com.cymelia.video.editing.common.BaseSettingsFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SettingFragment extends BaseSettingsFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initViews() {
        // The base setup runs before these listeners are attached.
        super.initViews();
        ((QMUIAlphaImageButton) findCachedView(ViewIds.settingFeedback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Fragment fragment = SettingFragment.this;
                // The empty Pair array gives the started activity no extras, and requireActivity
                // throws if the fragment is detached at click time.
                Pair[] pairArr = new Pair[0];
                FragmentActivity requireActivity = fragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(requireActivity, FeedbackActivity.class, pairArr);
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.settingPrivacy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PrivacyActivity.launcher.start(SettingFragment.this.getContext(), 0);
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.settingAgreement)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Same launcher as the privacy button; only the second argument changes, 1 instead
                // of 0.
                PrivacyActivity.launcher.start(SettingFragment.this.getContext(), 1);
            }
        });
    }

    public void clearCache() {
        HashMap<Integer, View> hashMap = this.cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks up a view of this fragment by id and caches it
    public View findCachedView(int i) {
        if (this.cache == null) {
            this.cache = new HashMap<>();
        }
        View view = this.cache.get(i);
        if (view == null) {
            // Without a view, null is returned and nothing is cached; a stored null from
            // findViewById still misses and is looked up again.
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.cache.put(i, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here stops later lookups from returning views of the destroyed
        // layout.
        clearCache();
    }

    private HashMap<Integer, View> cache;
}
