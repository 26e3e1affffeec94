/*
 * Holds one goods item as nested Parcelable groups (activity, base, commission, deposit, link,
 * price) plus a goods id, a type value and a record time. The bean is filled either by Gson from
 * JSON or by the Parcel constructor. The commission methods multiply the parsed current price by
 * the item's commission rate and by ratios read from the CRAccount singleton. So priceInfo and
 * commissionInfo must be set, and CRAccount must hold its ratios, before those methods are called.
 * The outer writeToParcel and Parcel constructor, and each nested pair, must read fields in
 * exactly the order they were written.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrenia.taoke.account.CRAccount;

import java.util.List;

public class KaolaItemBean implements Parcelable {

    /**
     * Starts at 4 and stays 4 when Gson fills the bean from JSON without a valid_type key, because
     * Gson runs the public no-arg constructor and so this initializer; it is also the first value
     * written to and read from a Parcel.
     */
    public int valid_type = 4;

    /**
     * The nested groups default to null; a null priceInfo or commissionInfo makes every commission
     * method throw a NullPointerException, while the Parcel methods carry nulls through unchanged.
     */
    private ActivityInfoBean activityInfo;
    private BaseInfoBean baseInfo;
    private CommissionInfoBean commissionInfo;
    private DepositInfoBean depositInfo;
    /**
     * Plain int id, parcelled after the deposit group and before the link group.
     */
    private int goodsId;
    private LinkInfoBean linkInfo;
    private PriceInfoBean priceInfo;

    /**
     * Returns the commission as a raw float: current price times commission rate times the
     * account's kaola ratio times the user's own kaola ratio, then trimmed by 0.005. Example:
     * price "100", rate 0.2, account ratio 0.5, user ratio 0.8 give 100 × 0.2 × 0.5 × 0.8 = 8.0,
     * returned as about 7.995.
     */
    public float getCommissionEnd() {
        float VIPRatio = CRAccount.getInstance().getUser_ratio_kaola();
        float realRatio = CRAccount.getInstance().getKaola_ratio();
        // Float.parseFloat throws NumberFormatException for a price string that is not a number
        // and NullPointerException for a null one, so a missing price aborts the call rather than
        // yielding zero.
        float commission =  Float.parseFloat(priceInfo.getCurrentPrice()) * commissionInfo.getCommissionRate() * realRatio * VIPRatio;
        // Subtracting 0.005 makes later two-decimal rounding act like cutting to whole cents:
        // 1.236 becomes 1.231 and formats as 1.23, not 1.24. Values of 0.005 or less, including
        // zero and negatives, pass through unchanged, so this step never drives a positive
        // commission below zero.
        return (commission > 0.005f) ? (commission - 0.005f) : commission;
    }


    /**
     * Held as a plain string and never parsed here; it is the last value written to and read from
     * a Parcel.
     */
    private String record_time;

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }


    /**
     * Leaves every nested group null and valid_type at 4; Gson uses this constructor when it
     * builds item beans from JSON.
     */
    public KaolaItemBean() {

    }

    /**
     * Rebuilds the bean in the exact order writeToParcel writes it, reading each nested group with
     * its own class's loader so Android can find that group's CREATOR. Moving any line here
     * without moving the matching write shifts every later value.
     */
    protected KaolaItemBean(Parcel in) {
        valid_type = in.readInt();
        activityInfo = in.readParcelable(ActivityInfoBean.class.getClassLoader());
        baseInfo = in.readParcelable(BaseInfoBean.class.getClassLoader());
        // Price is read before commission even though the fields are declared the other way round;
        // the Parcel order, not the declaration order, is what must match writeToParcel.
        priceInfo = in.readParcelable(PriceInfoBean.class.getClassLoader());
        commissionInfo = in.readParcelable(CommissionInfoBean.class.getClassLoader());
        depositInfo = in.readParcelable(DepositInfoBean.class.getClassLoader());
        goodsId = in.readInt();
        linkInfo = in.readParcelable(LinkInfoBean.class.getClassLoader());
        record_time = in.readString();
    }

    public ActivityInfoBean getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfoBean activityInfo) {
        this.activityInfo = activityInfo;
    }

    public BaseInfoBean getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfoBean baseInfo) {
        this.baseInfo = baseInfo;
    }

    public CommissionInfoBean getCommissionInfo() {
        return commissionInfo;
    }

    public void setCommissionInfo(CommissionInfoBean commissionInfo) {
        this.commissionInfo = commissionInfo;
    }

    public DepositInfoBean getDepositInfo() {
        return depositInfo;
    }

    public void setDepositInfo(DepositInfoBean depositInfo) {
        this.depositInfo = depositInfo;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public LinkInfoBean getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(LinkInfoBean linkInfo) {
        this.linkInfo = linkInfo;
    }

    public PriceInfoBean getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(PriceInfoBean priceInfo) {
        this.priceInfo = priceInfo;
    }

    /**
     * Same formula as getCommissionEnd, but the caller supplies the final multiplier l in place of
     * the user's own ratio, and the result is returned as text with two decimals. Example: price
     * "12.34", rate 0.1, account ratio 1, l 1 give 1.234, trimmed to 1.229, formatted "1.23".
     */
    public String getCommissionEndLevelX(float l) {
        float realRatio = CRAccount.getInstance().getKaola_ratio();
        float commission =  Float.parseFloat(priceInfo.getCurrentPrice()) * commissionInfo.getCommissionRate() * realRatio * l;
        // String.format uses the device's default locale, so the decimal separator may be a comma
        // rather than a dot.
        return String.format("%.2f",(commission > 0.005f) ? (commission - 0.005f) : commission);
    }

    /**
     * Splits the commission before any user ratio into labelled parts joined by " + ": a base
     * share, a platform subsidy and, only when the new-user ratio exceeds 0.001, a new-user bonus.
     * Each part is the commission times its CRAccount ratio, formatted to two decimals; unlike the
     * other commission methods, no 0.005 trim is applied.
     */
    public String getCommissionDetail() {
        float realRatio = CRAccount.getInstance().getKaola_ratio();
        // Same price, rate and account-ratio product as getCommissionEnd, with the same parse and
        // null failures. Example: price "100", rate 0.1, account ratio 1 give 10; with ratios 0.5,
        // 0.1 and 0.05 the parts read 5.00, 1.00 and 0.50.
        float commission =  Float.parseFloat(priceInfo.getCurrentPrice()) * commissionInfo.getCommissionRate() * realRatio;

        float ratio1 = CRAccount.getInstance().getDefault_ratio_base();
        float ratio2 = CRAccount.getInstance().getDefault_ratio_lv2_ext();
        float ratio3 = CRAccount.getInstance().getUser_ratio_newuser_ext();


        String baseCommission = String.format("%.2f",ratio1 * commission);
        String subsidy = String.format("%.2f",ratio2 * commission);
        String newUserBonus = String.format("%.2f",ratio3 * commission);

        // The 0.001 threshold treats a zero or near-zero new-user ratio as absent, so a 0.0 ratio
        // yields the two-part string instead of showing a 0.00 bonus.
        if (ratio3 > 0.001f){
            return "基础佣金" + baseCommission + " + 平台补贴" + subsidy + " + 新人奖励" + newUserBonus;
        }
        else{
            return "基础佣金" + baseCommission + " + 平台补贴" + subsidy;
        }
    }

    /**
     * Holds a single int flag, and its Parcel form is that one int.
     */
    public static class ActivityInfoBean implements Parcelable {

        private int noPostage;

        public int getNoPostage() {
            return noPostage;
        }

        public void setNoPostage(int noPostage) {
            this.noPostage = noPostage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.noPostage);
        }

        public ActivityInfoBean() {
        }

        protected ActivityInfoBean(Parcel in) {
            this.noPostage = in.readInt();
        }

        public static final Parcelable.Creator<ActivityInfoBean> CREATOR = new Parcelable.Creator<ActivityInfoBean>() {
            @Override
            public ActivityInfoBean createFromParcel(Parcel source) {
                return new ActivityInfoBean(source);
            }

            @Override
            public ActivityInfoBean[] newArray(int size) {
                return new ActivityInfoBean[size];
            }
        };
    }

    /**
     * Titles, brand data, six int flags and two image lists; the twelve values are parcelled in
     * declaration order and read back in the same order.
     */
    public static class BaseInfoBean implements Parcelable {

        private String brandCountryName;
        private String brandName;
        private String goodsSubTitle;
        private String goodsTitle;
        private int groupBuyGoods;
        private int importType;
        private int interPurch;
        private int onlineStatus;
        private int self;
        private int store;
        private List<String> detailImgList;

        private List<String> imageList;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.brandCountryName);
            dest.writeString(this.brandName);
            dest.writeString(this.goodsSubTitle);
            dest.writeString(this.goodsTitle);
            dest.writeInt(this.groupBuyGoods);
            dest.writeInt(this.importType);
            dest.writeInt(this.interPurch);
            dest.writeInt(this.onlineStatus);
            dest.writeInt(this.self);
            dest.writeInt(this.store);
            // writeStringList and createStringArrayList keep a null list null and an empty list
            // empty, so callers of the image getters still need to handle null.
            dest.writeStringList(this.detailImgList);
            dest.writeStringList(this.imageList);
        }

        public BaseInfoBean() {
        }

        protected BaseInfoBean(Parcel in) {
            this.brandCountryName = in.readString();
            this.brandName = in.readString();
            this.goodsSubTitle = in.readString();
            this.goodsTitle = in.readString();
            this.groupBuyGoods = in.readInt();
            this.importType = in.readInt();
            this.interPurch = in.readInt();
            this.onlineStatus = in.readInt();
            this.self = in.readInt();
            this.store = in.readInt();
            this.detailImgList = in.createStringArrayList();
            this.imageList = in.createStringArrayList();
        }

        public static final Parcelable.Creator<BaseInfoBean> CREATOR = new Parcelable.Creator<BaseInfoBean>() {
            @Override
            public BaseInfoBean createFromParcel(Parcel source) {
                return new BaseInfoBean(source);
            }

            @Override
            public BaseInfoBean[] newArray(int size) {
                return new BaseInfoBean[size];
            }
        };

        public String getBrandCountryName() {
            return brandCountryName;
        }

        public void setBrandCountryName(String brandCountryName) {
            this.brandCountryName = brandCountryName;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getGoodsSubTitle() {
            return goodsSubTitle;
        }

        public void setGoodsSubTitle(String goodsSubTitle) {
            this.goodsSubTitle = goodsSubTitle;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public int getGroupBuyGoods() {
            return groupBuyGoods;
        }

        public void setGroupBuyGoods(int groupBuyGoods) {
            this.groupBuyGoods = groupBuyGoods;
        }

        public int getImportType() {
            return importType;
        }

        public void setImportType(int importType) {
            this.importType = importType;
        }

        public int getInterPurch() {
            return interPurch;
        }

        public void setInterPurch(int interPurch) {
            this.interPurch = interPurch;
        }

        public int getOnlineStatus() {
            return onlineStatus;
        }

        public void setOnlineStatus(int onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public int getSelf() {
            return self;
        }

        public void setSelf(int self) {
            this.self = self;
        }

        public int getStore() {
            return store;
        }

        public void setStore(int store) {
            this.store = store;
        }

        public List<String> getDetailImgList() {
            return detailImgList;
        }

        public void setDetailImgList(List<String> detailImgList) {
            this.detailImgList = detailImgList;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }


    }

    /**
     * Commission rate plus a validity window; commissionRate is the multiplier that every
     * commission method uses, taken as given with no range check, while the start and end times
     * stay unparsed strings.
     */
    public static class CommissionInfoBean implements Parcelable {

        private float commissionRate;
        private String endTime;
        private int expireType;
        private String startTime;

        public float getCommissionRate() {
            return commissionRate;
        }

        public void setCommissionRate(float commissionRate) {
            this.commissionRate = commissionRate;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getExpireType() {
            return expireType;
        }

        public void setExpireType(int expireType) {
            this.expireType = expireType;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(this.commissionRate);
            dest.writeString(this.endTime);
            dest.writeInt(this.expireType);
            dest.writeString(this.startTime);
        }

        public CommissionInfoBean() {
        }

        /**
         * Reads the float rate, then end time, expire type and start time, mirroring
         * writeToParcel.
         */
        protected CommissionInfoBean(Parcel in) {
            this.commissionRate = in.readFloat();
            this.endTime = in.readString();
            this.expireType = in.readInt();
            this.startTime = in.readString();
        }

        public static final Parcelable.Creator<CommissionInfoBean> CREATOR = new Parcelable.Creator<CommissionInfoBean>() {
            @Override
            public CommissionInfoBean createFromParcel(Parcel source) {
                return new CommissionInfoBean(source);
            }

            @Override
            public CommissionInfoBean[] newArray(int size) {
                return new CommissionInfoBean[size];
            }
        };
    }

    /**
     * Deposit flag and four times held as ints; nothing here converts or compares the times.
     */
    public static class DepositInfoBean implements Parcelable {

        private boolean deposit;

        private int depositEndTime;
        private int depositStartTime;
        private int payEndTime;
        private int payStartTime;

        public boolean isDeposit() {
            return deposit;
        }

        public void setDeposit(boolean deposit) {
            this.deposit = deposit;
        }

        public int getDepositEndTime() {
            return depositEndTime;
        }

        public void setDepositEndTime(int depositEndTime) {
            this.depositEndTime = depositEndTime;
        }

        public int getDepositStartTime() {
            return depositStartTime;
        }

        public void setDepositStartTime(int depositStartTime) {
            this.depositStartTime = depositStartTime;
        }

        public int getPayEndTime() {
            return payEndTime;
        }

        public void setPayEndTime(int payEndTime) {
            this.payEndTime = payEndTime;
        }

        public int getPayStartTime() {
            return payStartTime;
        }

        public void setPayStartTime(int payStartTime) {
            this.payStartTime = payStartTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flag travels as one byte, 1 or 0, and the Parcel constructor reads any non-zero
            // byte back as true.
            dest.writeByte(this.deposit ? (byte) 1 : (byte) 0);
            dest.writeInt(this.depositEndTime);
            dest.writeInt(this.depositStartTime);
            dest.writeInt(this.payEndTime);
            dest.writeInt(this.payStartTime);
        }

        public DepositInfoBean() {
        }

        protected DepositInfoBean(Parcel in) {
            this.deposit = in.readByte() != 0;
            this.depositEndTime = in.readInt();
            this.depositStartTime = in.readInt();
            this.payEndTime = in.readInt();
            this.payStartTime = in.readInt();
        }

        public static final Parcelable.Creator<DepositInfoBean> CREATOR = new Parcelable.Creator<DepositInfoBean>() {
            @Override
            public DepositInfoBean createFromParcel(Parcel source) {
                return new DepositInfoBean(source);
            }

            @Override
            public DepositInfoBean[] newArray(int size) {
                return new DepositInfoBean[size];
            }
        };
    }

    /**
     * Five link strings, stored and parcelled as given, without checks.
     */
    public static class LinkInfoBean implements Parcelable {

        private String goodsDetailUrl;
        private String goodsPCUrl;
        private String miniShareUrl;
        private String shareUrl;
        private String shortShareUrl;

        public String getGoodsDetailUrl() {
            return goodsDetailUrl;
        }

        public void setGoodsDetailUrl(String goodsDetailUrl) {
            this.goodsDetailUrl = goodsDetailUrl;
        }

        public String getGoodsPCUrl() {
            return goodsPCUrl;
        }

        public void setGoodsPCUrl(String goodsPCUrl) {
            this.goodsPCUrl = goodsPCUrl;
        }

        public String getMiniShareUrl() {
            return miniShareUrl;
        }

        public void setMiniShareUrl(String miniShareUrl) {
            this.miniShareUrl = miniShareUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getShortShareUrl() {
            return shortShareUrl;
        }

        public void setShortShareUrl(String shortShareUrl) {
            this.shortShareUrl = shortShareUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.goodsDetailUrl);
            dest.writeString(this.goodsPCUrl);
            dest.writeString(this.miniShareUrl);
            dest.writeString(this.shareUrl);
            dest.writeString(this.shortShareUrl);
        }

        public LinkInfoBean() {
        }

        protected LinkInfoBean(Parcel in) {
            this.goodsDetailUrl = in.readString();
            this.goodsPCUrl = in.readString();
            this.miniShareUrl = in.readString();
            this.shareUrl = in.readString();
            this.shortShareUrl = in.readString();
        }

        public static final Parcelable.Creator<LinkInfoBean> CREATOR = new Parcelable.Creator<LinkInfoBean>() {
            @Override
            public LinkInfoBean createFromParcel(Parcel source) {
                return new LinkInfoBean(source);
            }

            @Override
            public LinkInfoBean[] newArray(int size) {
                return new LinkInfoBean[size];
            }
        };
    }

    /**
     * All prices are kept as strings; only currentPrice is parsed, by the commission methods, so
     * it has to hold a plain number such as "19.90".
     */
    public static class PriceInfoBean implements Parcelable {

        private String currentPrice;
        private String marketPrice;
        private String memberCurrentPrice;
        private String memberPriceSpread;

        public String getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(String currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getMemberCurrentPrice() {
            return memberCurrentPrice;
        }

        public void setMemberCurrentPrice(String memberCurrentPrice) {
            this.memberCurrentPrice = memberCurrentPrice;
        }

        public String getMemberPriceSpread() {
            return memberPriceSpread;
        }

        public void setMemberPriceSpread(String memberPriceSpread) {
            this.memberPriceSpread = memberPriceSpread;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.currentPrice);
            dest.writeString(this.marketPrice);
            dest.writeString(this.memberCurrentPrice);
            dest.writeString(this.memberPriceSpread);
        }

        public PriceInfoBean() {
        }

        protected PriceInfoBean(Parcel in) {
            this.currentPrice = in.readString();
            this.marketPrice = in.readString();
            this.memberCurrentPrice = in.readString();
            this.memberPriceSpread = in.readString();
        }

        public static final Parcelable.Creator<PriceInfoBean> CREATOR = new Parcelable.Creator<PriceInfoBean>() {
            @Override
            public PriceInfoBean createFromParcel(Parcel source) {
                return new PriceInfoBean(source);
            }

            @Override
            public PriceInfoBean[] newArray(int size) {
                return new PriceInfoBean[size];
            }
        };
    }

    /**
     * Category id, name and level, parcelled in that order; the outer bean has no field of this
     * type and does not parcel it.
     */
    public static class CategoryInfoBean implements Parcelable {

        private int categoryId;
        private String categoryName;
        private int level;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.categoryId);
            dest.writeString(this.categoryName);
            dest.writeInt(this.level);
        }

        public CategoryInfoBean() {
        }

        protected CategoryInfoBean(Parcel in) {
            this.categoryId = in.readInt();
            this.categoryName = in.readString();
            this.level = in.readInt();
        }

        public static final Parcelable.Creator<CategoryInfoBean> CREATOR = new Parcelable.Creator<CategoryInfoBean>() {
            @Override
            public CategoryInfoBean createFromParcel(Parcel source) {
                return new CategoryInfoBean(source);
            }

            @Override
            public CategoryInfoBean[] newArray(int size) {
                return new CategoryInfoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the outer fields in the order the Parcel constructor reads them: valid_type, the
     * activity, base, price, commission and deposit groups, goodsId, the link group, record_time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.valid_type);
        // writeParcelable records each child's class name before its contents and writes a null
        // child as a null marker, which readParcelable turns back into null.
        dest.writeParcelable(this.activityInfo, flags);
        dest.writeParcelable(this.baseInfo, flags);
        dest.writeParcelable(this.priceInfo, flags);
        dest.writeParcelable(this.commissionInfo, flags);
        dest.writeParcelable(this.depositInfo, flags);
        dest.writeInt(this.goodsId);
        dest.writeParcelable(this.linkInfo, flags);
        dest.writeString(this.record_time);
    }

    /**
     * Lets Android and typed-list readers such as KaolaItemDetailResponse rebuild the bean through
     * the Parcel constructor.
     */
    public static final Creator<KaolaItemBean> CREATOR = new Creator<KaolaItemBean>() {
        @Override
        public KaolaItemBean createFromParcel(Parcel in) {
            return new KaolaItemBean(in);
        }

        @Override
        public KaolaItemBean[] newArray(int size) {
            return new KaolaItemBean[size];
        }
    };
}
