/*
 * Reads the screen's pixel size and its density from the context's display metrics. It also turns
 * pixels into dp by dividing by the density.
 */
package com.cymelia.video.editing.base;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in px and dp.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        // At density 2.0, a width of 720 px gives 360 dp.
        return px2dp(context, getScreenWidth(context));
    }

    public static float px2dp(Context context, float px) {
        // The result is a float, so it isn't rounded.
        return px / metrics(context).density;
    }
}
