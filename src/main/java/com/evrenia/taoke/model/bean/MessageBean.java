/*
 * A message item that can travel between screens in a Parcel: writeToParcel writes content,
 * created_at and type, and the Parcel constructor reads them back in that same order through
 * CREATOR.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tip-off message. created_at is seconds since the epoch; type picks the head icon.
 */
public class MessageBean implements Parcelable {

    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
    private String content;
    private String created_at;
    private int type;

    /**
     * The read order must mirror writeToParcel; swapping two reads shifts every later field.
     */
    protected MessageBean(Parcel in) {
        content = in.readString();
        created_at = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(created_at);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getType() {
        return type;
    }
}
