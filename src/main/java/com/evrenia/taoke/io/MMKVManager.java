/*
 * Hands out MMKV instances by id; when the first open throws, it initializes MMKV with the given
 * context and tries once more.
 */
package com.evrenia.taoke.io;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class MMKVManager {

    private boolean isInited = false;

    private static MMKVManager instance;

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static MMKVManager getInstance() {
        synchronized (MMKVManager.class) {
            if (instance == null) {
                instance = new MMKVManager();
            }
            return instance;
        }
    }

    /**
     * context is used only for the retry. Returns null when both attempts throw.
     */
    public synchronized MMKV getMMKV(Context context, String mmkvId) {
        // synchronized so only one thread at a time can run the open-and-retry, including the
        // initialization.
        try {
            return MMKV.mmkvWithID(mmkvId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MMKV may not be initialized yet; initialize and retry once
        try {
            MMKV.initialize(context);
            return MMKV.mmkvWithID(mmkvId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
