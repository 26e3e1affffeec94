package com.evrenia.taoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.SplashActivity;
import com.evrenia.taoke.fragment.MainFragment;
import com.evrenia.taoke.widget.AlertUserProtocolDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends BackendTest {

    @Test
    public void launcherShowsProtocolThenMainShowsHomeTab() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertUserProtocolDialog);
        dialog.findViewById(R.id.btn_positive).performClick();

        Intent main = mainIntent(splash);
        assertNotNull(main);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(home instanceof MainFragment);
        assertTrue(home.isVisible());
    }
}
