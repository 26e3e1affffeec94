/*
 * Wraps a reply whose response is a plain list of GroupInfoBean items next to a meta part. It is
 * parsed from JSON through objectFromData or passed between Android components as a Parcel.
 * writeToParcel writes meta and then the typed list, and the Parcel constructor reads them back in
 * that same order.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class GroupInfoResponse implements Parcelable {

    private MetaBean meta;
    private List<GroupInfoBean> response;

    protected GroupInfoResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        // A null list was written as a -1 count and reads back as null.
        response = in.createTypedArrayList(GroupInfoBean.CREATOR);
    }

    public static final Creator<GroupInfoResponse> CREATOR = new Creator<GroupInfoResponse>() {
        @Override
        public GroupInfoResponse createFromParcel(Parcel in) {
            return new GroupInfoResponse(in);
        }

        @Override
        public GroupInfoResponse[] newArray(int size) {
            return new GroupInfoResponse[size];
        }
    };

    /**
     * Creates a new Gson on each call; the JSON keys must match the field names meta and response,
     * and response must be a JSON array here.
     */
    public static GroupInfoResponse objectFromData(String str) {

        return new Gson().fromJson(str, GroupInfoResponse.class);


    }

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public List<GroupInfoBean> getResponse() {
        return response;
    }

    public void setResponse(List<GroupInfoBean> response) {
        this.response = response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.meta, flags);
        dest.writeTypedList(response);
    }

}
