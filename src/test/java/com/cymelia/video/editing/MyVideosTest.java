/*
 * Checks the my-videos screen in three steps: opening it from the third tab, listing only the
 * videos saved in the app's movies folder, and playing a tapped one. It also checks the tip the
 * screen shows when storage access is missing. The screens are launched from the intents the app
 * started, so their extras arrive as the app set them.
 */
package com.cymelia.video.editing;

import android.Manifest;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.video.editing.activity.MyVideoActivity;
import com.cymelia.video.editing.activity.SimplePlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyVideosTest extends TestSupport {

    @Test
    public void listsTheSavedVideosAndATapPlaysOne() throws Exception {
        MainActivity main = launch(MainActivity.class);
        main.<RadioButton>findViewById(R.id.tab3).performClick();
        idle(10);
        main.findViewById(R.id.myVideos).performClick();
        idle(10);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), open.getComponent().getClassName());

        // One row is inside the app's movies folder and one is outside it. The grid must list only
        // the first, so the screen's query has to be limited to that folder.
        String saved = app().getMoviesPath() + "/video_1.mp4";
        MediaStoreProvider.ROWS.clear();
        MediaStoreProvider.add("video", saved);
        MediaStoreProvider.add("video", "/sdcard/DCIM/other.mp4");
        // Registers the provider under the "media" authority so that the screen's media-store
        // queries reach it. It and the permissions are set before launch because the list loads
        // when the screen starts.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyVideoActivity videos = launch(MyVideoActivity.class, open);
        RecyclerView grid = videos.findViewById(R.id.recyclerMyVideo);
        // Waits until exactly one item is laid out and no adapter update is pending, since the
        // list can fill in after launch.
        waitFor("the saved video", 5000, () -> grid.getChildCount() == 1 && !grid.hasPendingAdapterUpdates());
        assertTrue(showsText(grid, "video_1.mp4"));

        grid.getChildAt(0).performClick();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), play.getComponent().getClassName());
        SimplePlayer player = launch(SimplePlayer.class, play);
        assertTrue(showsText(player.findViewById(R.id.videoPlayer), "video_1.mp4"));
        // The player's first child is the VideoView it plays with. Its shadow records the path and
        // the started state.
        VideoView video = (VideoView) ((NiceVideoPlayer) player.findViewById(R.id.videoPlayer)).getChildAt(0);
        assertEquals(saved, shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void withoutStorageItSaysSo() {
        // No permission is granted here, so the empty view must show the tip.
        MyVideoActivity videos = launch(MyVideoActivity.class);
        assertTrue(showsText(videos.findViewById(R.id.emptyView), "未授予访问存储权限，无法查看我的视频"));
    }
}
