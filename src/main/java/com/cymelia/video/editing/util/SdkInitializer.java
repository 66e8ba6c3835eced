package com.cymelia.video.editing.util;

import com.cymelia.video.editing.App;
import com.cymelia.video.editing.R;

import rxhttp.RxHttp;

/**
 * Sets up what the app's libraries need at start: the base URL of the ad-config server.
 */
public class SdkInitializer {

    public static void init(App app) {
        RxHttp.setBaseUrl(app.getString(R.string.api_base_url));
    }
}
