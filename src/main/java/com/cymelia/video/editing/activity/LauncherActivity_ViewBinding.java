/*
 * ButterKnife binding for LauncherActivity. The constructor assigns the required splash_container
 * FrameLayout to mSplashContainer, and unbind clears that field and the stored activity reference.
 */
package com.cymelia.video.editing.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymelia.video.editing.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  public LauncherActivity_ViewBinding(LauncherActivity activity, View view) {
    target = activity;
    activity.mSplashContainer = Utils.findRequiredViewAsType(view, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    target.mSplashContainer = null;
    target = null;
  }
}
