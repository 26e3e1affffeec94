/*
 * Gson fills the robot from the reply, setters let screens change names, avatars and feature
 * switches in place, and Parcel round trips save and restore it. writeToParcel and the Parcel
 * constructor must list the fields in exactly the same order and with the same types, because a
 * mismatch shifts every later read. Booleans travel as single bytes and the expiry travels as a
 * long.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WeChat robot bound to this device, as get_wx_info.json returns it. CRAccount keeps it in a
 * Parcel file, so every field is parcelled.
 */
public class RobotBean implements Parcelable {

    /**
     * Code that reads a saved Parcel calls createFromParcel through this field; it must stay
     * public static final and keep the name CREATOR for Android to find it.
     */
    public static final Creator<RobotBean> CREATOR = new Creator<RobotBean>() {
        @Override
        public RobotBean createFromParcel(Parcel in) {
            return new RobotBean(in);
        }

        @Override
        public RobotBean[] newArray(int size) {
            return new RobotBean[size];
        }
    };
    private String wxid;
    private String wx_name;
    private String wx_nickname;
    private String wx_head_image_url;
    private String head_img_url;
    /**
     * Expiry in seconds since the epoch.
     */
    private long robot_expire;
    private int status;
    private boolean login;
    private boolean online;
    /**
     * The four feature switches: 1 is on, anything else is off.
     */
    private int cloud_spread_status;
    private int follow_circle_status;
    private int follow_spread_status;
    private int takeaway_robot_status;
    /**
     * 0 shows takeaway_robot_tip instead of opening the takeaway screen.
     */
    private int takeaway_robot_rule;
    /**
     * Null when the reply omits it; writeString and readString carry null through the Parcel.
     */
    private String takeaway_robot_tip;

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected RobotBean(Parcel in) {
        wxid = in.readString();
        wx_name = in.readString();
        wx_nickname = in.readString();
        wx_head_image_url = in.readString();
        head_img_url = in.readString();
        // readLong matches writeLong; reading this as an int would misalign every field after it.
        robot_expire = in.readLong();
        status = in.readInt();
        // Any nonzero byte means true, mirroring writeToParcel, which writes 1 for true and 0 for
        // false.
        login = in.readByte() != 0;
        online = in.readByte() != 0;
        cloud_spread_status = in.readInt();
        follow_circle_status = in.readInt();
        follow_spread_status = in.readInt();
        takeaway_robot_status = in.readInt();
        takeaway_robot_rule = in.readInt();
        takeaway_robot_tip = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wxid);
        dest.writeString(wx_name);
        dest.writeString(wx_nickname);
        dest.writeString(wx_head_image_url);
        dest.writeString(head_img_url);
        // To compare with System.currentTimeMillis(), multiply by 1000: an expiry of 1700000000
        // seconds is 1700000000000 ms.
        dest.writeLong(robot_expire);
        dest.writeInt(status);
        dest.writeByte((byte) (login ? 1 : 0));
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeInt(cloud_spread_status);
        dest.writeInt(follow_circle_status);
        dest.writeInt(follow_spread_status);
        dest.writeInt(takeaway_robot_status);
        dest.writeInt(takeaway_robot_rule);
        // New fields belong after this last write and after the matching read, so the order stays
        // aligned; data parcelled with the older field list will not read back correctly.
        dest.writeString(takeaway_robot_tip);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getWxid() {
        return wxid;
    }

    public String getWx_name() {
        return wx_name;
    }

    /**
     * The name and avatar setters overwrite the parsed values in place; all other fields keep what
     * Gson or the Parcel gave them.
     */
    public void setWx_name(String wx_name) {
        this.wx_name = wx_name;
    }

    public String getWx_nickname() {
        return wx_nickname;
    }

    public void setWx_nickname(String wx_nickname) {
        this.wx_nickname = wx_nickname;
    }

    public String getWx_head_image_url() {
        return wx_head_image_url;
    }

    public void setWx_head_image_url(String wx_head_image_url) {
        this.wx_head_image_url = wx_head_image_url;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public long getRobot_expire() {
        return robot_expire;
    }

    public int getStatus() {
        return status;
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isOnline() {
        return online;
    }

    public int getCloud_spread_status() {
        return cloud_spread_status;
    }

    /**
     * Changes only this in-memory copy; a saved Parcel file keeps the old value until the bean is
     * written again.
     */
    public void setCloud_spread_status(int cloud_spread_status) {
        this.cloud_spread_status = cloud_spread_status;
    }

    public int getFollow_circle_status() {
        return follow_circle_status;
    }

    public void setFollow_circle_status(int follow_circle_status) {
        this.follow_circle_status = follow_circle_status;
    }

    public int getFollow_spread_status() {
        return follow_spread_status;
    }

    public void setFollow_spread_status(int follow_spread_status) {
        this.follow_spread_status = follow_spread_status;
    }

    public int getTakeaway_robot_status() {
        return takeaway_robot_status;
    }

    /**
     * Independent of takeaway_robot_rule, which has no setter and keeps its parsed value.
     */
    public void setTakeaway_robot_status(int takeaway_robot_status) {
        this.takeaway_robot_status = takeaway_robot_status;
    }

    public int getTakeaway_robot_rule() {
        return takeaway_robot_rule;
    }

    public String getTakeaway_robot_tip() {
        return takeaway_robot_tip;
    }
}
