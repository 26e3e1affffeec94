/*
 * Keeps one floating view and a weak reference to the container it should sit in, both shared by
 * every caller of get(). attach remembers a container and moves an existing view into it. add
 * builds the view on first use through ensureFloatingView and then attaches it to the remembered
 * container. detach takes the view out and forgets that container, and remove drops the view so
 * the next add builds a new one. Layout id, icon, listener and layout params are kept in fields
 * and applied both to the current view and to one built later, so they may be set before or after
 * add.
 */
package com.evrenia.taoke.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.view.MyFloatView;

import java.lang.ref.WeakReference;

/**
 * Keeps the one floating magnet view of the app and moves it between screens: attach puts it into
 * a screen's content frame, detach takes it out again, add creates it on first use. Without a
 * custom view the floating view is a MyFloatView showing one icon.
 */
public class FloatingView implements IFloatingView {

    /**
     * Side of the default icon; 64 dp at density 3 is 192 px.
     */
    private static final int ICON_SIZE_DP = 64;

    /**
     * volatile so the double-checked locking in get() never hands out a half-built instance.
     */
    private static volatile FloatingView mInstance;

    /**
     * Null until add or customView, and again after remove.
     */
    private FloatingMagnetView mEnFloatingView;
    /**
     * Weak so a finished screen's content frame is not kept alive; getContainer gives null once it
     * is collected.
     */
    private WeakReference<FrameLayout> mContainer;
    /**
     * Set only for the default icon layout; updateIcon does nothing while it is null, so icons are
     * stored but not shown with a custom layout or view.
     */
    private ImageView mIconView;
    private int mLayoutId = 0;
    /**
     * Only one of mIconRes and mIconUrl is set at a time; each icon(...) clears the other.
     */
    private int mIconRes = 0;
    private String mIconUrl;
    private MagnetViewListener mListener;
    /**
     * Null means getDefaultLayoutParams is used when the view is built.
     */
    private ViewGroup.LayoutParams mLayoutParams;

    private FloatingView() {
    }

    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    @Override
    public FloatingView attach(Activity activity) {
        // getActivityRoot gives null for a null activity or a failed lookup, and attach then does
        // nothing.
        attach(getActivityRoot(activity));
        return this;
    }

    /**
     * The view moves here from any other container it is in.
     */
    @Override
    public FloatingView attach(FrameLayout container) {
        if (container == null) {
            return this;
        }
        // Remembered even while no view exists, so a later add goes into this container.
        mContainer = new WeakReference<>(container);
        // Re-adding to its current parent is skipped, since addView throws for a view that already
        // has a parent.
        if (mEnFloatingView == null || mEnFloatingView.getParent() == container) {
            return this;
        }
        if (mEnFloatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        container.addView(mEnFloatingView);
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        detach(getActivityRoot(activity));
        return this;
    }

    @Override
    public FloatingView detach(FrameLayout container) {
        // Removes only a view that is attached to a window and whose parent is exactly this
        // container.
        if (mEnFloatingView != null && container != null && ViewCompat.isAttachedToWindow(mEnFloatingView)
                && mEnFloatingView.getParent() == container) {
            container.removeView(mEnFloatingView);
        }
        // The container is forgotten only if it is the remembered one, so detaching an old screen
        // after a new one was attached keeps the new one.
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    /**
     * Creates the view if needed and puts it into the container last attached.
     */
    @Override
    public FloatingView add() {
        ensureFloatingView();
        // If ensureFloatingView just built and added the view, attach finds the same parent and
        // returns; with no container the view waits for a later attach.
        attach(getContainer());
        return this;
    }

    /**
     * Takes the view off the screen and forgets it; the listener hears onRemove. The next add
     * builds a new one.
     */
    @Override
    public FloatingView remove() {
        // Kept in a local so the posted task acts on this view even after the fields are cleared
        // or a new view is built.
        final FloatingMagnetView view = mEnFloatingView;
        if (view == null) {
            return this;
        }
        // Cleared at once, so an add right after remove builds a new view while the old one's
        // removal is still pending.
        mEnFloatingView = null;
        mIconView = null;
        // The removal and onRemove always run on the main thread, after the current message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.onRemove();
            }
        });
        return this;
    }

    @Override
    public FloatingView customView(int layoutId) {
        // Used only when ensureFloatingView next builds a view; an existing view is unchanged.
        mLayoutId = layoutId;
        return this;
    }

    @Override
    public FloatingView customView(FloatingMagnetView view) {
        if (mEnFloatingView != null && mEnFloatingView != view && mEnFloatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        // The new view is not put into a container here; the next attach or add does that.
        mEnFloatingView = view;
        mIconView = null;
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView icon(int icon) {
        mIconRes = icon;
        mIconUrl = null;
        updateIcon();
        return this;
    }

    /**
     * Same as icon(int) for an image on the web.
     */
    public FloatingView icon(String url) {
        mIconUrl = url;
        mIconRes = 0;
        updateIcon();
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener listener) {
        mListener = listener;
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(listener);
        }
        return this;
    }

    private void ensureFloatingView() {
        synchronized (this) {
            if (mEnFloatingView != null) {
                return;
            }
            FrameLayout container = getContainer();
            Context context = BaseApplication.getContext();
            // Built with BaseApplication's context rather than a screen's, so the view can move
            // between screens.
            MyFloatView floatView = new MyFloatView(context);
            if (mLayoutId != 0) {
                LayoutInflater.from(context).inflate(mLayoutId, floatView, true);
            } else {
                int size = (int) (ICON_SIZE_DP * context.getResources().getDisplayMetrics().density);
                mIconView = new ImageView(context);
                mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                floatView.addView(mIconView, new FrameLayout.LayoutParams(size, size));
            }
            mEnFloatingView = floatView;
            // Params are set before addView, so the container lays it out with them.
            mEnFloatingView.setLayoutParams(mLayoutParams != null ? mLayoutParams : getDefaultLayoutParams(context));
            mEnFloatingView.setMagnetViewListener(mListener);
            // Applies an icon chosen before the view existed.
            updateIcon();
            if (container != null) {
                container.addView(mEnFloatingView);
            }
        }
    }

    private void updateIcon() {
        if (mIconView == null) {
            return;
        }
        if (mIconUrl != null) {
            // Glide is tied to the application context, so the load is not bound to a screen's
            // lifecycle.
            Glide.with(mIconView.getContext().getApplicationContext()).load(mIconUrl).into(mIconView);
        } else if (mIconRes != 0) {
            mIconView.setImageResource(mIconRes);
        }
    }

    /**
     * Right edge, a quarter of the screen above the bottom.
     */
    private FrameLayout.LayoutParams getDefaultLayoutParams(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        float density = context.getResources().getDisplayMetrics().density;
        params.setMargins(0, 0, (int) (FloatingMagnetView.MARGIN_EDGE_DP * density),
                context.getResources().getDisplayMetrics().heightPixels / 4);
        return params;
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // android.R.id.content is the frame holding the screen's content; a failed lookup or
            // cast is caught and gives null.
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
