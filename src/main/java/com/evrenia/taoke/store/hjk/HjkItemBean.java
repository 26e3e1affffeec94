/*
 * Holds one JD item that Gson parses from haojingke JSON and that travels between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must keep one field order.
 * The commission methods multiply the float commission by the JD ratio read from the CRAccount
 * singleton on each call. getCommissionEndLevelX formats the result for display, getCommissionEnd
 * returns the raw float, and getCommissionDetail splits the scaled amount into labelled parts.
 */
package com.evrenia.taoke.store.hjk;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrenia.taoke.account.CRAccount;

/**
 * One JD item as the haojingke API sends it. commission is the item's commission in yuan; the
 * commission getters scale it by the account's JD ratios.
 */
public class HjkItemBean implements Parcelable {

    /**
     * Platform mark for the saved visit/collect lists: 1 TB, 2 JD, 3 PDD.
     */
    public int valid_type = 2;

    /**
     *  采集的的时间
     */
    private String record_time;

    /**
     * Types follow the JSON: price stays text, while price_after, discount and commission are
     * floats, so a missing numeric key reads as 0.
     */
    private long goods_id; //商品id
    private String goods_short_name; //商品短标题
    private String picurl; //主图
    private String picurls; //图集，逗号分隔
    private String price; //原价
    private float price_after; //券后价
    private float discount; //优惠券金额
    private float commission; //佣金
    private String couponurl; //优惠券链接
    private String owner; //g 自营，p 非自营
    private String shopname;
    private int sales; //月销量
    private String goodcommentsshare; //好评率
    private String detail; //详情页地址（不带协议）
    private long start_time; //券开始时间（秒）
    private long end_time; //券结束时间（秒）

    /**
     * Gson uses this no-arg constructor, so valid_type keeps its initial 2 unless the JSON sets
     * that key.
     */
    public HjkItemBean() {
    }

    /**
     * Same order as writeToParcel.
     */
    protected HjkItemBean(Parcel in) {
        // Parcel data has no keys, so reads must match writeToParcel one for one in order and
        // type.
        valid_type = in.readInt();
        record_time = in.readString();
        // goods_id, start_time and end_time are longs and must pair with writeLong; reading one as
        // an int would misalign every later field.
        goods_id = in.readLong();
        goods_short_name = in.readString();
        picurl = in.readString();
        picurls = in.readString();
        price = in.readString();
        price_after = in.readFloat();
        discount = in.readFloat();
        commission = in.readFloat();
        couponurl = in.readString();
        owner = in.readString();
        shopname = in.readString();
        sales = in.readInt();
        goodcommentsshare = in.readString();
        detail = in.readString();
        start_time = in.readLong();
        end_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // valid_type and record_time are written first, so a bean from the saved visit/collect
        // lists keeps its mark and time across a parcel.
        dest.writeInt(valid_type);
        dest.writeString(record_time);
        dest.writeLong(goods_id);
        dest.writeString(goods_short_name);
        dest.writeString(picurl);
        dest.writeString(picurls);
        dest.writeString(price);
        dest.writeFloat(price_after);
        dest.writeFloat(discount);
        dest.writeFloat(commission);
        dest.writeString(couponurl);
        dest.writeString(owner);
        dest.writeString(shopname);
        dest.writeInt(sales);
        dest.writeString(goodcommentsshare);
        dest.writeString(detail);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when rebuilding a bean; createFromParcel hands the
     * parcel to the protected constructor.
     */
    public static final Creator<HjkItemBean> CREATOR = new Creator<HjkItemBean>() {
        @Override
        public HjkItemBean createFromParcel(Parcel in) {
            return new HjkItemBean(in);
        }

        @Override
        public HjkItemBean[] newArray(int size) {
            return new HjkItemBean[size];
        }
    };

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public long getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_short_name() {
        return goods_short_name;
    }

    public void setGoods_short_name(String goods_short_name) {
        this.goods_short_name = goods_short_name;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPicurls() {
        return picurls;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public float getPrice_after() {
        return price_after;
    }

    public void setPrice_after(float price_after) {
        this.price_after = price_after;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getCommission() {
        return commission;
    }

    public void setCommission(float commission) {
        this.commission = commission;
    }

    public String getCouponurl() {
        return couponurl;
    }

    public String getOwner() {
        return owner;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public int getSales() {
        return sales;
    }

    public String getGoodcommentsshare() {
        return goodcommentsshare;
    }

    public String getDetail() {
        return detail;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }


    // 数据转换

    /**
     * Commission for a level factor f: commission × JD ratio × f, less 0.005 so "%.2f" cuts the
     * third decimal instead of rounding it up.
     */
    public String getCommissionEndLevelX(float f) {
        // Example: commission 2.346 with a JD ratio of 1 and f of 1 gives 2.346, cut to 2.341 and
        // shown as "2.34". Amounts of 0.005 or less, including zero and negatives, skip the cut.
        float price = commission * CRAccount.getInstance().getJd_ratio() * f;
        if (price > 0.005f) {
            price -= 0.005f;
        }
        return String.format("%.2f", price);
    }

    /**
     * Same formula as getCommissionEndLevelX with the user's JD ratio, unformatted.
     */
    public float getCommissionEnd() {
        // This returns the unformatted float, so it can carry more than two decimals. For
        // commission 2.346 with both ratios 1 it returns about 2.341.
        float price = commission * CRAccount.getInstance().getJd_ratio() * CRAccount.getInstance().getUser_ratio_jd();
        if (price > 0.005f) {
            price -= 0.005f;
        }
        return price;
    }

    /**
     * [ 基础佣金 ] + [ 平台补贴 ] + [ 新人奖励 ]
     */
    public String getCommissionDetail() {
        // This is the base for all three parts. commission is already a float, so there is no
        // missing-value step as in the Taobao bean; an absent commission is simply 0.
        float scaledCommission = commission * CRAccount.getInstance().getJd_ratio();

        float ratio_common = CRAccount.getInstance().getDefault_ratio_base();
        float ratio_svip = CRAccount.getInstance().getDefault_ratio_lv2_ext();
        float ratio_newuser = CRAccount.getInstance().getUser_ratio_newuser_ext();

        // Each part is rounded by plain "%.2f" without the 0.005 cut, so the last digit can differ
        // from getCommissionEndLevelX for the same factor.
        String base_price_str = String.format("%.2f", ratio_common * scaledCommission);
        String svip_ext_price_str = String.format("%.2f", ratio_svip * scaledCommission);
        String newuser_price_str = String.format("%.2f", ratio_newuser * scaledCommission);

        // The new-user term is added only when its ratio exceeds 0.001, so a zero ratio leaves a
        // two-part string.
        if (ratio_newuser > 0.001f) {
            return "基础佣金" + base_price_str + " + 平台补贴" + svip_ext_price_str + " + 新人奖励" + newuser_price_str;
        } else {
            return "基础佣金" + base_price_str + " + 平台补贴" + svip_ext_price_str;
        }
    }
}
