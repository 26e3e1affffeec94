package com.evrenia.taoke.io;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class MKMMManager {

    private boolean isInited = false;

    private static MKMMManager instance;

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static MKMMManager getInstance() {
        synchronized (MKMMManager.class) {
            if (instance == null) {
                instance = new MKMMManager();
            }
            return instance;
        }
    }

    /**
     * context is used only for the retry. Returns null when both attempts throw.
     */
    public synchronized MMKV getMMKV(Context context, String mmkvId) {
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
