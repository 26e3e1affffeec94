/*
 * Models a JSON reply that carries a meta block and a response object whose only value is the tkl
 * string. objectFromData parses it through Gson, and the result passes between components as a
 * Parcelable. The outer class parcels its two parts as nested Parcelables, meta first and then
 * response, and its constructor must read them back in that order. tklBean is the nested response
 * type and parcels its single string the same way.
 */
package com.evrenia.taoke.store.ztk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrenia.taoke.model.bean.MetaBean;

public class CreateTklResponse implements Parcelable {

    private MetaBean meta;
    private tklBean   response;

    protected CreateTklResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        // Passes tklBean's class loader so the nested static class can be found when the Parcel is
        // read in another component.
        response = in.readParcelable(tklBean.class.getClassLoader());
    }

    public static final Creator<CreateTklResponse> CREATOR = new Creator<CreateTklResponse>() {
        @Override
        public CreateTklResponse createFromParcel(Parcel in) {
            return new CreateTklResponse(in);
        }

        @Override
        public CreateTklResponse[] newArray(int size) {
            return new CreateTklResponse[size];
        }
    };

    /**
     * Gson builds both nested objects from JSON keys named meta and response. A missing key leaves
     * that field null.
     */
    public static CreateTklResponse objectFromData(String str) {

        return new Gson().fromJson(str, CreateTklResponse.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meta, flags);
        dest.writeParcelable(response, flags);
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

    public tklBean getResponse() {
        return response;
    }

    public void setResponse(tklBean response) {
        this.response = response;
    }

    public static class tklBean implements Parcelable {

        private String tkl;

        protected tklBean(Parcel in) {
            tkl = in.readString();
        }

        public static final Creator<tklBean> CREATOR = new Creator<tklBean>() {
            @Override
            public tklBean createFromParcel(Parcel in) {
                return new tklBean(in);
            }

            @Override
            public tklBean[] newArray(int size) {
                return new tklBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tkl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getTkl() {
            return tkl;
        }

        public void setTkl(String tkl) {
            this.tkl = tkl;
        }

    }
}
