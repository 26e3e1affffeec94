/*
 * Models a JSON reply with a meta block and an ElmeBean response. The response holds tkl strings,
 * a mini-program path, a click URL, a title, a description and several image URLs. objectFromData
 * turns the JSON into the whole tree through Gson, and both classes implement Parcelable so the
 * result can be handed between components. The outer class writes meta and then response as nested
 * Parcelables. ElmeBean writes its eleven strings in one fixed order, which its Parcel constructor
 * mirrors.
 */
package com.evrenia.taoke.store.ztk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrenia.taoke.model.bean.MetaBean;

public class ElmeResponse implements Parcelable {

    private MetaBean   meta;
    private ElmeBean response;

    /**
     * Reads meta before response, matching writeToParcel; swapping the order on either side
     * misreads both objects.
     */
    protected ElmeResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(ElmeBean.class.getClassLoader());
    }

    /**
     * Rebuilds the outer object, which in turn rebuilds its ElmeBean through the CREATOR of the
     * class named in the Parcel.
     */
    public static final Creator<ElmeResponse> CREATOR = new Creator<ElmeResponse>() {
        @Override
        public ElmeResponse createFromParcel(Parcel in) {
            return new ElmeResponse(in);
        }

        @Override
        public ElmeResponse[] newArray(int size) {
            return new ElmeResponse[size];
        }
    };

    /**
     * Parsing runs on the caller's thread and creates a new Gson instance on each call. Malformed
     * input throws JsonSyntaxException.
     */
    public static ElmeResponse objectFromData(String str) {

        return new Gson().fromJson(str, ElmeResponse.class);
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

    public ElmeBean getResponse() {
        return response;
    }

    public void setResponse(ElmeBean response) {
        this.response = response;
    }

    /**
     * Gson sets every field from a JSON key of the same name. Six fields (text_tkl,
     * wx_miniprogram_path, imgUrl, imgBg, imgButton, h5serverUrl) have only getters, so Gson and
     * the Parcel constructor are the only ways they get values.
     */
    public static class ElmeBean implements Parcelable {

        private String pure_tkl;
        private String text_tkl;
        private String wx_qrcode_url;
        private String wx_miniprogram_path;
        private String click_url;
        private String title;
        private String desc;
        private String imgUrl;
        private String imgBg;
        private String imgButton;
        private String h5serverUrl;

        /**
         * The eleven reads follow exactly the order of writeToParcel, from pure_tkl to
         * h5serverUrl. A new field must go in at the same position in both methods, for example
         * after h5serverUrl in each.
         */
        protected ElmeBean(Parcel in) {
            pure_tkl = in.readString();
            text_tkl = in.readString();
            wx_qrcode_url = in.readString();
            wx_miniprogram_path = in.readString();
            click_url = in.readString();
            title = in.readString();
            desc = in.readString();
            imgUrl = in.readString();
            imgBg = in.readString();
            imgButton = in.readString();
            h5serverUrl = in.readString();
        }

        public static final Creator<ElmeBean> CREATOR = new Creator<ElmeBean>() {
            @Override
            public ElmeBean createFromParcel(Parcel in) {
                return new ElmeBean(in);
            }

            @Override
            public ElmeBean[] newArray(int size) {
                return new ElmeBean[size];
            }
        };

        /**
         * writeString accepts null, so JSON keys that are absent round-trip as null rather than as
         * empty strings.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pure_tkl);
            dest.writeString(text_tkl);
            dest.writeString(wx_qrcode_url);
            dest.writeString(wx_miniprogram_path);
            dest.writeString(click_url);
            dest.writeString(title);
            dest.writeString(desc);
            dest.writeString(imgUrl);
            dest.writeString(imgBg);
            dest.writeString(imgButton);
            dest.writeString(h5serverUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getPure_tkl() {
            return pure_tkl;
        }

        public String getText_tkl() {
            return text_tkl;
        }

        public void setPure_tkl(String pure_tkl) {
            this.pure_tkl = pure_tkl;
        }

        public String getWx_qrcode_url() {
            return wx_qrcode_url;
        }

        public void setWx_qrcode_url(String wx_qrcode_url) {
            this.wx_qrcode_url = wx_qrcode_url;
        }

        public String getWx_miniprogram_path() {
            return wx_miniprogram_path;
        }

        public String getClick_url() {
            return click_url;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgBg() {
            return imgBg;
        }

        public String getImgButton() {
            return imgButton;
        }

        public String getH5serverUrl() {
            return h5serverUrl;
        }

    }
}
