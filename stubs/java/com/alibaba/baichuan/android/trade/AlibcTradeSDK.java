/*
 * Stand-in for the unserved Alibaba Baichuan trade SDK: initialisation. It keeps the application
 * context for KernelContext and reports success on the main thread, as the real SDK reports
 * asynchronously.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.context.KernelContext;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    private static volatile boolean sInitialized;

    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        final boolean ok = application != null;
        if (ok) {
            KernelContext.setApplicationContext(application);
            sInitialized = true;
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(-1, "application is null");
                }
            }
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
