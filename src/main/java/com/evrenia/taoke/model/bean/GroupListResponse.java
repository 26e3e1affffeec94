/*
 * Wraps a reply whose response is an object holding a msg text and a contract_list of
 * GroupInfoBean items, next to a meta part. JSON text becomes an instance through objectFromData,
 * with Gson matching keys to field names. For Parcels the outer class writes meta then response,
 * and the nested ResponseBean writes its list before msg. Each reading constructor mirrors its
 * writer's order.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class GroupListResponse implements Parcelable {

    private MetaBean meta;
    private ResponseBean response;

    /**
     * Mirrors writeToParcel, meta then response; changing the order on only one side would misread
     * the data.
     */
    protected GroupListResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(ResponseBean.class.getClassLoader());
    }

    public static final Creator<GroupListResponse> CREATOR = new Creator<GroupListResponse>() {
        @Override
        public GroupListResponse createFromParcel(Parcel in) {
            return new GroupListResponse(in);
        }

        @Override
        public GroupListResponse[] newArray(int size) {
            return new GroupListResponse[size];
        }
    };

    /**
     * Gson throws on malformed JSON and returns null for null input.
     */
    public static GroupListResponse objectFromData(String str) {

        return new Gson().fromJson(str, GroupListResponse.class);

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.meta, flags);
        dest.writeParcelable(this.response, flags);
    }

    public static class ResponseBean implements Parcelable {

        private String msg;
        private List<GroupInfoBean> contract_list;

        /**
         * Reads the list before msg to match writeToParcel; the order in which the fields are
         * declared plays no part, only the write and read order does.
         */
        protected ResponseBean(Parcel in) {
            contract_list = in.createTypedArrayList(GroupInfoBean.CREATOR);
            msg = in.readString();
        }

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

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<GroupInfoBean> getContract_list() {
            return contract_list;
        }

        public void setContract_list(List<GroupInfoBean> contract_list) {
            this.contract_list = contract_list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must stay list then msg to match the constructor; a null list goes out as
            // a -1 count.
            dest.writeTypedList(contract_list);
            dest.writeString(msg);
        }
    }
}
