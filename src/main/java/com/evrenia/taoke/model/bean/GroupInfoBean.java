/*
 * Carries one robot group between screens by Parcel and to and from the server as JSON. Its
 * identity rests on qid alone, so copies of the same group from different replies match in sets
 * and list lookups.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A WeChat group of the robot. The server sends it in contract_list, group and task_info, and the
 * app posts it back Gson-serialised in to_group and follow_group, so the field names are the keys
 * both ways.
 */
public class GroupInfoBean implements Parcelable {

    /**
     * CREATOR rebuilds instances through the protected Parcel constructor below.
     */
    public static final Creator<GroupInfoBean> CREATOR = new Creator<GroupInfoBean>() {
        @Override
        public GroupInfoBean createFromParcel(Parcel in) {
            return new GroupInfoBean(in);
        }

        @Override
        public GroupInfoBean[] newArray(int size) {
            return new GroupInfoBean[size];
        }
    };
    private String qid;
    private String name;
    private String img_url;
    private boolean owner;
    /**
     * 1 when an official group lets the user pick the relay frequency.
     */
    private int support_frequency;

    /**
     * Neither parcelled nor part of equals/hashCode, so a group picked in one screen matches the
     * same group in another list whatever its selection state.
     */
    private boolean selected;

    /**
     * Reads the fields in the order writeToParcel writes them. A new field must go at the same
     * place in both methods, or every later value shifts.
     */
    protected GroupInfoBean(Parcel in) {
        qid = in.readString();
        name = in.readString();
        img_url = in.readString();
        // The boolean is stored as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        owner = in.readByte() != 0;
        support_frequency = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qid);
        dest.writeString(name);
        dest.writeString(img_url);
        dest.writeByte((byte) (owner ? 1 : 0));
        dest.writeInt(support_frequency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getQid() {
        return qid;
    }

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }

    public boolean isOwner() {
        return owner;
    }

    public int getSupport_frequency() {
        return support_frequency;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A group is identified by its qid.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupInfoBean bean = (GroupInfoBean) o;
        // Two groups that both lack a qid compare equal, since Objects.equals treats two nulls as
        // equal.
        return Objects.equals(qid, bean.qid);
    }

    @Override
    public int hashCode() {
        // Hashes only qid, matching equals, so groups work as HashSet or HashMap keys; a null qid
        // hashes to 0.
        return Objects.hashCode(qid);
    }

    /**
     * The spinner of official groups labels each entry with this text.
     */
    @Override
    public String toString() {
        // A null name shows as an empty entry instead of the text "null".
        return name == null ? "" : name;
    }
}
