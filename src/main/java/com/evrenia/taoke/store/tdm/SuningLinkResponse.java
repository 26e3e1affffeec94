/*
 * Holds a JSON reply that pairs a MetaBean with an inner object carrying one shortLink string.
 * objectFromData builds it through Gson, and it moves between Android components as a Parcelable.
 * The outer and inner classes each write their fields to a Parcel in the same order that their
 * Parcel constructors read them back.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrenia.taoke.model.bean.MetaBean;

public class SuningLinkResponse implements Parcelable{

    private MetaBean meta;
    private ResponseBean response;


    /**
     * Reads meta and then response, the same order writeToParcel writes them. A field written as
     * null by writeParcelable comes back as null here.
     */
    protected SuningLinkResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(ResponseBean.class.getClassLoader());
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

    /**
     * Android rebuilds the object from a Parcel through this field, which the Parcelable contract
     * requires to be public, static and named CREATOR.
     */
    public static final Creator<SuningLinkResponse> CREATOR = new Creator<SuningLinkResponse>() {
        @Override
        public SuningLinkResponse createFromParcel(Parcel in) {
            return new SuningLinkResponse(in);
        }

        @Override
        public SuningLinkResponse[] newArray(int size) {
            return new SuningLinkResponse[size];
        }
    };

    /**
     * Gson maps the JSON keys meta and response onto the fields of the same names. A null or empty
     * string gives null, and malformed JSON throws JsonSyntaxException.
     */
    public static SuningLinkResponse objectFromData(String str) {

        return new Gson().fromJson(str, SuningLinkResponse.class);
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
     * Inner payload holding only shortLink, written and read as a single string, so a null link
     * survives a parcel round trip as null.
     */
    public static class ResponseBean implements Parcelable{

        private String shortLink;

        protected ResponseBean(Parcel in) {
            shortLink = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(shortLink);
        }

        @Override
        public int describeContents() {
            return 0;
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

        public String getShortLink() {
            return shortLink;
        }

        public void setShortLink(String shortLink) {
            this.shortLink = shortLink;
        }
    }
}
