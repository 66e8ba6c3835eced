package com.cymelia.video.editing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's media store in the tests: rows of one kind (the uri's "video",
 * "images" or "audio"), filtered by a "_data LIKE ?" prefix.
 */
public class MediaStoreProvider extends ContentProvider {

    static final List<String[]> ROWS = new ArrayList<>();

    /** Adds a file of the kind to the store. */
    static void add(String kind, String path) {
        ROWS.add(new String[]{kind, path.substring(path.lastIndexOf('/') + 1), path});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA});
        String kind = uri.getPathSegments().get(1);
        for (String[] row : ROWS) {
            boolean inFolder = selection == null || row[2].startsWith(args[0].replace("%", ""));
            if (row[0].equals(kind) && inFolder) {
                cursor.addRow(new Object[]{row[1], row[2]});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
