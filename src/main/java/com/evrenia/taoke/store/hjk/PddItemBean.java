/*
 * Holds one PDD item that Gson parses from haojingke JSON, or that tran2Bean builds by copying a
 * PddDetailBean. It travels between Android components as a Parcelable; the Parcel constructor and
 * writeToParcel must keep one field order, including the isFromDetail flag. The commission methods
 * multiply the float commission by the PDD ratio read from the CRAccount singleton on each call.
 * They format it for display, return it raw, or split it into labelled parts. All setters store
 * values as given, with no checks.
 */
package com.evrenia.taoke.store.hjk;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrenia.taoke.account.CRAccount;

import java.util.List;

/**
 * One PDD item as the haojingke API sends it. commission is the item's commission in yuan; the
 * commission getters scale it by the account's PDD ratios.
 */
public class PddItemBean implements Parcelable {

    /**
     * Platform mark for the saved visit/collect lists: 1 TB, 2 JD, 3 PDD.
     */
    public int valid_type = 3;

    /**
     * True for a bean made from a detail reply; the detail screen has already shown its images.
     */
    public boolean isFromDetail;

    /**
     *  采集的的时间
     */
    private String record_time;

    /**
     * Gson fills these from JSON keys of the same names, and tran2Bean fills them through the
     * setters. A field missing from either path stays 0 or null.
     */
    private long goods_id; //商品id
    private String goods_sign; //商品签名
    private String zs_duo_id; //招商多多id
    private String goods_short_name; //商品短标题
    private String goods_desc; //商品描述
    private String picurl; //主图
    private List<String> picurls; //图集
    private float price; //原价
    private float price_after; //券后价
    private int discount; //优惠券金额
    private float commission; //佣金
    private int predict_promotion_rate; //佣金比例（千分比）
    private int subsidy_amount; //补贴金额
    private String sales; //销量，如 "10万+"
    private String shopname; //店铺名
    private String goodcommentsshare; //好评率
    private long start_time; //券开始时间（秒）
    private long end_time; //券结束时间（秒）

    /**
     * Gson uses this no-arg constructor, so valid_type starts at 3 and isFromDetail at false
     * unless the JSON sets them.
     */
    public PddItemBean() {
    }

