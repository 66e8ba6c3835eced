/*
 * Plays one video in a NiceVideoPlayer, titled and sourced from the "title" and "path" extras that
 * the Launcher puts on the intent. initViews colors the top bar text and back icon white and sets
 * up the player with a TxVideoPlayerController. It then starts playback right away and adds the ad
 * view. onDestroy releases the player through NiceVideoPlayerManager before the base teardown.
 * Back first leaves full screen if the player is in it.
 */
package com.cymelia.video.editing.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cymelia.video.editing.R;
import com.cymelia.video.editing.ViewIds;
import com.cymelia.video.editing.base.AdBaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

public final class SimplePlayer extends AdBaseActivity {

    private HashMap<Integer, View> viewCache;

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        private Launcher() {}

        /**
         * Does nothing when context is null. The extra keys must match those read in initViews.
         */
        public final void start(Context context, String title, String path) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, SimplePlayer.class, new Pair[]{TuplesKt.to("title", title), TuplesKt.to("path", path)});
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_play;
    }

    /**
     * Returns false so the base class does not request a light status bar, matching the white
     * title and back icon set in initViews.
     */
    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("title");
        String path = getIntent().getStringExtra("path");

        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).setTitle(title).setTextColor(Color.WHITE);
        ImageButton backButton = ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addLeftBackImageButton();
        backButton.setColorFilter(Color.WHITE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SimplePlayer.this.finish();
            }
        });

        ((NiceVideoPlayer) getCachedView(ViewIds.videoPlayer)).setPlayerType(222);
        ((NiceVideoPlayer) getCachedView(ViewIds.videoPlayer)).setUp(path, null);
        // The controller gets the same title as the top bar and is attached after setUp and before
        // start, so it is in place when playback begins.
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        ((NiceVideoPlayer) getCachedView(ViewIds.videoPlayer)).setController(controller);
        ((NiceVideoPlayer) getCachedView(ViewIds.videoPlayer)).start();

        initAdView((FrameLayout) getCachedView(ViewIds.adContainer));
    }

    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        // Releasing before super.onDestroy stops the shared player along with this activity.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A Back press while in full screen only leaves full screen; a second press closes the
        // activity.
        if (getCachedView(ViewIds.videoPlayer) != null && ((NiceVideoPlayer) getCachedView(ViewIds.videoPlayer)).isFullScreen()) {
            ((NiceVideoPlayer) getCachedView(ViewIds.videoPlayer)).exitFullScreen();
            return;
        }
        super.onBackPressed();
    }

}
