/*
 * Checks where the main screen's buttons lead. The home pick button goes through the ad prompt to
 * the picker and then the crop screen. Each tool button goes to the picker with its own request
 * code and then to its tool, and the settings rows go to feedback and the two policy pages. The
 * picker's answer is fed back by hand with receiveResult, using result code 1000 and the picked
 * list under "PickerMediaOptions", so the picker itself never runs.
 */
package com.cymelia.video.editing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import com.cymelia.video.editing.activity.FeedbackActivity;
import com.cymelia.video.editing.activity.PickerMediaActivity;
import com.cymelia.video.editing.activity.PrivacyActivity;
import com.cymelia.video.editing.activity.function.CcActivity;
import com.cymelia.video.editing.activity.function.CutActivity;
import com.cymelia.video.editing.activity.function.JoinerActivity;
import com.cymelia.video.editing.activity.function.MirrorActivity;
import com.cymelia.video.editing.activity.function.RotateActivity;
import com.cymelia.video.editing.activity.function.SlowFastActivity;
import com.cymelia.video.editing.activity.function.ToGifActivity;
import com.cymelia.video.editing.entity.MediaModel;
import com.cymelia.video.editing.entity.PickerMediaParameter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RoutingTest extends TestSupport {

    /**
     * Set by each test before tab or pick is used.
     */
    private MainActivity main;

    private void tab(int id) {
        // Idles after the click so that the page switch takes effect before the next view lookup.
        main.<RadioButton>findViewById(id).performClick();
        idle(10);
    }

    /** Clicks the button, checks that the picker opens with the request code, and answers with the paths. */
    private Intent pick(int button, int requestCode, String... paths) {
        main.findViewById(button).performClick();
        idle(10);
        // The picker is started for a result, so its request is read from the activity, not from
        // the application's started list.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PickerMediaActivity.class.getName(), request.getComponent().getClassName());
        PickerMediaParameter parameter = request.getParcelableExtra("PickerMediaOptions");
        // Every tool button must request type 2, and each carries its own request code.
        assertEquals(2, parameter.getType());
        assertEquals(requestCode, parameter.getRequestCode());
        ArrayList<MediaModel> picked = new ArrayList<>();
        for (String path : paths) {
            // The second constructor argument is the path the tool receives, as the crop case
            // shows with "/v/a.mp4". Passing the path twice keeps both arguments equal.
            picked.add(new MediaModel(path, path));
        }
        shadowOf(main).receiveResult(request, 1000, new Intent().putExtra("PickerMediaOptions", picked));
        idle(10);
        // The tool that the result opens is the next activity started on the application.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, String path, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("videoPath"));
    }

    @Test
    public void homeOpensThePickerWhenTheAdFlowClosesAndThePickedVideoInCrop() {
        adsOn();
        main = launch(MainActivity.class);
        main.findViewById(R.id.homePick).performClick();
        idle(10);
        // With ads on, the pick button first shows the ad prompt. The picker request appears only
        // after the positive button, once the ad flow closes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, 1000, new Intent().putExtra("PickerMediaOptions",
                new ArrayList<>(Arrays.asList(new MediaModel("a.mp4", "/v/a.mp4")))));
        idle(10);
        assertOpens(CcActivity.class, "/v/a.mp4", shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void eachToolOpensThePickerWithItsCodeAndThePickOpensTheTool() {
        main = launch(MainActivity.class);
        tab(R.id.tab2);
        // Request codes 1 to 6 belong to the tools in this order. The joiner takes two paths and
        // receives them as the "videoPaths" list instead of a single "videoPath".
        assertOpens(ToGifActivity.class, "/v/1.mp4", pick(R.id.toolToGif, 1, "/v/1.mp4"));
        assertOpens(MirrorActivity.class, "/v/2.mp4", pick(R.id.toolMirror, 2, "/v/2.mp4"));
        Intent joiner = pick(R.id.toolJoiner, 3, "/v/3a.mp4", "/v/3b.mp4");
        assertEquals(JoinerActivity.class.getName(), joiner.getComponent().getClassName());
        assertEquals(Arrays.asList("/v/3a.mp4", "/v/3b.mp4"), joiner.getStringArrayListExtra("videoPaths"));
        assertOpens(SlowFastActivity.class, "/v/4.mp4", pick(R.id.toolSlowFast, 4, "/v/4.mp4"));
        assertOpens(CutActivity.class, "/v/5.mp4", pick(R.id.toolCut, 5, "/v/5.mp4"));
        assertOpens(RotateActivity.class, "/v/6.mp4", pick(R.id.toolRotate, 6, "/v/6.mp4"));
    }

    @Test
    public void settingsOpenFeedbackAndThePolicyPages() {
        main = launch(MainActivity.class);
        tab(R.id.tab4);
        main.findViewById(R.id.settingFeedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.settingPrivacy).performClick();
        Intent privacy = shadowOf(app()).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy page opens with type 0 and the agreement with type 1. The default of -1
        // makes a missing extra fail the check.
        assertEquals(0, privacy.getIntExtra("type", -1));
        main.findViewById(R.id.settingAgreement).performClick();
        assertEquals(1, shadowOf(app()).getNextStartedActivity().getIntExtra("type", -1));
    }
}
