package com.cymelia.video.editing;

import com.cymelia.video.editing.activity.LauncherActivity;
import com.cymelia.video.editing.base.AdConfig;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends TestSupport {

    /** Runs the splash screen until it opens the main screen. */
    private void splash() throws Exception {
        LauncherActivity launcher = launch(LauncherActivity.class);
        waitFor("the main screen", 20000, () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    /** The app-id request, answered with closeAd, vacation and the map's entries. */
    private void splash(int closeAd, int vacation, String map) throws Exception {
        resetAdConfig();
        AdConfig.adsRemoved = false;
        serveConfig("{\"YOUR_APP_ID\": {\"code\": 200, \"closeAd\": " + closeAd + ", \"vacation\": " + vacation
                + ", \"obj\": {" + map + "}}}");
        splash();
    }

    private static void assertConfig(boolean removed, int downloadType, int interstitial, int reward) {
        assertEquals("ads removed", removed, AdConfig.adsRemoved);
        assertEquals("download type", downloadType, AdConfig.downloadType);
        assertEquals("interstitial interval", interstitial, AdConfig.interstitialInterval);
        assertEquals("reward interval", reward, AdConfig.rewardInterval);
    }

    @Test
    public void theServersAnswerSetsTheAdConfig() throws Exception {
        // closeAd decides for the huawei channel; -1 leaves it to the channel's entry
        splash(1, 0, "\"status\": \"1\"");
        assertConfig(true, 0, 10, 8);
        splash(0, 2, "\"status\": \"1\"");
        assertConfig(false, 2, 1, 1);
        splash(-1, 1, "\"status\": \"1\", \"huawei\": \"1.3\"");
        assertConfig(true, 1, 3, 3);
        // status "0" with the channel at 1.3 removes ads and forces the slowest intervals
        splash(0, 2, "\"status\": \"0\", \"huawei\": \"1.3\"");
        assertConfig(true, 0, 10, 8);
        // meizu and baidu override the intervals; a value that is no number is ignored
        splash(0, 1, "\"status\": \"1\", \"meizu\": \"5\", \"baidu\": \"4\"");
        assertConfig(false, 1, 5, 4);
        splash(0, 0, "\"status\": \"1\", \"meizu\": \"x\"");
        assertConfig(false, 0, 10, 8);
        // wandoujia overrides everything before it
        splash(0, 0, "\"status\": \"1\", \"meizu\": \"5\", \"wandoujia\": \"1\"");
        assertConfig(false, 1, 3, 3);
        splash(0, 0, "\"wandoujia\": \"2\"");
        assertConfig(false, 2, 1, 1);
    }

    @Test
    public void withoutANativeSlotThePackageConfigFillsTheSlots() throws Exception {
        AdConfig.adsRemoved = false;
        AdConfig.setNativeSlotId("");
        serveConfig("{\"com.cymelia.video.editing\": {\"code\": 200, \"closeAd\": 0, \"vacation\": 1, \"obj\": "
                + "{\"appName\": \"5001\", \"huawei\": \"887\", \"vivo\": \"945\", \"xiaomi\": \"946\", \"oppo\": \"947\"}}}");
        splash();
        assertEquals("5001", AdConfig.getAppId());
        assertEquals("887", AdConfig.getNativeSlotId());
        assertEquals("945", AdConfig.getInterstitialSlotId());
        assertEquals("946", AdConfig.getRewardSlotId());
        assertEquals("947", AdConfig.getBannerSlotId());
        assertConfig(false, 1, 4, 3);

        // a key the server does not know, and a config without a native slot, remove the ads
        AdConfig.setAppId("1");
        serveConfig("{\"com.cymelia.video.editing\": {\"code\": 200, \"closeAd\": 0, \"obj\": {\"appName\": \"1\"}}}");
        splash();
        assertTrue(AdConfig.adsRemoved);
    }

    @Test
    public void withNoServerItRetriesAndStillOpensTheMainScreen() throws Exception {
        AdConfig.adsRemoved = false;
        splash();
        assertConfig(false, 0, 8, 6);
    }
}
