/*
 * A WeChat label made of an id and a name, plus a selected flag for UI state. Only the id and name
 * travel through a Parcel, so an unparcelled copy always starts with selected false. equals and
 * hashCode also ignore selected, so the same label matches in collections whether or not it is
 * selected.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class WeChatTagBean implements Parcelable {

    public static final Creator<WeChatTagBean> CREATOR = new Creator<WeChatTagBean>() {
        @Override
        public WeChatTagBean createFromParcel(Parcel in) {
            return new WeChatTagBean(in);
        }

        @Override
        public WeChatTagBean[] newArray(int size) {
            return new WeChatTagBean[size];
        }
    };
    private String label_id;
    private String label_name;

    /**
     * Not parcelled and not part of equality, so changing it does not move an instance between
     * hash buckets.
     */
    private boolean selected;

    protected WeChatTagBean(Parcel in) {
        label_id = in.readString();
        label_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label_id);
        dest.writeString(label_name);
    }

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WeChatTagBean bean = (WeChatTagBean) o;
        // Calls equals on this instance's label_id and label_name, so both must be non-null when
        // this runs. hashCode, by contrast, accepts nulls because Objects.hash handles them.
        return label_id.equals(bean.label_id) && label_name.equals(bean.label_name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label_id, label_name);
    }
}
