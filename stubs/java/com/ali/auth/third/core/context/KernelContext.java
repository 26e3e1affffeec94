/*
 * Stand-in for the unserved Alibaba auth SDK (com.ali.auth.third): holds the application context
 * the SDK was initialised with (AlibcTradeSDK.asyncInit).
 */
package com.ali.auth.third.core.context;

import android.content.Context;

public class KernelContext {
    private static volatile Context sApplicationContext;

    public static void setApplicationContext(Context context) {
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Null until the SDK has been initialised. */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
