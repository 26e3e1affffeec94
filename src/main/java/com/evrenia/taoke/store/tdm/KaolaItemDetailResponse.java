/*
 * Wraps a meta object and a list of item beans, built from JSON by objectFromData through Gson
 * field names or rebuilt from a Parcel in the same order writeToParcel uses.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrenia.taoke.model.bean.MetaBean;

import java.util.List;

public class KaolaItemDetailResponse implements Parcelable {

    private MetaBean meta;
    private List<KaolaItemBean> response;

    /**
     * Gson maps the JSON keys meta and response onto the fields of the same names, and throws on
     * malformed JSON.
     */
    public static KaolaItemDetailResponse objectFromData(String str) {

        return new Gson().fromJson(str, KaolaItemDetailResponse.class);
    }

    protected KaolaItemDetailResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        // The typed list carries no class name per element, so every entry is read back with
        // KaolaItemBean.CREATOR; a null list is written and restored as null.
        response = in.createTypedArrayList(KaolaItemBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meta, flags);
        dest.writeTypedList(response);
    }


    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public List<KaolaItemBean> getResponse() {
        return response;
    }

    public void setResponse(List<KaolaItemBean> response) {
        this.response = response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KaolaItemDetailResponse> CREATOR = new Parcelable.Creator<KaolaItemDetailResponse>() {
        @Override
        public KaolaItemDetailResponse createFromParcel(Parcel source) {
            return new KaolaItemDetailResponse(source);
        }

        @Override
        public KaolaItemDetailResponse[] newArray(int size) {
            return new KaolaItemDetailResponse[size];
        }
    };
}
