/*
 * Wraps a reply that lists official groups. objectFromData builds it from JSON with Gson, and
 * Parcelable lets it move between Android components. The groups are a GroupInfoBean list inside
 * ResponseBean, and each entry is rebuilt through GroupInfoBean.CREATOR. Both parcel methods
 * handle meta before response, and that order must stay matched.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class OfficialGroupResponse implements Parcelable {

    private MetaBean meta;
    private ResponseBean response;

    protected OfficialGroupResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(ResponseBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meta, flags);
        dest.writeParcelable(response, flags);
    }

    /**
     * A new Gson is made for every call. Null input gives null, and malformed JSON throws.
     */
    public static OfficialGroupResponse objectFromData(String str){
        return new Gson().fromJson(str,OfficialGroupResponse.class);
    }

    public static final Creator<OfficialGroupResponse> CREATOR = new Creator<OfficialGroupResponse>() {
        @Override
        public OfficialGroupResponse createFromParcel(Parcel in) {
            return new OfficialGroupResponse(in);
        }

        @Override
        public OfficialGroupResponse[] newArray(int size) {
            return new OfficialGroupResponse[size];
        }
    };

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

    /**
     * Holds the group list. A null list survives parceling as null, and an empty list comes back
     * empty.
     */
    public static class ResponseBean implements Parcelable {

        private List<GroupInfoBean> group;

        /**
         * Reads the list with GroupInfoBean.CREATOR, the counterpart of writeTypedList.
         */
        protected ResponseBean(Parcel in) {
            group = in.createTypedArrayList(GroupInfoBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(group);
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

        public List<GroupInfoBean> getGroup() {
            return group;
        }

        public void setGroup(List<GroupInfoBean> group) {
            this.group = group;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
