package com.cymelia.video.editing.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.b.a;

import com.cymelia.video.editing.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  public LauncherActivity_ViewBinding(LauncherActivity activity, View view) {
    // Assigns the field directly, so mSplashContainer must not become private.
    activity.mSplashContainer = a.c(view, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }
}
