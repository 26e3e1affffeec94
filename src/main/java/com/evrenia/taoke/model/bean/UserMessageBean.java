/*
 * Carries one user notification between screens as a Parcelable. writeToParcel writes the six
 * strings in a fixed order, and the protected constructor reads them back in that same order when
 * CREATOR calls it. The getters hand the fields out unchanged.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notification of the user. created_at is shown as sent; scheme is opened on a tap (an
 * http(s) link or an app scheme).
 */
public class UserMessageBean implements Parcelable {

    /**
     * Android finds this field by name to rebuild the bean from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<UserMessageBean> CREATOR = new Creator<UserMessageBean>() {
        @Override
        public UserMessageBean createFromParcel(Parcel in) {
            return new UserMessageBean(in);
        }

        @Override
        public UserMessageBean[] newArray(int size) {
            return new UserMessageBean[size];
        }
    };
    private String title;
    private String content;
    private String created_at;
    private String type;
    private String type_name;
    private String scheme;

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Reordering or adding a
     * field on one side only would shift every later value into the wrong field.
     */
    protected UserMessageBean(Parcel in) {
        title = in.readString();
        content = in.readString();
        created_at = in.readString();
        type = in.readString();
        type_name = in.readString();
        scheme = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(created_at);
        dest.writeString(type);
        dest.writeString(type_name);
        dest.writeString(scheme);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getScheme() {
        return scheme;
    }
}
