package com.evrenia.taoke.floatview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Controller for one floating magnet view. Every call returns the FloatingView, so calls can be
 * chained.
 */
public interface IFloatingView {

    /**
     * attach to window by activity instance
     *
     * @param activity activity
     * @return FloatingView
     */
    FloatingView attach(Activity activity);

    /**
     * Attaches to a caller-supplied container instead of the activity's window.
     */
    FloatingView attach(FrameLayout frameLayout);

    /**
     * detach from window by activity instance
     *
     * @param activity activity
     * @return FloatingView
     */
    FloatingView detach(Activity activity);

    /**
     * Counterpart of attach(FrameLayout). Detach from the same container that was attached.
     */
    FloatingView detach(FrameLayout frameLayout);

    /**
     * add floating view to the screen
     *
     * @return FloatingView
     */
    FloatingView add();

    /**
     * remove floating view from the screen
     *
     * @return FloatingView
     */
    FloatingView remove();

    /**
     * set custom floating view layout res
     *
     * @param layoutId resource id
     * @return FloatingView
     */
    FloatingView customView(int layoutId);

    /**
     * set custom floating magnet view
     *
     * @param view an instance of {@link FloatingMagnetView}
     * @return FloatingView
     */
    FloatingView customView(FloatingMagnetView view);

    /**
     * update existing floating view layout params
     *
     * @param params layout params
     * @return FloatingView
     */
    FloatingView layoutParams(ViewGroup.LayoutParams params);

    /**
     * get floating view instance if necessary
     *
     * @return floating magnet view instance
     */
    FloatingMagnetView getView();

    /**
     * set custom icon of a default floating view
     *
     * @param icon icon drawable resource
     * @return FloatingView
     */
    FloatingView icon(int icon);

    /**
     * bind click listener of a clickable view
     *
     * @param listener {@link MagnetViewListener}
     * @return FloatingView
     */
    FloatingView listener(MagnetViewListener listener);
}
