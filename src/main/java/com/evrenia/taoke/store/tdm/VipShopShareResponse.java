/*
 * Wraps a share request's result: a MetaBean plus a list of VipShopShareInfo entries.
 * objectFromData parses it from JSON with Gson, and the Parcelable members carry it between
 * components, writing and reading meta before the list.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrenia.taoke.model.bean.MetaBean;

import java.util.List;

public class VipShopShareResponse implements Parcelable {


    public static final Creator<VipShopShareResponse> CREATOR = new Creator<VipShopShareResponse>() {
        @Override
        public VipShopShareResponse createFromParcel(Parcel in) {
            return new VipShopShareResponse(in);
        }

        @Override
        public VipShopShareResponse[] newArray(int size) {
            return new VipShopShareResponse[size];
        }
    };

    /**
     * A null string gives null, malformed JSON throws, and a missing response key leaves the list
     * null.
     */
    public static VipShopShareResponse objectFromData(String str) {

        return new Gson().fromJson(str, VipShopShareResponse.class);
    }

    private MetaBean meta;
    private List<VipShopShareInfo> response;

    /**
     * meta is read before the list because writeToParcel writes it first; the list is rebuilt
     * element by element through VipShopShareInfo.CREATOR.
     */
    protected VipShopShareResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.createTypedArrayList(VipShopShareInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meta, flags);
        dest.writeTypedList(response);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public List<VipShopShareInfo> getResponse() {
        return response;
    }

    public void setResponse(List<VipShopShareInfo> response) {
        this.response = response;
    }


}
