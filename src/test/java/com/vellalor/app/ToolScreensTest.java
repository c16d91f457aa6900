/*
 * Robolectric tests for the measuring screens. Each test builds an activity with setup() and
 * drives it with touches, sensor readings, permission answers, location fixes or idle time,
 * through Phone's helpers and Robolectric shadows. It then checks what the screen shows:
 * TextViews, content descriptions and, through the reflective field helper, private fields of the
 * custom views. The last test opens seven screens with a banner loaded and checks each named
 * control's rectangle against the window and the banner.
 */
package com.vellalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.basic.adlibrary.ADUtilsTest;
import com.basic.library.basic.BasicApplication;
import com.blankj.utilcode.util.SPStaticUtils;
import com.vellalor.app.activity.CompassActivity;
import com.vellalor.app.activity.DecibelMeterActivity;
import com.vellalor.app.activity.DistanceActivity;
import com.vellalor.app.activity.DistanceGuideActivity;
import com.vellalor.app.activity.HangActivity;
import com.vellalor.app.activity.LevelActivity;
import com.vellalor.app.activity.ProtractorActivity;
import com.vellalor.app.activity.RulerActivity;
import com.vellalor.app.service.BackgroundLocationService;
import com.vellalor.app.util.camera.CameraManager;
import com.vellalor.app.view.LevelView;
import com.vellalor.app.view.ProtractorView;
import com.vellalor.app.view.RulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    /**
     * Reads a field declared on the owner's own runtime class; getDeclaredField does not search
     * superclasses, so an inherited field throws NoSuchFieldException. Primitive fields come back
     * boxed, hence the casts to float or int.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Sends one single-pointer event with down time and event time both set to now;
     * dispatchTouchEvent routes it through the view's touch listeners and onTouchEvent.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void rulerTickSurvivesRecreation() {
        ActivityController<RulerActivity> controller = Robolectric.buildActivity(RulerActivity.class).setup();
        Phone.idle(10);
        RulerView ruler = controller.get().findViewById(R.id.ruler_view);
        // There are 25.4 mm to the inch, so this is pixels per millimetre. At a ydpi of 160, for
        // instance, it is about 6.30, putting the down near y 253 and the move near y 333. Both
        // points sit 1 px off an exact millimetre line, so the expected 53 also checks that a
        // sub-millimetre offset settles on the intended tick.
        float pxPerMm = ruler.getResources().getDisplayMetrics().ydpi / 25.4f;
        touch(ruler, MotionEvent.ACTION_DOWN, 50, 40 * pxPerMm + 1);
        touch(ruler, MotionEvent.ACTION_MOVE, 50, 53 * pxPerMm - 1);
        assertEquals(53, ruler.getCurrentTickValue());
        // recreate() builds a new activity with new views (checked by assertNotEquals), so tick 53
        // and its line at 53 mm, within 0.01 px, must come back through saved state.
        controller.recreate();
        Phone.idle(10);
        RulerView again = controller.get().findViewById(R.id.ruler_view);
        assertNotEquals(ruler, again);
        assertEquals(53, again.getCurrentTickValue());
        assertEquals(53 * pxPerMm, again.getCurrentTickLine(), 0.01f);
    }

    private static Camera camera() throws ReflectiveOperationException {
        return (Camera) field(CameraManager.get(), "camera");
    }

    @Test
    public void protractorMeasuresATouchAndSwitchesTheCamera() throws Exception {
        ProtractorActivity activity = Robolectric.buildActivity(ProtractorActivity.class).setup().get();
        Phone.idle(10);
        ProtractorView protractor = (ProtractorView) ((android.view.ViewGroup) activity.findViewById(R.id.root_view)).getChildAt(1);
        // The first frame is drawn before the user can touch.
        protractor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(protractor.getWidth(),
                protractor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // The arc's centre is taken as the horizontal middle of the view, top pixels above its
        // bottom edge.
        float top = (float) field(protractor, "top");
        float centerX = protractor.getWidth() / 2f;
        float centerY = protractor.getHeight() - top;
        // A point 100 px right of and 100 px above the centre lies 45° up on the right. The
        // expected reading is 135, that is 180 − 45, so the scale counts from the left end.
        touch(protractor, MotionEvent.ACTION_DOWN, centerX + 100, centerY - 100);
        assertEquals(135, (int) field(protractor, "currentTickValue"));

        // Granting the permission first lets the click open the camera without a prompt; the next
        // test covers the denied case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ToggleButton cameraSwitch = activity.findViewById(R.id.camera_switch);
        cameraSwitch.performClick();
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric's fake holder only stores callbacks and reports no surface by itself, so
        // each registered callback is told by hand before preview is checked.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(cameraSwitch.isChecked());
        assertTrue(shadowOf(camera()).isPreviewing());
        // The Camera is kept before switching off because CameraManager's field is null
        // afterwards, and only the kept object can show it was released.
        Camera opened = camera();
        cameraSwitch.performClick();
        assertFalse(cameraSwitch.isChecked());
        assertTrue(shadowOf(opened).isReleased());
        assertNull(camera());
    }

    /**
     * No permission is granted here: the click checks the switch at once, and denying the pending
     * request must set it back to unchecked.
     */
    @Test
    public void protractorSwitchResetsWhenCameraIsDenied() {
        ProtractorActivity activity = Robolectric.buildActivity(ProtractorActivity.class).setup().get();
        ToggleButton cameraSwitch = activity.findViewById(R.id.camera_switch);
        cameraSwitch.performClick();
        assertTrue(cameraSwitch.isChecked());
        Phone.answerPermissionRequest(false);
        assertFalse(cameraSwitch.isChecked());
    }

    @Test
    public void levelBubblesAndAxesFollowTheOrientation() throws Exception {
        Phone.addSensor(Sensor.TYPE_ORIENTATION);
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        Phone.sense(Sensor.TYPE_ORIENTATION, 0f, -15f, 15f);
        assertEquals("X：15.00", ((TextView) activity.findViewById(R.id.tv_x_axis)).getText().toString());
        assertEquals("Y：-15.00", ((TextView) activity.findViewById(R.id.tv_y_axis)).getText().toString());
        LevelView center = activity.findViewById(R.id.level_view_center);
        LevelView horizontal = activity.findViewById(R.id.level_view_horizontal);
        LevelView vertical = activity.findViewById(R.id.level_view_vertical);
        // 240 px backgrounds and 48 px bubbles: centred at 96, moved by 96 * 15 / 30.
        assertEquals(144f, (float) field(center, "bubbleX"), 0.01f);
        assertEquals(48f, (float) field(center, "bubbleY"), 0.01f);
        assertEquals(144f, (float) field(horizontal, "bubbleX"), 0.01f);
        assertEquals(6f, (float) field(horizontal, "bubbleY"), 0.01f);
        assertEquals(6f, (float) field(vertical, "bubbleX"), 0.01f);
        assertEquals(48f, (float) field(vertical, "bubbleY"), 0.01f);
        // At 45° the same rule would give 96 + 144 = 240 and 96 − 144 = −48. The expected values
        // are 192 (240 − 48) and 0, the far and near edges, so the bubble is held inside its
        // background.
        Phone.sense(Sensor.TYPE_ORIENTATION, 0f, 45f, -45f);
        assertEquals(0f, (float) field(center, "bubbleX"), 0.01f);
        assertEquals(192f, (float) field(center, "bubbleY"), 0.01f);
    }

    @Test
    public void hangViewRedrawsFromTheOrientation() {
        Phone.addSensor(Sensor.TYPE_ORIENTATION);
        HangActivity activity = Robolectric.buildActivity(HangActivity.class).setup().get();
        // Pitch −88 lies 2° off vertical and the roll 2.5 is the horizontal tilt, so the
        // description reports 2.5° and 2.0°, one decimal each.
        Phone.sense(Sensor.TYPE_ORIENTATION, 0f, -88f, 2.5f);
        assertEquals("水平偏差 2.5°，垂直偏差 2.0°", activity.findViewById(R.id.hang_view).getContentDescription());
    }

    @Test
    public void compassTurnsAndShowsPressureAndLocation() {
        Phone.addSensor(Sensor.TYPE_ORIENTATION);
        Phone.addSensor(Sensor.TYPE_PRESSURE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Azimuth 92 is shown as east (东) and 92°; the pressure 1002.46 is expected rounded to one
        // decimal with hPa.
        Phone.sense(Sensor.TYPE_ORIENTATION, 92f, 0f, 0f);
        assertEquals("东 92°", activity.findViewById(R.id.compass_view).getContentDescription());
        Phone.sense(Sensor.TYPE_PRESSURE, 1002.46f);
        assertEquals("1002.5hPa", ((TextView) activity.findViewById(R.id.tv_pressure)).getText().toString());

        Robolectric.buildService(BackgroundLocationService.class).create();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(114.25);
        fix.setAltitude(36);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        Phone.idle(10);
        assertEquals("22.5", ((TextView) activity.findViewById(R.id.tv_latitude)).getText().toString());
        assertEquals("114.25", ((TextView) activity.findViewById(R.id.tv_longitude)).getText().toString());
        assertEquals("36.0m", ((TextView) activity.findViewById(R.id.tv_altitude)).getText().toString());
    }

    /**
     * Bounds are in window coordinates, so they compare directly with the decor-sized rectangle at
     * 0,0.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Native graphics mode measures text and drawables with the real Android graphics code, which
     * the positions checked below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void controlsAndReadoutsStayClearOfALoadedBanner() {
        BasicApplication.getInstance().setAgreedPrivacyPolicy(true);
        ADUtilsTest.control("0,1,2", "11");
        SPStaticUtils.put("height", 170);
        Object[][] screens = {
                {CompassActivity.class, new int[]{R.id.tv_latitude, R.id.tv_longitude, R.id.tv_altitude, R.id.tv_pressure}},
                {DistanceActivity.class, new int[]{R.id.distance_object_bg, R.id.distance_confirm}},
                {DistanceGuideActivity.class, new int[]{R.id.distance_object_bg, R.id.distance_guide_confirm}},
                {DecibelMeterActivity.class, new int[]{R.id.line_chart, R.id.btn_refresh, R.id.btn_result, R.id.btn_about}},
                {LevelActivity.class, new int[]{R.id.level_view_vertical, R.id.tv_y_axis}},
                {ProtractorActivity.class, new int[]{R.id.camera_switch}},
                {HangActivity.class, new int[]{R.id.hang_view}}};
        // Each screen is opened and idled in turn; the single child expected in ad_container is
        // the loaded banner, so positions are checked only with it in place.
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0]).setup().get();
            Phone.idle(300);
            ViewGroup banner = activity.findViewById(R.id.ad_container);
            assertEquals(1, banner.getChildCount());
            View window = activity.getWindow().getDecorView();
            Rect visible = new Rect(0, 0, window.getWidth(), window.getHeight());
            // Each control must lie wholly inside the window and not overlap the banner.
            // Rect.intersects needs a strict overlap, so an edge touching the banner's still
            // passes.
            for (int id : (int[]) screen[1]) {
                Rect control = onScreen(activity.findViewById(id));
                String name = activity.getResources().getResourceEntryName(id);
                assertTrue(name + " " + control + " off " + visible, visible.contains(control));
                assertFalse(name + " " + control + " under " + onScreen(banner), Rect.intersects(control, onScreen(banner)));
            }
        }
    }
}
