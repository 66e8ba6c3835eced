/*
 * Runs each video tool end to end on a real file, made by the ffmpeg binary before each test. The
 * test then saves, and measures the saved file with ffprobe for size, frame count and duration.
 * Robolectric decodes no video, so the test hands the tools what the platform would: media info
 * for the shadow player, a prepared MediaPlayer passed to the VideoView's listener, a surface for
 * the texture-view tools, and size metadata for the joiner. save waits in real time for the export
 * and reads back the newest file in the output folder.
 */
package com.cymelia.video.editing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.VideoView;

import com.cymelia.video.editing.activity.function.CcActivity;
import com.cymelia.video.editing.activity.function.CutActivity;
import com.cymelia.video.editing.activity.function.JoinerActivity;
import com.cymelia.video.editing.activity.function.MirrorActivity;
import com.cymelia.video.editing.activity.function.RotateActivity;
import com.cymelia.video.editing.activity.function.SlowFastActivity;
import com.cymelia.video.editing.activity.function.ToGifActivity;
import com.jaygoo.widget.RangeSeekBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each tool on a real 3 s video with sound, red on the left and blue on the right, exported with Debian's
 * ffmpeg and checked with ffprobe.
 */
public class ToolsTest extends TestSupport {

    /**
     * Path of the sample made in makeVideo. The tools receive it as the "videoPath" extra.
     */
    private String video;

