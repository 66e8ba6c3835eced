/*
 * My-videos tab that puts an interstitial ad step in front of opening MyVideoActivity. A button
 * click only calls requestInterstitialAd, and the activity is started from onAdClosed. Views are
 * reached through findCachedView, whose map is emptied in onDestroyView so that no views from a
 * destroyed layout are reused.
 */
package com.cymelia.video.editing.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cymelia.video.editing.R;
import com.cymelia.video.editing.ViewIds;
import com.cymelia.video.editing.activity.MyVideoActivity;
import com.cymelia.video.editing.base.AdBaseFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class MyVideosFragment extends AdBaseFragment {

    /**
     * Called from the click listener; it starts only the ad step.
     */
    public static final void onTabClick(MyVideosFragment myVideosFragment) {
        myVideosFragment.requestInterstitialAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    @Override
    protected void initViews() {
        ((QMUIAlphaImageButton) findCachedView(ViewIds.myVideos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MyVideosFragment.onTabClick(MyVideosFragment.this);
            }
        });
    }

    @Override
    protected void onAdClosed() {
        // The start is posted to the button, so it runs on the main thread after the close
        // callback has returned.
        super.onAdClosed();
        ((QMUIAlphaImageButton) findCachedView(ViewIds.myVideos)).post(new Runnable() {
            @Override
            public final void run() {
                Fragment fragment = MyVideosFragment.this;
                // The empty Pair array means the activity is started with no intent extras.
                Pair[] pairArr = new Pair[0];
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the runnable runs.
                FragmentActivity requireActivity = fragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(requireActivity, MyVideoActivity.class, pairArr);
            }
        });
    }

    public void clearViewCache() {
        HashMap<Integer, View> hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // Looks up a view of this fragment by id and caches it
    public View findCachedView(int i) {
        // If getView() is null, null is returned and nothing is cached, so callers must not use
        // the result before the view exists.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    private HashMap<Integer, View> viewCache;
}
