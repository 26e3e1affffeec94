/*
 * Carries one group member between screens by Parcel and to the server as JSON. wxid is its only
 * identity, so a member found in two lists compares equal.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A member of a robot group. The server sends wxid, nickname and head_img_url; the client copies
 * nickname and head_img_url into name and img_url, and posts the bean back in follow_user.
 */
public class GroupMemberBean implements Parcelable {

    public static final Creator<GroupMemberBean> CREATOR = new Creator<GroupMemberBean>() {
        @Override
        public GroupMemberBean createFromParcel(Parcel in) {
            return new GroupMemberBean(in);
        }

        @Override
        public GroupMemberBean[] newArray(int size) {
            return new GroupMemberBean[size];
        }
    };
    private String wxid;
    private String nickname;
    private String head_img_url;
    private String name;
    private String img_url;

    /**
     * Neither parcelled nor part of equals/hashCode.
     */
    private boolean selected;

    /**
     * Reads the five strings in the order writeToParcel writes them, and the two must stay in
     * step. Because selected is not parcelled, it comes back false.
     */
    protected GroupMemberBean(Parcel in) {
        wxid = in.readString();
        nickname = in.readString();
        head_img_url = in.readString();
        name = in.readString();
        img_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wxid);
        dest.writeString(nickname);
        dest.writeString(head_img_url);
        dest.writeString(name);
        dest.writeString(img_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getWxid() {
        return wxid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public String getName() {
        return name;
    }

    /**
     * name and img_url are separate fields, so a later change to nickname or head_img_url does not
     * update them.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A member is identified by its wxid.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupMemberBean bean = (GroupMemberBean) o;
        // Two members that both lack a wxid compare equal.
        return Objects.equals(wxid, bean.wxid);
    }

    @Override
    public int hashCode() {
        // Hashes wxid alone, matching equals, with 0 for null, so a HashSet keeps at most one
        // entry per wxid.
        return Objects.hashCode(wxid);
    }
}
