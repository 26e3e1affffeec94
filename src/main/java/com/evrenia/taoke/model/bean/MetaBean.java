/*
 * Every reply class embeds this as its meta field; Gson fills it from JSON, and Parcel round trips
 * go through writeToParcel and the Parcel constructor.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The meta block of every backend reply: code 0 means success, error is the text shown to the
 * user. Parcelable for the Parcelable replies, Serializable for the Serializable wrappers.
 */
public class MetaBean implements Parcelable, Serializable {

    /**
     * Android uses this to recreate a MetaBean when a parent Parcelable reads it back.
     */
    public static final Creator<MetaBean> CREATOR = new Creator<MetaBean>() {
        @Override
        public MetaBean createFromParcel(Parcel in) {
            return new MetaBean(in);
        }

        @Override
        public MetaBean[] newArray(int size) {
            return new MetaBean[size];
        }
    };
    /**
     * Defaults to 0 when the meta block omits code, which reads as success.
     */
    private int code;
    private String msg;
    private String error;
    private String request_uri;

    /**
     * Order must match writeToParcel: code, msg, error, request_uri.
     */
    protected MetaBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        error = in.readString();
        request_uri = in.readString();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getError() {
        return error;
    }

    /**
     * Strings go through writeString, which accepts null, so a missing msg or error survives the
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(error);
        dest.writeString(request_uri);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
