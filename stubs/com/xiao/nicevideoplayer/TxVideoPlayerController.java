/*
 * Stand-in for the NiceVideoPlayer library (not served): plays through Android's own VideoView.
 * See README.md.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Lays a white title on a half-transparent bar across the top of the player.
 */
public class TxVideoPlayerController extends FrameLayout {

    private final TextView title;

    public TxVideoPlayerController(Context context) {
        super(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x80000000);
        title.setPadding(24, 16, 24, 16);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
