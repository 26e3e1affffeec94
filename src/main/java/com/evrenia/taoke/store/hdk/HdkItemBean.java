/*
 * Holds one Taobao item that Gson parses from haodanku or backend JSON and that travels between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order. The commission getters all read tkmoney through parseTkmoney.
 * They look up ratios on the CRAccount singleton on every call, so the same bean can show
 * different amounts once the account's ratios change. Nothing is cached, and the fields stay as
 * parsed.
 */
package com.evrenia.taoke.store.hdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrenia.taoke.account.CRAccount;
import com.google.gson.Gson;

/**
 * One Taobao item as the haodanku API and the app backend send it. Money, counts and times are
 * kept as text; the tkmoney getters derive the user's share from tkmoney with the account ratios.
 */
public class HdkItemBean implements Parcelable {

    /**
     * Platform mark for the saved visit/collect lists: 1 TB, 2 JD, 3 PDD.
     */
    public int valid_type = 1;

    /**
     *  采集的的时间
     */
    private String record_time;

    /**
     * Gson fills these fields from JSON keys of the same names, so renaming a field stops it from
     * being parsed unless the key changes too.
     */
    private String itemid; //商品id
    private String product_id;
    private String itemtitle; //商品标题
    private String itemshorttitle; //商品短标题
    private String itemdesc; //推荐文案
    private String itempic; //主图
    private String taobao_image; //图集，逗号分隔
    private String itemprice; //原价
    private String itemendprice; //券后价
    /**
     * Month sales come as text, while the two-hour and today figures are ints, so a missing int
     * key reads as 0 rather than null.
     */
    private String itemsale; //月销量
    private int itemsale2; //近2小时销量
    private int todaysale; //今日销量
    private String couponmoney; //优惠券金额
    private String couponstarttime; //券开始时间（秒）
    private String couponendtime; //券结束时间（秒）
    private String tkrates; //佣金比例（百分比）
    private String tkmoney; //佣金
    private String tktype; //佣金计划
    private String shopname;
    private String shoptype; //B 天猫，C 淘宝
    private String scene_id; //场景ID
    /**
     * Gson builds this from a nested JSON object; it stays null when the reply has no shop_score
     * key.
     */
    private ShopScoreBean shop_score;

    /**
     * Which sales figure the list shows: 1 last two hours, 2 today, anything else the month.
     */
    private int sales_mode;

    /**
     * Gson uses this no-arg constructor, so valid_type keeps its initial 1 unless the JSON carries
     * a valid_type key.
     */
    public HdkItemBean() {
    }

