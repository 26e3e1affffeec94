/*
 * Boots the app from the launcher entry its manifest declares and agrees to the first-launch
 * dialog if the splash shows one. It then takes every screen the splash started, builds the main
 * screen from the intent that targets it and prints the visible text of each step. The settle
 * calls give background work and the main looper time between steps.
 */
package com.evrenia.taoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.evrenia.taoke.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the launcher intent starts the splash, the protocol dialog is
 * agreed, and what the main screen then shows is printed. Not a test: surefire runs it only when
 * asked by name.
 */
public class RunApp extends BackendTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher class is looked up from the package manager, not named, so the run follows
        // whatever the manifest declares as its entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        android.app.Activity splash = Robolectric.buildActivity(
                (Class<? extends android.app.Activity>) Class.forName(launch.getComponent().getClassName()), launch)
                .setup().get();
        settle(200, 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[splash] dialog: " + texts(dialog.getWindow().getDecorView()));
            dialog.findViewById(R.id.btn_positive).performClick();
        }
        Intent next;
        Intent main = null;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue. If
        // MainActivity was started more than once the last intent wins, and main stays null if it
        // never was.
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            System.out.println("[splash] started " + next.getComponent().getShortClassName());
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                main = next;
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle(3000, 100);
        System.out.println("[main] " + texts(activity.getWindow().getDecorView()));
    }
}
