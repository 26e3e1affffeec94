/*
 * Holds one message string and makes it Parcelable so it can pass between Android components.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The response part of CommonResponse; msg is the server's message for a successful call.
 */
public class CommonBean implements Parcelable {

    /**
     * CREATOR rebuilds instances through the protected Parcel constructor, the only way one is
     * made here.
     */
    public static final Creator<CommonBean> CREATOR = new Creator<CommonBean>() {
        @Override
        public CommonBean createFromParcel(Parcel in) {
            return new CommonBean(in);
        }

        @Override
        public CommonBean[] newArray(int size) {
            return new CommonBean[size];
        }
    };
    private String msg;

    protected CommonBean(Parcel in) {
        // Reads back exactly the one string writeToParcel writes; a field added to one must be
        // added at the same place in the other.
        msg = in.readString();
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
