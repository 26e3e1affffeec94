/*
 * Wraps a meta object and a response holding a single short link, built either from JSON by
 * objectFromData or from a Parcel. The outer Parcelable pair and the nested pair each write and
 * read their fields in the same order. The nested ResponseBean is read with its own class loader
 * so that its CREATOR can be found.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrenia.taoke.model.bean.MetaBean;

public class KaolaLinkResponse implements Parcelable {

    private MetaBean meta;
    private ResponseBean response;

    /**
     * Reads meta then response, matching writeToParcel; either comes back null if it was written
     * as null.
     */
    protected KaolaLinkResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(ResponseBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meta, flags);
        dest.writeParcelable(response, flags);
    }

    public static final Parcelable.Creator<KaolaLinkResponse> CREATOR = new Parcelable.Creator<KaolaLinkResponse>() {
        @Override
        public KaolaLinkResponse createFromParcel(Parcel source) {
            return new KaolaLinkResponse(source);
        }

        @Override
        public KaolaLinkResponse[] newArray(int size) {
            return new KaolaLinkResponse[size];
        }
    };


    /**
     * Gson fills meta and response by field name, and shortLink inside response; an absent key
     * leaves that field null.
     */
    public static KaolaLinkResponse objectFromData(String str) {

        return new Gson().fromJson(str, KaolaLinkResponse.class);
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

    /**
     * Holds only the short link string, parcelled as one string and read back through CREATOR by
     * the protected Parcel constructor.
     */
    public static class ResponseBean implements Parcelable {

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
