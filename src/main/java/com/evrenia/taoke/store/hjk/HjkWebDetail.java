/*
 * Holds a long date and a content string, built from JSON through Gson in objectFromData and
 * passed between Android components as a Parcelable. The Parcel constructor reads date and then
 * content, the same order in which writeToParcel writes them. That order must stay in step on both
 * sides if fields are added.
 */
package com.evrenia.taoke.store.hjk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class HjkWebDetail implements Parcelable {

    private long date;

    private String content;

    protected HjkWebDetail(Parcel in) {
        date = in.readLong();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HjkWebDetail> CREATOR = new Creator<HjkWebDetail>() {
        @Override
        public HjkWebDetail createFromParcel(Parcel in) {
            return new HjkWebDetail(in);
        }

        @Override
        public HjkWebDetail[] newArray(int size) {
            return new HjkWebDetail[size];
        }
    };

    /**
     * Gson maps the JSON keys "date" and "content" to the fields by name. Keys missing from the
     * JSON leave date at 0 and content null.
     */
    public static HjkWebDetail objectFromData(String str) {

        return new Gson().fromJson(str, HjkWebDetail.class);
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
