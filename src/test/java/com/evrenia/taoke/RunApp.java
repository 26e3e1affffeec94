package com.evrenia.taoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrenia.taoke.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The README's start command: the launcher intent starts the splash, the protocol dialog is
 * agreed, and what the main screen then shows is printed. Not a test: surefire runs it only when
 * asked by name.
 */
public class RunApp extends BackendTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        android.app.Activity splash = Robolectric.buildActivity(
                (Class<? extends android.app.Activity>) Class.forName(launch.getComponent().getClassName()), launch)
                .setup().get();
        settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[splash] dialog: " + texts(dialog.getWindow().getDecorView()));
            dialog.findViewById(R.id.btn_positive).performClick();
        }
        Intent next;
        Intent main = null;
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            System.out.println("[splash] started " + next.getComponent().getShortClassName());
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                main = next;
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle(3000);
        System.out.println("[main] " + texts(activity.getWindow().getDecorView()));
    }

    private static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
