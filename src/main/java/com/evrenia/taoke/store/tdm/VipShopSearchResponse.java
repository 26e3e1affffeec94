/*
 * Holds a parsed search result: a MetaBean plus a ResponseBean carrying paging counters, a list of
 * VipShopItemBean goods and a list of sort field descriptors. objectFromData builds the whole tree
 * from JSON through Gson, which fills the private fields by name and leaves absent ones null or 0.
 * The Parcel constructors and writeToParcel methods let the same tree travel between Android
 * components, and each nested level hands off to its own CREATOR. At every level the read order in
 * the protected constructor must mirror the write order exactly, because a Parcel carries values
 * by position and not by name.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrenia.taoke.model.bean.MetaBean;

import java.util.List;

public class VipShopSearchResponse implements Parcelable {


    /**
     * Android uses this factory when a Parcel holding this type is read back, for example through
     * readParcelable with this class's loader.
     */
    public static final Creator<VipShopSearchResponse> CREATOR = new Creator<VipShopSearchResponse>() {
        @Override
        public VipShopSearchResponse createFromParcel(Parcel in) {
            return new VipShopSearchResponse(in);
        }

        @Override
        public VipShopSearchResponse[] newArray(int size) {
            return new VipShopSearchResponse[size];
        }
    };

    private MetaBean meta;
    private ResponseBean response;

    /**
     * Reads meta first and then response, matching writeToParcel; if the two are swapped, each
     * bean would be rebuilt from the other's bytes.
     */
    protected VipShopSearchResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(ResponseBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class before the content, so a null meta or
        // response is written as null and comes back as null.
        dest.writeParcelable(meta, flags);
        dest.writeParcelable(response, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Gson returns null for a null string and throws on malformed JSON, so callers receive either
     * a filled tree or an exception.
     */
    public static VipShopSearchResponse objectFromData(String str) {

        return new Gson().fromJson(str, VipShopSearchResponse.class);
    }

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Page of search results: total, pageSize and page are counters taken as given, and the two
     * lists keep the order they had in the JSON.
     */
    public static class ResponseBean  implements Parcelable{

        public static final Creator<ResponseBean> CREATOR = new Creator<ResponseBean>() {
            @Override
            public ResponseBean createFromParcel(Parcel in) {
                return new ResponseBean(in);
            }

            @Override
            public ResponseBean[] newArray(int size) {
                return new ResponseBean[size];
            }
        };

        private int total;
        private int pageSize;
        private int page;
        private List<VipShopItemBean> goodsInfoList;

        private List<SortFieldsBean> sortFields;

        /**
         * Reads the three ints, then the goods list, then the sort fields, in the same order
         * writeToParcel uses; a list written as null comes back as null, not as an empty list.
         */
        protected ResponseBean(Parcel in) {
            total = in.readInt();
            pageSize = in.readInt();
            page = in.readInt();
            goodsInfoList = in.createTypedArrayList(VipShopItemBean.CREATOR);
            sortFields = in.createTypedArrayList(SortFieldsBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(total);
            dest.writeInt(pageSize);
            dest.writeInt(page);
            // writeTypedList writes a length followed by each element through its own
            // writeToParcel; VipShopItemBean.CREATOR rebuilds those elements on the reading side.
            dest.writeTypedList(goodsInfoList);
            dest.writeTypedList(sortFields);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public List<VipShopItemBean> getGoodsInfoList() {
            return goodsInfoList;
        }

        public void setGoodsInfoList(List<VipShopItemBean> goodsInfoList) {
            this.goodsInfoList = goodsInfoList;
        }

        public List<SortFieldsBean> getSortFields() {
            return sortFields;
        }

        public void setSortFields(List<SortFieldsBean> sortFields) {
            this.sortFields = sortFields;
        }

        /**
         * A single sort option made of a field name and its description; both strings are passed
         * through unchanged and may be null.
         */
        public static class SortFieldsBean implements Parcelable{

            public static final Creator<SortFieldsBean> CREATOR = new Creator<SortFieldsBean>() {
                @Override
                public SortFieldsBean createFromParcel(Parcel in) {
                    return new SortFieldsBean(in);
                }

                @Override
                public SortFieldsBean[] newArray(int size) {
                    return new SortFieldsBean[size];
                }
            };

            private String fieldName;
            private String fieldDesc;

            /**
             * fieldName must be read before fieldDesc, matching the order of the two writeString
             * calls.
             */
            protected SortFieldsBean(Parcel in) {
                fieldName = in.readString();
                fieldDesc = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(fieldName);
                dest.writeString(fieldDesc);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getFieldName() {
                return fieldName;
            }

            public void setFieldName(String fieldName) {
                this.fieldName = fieldName;
            }

            public String getFieldDesc() {
                return fieldDesc;
            }

            public void setFieldDesc(String fieldDesc) {
                this.fieldDesc = fieldDesc;
            }
        }
    }
}
