/*
 * Holds a JSON reply that pairs a MetaBean with a list of VipShopItemBean items. objectFromData
 * parses it through Gson, and it moves between Android components as a Parcelable. The list is
 * written with writeTypedList and read back with createTypedArrayList using
 * VipShopItemBean.CREATOR, so items carry no class names in the parcel and both sides must agree
 * on the element type.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrenia.taoke.model.bean.MetaBean;

import java.util.List;

public class VipShopItemDetailResponse implements Parcelable {

    private MetaBean meta;
    private List<VipShopItemBean> response;

    /**
     * Gson fills the response list from a JSON array, building each VipShopItemBean through its
     * no-argument constructor.
     */
    public static VipShopItemDetailResponse objectFromData(String str) {

        return new Gson().fromJson(str, VipShopItemDetailResponse.class);
    }

    protected VipShopItemDetailResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        // A list written as null comes back as null, while an empty list comes back as a new empty
        // ArrayList.
        response = in.createTypedArrayList(VipShopItemBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meta, flags);
        dest.writeTypedList(response);
    }

    public static final Creator<VipShopItemDetailResponse> CREATOR = new Creator<VipShopItemDetailResponse>() {
        @Override
        public VipShopItemDetailResponse createFromParcel(Parcel in) {
            return new VipShopItemDetailResponse(in);
        }

        @Override
        public VipShopItemDetailResponse[] newArray(int size) {
            return new VipShopItemDetailResponse[size];
        }
    };

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public List<VipShopItemBean> getResponse() {
        return response;
    }

    public void setResponse(List<VipShopItemBean> response) {
        this.response = response;
    }
}
