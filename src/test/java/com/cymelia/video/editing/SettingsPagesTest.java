/*
 * Checks that the policy page loads the asset chosen by its "type" extra and, once the page has
 * finished, runs the script that fills in the app name. It also checks that submitting feedback
 * shows a toast and closes the screen.
 */
package com.cymelia.video.editing;

import android.content.Intent;
import android.webkit.WebView;

import com.cymelia.video.editing.activity.FeedbackActivity;
import com.cymelia.video.editing.activity.PrivacyActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsPagesTest extends TestSupport {

    @Test
    public void thePolicyPagesLoadTheirAssetAndFillInTheNames() throws Exception {
        for (int type = 0; type < 2; type++) {
            PrivacyActivity page = launch(PrivacyActivity.class, new Intent(app(), PrivacyActivity.class).putExtra("type", type));
            WebView web = page.findViewById(R.id.webView);
            ShadowWebView shadow = shadowOf(web);
            String asset = type == 0 ? "privacy_policy.html" : "user_agreement.html";
            assertEquals("file:///android_asset/" + asset, shadow.getLastLoadedUrl());
            // Reads the asset directly to make sure it defines the functions the page calls, since
            // the WebView shadow runs no script.
            try (InputStream in = app().getAssets().open(asset)) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html.contains("function setCompany(") && html.contains("function textModify("));
            }
            // The shadow never finishes a load by itself, so the test calls the client's
            // onPageFinished. The last script evaluated must pass the app_name string.
            shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
            assertEquals("textModify('" + app().getString(R.string.app_name) + "')", shadow.getLastEvaluatedJavascript());
        }
    }

    @Test
    public void feedbackSubmitThanksAndCloses() {
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        // Submitting with nothing typed must still succeed.
        feedback.findViewById(R.id.submitButton).performClick();
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
