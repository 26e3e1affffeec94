/*
 * Lazily created singleton holding an int source setting.
 */
package com.evrenia.taoke.data;

import android.content.Context;

import com.evrenia.taoke.BaseApplication;

/**
 * 资源管理器
 */
public class SourceManager {

    private static final String TAG = "SourceManager";
    public static final String KEY_SOURCE = "source_type";


    private static SourceManager INSTANCE;
    /**
     * Read once from the "api_config" preferences key source_type when the instance is first
     * built, defaulting to 1; setSource changes only this in-memory value and writes nothing back.
     */
    private int source = BaseApplication.getContext().getSharedPreferences("api_config", Context.MODE_PRIVATE)
            .getInt(KEY_SOURCE, 1);

    private SourceManager() {

    }

    public synchronized static SourceManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SourceManager();
        }

        return INSTANCE;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
