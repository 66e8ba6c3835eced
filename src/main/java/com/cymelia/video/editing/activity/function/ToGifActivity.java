/*
 * Turns a chosen span of one video into a GIF. initViews reads the path that Starter put in the
 * intent and loops the video as a preview. The first time the player is prepared, the range bar is
 * set to the video's length in milliseconds. Moving the bar stores whole-second start and end
 * points in cutStart and cutEnd. Saving, through the base class, pauses playback and runs an
 * editor command that cuts that span to a GIF under getPicturesPath, while resumePosition carries
 * the playback point across pause and resume.
 */
package com.cymelia.video.editing.activity.function;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.cymelia.video.editing.App;
import com.cymelia.video.editing.R;
import com.cymelia.video.editing.ViewIds;
import com.cymelia.video.editing.util.FileNames;
import com.cymelia.video.editing.util.MediaLoader;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import VideoHandle.EpEditor;
import kotlin.Pair;
import kotlin.TuplesKt;

public final class ToGifActivity extends VideoFunctionActivity {

    public static final Starter starter = new Starter();

    private int cutStart, cutEnd, resumePosition;
    private HashMap<Integer, View> viewCache;
    private boolean prepared;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fun_to_gif;
    }

    @Override
    protected void initViews() {
        setupTopBar((QMUITopBarLayout) getCachedView(ViewIds.topBar), "视频转GIF");
        // When the path is missing or names no file, loadVideoPath has already finished the
        // activity, so neither the player nor the banner is set up.
        if (!loadVideoPath()) {
            return;
        }
        initVideoPlayer();
        showBannerAd((FrameLayout) getCachedView(ViewIds.adContainer));
    }

    private void initVideoPlayer() {
        ((VideoView) getCachedView(ViewIds.videoView)).setOnPreparedListener(mp -> {
            // 恢复播放
            VideoView videoView = (VideoView) getCachedView(ViewIds.videoView);
            // This listener runs on every prepare, not only the first, so playback restarts from
            // the saved position here as well as in onResume.
            if (!videoView.isPlaying()) {
                ((VideoView) getCachedView(ViewIds.videoView)).seekTo(resumePosition);
                ((VideoView) getCachedView(ViewIds.videoView)).start();
            }
            // 不是第一次加载，直接返回
            if (prepared) {
                // The prepared flag keeps later prepares from installing the listener again and
                // resetting the range, which would discard the span the user chose.
                return;
            }
            ((RangeSeekBar) getCachedView(ViewIds.rangeTimeBar)).setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // 裁剪时间
                    long leftMills = (long) leftValue;
                    long rightMills = (long) rightValue;
                    ((RangeSeekBar) getCachedView(ViewIds.rangeTimeBar)).getLeftSeekBar().setIndicatorText(MediaLoader.formatTime(leftMills));
                    ((RangeSeekBar) getCachedView(ViewIds.rangeTimeBar)).getRightSeekBar().setIndicatorText(MediaLoader.formatTime(rightMills));
                    // Values are in milliseconds and truncate to whole seconds: a span of 2500 to
                    // 7900 gives cutStart 2 and cutEnd 7, so the export cuts 5 seconds.
                    cutStart = (int) (leftValue / 1000);
                    cutEnd = (int) (rightValue / 1000);
                    TextView textView = (TextView) getCachedView(ViewIds.cutterTimeText);
                    textView.setText(MediaLoader.formatDuration("裁剪时长：", rightMills, leftMills));
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                }
            });
            ((RangeSeekBar) getCachedView(ViewIds.rangeTimeBar)).setRange(0, mp.getDuration(), 1000);
            ((RangeSeekBar) getCachedView(ViewIds.rangeTimeBar)).setProgress(0, mp.getDuration());
            // The range runs from 0 to the duration in milliseconds, the unit onRangeChanged
            // divides by 1000, and setting the progress to the full span selects the whole video
            // to begin with.
            prepared = true;
        });
        playLooped((VideoView) getCachedView(ViewIds.videoView), videoPath);
    }

    @Override
    protected void export() {
        if (((VideoView) getCachedView(ViewIds.videoView)).isPlaying()) {
            ((VideoView) getCachedView(ViewIds.videoView)).pause();
        }
        showLoading("");
        String outputPath = App.getContext().getPicturesPath() + "/img_" + FileNames.createName() + ".gif";
        // -ss before -i seeks the input to cutStart, and -t takes a length rather than an end
        // point. -r 10 gives 10 frames per second, and scale=320:-1 makes the GIF 320 pixels wide
        // with its height kept in proportion.
        EpEditor.execCmd(new String[]{"-ss", String.valueOf(cutStart), "-i", videoPath, "-t", String.valueOf(cutEnd - cutStart), "-f", "gif", "-b", "2000k", "-r", "10", "-vf", "scale=320:-1", outputPath}, 0, createExportCallback(outputPath));
    }

    /**
     * Each id is looked up with findViewById once and then served from the map; a view that is not
     * found is stored as null and so is looked up again on the next call.
     */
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
    protected void onPause() {
        if (((VideoView) getCachedView(ViewIds.videoView)).isPlaying()) {
            resumePosition = ((VideoView) getCachedView(ViewIds.videoView)).getCurrentPosition();
            ((VideoView) getCachedView(ViewIds.videoView)).pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts from resumePosition, which stays 0 until onPause has saved a position while
        // playing.
        if (!((VideoView) getCachedView(ViewIds.videoView)).isPlaying()) {
            ((VideoView) getCachedView(ViewIds.videoView)).seekTo(resumePosition);
            ((VideoView) getCachedView(ViewIds.videoView)).start();
        }
    }

    public static final class Starter {
        private Starter() {
        }

        /**
         * The path goes in the "videoPath" extra that loadVideoPath reads, and a null context
         * makes the call do nothing.
         */
        public final void start(Context context, String path) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, ToGifActivity.class, new Pair[]{TuplesKt.to("videoPath", path)});
            }
        }
    }
}
