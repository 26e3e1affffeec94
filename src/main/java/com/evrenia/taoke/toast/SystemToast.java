/*
 * Wraps a platform Toast behind IToast and replaces it with a fresh instance whenever a custom
 * view is set. newSafeToast builds that instance and, through reflection, swaps the Toast's
 * internal TN handler for a SafeHandler. As a result, a BadTokenException raised while the toast
 * is shown is logged instead of crashing. Because setView discards the old Toast, gravity and
 * duration must be set after setView, or they are lost.
 */
package com.evrenia.taoke.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evrenia.taoke.R;
import com.evrenia.taoke.utils.ToastUtil;

import java.lang.reflect.Field;

public class SystemToast implements IToast {
    private Toast mToast;
    private View toastRoot;
    private Context mContext;

    public SystemToast(Context context) {
        mContext = context.getApplicationContext();

        if (mToast == null) {
            mToast = new Toast(context.getApplicationContext());
        }
    }

    public Toast getToast() {
        return mToast;
    }

    @Override
    public void setView(View nextView) {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        newSafeToast();

        toastRoot = nextView;
        mToast.setView(toastRoot);
    }

    /**
     * 替换Toast内部的Handler，捕获展示时抛出的BadTokenException
     */
    private void newSafeToast() {
        mToast = new Toast(mContext);
        // When ToastUtil.isSystemToast() reports true, the Toast keeps its own handler. Any
        // reflection failure, such as a missing mTN or mHandler field, is swallowed and also
        // leaves the plain Toast in place.
        boolean isSystemToast = ToastUtil.isSystemToast();
        if (isSystemToast) {
            return;
        }
        try {
            Field mTN;
            mTN = Toast.class.getDeclaredField("mTN");
            mTN.setAccessible(true);
            Object mTNObj = mTN.get(mToast);

            Field mHandlerParent;
            mHandlerParent = mTN.getType().getDeclaredField("mHandler");
            mHandlerParent.setAccessible(true);
            Handler mHandler = (Handler) mHandlerParent.get(mTNObj);
            mHandlerParent.set(mTNObj, new SafeHandler(mHandler));

        } catch (Exception e) {
        }
    }

    private static final class SafeHandler extends Handler {
        private Handler mHandler;

        private SafeHandler(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Only BadTokenException is caught; any other exception from the wrapped handler still
            // propagates.
            try {
                mHandler.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                Log.w(SystemToast.class.getSimpleName(), e.getMessage());
            }
        }
    }

    @Override
    public void setContent(String message) {
        // Needs a custom view containing a TextView with the id tvToast. With no view set, or with
        // no view of that id, the message is ignored.
        if (toastRoot != null) {
            TextView tvToast = (TextView) toastRoot.findViewById(R.id.tvToast);
            if (tvToast != null)
            tvToast.setText(message);
        }
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void setDuration(int duration) {
        mToast.setDuration(duration);
    }

    @Override
    public int getDuration() {
        return mToast.getDuration();
    }

    @Override
    public void show() {
        mToast.show();
    }


}
