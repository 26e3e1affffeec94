/*
 * Carries one item's promotion-link and coupon details as strings: click and short URLs,
 * commission rates, coupon amount, times and counts, a share word, title, scene and promotion
 * type. Instances come from JSON through objectFromData, or from an Android Parcel through
 * CREATOR, and writeToParcel sends them back out. Both Parcel paths move the same 23 strings in
 * one fixed order. A field that is added, removed or reordered must therefore change the
 * constructor and writeToParcel together, or every later field reads the wrong value. Numbers and
 * times are kept as text, so callers parse them before use.
 */
package com.evrenia.taoke.store.hdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class HdkRatesBean implements Parcelable {

    /**
     * Field names are the JSON keys, since Gson binds by field name and no annotation maps them.
     * Renaming a field drops that value when parsing.
     */
    private String coupon_click_url;
    private String max_commission_rate;
    private String max_commission_rate_original;
    private String min_commission_rate;
    private String item_url;
    private String ysyl_click_url;
    private String ysyl_tlj_face;
    private String ysyl_tlj_send_time;
    private String ysyl_tlj_use_start_time;
    private String ysyl_tlj_use_end_time;
    private String couponmoney;
    private String couponstarttime;
    private String couponendtime;
    private String couponexplain;
    private String couponnum;
    private String couponsurplus;
    private String couponreceive;
    private String taoword;
    private String title;
    private String shopping_url;
    private String short_url;
    private String scene_id;
    private String promotion_type;

    /**
     * A new Gson is built per call. JSON keys with no matching field are ignored, and fields with
     * no key stay null. Gson returns null for a null or empty string and throws
     * JsonSyntaxException on malformed JSON, so callers meet both outcomes.
     */
    public static HdkRatesBean objectFromData(String str) {
        return new Gson().fromJson(str, HdkRatesBean.class);
    }

    /**
     * Reads the 23 strings in exactly the order writeToParcel writes them. A Parcel carries no
     * field names, so position alone ties each value to its field. Nulls written by writeString
     * come back as null.
     */
    protected HdkRatesBean(Parcel in) {
        coupon_click_url = in.readString();
        max_commission_rate = in.readString();
        max_commission_rate_original = in.readString();
        min_commission_rate = in.readString();
        item_url = in.readString();
        ysyl_click_url = in.readString();
        ysyl_tlj_face = in.readString();
        ysyl_tlj_send_time = in.readString();
        ysyl_tlj_use_start_time = in.readString();
        ysyl_tlj_use_end_time = in.readString();
        couponmoney = in.readString();
        couponstarttime = in.readString();
        couponendtime = in.readString();
        couponexplain = in.readString();
        couponnum = in.readString();
        couponsurplus = in.readString();
        couponreceive = in.readString();
        taoword = in.readString();
        title = in.readString();
        shopping_url = in.readString();
        short_url = in.readString();
        scene_id = in.readString();
        promotion_type = in.readString();
    }

    /**
     * Android's Parcelable contract needs this public static CREATOR; unparcelling looks it up and
     * calls createFromParcel with the Parcel positioned at this object's data.
     */
    public static final Creator<HdkRatesBean> CREATOR = new Creator<HdkRatesBean>() {
        @Override
        public HdkRatesBean createFromParcel(Parcel in) {
            return new HdkRatesBean(in);
        }

        // Returns an array of nulls of the requested size, which Parcel fills when it reads an
        // array of this type.
        @Override
        public HdkRatesBean[] newArray(int size) {
            return new HdkRatesBean[size];
        }
    };

    public String getCoupon_click_url() {
        return coupon_click_url;
    }

    public void setCoupon_click_url(String coupon_click_url) {
        this.coupon_click_url = coupon_click_url;
    }

    public String getMax_commission_rate() {
        return max_commission_rate;
    }

    public void setMax_commission_rate(String max_commission_rate) {
        this.max_commission_rate = max_commission_rate;
    }

    public String getMin_commission_rate() {
        return min_commission_rate;
    }

    public void setMin_commission_rate(String min_commission_rate) {
        this.min_commission_rate = min_commission_rate;
    }

    public String getMax_commission_rate_original() {
        return max_commission_rate_original;
    }

    public void setMax_commission_rate_original(String max_commission_rate_original) {
        this.max_commission_rate_original = max_commission_rate_original;
    }

    public String getItem_url() {
        return item_url;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public String getYsyl_click_url() {
        return ysyl_click_url;
    }

    public void setYsyl_click_url(String ysyl_click_url) {
        this.ysyl_click_url = ysyl_click_url;
    }

    public String getYsyl_tlj_face() {
        return ysyl_tlj_face;
    }

    public void setYsyl_tlj_face(String ysyl_tlj_face) {
        this.ysyl_tlj_face = ysyl_tlj_face;
    }

    public String getYsyl_tlj_send_time() {
        return ysyl_tlj_send_time;
    }

    public void setYsyl_tlj_send_time(String ysyl_tlj_send_time) {
        this.ysyl_tlj_send_time = ysyl_tlj_send_time;
    }

    public String getYsyl_tlj_use_start_time() {
        return ysyl_tlj_use_start_time;
    }

    public void setYsyl_tlj_use_start_time(String ysyl_tlj_use_start_time) {
        this.ysyl_tlj_use_start_time = ysyl_tlj_use_start_time;
    }

    public String getYsyl_tlj_use_end_time() {
        return ysyl_tlj_use_end_time;
    }

    public void setYsyl_tlj_use_end_time(String ysyl_tlj_use_end_time) {
        this.ysyl_tlj_use_end_time = ysyl_tlj_use_end_time;
    }

    /**
     * couponmoney is text here, unlike the float of the same name in HdkFqItemResponse, so it must
     * be parsed before any arithmetic.
     */
    public String getCouponmoney() {
        return couponmoney;
    }

    public void setCouponmoney(String couponmoney) {
        this.couponmoney = couponmoney;
    }

    public String getCouponstarttime() {
        return couponstarttime;
    }

    public void setCouponstarttime(String couponstarttime) {
        this.couponstarttime = couponstarttime;
    }

    public String getCouponendtime() {
        return couponendtime;
    }

    public void setCouponendtime(String couponendtime) {
        this.couponendtime = couponendtime;
    }

    public String getCouponexplain() {
        return couponexplain;
    }

    public void setCouponexplain(String couponexplain) {
        this.couponexplain = couponexplain;
    }

    public String getCouponnum() {
        return couponnum;
    }

    public void setCouponnum(String couponnum) {
        this.couponnum = couponnum;
    }

    public String getCouponsurplus() {
        return couponsurplus;
    }

    public void setCouponsurplus(String couponsurplus) {
        this.couponsurplus = couponsurplus;
    }

    public String getCouponreceive() {
        return couponreceive;
    }

    public void setCouponreceive(String couponreceive) {
        this.couponreceive = couponreceive;
    }

    public String getTaoword() {
        return taoword;
    }

    public void setTaoword(String taoword) {
        this.taoword = taoword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * shopping_url and short_url have no setters; only JSON parsing or the Parcel constructor
     * fills them.
     */
    public String getShopping_url() {
        return shopping_url;
    }

    /**
     * Turns null into "", so callers can use the result without a null check. The field itself
     * stays null, and writeToParcel writes that null rather than the empty string.
     */
    public String getShort_url() {
        return null == short_url ? "" : short_url;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public String getPromotion_type() {
        return promotion_type;
    }

    public void setPromotion_type(String promotion_type) {
        this.promotion_type = promotion_type;
    }

    /**
     * 0 means the parcel holds no file descriptors; every field is a plain string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This must stay in lockstep with the Parcel constructor, with the same fields in the same
     * order. flags changes nothing here. short_url goes out raw, so a null survives the round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coupon_click_url);
        dest.writeString(max_commission_rate);
        dest.writeString(max_commission_rate_original);
        dest.writeString(min_commission_rate);
        dest.writeString(item_url);
        dest.writeString(ysyl_click_url);
        dest.writeString(ysyl_tlj_face);
        dest.writeString(ysyl_tlj_send_time);
        dest.writeString(ysyl_tlj_use_start_time);
        dest.writeString(ysyl_tlj_use_end_time);
        dest.writeString(couponmoney);
        dest.writeString(couponstarttime);
        dest.writeString(couponendtime);
        dest.writeString(couponexplain);
        dest.writeString(couponnum);
        dest.writeString(couponsurplus);
        dest.writeString(couponreceive);
        dest.writeString(taoword);
        dest.writeString(title);
        dest.writeString(shopping_url);
        dest.writeString(short_url);
        dest.writeString(scene_id);
        dest.writeString(promotion_type);
    }
}