    @Before
    public void makeVideo() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a folder with a space and a dot, and a file name without a dot, as on a phone's storage
        video = new File(Files.createTempDirectory("my videos.").toFile(), "sample").getPath();
        // The sample runs three seconds at 10 fps, with the left half red, the right half blue and
        // a 440 Hz tone. -f mp4 is required because the file name has no extension for ffmpeg to
        // infer the format from.
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=red:size=320x240:rate=10:duration=3,drawbox=x=160:w=160:h=240:color=blue:t=fill",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", "-f", "mp4", video);
        // Registers a 3000 ms duration with no preparation delay, so that prepare on this path
        // succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** A 320x240, 2 s video with no sound, at another frame rate than the sample. */
    private static String silentVideo() throws Exception {
        String silent = File.createTempFile("silent", ".mp4").getPath();
        // There is no audio input, so the file has no audio stream. It runs 2 s at 25 fps, unlike
        // the sample's 3 s at 10 fps.
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", silent);
        return silent;
    }

    private static String run(String... command) throws Exception {
        // Merges stderr into stdout so that a failing command's output becomes the assertion
        // message. Reading the output to its end before waitFor keeps a full pipe from stalling
        // the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** ffprobe's width, height, nb_read_frames of the first video stream and the duration. */
    private static Map<String, String> probe(File file) throws Exception {
        Map<String, String> values = new HashMap<>();
        // -count_frames fills nb_read_frames with the decoded count. default=nw=1 prints bare
        // key=value lines, and the loop splits each at its first '=', so "width=320" maps width to
        // "320".
        for (String line : run("ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames", "-show_entries",
                "stream=width,height,nb_read_frames:format=duration", "-of", "default=nw=1", file.getPath()).split("\n")) {
            String[] pair = line.split("=", 2);
            values.put(pair[0], pair[1]);
        }
        return values;
    }

    private <T extends Activity> T tool(Class<T> screen) {
        return launch(screen, new Intent(app(), screen).putExtra("videoPath", video));
    }

    /** What the host does once the video view has opened the file. */
    private MediaPlayer prepared(Activity tool, int videoView) throws Exception {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video);
        player.prepare();
        // The shadow player reports no video size of its own, so the fields are set to the
        // sample's 320x240 before the tool sees the player.
        ReflectionHelpers.setField(Shadow.extract(player), "videoWidth", 320);
        ReflectionHelpers.setField(Shadow.extract(player), "videoHeight", 240);
        // Calling the listener that the tool registered on its VideoView plays the part of the
        // video having opened.
        shadowOf((VideoView) tool.findViewById(videoView)).getOnPreparedListener().onPrepared(player);
        idle(10);
        return player;
    }

    private static void surfaceAppears(TextureView.SurfaceTextureListener tool) {
        // The surface is sized like the sample. This callback is what the tool waits for before it
        // can preview or save.
        tool.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        idle(10);
    }

    /** Saves, waits for the tool to close, and gives the newest file that the folder holds. */
    private File save(Activity tool, String folder) throws Exception {
        tool.findViewById(R.id.top_bar_right_text).performClick();
        // The tool finishes once the export is done, after showing the success toast, so finishing
        // is the signal to stop waiting.
        waitFor("the export", 60000, tool::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        File[] files = new File(folder).listFiles();
        // Sorts by name in descending order. The first file is the newest only if later names sort
        // higher, since modification times are not compared.
        Arrays.sort(files, (a, b) -> b.getName().compareTo(a.getName()));
        return files[0];
    }

    /** A finger down at the first fraction of the bar's track, moved through the others, and lifted at the last. */
    private static void drag(RangeSeekBar bar, float... fractions) {
        // Track width without padding. For example, a 500 px bar with 20 px of padding on each
        // side gives 460, and fraction 0.3 lands at x = 20 + 0.3 × 460 = 158.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        for (int i = 0; i < fractions.length; i++) {
            // The first point is ACTION_DOWN, the last ACTION_UP and any in between ACTION_MOVE.
            // With two fractions the gesture is just a down and an up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < fractions.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getPaddingLeft() + fractions[i] * width, 10, 0));
        }
    }

    private static double seconds(Map<String, String> probe) {
        return Double.parseDouble(probe.get("duration"));
    }

    @Test
    public void toGif() throws Exception {
        ToGifActivity tool = tool(ToGifActivity.class);
        prepared(tool, R.id.videoView);
        // The gif is written to the pictures folder, not the movies folder. At least 25 frames
        // must be read from it.
        Map<String, String> gif = probe(save(tool, app().getPicturesPath()));
        assertEquals("320", gif.get("width"));
        assertTrue(Integer.parseInt(gif.get("nb_read_frames")) >= 25);
    }

    @Test
    public void mirror() throws Exception {
        MirrorActivity tool = tool(MirrorActivity.class);
        surfaceAppears(tool);
        // A single flip gives the tool a change to save. The output keeps the sample's width and
        // its 3 s length.
        tool.findViewById(R.id.qiab_flip).performClick();
        Map<String, String> out = probe(save(tool, app().getMoviesPath()));
        assertEquals("320", out.get("width"));
        assertEquals(3.0, seconds(out), 0.3);
    }

    @Test
    public void rotateTurnsAsThePreviewDoes() throws Exception {
        RotateActivity tool = tool(RotateActivity.class);
        surfaceAppears(tool);
        tool.findViewById(R.id.rotate_button).performClick();
        // One tap turns the preview to 270 degrees, and the saved file must follow it, 240 wide
        // and 320 tall.
        assertEquals(270f, tool.findViewById(R.id.texture_view).getRotation(), 0);
        File saved = save(tool, app().getMoviesPath());
        Map<String, String> out = probe(saved);
        assertEquals("240", out.get("width"));
        assertEquals("320", out.get("height"));
        // a quarter turn counter-clockwise puts the right half, blue, on top
        Process pixel = new ProcessBuilder("ffmpeg", "-v", "error", "-i", saved.getPath(), "-vf",
                "format=rgb24,crop=1:1:120:40", "-frames:v", "1", "-f", "rawvideo", "-").start();
        byte[] rgb = pixel.getInputStream().readAllBytes();
        assertTrue((rgb[2] & 0xff) > 200 && (rgb[0] & 0xff) < 60);
    }

    @Test
    public void cutARange() throws Exception {
        CutActivity tool = tool(CutActivity.class);
        prepared(tool, R.id.video_view);
        // The range is in milliseconds, so 1000 to 2000 keeps one second of the 3 s sample.
        tool.<RangeSeekBar>findViewById(R.id.sb_range_time).setProgress(1000, 2000);
        assertEquals(1.0, seconds(probe(save(tool, app().getMoviesPath()))), 0.3);
    }

    @Test
    public void aTouchLandsOnTheNearestSpeed() throws Exception {
        SlowFastActivity tool = tool(SlowFastActivity.class);
        // 30 % along: the nearest of the seven stops is the third, half speed
        drag(tool.findViewById(R.id.range_seek_bar), 0.3f, 0.3f);
        // Half speed stretches the 3 s sample to about 6 s.
        assertEquals(6.0, seconds(probe(save(tool, app().getMoviesPath()))), 0.3);
    }

    @Test
    public void aVideoWithoutSoundIsSpedUp() throws Exception {
        SlowFastActivity tool = launch(SlowFastActivity.class, new Intent(app(), SlowFastActivity.class).putExtra("videoPath", silentVideo()));
        // Progress 83 must give about 0.67 s, a third of the silent file's 2 s. This works even
        // though there is no audio stream to retime.
        tool.<RangeSeekBar>findViewById(R.id.range_seek_bar).setProgress(83);
        assertEquals(0.67, seconds(probe(save(tool, app().getMoviesPath()))), 0.2);
    }

    @Test
    public void cropAndClip() throws Exception {
        CcActivity tool = tool(CcActivity.class);
        prepared(tool, R.id.video_view);
        idle(100);
        tool.<RangeSeekBar>findViewById(R.id.sb_range_time).setProgress(0, 2000);
        Map<String, String> out = probe(save(tool, app().getMoviesPath()));
        assertEquals(2.0, seconds(out), 0.3);
        // The crop is left as the screen sets it, and both sides of the output must still come out
        // smaller than 320x240.
        assertTrue(Integer.parseInt(out.get("width")) < 320 && Integer.parseInt(out.get("height")) < 240);
    }

    /** The first video has no sound: silence stands in for it. */
    @Test
    public void joinTwo() throws Exception {
        String silent = silentVideo();
        for (String path : new String[]{silent, video}) {
            // Registers each file's size with the shadow retriever, which otherwise returns no
            // value for these keys.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        }
        JoinerActivity tool = launch(JoinerActivity.class, new Intent(app(), JoinerActivity.class)
                .putStringArrayListExtra("videoPaths", new ArrayList<>(Arrays.asList(silent, video))));
        prepared(tool, R.id.videoView1);
        prepared(tool, R.id.videoView2);
        // Keeps 1 s to 3 s of the sample, which is 2 s. Joined after the 2 s silent video, this
        // gives about 4 s.
        tool.<RangeSeekBar>findViewById(R.id.sbRangeTime2).setProgress(1000, 3000);
        Map<String, String> out = probe(save(tool, app().getMoviesPath()));
        assertEquals(4.0, seconds(out), 0.4);
        assertEquals("320", out.get("width"));
    }

    @Test
    public void unchangedVideosAreNotSaved() throws Exception {
        MirrorActivity mirror = tool(MirrorActivity.class);
        surfaceAppears(mirror);
        // Saving without a flip shows the mirror's tip and keeps the screen open.
        mirror.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("未修改，无需保存！", ShadowToast.getTextOfLatestToast());
        RotateActivity rotate = tool(RotateActivity.class);
        surfaceAppears(rotate);
        rotate.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("未操作，无需保存！", ShadowToast.getTextOfLatestToast());
        SlowFastActivity slowFast = tool(SlowFastActivity.class);
        // Dragging from 0.8 back to 0.55 ends on the nearest of the seven stops, the middle one at
        // 0.5, which counts as unchanged.
        drag(slowFast.findViewById(R.id.range_seek_bar), 0.8f, 0.55f);
        slowFast.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("未修改，无需保存！", ShadowToast.getTextOfLatestToast());
        assertFalse(mirror.isFinishing() || rotate.isFinishing() || slowFast.isFinishing());
        // None of the three attempts may have written a file to the movies folder.
        assertEquals(0, new File(app().getMoviesPath()).list().length);
    }

    @Test
    public void aMissingVideoCloses() {
        // A path with no file behind it makes the tool show a toast and finish at once.
        ToGifActivity tool = launch(ToGifActivity.class, new Intent(app(), ToGifActivity.class).putExtra("videoPath", "/nowhere.mp4"));
        assertEquals("视频有误或不存在！", ShadowToast.getTextOfLatestToast());
        assertTrue(tool.isFinishing());
    }
}
