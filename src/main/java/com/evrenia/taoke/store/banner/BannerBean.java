/*
 * Moves one banner's name, image and scheme through a Parcel. writeToParcel and the protected
 * constructor must keep the same field order, and CREATOR is how Android rebuilds the bean.
 */
package com.evrenia.taoke.store.banner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of extra.banners: an image and the scheme it opens.
 */
public class BannerBean implements Parcelable {

    private String name;
    private String image;
    private String scheme;

    /**
     * Same order as writeToParcel.
     */
    protected BannerBean(Parcel in) {
        name = in.readString();
        image = in.readString();
        scheme = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(scheme);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field by name when unparcelling, so its name and modifiers must
     * stay as they are.
     */
    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel in) {
            return new BannerBean(in);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };
}
