package com.cymelia.video.editing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cymelia.video.editing.base.AdConfig;
import com.cymelia.video.editing.base.AdSdkHelper;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: screens that are torn down after each test (so that no page stays
 * subscribed to the ad events), a clean ad config, the looper, and the ad-config stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private HttpServer server;
    private File configData;

    @Before
    public void resetAdConfig() {
        AdConfig.adsEnabled = true;
        AdConfig.adsRemoved = true;
        AdConfig.downloadType = 0;
        AdConfig.interstitialCount = 0;
        AdConfig.rewardCount = 0;
        AdConfig.interstitialInterval = 8;
        AdConfig.rewardInterval = 6;
        AdConfig.setAppId("YOUR_APP_ID");
        AdConfig.setNativeSlotId("YOUR_NATIVE_SLOT_ID");
    }

    /** Ads on, with the ad SDK started as the splash screen starts it. */
    protected static void adsOn() {
        AdConfig.adsRemoved = false;
        AdSdkHelper.init(new TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String message) {
            }
        });
        idle(10);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        if (server != null) {
            server.stop(0);
        }
    }

    protected App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        controllers.add(controller);
        T activity = controller.setup().get();
        idle(10);
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app(), screen));
    }

    /** Starts the activity that the app asked for last. */
    protected Activity launchNext() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a TextView under the view shows the text. */
    protected static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, letting background work go on, until the condition holds. */
    protected static void waitFor(String what, long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(50);
        }
    }

    /** The ad-config stand-in, serving json (a map of keys to answers) at the app's base URL. */
    protected void serveConfig(String json) throws Exception {
        if (server == null) {
            configData = File.createTempFile("ad-config", ".json");
            configData.deleteOnExit();
            server = ConfigServer.start(app().getString(R.string.api_base_url), configData);
        }
        Files.writeString(configData.toPath(), json);
    }
}
