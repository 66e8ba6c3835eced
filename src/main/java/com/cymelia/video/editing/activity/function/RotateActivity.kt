/*
 * Previews a video on a TextureView and lets the user turn it in quarter steps, then exports a
 * rotated copy. The texture view's surface callbacks own the MediaPlayer. It is created, prepared
 * and set to loop when the surface appears, and released when the surface goes away. So the rotate
 * button, onPause and onResume only act while a player exists. The rotation is kept as a counter
 * that the button steps down; export turns it into an angle for EpEditor.exec, whose result goes
 * to createExportCallback.
 */
package com.cymelia.video.editing.activity.function

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.cymelia.video.editing.App
import com.cymelia.video.editing.R
import com.cymelia.video.editing.ViewIds
import com.cymelia.video.editing.util.FileNames
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import org.jetbrains.anko.startActivity
import java.util.HashMap
import kotlin.math.min

/**
 * 视频旋转
 */
class RotateActivity : VideoFunctionActivity(), TextureView.SurfaceTextureListener {
	private var surface: Surface? = null
	private var mediaPlayer: MediaPlayer? = null
	/**
	 * Created lazily by findViewCached and keyed by view id.
	 */
	private var viewCache: HashMap<Int, View?>? = null

	/**
	 * Starts at 100 ms; onResume seeks here whenever a player exists but is not playing.
	 */
	private var savedPosition = 100 // 记录暂停时，播放的时间点 毫秒
	/**
	 * Stays within 90..360: each click subtracts 90 and 0 resets to 360, so clicks cycle 360, 270,
	 * 180, 90, and 360 means no turn.
	 */
	private var rotation = 360 // 顺时针旋转 -90 度

	override fun getLayoutId(): Int = R.layout.activity_fun_rotate

	override fun initViews() {
		setupTopBar(findViewCached(ViewIds.topbar) as QMUITopBarLayout, "视频旋转")
		// Without a path the surface listener is never set, so no player is created and the rotate
		// button is never wired.
		if (!loadVideoPath()) return
		setupRotateButton()
		showBannerAd(findViewCached(ViewIds.banner_container) as FrameLayout)
	}

	private fun setupRotateButton() {
		(findViewCached(ViewIds.texture_view) as TextureView).surfaceTextureListener = this
		(findViewCached(ViewIds.rotate_button) as QMUIAlphaImageButton).setOnClickListener {
			// Clicks are ignored while no player exists, so the counter cannot change before the
			// preview is up.
			mediaPlayer?.run {
				rotation -= 90
				(findViewCached(ViewIds.texture_view) as TextureView).rotation = (rotation).toFloat()
				if (rotation <= 0) rotation = 360
			}
		}
	}

	/**
	 * Squares the view to its shorter side so a quarter turn keeps the same bounds, then builds a
	 * matrix that undoes TextureView's stretch and letterboxes the video.
	 */
	private fun fitVideoToView() {
		val size = min((findViewCached(ViewIds.texture_view) as TextureView).width,
				(findViewCached(ViewIds.texture_view) as TextureView).height).toFloat() // 显示屏尺寸
		val layoutParams = (findViewCached(ViewIds.texture_view) as TextureView).layoutParams as FrameLayout.LayoutParams
		layoutParams.height = size.toInt()
		layoutParams.width = size.toInt()
		(findViewCached(ViewIds.texture_view) as TextureView).layoutParams = layoutParams

		val videoWidth = mediaPlayer!!.videoWidth.toFloat()
		val videoHeight = mediaPlayer!!.videoHeight.toFloat()
		val scaleW = size / videoWidth
		val scaleH = size / videoHeight
		val matrix = Matrix()
		// The pre steps run first: the scale restores the native pixel size and the translate
		// centres it, then the post scale shrinks it by the smaller ratio around the centre. E.g.
		// size 1000 and a 1920x1080 video: translate (-460, -40), scaleW 0.52 < scaleH 0.93, so
		// the frame ends up 1000x562 and centred.
		matrix.preTranslate((size - videoWidth) / 2, (size - videoHeight) / 2)
		matrix.preScale(videoWidth / size, videoHeight / size)
		if (scaleW >= scaleH) matrix.postScale(scaleH, scaleH, size / 2, size / 2)
		else matrix.postScale(scaleW, scaleW, size / 2, size / 2)
		(findViewCached(ViewIds.texture_view) as TextureView).setTransform(matrix)
		(findViewCached(ViewIds.texture_view) as TextureView).postInvalidate()
	}

