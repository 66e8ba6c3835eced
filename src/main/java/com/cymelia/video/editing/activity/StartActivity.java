/*
 * Entry screen that routes to LauncherActivity, first showing the privacy dialog when
 * PrivacyDialog.showPrivacy reports it was shown. Accepting opens LauncherActivity, declining only
 * closes this screen. When no dialog is shown, LauncherActivity opens at once.
 */
package com.cymelia.video.editing.activity;

import android.content.Intent;

import com.cymelia.video.editing.R;
import com.cymelia.video.editing.common.BaseActivity;
import com.cymelia.video.editing.view.PrivacyDialog;

public class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        // A false result means no dialog is shown, so the fallback below starts the launcher
        // directly.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegativeClick() {
                finish();
            }

            @Override
            public void onPositiveClick() {
                startActivity(new Intent(StartActivity.this, LauncherActivity.class));
                finish();
            }
        })) {
            startActivity(new Intent(StartActivity.this, LauncherActivity.class));
            finish();
        }
    }

}
