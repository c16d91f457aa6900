/*
 * Tests the distance screen by storing a height, feeding orientation readings and pressing
 * confirm, then reading the result intent it starts. setUp registers an orientation sensor and
 * grants the camera before each test, since the screen is built afterwards. open stores the
 * height, builds the screen, presses confirm once and fires surfaceCreated by hand, because
 * Robolectric makes no real surface. confirmAt then sends one pitch and presses confirm, so each
 * press records the pitch just sent. nextResult drains the app's started-activity queue, dropping
 * other screens, and returns null when no result was started.
 */
package com.vellalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.vellalor.app.activity.DistanceActivity;
import com.vellalor.app.activity.DistanceGuideActivity;
import com.vellalor.app.activity.DistanceResultActivity;
import com.vellalor.app.view.HeightDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DistanceTest {

    @Before
    public void setUp() {
        Phone.addSensor(Sensor.TYPE_ORIENTATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Opens the screen with a stored height and aims the camera, as the first confirm asks. */
    private DistanceActivity open(int height) {
        SPStaticUtils.put("height", height);
        DistanceActivity activity = Robolectric.buildActivity(DistanceActivity.class).setup().get();
        activity.findViewById(R.id.distance_confirm).performClick();
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    private static void confirmAt(DistanceActivity activity, float pitch) {
        // Orientation values are azimuth, pitch and roll, so only the second carries the angle.
        Phone.sense(Sensor.TYPE_ORIENTATION, 0f, pitch, 0f);
        activity.findViewById(R.id.distance_confirm).performClick();
    }

    private static Intent nextResult() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !DistanceResultActivity.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void landingObjectTakesTwoAnglesAndOpensTheResult() {
        DistanceActivity activity = open(170);
        // A pitch of -40 here and one of 40 in the later tests both give a down angle of 40.00;
        // -120 is 30° above level, which the comment below uses.
        confirmAt(activity, -40f);
        confirmAt(activity, -120f);
        Intent result = nextResult();
        // Eye height 136 cm: 136 tan 40° = 114.1 cm away; the top is 136 + 114.1 tan 30° = 201.9 cm high.
        assertEquals("170", result.getStringExtra("height"));
        // Centimetres become metres to two places: 114.1 gives 1.14, and 201.9 gives 2.02.
        assertEquals("1.14", result.getStringExtra("objectDistance"));
        assertEquals("2.02", result.getStringExtra("objectHeight"));
        assertEquals("40.00", result.getStringExtra("lookDownAngle"));
        assertEquals("120.00", result.getStringExtra("lookUpAngle"));

        // The result screen built from that intent shows the same strings unchanged.
        DistanceResultActivity screen = Robolectric.buildActivity(DistanceResultActivity.class, result).setup().get();
        assertEquals("2.02", ((TextView) screen.findViewById(R.id.tv_object_height)).getText().toString());
        assertEquals("1.14", ((TextView) screen.findViewById(R.id.tv_object_distance)).getText().toString());
    }

    @Test
    public void raisedObjectTakesThreeAngles() {
        DistanceActivity activity = open(170);
        // Switching to the raised object adds a third angle, taken in the order ground, bottom,
        // top.
        activity.findViewById(R.id.distance_object_bg).performClick();
        confirmAt(activity, 40f);
        confirmAt(activity, 60f);
        // Two angles are not enough in this mode, so nothing has started yet.
        assertNull(nextResult());
        confirmAt(activity, 120f);
        Intent result = nextResult();
        // Bottom at 136 - 114.1 / tan 60° = 70.1 cm, top at 201.9 cm.
        assertEquals("1.14", result.getStringExtra("objectDistance"));
        // 201.9 - 70.1 = 131.8 cm, shown as 1.32.
        assertEquals("1.32", result.getStringExtra("objectHeight"));
    }

    @Test
    public void aTopLowerThanTheBottomOrAGroundAbove90IsRefused() {
        DistanceActivity activity = open(170);
        // 95 is refused as the ground angle and 40 is taken; then 30 and 40 are refused as tops
        // because neither is above 40, and 50 is taken.
        confirmAt(activity, 95f);
        confirmAt(activity, 40f);
        confirmAt(activity, 30f);
        confirmAt(activity, 40f);
        assertNull(nextResult());
        confirmAt(activity, 50f);
        // The result keeps the accepted ground angle of 40, not the refused 95.
        assertEquals("40.00", nextResult().getStringExtra("lookDownAngle"));
    }

    @Test
    public void aHeightUnder80AsksForTheHeightAgain() {
        // A stored height under 80 opens the height dialog as the screen starts.
        SPStaticUtils.put("height", 50);
        DistanceActivity activity = Robolectric.buildActivity(DistanceActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HeightDialog);
        assertTrue(dialog.isShowing());
        ((NumberPicker) dialog.findViewById(R.id.np_height)).setValue(182);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        // The label and the stored value both take the picked 182.
        assertEquals("身高182", ((TextView) activity.findViewById(R.id.tv_distance_height)).getText().toString());
        assertEquals(182, SPStaticUtils.getInt("height"));
    }

    @Test
    public void aTypedHeightOutsideThePickerStopsAtItsEnd() {
        SPStaticUtils.put("height", 50);
        Robolectric.buildActivity(DistanceActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.np_height);
        // The picker's text field has no public id, so it is found by its framework resource name.
        EditText input = picker.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        input.requestFocus();
        // The typed 50 is still in the focused field when confirm is pressed, and the stored
        // height comes out as 80, the picker's low end.
        input.setText("50");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(80, SPStaticUtils.getInt("height"));
    }

    @Test
    public void guideSwitchesBetweenTheTwoKindsOfObject() {
        DistanceActivity activity = open(170);
        activity.findViewById(R.id.distance_about).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(DistanceGuideActivity.class.getName(), guide.getComponent().getClassName());
        DistanceGuideActivity screen = Robolectric.buildActivity(DistanceGuideActivity.class, guide).setup().get();
        // Tapping the object switch in the guide shows the raised-object drawing and hides the
        // landing one, which keeps its space as INVISIBLE.
        screen.findViewById(R.id.distance_object_bg).performClick();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.distance_non_landing_object).getVisibility());
        assertEquals(android.view.View.INVISIBLE, screen.findViewById(R.id.distance_landing_object).getVisibility());
    }
}
