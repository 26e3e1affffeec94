/*
 * Holds one product record from a JSON feed together with a local valid_type and record_time, and
 * can be passed between Android components as a Parcelable. Beyond plain accessors it derives
 * commission figures: getDyrates turns the stored rate into a fraction, and the commission methods
 * multiply end_price by that fraction and by ratios read from the CRAccount singleton at call
 * time, so their results change whenever the account's ratios change. The Parcel constructor and
 * writeToParcel must list fields in the same order; shop_total_score is not among them, so a copy
 * rebuilt from a Parcel has it null.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrenia.taoke.account.CRAccount;

import java.util.List;

public class DouyinItemBean implements Parcelable {
    /**
     * Starts at 5 for every new instance, including ones made by the no-argument constructor, and
     * is the first value written to and read from a Parcel.
     */
    public int valid_type = 5;

    /**
     *  采集的的时间
     */
    private String record_time;


    /* ############### 以下是传回来的JSON对应的字段 ############### */

    /* 抖人类目id */
    private int category_id;

    /* 类目名 */
    private String category_name;

    /* 一级类目 */
    private int first_cid;

    /* 商品是否还可以分享 */
    private String sharable;

    /* 商品id 数字串 */
    private String product_id;

    /* 商品标题 */
    private String product_title;


    /* 原价 */
    private float price;

    /* 销售量 */
    private int sales;

    /* 商品图片 */
    private String item_pic;

    /* 商品详情url */
    private String detail_url;


    /* 店铺id */
    private int shop_id;

    /* 店铺名 */
    private String shop_name;


    private int comment_num; // 评论数量
    private float comment_score; // 商品评分
    private int order_num; // 商品出现次数总和
    private int view_num; // 被查看次数

    /* 一级关联达人用户数量 */
    private int kol_num;


    /* 物流信息 */
    private String logistics_info;


    /* 抖人商品的详细评分 */
    private ShopTotalScoreBean shop_total_score;


    /* 券后价 元为单位 */
    private float end_price;

    /* 优惠券面值 */
    private int coupon_price;

    /* 佣金 */
    private float dymoney;

    /* rates / 100 具体比例 */
    private float dyrates;


    /* 抖人商品图片List */
    private List<String> douyin_images;

    /**
     * Leaves every field at its default except valid_type, which its initializer sets to 5;
     * reflection-based JSON mappers can use it to create instances.
     */
    public DouyinItemBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, from valid_type through
     * douyin_images; a new field must go at the same position in both methods, or every later
     * value lands in the wrong field.
     */
    public DouyinItemBean(Parcel in) {
        valid_type = in.readInt();
        record_time = in.readString();
        category_id = in.readInt();
        category_name = in.readString();
        first_cid = in.readInt();
        sharable = in.readString();
        product_id = in.readString();
        product_title = in.readString();
        price = in.readFloat();
        sales = in.readInt();
        item_pic = in.readString();
        detail_url = in.readString();
        shop_id = in.readInt();
        shop_name = in.readString();
        comment_num = in.readInt();
        comment_score = in.readFloat();
        order_num = in.readInt();
        view_num = in.readInt();
        kol_num = in.readInt();
        logistics_info = in.readString();
        // end_price, not price, is the amount every commission method below multiplies by.
        end_price = in.readFloat();
        coupon_price = in.readInt();
        dymoney = in.readFloat();
        dyrates = in.readFloat();
        // Pairs with writeStringList in writeToParcel; a null list written there comes back as
        // null here.
        douyin_images = in.createStringArrayList();
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getFirst_cid() {
        return first_cid;
    }

    public void setFirst_cid(int first_cid) {
        this.first_cid = first_cid;
    }

    public String getSharable() {
        return sharable;
    }

    public void setSharable(String sharable) {
        this.sharable = sharable;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getItem_pic() {
        return item_pic;
    }

    public void setItem_pic(String item_pic) {
        this.item_pic = item_pic;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public float getComment_score() {
        return comment_score;
    }

    public void setComment_score(float comment_score) {
        this.comment_score = comment_score;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public int getKol_num() {
        return kol_num;
    }

    public void setKol_num(int kol_num) {
        this.kol_num = kol_num;
    }

    public String getLogistics_info() {
        return logistics_info;
    }

    public void setLogistics_info(String logistics_info) {
        this.logistics_info = logistics_info;
    }

    public ShopTotalScoreBean getShop_total_score() {
        return shop_total_score;
    }

    public void setShop_total_score(ShopTotalScoreBean shop_total_score) {
        this.shop_total_score = shop_total_score;
    }

    public float getEnd_price() {
        return end_price;
    }

    public void setEnd_price(float end_price) {
        this.end_price = end_price;
    }

    public int getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(int coupon_price) {
        this.coupon_price = coupon_price;
    }

    public Float getDymoney() {
        return dymoney;
    }

    public void setDymoney(float dymoney) {
        this.dymoney = dymoney;
    }


    /**
     * Returns the stored rate divided by 100, so a stored 20 becomes 0.2. setDyrates and
     * writeToParcel work on the raw value, so setting 20 and then getting gives 0.2, and a Parcel
     * copy still holds 20.
     */
    public float getDyrates() {
        return dyrates / 100;
    }

    public void setDyrates(float dyrates) {
        this.dyrates = dyrates;
    }

    public List<String> getDouyin_images() {
        return douyin_images;
    }

    public void setDouyin_images(List<String> douyin_images) {
        this.douyin_images = douyin_images;
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }


    // 数据转换

    public String getCommissionEndLevelX(float f) {
        // Multiplies end_price, the rate fraction, the account's douyin ratio and the caller's
        // factor f. For example end_price 50, stored dyrates 20, douyin ratio 0.5 and f 0.4 give
        // 50 × 0.2 × 0.5 × 0.4 = 2.0 before the deduction below.
        float douyinRatio = CRAccount.getInstance().getDouyin_ratio();
        float commission = this.getEnd_price() * this.getDyrates();
        float price = commission * douyinRatio * f;

        // Subtracting 0.005 before %.2f rounding pushes most values down: 1.237 becomes 1.232 and
        // prints "1.23" instead of "1.24". Amounts of 0.005 or less, including zero and negatives,
        // are formatted unchanged, so 0.004 prints "0.00".
        if (price > 0.005f) {
            price -= 0.005f;
        }

        // String.format uses the default locale, so the decimal separator follows the device's
        // language setting.
        return String.format("%.2f", price);
    }

    /**
     * [ 基础佣金 ] + [ 平台补贴 ] + [ 新人奖励 ]
     */
    public String getCommissionDetail() {

        // commission is the full commission before any level ratio is applied. Each part is
        // commission × its own ratio, formatted on its own and without the 0.005 deduction. So the
        // parts can differ in the last digit from getCommissionEnd. For example, commission = 5
        // with a base of 0.3 and an svip ratio of 0.1 gives "基础佣金1.50 + 平台补贴0.50".
        float douyinRatio = CRAccount.getInstance().getDouyin_ratio();
        float commission = this.getEnd_price() * this.getDyrates() * douyinRatio;
        String detail = "";

        // All three ratios are read fresh from the CRAccount singleton on every call, so the text
        // reflects the account's current values.
        float ratio_common = CRAccount.getInstance().getDefault_ratio_base();
        float ratio_svip = CRAccount.getInstance().getDefault_ratio_lv2_ext();
        float ratio_newuser = CRAccount.getInstance().getUser_ratio_newuser_ext();

        String base_price_str = String.format("%.2f", ratio_common * commission);
        String svip_ext_price_str = String.format("%.2f", ratio_svip * commission);
        String newuser_price_str = String.format("%.2f", ratio_newuser * commission);

        // The new-user part is appended only when its ratio exceeds 0.001, so a ratio of 0 or
        // 0.001 gives the two-part text; the base and subsidy parts always appear, even when they
        // print as "0.00".
        if (ratio_newuser > 0.001f) {
            detail += "基础佣金" + base_price_str + " + 平台补贴" + svip_ext_price_str + " + 新人奖励" + newuser_price_str;
        } else {
            detail += "基础佣金" + base_price_str + " + 平台补贴" + svip_ext_price_str;
        }

        return detail;
    }

    /**
     * Same calculation and 0.005 deduction as getCommissionEndLevelX, but the factor comes from
     * the account's user_ratio_douyin and the result is returned unformatted. For example
     * end_price 40, stored dyrates 25, douyin ratio 0.5 and user ratio 0.6 give 40 × 0.25 × 0.5 ×
     * 0.6 = 3.0, then about 2.995 after the deduction.
     */
    public float getCommissionEnd() {
        float f = CRAccount.getInstance().getUser_ratio_douyin();
        float douyinRatio = CRAccount.getInstance().getDouyin_ratio();
        float commission = this.getEnd_price() * this.getDyrates();
        float price = commission * douyinRatio * f;

        if (price > 0.005f) {
            price -= 0.005f;
        }

        return price;
    }





    /**
     * Android's Parcelable mechanism looks up this static field by name to rebuild instances; it
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<DouyinItemBean> CREATOR = new Creator<DouyinItemBean>() {
        @Override
        public DouyinItemBean createFromParcel(Parcel in) {
            return new DouyinItemBean(in);
        }

        @Override
        public DouyinItemBean[] newArray(int size) {
            return new DouyinItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; dyrates goes out raw, not
     * through getDyrates, so a rebuilt copy keeps the same percent value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(valid_type);
        dest.writeString(record_time);
        dest.writeInt(category_id);
        dest.writeString(category_name);
        dest.writeInt(first_cid);
        dest.writeString(sharable);
        dest.writeString(product_id);
        dest.writeString(product_title);
        dest.writeFloat(price);
        dest.writeInt(sales);
        dest.writeString(item_pic);
        dest.writeString(detail_url);
        dest.writeInt(shop_id);
        dest.writeString(shop_name);
        dest.writeInt(comment_num);
        dest.writeFloat(comment_score);
        dest.writeInt(order_num);
        dest.writeInt(view_num);
        dest.writeInt(kol_num);
        dest.writeString(logistics_info);
        dest.writeFloat(end_price);
        dest.writeInt(coupon_price);
        dest.writeFloat(dymoney);
        dest.writeFloat(dyrates);
        dest.writeStringList(douyin_images);
    }

    /**
     * Groups four sub-scores that share one shape: level as an int, and score and text as strings,
     * so a numeric comparison of score needs parsing first. None of these classes is Parcelable,
     * and this object does not travel through writeToParcel.
     */
    public static class ShopTotalScoreBean {

        private LogisticsScoreBean logistics_score;
        private ProductScoreBean product_score;
        private ServiceScoreBean service_score;
        private ShopScoreBean shop_score;

        public LogisticsScoreBean getLogistics_score() {
            return logistics_score;
        }

        public void setLogistics_score(LogisticsScoreBean logistics_score) {
            this.logistics_score = logistics_score;
        }

        public ProductScoreBean getProduct_score() {
            return product_score;
        }

        public void setProduct_score(ProductScoreBean product_score) {
            this.product_score = product_score;
        }

        public ServiceScoreBean getService_score() {
            return service_score;
        }

        public void setService_score(ServiceScoreBean service_score) {
            this.service_score = service_score;
        }

        public ShopScoreBean getShop_score() {
            return shop_score;
        }

        public void setShop_score(ShopScoreBean shop_score) {
            this.shop_score = shop_score;
        }

        public static class LogisticsScoreBean {

            private int level;
            private String score;
            private String text;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        public static class ProductScoreBean {

            private int level;
            private String score;
            private String text;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        public static class ServiceScoreBean {

            private int level;
            private String score;
            private String text;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        public static class ShopScoreBean {

            private int level;
            private String score;
            private String text;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
