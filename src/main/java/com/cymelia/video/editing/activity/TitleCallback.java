package com.cymelia.video.editing.activity;

import android.webkit.ValueCallback;

/**
 * Shared no-op callback passed with the textModify script, discarding its string result.
 */
final class TitleCallback implements ValueCallback<String> {

    public static final TitleCallback INSTANCE = new TitleCallback();

    @Override
    public final void onReceiveValue(String it) {
    }

}
