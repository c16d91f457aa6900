/*
 * Runs the decibel meter screen under Robolectric with MediaRecorder shadowed, so each microphone
 * reading returns the level last put in the static amplitude field. Each test sets that level and
 * grants the record permission before building the activity, clicks the root view, then polls with
 * waitFor. The polling is needed because readings come from a background thread and reach the
 * views only when the main looper runs.
 */
package com.vellalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.vellalor.app.activity.DecibelMeterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DecibelMeterTest.LoudRecorder.class)
public class DecibelMeterTest {

    /** The microphone: Robolectric's recorder gives no amplitude, this one gives the set level. */
    @Implements(MediaRecorder.class)
    public static class LoudRecorder extends ShadowMediaRecorder {
        /**
         * Static because Robolectric creates the shadow and the test has no handle on it; volatile
         * so a level set by the test thread is seen by the reading thread.
         */
        static volatile int amplitude;

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }
    }

    private static String text(DecibelMeterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The recorder is read every 200 ms on a background thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 20 ms sleep plus 20 ms of looper time, about 6 s in all; the sleep
        // lets the reading thread run and idle runs the main-thread work queued meanwhile.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            Phone.idle(20);
        }
        // Checked once more so a timeout fails the test instead of falling through.
        assertTrue(condition.getAsBoolean());
    }

    private static float value(DecibelMeterActivity activity, int id) {
        return Float.parseFloat(text(activity, id));
    }

    @Test
    public void amplitudesMoveTheValuesAndTheChartAndRefreshResetsThem() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LoudRecorder.amplitude = 1000;
        DecibelMeterActivity activity = Robolectric.buildActivity(DecibelMeterActivity.class).setup().get();
        activity.findViewById(R.id.root_view).performClick();
        // 1000 is 60 dB; the shown value climbs towards it by a fifth of the gap each reading.
        waitFor(() -> value(activity, R.id.tv_current_value) > 50);
        // From 0, the first reading moves a fifth of the way to 60: 60 / 5 = 12, which stays the
        // minimum while the level only rises.
        float min = value(activity, R.id.tv_min_value);
        float max = value(activity, R.id.tv_max_value);
        assertEquals(12.0f, min, 0.01f);
        assertEquals(value(activity, R.id.tv_current_value), max, 0.01f);
        assertEquals((min + max) / 2, value(activity, R.id.tv_average_value), 0.06f);
        LineChart chart = activity.findViewById(R.id.line_chart);
        // Passing 50 takes nine readings (12, 21.6, 29.3, 35.4, 40.3, 44.3, 47.4, 49.9, 51.9), so
        // the chart has more than three points.
        assertTrue(chart.getData().getDataSetByIndex(0).getEntryCount() > 3);

        LoudRecorder.amplitude = 10;
        waitFor(() -> value(activity, R.id.tv_current_value) < 40);
        assertTrue(value(activity, R.id.tv_max_value) >= max);
        assertTrue(value(activity, R.id.tv_min_value) < 40);

        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(text(activity, R.id.tv_min_value), text(activity, R.id.tv_current_value));
        // Before refresh the maximum was above 50, so a maximum under 40 proves it was reset, and
        // one above 0 needs a reading taken since.
        waitFor(() -> value(activity, R.id.tv_max_value) < 40 && value(activity, R.id.tv_max_value) > 0);
        activity.finish();
    }

    @Test
    public void aboutAndResultDialogsShowTheirText() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LoudRecorder.amplitude = 1000;
        DecibelMeterActivity activity = Robolectric.buildActivity(DecibelMeterActivity.class).setup().get();
        activity.findViewById(R.id.btn_about).performClick();
        String about = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(about.contains("100~120dB：难以忍受"));
        activity.findViewById(R.id.root_view).performClick();
        waitFor(() -> value(activity, R.id.tv_current_value) > 41);
        activity.findViewById(R.id.btn_result).performClick();
        String result = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        // The (?s) flag lets . cross line breaks, so the whole text becomes just the digits before
        // dB.
        int db = Integer.parseInt(result.replaceAll("(?s)当前分贝值：(\\d+)dB.*", "$1"));
        // The value is still climbing toward 60 and may round into either band, so the expected
        // band follows the parsed number.
        assertTrue(result, db >= 40 && db < 60 ? result.contains("40~60dB") : result.contains("60~70dB"));
        activity.finish();
    }
}
