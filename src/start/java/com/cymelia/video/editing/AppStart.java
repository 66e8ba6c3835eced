/*
 * Runs the app's launch flow under Robolectric as a JUnit method. It first starts the HTTP server
 * that ConfigServer.start sets up for the api_base_url, with stubs/ad-config.json. Then it loops:
 * it builds the activity that the current intent names, lets the main looper run, saves a PNG of
 * that screen, taps the positive button of any open AlertDialog, and waits for the next started
 * activity. The run succeeds when it reaches MainActivity. It fails if no next activity starts
 * within the wait.
 */
package com.cymelia.video.editing;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric as Android would, App and then the
 * manifest's launcher activity, with the ad-config stand-in serving on this machine, and follows it
 * to the main screen. Prints each screen it reaches and writes a PNG of it to target/screens. Not a
 * test: the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    /**
     * The runner needs a Test method, so it runs this one.
     */
    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // The server is stopped in the finally block, so it is also stopped when a step throws.
        HttpServer server = ConfigServer.start(app.getString(R.string.api_base_url), new File("stubs/ad-config.json"));
        try {
            // The launcher intent comes from the manifest. If it is null, the loop never runs and
            // the error at the end is thrown.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                // asSubclass throws if the named class is not an Activity.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() takes the activity through create, start, postCreate and resume, and
                // makes it visible.
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                // Gives the new screen half a second to start work and draw before it is captured.
                idle(500);
                screen(activity);
                // The run ends here. MainActivity is captured but never driven further.
                if (activity instanceof MainActivity) {
                    return;
                }
                // The check covers only the latest dialog, and only when it is an androidx
                // AlertDialog that is still open.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    System.out.println("  the user agrees to the privacy dialog");
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                // The loop waits up to 300 rounds of 100 ms, which is 30 s of looper time and
                // about 15 s of real sleep, for the screen to start its successor.
                intent = null;
                for (int i = 0; i < 300 && intent == null; i++) {
                    idle(100);
                    // getNextStartedActivity returns the next intent that was started and removes
                    // it from the queue, or null if none was started.
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
            // This line is reached only when a screen started nothing within the wait.
            throw new AssertionError("the app stopped before the main screen");
        } finally {
            server.stop(0);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        // The real sleep gives other threads time to run. idleFor then moves the main looper's
        // clock forward by the full span and runs the tasks that have come due.
        Thread.sleep(millis / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void screen(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view. Under xhdpi, 360 dp by 720 dp is about 720
        // px by 1440 px. A width or height of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file name is the activity's simple name, so a screen reached twice overwrites its
        // earlier PNG.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name + " -> " + file);
    }
}
