/*
 * The activity and fragment overloads only choose the FragmentManager: the support manager, or the
 * child manager of an added fragment. The FragmentManager overload does the work and returns true
 * once the key is consumed.
 */
package com.evrenia.taoke.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evrenia.taoke.model.HandleBackInterface;

import java.util.List;

/**
 * Passes the back key down to the visible fragments, the top-most first. A fragment that
 * implements HandleBackInterface and returns true consumes it; otherwise a back stack entry is
 * popped if there is one.
 */
public class HandleBackUtil {

    public static boolean handleBackPress(FragmentActivity activity) {
        return activity != null && handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return fragment != null && fragment.isAdded() && handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        // getFragments lists fragments in the order they were added, so walking from the end asks
        // the most recently added first.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (isFragmentBackHandled(fragments.get(i))) {
                return true;
            }
        }
        // isStateSaved guards popBackStack, which throws IllegalStateException once state has been
        // saved. In that case the key is left unconsumed.
        if (fragmentManager.getBackStackEntryCount() > 0 && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    private static boolean isFragmentBackHandled(Fragment fragment) {
        // getUserVisibleHint leaves out pager pages that are added and visible but not current.
        // Short-circuiting means onBackPressed is called only on a fragment that passes every
        // earlier check.
        return fragment != null
                && fragment.isVisible()
                && fragment.getUserVisibleHint()
                && fragment instanceof HandleBackInterface
                && ((HandleBackInterface) fragment).onBackPressed();
    }
}
