/*
 * Models one goods record with prices, commission, category, brand, store, comment and picture
 * data. The record is carried through Android Parcels, and the class turns its commission string
 * into displayed earnings using rates read from the CRAccount singleton. The outer class and its
 * four nested beans each serialize by writing fields in a fixed order, and their Parcel
 * constructors read them back in that same order, so the two lists must always change together.
 * getCommissionEndLevelX and getCommissionEnd multiply the commission by account rates and trim
 * 0.005. getCommissionDetail splits the same base into labelled parts without that trim.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrenia.taoke.account.CRAccount;

import java.util.List;

public class VipShopItemBean implements Parcelable {

    /**
     * Starts at 4 for objects made by the no-argument constructor, and is replaced by the value
     * read first from a Parcel.
     */
    public int valid_type = 4;

    /**
     * Writes every field as a flat sequence with no keys. The Parcel constructor must read the
     * same types in the same order, because a single mismatch shifts every later read onto the
     * wrong bytes. Nested beans go through writeParcelable, which also records their class name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.valid_type);
        dest.writeString(this.marketPrice);
        dest.writeString(this.commissionRate);
        dest.writeString(this.goodsId);
        dest.writeString(this.discount);
        dest.writeString(this.categoryName);
        dest.writeParcelable(this.prepayInfo, flags);
        dest.writeString(this.cat2ndName);
        dest.writeString(this.cat1stName);
        dest.writeString(this.vipPrice);
        dest.writeString(this.commission);
        dest.writeInt(this.cat1stId);
        dest.writeString(this.goodsName);
        dest.writeParcelable(this.storeServiceCapability, flags);
        dest.writeString(this.brandName);
        dest.writeString(this.brandLogoFull);
        dest.writeString(this.brandStoreSn);
        // Time fields use writeLong here and readLong in the constructor; writing one with
        // writeInt instead would misalign every field read after it.
        dest.writeLong(this.sellTimeFrom);
        dest.writeLong(this.schemeStartTime);
        dest.writeParcelable(this.commentsInfo, flags);
        dest.writeInt(this.saleStockStatus);
        dest.writeLong(this.schemeEndTime);
        dest.writeInt(this.sourceType);
        dest.writeLong(this.sellTimeTo);
        dest.writeInt(this.brandId);
        dest.writeString(this.goodsThumbUrl);
        dest.writeInt(this.cat2ndId);
        dest.writeParcelable(this.storeInfo, flags);
        dest.writeString(this.goodsMainPicture);
        dest.writeString(this.destUrl);
        dest.writeInt(this.categoryId);
        dest.writeInt(this.status);
        // A null list is written as length -1 and restored as null by createStringArrayList, so
        // these getters can return null after a round trip.
        dest.writeStringList(this.goodsCarouselPictures);
        dest.writeStringList(this.goodsDetailPictures);
        // record_time is written last to match its final read in the Parcel constructor, even
        // though its field is declared apart from the others.
        dest.writeString(this.record_time);
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    /**
     * Declared apart from the other data fields but handled the same way: a plain string that
     * travels last in the parcel.
     */
    private String record_time;


    private String marketPrice;
    private String commissionRate;
    private String goodsId;
    private String discount;
    private String categoryName;
    /**
     * The nested beans below may each be null; writeParcelable and readParcelable carry a null
     * through as null.
     */
    private PrepayInfoBean prepayInfo;
    private String cat2ndName;
    private String cat1stName;
    private String vipPrice;
    /**
     * Kept as a decimal string. The commission methods at the end parse it with Float.parseFloat
     * on every call, so it must hold a number before they run.
     */
    private String commission;
    private int cat1stId;
    private String goodsName;
    private StoreServiceCapabilityBean storeServiceCapability;
    private String brandName;
    private String brandLogoFull;
    private String brandStoreSn;
    private long sellTimeFrom;
    private long schemeStartTime;
    private CommentsInfoBean commentsInfo;
    private int saleStockStatus;
    private long schemeEndTime;
    private int sourceType;
    private long sellTimeTo;
    private int brandId;
    private String goodsThumbUrl;
    private int cat2ndId;
    private StoreInfoBean storeInfo;
    private String goodsMainPicture;
    private String destUrl;
    private int categoryId;
    private int status;
    /**
     * Lists of picture strings. The getters hand back the stored list itself, so a caller that
     * modifies it changes this item.
     */
    private List<String> goodsCarouselPictures;
    private List<String> goodsDetailPictures;

    /**
     * Lets callers build an item by hand and then fill it through setters. Gson also uses this
     * no-argument constructor, so valid_type stays 4 when the JSON lacks it.
     */
    public VipShopItemBean() {
    }

    /**
     * Mirrors writeToParcel field for field. Each nested bean is resolved with its own class's
     * loader so that readParcelable can find the type named in the parcel.
     */
    protected VipShopItemBean(Parcel in) {
        valid_type = in.readInt();
        marketPrice = in.readString();
        commissionRate = in.readString();
        goodsId = in.readString();
        discount = in.readString();
        categoryName = in.readString();
        prepayInfo = in.readParcelable(PrepayInfoBean.class.getClassLoader());
        cat2ndName = in.readString();
        cat1stName = in.readString();
        vipPrice = in.readString();
        commission = in.readString();
        cat1stId = in.readInt();
        goodsName = in.readString();
        storeServiceCapability = in.readParcelable(StoreServiceCapabilityBean.class.getClassLoader());
        brandName = in.readString();
        brandLogoFull = in.readString();
        brandStoreSn = in.readString();
        sellTimeFrom = in.readLong();
        schemeStartTime = in.readLong();
        commentsInfo = in.readParcelable(CommentsInfoBean.class.getClassLoader());
        saleStockStatus = in.readInt();
        schemeEndTime = in.readLong();
        sourceType = in.readInt();
        sellTimeTo = in.readLong();
        brandId = in.readInt();
        goodsThumbUrl = in.readString();
        cat2ndId = in.readInt();
        storeInfo = in.readParcelable(StoreInfoBean.class.getClassLoader());
        goodsMainPicture = in.readString();
        destUrl = in.readString();
        categoryId = in.readInt();
        status = in.readInt();
        // createStringArrayList builds a new ArrayList, so the restored lists are separate from
        // the ones that were written.
        goodsCarouselPictures = in.createStringArrayList();
        goodsDetailPictures = in.createStringArrayList();
        record_time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used both by Parcel and by VipShopItemDetailResponse's typed-list read to rebuild each item.
     */
    public static final Creator<VipShopItemBean> CREATOR = new Creator<VipShopItemBean>() {
        @Override
        public VipShopItemBean createFromParcel(Parcel in) {
            return new VipShopItemBean(in);
        }

        @Override
        public VipShopItemBean[] newArray(int size) {
            return new VipShopItemBean[size];
        }
    };

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(String commissionRate) {
        this.commissionRate = commissionRate;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public PrepayInfoBean getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(PrepayInfoBean prepayInfo) {
        this.prepayInfo = prepayInfo;
    }

    public String getCat2ndName() {
        return cat2ndName;
    }

    public void setCat2ndName(String cat2ndName) {
        this.cat2ndName = cat2ndName;
    }

    public String getCat1stName() {
        return cat1stName;
    }

    public void setCat1stName(String cat1stName) {
        this.cat1stName = cat1stName;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public int getCat1stId() {
        return cat1stId;
    }

    public void setCat1stId(int cat1stId) {
        this.cat1stId = cat1stId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public StoreServiceCapabilityBean getStoreServiceCapability() {
        return storeServiceCapability;
    }

    public void setStoreServiceCapability(StoreServiceCapabilityBean storeServiceCapability) {
        this.storeServiceCapability = storeServiceCapability;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandLogoFull() {
        return brandLogoFull;
    }

    public void setBrandLogoFull(String brandLogoFull) {
        this.brandLogoFull = brandLogoFull;
    }

    public String getBrandStoreSn() {
        return brandStoreSn;
    }

    public void setBrandStoreSn(String brandStoreSn) {
        this.brandStoreSn = brandStoreSn;
    }


    public long getSellTimeFrom() {
        return sellTimeFrom;
    }

    public void setSellTimeFrom(long sellTimeFrom) {
        this.sellTimeFrom = sellTimeFrom;
    }

    public long getSchemeStartTime() {
        return schemeStartTime;
    }

    public void setSchemeStartTime(long schemeStartTime) {
        this.schemeStartTime = schemeStartTime;
    }

    public CommentsInfoBean getCommentsInfo() {
        return commentsInfo;
    }

    public void setCommentsInfo(CommentsInfoBean commentsInfo) {
        this.commentsInfo = commentsInfo;
    }

    public int getSaleStockStatus() {
        return saleStockStatus;
    }

    public void setSaleStockStatus(int saleStockStatus) {
        this.saleStockStatus = saleStockStatus;
    }

    public long getSchemeEndTime() {
        return schemeEndTime;
    }

    public void setSchemeEndTime(long schemeEndTime) {
        this.schemeEndTime = schemeEndTime;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public long getSellTimeTo() {
        return sellTimeTo;
    }

    public void setSellTimeTo(long sellTimeTo) {
        this.sellTimeTo = sellTimeTo;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getGoodsThumbUrl() {
        return goodsThumbUrl;
    }

    public void setGoodsThumbUrl(String goodsThumbUrl) {
        this.goodsThumbUrl = goodsThumbUrl;
    }

    public int getCat2ndId() {
        return cat2ndId;
    }

    public void setCat2ndId(int cat2ndId) {
        this.cat2ndId = cat2ndId;
    }

    public StoreInfoBean getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfoBean storeInfo) {
        this.storeInfo = storeInfo;
    }

    public String getGoodsMainPicture() {
        return goodsMainPicture;
    }

    public void setGoodsMainPicture(String goodsMainPicture) {
        this.goodsMainPicture = goodsMainPicture;
    }

    public String getDestUrl() {
        return destUrl;
    }

    public void setDestUrl(String destUrl) {
        this.destUrl = destUrl;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getGoodsCarouselPictures() {
        return goodsCarouselPictures;
    }

    public void setGoodsCarouselPictures(List<String> goodsCarouselPictures) {
        this.goodsCarouselPictures = goodsCarouselPictures;
    }

    public List<String> getGoodsDetailPictures() {
        return goodsDetailPictures;
    }

    public void setGoodsDetailPictures(List<String> goodsDetailPictures) {
        this.goodsDetailPictures = goodsDetailPictures;
    }

    /**
     * Holds only the isPrepay int. It has no public constructor, so instances come from CREATOR or
     * from reflection-based parsing.
     */
    public static class PrepayInfoBean implements Parcelable {

        private int isPrepay;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.isPrepay);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PrepayInfoBean> CREATOR = new Creator<PrepayInfoBean>() {
            @Override
            public PrepayInfoBean createFromParcel(Parcel source) {
                return new PrepayInfoBean(source);
            }

            @Override
            public PrepayInfoBean[] newArray(int size) {
                return new PrepayInfoBean[size];
            }
        };

        protected PrepayInfoBean(Parcel in) {
            this.isPrepay = in.readInt();
        }

        public int getIsPrepay() {
            return isPrepay;
        }

        public void setIsPrepay(int isPrepay) {
            this.isPrepay = isPrepay;
        }
    }

    /**
     * Keeps storeScore and storeRankRate as text rather than numbers, written and read in that
     * order.
     */
    public static class StoreServiceCapabilityBean implements Parcelable {

        private String storeScore;   //服务分
        private String storeRankRate;



        protected StoreServiceCapabilityBean(Parcel in) {
            storeScore = in.readString();
            storeRankRate = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(storeScore);
            dest.writeString(storeRankRate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StoreServiceCapabilityBean> CREATOR = new Creator<StoreServiceCapabilityBean>() {
            @Override
            public StoreServiceCapabilityBean createFromParcel(Parcel in) {
                return new StoreServiceCapabilityBean(in);
            }

            @Override
            public StoreServiceCapabilityBean[] newArray(int size) {
                return new StoreServiceCapabilityBean[size];
            }
        };

        public String getStoreScore() {
            return storeScore;
        }

        public void setStoreScore(String storeScore) {
            this.storeScore = storeScore;
        }

        public String getStoreRankRate() {
            return storeRankRate;
        }

        public void setStoreRankRate(String storeRankRate) {
            this.storeRankRate = storeRankRate;
        }
    }

    /**
     * Pairs an int comments count with a goodCommentsShare string. The int is written first, so
     * reads must start with readInt.
     */
    public static class CommentsInfoBean implements Parcelable {

        private int comments;
        private String goodCommentsShare;


        protected CommentsInfoBean(Parcel in) {
            comments = in.readInt();
            goodCommentsShare = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(comments);
            dest.writeString(goodCommentsShare);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CommentsInfoBean> CREATOR = new Creator<CommentsInfoBean>() {
            @Override
            public CommentsInfoBean createFromParcel(Parcel in) {
                return new CommentsInfoBean(in);
            }

            @Override
            public CommentsInfoBean[] newArray(int size) {
                return new CommentsInfoBean[size];
            }
        };

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public String getGoodCommentsShare() {
            return goodCommentsShare;
        }

        public void setGoodCommentsShare(String goodCommentsShare) {
            this.goodCommentsShare = goodCommentsShare;
        }
    }

    /**
     * Unlike the other nested beans, this one has a public no-argument constructor, so callers can
     * create one directly and fill it with the setters.
     */
    public static class StoreInfoBean implements Parcelable {

        private String storeName;
        private String storeId;

        public StoreInfoBean() {
        }


        protected StoreInfoBean(Parcel in) {
            storeName = in.readString();
            storeId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(storeName);
            dest.writeString(storeId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StoreInfoBean> CREATOR = new Creator<StoreInfoBean>() {
            @Override
            public StoreInfoBean createFromParcel(Parcel in) {
                return new StoreInfoBean(in);
            }

            @Override
            public StoreInfoBean[] newArray(int size) {
                return new StoreInfoBean[size];
            }
        };

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
    }

    /**
     * Computes commission × the account's vip ratio × the caller's levelRatio, trims 0.005 and
     * formats the result to two decimals. Example: commission "12.34", vip ratio 0.5 and
     * levelRatio 0.5 give 3.085; minus 0.005 that is 3.08, returned as "3.08". A null commission
     * throws NullPointerException and a non-numeric one throws NumberFormatException from
     * Float.parseFloat.
     */
    public String getCommissionEndLevelX(float levelRatio){
        // Read on every call, so a change to the account's vip ratio shows up the next time this
        // runs.
        float ratio = CRAccount.getInstance().getVip_ratio();
        float value = Float.parseFloat(commission) * ratio * levelRatio;
        // The trim applies only above 0.005. A value of 0.004 stays 0.004 and formats as "0.00",
        // and a zero or negative product is never lowered further.
        if (value > 0.005f) value -= 0.005f;

        // String.format with no locale argument uses the device's default locale, so the decimal
        // separator follows it.
        return String.format("%.2f", value);
    }

    /**
     * Uses the same formula as getCommissionEndLevelX, but the level ratio comes from the
     * account's getUser_ratio_vip and the result is an unformatted float. Example: commission
     * "10", vip ratio 0.5 and level ratio 0.4 give 2.0, returned as about 1.995.
     */
    public float getCommissionEnd() {
        //vip返利比例，在此基础上乘以对应等级的返利率
        float levelRatio = CRAccount.getInstance().getUser_ratio_vip();
        float ratio = CRAccount.getInstance().getVip_ratio();
        float value = Float.parseFloat(commission) * ratio * levelRatio;
        //最终金额减去0.005元
        if (value > 0.005f) value -= 0.005f;
        return value;
    }

    /**
     * Builds a text breakdown of commission × vip ratio, split by three account rates and each
     * formatted to two decimals. Unlike getCommissionEnd it applies no level ratio and no 0.005
     * trim. Example: commission "10" and vip ratio 0.5 give 5; a base rate of 0.6 and a bonus rate
     * of 0.1 then give "3.00" and "0.50".
     */
    public String getCommissionDetail() {

        //vip返利比例，在此基础上乘以对应等级的返利率
        float ratio = CRAccount.getInstance().getVip_ratio();
        float value = Float.parseFloat(commission) * ratio;

        //平台补贴
        float ratioBase = CRAccount.getInstance().getDefault_ratio_base();
        float ratioBonus = CRAccount.getInstance().getDefault_ratio_lv2_ext();
        float ratioNewUser = CRAccount.getInstance().getUser_ratio_newuser_ext();
        // All three parts are formatted before the branch, although the new-user part is used only
        // when its rate passes the check below.
        String baseStr = String.format("%.2f", value * ratioBase);
        String bonusStr = String.format("%.2f", value * ratioBonus);
        String newuserStr = String.format("%.2f", value * ratioNewUser);

        // The new-user reward is appended only when its rate exceeds 0.001. At zero or a tiny rate
        // the text ends after the platform subsidy, for example "基础佣金3.00 + 平台补贴0.50".
        if (ratioNewUser > 0.001f) {
            return "基础佣金" + baseStr + " + 平台补贴" + bonusStr + " + 新人奖励" + newuserStr;
        } else {
            return "基础佣金" + baseStr + " + 平台补贴" + bonusStr;
        }
    }
}
