/*
 * Models a paged item-list response, parsed from JSON with Gson through objectFromData, that
 * carries time, code, msg and a nested DataBean holding the page's items; both levels are
 * Parcelable. DataBean.getConvertedList turns the raw DtkItemBean entries into HdkItemBean entries
 * and can drop those without a usable coupon. It then resets totalNum to the kept count and sorts
 * the result by the requested key.
 */
package com.evrenia.taoke.store.dtk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrenia.taoke.store.hdk.HdkItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DtkItemListResponse implements Parcelable {

    private long time;
    private int code;
    private String msg;
    private DataBean data;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected DtkItemListResponse(Parcel in) {
        time = in.readLong();
        code = in.readInt();
        msg = in.readString();
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeParcelable(data, flags);
    }

    public static final Creator<DtkItemListResponse> CREATOR = new Creator<DtkItemListResponse>() {
        @Override
        public DtkItemListResponse createFromParcel(Parcel in) {
            return new DtkItemListResponse(in);
        }

        @Override
        public DtkItemListResponse[] newArray(int size) {
            return new DtkItemListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson fills fields by reflection, so the JSON keys must match the field names time, code, msg
     * and data.
     */
    public static DtkItemListResponse objectFromData(String str) {

        return new Gson().fromJson(str, DtkItemListResponse.class);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Parcelable {

        private int totalNum;
        private String pageId;
        private List<DtkItemBean> list;

        /**
         * Rebuilds the list through DtkItemBean.CREATOR, mirroring writeTypedList in
         * writeToParcel.
         */
        protected DataBean(Parcel in) {
            totalNum = in.readInt();
            pageId = in.readString();
            list = in.createTypedArrayList(DtkItemBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(totalNum);
            dest.writeString(pageId);
            // writeTypedList writes a marker for a null list, and createTypedArrayList reads that
            // marker back as null.
            dest.writeTypedList(list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public List<DtkItemBean> getList() {
            return list;
        }

        public void setList(List<DtkItemBean> list) {
            this.list = list;
        }

        /**
         * Expects list to be non-null, since the loop iterates it directly. A sortType of "price"
         * sorts by ascending end price and "tkmoney" by descending tkmoneyEnd; any other value,
         * including null, keeps the conversion order.
         */
        public List<HdkItemBean> getConvertedList(String sortType, boolean onlyEff) {
            List<HdkItemBean> newList = new ArrayList<>();
            for (DtkItemBean dtkItemBean : list) {
                HdkItemBean hdkItemBean = dtkItemBean.convert();

                // Keeps a converted item when onlyEff is false, or when its coupon money parses to
                // at least 0.01: "0.00" is dropped and "5" is kept. A coupon string that is not
                // numeric makes Float.parseFloat throw out of this method.
                if (hdkItemBean != null && (!onlyEff || (hdkItemBean.getCouponmoney() != null
                        && !(Float.parseFloat(hdkItemBean.getCouponmoney()) < 0.01f)))) {
                    newList.add(hdkItemBean);
                }
            }

            // Overwrites totalNum with the filtered count, so afterwards getTotalNum, and anything
            // parceled from this bean, reports the kept items rather than the value parsed from
            // the response.
            this.totalNum = newList.size();

            if ("price".equals(sortType)) {
                // Collections.sort is stable, so items the comparator treats as equal keep the
                // order they were converted in.
                Collections.sort(newList, new Comparator<HdkItemBean>() {
                    @Override
                    public int compare(HdkItemBean p1, HdkItemBean p2) {
                        // Sorts ascending by parsed end price, so 9.9 comes before 19.9. A pair
                        // compares equal when either end price is null.
                        if (p1.getItemendprice() != null && p2.getItemendprice() != null) {
                            float price1 = Float.parseFloat(p1.getItemendprice());
                            float price2 = Float.parseFloat(p2.getItemendprice());

                            if (price1 < price2)
                                return -1;
                            if (price1 > price2)
                                return 1;
                        }

                        return 0;
                    }
                });
            } else if ("tkmoney".equals(sortType)) {
                Collections.sort(newList, new Comparator<HdkItemBean>() {
                    @Override
                    public int compare(HdkItemBean p1, HdkItemBean p2) {
                        // Sorts descending by parsed tkmoneyEnd, so 12.5 comes before 3.0; a pair
                        // compares equal when either value is null.
                        if (p1.getTkmoneyEnd() != null && p2.getTkmoneyEnd() != null) {
                            float tkmoney1 = Float.parseFloat(p1.getTkmoneyEnd());
                            float tkmoney2 = Float.parseFloat(p2.getTkmoneyEnd());

                            if (tkmoney1 > tkmoney2)
                                return -1;
                            if (tkmoney1 < tkmoney2)
                                return 1;
                        }

                        return 0;
                    }
                });
            }

            return newList;
        }
    }
}
