/*
 * Holds one dataoke goods item as parsed from JSON and carries it between screens as a Parcelable,
 * writing its seventeen fields in one fixed order that the protected constructor mirrors.
 * convert() copies it into an HdkItemBean. toText turns prices into short decimal strings,
 * toSeconds turns coupon times into epoch seconds, and the commission amount and shop type are
 * derived. This lets dataoke items flow through code written for haodanku items.
 */
package com.evrenia.taoke.store.dtk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrenia.taoke.store.hdk.HdkItemBean;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One item of the dataoke goods list. Keys are dataoke's own camelCase names; convert() turns it
 * into the HdkItemBean the lists and detail screens show.
 */
public class DtkItemBean implements Parcelable {

    private String goodsId; //淘宝商品id
    private String title; //商品标题
    private String dtitle; //短标题
    private String desc; //推广文案
    private String mainPic; //主图
    private String imgs; //图集，逗号分隔
    private float originalPrice; //原价
    private float actualPrice; //券后价
    private float couponPrice; //优惠券金额
    private String couponStartTime; //yyyy-MM-dd HH:mm:ss
    private String couponEndTime; //yyyy-MM-dd HH:mm:ss
    private float commissionRate; //佣金比例（百分比）
    private int monthSales; //月销量
    private int twoHoursSales; //2小时销量
    private int dailySales; //当天销量
    private String shopName;
    private int shopType; //1 天猫，0 淘宝

    /**
     * Read in the order writeToParcel writes.
     */
    protected DtkItemBean(Parcel in) {
        goodsId = in.readString();
        title = in.readString();
        dtitle = in.readString();
        desc = in.readString();
        mainPic = in.readString();
        imgs = in.readString();
        originalPrice = in.readFloat();
        actualPrice = in.readFloat();
        couponPrice = in.readFloat();
        couponStartTime = in.readString();
        couponEndTime = in.readString();
        commissionRate = in.readFloat();
        monthSales = in.readInt();
        twoHoursSales = in.readInt();
        dailySales = in.readInt();
        shopName = in.readString();
        shopType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(title);
        dest.writeString(dtitle);
        dest.writeString(desc);
        dest.writeString(mainPic);
        dest.writeString(imgs);
        dest.writeFloat(originalPrice);
        dest.writeFloat(actualPrice);
        dest.writeFloat(couponPrice);
        dest.writeString(couponStartTime);
        dest.writeString(couponEndTime);
        dest.writeFloat(commissionRate);
        dest.writeInt(monthSales);
        dest.writeInt(twoHoursSales);
        dest.writeInt(dailySales);
        dest.writeString(shopName);
        dest.writeInt(shopType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DtkItemBean> CREATOR = new Creator<DtkItemBean>() {
        @Override
        public DtkItemBean createFromParcel(Parcel in) {
            return new DtkItemBean(in);
        }

        @Override
        public DtkItemBean[] newArray(int size) {
            return new DtkItemBean[size];
        }
    };

    /**
     * Maps the item onto haodanku's keys. Coupon times become epoch seconds as text, as haodanku
     * sends them; the commission is the final price times the rate. An item without goodsId gives
     * null.
     */
    public HdkItemBean convert() {
        if (TextUtils.isEmpty(goodsId)) {
            return null;
        }
        HdkItemBean bean = new HdkItemBean();
        bean.setItemid(goodsId);
        bean.setItemtitle(title);
        // An empty or missing short title falls back to the full title, so the short-title field
        // is filled whenever title is.
        bean.setItemshorttitle(TextUtils.isEmpty(dtitle) ? title : dtitle);
        bean.setItemdesc(desc);
        bean.setItempic(mainPic);
        bean.setTaobao_image(imgs);
        bean.setItemprice(toText(originalPrice));
        bean.setItemendprice(toText(actualPrice));
        bean.setCouponmoney(toText(couponPrice));
        bean.setCouponstarttime(toSeconds(couponStartTime));
        bean.setCouponendtime(toSeconds(couponEndTime));
        bean.setTkrates(toText(commissionRate));
        // commissionRate is a percentage, so the amount is price × rate / 100. For example,
        // actualPrice 19.9 at rate 20 gives 3.98, formatted as "3.98". Locale.US keeps the decimal
        // separator a dot whatever the device locale.
        bean.setTkmoney(String.format(Locale.US, "%.2f", actualPrice * commissionRate / 100));
        bean.setItemsale(String.valueOf(monthSales));
        bean.setItemsale2(twoHoursSales);
        bean.setTodaysale(dailySales);
        bean.setShopname(shopName);
        // Only 1 maps to "B"; 0 and any other value map to "C".
        bean.setShoptype(shopType == 1 ? "B" : "C");
        return bean;
    }

    /**
     * 19.90 gives "19.9" and 0 gives "0", so a missing coupon reads "0" like haodanku's.
     */
    private static String toText(float value) {
        // Float.toString gives the shortest decimal that names the float, so 19.9f becomes "19.9"
        // rather than its long binary expansion. stripTrailingZeros then drops trailing zeros, and
        // toPlainString avoids exponent notation, so 20.0 gives "20" instead of "2E+1".
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }

    /**
     * Empty input and unparsable text both give null, so the HdkItemBean field is left unset
     * rather than holding a wrong time.
     */
    private static String toSeconds(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // text is read as GMT+08:00 wall-clock time whatever the device time zone, and dividing
        // the milliseconds by 1000 truncates to whole seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            return String.valueOf(format.parse(time).getTime() / 1000);
        } catch (ParseException e) {
            return null;
        }
    }
}
