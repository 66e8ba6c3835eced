package com.cymelia.video.editing.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.cymelia.video.editing.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the device's media store off the main thread, keeps the gallery in step with the files
 * the tools write, and formats times.
 */
public class MediaLoader {

    public interface MediaListCallback {
        void onLoaded(ArrayList<MediaModel> mediaList);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String[] PROJECTION = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
    private static final String NEWEST_FIRST = MediaStore.MediaColumns.DATE_ADDED + " DESC";

    public static void loadImages(Context context, MediaListCallback callback) {
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, callback);
    }

    public static void loadVideos(Context context, MediaListCallback callback) {
        query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, callback);
    }

    public static void loadAudios(Context context, MediaListCallback callback) {
        query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, callback);
    }

    /**
     * The videos inside folder, newest first.
     */
    public static void queryVideos(Context context, String folder, MediaListCallback callback) {
        query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + " LIKE ?",
                new String[]{folder + "/%"}, callback);
    }

    private static void query(Context context, Uri uri, String selection, String[] args, MediaListCallback callback) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            try (Cursor cursor = app.getContentResolver().query(uri, PROJECTION, selection, args, NEWEST_FIRST)) {
                while (cursor != null && cursor.moveToNext()) {
                    list.add(new MediaModel(cursor.getString(0), cursor.getString(1)));
                }
            }
            main.post(() -> callback.onLoaded(list));
        });
    }

    /**
     * Has the media scanner read the file, so that it shows in the gallery.
     */
    public static void scan(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void addToGallery(Context context, String path) {
        scan(context, path);
    }

    public static void removeFromMediaStore(Context context, String path) {
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
    }

    /**
     * Tells the gallery that the file changed, so that it drops a file that is gone.
     */
    public static void removeFromGallery(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * Milliseconds as mm:ss.
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The label followed by the length from start to end, e.g. "裁剪时长：00:35".
     */
    public static String formatDuration(String label, long end, long start) {
        return label + formatTime(end - start);
    }
}
