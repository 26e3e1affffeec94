/*
 * Application entry point. It stores the application context in a static field, installs
 * GlobalAdapter as the default Gloading adapter, and starts the trade SDK's asynchronous
 * initialisation.
 */
package com.evrenia.taoke;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.billy.android.loading.Gloading;
import com.evrenia.taoke.adapter.GlobalAdapter;

/**
 * Keeps the application context for getContext() and registers the app's loading status views
 * with Gloading. The trade SDK is initialised here because the home lists read its
 * KernelContext for their context.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate. getContext returns null if it is called before the application has been
     * created.
     */
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        Gloading.initDefault(new GlobalAdapter());
        // asyncInit returns at once. Success does nothing and failure is only logged, so start-up
        // continues whether or not the SDK is ready.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("BaseApplication", "ali sdk init failed... code = " + code + ", msg = " + msg);
            }
        });
    }
}
