/*
 * Stand-in for the NiceVideoPlayer library (not served): plays through Android's own VideoView.
 * See README.md.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private int playerType;

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Which decoder a device player would use; VideoView picks its own. */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /** Headers are not sent: VideoView plays local paths here. */
    public void setUp(String url, Map<String, String> headers) {
        videoView.setVideoPath(url);
    }

    public void setController(TxVideoPlayerController controller) {
        removeView(controller);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        videoView.start();
    }

    /** This player has no full-screen mode: it never leaves its place in the layout. */
    public boolean isFullScreen() {
        return false;
    }

    public void exitFullScreen() {
    }

    public void release() {
        videoView.stopPlayback();
    }
}
