/*
 * Tools tab that turns six buttons into six video tools, each reached through an interstitial ad
 * step and a media picker. onClick stores the tapped view in clickedView and requests the ad.
 * onAdClosed then posts a runnable that compares clickedView with each cached button, launches the
 * shared picker with that tool's request code (1 to 6), and clears clickedView.
 * ToolsResultCallback, registered in onAttach, reads the code back from the result and starts the
 * matching activity with the picked path or paths. So the request codes chosen in onAdClosed and
 * the switch cases in the callback must stay in step.
 */
package com.cymelia.video.editing.fragment;

import android.content.Context;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.cymelia.video.editing.R;
import com.cymelia.video.editing.ViewIds;
import com.cymelia.video.editing.activity.function.CutActivity;
import com.cymelia.video.editing.activity.function.JoinerActivity;
import com.cymelia.video.editing.activity.function.MirrorActivity;
import com.cymelia.video.editing.activity.function.RotateActivity;
import com.cymelia.video.editing.activity.function.SlowFastActivity;
import com.cymelia.video.editing.activity.function.ToGifActivity;
import com.cymelia.video.editing.base.AdBaseFragment;
import com.cymelia.video.editing.entity.MediaModel;
import com.cymelia.video.editing.entity.PickerMediaParameter;
import com.cymelia.video.editing.entity.PickerMediaResult;
import com.cymelia.video.editing.view.PickerMediaContract;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ToolsFragment extends AdBaseFragment implements View.OnClickListener {

    /**
     * Holds the button tapped before the ad; it is set in onClick, read when the ad closes, and
     * reset to null after the picker is launched.
     */
    private View clickedView;
    /**
     * Registered in onAttach, so it is null until then; every launch checks for null.
     */
    private ActivityResultLauncher<PickerMediaParameter> picker;

    // Opens the tool matching the request code with the picked video(s)
    static final class ToolsResultCallback implements ActivityResultCallback<PickerMediaResult> {
        final Context context;

        ToolsResultCallback(Context context) {
            this.context = context;
        }

        @Override
        public final void onActivityResult(PickerMediaResult it) {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            // A non-picker result is ignored; otherwise the request code picks the tool, and
            // unknown codes fall to default and do nothing.
            if (it.isPicker()) {
                switch (it.getRequestCode()) {
                    case 1:
                        // Single-video tools read index 0 only, which throws if the picked list is
                        // empty.
                        Object obj = it.getResultData().get(0);
                        Intrinsics.checkNotNullExpressionValue(obj, "it.resultData[0]");
                        String path2 = ((MediaModel) obj).getPath();
                        Intrinsics.checkNotNullExpressionValue(path2, "it.resultData[0].path");
                        ToGifActivity.starter.start(context, path2);
                        return;
                    case 2:
                        Object obj2 = it.getResultData().get(0);
                        Intrinsics.checkNotNullExpressionValue(obj2, "it.resultData[0]");
                        String path3 = ((MediaModel) obj2).getPath();
                        Intrinsics.checkNotNullExpressionValue(path3, "it.resultData[0].path");
                        MirrorActivity.Companion.launch(context, path3);
                        return;
                    case 3:
                        Object obj3 = it.getResultData().get(0);
                        Intrinsics.checkNotNullExpressionValue(obj3, "it.resultData[0]");
                        String path4 = ((MediaModel) obj3).getPath();
                        Intrinsics.checkNotNullExpressionValue(path4, "it.resultData[0].path");
                        // Index 1 is safe only because the joiner picker asks for min(2).max(2);
                        // for example, a two-item result of paths a and b gives the list [a, b] in
                        // pick order.
                        Object obj4 = it.getResultData().get(1);
                        Intrinsics.checkNotNullExpressionValue(obj4, "it.resultData[1]");
                        String path5 = ((MediaModel) obj4).getPath();
                        Intrinsics.checkNotNullExpressionValue(path5, "it.resultData[1].path");
                        JoinerActivity.launcher.start(context, kotlin.collections.CollectionsKt.arrayListOf(path4, path5));
                        return;
                    case 4:
                        Object obj5 = it.getResultData().get(0);
                        Intrinsics.checkNotNullExpressionValue(obj5, "it.resultData[0]");
                        String path6 = ((MediaModel) obj5).getPath();
                        Intrinsics.checkNotNullExpressionValue(path6, "it.resultData[0].path");
                        SlowFastActivity.SlowFastActivityLauncher.start(context, path6);
                        return;
                    case 5:
                        Object obj6 = it.getResultData().get(0);
                        Intrinsics.checkNotNullExpressionValue(obj6, "it.resultData[0]");
                        String path7 = ((MediaModel) obj6).getPath();
                        Intrinsics.checkNotNullExpressionValue(path7, "it.resultData[0].path");
                        CutActivity.Companion.launch(context, path7);
                        return;
                    case 6:
                        Object obj7 = it.getResultData().get(0);
                        Intrinsics.checkNotNullExpressionValue(obj7, "it.resultData[0]");
                        String path8 = ((MediaModel) obj7).getPath();
                        Intrinsics.checkNotNullExpressionValue(path8, "it.resultData[0].path");
                        RotateActivity.RotateActivityLauncher.start(context, path8);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Static accessors give the posted runnable access to the private fields.
     */
    public static final View getClickedView(ToolsFragment toolsFragment) {
        return toolsFragment.clickedView;
    }

    public static final ActivityResultLauncher getPicker(ToolsFragment toolsFragment) {
        return toolsFragment.picker;
    }

    public static final void setClickedView(ToolsFragment toolsFragment, View view) {
        toolsFragment.clickedView = view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initViews() {
        ((QMUIAlphaImageButton) findCachedView(ViewIds.toolToGif)).setOnClickListener(this);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.toolMirror)).setOnClickListener(this);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.toolJoiner)).setOnClickListener(this);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.toolSlowFast)).setOnClickListener(this);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.toolCut)).setOnClickListener(this);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.toolRotate)).setOnClickListener(this);
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        // With no stored click, for example an ad not started from this tab's buttons, nothing is
        // launched.
        if (this.clickedView != null) {
            View view = this.clickedView;
            if (view != null) {
                // Launch the picker set up for the tool whose button was clicked
                view.post(new Runnable() {
                    @Override
                    public final void run() {
                        // The field is read again when the runnable runs, not captured when it is
                        // posted; it matches a button because listeners were set on these same
                        // cached instances.
                        View it = ToolsFragment.getClickedView(ToolsFragment.this);
                        if (Intrinsics.areEqual(it, ToolsFragment.this.findCachedView(ViewIds.toolToGif))) {
                            ActivityResultLauncher picker = ToolsFragment.getPicker(ToolsFragment.this);
                            if (picker != null) {
                                picker.launch(new PickerMediaParameter().video().requestCode(1));
                            }
                        } else if (Intrinsics.areEqual(it, ToolsFragment.this.findCachedView(ViewIds.toolMirror))) {
                            ActivityResultLauncher picker = ToolsFragment.getPicker(ToolsFragment.this);
                            if (picker != null) {
                                picker.launch(new PickerMediaParameter().video().requestCode(2));
                            }
                        } else if (Intrinsics.areEqual(it, ToolsFragment.this.findCachedView(ViewIds.toolJoiner))) {
                            ActivityResultLauncher picker = ToolsFragment.getPicker(ToolsFragment.this);
                            if (picker != null) {
                                // The joiner is the only tool that asks for exactly two videos,
                                // which case 3 of the callback depends on.
                                picker.launch(new PickerMediaParameter().video().min(2).max(2).requestCode(3));
                            }
                        } else if (Intrinsics.areEqual(it, ToolsFragment.this.findCachedView(ViewIds.toolSlowFast))) {
                            ActivityResultLauncher picker = ToolsFragment.getPicker(ToolsFragment.this);
                            if (picker != null) {
                                picker.launch(new PickerMediaParameter().video().requestCode(4));
                            }
                        } else if (Intrinsics.areEqual(it, ToolsFragment.this.findCachedView(ViewIds.toolCut))) {
                            ActivityResultLauncher picker = ToolsFragment.getPicker(ToolsFragment.this);
                            if (picker != null) {
                                picker.launch(new PickerMediaParameter().video().requestCode(5));
                            }
                        } else if (Intrinsics.areEqual(it, ToolsFragment.this.findCachedView(ViewIds.toolRotate))) {
                            ActivityResultLauncher picker = ToolsFragment.getPicker(ToolsFragment.this);
                            if (picker != null) {
                                picker.launch(new PickerMediaParameter().video().requestCode(6));
                            }
                        }
                        // Cleared even when no button matched, so a later ad close cannot relaunch
                        // an old choice.
                        ToolsFragment.setClickedView(ToolsFragment.this, null);
                    }
                });
            }
        }
    }

    /**
     * Frees the views of the destroyed layout so that lookups in a recreated view start fresh.
     */
    public void clearViewCache() {
        HashMap<Integer, View> hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Registering here keeps the launcher ahead of fragment creation, as the AndroidX result
        // API requires, and the callback keeps this attach context for starting tools.
        ActivityResultLauncher<PickerMediaParameter> registerForActivityResult = registerForActivityResult(new PickerMediaContract(), new ToolsResultCallback(context));
        this.picker = registerForActivityResult;
    }

    @Override
    public void onClick(View v) {
        // The view has to be stored before requesting the ad, because onAdClosed reads it to
        // choose the tool.
        this.clickedView = v;
        requestInterstitialAd();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // Looks up a view of this fragment by id and caches it
    public View findCachedView(int i) {
        // Without a view, null is returned uncached; a null from findViewById is stored but still
        // misses, so it is looked up again.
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

    /**
     * Cache keyed by view id for the current layout, emptied in onDestroyView.
     */
    private HashMap<Integer, View> viewCache;
}
