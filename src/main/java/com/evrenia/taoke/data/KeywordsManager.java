/*
 * Lazily created singleton caching two strings: a freely set content and a snapshot of the
 * clipboard text taken by setKeywordsCached.
 */
package com.evrenia.taoke.data;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.helper.ClipboardHelper;

/**
 * 剪切板缓存
 */
public class KeywordsManager {

    private static final String TAG = "KeywordsManager";

    private static KeywordsManager INSTANCE;
    private String mContent;
    private String mCache;

    private KeywordsManager() {
    }

    public synchronized static KeywordsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new KeywordsManager();
        }

        return INSTANCE;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setKeywordsCached(boolean savePos) {
        // true copies the current clipboard text into the cache, false clears it to an empty
        // string; before any call getKeywords returns null.
        mCache = savePos ? ClipboardHelper.getInstance(BaseApplication.getContext()).getClipText() : "";
    }

    public String getKeywords() {
        return mCache;
    }
}