	override fun export() {
		// Converts the counter to a counter-clockwise angle, e.g. 270 gives 90 and 90 gives 270.
		val newRot = 360 - rotation
		// A counter of 360 means no turn or a full cycle, so nothing is exported.
		if (newRot == 0) {
			Toast.makeText(this, "未操作，无需保存！", Toast.LENGTH_SHORT).show()
			return
		}
		mediaPlayer?.run {
			// The preview is paused for the export and is not restarted here.
			if (isPlaying) pause()
		}
		showLoading("")
		val timeStamp = FileNames.createName()
		// The output keeps the source file name's extension, or takes mp4 if it has none.
		val path = "${App.getContext().moviesPath}/video_$timeStamp${FileNames.extension(videoPath)}"
		val task = EpVideo(videoPath)
		task.rotation(newRot, false)
		EpEditor.exec(task, EpEditor.OutputOption(path), createExportCallback(path))
	}

	// Looks up a view by id once and caches it
	fun findViewCached(id: Int): View? {
		if (viewCache == null) viewCache = HashMap()
		var view = viewCache!![id]
		if (view == null) {
			view = findViewById<View>(id)
			viewCache!![id] = view
		}
		return view
	}

	override fun onPause() {
		// 即将隐藏 在资源被释放前调用
		mediaPlayer?.run {
			if (isPlaying) {
				// Saved only when playing, so a player already paused by export keeps the earlier
				// position.
				savedPosition = currentPosition
				pause()
			}
		}
		super.onPause()
	}

	override fun onResume() {
		// 即将显示
		super.onResume()
		mediaPlayer?.run {
			if (!isPlaying) {
				seekTo(savedPosition)
				start()
			}
		}
	}

	override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
		println("onSurfaceTextureAvailable")
		// The Surface is kept in a field so onSurfaceTextureDestroyed can release it.
		this.surface = Surface(surface)
		mediaPlayer = MediaPlayer()
		// prepare() is the blocking variant, so this callback waits until the file is opened.
		mediaPlayer?.apply {
			setDataSource(videoPath)
			setSurface(this@RotateActivity.surface)
			setOnPreparedListener {
				// 3.开始播放
				fitVideoToView()
				if (!mediaPlayer!!.isPlaying) mediaPlayer?.start()
			}
			setOnCompletionListener {
				println("setOnCompletionListener")
				// 播放完成后跳转到0ms并开始
				mediaPlayer?.seekTo(0)
				mediaPlayer?.start()
			}
			// 2.准备prepare()(该方法完成后,MediaPlayer处于Prepared状态)
			prepare()
		}
	}

	override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
		println("onSurfaceTextureDestroyed")
		this.surface?.release()
		this.surface = null
		mediaPlayer?.run {
			if (isPlaying) {
				stop()
			}
			release()
		}
		// Clearing the field stops the button, onPause and onResume from touching the released
		// player.
		mediaPlayer = null
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true
	}

	override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
		println("onSurfaceTextureSizeChanged")
	}

	override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
		println("onSurfaceTextureUpdated")
	}

	companion object RotateActivityLauncher {
		fun start(context: Context?, path: String) {
			// The path is passed as the "videoPath" extra; a null context starts nothing.
			context?.startActivity<RotateActivity>("videoPath" to path)
		}
	}
}
