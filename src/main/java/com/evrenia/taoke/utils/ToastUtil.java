/*
 * Shows short text messages through one of two IToast implementations, picked on the first display
 * and cached in a static field. showToast drops empty text and moves the work onto the main looper
 * when called from another thread. The four-argument handleToast asks the optional listener for
 * permission, picks the implementation from the force flags or isSystemToast, inflates or reuses
 * the toast layout, fills its tvToast view and shows it. If showing throws, it switches to the
 * other implementation and retries once. All state is static and shared by every caller.
 */
package com.evrenia.taoke.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.toast.IToast;
import com.evrenia.taoke.toast.MeetyouToast;
import com.evrenia.taoke.toast.SystemToast;

public class ToastUtil {

    private static final String TAG = "ToastUtil";
    /**
     * Main-looper handler created lazily on the first post from a background thread and reused by
     * both showToast overloads.
     */
    private static Handler mHandler;
    /**
     * Last inflated toast view; it is reused between calls only for the default layout.
     */
    private static View toastRoot;
    private static boolean isCustomToastRoot = false;//toastRoot是否为自定义布局
    /**
     * Chosen once, the first time a toast is shown, and replaced only by the failure fallback, so
     * force flags set after the first toast have no effect.
     */
    private static IToast mMeetyouToast;
    /**
     * When set and canShowToast returns false, handleToast shows nothing and returns null.
     */
    public static onShowToastConditionListener listener;
    private static boolean isForceSystemToast = false;//是否强制使用系统toast
    private static boolean isForceMeetToast = false;//是否强制使用美柚toast
    private static boolean isUseSystemToast = false;//是否使用系统toast 默认false
    public interface onShowToastConditionListener {
        boolean canShowToast();
    }


	public static boolean isUseSystemToast() {
		return isUseSystemToast;
	}

	public static void setUseSystemToast(boolean isUseSystemToast) {
		ToastUtil.isUseSystemToast = isUseSystemToast;
	}

	public static void setOnShowToastConditionListener(onShowToastConditionListener listener) {
        ToastUtil.listener = listener;
    }

