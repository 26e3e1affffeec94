/*
 * Pairs a meta block with a single EntryLinkBean object, not a list. It is built either from JSON
 * through objectFromData or from a Parcel. On the Parcel path, meta and response are written and
 * read in that same order, each as a nested Parcelable.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class EntryLinkResponse implements Parcelable {
    /**
     *     "meta": {
     *         "errno": 0,
     *         "errmsg": "",
     *         "total": 9,
     *         "has_more": false
     *     },
     *     "response": {
     *         "meituan_url": {"akb1谷歌id"、"iso_apgadid"（meituan_miniprogram_url），
     *         "meituan_miniprogram_url": "iso_apgadid"（meituan_miniprogram_url），
     *         "kfc_url": "谷歌id（kfc_url）"，
     *         "tuan_oil_url": "谷歌id（tuan_oil_url）"}
     */

    protected EntryLinkResponse(Parcel in) {
        // The MetaBean class loader lets readParcelable resolve the nested type. It is read first
        // to match writeToParcel.
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        // A null response written by writeParcelable reads back as null.
        response = in.readParcelable(EntryLinkBean.class.getClassLoader());
    }

    public static final Creator<EntryLinkResponse> CREATOR = new Creator<EntryLinkResponse>() {
        @Override
        public EntryLinkResponse createFromParcel(Parcel in) {
            return new EntryLinkResponse(in);
        }

        @Override
        public EntryLinkResponse[] newArray(int size) {
            return new EntryLinkResponse[size];
        }
    };

    private MetaBean meta;
    private EntryLinkBean response;

    /**
     * This uses a fresh Gson per call. Malformed JSON throws JsonSyntaxException, and a null
     * string returns null.
     */
    public static EntryLinkResponse objectFromData(String str) {

        return new Gson().fromJson(str, EntryLinkResponse.class);
    }

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public EntryLinkBean getResponse() {
        return response;
    }

    public void setResponse(EntryLinkBean response) {
        this.response = response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested beans receive the caller's flags unchanged.
        dest.writeParcelable(meta, flags);
        dest.writeParcelable(response, flags);
    }
}
