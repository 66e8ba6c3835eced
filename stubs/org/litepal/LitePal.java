/*
 * Stand-in for LitePal (not served): the app only initialises it, and no table is used. See
 * README.md.
 */
package org.litepal;

import android.content.Context;

public final class LitePal {

    private static Context context;

    private LitePal() {
    }

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }
}
