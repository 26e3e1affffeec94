/*
 * Shared helpers let this package's tests drive the app the way a user would. login puts a token
 * and profile into the account, and startApp runs the launcher path through the splash screen to
 * the main screen. mineTab chains a StubStore reset, login and startApp, then switches to the Mine
 * tab. Later screens come from next, which builds whatever activity the last click asked
 * Robolectric to start, so a click must come before each call. The other helpers find views: the
 * RecyclerView row around a view, a pager's current page, and every visible view with an id in
 * depth-first order, which joined turns into text.
 */
package com.evrenia.taoke.team;

import static com.evrenia.taoke.BackendTest.mainIntent;
import static com.evrenia.taoke.BackendTest.settleAndIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.MainActivity;
import com.evrenia.taoke.activity.SplashActivity;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.stub.StubStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** How the tests of this area run the app: log in, start it, follow the screens it opens. */
final class Flow {
    private Flow() {
    }

    /** Logs the seed user in as the login screen leaves it: token stored, then the profile read. */
    static void login(String uid, String phone) {
        // The token is issued by StubStore for the uid, so the store must already know that user.
        // The account first gets a bean holding only the token and phone, and the profile request
        // after it runs with that token in place.
        String token = StubStore.get().issueToken(uid);
        CRAccount.getInstance().setUserInfo(new UserInfoBean(token, phone));
        // A null profile fails the test here, before updateUserInfo is reached.
        UserInfoBean profile = ApiRequest.requestUpdateProfile();
        assertNotNull(profile);
        CRAccount.getInstance().updateUserInfo(profile);
    }

    /** The launcher intent, the protocol agreed, and the main screen it leads to. */
    static MainActivity startApp() {
        // The splash screen is built with the package's launch intent, so it gets the same intent
        // a launcher start would give it.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        settleAndIdle(100);
        // Only the latest dialog is checked. If the splash showed none, or it is already closed,
        // the click is skipped and the flow goes on.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.btn_positive).performClick();
        }
        // The main screen is built from the intent the splash left, so its extras reach
        // MainActivity. A null intent stops the test here instead of building a screen without
        // one.
        Intent main = mainIntent(splash);
        assertNotNull(main);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settleAndIdle(500);
        return activity;
    }

    /** A fresh store, the first seed user logged in, the app started and its Mine tab shown. */
    static MainActivity mineTab() {
        StubStore.reset();
        login("10001", "13800000001");
        // Setting the selected item goes through the bottom navigation's listener as a tap would.
        // The wait after it gives the tab time to fill before callers search its views.
        MainActivity main = startApp();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.navigation))
                .setSelectedItemId(R.id.navigation_mine);
        settleAndIdle(300);
        return main;
    }

    /** Starts the screen the last one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
        // can be consumed only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // The class name is checked before building, so a click that led elsewhere fails with a
        // clear message instead of building the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settleAndIdle(500);
        return activity;
    }

    /** The list row (a RecyclerView child) that holds the view. */
    static View row(View inner) {
        View row = inner;
        // The view must sit inside a RecyclerView. The loop climbs parents until the current view
        // is a direct child of one, and that child is the row.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The view of the page a FragmentPagerAdapter shows now. */
    static View page(Activity a, int pagerId) {
        androidx.viewpager.widget.ViewPager pager = a.findViewById(pagerId);
        // This expects the adapter's getItem to return the fragment already showing at the current
        // position. A fragment that has not created its view yet gives null.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Every shown view with the id under root, in layout order (e.g. one per list row). */
    static java.util.List<View> all(View root, int id) {
        // Views are collected depth-first, a parent before its children, which for a vertical list
        // is top-to-bottom row order.
        java.util.List<View> found = new java.util.ArrayList<>();
        find(root, id, found);
        return found;
    }

    private static void find(View view, int id, java.util.List<View> found) {
        // A hidden or gone view is skipped with its whole subtree, so an id under a hidden
        // container is never returned even if that inner view is itself VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The search continues below a match, so nested views that share the id are all returned.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), id, found);
            }
        }
    }

    /** The texts of the shown views with the id, each followed by ';'. */
    static String joined(View root, int id) {
        StringBuilder out = new StringBuilder();
        for (View v : all(root, id)) {
            // Every view with the id must be a TextView or the cast fails. No match gives "", and
            // titles A and B give "A;B;".
            out.append(((TextView) v).getText()).append(';');
        }
        return out.toString();
    }
}
