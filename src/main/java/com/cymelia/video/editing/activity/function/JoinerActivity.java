/*
 * Lets the user pick a time range in each of two videos, previews both, and on export trims each
 * video to its range and merges the two trimmed files into one new video in the movies folder.
 * Export is a chain of callbacks: export reads the frame sizes and starts the first trim, whose
 * success calls trimSecondVideo, whose success calls joinVideos. The clip fields written by the
 * two range bars and the output size written by readVideoSizes are shared state that these steps
 * read. Every failure callback hides the loading view and shows a toast. Views are looked up
 * through findViewCached.
 */
package com.cymelia.video.editing.activity.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.MotionEvent;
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
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import VideoHandle.EditorListener;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;

import org.jetbrains.anko.internals.AnkoInternals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频拼接功能
 */
public final class JoinerActivity extends VideoFunctionActivity {

	/**
	 * Shared entry point; its constructor is private, so this is the only instance.
	 */
	public static final Launcher launcher = new Launcher();

	/**
	 * Range bounds in whole seconds, truncated from the bars' millisecond values; a clip's length
	 * is end minus start.
	 */
	private int clipStart1;
	private int clipEnd1;
	private int clipStart2;
	private int clipEnd2;
	/**
	 * Frame size for the merged video, taken from whichever source is taller.
	 */
	private int outputWidth;
	private int outputHeight;

	/**
	 * Playback positions in milliseconds saved by onPause; onResume seeks to 100 if the video was
	 * not playing when paused.
	 */
	private int resumePosition1 = 100;
	private int resumePosition2 = 100;

	public static final class Launcher {

		/**
		 * Passes the path list as the "videoPaths" extra; a null context starts nothing.
		 */
		public final void start(Context context, ArrayList<String> paths) {
			if (context != null) {
				AnkoInternals.internalStartActivity(context, JoinerActivity.class, new Pair[] {TuplesKt.to("videoPaths", paths)});
			}
		}

		private Launcher() {
		}

	}

	/**
	 * Both paths go to MediaLoader.scan; the failure and success paths of the trims and the merge
	 * call this with the intermediate files.
	 */
	private final void scanMediaFiles(String outputPath, String inputPath) {
		MediaLoader.scan(context, outputPath);
		MediaLoader.scan(context, inputPath);
	}

	/**
	 * 裁剪第二个视频
	 */
	private final void trimSecondVideo(final String outputPath) {
		App context = App.getContext();
		// Each call creates a fresh name, so this second trim never overwrites the first trim's
		// output.
		final String outputPath2 = context.getMoviesPath() + "/vid_" + FileNames.createName() + ".mp4";

		final EpVideo clip = new EpVideo(videoPaths.get(1));
		// The second argument is a length, not an end: a range of 3 to 10 seconds gives clip(3,
		// 7).
		clip.clip(clipStart2, clipEnd2 - clipStart2);
		EpEditor.exec(clip, new EpEditor.OutputOption(outputPath2), new EditorListener() {
			public void onProgress(float progress) {
				System.out.println("progress: " + progress);
			}

			// Editor callbacks are posted back to the UI thread before touching views. On failure
			// the first trim and this output are both scanned.
			public void onFailure() {
				JoinerActivity.this.runOnUiThread(new Runnable() {
					public final void run() {
						JoinerActivity.this.hideLoading();
						JoinerActivity.this.scanMediaFiles(outputPath, outputPath2);
						JoinerActivity.this.showToast("处理失败，可能格式不支持或已处理过！");
					}
				});
			}

			// The first trim becomes joinVideos' inputPath and this trim its outputPath, which
			// sets their order in the merge.
			public void onSuccess() {
				JoinerActivity.this.runOnUiThread(new Runnable() {
					public final void run() {
						JoinerActivity.this.joinVideos(outputPath, outputPath2);
					}
				});
			}
		});
	}

