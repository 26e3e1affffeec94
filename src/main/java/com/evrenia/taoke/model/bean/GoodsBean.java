/*
 * Holds the fields of one goods entry as a mutable Serializable bean with a getter and setter per
 * field. Almost every accessor passes its value through unchanged. getShopname is the exception:
 * it shortens long shop names and falls back to sellernick when shopname is empty, while
 * setShopname keeps the raw value, so the cut happens on each read. Most fields are held as String
 * and several as Object, so any numeric use or cast is left to the caller.
 */
package com.evrenia.taoke.model.bean;

import com.evrenia.taoke.utils.StringUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field breaks reading of previously serialized instances.
 */
public class GoodsBean implements Serializable {

    /**
     * Primitive fields such as this one read as 0 when never set, so a 0 cannot be told apart from
     * a missing value.
     */
    private double itemprice;
    private String taobao_image;
    private String discount;
    private String shopname;
    private String tktype;
    /**
     * itemid and videoid are long, so an unset id reads as 0 rather than null.
     */
    private long itemid;
    private long videoid;
    private String itemdesc;
    private String activity_type;
    private String itempic_copy;
    /**
     * Kept as text; arithmetic on it needs a parse that copes with null and non-numeric input.
     */
    private String tkmoney;//省
    private String coupon_condition;
    private String activityid;
    private String cuntao;
    private String todaysale;
    private String sellernick;
    private String couponexplain;
    private String itemsale2;
    private String son_category;
    private String couponreceive2;
    private String report_status;
    private String starttime;
    /**
     * Typed Object, as are isquality, me, original_article and original_img, so the runtime type
     * is whatever was stored; check it before casting.
     */
    private Object planlink;
    private String couponreceive;
    private String couponurl;
    private double itemendprice;
    private String couponstarttime;
    private Object isquality;
    private String itemtitle;
    private String general_index;
    private String online_users;
    private String seller_id;
    private String seller_name;
    private String couponsurplus;
    private String userid;
    private String couponmoney;
    private String start_time;
    private String couponendtime;
    private String itempic;
    private String itemshorttitle;
    private String is_brand;//品牌 现在有值 1，没有值
    private String shopid;
    /**
     * An int, unlike the text field itemsale2; the two are separate values with separate
     * accessors, and neither is derived from the other.
     */
    private int itemsale;
    private String couponnum;
    private String end_time;
    private String is_live;//正在直播：1     没有直播：0

    /**
     * Defaults to 0 when unset, so a missing value never equals 1.
     */
    private int fqcat;//fqcat 只有 1 时要提示去哪儿最便宜
    private String guide_article;//有文案
    private String is_explosion;//爆款:1

    private String down_type;
    private Object me;
    private Object original_article;
    private Object original_img;
    private String product_id;
    private String shoptype;
    private double tkrates;
    private String todaycouponreceive;

    public double getItemprice() {
        return itemprice;
    }

    public void setItemprice(double itemprice) {
        this.itemprice = itemprice;
    }

    public String getTaobao_image() {
        return taobao_image;
    }

