/*
 * Holds one product in a single platform-neutral shape, whatever shopping platform it came from,
 * and lets it travel between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, because a Parcel keeps no field
 * names. The nested KeywordBean pairs a piece of text with a BeanType, and its parse method uses
 * that type to pick the matching converter. The converter then reports its result through the
 * caller's OnConvertCallback.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrenia.taoke.helper.DouyinItemConverter;
import com.evrenia.taoke.helper.JdItemConverter;
import com.evrenia.taoke.helper.KaolaItemConverter;
import com.evrenia.taoke.helper.LiteItemConverter;
import com.evrenia.taoke.helper.PddItemConverter;
import com.evrenia.taoke.helper.SuningItemConverter;
import com.evrenia.taoke.helper.TaobaoItemConverter;
import com.evrenia.taoke.helper.VipShopItemConverter;

import java.util.Objects;

/**
 * 内部使用的item类型
 */

public class LiteItemBean implements Parcelable {

    /**
     * Names the source platform of an item or keyword. KeywordBean.parse has a converter branch
     * for every value except NONE, and TAOBAO and TAOBAO_URL share the same converter.
     */
    public enum BeanType {
        NONE,
        TAOBAO,
        TAOBAO_URL,
        JINGDONG,
        PINDUODUO,
        VIP_SHOP,
        SUNING,
        KAOLA,
        DOUYIN
    }

    private String id;
    private String title;
    private String shopname;
    private String pic;
    /**
     * The money fields are floats and stay 0 when nothing sets them, so 0 cannot be told apart
     * from a missing value.
     */
    private float coupon;
    private float price;
    private float endprice;
    private float tkmoney;//预计返现
    private float tkmoneyend; //结算金额

    // 用于搜索
    private KeywordBean keywords;

    private String original; // 原始链接，如果是非淘宝链接会填充到此处
    private String taobao_type;// 淘宝的商品链接额外需要用到的字段
    private String couponurl;//优惠券url 淘宝为链接
    private int pdd_predict_promotion_rate; //商品所能参与的最大推广计划佣金比例
    private String goods_sign; // 拼多多的item附加id

    private String zs_duo_id; //组队ID

    private String share_url; //当前商品的分享地址

    private String brand_country;//品牌所属国家

    private int subsidy_amount; //百亿补贴

    private String scene_id;

    /**
     * Only the two-argument constructor or setType assigns this; the other constructors leave it
     * null.
     */
    private LiteItemBean.BeanType type;

    /**
     * Leaves every reference field null and every number 0 until setters fill them in.
     */
    public LiteItemBean() {

    }


    public LiteItemBean(String title, BeanType type) {
        this.title = title;
        this.type = type;
    }