    public static void showToast(final Context context, final String content) {
        try {
            // Null or empty text is ignored; any exception is printed and swallowed.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Toast views must be created on the main thread, so calls from other threads are
            // posted to the main looper.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                handleToast(context, content);
            } else {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleToast(context, content);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The two force flags are set as a pair so that at most one of them is true.
     */
    public static void forceSystemToast() {
        isForceSystemToast = true;
        isForceMeetToast = false;
    }

    public static  void forceMeetyouToast() {
        isForceSystemToast = false;
        isForceMeetToast = true;
    }

	/***
	 * 根据厂商、系统版本和机型判断是否使用系统Toast
	 * return true 系统版本
	 * 
	 * */
	public static boolean isSystemToast() {
        // True when the manufacturer string contains the first listed name (case-insensitive), on
        // API levels below 24, on API 26 and above except three listed model and API pairs, and on
        // API 24 with the second listed manufacturer; everything else, such as API 25 on any other
        // device, gives false.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.toLowerCase().contains("xiaomi")) {
        	return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        	return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !(Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
                        && DeviceUtils.getPhoneModel().equalsIgnoreCase("COL-AL10"))
                && !(Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
                        && DeviceUtils.getPhoneModel().equalsIgnoreCase("PACM00"))
                && !(Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                        && DeviceUtils.getPhoneModel().equalsIgnoreCase("MI 6"))) {
            return true;
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N
                && (manufacturer.toLowerCase().contains("meizu"))) {
            return true;
        }

        return false;
	}
	
	
	public static void handleToast(Context context, String content, int duration) {
		// layoutId 0 selects the default toast layout.
		handleToast(context, content, duration, 0);
	}
	
	/**
	 * 
	 * @param context
	 * @param content
	 * @param duration Toast.LENGTH_SHORT 等
	 * @param layoutId 自定义View布局与内容
	 * @return 返回实际显示的view
	 */
	public static View handleToast(Context context, String content, int duration, int layoutId) {

        try {//显示Toast可能出错，这里需要捕获异常
            // Nothing is inflated or shown when the listener vetoes the toast.
            if (listener != null && !listener.canShowToast()) {
                return null;
            }
            // Force flags take precedence over the device check, and the non-system implementation
            // is given the application context.
            if (mMeetyouToast == null) {
            	if (isForceSystemToast) {
                    mMeetyouToast = new SystemToast(context);
                } else if (isForceMeetToast) {
                    mMeetyouToast = new MeetyouToast(context.getApplicationContext());
                } else if (isSystemToast()) {
                    mMeetyouToast = new SystemToast(context);
                }else{
                    mMeetyouToast = new MeetyouToast(context.getApplicationContext());
                }
            }
            // A custom layout is inflated fresh on every call and must contain a tvToast view, or
            // the setText below throws and sends control into the fallback.
            if (layoutId != 0 ) {//更新自定义布局
            	toastRoot = LayoutInflater.from(context.getApplicationContext())
                        .inflate(layoutId, null);
            	isCustomToastRoot = true;
            }else {
            	// The default layout is reinflated when there is no view yet, when the last view
            	// came from a custom layout, or whenever the system implementation is in use, so
            	// that implementation never reuses an earlier view.
            	if ((toastRoot == null || isCustomToastRoot || mMeetyouToast instanceof SystemToast)) {
                    toastRoot = LayoutInflater.from(context.getApplicationContext())
                            .inflate(com.evrenia.taoke.R.layout.layout_toast, null);
                    isCustomToastRoot = false;
                }
            }
            mMeetyouToast.setView(toastRoot);
            TextView tvToast = toastRoot.findViewById(com.evrenia.taoke.R.id.tvToast);
            tvToast.setText(content);
            mMeetyouToast.setDuration(duration);
            mMeetyouToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            mMeetyouToast.show();
        } catch (Exception e) {
            // The fallback replaces the cached implementation for all later calls too. It
            // reinflates the default layout only when there is no view or the new implementation
            // is the system one, otherwise it keeps the current view, and a second failure is just
            // printed.
            e.printStackTrace();
            try {
                if (mMeetyouToast instanceof SystemToast) {//两种类型进行切换，一种Toast出现问题就可以调用另外一种
                    mMeetyouToast = new MeetyouToast(context.getApplicationContext());
                } else if (mMeetyouToast instanceof MeetyouToast) {
                    mMeetyouToast = new SystemToast(context);
                }
                
                if ( (toastRoot == null || mMeetyouToast instanceof SystemToast)) {
                	toastRoot = LayoutInflater.from(context.getApplicationContext())
                            .inflate(com.evrenia.taoke.R.layout.layout_toast, null);
                }
                
                mMeetyouToast.setView(toastRoot);
                TextView tvToast = toastRoot.findViewById(com.evrenia.taoke.R.id.tvToast);
                tvToast.setText(content);
                mMeetyouToast.setDuration(duration);
                mMeetyouToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                mMeetyouToast.show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Returns the shared root view even after a failed show; it is null only if nothing has
        // ever been inflated.
        return toastRoot;
    }

    /**
     * 在主线程中显示Toast
     */
    @Deprecated
    public static void handleToast(final Context context, String content) {
        // Passes 3000 as the duration and, off the main thread, posts through a new Handler each
        // time instead of the shared one.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
        	handleToast(context, content, 3000);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                	handleToast(context, content,  3000);
                }
            });
        }
    }

    @Deprecated
    public static void handleToast(Context context, int res) {
        // An unknown resource id makes getString throw Resources.NotFoundException, which reaches
        // the caller.
        handleToast(context, context.getResources().getString(res));
    }

    public static void showToast(
            final Context context, final int res) {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            	handleToast(context, res);
            } else {
                // An Activity context posts through runOnUiThread, and other contexts use the
                // shared handler; unlike the String overload, there is no empty-text check.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            	handleToast(context, res);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                } else {
                    if (mHandler == null) {
                        mHandler = new Handler(Looper.getMainLooper());
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        	handleToast(context, res);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
