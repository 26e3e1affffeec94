/*
 * Hides a floating view toward the screen edge while a list scrolls, brings it back when scrolling
 * stops, and adds or detaches that view for an activity. bindRecyclerView turns scroll-state
 * changes into calls to the two animate helpers. Those helpers act on the view from
 * FloatingView.get() only when getView() returns one, so scroll events before any floating view
 * exists do nothing. showFloatView builds the view from the home-float entry in
 * GlobalData.alertList, and hideFloatView detaches it again.
 */
package com.evrenia.taoke.floatview.utils;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.data.GlobalData;
import com.evrenia.taoke.floatview.FloatingMagnetView;
import com.evrenia.taoke.floatview.FloatingView;
import com.evrenia.taoke.floatview.MagnetViewListener;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.utils.StringUtils;

public class FloatViewUtil {

    /**
     * A null list is ignored; each call adds another listener, so binding the same list twice runs
     * each animation twice.
     */
    public static void bindRecyclerView(RecyclerView mRecyclerView) {
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                // Holds the scroll flag from the previous state change, so only switches between
                // idle and moving trigger an animation.
                private boolean lastScrollState = false;
                private boolean isScroll = false;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The old flag is saved before the update so the check below can see a
                    // transition. For example, IDLE to DRAGGING goes false to true and hides the
                    // view; DRAGGING to SETTLING stays true and does nothing; SETTLING to IDLE
                    // goes true to false and shows it again.
                    lastScrollState = isScroll;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isScroll = false;
                    } else {
                        isScroll = true;
                    }

                    if (lastScrollState != isScroll) {
                        if (isScroll) {
                            startAnimateFloatViewHideToEdge();
                        } else {
                            startAnimateFloatViewShowFromEdge();
                        }
                    }
                }
            });
        }
    }

    /**
     * Passes false to startAnimate, the opposite of the show helper below.
     */
    public static void startAnimateFloatViewHideToEdge() {
        if (FloatingView.get().getView() != null) {
            FloatingView.get().getView().startAnimate(false);
        }
    }

    public static void startAnimateFloatViewShowFromEdge() {
        if (FloatingView.get().getView() != null) {
            FloatingView.get().getView().startAnimate(true);
        }
    }

    /**
     * Shows nothing unless the alert list exists and holds a home-float entry with a non-empty
     * image; the view is then attached, given that image as icon, added and given a listener, in
     * that order.
     */
    public static void showFloatView(Activity activity) {
        if (GlobalData.alertList != null) {
            final IntentHelper.OpenBean mAlertbean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_HOME_FLOAT_VIEW);
            if (mAlertbean != null && StringUtils.isNotEmpty(mAlertbean.getImage())) {
                FloatingView.get().attach(activity);
                FloatingView.get().icon(mAlertbean.getImage());
                FloatingView.get().add();
                // A click opens the captured entry's scheme from the activity passed to this call;
                // removal needs no handling.
                FloatingView.get().listener(new MagnetViewListener() {
                    @Override
                    public void onRemove(FloatingMagnetView magnetView) {
                    }

                    @Override
                    public void onClick(FloatingMagnetView magnetView) {
                        IntentHelper.openActivityByScheme(activity, mAlertbean);
                    }
                });
            }

        }
    }

    /**
     * Detaches without checking the alert list, whether or not showFloatView showed anything.
     */
    public static void hideFloatView(Activity activity) {
        FloatingView.get().detach(activity);
    }
}
