package com.cymelia.video.editing.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names and removes the files that the tools write.
 */
public class FileNames {

    /**
     * A new name for an output file, from the current time to the millisecond.
     */
    public static String createName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * The extension of the path's file name, dot included, e.g. ".mov"; ".mp4" if the name has none.
     */
    public static String extension(String path) {
        String name = new File(path).getName();
        return name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".mp4";
    }

    /**
     * The path with each character that a file name may not hold replaced by '_'.
     */
    public static String sanitize(String path) {
        return path.replaceAll("[\\\\:*?\"<>|\\s]", "_");
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