    public void setTaobao_image(String taobao_image) {
        this.taobao_image = taobao_image;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getShopname() {
        // The length test runs first: a name of 16 or more characters comes back as its first 15,
        // so 20 characters give 15, while a 15-character name is returned whole. The null check
        // guards length(), and a null shopname falls through to the next test.
        if (shopname != null && shopname.length() >= 16) {//店铺名称字数限制
            return shopname.substring(0, 15);
        }
        // Only when shopname is empty and sellernick is not does sellernick stand in, and it is
        // returned uncut because the length limit above applies to shopname alone. If both are
        // empty, the stored shopname is returned as it is.
        if (StringUtils.isEmpty(shopname) && StringUtils.isNotEmpty(sellernick)){
            return sellernick;
        }
        return shopname;
    }

    /**
     * Stores the raw name; the 15-character cut and the sellernick fallback happen in getShopname
     * on each read, so the full value is kept here.
     */
    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getTktype() {
        return tktype;
    }

    public void setTktype(String tktype) {
        this.tktype = tktype;
    }

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    public String getItemdesc() {
        return itemdesc;
    }

    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getItempic_copy() {
        return itempic_copy;
    }

    public void setItempic_copy(String itempic_copy) {
        this.itempic_copy = itempic_copy;
    }

    public String getTkmoney() {
        return tkmoney;
    }

    public void setTkmoney(String tkmoney) {
        this.tkmoney = tkmoney;
    }

    public String getTodaysale() {
        return todaysale;
    }

    public void setTodaysale(String todaysale) {
        this.todaysale = todaysale;
    }

    public String getCoupon_condition() {
        return coupon_condition;
    }

    public void setCoupon_condition(String coupon_condition) {
        this.coupon_condition = coupon_condition;
    }

    public String getActivityid() {
        return activityid;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public String getCuntao() {
        return cuntao;
    }

    public void setCuntao(String cuntao) {
        this.cuntao = cuntao;
    }


    public String getItemsale2() {
        return itemsale2;
    }

    public void setItemsale2(String itemsale2) {
        this.itemsale2 = itemsale2;
    }

    public String getGuide_article() {
        return guide_article;
    }

    public void setGuide_article(String guide_article) {
        this.guide_article = guide_article;
    }

    public String getIs_explosion() {
        return is_explosion;
    }

    public void setIs_explosion(String is_explosion) {
        this.is_explosion = is_explosion;
    }

    public String getSon_category() {
        return son_category;
    }

    public void setSon_category(String son_category) {
        this.son_category = son_category;
    }


    public String getCouponreceive2() {
        return couponreceive2;
    }

    public void setCouponreceive2(String couponreceive2) {
        this.couponreceive2 = couponreceive2;
    }

    public String getReport_status() {
        return report_status;
    }

    public void setReport_status(String report_status) {
        this.report_status = report_status;
    }

    public Object getPlanlink() {
        return planlink;
    }

    public void setPlanlink(Object planlink) {
        this.planlink = planlink;
    }

    public String getCouponreceive() {
        return couponreceive;
    }

    public void setCouponreceive(String couponreceive) {
        this.couponreceive = couponreceive;
    }

    public String getCouponurl() {
        return couponurl;
    }

    public void setCouponurl(String couponurl) {
        this.couponurl = couponurl;
    }

    /**
     * Independent of itemprice; nothing in this class derives one from the other or from
     * couponmoney.
     */
    public double getItemendprice() {
        return itemendprice;
    }

    public void setItemendprice(double itemendprice) {
        this.itemendprice = itemendprice;
    }

    public String getCouponstarttime() {
        return couponstarttime;
    }

    public void setCouponstarttime(String couponstarttime) {
        this.couponstarttime = couponstarttime;
    }

    public Object getIsquality() {
        return isquality;
    }

    public void setIsquality(Object isquality) {
        this.isquality = isquality;
    }

    public String getItemtitle() {
        return itemtitle;
    }

    public void setItemtitle(String itemtitle) {
        this.itemtitle = itemtitle;
    }

    public String getGeneral_index() {
        return general_index;
    }

    public void setGeneral_index(String general_index) {
        this.general_index = general_index;
    }

    public String getOnline_users() {
        return online_users;
    }

    public void setOnline_users(String online_users) {
        this.online_users = online_users;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getCouponsurplus() {
        return couponsurplus;
    }

    public void setCouponsurplus(String couponsurplus) {
        this.couponsurplus = couponsurplus;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCouponmoney() {
        return couponmoney;
    }

    public void setCouponmoney(String couponmoney) {
        this.couponmoney = couponmoney;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getCouponendtime() {
        return couponendtime;
    }

    public void setCouponendtime(String couponendtime) {
        this.couponendtime = couponendtime;
    }

    public String getItempic() {
        return itempic;
    }

    public void setItempic(String itempic) {
        this.itempic = itempic;
    }

    public String getIs_brand() {
        return is_brand;
    }

    public void setIs_brand(String is_brand) {
        this.is_brand = is_brand;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public long getItemid() {
        return itemid;
    }

    public void setItemid(long itemid) {
        this.itemid = itemid;
    }

    public String getCouponexplain() {
        return couponexplain;
    }

    public void setCouponexplain(String couponexplain) {
        this.couponexplain = couponexplain;
    }

    public String getItemshorttitle() {
        return itemshorttitle;
    }

    public void setItemshorttitle(String itemshorttitle) {
        this.itemshorttitle = itemshorttitle;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getFqcat() {
        return fqcat;
    }

    public void setFqcat(int fqcat) {
        this.fqcat = fqcat;
    }

    public int getItemsale() {
        return itemsale;
    }

    public void setItemsale(int itemsale) {
        this.itemsale = itemsale;
    }

    public String getCouponnum() {
        return couponnum;
    }

    public void setCouponnum(String couponnum) {
        this.couponnum = couponnum;
    }

    /**
     * Held as text, so a check must compare against the string "1", not the int 1.
     */
    public String getIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    /**
     * Returns sellernick as stored, whereas getShopname may return the same value as its fallback.
     */
    public String getSellernick() {
        return sellernick;
    }

    public void setSellernick(String sellernick) {
        this.sellernick = sellernick;
    }

    public String getDown_type() {
        return down_type;
    }

    public void setDown_type(String down_type) {
        this.down_type = down_type;
    }

    public Object getMe() {
        return me;
    }

    public void setMe(Object me) {
        this.me = me;
    }

    public Object getOriginal_article() {
        return original_article;
    }

    public void setOriginal_article(Object original_article) {
        this.original_article = original_article;
    }

    public Object getOriginal_img() {
        return original_img;
    }

    public void setOriginal_img(Object original_img) {
        this.original_img = original_img;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getShoptype() {
        return shoptype;
    }

    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }

    /**
     * Returned as a double with no rounding; any formatting for display is left to the caller.
     */
    public double getTkrates() {
        return tkrates;
    }

    public void setTkrates(double tkrates) {
        this.tkrates = tkrates;
    }

    /**
     * Kept apart from couponreceive and couponreceive2; each has its own accessor, and none is
     * computed from another.
     */
    public String getTodaycouponreceive() {
        return todaycouponreceive;
    }

    public void setTodaycouponreceive(String todaycouponreceive) {
        this.todaycouponreceive = todaycouponreceive;
    }
}
