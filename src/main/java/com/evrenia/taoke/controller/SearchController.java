/*
 * Keeps a separate recent-search list per SourceType in the private "search_sp" preferences. Each
 * list is stored as one comma-joined string under search_history_ plus the enum name, such as
 * search_history_TB. saveOneHistory reads the list, moves the new term to the front and writes it
 * back through saveHistoryList; getHistoryList splits the string again.
 */
package com.evrenia.taoke.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrenia.taoke.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SearchController {
    private final String KEY_HISTORY_PREFIX = "search_history_";
    private Context mContext;
    private static SearchController mInstance = null;
    private SharedPreferences mSharedPreferences = null;

    private SearchController(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences("search_sp", Context.MODE_PRIVATE);
    }

    public synchronized static SearchController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SearchController(context);
        }
        return mInstance;
    }

    public void saveOneHistory(String history, SourceType type) {
        // history must be non-null since trim() is called on it; blank terms are dropped.
        if (TextUtils.isEmpty(history.trim())) {
            return;
        }
        List<String> histroyList = getHistoryList(type);
        // 只保存前20条
        List<String> saveList = new ArrayList<>();
        Iterator<String> iterator = histroyList.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            // Removes any earlier copy ignoring case, so with stored ["a", "B"], saving "b "
            // yields ["b", "a"] rather than a duplicate.
            if (!history.trim().equalsIgnoreCase(next)) {
                saveList.add(next);
            }
        }

        saveList.add(0, history.trim());
        // Only one item is added per call, so dropping a single trailing entry keeps the cap: 20
        // stored plus the new term is 21, and the oldest goes.
        if (saveList.size() > 20) {
            saveList.remove(saveList.size() - 1);
        }

        saveHistoryList(saveList, type);
    }

    public void saveHistoryList(List<String> histroyList, SourceType type) {
        StringBuffer saveStr = new StringBuffer();
        if (histroyList != null) {
            Iterator<String> iterator = histroyList.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (!TextUtils.isEmpty(saveStr.toString())) {
                    saveStr.append(",");
                }
                saveStr.append(next);
            }
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_HISTORY_PREFIX + type, saveStr.toString());
        editor.apply();
        editor.commit();
    }

    public List<String> getHistoryList(SourceType type) {
        String str = mSharedPreferences.getString(KEY_HISTORY_PREFIX + type, "");
        if (!StringUtils.isEmpty(str)) {
            String[] strings = str.split(",");
            return new ArrayList<>(Arrays.asList(strings));
        }
        // Both paths return a new mutable list, so callers may edit it without touching the stored
        // value.
        return new ArrayList<>();
    }

    public enum SourceType {
        TB, JD, PDD, UNION
    }
}
