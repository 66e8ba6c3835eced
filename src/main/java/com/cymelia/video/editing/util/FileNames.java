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
     * The path with each character that a file name may not hold replaced by '_'.
     */
    public static String sanitize(String path) {
        return path.replaceAll("[\\\\:*?\"<>|\\s]", "_");
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
