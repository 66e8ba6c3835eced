/*
 * Checks the media picker against the MediaStoreProvider rows. It covers how the picker enforces
 * its minimum and maximum with tips, what it returns on confirm, and what it shows without storage
 * permission. Each test starts from the same four rows, three videos and one image, so a video
 * picker must show exactly three items. The picker takes its options as the "PickerMediaOptions"
 * extra and answers under the same key.
 */
package com.cymelia.video.editing;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.video.editing.activity.PickerMediaActivity;
import com.cymelia.video.editing.entity.MediaModel;
import com.cymelia.video.editing.entity.PickerMediaParameter;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickerTest extends TestSupport {

    @Before
    public void mediaStore() {
        MediaStoreProvider.ROWS.clear();
        MediaStoreProvider.add("video", "/sdcard/DCIM/a.mp4");
        MediaStoreProvider.add("video", "/sdcard/DCIM/b.mp4");
        MediaStoreProvider.add("video", "/sdcard/DCIM/c.mp4");
        MediaStoreProvider.add("images", "/sdcard/DCIM/d.jpg");
        // Registered before each launch because the picker queries on start.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private PickerMediaActivity picker(PickerMediaParameter parameter) {
        return launch(PickerMediaActivity.class, new Intent(app(), PickerMediaActivity.class).putExtra("PickerMediaOptions", parameter));
    }

    private static void tap(RecyclerView grid, int item) {
        grid.getChildAt(item).performClick();
        // Idles 50 ms so that the selection, and any tip it raises, is applied before the next
        // step.
        idle(50);
    }

    /**
     * The latest dialog must still be showing and must hold the text. A tip that was already
     * dismissed does not count.
     */
    private static boolean tipShows(String text) {
        idle(10);
        Dialog tip = ShadowDialog.getLatestDialog();
        return tip != null && tip.isShowing() && showsText(tip.getWindow().getDecorView(), text);
    }

    @Test
    public void picksBetweenMinAndMaxVideosAndReturnsThem() throws Exception {
        // Only MANAGE_EXTERNAL_STORAGE is granted, and the list must still load.
        shadowOf(app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        PickerMediaActivity picker = picker(new PickerMediaParameter().video().min(2).max(2).requestCode(3));
        RecyclerView grid = picker.findViewById(R.id.recycler_picker_media);
        waitFor("the videos", 5000, () -> grid.getChildCount() == 3 && !grid.hasPendingAdapterUpdates());
        assertEquals(View.VISIBLE, grid.getVisibility());
        View confirm = picker.findViewById(R.id.top_bar_right_text);

        // Confirming with nothing selected, and then with one of the two needed, each shows a tip.
        // A third tap after two selections shows the maximum tip and does not select that item, as
        // the two-item result below shows.
        confirm.performClick();
        assertTrue(tipShows("请选择视频"));
        tap(grid, 2);
        confirm.performClick();
        assertTrue(tipShows("最少2个视频"));
        tap(grid, 0);
        tap(grid, 1);
        assertTrue(tipShows("最多2个视频"));

        confirm.performClick();
        assertTrue(picker.isFinishing());
        // 1000 is the result code the picker sets on success. The returned list keeps the order of
        // the taps, c then a, not the order of the grid.
        assertEquals(1000, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<MediaModel> picked = (ArrayList<MediaModel>) shadowOf(picker).getResultIntent().getSerializableExtra("PickerMediaOptions");
        assertEquals("/sdcard/DCIM/c.mp4", picked.get(0).getPath());
        assertEquals("/sdcard/DCIM/a.mp4", picked.get(1).getPath());
        assertEquals(2, picked.size());
    }

    @Test
    public void withoutThePermissionItAsksForIt() {
        PickerMediaActivity picker = picker(new PickerMediaParameter().video());
        idle(100);
        assertTrue(showsText(picker.findViewById(R.id.empty_view), "未授予访问存储权限，无法访问本地视频！"));
        // Without permission the grid stays GONE and the empty view carries the tip.
        assertEquals(View.GONE, picker.<View>findViewById(R.id.recycler_picker_media).getVisibility());
    }
}
