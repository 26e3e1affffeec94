/*
 * Groups a MetaBean and a CommonBean into one response that can be built from JSON through Gson or
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * handle the fields in the same order: meta first, then response.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class CommonResponse implements Parcelable {

    private MetaBean meta;
    private CommonBean response;

    /**
     * Reads in the same order that writeToParcel writes. Swapping the two reads would give each
     * field the other's data.
     */
    protected CommonResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(CommonBean.class.getClassLoader());
    }

    public static final Creator<CommonResponse> CREATOR = new Creator<CommonResponse>() {
        @Override
        public CommonResponse createFromParcel(Parcel in) {
            return new CommonResponse(in);
        }

        @Override
        public CommonResponse[] newArray(int size) {
            return new CommonResponse[size];
        }
    };

    public static CommonResponse objectFromData(String str) {

        // Gson fills the fields by matching the JSON keys meta and response. A key missing from
        // the JSON leaves its field null, and malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(str, CommonResponse.class);
    }

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public CommonBean getResponse() {
        return response;
    }

    public void setResponse(CommonBean response) {
        this.response = response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meta, flags);
        dest.writeParcelable(response, flags);
    }
}
