/*
 * Checks the first-start consent dialog. Agreeing leads through the splash screen to the main
 * screen, and declining closes without starting anything. Once the user has agreed, a later start
 * skips the dialog and goes straight to the splash screen.
 */
package com.cymelia.video.editing;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cymelia.video.editing.activity.LauncherActivity;
import com.cymelia.video.editing.activity.StartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends TestSupport {

    /**
     * Clicks a button of the newest dialog, which must be showing, and idles so that the button's
     * handler runs.
     */
    private void click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle(10);
    }

    @Test
    public void firstStartAgreedEndsOnTheMainScreen() throws Exception {
        // The config answer is served before the screen starts, so the splash screen finds it.
        serveAdsOn();
        StartActivity start = launch(StartActivity.class);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
        LauncherActivity launcher = (LauncherActivity) launchNext();
        // The splash screen waits on a network answer, so this wait runs in real time for up to 20
        // seconds.
        waitFor("the main screen", 20000, () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertTrue(launchNext() instanceof MainActivity);
        assertTrue(launcher.isFinishing());
    }

    /**
     * Serves an answer for the default app id with closeAd 0 and status "1", which keeps ads on.
     */
    private void serveAdsOn() throws Exception {
        serveConfig("{\"YOUR_APP_ID\": {\"code\": 200, \"closeAd\": 0, \"vacation\": 1, \"obj\": {\"status\": \"1\"}}}");
    }

    @Test
    public void declineClosesAndALaterStartSkipsTheDialog() {
        StartActivity start = launch(StartActivity.class);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(start.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());

        launch(StartActivity.class);
        click(DialogInterface.BUTTON_POSITIVE);
        // Drops the splash intent from the agreed start, so the last check sees only the intent
        // from the later start.
        shadowOf(app()).clearNextStartedActivities();
        // Comparing the count of shown dialogs before and after the later start shows that it
        // opens none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        StartActivity later = launch(StartActivity.class);
        assertFalse(ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(later.isFinishing());
        assertTrue(shadowOf(app()).getNextStartedActivity().getComponent().getClassName().endsWith("LauncherActivity"));
    }
}
