/*
 * Starts the server before the class runs, builds SplashActivity, and waits up to 100 rounds of 50
 * ms sleep plus 50 ms of looper time, about 5 s, for a sticky ADControlEvent on the default
 * EventBus. It prints and saves the splash and taps agree only if a showing dialog has that view.
 * It then gives the looper 4 s, builds whatever activity was started next from its intent, and
 * saves it after 1 s more. show walks the visible view tree for its texts and draws the decor
 * views to PNG files, which the NATIVE graphics mode fills with real pixels.
 */
package com.vellalor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.adlibrary.event.ADControlEvent;
import com.vellalor.app.activity.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

import soapserver.SoapServerProcess;

/**
 * The start command (see the README): runs the app in its host, Robolectric, as a phone would,
 * with the SOAP server stand-in behind it. It launches SplashActivity, takes the privacy dialog's
 * 同意 as the user, follows to the home screen, and prints and saves (target/start-*.png) each
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Before the app is created, which fetches the ad control data from it. */
    @BeforeClass
    public static void startServer() throws Exception {
        SoapServerProcess.ensureRunning();
    }

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No assertion follows, so if the event never arrives the run goes on after about 5 s.
        for (int i = 0; i < 100 && EventBus.getDefault().getStickyEvent(ADControlEvent.class) == null; i++) {
            Thread.sleep(50);
            Phone.idle(50);
        }
        show(screen, "splash");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A run with no privacy dialog, or one without the agree view, skips the tap.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_agree) != null) {
            System.out.println("The user taps 同意.");
            dialog.findViewById(R.id.tv_agree).performClick();
        }
        Phone.idle(4000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        screen = Robolectric.buildActivity(type, next).setup().get();
        Phone.idle(1000);
        show(screen, "home");
    }

    private static void show(Activity activity, String name) throws IOException {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("  shows: " + texts(activity.getWindow().getDecorView(), new StringBuilder()));
        save(activity.getWindow().getDecorView(), "target/start-" + name + ".png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog has its own window, so it is not part of the activity's decor view and is drawn
        // and saved apart.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
            save(dialog.getWindow().getDecorView(), "target/start-" + name + "-dialog.png");
        }
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts are gathered depth first, parent before children, and joined by a bar; empty
            // texts add nothing.
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void save(View view, String file) throws IOException {
        // createBitmap refuses a zero width or height, as in a view never laid out, so each side
        // is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved: " + file);
    }
}
