/*
 * Previews a video in a VideoView and exports a copy whose timestamps are rescaled by a factor
 * picked on a range seek bar. The seek bar's midpoint 50 means unchanged. Export rounds the left
 * thumb's progress, maps it to a factor and hands it to EpEditor.changePTS, whose result goes to
 * createExportCallback. onPause and onResume keep the playback position across the activity
 * lifecycle.
 */
package com.cymelia.video.editing.activity.function

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import android.widget.VideoView
import com.jaygoo.widget.RangeSeekBar
import com.cymelia.video.editing.App
import com.cymelia.video.editing.R
import com.cymelia.video.editing.ViewIds
import com.cymelia.video.editing.util.FileNames
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import VideoHandle.EpEditor
import org.jetbrains.anko.startActivity
import java.util.HashMap

/**
 * 快放慢放
 */
class SlowFastActivity : VideoFunctionActivity() {
    /**
     * Starts at 0 and is only written in onPause while the view is playing.
     */
    private var savedPosition = 0 // 记录暂停时，播放的时间点 毫秒
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int = R.layout.activity_fun_slow_fast

    override fun initViews() {
        // 快放慢放 Slow down or speed up
        setupTopBar(findViewCached(ViewIds.topbar) as QMUITopBarLayout, "快放慢放")
        // Without a path no playback starts and no ad is shown.
        if (!loadVideoPath()) return
        initPlayback()
        showBannerAd(findViewCached(ViewIds.banner_container) as FrameLayout)
    }

    private fun initPlayback() {
        // The seek bar starts at 50, which export treats as unchanged speed.
        playLooped(findViewCached(ViewIds.video_view) as VideoView, videoPath)
        (findViewCached(ViewIds.range_seek_bar) as RangeSeekBar).setProgress(50f)
    }

    override fun export() {
        // Adding 0.5 before toInt rounds to the nearest whole number, e.g. 66.6 gives 67.
        val progress = ((findViewCached(ViewIds.range_seek_bar) as RangeSeekBar).leftSeekBar.progress + 0.5).toInt()
        println("doSave: progress=$progress")
        if (progress == 50) {
            Toast.makeText(this, "未修改，无需保存！", Toast.LENGTH_SHORT).show()
            return
        }
        // The preview is paused for the export, and nothing here resumes it.
        if ((findViewCached(ViewIds.video_view) as VideoView).isPlaying) (findViewCached(ViewIds.video_view) as VideoView).pause()
        showLoading("")
        val timeStamp = FileNames.createName()
        // The output keeps the source file name's extension, or takes mp4 if it has none.
        val path = "${App.getContext().moviesPath}/video_$timeStamp${FileNames.extension(videoPath)}"
        // Values 0, 17 and 33 give factors below 1, and 67 and 83 give factors above 1. Every
        // other rounded value, 100 included, gives 4. The factor goes to changePTS with PTS.ALL.
        val setpts = when (progress) {
            0 -> 0.25f
            17 -> 0.3334f // 1/3
            33 -> 0.5f // 1/2
            67 -> 2f
            83 -> 3f
            else -> 4f
        }
        println("doSave: setpts=$setpts")
        EpEditor.changePTS(videoPath, path, setpts, EpEditor.PTS.ALL, createExportCallback(path))
    }

    // Looks up a view by id once and caches it
    fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        // A view that is not found is cached as null and is looked up again on the next call.
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onPause() {
        if ((findViewCached(ViewIds.video_view) as VideoView).isPlaying) {
            savedPosition = (findViewCached(ViewIds.video_view) as VideoView).currentPosition
            (findViewCached(ViewIds.video_view) as VideoView).pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes from savedPosition, which is 0 before the first pause.
        if (!(findViewCached(ViewIds.video_view) as VideoView).isPlaying) {
            (findViewCached(ViewIds.video_view) as VideoView).seekTo(savedPosition)
            (findViewCached(ViewIds.video_view) as VideoView).start()
        }
    }

    companion object SlowFastActivityLauncher {
        fun start(context: Context?, path: String) {
            // The path is passed as the "videoPath" extra; a null context starts nothing.
            context?.startActivity<SlowFastActivity>("videoPath" to path)
        }
    }
}