	/**
	 * Runs on export's worker thread before any trim starts, because joinVideos needs the size.
	 */
	private final void readVideoSizes() {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(videoPaths.get(0));
		// A file without a video width or height gives null, parseInt throws on this worker
		// thread, and no trim starts.
		int w1 = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		int h1 = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		mediaMetadataRetriever.setDataSource(videoPaths.get(1));
		int w2 = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		int h2 = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		try {
			mediaMetadataRetriever.release();
		} catch (IOException ignored) {
		}
		System.out.println("w1=" + w1 + ", h1=" + h1);
		System.out.println("w2=" + w2 + ", h2=" + h2);
		// Only heights are compared; equal heights pick the second video. Example: 1280x720 and
		// 1920x1080 give 1920x1080.
		if (h1 > h2) {
			outputWidth = w1;
			outputHeight = h1;
		} else {
			outputWidth = w2;
			outputHeight = h2;
		}
	}

	/**
	 * The range bar is wired only once the player is prepared, because the video's duration in
	 * milliseconds is needed to set the bar's range.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private final void setupVideoOne() {
		((VideoView) findViewCached(ViewIds.videoView1)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public final void onPrepared(MediaPlayer it) {
				((RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.sbRangeTime1)).setOnRangeChangedListener(new OnRangeChangedListener() {

					public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
					}

					public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
					}

					public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
						((RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.sbRangeTime1)).getLeftSeekBar().setIndicatorText(MediaLoader.formatTime((long) leftValue));
						((RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.sbRangeTime1)).getRightSeekBar().setIndicatorText(MediaLoader.formatTime((long) rightValue));
						// 12,900 ms becomes 12, so fractions of a second are dropped from both
						// ends.
						JoinerActivity.this.clipStart1 = (int) (leftValue / 1000);
						JoinerActivity.this.clipEnd1 = (int) (rightValue / 1000);
						((TextView) JoinerActivity.this.findViewCached(ViewIds.tvVideoCutterTime1)).setText(MediaLoader.formatDuration("裁剪时长：", (long) rightValue, (long) leftValue));
					}
				});
				((RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.sbRangeTime1)).setRange(0.0F, it.getDuration(), 1000.0F);
				((RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.sbRangeTime1)).setProgress(0.0F, it.getDuration());
			}
		});
		// Video one is loaded and played in a loop through the inherited helper.
		playLooped((VideoView) findViewCached(ViewIds.videoView1), videoPaths.get(0));
		((VideoView) findViewCached(ViewIds.videoView1)).setOnTouchListener(new View.OnTouchListener() {
			public final boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed. A tap only pauses
				// the video and shows the play button; it never resumes playback.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					VideoView videoView = (VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView1);

					if (videoView.isPlaying()) {
						((VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView1)).pause();
						JoinerActivity.this.findViewCached(ViewIds.ibPlay1).setVisibility(View.VISIBLE);
					}
				}
				return false;
			}
		});
		((QMUIAlphaImageButton) findViewCached(ViewIds.ibPlay1)).setOnClickListener(new View.OnClickListener() {
			// Pauses video two first, so the two previews do not play at the same time.
			public final void onClick(View it) {
				VideoView videoView = (VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView2);

				if (videoView.isPlaying()) {
					((VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView2)).pause();
					JoinerActivity.this.findViewCached(ViewIds.ibPlay2).setVisibility(View.VISIBLE);
				}
				JoinerActivity.this.findViewCached(ViewIds.ibPlay1).setVisibility(View.GONE);
				((VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView1)).start();
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	private final void setupVideoTwo() {
		// Video two is only loaded here. Playback begins when its play button is pressed.
		VideoView videoView = (VideoView) findViewCached(ViewIds.videoView2);
		videoView.setVideoPath(videoPaths.get(1));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public final void onPrepared(MediaPlayer it) {
				((RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.sbRangeTime2)).setOnRangeChangedListener(new OnRangeChangedListener() {

					public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
					}

					public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
					}

					public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
						((RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.sbRangeTime2)).getLeftSeekBar().setIndicatorText(MediaLoader.formatTime((long) leftValue));
						((RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.sbRangeTime2)).getRightSeekBar().setIndicatorText(MediaLoader.formatTime((long) rightValue));
						JoinerActivity.this.clipStart2 = (int) (leftValue / 1000);
						JoinerActivity.this.clipEnd2 = (int) (rightValue / 1000);
						((TextView) JoinerActivity.this.findViewCached(ViewIds.tvVideoCutterTime2)).setText(MediaLoader.formatDuration("裁剪时长：", (long) rightValue, (long) leftValue));
					}
				});
				((RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.sbRangeTime2)).setRange(0.0F, it.getDuration(), 1000.0F);
				((RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.sbRangeTime2)).setProgress(0.0F, it.getDuration());
			}
		});
		// Seeking to 0 and starting again loops video two by hand.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public final void onCompletion(MediaPlayer mp) {
				((VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView2)).seekTo(0);
				((VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView2)).start();
			}
		});
		((VideoView) findViewCached(ViewIds.videoView2)).setOnTouchListener(new View.OnTouchListener() {
			// Same as video one's touch handler: it pauses but never resumes, and leaves the event
			// unconsumed.
			public final boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					VideoView videoView = (VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView2);
					if (videoView.isPlaying()) {
						((VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView2)).pause();
						JoinerActivity.this.findViewCached(ViewIds.ibPlay2).setVisibility(View.VISIBLE);
					}
				}
				return false;
			}
		});
		((QMUIAlphaImageButton) findViewCached(ViewIds.ibPlay2)).setOnClickListener(new View.OnClickListener() {
			// Mirrors video one's button: it pauses video one and re-shows that video's play
			// button.
			public final void onClick(View v) {
				VideoView videoView = (VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView1);
				if (videoView.isPlaying()) {
					((VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView1)).pause();
					JoinerActivity.this.findViewCached(ViewIds.ibPlay1).setVisibility(View.VISIBLE);
				}
				((VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView2)).start();
				JoinerActivity.this.findViewCached(ViewIds.ibPlay2).setVisibility(View.GONE);
			}
		});
	}

	private final void setupVideos() {
		setupVideoOne();
		setupVideoTwo();
	}

	/**
	 * The two trimmed files are merged in argument order into a new file at outputWidth by
	 * outputHeight.
	 */
	private final void joinVideos(final String inputPath, final String outputPath) {
		App context = App.getContext();
		final String outputPath2 = context.getMoviesPath() + "/vid_" + FileNames.createName() + ".mp4";

		ArrayList<EpVideo> tasks = new ArrayList<>();
		tasks.add(new EpVideo(inputPath));
		tasks.add(new EpVideo(outputPath));
		EpEditor.OutputOption options = new EpEditor.OutputOption(outputPath2);
		options.setWidth(outputWidth);
		options.setHeight(outputHeight);
		EpEditor.merge(tasks, options, new EditorListener() {
			public void onProgress(float progress) {
				System.out.println("progress: " + progress);
			}

			public void onFailure() {
				JoinerActivity.this.runOnUiThread(new Runnable() {
					public final void run() {
						JoinerActivity.this.hideLoading();
						JoinerActivity.this.scanMediaFiles(inputPath, outputPath);
						JoinerActivity.this.showToast("处理失败，可能格式不支持或已处理过！");
					}
				});
			}

			// Only success adds the merged file to the gallery and closes the screen. After a
			// failure the user stays here and can try again.
			public void onSuccess() {
				JoinerActivity.this.runOnUiThread(new Runnable() {
					public final void run() {
						JoinerActivity.this.hideLoading();
						JoinerActivity.this.scanMediaFiles(inputPath, outputPath);
						MediaLoader.addToGallery(JoinerActivity.this, outputPath2);
						JoinerActivity.this.showToast("保存成功~");
						JoinerActivity.this.finish();
					}
				});
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fun_joiner;
	}

	@Override
	protected void initViews() {
		setupTopBar((QMUITopBarLayout) findViewCached(ViewIds.topBar), "视频拼接");
		// If loadVideoPaths returns false, no player, range bar or ad is set up.
		if (loadVideoPaths()) {
			setupVideos();
			showBannerAd((FrameLayout) findViewCached(ViewIds.bannerContainer));
		}
	}

	@Override
	protected void export() {
		// The loading view stays up until a failure or the final merge success hides it.
		showLoading("");
		new Thread(new Runnable() {
			public final void run() {
				// 去掉第一个视频的片头片尾
				JoinerActivity.this.readVideoSizes();

				// The first trim gets its own file. If the editor reports failure, only this path
				// is scanned, because the second trim has not started.
				final String outputPath = App.getContext().getMoviesPath() + "/vid_" + FileNames.createName() + ".mp4";
				final EpVideo clip = new EpVideo(JoinerActivity.this.videoPaths.get(0));
				clip.clip(JoinerActivity.this.clipStart1, JoinerActivity.this.clipEnd1 - JoinerActivity.this.clipStart1);
				// The first edit is started from the UI thread. Its callbacks post back to it
				// again.
				JoinerActivity.this.runOnUiThread(new Runnable() {
					public final void run() {
						EpEditor.exec(clip, new EpEditor.OutputOption(outputPath), new EditorListener() {
							public void onProgress(float progress) {
								System.out.println("progress: " + progress);
							}

							public void onFailure() {
								JoinerActivity.this.runOnUiThread(new Runnable() {
									public final void run() {
										JoinerActivity.this.hideLoading();
										MediaLoader.scan(JoinerActivity.this, outputPath);
										JoinerActivity.this.showToast("处理失败，可能格式不支持或已处理过！");
									}
								});
							}

							public void onSuccess() {
								JoinerActivity.this.runOnUiThread(new Runnable() {
									public final void run() {
										// Success continues the chain with the second video.
										JoinerActivity.this.trimSecondVideo(outputPath);
									}
								});
							}
						});
					}
				});
			}
		}).start();
	}

	private HashMap<Integer, View> viewCache;

	/**
	 * Lazily creates the map. A null lookup result is stored, but the next get sees null again and
	 * retries findViewById.
	 */
	public View findViewCached(int i) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap<>();
		}
		View view = this.viewCache.get(i);
		if (view == null) {
			View findViewById = findViewById(i);
			this.viewCache.put(i, findViewById);
			return findViewById;
		}
		return view;
	}

	@Override
	protected void onPause() {
		// A position is saved only for a video that is playing. Its play button is shown so the
		// user can resume it by hand.
		VideoView videoView = (VideoView) findViewCached(ViewIds.videoView1);
		if (videoView.isPlaying()) {
			resumePosition1 = ((VideoView) findViewCached(ViewIds.videoView1)).getCurrentPosition();
			((VideoView) findViewCached(ViewIds.videoView1)).pause();
			findViewCached(ViewIds.ibPlay1).setVisibility(View.VISIBLE);
		}
		videoView = (VideoView) findViewCached(ViewIds.videoView2);
		if (videoView.isPlaying()) {
			resumePosition2 = ((VideoView) findViewCached(ViewIds.videoView2)).getCurrentPosition();
			((VideoView) findViewCached(ViewIds.videoView2)).pause();
			findViewCached(ViewIds.ibPlay2).setVisibility(View.VISIBLE);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Seeks both players to the saved or default positions but does not restart playback.
		super.onResume();
		((VideoView) findViewCached(ViewIds.videoView1)).seekTo(resumePosition1);
		((VideoView) findViewCached(ViewIds.videoView2)).seekTo(resumePosition2);
	}

}
