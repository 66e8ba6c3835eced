/*
 * Checks how the ad manager paces reward and interstitial ads on a feedback screen, by counting
 * the close events it posts on the default EventBus. The test registers itself before each test
 * and unregisters after it, so the two counters only see events from the current test. Each test
 * turns ads on, sets an interval and drives the manager through a run of calls.
 */
package com.cymelia.video.editing;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cymelia.video.editing.activity.FeedbackActivity;
import com.cymelia.video.editing.base.AdCloseEvent;
import com.cymelia.video.editing.base.AdConfig;
import com.cymelia.video.editing.base.AdDialogCloseEvent;
import com.cymelia.video.editing.base.AdManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class AdManagerTest extends TestSupport {

    /**
     * Counts the AdCloseEvents posted while this instance is registered. JUnit makes a new
     * instance for each test, so the count starts at zero.
     */
    private int closes;
    private int dialogCloses;

    @Subscribe
    public void onAdClose(AdCloseEvent event) {
        closes++;
    }

    @Subscribe
    public void onAdDialogClose(AdDialogCloseEvent event) {
        dialogCloses++;
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theRewardAdIsAskedForOnceInIntervalPlusOneCalls() {
        adsOn();
        // With an interval of 1, the three calls go request, immediate close, request. Only the
        // middle call posts a dialog close, and rewardCount ends at 1.
        AdConfig.rewardInterval = 1;
        AdManager ads = AdManager.getInstance().setActivity(launch(FeedbackActivity.class));
        for (int call = 0; call < 3; call++) {
            ads.tryShowRewardAd();
            idle(10);
        }
        assertEquals("only the call between two requests closes at once", 1, dialogCloses);
        assertEquals(1, AdConfig.rewardCount);
        // Once ads are removed, a call closes the dialog flow at once, whatever the count.
        AdConfig.adsRemoved = true;
        ads.tryShowRewardAd();
        assertEquals(2, dialogCloses);
    }

    @Test
    public void thePromptComesOnceInIntervalPlusOneAndAnAdThatIsNotThereStillCloses() {
        adsOn();
        AdConfig.interstitialInterval = 2;
        AdManager ads = AdManager.getInstance().setActivity(launch(FeedbackActivity.class));
        ads.promptInterstitialAd();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button asks for an interstitial that cannot be loaded here. The failed
        // request must still post one close, or a caller waiting on the close would hang.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("the failed ad request closes the ad flow", 1, closes);

        // With interval 2, the next two calls skip the prompt and close straight away, so the
        // latest dialog is still the first prompt. The call after them shows a new prompt and
        // posts no close.
        ads.promptInterstitialAd();
        ads.promptInterstitialAd();
        assertEquals(3, closes);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        ads.promptInterstitialAd();
        assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, closes);
    }
}
