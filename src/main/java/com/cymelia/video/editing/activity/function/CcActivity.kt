/*
 * Trims a video to a time range and crops it to a rectangle drawn over the playing video, then
 * writes the result with EpEditor. On the first prepare, the player's size and duration set up two
 * controls. The crop overlay is resized to the video's aspect ratio, and the range bar covers the
 * full length in milliseconds. The range bar keeps startTime and endTime in whole seconds. export
 * reads the crop window's edges and scales them to video pixels. Pause and resume share
 * resumePosition, so playback picks up where it stopped.
 */
package com.cymelia.video.editing.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.edmodo.cropper.CropImageView
import com.edmodo.cropper.adapter.AspectRatioAdapter
import com.edmodo.cropper.cropwindow.edge.Edge
import com.edmodo.cropper.model.AspectRatio
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.cymelia.video.editing.App
import com.cymelia.video.editing.R
import com.cymelia.video.editing.ViewIds
import com.cymelia.video.editing.util.FileNames
import com.cymelia.video.editing.util.MediaLoader
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class CcActivity : VideoFunctionActivity() {
    /**
     * Whole seconds taken from the range bar's millisecond values, truncated; they feed clip in
     * export.
     */
    private var startTime: Int = 0
    private var endTime: Int = 0
    /**
     * Source size in pixels, read once from the player; export scales the crop edges by it.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var cropHeight: Float = 0f
    private var cropWidth: Float = 0f
    private var cropTop: Float = 0f
    private var cropLeft: Float = 0f
    /**
     * Guards the one-time setup, so later prepares of the same player only seek and start.
     */
    private var prepared: Boolean = false
    private var resumePosition: Int = 0
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int = R.layout.activity_fun_cc

    override fun initViews() {
        setupTopBar(findViewCached(ViewIds.top_bar) as QMUITopBarLayout, "视频剪辑")
        // The player, crop controls and banner are set up only when loadVideoPath succeeds.
        if (loadVideoPath()) {
            setupVideoPlayer()
            showBannerAd(findViewCached(ViewIds.ad_container) as FrameLayout)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupVideoPlayer() {
        (findViewCached(ViewIds.video_view) as VideoView).setOnPreparedListener { mp ->
            if (!(findViewCached(ViewIds.video_view) as VideoView).isPlaying) {
                (findViewCached(ViewIds.video_view) as VideoView).seekTo(resumePosition)
                (findViewCached(ViewIds.video_view) as VideoView).start()
            }
            if (prepared) return@setOnPreparedListener
            videoWidth = mp.videoWidth
            videoHeight = mp.videoHeight
            val layoutParams = (findViewCached(ViewIds.crop_view) as CropImageView).layoutParams
            // Fits the video inside the crop view. For a 1920x1080 video (ratio 1.78) in a
            // 1080x1200 view (ratio 0.9), width stays 1080 and height becomes 1080 / 1.78, about
            // 607.
            val videoRatio = videoWidth.toFloat() / videoHeight
            val parentRatio = (findViewCached(ViewIds.crop_view) as CropImageView).width.toFloat() / (findViewCached(ViewIds.crop_view) as CropImageView).height
            if (videoRatio > parentRatio) {
                layoutParams.width = (findViewCached(ViewIds.crop_view) as CropImageView).width
                layoutParams.height = ((findViewCached(ViewIds.crop_view) as CropImageView).width / videoRatio).toInt()
            } else {
                layoutParams.width = ((findViewCached(ViewIds.crop_view) as CropImageView).height * videoRatio).toInt()
                layoutParams.height = (findViewCached(ViewIds.crop_view) as CropImageView).height
            }
            (findViewCached(ViewIds.crop_view) as CropImageView).layoutParams = layoutParams
            (findViewCached(ViewIds.crop_view) as CropImageView).setImageBitmap(Bitmap.createBitmap(layoutParams.width, layoutParams.height, Bitmap.Config.ARGB_8888))
            (findViewCached(ViewIds.sb_range_time) as RangeSeekBar).setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}

                override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}

                override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                    val start = leftValue.toLong()
                    (findViewCached(ViewIds.sb_range_time) as RangeSeekBar).leftSeekBar.setIndicatorText(MediaLoader.formatTime(start))
                    val end = rightValue.toLong()
                    (findViewCached(ViewIds.sb_range_time) as RangeSeekBar).rightSeekBar.setIndicatorText(MediaLoader.formatTime(end))
                    // For example, leftValue 2500 and rightValue 9800 give startTime 2 and endTime
                    // 9, so export clips 7 seconds starting at second 2.
                    startTime = (leftValue / 1000f).toInt()
                    endTime = (rightValue / 1000f).toInt()
                    (findViewCached(ViewIds.tv_video_cutter_time) as TextView).text = MediaLoader.formatDuration("裁剪时长：", end, start)
                }
            })
            (findViewCached(ViewIds.sb_range_time) as RangeSeekBar).setRange(0f, mp.duration.toFloat(), 1000f)
            (findViewCached(ViewIds.sb_range_time) as RangeSeekBar).setProgress(0f, mp.duration.toFloat())
            prepared = true
        }
        playLooped(findViewCached(ViewIds.video_view) as VideoView, videoPath)
        (findViewCached(ViewIds.recycler_crop) as RecyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (findViewCached(ViewIds.recycler_crop) as RecyclerView).adapter = AspectRatioAdapter().also {
            it.setNormalColor(Color.GRAY)
            it.setSelectedColor(ContextCompat.getColor(this@CcActivity, R.color.colorPrimary))
            it.setOnRatioSelectedListener(object : AspectRatioAdapter.OnRatioSelectedListener {
                // A fixed ratio locks the crop window to its x:y proportions; a free ratio only
                // clears the lock and keeps the current window.
                override fun onRatioSelected(aspectRatio: AspectRatio) {
                    (findViewCached(ViewIds.crop_view) as CropImageView).setFixedAspectRatio(aspectRatio.isFixed())
                    if (aspectRatio.isFixed()) {
                        (findViewCached(ViewIds.crop_view) as CropImageView).setAspectRatio(aspectRatio.getAspectRatioX(), aspectRatio.getAspectRatioY())
                    }
                }
            })
        }
    }

    override fun export() {
        if ((findViewCached(ViewIds.video_view) as VideoView).isPlaying) (findViewCached(ViewIds.video_view) as VideoView).pause()
        showLoading("")
        // Edge coordinates are in crop-view pixels and are scaled to video pixels. With video
        // width 1920 and view width 1080, left 270 gives 480, and right 810 gives 1440 − 480 = 960
        // as the width.
        cropLeft = videoWidth * Edge.LEFT.coordinate / (findViewCached(ViewIds.crop_view) as CropImageView).width
        cropTop = videoHeight * Edge.TOP.coordinate / (findViewCached(ViewIds.crop_view) as CropImageView).height
        cropWidth = videoWidth * Edge.RIGHT.coordinate / (findViewCached(ViewIds.crop_view) as CropImageView).width - cropLeft
        cropHeight = videoHeight * Edge.BOTTOM.coordinate / (findViewCached(ViewIds.crop_view) as CropImageView).height - cropTop
        // The output keeps the source file name's extension, or takes mp4 if it has none.
        val outputPath = App.getContext().getMoviesPath() + "/video_" + FileNames.createName() + FileNames.extension(videoPath)
        // Clip runs before crop on the same EpVideo; the clip length is endTime minus startTime in
        // seconds.
        EpEditor.exec(EpVideo(videoPath).apply {
            val start = startTime
            clip(start.toFloat(), (endTime - start).toFloat())
            crop(cropWidth, cropHeight, cropLeft, cropTop)
        }, EpEditor.OutputOption(outputPath), createExportCallback(outputPath))
    }

    override fun onPause() {
        // The position is saved only while the video is playing, so pausing an already paused
        // video keeps the earlier saved position.
        if ((findViewCached(ViewIds.video_view) as VideoView).isPlaying) {
            resumePosition = (findViewCached(ViewIds.video_view) as VideoView).currentPosition
            (findViewCached(ViewIds.video_view) as VideoView).pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts from the saved position, which is 0 if nothing has been saved yet.
        if (!(findViewCached(ViewIds.video_view) as VideoView).isPlaying) {
            (findViewCached(ViewIds.video_view) as VideoView).seekTo(resumePosition)
            (findViewCached(ViewIds.video_view) as VideoView).start()
        }
    }

    companion object {
        fun start(context: Context?, path: String) {
            // Passes the path under the videoPath extra; a null context starts nothing.
            context?.startActivity<CcActivity>("videoPath" to path)
        }
    }

    // Looks a view up once and keeps it for later calls.
    fun findViewCached(id: Int): View? {
        // Lookups that return null are not kept, so those ids are searched again on the next call.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
