/*
 * Holds one earnings-history record and carries it across Android Parcel boundaries. The Parcel
 * constructor reads the ten fields in the same order that writeToParcel writes them, so the two
 * methods must always change together. CREATOR is what Android uses to rebuild single instances
 * and arrays from a Parcel. The amount is kept as text, while the record's category and trade
 * status are ints; the TYPE_ constants name the category codes that type can hold.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only declared constructor is protected and takes a Parcel, so Java adds no implicit
 * no-argument constructor. Code in other packages gets instances through CREATOR or through
 * reflection-based deserialisation.
 */
public class EarnHistoryBean implements Parcelable {

    /**
     * The type codes are not contiguous (1, 7, 12, 15, 16), so any check against them must match
     * exact values rather than ranges.
     */
    public static final int TYPE_OWN_ORDER=1;           // 自己订单预估收益
    public static final int TYPE_OWN_ORDER_INVALID=15;  // 自己订单失效
    public static final int TYPE_SERVICE_FEE=7;       // 服务费收益
    public static final int TYPE_TEAM_ORDER =12;         // 团队订单预估收益
    public static final int TYPE_TEAM_ORDER_INVALID=16;  //团队订单预估收益失效
    private String id;
    private String uid;
    /**
     * The amount stays a String such as "0.00", so callers must parse it before doing arithmetic.
     */
    private String changed_fee;
    private String type_name;
    /**
     * An absent value leaves this at 0, which matches none of the TYPE_ constants.
     */
    private int type;
    private int trade_tk_status;// tk状态【9订单已付款 12订单已成功 13订单已结算 14已经处理 3订单结算失败 30订单结算成功】
    private String created_at;
    private String status_name;
    private String trade_id;
    private String trade_source;

    /**
     * A Parcel carries no field names, only values in sequence. Swapping the two readInt calls
     * would silently exchange type and trade_tk_status.
     */
    protected EarnHistoryBean(Parcel in) {
        id = in.readString();
        uid = in.readString();
        changed_fee = in.readString();
        type_name = in.readString();
        type = in.readInt();
        trade_tk_status = in.readInt();
        created_at = in.readString();
        status_name = in.readString();
        trade_id = in.readString();
        trade_source = in.readString();
    }

    /**
     * Android finds this public static field by its name when it unparcels the class. newArray
     * lets typed arrays and lists of this bean be created.
     */
    public static final Creator<EarnHistoryBean> CREATOR = new Creator<EarnHistoryBean>() {
        @Override
        public EarnHistoryBean createFromParcel(Parcel in) {
            return new EarnHistoryBean(in);
        }

        @Override
        public EarnHistoryBean[] newArray(int size) {
            return new EarnHistoryBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChanged_fee() {
        return changed_fee;
    }

    public void setChanged_fee(String changed_fee) {
        this.changed_fee = changed_fee;
    }


    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTrade_tk_status() {
        return trade_tk_status;
    }

    public void setTrade_tk_status(int trade_tk_status) {
        this.trade_tk_status = trade_tk_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public String getTrade_source() {
        return trade_source;
    }

    public void setTrade_source(String trade_source) {
        this.trade_source = trade_source;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the constructor. A null String written here reads back as
        // null.
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(changed_fee);
        dest.writeString(type_name);
        dest.writeInt(type);
        dest.writeInt(trade_tk_status);
        dest.writeString(created_at);
        dest.writeString(status_name);
        dest.writeString(trade_id);
        dest.writeString(trade_source);
    }
}
