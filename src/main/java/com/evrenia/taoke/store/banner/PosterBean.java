/*
 * Holds one invite poster string and carries it across Android component boundaries as a
 * Parcelable. writeToParcel writes that single string, and the Parcel constructor, reached through
 * CREATOR, reads it back.
 */
package com.evrenia.taoke.store.banner;

import android.os.Parcel;
import android.os.Parcelable;

public class PosterBean implements Parcelable {
    private String invite_poster;

    /**
     * Reads the one string written by writeToParcel; a null written there comes back as null.
     */
    protected PosterBean(Parcel in) {
        invite_poster = in.readString();
    }

    public static final Creator<PosterBean> CREATOR = new Creator<PosterBean>() {
        @Override
        public PosterBean createFromParcel(Parcel in) {
            return new PosterBean(in);
        }

        @Override
        public PosterBean[] newArray(int size) {
            return new PosterBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invite_poster);
    }

    public String getInvite_poster() {
        return invite_poster;
    }

    public void setInvite_poster(String invite_poster) {
        this.invite_poster = invite_poster;
    }
}
