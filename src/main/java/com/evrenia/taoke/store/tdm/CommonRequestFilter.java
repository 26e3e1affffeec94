/*
 * Collects request parameters in a key-sorted map and turns them into an OkHttp form body, so
 * fields are emitted in ascending key order. Callers fill it through the setmParams overloads and
 * then call toPostBody; a repeated key keeps only its last value.
 */
package com.evrenia.taoke.store.tdm;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class CommonRequestFilter {

    /**
     * Plain compareTo gives natural String order, so "cat_id" is emitted before "page".
     */
    private TreeMap<String, String> mParams = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    });

    public void setmParams(String key, String val) {
        mParams.put(key, val);
    }

    public void setmParams(String key, int val) {
        mParams.put(key, val + "");
    }

    public TreeMap<String, String> getQueryParams() {
        return mParams;
    }

    public RequestBody toPostBody() {
        FormBody.Builder builder = new FormBody.Builder();

        TreeMap<String,String> queryMap = getQueryParams();
        Iterator<String> keys = queryMap.keySet().iterator();

        while (keys.hasNext()){
            String key = keys.next();
            // A null value stored through the String overload is sent as an empty field rather
            // than dropped.
            String value = queryMap.get(key) != null ? queryMap.get(key):"";
            builder = builder.add(key,value);
        }
        return builder.build();
    }
}
