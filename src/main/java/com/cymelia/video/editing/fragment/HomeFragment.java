/*
 * Home tab screen whose pick button leads, through an interstitial ad step, to a single-video
 * picker and then to CcActivity. A click only calls requestInterstitialAd, and the picker is
 * launched later from onAdClosed. The launcher is registered in onAttach with a ResultCallback
 * that keeps that attach context. Views come from findCachedView, whose map is emptied in
 * onDestroyView.
 */
package com.cymelia.video.editing.fragment;

import android.content.Context;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.cymelia.video.editing.R;
import com.cymelia.video.editing.ViewIds;
import com.cymelia.video.editing.activity.function.CcActivity;
import com.cymelia.video.editing.base.AdBaseFragment;
import com.cymelia.video.editing.entity.MediaModel;
import com.cymelia.video.editing.entity.PickerMediaParameter;
import com.cymelia.video.editing.entity.PickerMediaResult;
import com.cymelia.video.editing.view.PickerMediaContract;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class HomeFragment extends AdBaseFragment {

    private ActivityResultLauncher<PickerMediaParameter> picker;

    // Opens the first picked video in CcActivity
    static final class ResultCallback implements ActivityResultCallback<PickerMediaResult> {
        final Context context;

        ResultCallback(Context context) {
            this.context = context;
        }

        @Override
        public final void onActivityResult(PickerMediaResult it) {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            // When isPicker() is false nothing happens; when it is true, get(0) throws on an empty
            // list, so this path needs at least one picked item.
            if (it.isPicker()) {
                Object obj = it.getResultData().get(0);
                Intrinsics.checkNotNullExpressionValue(obj, "it.resultData[0]");
                String path = ((MediaModel) obj).getPath();
                Intrinsics.checkNotNullExpressionValue(path, "it.resultData[0].path");
                CcActivity.Companion.start(context, path);
            }
        }
    }

    /**
     * Lets the runnable posted in onAdClosed reach the private launcher; the result is null until
     * onAttach has run.
     */
    public static final ActivityResultLauncher getPicker(HomeFragment homeFragment) {
        return homeFragment.picker;
    }

    /**
     * Starts only the ad step; the picker itself opens from onAdClosed.
     */
    public static final void openPicker(HomeFragment homeFragment) {
        homeFragment.requestInterstitialAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        ((QMUIAlphaImageButton) findCachedView(ViewIds.homePick)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeFragment.openPicker(HomeFragment.this);
            }
        });
    }

    @Override
    protected void onAdClosed() {
        // The base handling runs first; the launch is then posted to the button so it runs on the
        // main thread after this callback returns.
        super.onAdClosed();
        ((QMUIAlphaImageButton) findCachedView(ViewIds.homePick)).post(new Runnable() {
            @Override
            public final void run() {
                ActivityResultLauncher picker = HomeFragment.getPicker(HomeFragment.this);
                if (picker != null) {
                    // Only video() is set and no request code, which ResultCallback never reads
                    // anyway.
                    picker.launch(new PickerMediaParameter().video());
                }
            }
        });
    }

    public void clearViewCache() {
        // Dropping the cached views of the destroyed layout makes findCachedView look them up
        // again in the next view.
        HashMap<Integer, View> hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Registration happens before the fragment is created, as the AndroidX result API
        // requires.
        ActivityResultLauncher<PickerMediaParameter> registerForActivityResult = registerForActivityResult(new PickerMediaContract(), new ResultCallback(context));
        this.picker = registerForActivityResult;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // Looks up a view of this fragment by id and caches it
    public View findCachedView(int i) {
        // If getView() is null, null is returned and nothing is cached; a null findViewById result
        // is stored but reads back as a miss, so it is looked up again.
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
