/*
 * Shows a custom view as a toast-like overlay by adding it directly to the WindowManager and
 * removing it after a delay. The constructor prepares one shared LayoutParams, setGravity writes
 * into it, and setView picks the view. show then adds the view and starts a Timer that, after
 * mDuration milliseconds, posts the removal back to the main thread. setView must be called before
 * show, and each show first removes any view still attached and cancels that view's pending timer.
 */
package com.evrenia.taoke.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.evrenia.taoke.R;

import java.util.Timer;
import java.util.TimerTask;

public class MeetyouToast implements IToast {
    private Context mContext;
    /**
     * toast展示的view
     */
    private View            mNextView;
    /**
     * windowManager
     */
    private WindowManager    mWM;
    private WindowManager.LayoutParams mParams;
    private Timer mTimer;
    private Handler mHandler;
    /**
     * toast展示的时间
     */
    private int mDuration = 2000;

    /**
     * 设置toast展示的位置
     */
    private int mX, mY;
    private int mGravity;

    public MeetyouToast(Context context) {
        mContext = context;
        initWM();
    }

    @Override
    public void setView(View view) {
        mNextView = view;
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        mGravity = gravity;
        mX = xOffset;
        mY = yOffset;
        // Written straight into the shared LayoutParams, so the new position applies on the next
        // addView, not to a view already on screen.
        mParams.gravity = mGravity;
        mParams.x = mX;
        mParams.y = mY;
    }

    @Override
    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    /**
     * 只在UI线程中展示，其他线程调用时直接返回
     */
    @Override
    public void show() throws Exception{
        if (Thread.currentThread() != Looper.getMainLooper().getThread()){//判断线程是否为UI线程
            return;
        }
        handleShow();
    }

    private void initWM() {
        mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = R.style.Animation_Toast;

        // The window type depends on the API level. Levels 26 and above use
        // TYPE_APPLICATION_OVERLAY, 24 and 25 use TYPE_PHONE, and older levels use TYPE_TOAST; for
        // example, an SDK 25 device gets TYPE_PHONE. The overlay and phone types need the
        // draw-over-other-apps permission, and without it addView throws.
        if (Build.VERSION.SDK_INT >= 26) {//8.0版本
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 24) {//7.0版本
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        //不能获取焦点、不接收触摸事件、保持屏幕常亮
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // Bound to the main looper so the timer thread can hand the removal back to the thread
        // that added the view.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void handleShow() throws Exception{
        // 展示前先隐藏前面的toast
        handleHide();
        mWM.addView(mNextView, mParams);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //子线程WindowManager无法remove所创建的view
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleHide();
                    }
                });
            }
        }, mDuration);
    }

    private void handleHide() {
        try {
            if (mNextView.getParent() != null) {
                mWM.removeView(mNextView);
            }
            if (mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            //有些重复调hide
            e.printStackTrace();
        }
    }

    @Override
    public void setContent(String message) {

    }
}