    /**
     * Same order as writeToParcel. shop_score travels as its JSON text.
     */
    protected HdkItemBean(Parcel in) {
        // Parcel data has no keys, so a field read here but not written at the same position in
        // writeToParcel shifts every later read onto the wrong value.
        valid_type = in.readInt();
        record_time = in.readString();
        itemid = in.readString();
        product_id = in.readString();
        itemtitle = in.readString();
        itemshorttitle = in.readString();
        itemdesc = in.readString();
        itempic = in.readString();
        taobao_image = in.readString();
        itemprice = in.readString();
        itemendprice = in.readString();
        itemsale = in.readString();
        itemsale2 = in.readInt();
        todaysale = in.readInt();
        couponmoney = in.readString();
        couponstarttime = in.readString();
        couponendtime = in.readString();
        tkrates = in.readString();
        tkmoney = in.readString();
        tktype = in.readString();
        shopname = in.readString();
        shoptype = in.readString();
        scene_id = in.readString();
        // A null string stands for a missing shop_score; any other value is the JSON from
        // ShopScoreBean.toString, which Gson parses back.
        String score = in.readString();
        shop_score = score == null ? null : ShopScoreBean.objectFromData(score);
        // Read last because writeToParcel writes it last; moving either line alone breaks the
        // pairing.
        sales_mode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // valid_type and record_time are written too, so a bean from the saved visit/collect lists
        // keeps its mark and time across a parcel.
        dest.writeInt(valid_type);
        dest.writeString(record_time);
        dest.writeString(itemid);
        dest.writeString(product_id);
        dest.writeString(itemtitle);
        dest.writeString(itemshorttitle);
        dest.writeString(itemdesc);
        dest.writeString(itempic);
        dest.writeString(taobao_image);
        dest.writeString(itemprice);
        dest.writeString(itemendprice);
        dest.writeString(itemsale);
        dest.writeInt(itemsale2);
        dest.writeInt(todaysale);
        dest.writeString(couponmoney);
        dest.writeString(couponstarttime);
        dest.writeString(couponendtime);
        dest.writeString(tkrates);
        dest.writeString(tkmoney);
        dest.writeString(tktype);
        dest.writeString(shopname);
        dest.writeString(shoptype);
        dest.writeString(scene_id);
        // ShopScoreBean does not implement Parcelable, so it travels as JSON text. A null score is
        // written as a null string to match the null check in the reading constructor.
        dest.writeString(shop_score == null ? null : shop_score.toString());
        dest.writeInt(sales_mode);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    /**
     * Android finds this static field by name when rebuilding a bean from a parcel;
     * createFromParcel hands the parcel to the protected constructor.
     */
    public static final Creator<HdkItemBean> CREATOR = new Creator<HdkItemBean>() {
        @Override
        public HdkItemBean createFromParcel(Parcel in) {
            return new HdkItemBean(in);
        }

        @Override
        public HdkItemBean[] newArray(int size) {
            return new HdkItemBean[size];
        }
    };

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getItemtitle() {
        return itemtitle;
    }

    public void setItemtitle(String itemtitle) {
        this.itemtitle = itemtitle;
    }

    public String getItemshorttitle() {
        return itemshorttitle;
    }

    public void setItemshorttitle(String itemshorttitle) {
        this.itemshorttitle = itemshorttitle;
    }

    public String getItemdesc() {
        return itemdesc;
    }

    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    public String getItempic() {
        return itempic;
    }

    public void setItempic(String itempic) {
        this.itempic = itempic;
    }

    public String getTaobao_image() {
        return taobao_image;
    }

    public void setTaobao_image(String taobao_image) {
        this.taobao_image = taobao_image;
    }

    public String getItemprice() {
        return itemprice;
    }

    public void setItemprice(String itemprice) {
        this.itemprice = itemprice;
    }

    public String getItemendprice() {
        return itemendprice;
    }

    public void setItemendprice(String itemendprice) {
        this.itemendprice = itemendprice;
    }

    public String getItemsale() {
        return itemsale;
    }

    public void setItemsale(String itemsale) {
        this.itemsale = itemsale;
    }

    public int getItemsale2() {
        return itemsale2;
    }

    public void setItemsale2(int itemsale2) {
        this.itemsale2 = itemsale2;
    }

    public int getTodaysale() {
        return todaysale;
    }

    public void setTodaysale(int todaysale) {
        this.todaysale = todaysale;
    }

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

    public String getTkrates() {
        return tkrates;
    }

    public void setTkrates(String tkrates) {
        this.tkrates = tkrates;
    }

    public String getTkmoney() {
        return tkmoney;
    }

    public void setTkmoney(String tkmoney) {
        this.tkmoney = tkmoney;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShoptype() {
        return shoptype;
    }

    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }

    public String getScene_id() {
        return scene_id;
    }

    public ShopScoreBean getShop_score() {
        return shop_score;
    }

    public int getSales_mode() {
        return sales_mode;
    }

    /**
     * Stores into sales_mode, the value getSales_mode reads.
     */
    public void setSale_mode(int sales_mode) {
        this.sales_mode = sales_mode;
    }


    // 数据转换

    /**
     * tkmoney as a float, or -1 when it is missing or not a number.
     */
    private float parseTkmoney() {
        // Null or empty text counts as missing and gives -1. Every caller treats any negative
        // result as missing, so a negative tkmoney in the JSON is handled the same way.
        if (TextUtils.isEmpty(tkmoney)) {
            return -1;
        }
        try {
            return Float.parseFloat(tkmoney);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Commission for a level factor f: tkmoney × taobao ratio × f, less 0.005 so "%.2f" cuts the
     * third decimal instead of rounding it up.
     */
    public String getTkmoneyEndLevelX(float f) {
        // A missing or bad tkmoney becomes zero here, so this method always returns a number
        // string, at least "0.00", and never null.
        float money = parseTkmoney();
        if (money < 0) {
            money = 0;
        }
        // Example: tkmoney "3.456" with a Taobao ratio of 1 and f of 1 gives 3.456. Less 0.005
        // that is 3.451, shown as "3.45", where plain "%.2f" would have shown "3.46".
        float price = money * CRAccount.getInstance().getTaobao_ratio() * f;
        // Values of 0.005 or less skip the cut, so it cannot push a tiny amount below zero; 0.004
        // still prints as "0.00".
        if (price > 0.005f) {
            price -= 0.005f;
        }
        // String.format uses the device's default locale, so the decimal mark follows that locale.
        return String.format("%.2f", price);
    }

    /**
     * The user's own commission, with the user's Taobao ratio as the factor. Null when the item
     * carries no commission.
     */
    public String getTkmoneyEnd() {
        // This check comes before scaling because getTkmoneyEndLevelX would turn a missing
        // commission into "0.00". Returning null lets the caller tell "no commission" apart from a
        // zero share.
        if (parseTkmoney() < 0) {
            return null;
        }
        // The user's Taobao ratio serves as f, so the result is tkmoney × Taobao ratio × user
        // ratio, cut by 0.005 and formatted to two decimals.
        return getTkmoneyEndLevelX(CRAccount.getInstance().getUser_ratio_tb());
    }

    /**
     * The plan commission of an item in a directed plan (定向计划), shown beside the user's own
     * share. Empty for every other plan.
     */
    public String getTkmoneyComm() {
        float money = parseTkmoney();
        // A negative parse result, a null tktype, or a plan name without 定向 all give "", which the
        // caller can treat as nothing to show.
        if (money < 0 || tktype == null || !tktype.contains("定向")) {
            return "";
        }
        // This is tkmoney itself, with no account ratio and no 0.005 cut; "8.5" shows as "8.50".
        return String.format("%.2f", money);
    }

    /**
     * [ 基础佣金 ] + [ 平台补贴 ] + [ 新人奖励 ]
     */
    public String getTkmoneyDetail() {
        float money = parseTkmoney();
        if (money < 0) {
            money = 0;
        }
        // All three parts share this base of tkmoney × Taobao ratio. A missing or bad tkmoney
        // makes the base 0, so every part prints "0.00".
        float commission = money * CRAccount.getInstance().getTaobao_ratio();

        float ratio_common = CRAccount.getInstance().getDefault_ratio_base();
        float ratio_svip = CRAccount.getInstance().getDefault_ratio_lv2_ext();
        float ratio_newuser = CRAccount.getInstance().getUser_ratio_newuser_ext();

        // Each part is its ratio × base, rounded by plain "%.2f" with no 0.005 cut. Example: base
        // 10 and base ratio 0.5 give "5.00".
        String base_price_str = String.format("%.2f", ratio_common * commission);
        String svip_ext_price_str = String.format("%.2f", ratio_svip * commission);
        String newuser_price_str = String.format("%.2f", ratio_newuser * commission);

        // The new-user part appears only when its ratio is above 0.001. A zero ratio, or float
        // noise near zero, drops the third term instead of printing a new-user reward of 0.00.
        if (ratio_newuser > 0.001f) {
            return "基础佣金" + base_price_str + " + 平台补贴" + svip_ext_price_str + " + 新人奖励" + newuser_price_str;
        } else {
            return "基础佣金" + base_price_str + " + 平台补贴" + svip_ext_price_str;
        }
    }

    /**
     * Shop ratings; toString gives the JSON that objectFromData reads back.
     */
    public static class ShopScoreBean {

        /**
         * Gson reads these scores from keys of the same names; a missing key leaves 0.
         */
        private float desc_score; //描述
        private float serv_score; //服务
        private float post_score; //物流

        public static ShopScoreBean objectFromData(String str) {

            return new Gson().fromJson(str, ShopScoreBean.class);
        }

        public float getDesc_score() {
            return desc_score;
        }

        public float getServ_score() {
            return serv_score;
        }

        public float getPost_score() {
            return post_score;
        }

        @Override
        public String toString() {
            // Gson writes the three scores under their field names, which is exactly what
            // objectFromData parses, so the parcel round trip keeps them.
            return new Gson().toJson(this);
        }
    }
}
