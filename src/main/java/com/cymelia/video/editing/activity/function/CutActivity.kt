/*
 * Lets the user pick a time span of a video with a two-thumb range bar while the video loops in a
 * VideoView, then trims the file to that span through EpEditor. The player's first preparation
 * sizes the range bar to the video length in milliseconds. After that, each range change updates
 * the indicator labels, the duration text, and the whole-second startTime and endTime that export
 * reads. onPause and onResume share savedPosition so playback continues where it stopped.
 */
package com.cymelia.video.editing.activity.function

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.cymelia.video.editing.App
import com.cymelia.video.editing.R
import com.cymelia.video.editing.ViewIds
import com.cymelia.video.editing.util.FileNames
import com.cymelia.video.editing.util.MediaLoader
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import org.jetbrains.anko.startActivity

class CutActivity : VideoFunctionActivity() {

    companion object {
        /**
         * Starts this screen with the source path under the "videoPath" extra; a null context does
         * nothing.
         */
        fun launch(context: Context?, path: String) {
            context?.startActivity<CutActivity>("videoPath" to path)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_cut
    }

    /**
     * Trim bounds in whole seconds, truncated from the range bar's millisecond values; both stay 0
     * until onRangeChanged first runs.
     */
    private var startTime = 0
    private var endTime = 0
    /**
     * Set after the first preparation, so later preparations of the same view neither reinstall
     * the listener nor reset the user's selected range.
     */
    private var prepared = false
    private var savedPosition = 0

    override fun initViews() {
        setupTopBar(findViewById<QMUITopBarLayout>(ViewIds.qtb_top), "时长裁剪")
        if (loadVideoPath()) {
            initPlayer()
            showBannerAd(findViewById<FrameLayout>(ViewIds.fl_ad))
        }
    }

    private fun initPlayer() {
        findViewById<VideoView>(ViewIds.video_view).setOnPreparedListener { mp ->
            if (!findViewById<VideoView>(ViewIds.video_view).isPlaying) {
                findViewById<VideoView>(ViewIds.video_view).seekTo(savedPosition)
                findViewById<VideoView>(ViewIds.video_view).start()
            }
            // Everything below runs once; the resume-from-savedPosition step above runs on every
            // preparation.
            if (prepared) return@setOnPreparedListener

            findViewById<RangeSeekBar>(ViewIds.sb_range_time).setOnRangeChangedListener(object: OnRangeChangedListener {
                override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                }

                override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                }

                override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                    findViewById<RangeSeekBar>(ViewIds.sb_range_time).leftSeekBar.setIndicatorText(MediaLoader.formatTime(leftValue.toLong()))
                    findViewById<RangeSeekBar>(ViewIds.sb_range_time).rightSeekBar.setIndicatorText(MediaLoader.formatTime(rightValue.toLong()))

                    // range values are in milliseconds, the clip is set in seconds
                    startTime = (leftValue / 1000).toInt()
                    endTime = (rightValue / 1000).toInt()

                    findViewById<TextView>(ViewIds.tv_video_cutter_time).text = MediaLoader.formatDuration("裁剪时长：", rightValue.toLong(), leftValue.toLong())
                }

            })

            // The range covers the whole video in milliseconds; the third argument is the minimum
            // interval kept between the two thumbs.
            findViewById<RangeSeekBar>(ViewIds.sb_range_time).setRange(0f, mp.duration.toFloat(), 1000f)
            // Selects the full video initially.
            findViewById<RangeSeekBar>(ViewIds.sb_range_time).setProgress(0f, mp.duration.toFloat())

            prepared = true
        }

        playLooped(findViewById<VideoView>(ViewIds.video_view), videoPath)
    }

    override fun export() {
        showLoading("")

        // The output goes to the app's movies directory under a generated name, keeping the source
        // file's extension.
        val path = App.getContext().moviesPath + "/video_" + FileNames.createName() + FileNames.extension(videoPath)
        val video = EpVideo(videoPath)
        // The second argument is the span length, not the end: thumbs at 12500 and 30900 ms give
        // startTime 12 and endTime 30, so the output covers seconds 12 through 30, 18 seconds
        // long.
        video.clip(startTime.toFloat(), (endTime - startTime).toFloat())
        EpEditor.exec(video, EpEditor.OutputOption(path), createExportCallback(path))
    }

    override fun onPause() {
        // The position is saved only while playing, so pausing an already stopped player keeps the
        // earlier value.
        if (findViewById<VideoView>(ViewIds.video_view).isPlaying) {
            savedPosition = findViewById<VideoView>(ViewIds.video_view).currentPosition
            findViewById<VideoView>(ViewIds.video_view).pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes from savedPosition, which is 0 before any pause.
        if (!findViewById<VideoView>(ViewIds.video_view).isPlaying) {
            findViewById<VideoView>(ViewIds.video_view).seekTo(savedPosition)
            findViewById<VideoView>(ViewIds.video_view).start()
        }
    }
}
