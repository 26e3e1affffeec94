/*
 * Holds one shareable image for the share image adapters: a full URL, an optional smaller preview
 * URL and a checked flag, and it can be passed through a Parcel.
 */
package com.evrenia.taoke.store.share;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareImageBean implements Parcelable {
    private String image;
    private String imagesmall;
    private boolean checked;

    /**
     * Leaves the small URL null, so the adapters load the full URL.
     */
    public ShareImageBean(String image, boolean checked) {
        this.image = image;
        this.checked = checked;
    }


    public ShareImageBean(String image,String imagesmall,boolean checked) {
        this.image = image;
        this.imagesmall = imagesmall;
        this.checked = checked;
    }

    /**
     * Reads fields in the order writeToParcel writes them, image then checked; a non-zero byte
     * means true.
     */
    protected ShareImageBean(Parcel in) {
        image = in.readString();
        checked = in.readByte() != 0;
    }

    public static final Creator<ShareImageBean> CREATOR = new Creator<ShareImageBean>() {
        @Override
        public ShareImageBean createFromParcel(Parcel in) {
            return new ShareImageBean(in);
        }

        @Override
        public ShareImageBean[] newArray(int size) {
            return new ShareImageBean[size];
        }
    };

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageSmall() {
        return imagesmall;
    }

    public void setImageSmall(String imagesmall) {
        this.imagesmall = imagesmall;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        // The flag travels as one byte, 1 or 0.
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
