/*
 * Shared no-op callback that discards the string result of a WebView JavaScript evaluation.
 */
package com.cymelia.video.editing.activity;

import android.webkit.ValueCallback;

final class CompanyCallback implements ValueCallback<String> {

    public static final CompanyCallback INSTANCE = new CompanyCallback();

    @Override
    public final void onReceiveValue(String it) {
    }

}