    /**
     * The type stays null here, so code that branches on getType must allow for null.
     */
    public LiteItemBean(String title) {
        this.title = title;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. If one read is out of place,
     * every later value lands in the wrong field or fails to read. A new field must be added to
     * both methods at the same position.
     */
    protected LiteItemBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        shopname = in.readString();
        pic = in.readString();
        coupon = in.readFloat();
        price = in.readFloat();
        endprice = in.readFloat();
        tkmoney = in.readFloat();
        tkmoneyend = in.readFloat();
        // Uses KeywordBean's class loader so that its CREATOR can be found. A null written by
        // writeParcelable comes back as null.
        keywords = in.readParcelable(KeywordBean.class.getClassLoader());
        original = in.readString();
        taobao_type = in.readString();
        couponurl = in.readString();
        pdd_predict_promotion_rate = in.readInt();
        goods_sign = in.readString();
        zs_duo_id = in.readString();
        // subsidy_amount sits between zs_duo_id and share_url, not in declaration order. This
        // matches writeToParcel and must keep doing so.
        subsidy_amount = in.readInt();
        share_url = in.readString();
        brand_country = in.readString();
        scene_id = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel. newArray only allocates
     * an array, and every slot starts as null.
     */
    public static final Creator<LiteItemBean> CREATOR = new Creator<LiteItemBean>() {
        @Override
        public LiteItemBean createFromParcel(Parcel in) {
            return new LiteItemBean(in);
        }

        @Override
        public LiteItemBean[] newArray(int size) {
            return new LiteItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads: strings, five floats, keywords, more
     * strings, then the two ints at their fixed positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(shopname);
        dest.writeString(pic);
        dest.writeFloat(coupon);
        dest.writeFloat(price);
        dest.writeFloat(endprice);
        dest.writeFloat(tkmoney);
        dest.writeFloat(tkmoneyend);
        dest.writeParcelable(keywords, flags);
        dest.writeString(original);
        dest.writeString(taobao_type);
        dest.writeString(couponurl);
        dest.writeInt(pdd_predict_promotion_rate);
        dest.writeString(goods_sign);
        dest.writeString(zs_duo_id);
        dest.writeInt(subsidy_amount);
        dest.writeString(share_url);
        dest.writeString(brand_country);
        dest.writeString(scene_id);
    }

    /**
     * Text to be parsed, tagged with the platform whose converter should handle it.
     */
    public static class KeywordBean implements Parcelable {
        private String keywords;//解析地址
        private BeanType type;//平台名称

        public KeywordBean(String keywords, BeanType type) {
            this.keywords = keywords;
            this.type = type;
        }

        protected KeywordBean(Parcel in) {
            this.keywords = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(keywords);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Does nothing, and never invokes the callback, when keywords is null or the type is null
         * or NONE. Otherwise it builds a new converter on each call and passes it the text and the
         * callback. For example, type PINDUODUO with keywords "abc" results in new
         * PddItemConverter().convert("abc", callback).
         */
        public void parse(LiteItemConverter.OnConvertCallback callback) {
            if (keywords != null) {
                if (type == BeanType.JINGDONG) {
                    new JdItemConverter().convert(keywords, callback);
                } else if (type == BeanType.PINDUODUO) {
                    new PddItemConverter().convert(keywords, callback);
                } else if (type == BeanType.VIP_SHOP) {
                    new VipShopItemConverter().convert(keywords, callback);
                } else if (type == BeanType.KAOLA) {
                    new KaolaItemConverter().convert(keywords, callback);
                } else if (type == BeanType.SUNING) {
                    new SuningItemConverter().convert(keywords, callback);
                } else if (type == BeanType.TAOBAO || type == BeanType.TAOBAO_URL) {
                    new TaobaoItemConverter().convert(keywords, callback);
                } else if (type == BeanType.DOUYIN) {
                    new DouyinItemConverter().convert(keywords, callback);
                }
            }
        }

        public static final Creator<KeywordBean> CREATOR = new Creator<KeywordBean>() {
            @Override
            public KeywordBean createFromParcel(Parcel in) {
                return new KeywordBean(in);
            }

            @Override
            public KeywordBean[] newArray(int size) {
                return new KeywordBean[size];
            }
        };

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public BeanType getType() {
            return type;
        }

        public void setType(BeanType type) {
            this.type = type;
        }


        /**
         * Equality and hashCode both use only the keyword text and ignore type. Two beans with the
         * same text but different platforms are therefore equal and hash alike, for example in a
         * HashSet.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            KeywordBean that = (KeywordBean) o;
            return Objects.equals(keywords, that.keywords);
        }

        @Override
        public int hashCode() {
            return Objects.hash(keywords);
        }
    }

    public KeywordBean getKeywords() {
        return keywords;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setKeywords(KeywordBean keywords) {
        this.keywords = keywords;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public float getCoupon() {
        return coupon;
    }

    public void setCoupon(float coupon) {
        this.coupon = coupon;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getEndprice() {
        return endprice;
    }

    public void setEndprice(float endprice) {
        this.endprice = endprice;
    }

    public float getTkmoney() {
        return tkmoney;
    }

    public void setTkmoney(float tkmoney) {
        this.tkmoney = tkmoney;
    }

    public float getTkmoneyend() {
        return tkmoneyend;
    }

    public void setTkmoneyend(float tkmoneyend) {
        this.tkmoneyend = tkmoneyend;
    }

    public String getTaobao_type() {
        return taobao_type;
    }

    public void setTaobao_type(String taobao_type) {
        this.taobao_type = taobao_type;
    }

    public String getCouponurl() {
        return couponurl;
    }

    public void setCouponurl(String couponurl) {
        this.couponurl = couponurl;
    }


    public int getPdd_predict_promotion_rate() {
        return pdd_predict_promotion_rate;
    }

    public void setPdd_predict_promotion_rate(int pdd_predict_promotion_rate) {
        this.pdd_predict_promotion_rate = pdd_predict_promotion_rate;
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

    public int getSubsidy_amount() {
        return subsidy_amount;
    }

    public void setSubsidy_amount(int subsidy_amount) {
        this.subsidy_amount = subsidy_amount;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getBrand_country() {
        return brand_country;
    }

    public void setBrand_country(String brand_country) {
        this.brand_country = brand_country;
    }

    public BeanType getType() {
        return type;
    }

    public void setType(BeanType type) {
        this.type = type;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    /**
     * Prints only some of the fields. keywords is printed with Object's default toString, because
     * KeywordBean does not override it.
     */
    @Override
    public String toString() {
        return "LiteItemBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", coupon=" + coupon +
                ", price=" + price +
                ", tkmoney=" + tkmoney +
                ", type=" + type +
                ", keywords=" + keywords +
                ", original='" + original + '\'' +
                '}';
    }


}
