/*
 * Static helpers the tests use to act as the phone: they advance main-looper time, register and
 * fire sensors through Robolectric's SensorManager shadow, and answer a permission request the app
 * started. addSensor must come before a screen looks the sensor up and before sense, which sends
 * events to the default sensor of that type. answerPermissionRequest is called after a screen has
 * started the request.
 */
package com.vellalor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.basic.library.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * What a user and a phone do to the app under Robolectric: sensors, permission answers, waiting.
 */
public final class Phone {
    private Phone() {
    }

    public static void idle(long millis) {
        // Runs the main-looper tasks due within the span and moves the looper clock forward by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Adds the sensor before a screen asks for it. */
    public static void addSensor(int type) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).addSensor(ShadowSensor.newInstance(type));
    }

    public static void sense(int type, float... values) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Null if addSensor was not called for this type.
        Sensor sensor = manager.getDefaultSensor(type);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setTimestamp(System.nanoTime()).build());
    }

    /**
     * Answers the permission request that a screen started: confirms the app's explanation
     * dialog, then grants or denies in the system's request. Returns the explanation's text.
     */
    public static String answerPermissionRequest(boolean grant) {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips started activities until one whose class is in the com.blankj package; every
        // skipped intent is used up.
        while (request != null && !request.getComponent().getClassName().startsWith("com.blankj")) {
            request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) classOf(request.getComponent().getClassName());
        // Built from the request intent so it runs with the extras the app gave it.
        Activity transparent = Robolectric.buildActivity(type, request).setup().get();
        // Gives the screen 10 ms of looper time before its latest dialog is read.
        idle(10);
        // Both views come from the library's R; either may be absent, and confirm is pressed only
        // when it is present.
        TextView explanation = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm);
        if (confirm != null) {
            confirm.performClick();
        }
        // This is the request the shadow recorded last; the results below are built to the same
        // length.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(transparent).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granted in the application too, so later permission checks see it; a denial changes
            // nothing there.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // Delivered straight to the screen, as the system would after the user answered.
        transparent.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle(10);
        return explanation == null ? null : explanation.getText().toString();
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
