/*
 * Holds the PDD item of a detail reply as Gson parses it, and travels between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel keep one field order. It has no
 * valid_type or record_time, so its parcel layout differs from PddItemBean's and the two cannot
 * read each other's parcels. The commission methods scale commission by the PDD ratio from the
 * CRAccount singleton. tran2Bean is the bridge to screens and saved lists that take a PddItemBean.
 */
package com.evrenia.taoke.store.hjk;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrenia.taoke.account.CRAccount;

import java.util.List;

/**
 * The PDD item of a pdd_goods_detail.json reply. Same keys as PddItemBean; tran2Bean copies it
 * into one for the screens that take a PddItemBean.
 */
public class PddDetailBean implements Parcelable {

    /**
     * These fields match PddItemBean one for one. A field added here also needs a setter call in
     * tran2Bean, or the copy silently drops it.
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
     * Gson uses this no-arg constructor when parsing the detail reply.
     */
    public PddDetailBean() {
    }

    /**
     * Same order as writeToParcel.
     */
    protected PddDetailBean(Parcel in) {
        // Parcel data has no keys, so reads must follow writeToParcel exactly in order and type.
        goods_id = in.readLong();
        goods_sign = in.readString();
        zs_duo_id = in.readString();
        goods_short_name = in.readString();
        goods_desc = in.readString();
        picurl = in.readString();
        // createStringArrayList pairs with writeStringList, and a null picurls list comes back as
        // null rather than an empty list.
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

    public static final Creator<PddDetailBean> CREATOR = new Creator<PddDetailBean>() {
        @Override
        public PddDetailBean createFromParcel(Parcel in) {
            return new PddDetailBean(in);
        }

        @Override
        public PddDetailBean[] newArray(int size) {
            return new PddDetailBean[size];
        }
    };

    public long getGoods_id() {
        return goods_id;
    }

    public String getGoods_sign() {
        return goods_sign;
    }

    public String getZs_duo_id() {
        return zs_duo_id;
    }

    public String getGoods_short_name() {
        return goods_short_name;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public String getPicurl() {
        return picurl;
    }

    public List<String> getPicurls() {
        return picurls;
    }

    public float getPrice() {
        return price;
    }

    public float getPrice_after() {
        return price_after;
    }

    public int getDiscount() {
        return discount;
    }

    public float getCommission() {
        return commission;
    }

    public int getPredict_promotion_rate() {
        return predict_promotion_rate;
    }

    public int getSubsidy_amount() {
        return subsidy_amount;
    }

    public String getSales() {
        return sales;
    }

    public String getShopname() {
        return shopname;
    }


    // 数据转换

    /**
     * Commission for a level factor f: commission × PDD ratio × f, less 0.005 so "%.2f" cuts the
     * third decimal instead of rounding it up.
     */
    public String getCommissionEndLevelX(float f) {
        // Example: commission 1.237 with a PDD ratio of 1 and f of 1 gives 1.237, cut to 1.232 and
        // shown as "1.23"; amounts of 0.005 or less skip the cut.
        float price = commission * CRAccount.getInstance().getPdd_ratio() * f;
        if (price > 0.005f) {
            price -= 0.005f;
        }
        return String.format("%.2f", price);
    }

    /**
     * Same formula as getCommissionEndLevelX with the user's PDD ratio, unformatted.
     */
    public float getCommissionEnd() {
        // This returns the unformatted float, so it can carry more than two decimals, for example
        // about 1.232 for commission 1.237 with both ratios 1.
        float price = commission * CRAccount.getInstance().getPdd_ratio() * CRAccount.getInstance().getUser_ratio_pdd();
        if (price > 0.005f) {
            price -= 0.005f;
        }
        return price;
    }

    /**
     * Copies every field into a new PddItemBean marked isFromDetail.
     */
    public PddItemBean tran2Bean() {
        // The new bean keeps PddItemBean's initial valid_type of 3 and a null record_time, because
        // this class has neither field to copy.
        PddItemBean bean = new PddItemBean();
        // This marks the copy as coming from a detail reply, which PddItemBean's own comment ties
        // to images the detail screen has already shown.
        bean.isFromDetail = true;
        bean.setGoods_id(goods_id);
        bean.setGoods_sign(goods_sign);
        bean.setZs_duo_id(zs_duo_id);
        bean.setGoods_short_name(goods_short_name);
        bean.setGoods_desc(goods_desc);
        bean.setPicurl(picurl);
        // The same List object is handed over, so both beans share picurls; a change made through
        // one shows in the other.
        bean.setPicurls(picurls);
        bean.setPrice(price);
        bean.setPrice_after(price_after);
        bean.setDiscount(discount);
        bean.setCommission(commission);
        bean.setPredict_promotion_rate(predict_promotion_rate);
        bean.setSubsidy_amount(subsidy_amount);
        bean.setSales(sales);
        bean.setShopname(shopname);
        bean.setGoodcommentsshare(goodcommentsshare);
        bean.setStart_time(start_time);
        bean.setEnd_time(end_time);
        return bean;
    }
}
