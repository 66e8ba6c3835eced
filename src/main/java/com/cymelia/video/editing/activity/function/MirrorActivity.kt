/*
 * Previews a video on a TextureView through a MediaPlayer, lets the user toggle a horizontal
 * mirror of the preview, and on export writes a mirrored copy with EpEditor. The player exists
 * only while the texture's surface does: it is created and prepared in onSurfaceTextureAvailable
 * and released in onSurfaceTextureDestroyed, so the other callers null-check it. Once prepared,
 * the view is resized to the video's aspect ratio, which also sets centerX, the pivot the flip
 * button mirrors around. The flipped flag decides whether export has anything to write.
 */
package com.cymelia.video.editing.activity.function

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.cymelia.video.editing.App
import com.cymelia.video.editing.R
import com.cymelia.video.editing.ViewIds
import com.cymelia.video.editing.util.FileNames
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import org.jetbrains.anko.startActivity

class MirrorActivity : VideoFunctionActivity(), TextureView.SurfaceTextureListener {

    companion object {
        fun launch(context: Context?, path: String) {
            context?.startActivity<MirrorActivity>("videoPath" to path)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_mirror
    }

    private var surface: Surface? = null
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Playback position kept between onPause and onResume; a player created for a new surface does
     * not read it and starts at 0.
     */
    private var savedPosition = 0

    /**
     * Half the resized view width, set once the video is prepared; it is 0 before that.
     */
    private var centerX = 0f
    private var flipped = false

    /**
     * Accumulates every flip: each tap post-multiplies another mirror around centerX, so two taps
     * return to identity and the shown state matches flipped, as long as centerX is unchanged
     * between taps.
     */
    private val matrix = Matrix()

    override fun initViews() {
        setupTopBar(findViewById<QMUITopBarLayout>(ViewIds.qtb_top), "视频镜像")
        if (loadVideoPath()) {
            setupFlipButton()
            showBannerAd(findViewById<FrameLayout>(ViewIds.fl_ad))
        }
    }

    private fun setupFlipButton() {
        // Registers this activity so the player is built only once the texture has a surface.
        findViewById<TextureView>(ViewIds.texture_view).surfaceTextureListener = this
        findViewById<QMUIAlphaImageButton>(ViewIds.qiab_flip).setOnClickListener {
            flipped = !flipped
            findViewById<QMUIAlphaImageButton>(ViewIds.qiab_flip).setColorFilter(if (flipped) ContextCompat.getColor(this, R.color.colorPrimary) else Color.GRAY)

            // mirror horizontally around the center of the displayed video
            matrix.postScale(-1f, 1f, centerX, 0f)
            findViewById<TextureView>(ViewIds.texture_view).setTransform(matrix)
            findViewById<TextureView>(ViewIds.texture_view).postInvalidate()
        }
    }

    /**
     * Fits the view inside its current bounds while keeping the video's aspect ratio; it
     * dereferences mediaPlayer, so it runs from the prepared callback. For a 1080x1920 box and a
     * 1920x1080 video, 1.78 > 0.5625, so the view becomes 1080 wide and 1080 / 1.78 = 607 high. A
     * 720x1280 video in a 1080x600 box gives 0.5625 < 1.8, so it becomes 337 wide and 600 high.
     */
    private fun updateTextureSize() {
        val boxWidth = findViewById<TextureView>(ViewIds.texture_view).width
        val boxHeight = findViewById<TextureView>(ViewIds.texture_view).height
        val realWidth = mediaPlayer!!.videoWidth.toFloat()
        val realHeight = mediaPlayer!!.videoHeight.toFloat()

        val layoutParams = findViewById<TextureView>(ViewIds.texture_view).layoutParams
        if (realWidth / realHeight > boxWidth / boxHeight.toFloat()) {
            layoutParams.width = boxWidth
            layoutParams.height = (boxWidth / (realWidth / realHeight)).toInt()
        } else {
            layoutParams.width = (boxHeight * (realWidth / realHeight)).toInt()
            layoutParams.height = boxHeight
        }
        findViewById<TextureView>(ViewIds.texture_view).layoutParams = layoutParams

        // The flip pivot follows the new width, not the original box width.
        centerX = layoutParams.width / 2f
    }

    override fun export() {
        // Export stops here when the preview is not mirrored, since the output would match the
        // source.
        if (!flipped) {
            Toast.makeText(this, "未修改，无需保存！", Toast.LENGTH_SHORT).show()
            return
        }

        // Pauses the preview while the export runs.
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer?.pause()
        }

        showLoading("")

        val path = App.getContext().moviesPath + "/video_" + FileNames.createName() + FileNames.extension(videoPath)
        val video = EpVideo(videoPath)
        // A rotation of 0 with the flip flag set mirrors the output without turning it.
        video.rotation(0, true)
        EpEditor.exec(video, EpEditor.OutputOption(path), createExportCallback(path))
    }

    override fun onPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                savedPosition = mediaPlayer!!.currentPosition
                mediaPlayer?.pause()
            }
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (mediaPlayer != null) {
            if (!mediaPlayer!!.isPlaying) {
                mediaPlayer?.seekTo(savedPosition)
                mediaPlayer?.start()
            }
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureAvailable")
        // Wraps the texture in a Surface the player can render into; it is released along with the
        // texture.
        this.surface = Surface(surface)
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setDataSource(videoPath)
        mediaPlayer?.setSurface(this.surface)
        mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                updateTextureSize()
                if (!mediaPlayer!!.isPlaying)
                    mediaPlayer?.start()
            }
        })
        mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                // Loops playback by restarting from the beginning on completion.
                mediaPlayer?.seekTo(0)
                mediaPlayer?.start()
            }
        })
        // prepare() blocks until the file is ready; the prepared listener then sizes the view and
        // starts playback.
        mediaPlayer?.prepare()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        println("onSurfaceTextureDestroyed")
        // Releases the Surface and the player together, so the next available texture gets fresh
        // ones and the lifecycle callbacks skip the null player meanwhile.
        this.surface?.release()
        this.surface = null
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer?.stop()
            }
            mediaPlayer?.release()
            mediaPlayer = null
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureSizeChanged")
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        println("onSurfaceTextureUpdated")
    }
}