    /**
     * Same order as writeToParcel.
     */
    protected PddItemBean(Parcel in) {
        // Parcel data has no keys, so reads must follow writeToParcel one for one in order and
        // type.
        valid_type = in.readInt();
        // The flag travels as one byte; any nonzero byte reads back as true.
        isFromDetail = in.readByte() != 0;
        record_time = in.readString();
        goods_id = in.readLong();
        goods_sign = in.readString();
        zs_duo_id = in.readString();
        goods_short_name = in.readString();
        goods_desc = in.readString();
        picurl = in.readString();
        // createStringArrayList pairs with writeStringList, and a null picurls list comes back as
        // null rather than empty.
        picurls = in.createStringArrayList();
        price = in.readFloat();
        price_after = in.readFloat();
        discount = in.readInt();
        commission = in.readFloat();
        predict_promotion_rate = in.readInt();
        subsidy_amount = in.readInt();
        sales = in.readString();
        shopname = in.readString();
        goodcommentsshare = in.readString();
        start_time = in.readLong();
        end_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(valid_type);
        // Written as a byte of 1 or 0 right after valid_type, matching the position where the
        // constructor reads it.
        dest.writeByte((byte) (isFromDetail ? 1 : 0));
        dest.writeString(record_time);
        dest.writeLong(goods_id);
        dest.writeString(goods_sign);
        dest.writeString(zs_duo_id);
        dest.writeString(goods_short_name);
        dest.writeString(goods_desc);
        dest.writeString(picurl);
        dest.writeStringList(picurls);
        dest.writeFloat(price);
        dest.writeFloat(price_after);
        dest.writeInt(discount);
        dest.writeFloat(commission);
        dest.writeInt(predict_promotion_rate);
        dest.writeInt(subsidy_amount);
        dest.writeString(sales);
        dest.writeString(shopname);
        dest.writeString(goodcommentsshare);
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
    public static final Creator<PddItemBean> CREATOR = new Creator<PddItemBean>() {
        @Override
        public PddItemBean createFromParcel(Parcel in) {
            return new PddItemBean(in);
        }

        @Override
        public PddItemBean[] newArray(int size) {
            return new PddItemBean[size];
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

    public String getGoods_sign() {
        return goods_sign;
    }

    public void setGoods_sign(String goods_sign) {
        this.goods_sign = goods_sign;
    }

    public String getZs_duo_id() {
        return zs_duo_id;
    }

    public void setZs_duo_id(String zs_duo_id) {
        this.zs_duo_id = zs_duo_id;
    }

    public String getGoods_short_name() {
        return goods_short_name;
    }

    public void setGoods_short_name(String goods_short_name) {
        this.goods_short_name = goods_short_name;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public List<String> getPicurls() {
        return picurls;
    }

    /**
     * This stores the given reference, so a list passed in, for example from tran2Bean, stays
     * shared with its source.
     */
    public void setPicurls(List<String> picurls) {
        this.picurls = picurls;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPrice_after() {
        return price_after;
    }

    public void setPrice_after(float price_after) {
        this.price_after = price_after;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public float getCommission() {
        return commission;
    }

    public void setCommission(float commission) {
        this.commission = commission;
    }

    public int getPredict_promotion_rate() {
        return predict_promotion_rate;
    }

    public void setPredict_promotion_rate(int predict_promotion_rate) {
        this.predict_promotion_rate = predict_promotion_rate;
    }

    public int getSubsidy_amount() {
        return subsidy_amount;
    }

    public void setSubsidy_amount(int subsidy_amount) {
        this.subsidy_amount = subsidy_amount;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getGoodcommentsshare() {
        return goodcommentsshare;
    }

    public void setGoodcommentsshare(String goodcommentsshare) {
        this.goodcommentsshare = goodcommentsshare;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }


    // 数据转换

    /**
     * Commission for a level factor f: commission × PDD ratio × f, less 0.005 so "%.2f" cuts the
     * third decimal instead of rounding it up.
     */
    public String getCommissionEndLevelX(float f) {
        // Example: commission 1.237 with a PDD ratio of 1 and f of 1 gives 1.237, cut to 1.232 and
        // shown as "1.23" where plain "%.2f" would round to "1.24".
        float price = commission * CRAccount.getInstance().getPdd_ratio() * f;
        // Only amounts above 0.005 are cut, so zero or tiny commissions are never pushed negative;
        // 0.004 still prints as "0.00".
        if (price > 0.005f) {
            price -= 0.005f;
        }
        return String.format("%.2f", price);
    }

    /**
     * Same formula as getCommissionEndLevelX with the user's PDD ratio, unformatted.
     */
    public float getCommissionEnd() {
        // This applies the same cut as the String version but returns the float unformatted, so it
        // can carry more than two decimals, for example about 1.232.
        float price = commission * CRAccount.getInstance().getPdd_ratio() * CRAccount.getInstance().getUser_ratio_pdd();
        if (price > 0.005f) {
            price -= 0.005f;
        }
        return price;
    }

    /**
     * [ 基础佣金 ] + [ 平台补贴 ] + [ 新人奖励 ]
     */
    public String getCommissionDetail() {
        // All three parts share this base of commission × PDD ratio; an absent commission makes
        // every part "0.00".
        float scaledCommission = commission * CRAccount.getInstance().getPdd_ratio();

        float ratio_common = CRAccount.getInstance().getDefault_ratio_base();
        float ratio_svip = CRAccount.getInstance().getDefault_ratio_lv2_ext();
        float ratio_newuser = CRAccount.getInstance().getUser_ratio_newuser_ext();

        // Each part is its ratio × base, rounded by plain "%.2f" with no 0.005 cut. For example,
        // base 4 and base ratio 0.5 give "2.00".
        String base_price_str = String.format("%.2f", ratio_common * scaledCommission);
        String svip_ext_price_str = String.format("%.2f", ratio_svip * scaledCommission);
        String newuser_price_str = String.format("%.2f", ratio_newuser * scaledCommission);

        // The new-user term appears only when its ratio exceeds 0.001, so a zero ratio, or float
        // noise near zero, gives the two-part string.
        if (ratio_newuser > 0.001f) {
            return "基础佣金" + base_price_str + " + 平台补贴" + svip_ext_price_str + " + 新人奖励" + newuser_price_str;
        } else {
            return "基础佣金" + base_price_str + " + 平台补贴" + svip_ext_price_str;
        }
    }
}
