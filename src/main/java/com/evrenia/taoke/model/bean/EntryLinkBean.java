/*
 * Holds a set of URL strings and display strings from a response and carries them across Parcel
 * boundaries. All twelve fields are Strings. The Parcel constructor reads them in exactly the
 * order writeToParcel writes them, so a new field must be added at the same position in both
 * methods. CREATOR is what Android uses to rebuild single instances and arrays. Gson-style binding
 * goes by field name, so the field names double as the expected JSON keys.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only declared constructor takes a Parcel, so there is no no-argument constructor for plain
 * construction.
 */
public class EntryLinkBean implements Parcelable {
    private String meituan_url;//akb1谷歌id
    private String meituan_miniprogram_url;//类型：String  必有字段  备注：iso_apgadid  （meituan_miniprogram_url）
    private String kfc_url;//类型：String  必有字段  备注：谷歌id（kfc_url）
    private String tuan_oil_url;//类型：String  必有字段  备注：谷歌id（tuan_oil_url）
    /** [{"title":"","desc":"","imgUrl":"","imgBg":"","imgButton":"","h5serverUrl":""}] **/
    private String kuai_dian_url;
    private String kuai_dian_seq;
    /**
     * These six names match the keys in the JSON sketch above kuai_dian_url. Renaming any of them
     * would stop name-based JSON binding from filling it.
     */
    private String title;
    private String desc;
    private String imgUrl;
    private String imgBg;
    private String imgButton;
    private String h5serverUrl;

    /**
     * Values are read purely by position. Inserting a read anywhere shifts every later field into
     * the wrong slot.
     */
    protected EntryLinkBean(Parcel in) {
        meituan_url = in.readString();
        meituan_miniprogram_url = in.readString();
        kfc_url = in.readString();
        tuan_oil_url = in.readString();
        kuai_dian_url = in.readString();
        kuai_dian_seq = in.readString();
        title = in.readString();
        desc = in.readString();
        imgUrl = in.readString();
        imgBg = in.readString();
        imgButton = in.readString();
        h5serverUrl = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the class. EntryLinkResponse relies
     * on it when reading its nested response.
     */
    public static final Creator<EntryLinkBean> CREATOR = new Creator<EntryLinkBean>() {
        @Override
        public EntryLinkBean createFromParcel(Parcel in) {
            return new EntryLinkBean(in);
        }

        @Override
        public EntryLinkBean[] newArray(int size) {
            return new EntryLinkBean[size];
        }
    };

    public String getKuai_dian_url() {
        return kuai_dian_url;
    }

    public void setKuai_dian_url(String kuai_dian_url) {
        this.kuai_dian_url = kuai_dian_url;
    }

    public String getKuai_dian_seq() {
        return kuai_dian_seq;
    }

    public void setKuai_dian_seq(String kuai_dian_seq) {
        this.kuai_dian_seq = kuai_dian_seq;
    }

    public String getMeituan_url() {
        return meituan_url;
    }

    /**
     * meituan_miniprogram_url is read here but has no setter. It is filled only by the Parcel
     * constructor or by field-level deserialisation.
     */
    public String getMeituan_miniprogram_url() {
        return meituan_miniprogram_url;
    }

    public void setMeituan_url(String meituan_url) {
        this.meituan_url = meituan_url;
    }



    public String getKfc_url() {
        return kfc_url;
    }

    public void setKfc_url(String kfc_url) {
        this.kfc_url = kfc_url;
    }

    public String getTuan_oil_url() {
        return tuan_oil_url;
    }

    public void setTuan_oil_url(String tuan_oil_url) {
        this.tuan_oil_url = tuan_oil_url;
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

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgBg() {
        return imgBg;
    }

    public void setImgBg(String imgBg) {
        this.imgBg = imgBg;
    }

    public String getImgButton() {
        return imgButton;
    }

    public void setImgButton(String imgButton) {
        this.imgButton = imgButton;
    }

    /**
     * The accessor is spelled H5ServerUrl, but the field and JSON key are h5serverUrl, and binding
     * goes by the field name.
     */
    public String getH5ServerUrl() {
        return h5serverUrl;
    }

    public void setH5ServerUrl(String h5serverUrl) {
        this.h5serverUrl = h5serverUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor exactly. Null Strings survive the round trip
        // as null.
        dest.writeString(meituan_url);
        dest.writeString(meituan_miniprogram_url);
        dest.writeString(kfc_url);
        dest.writeString(tuan_oil_url);
        dest.writeString(kuai_dian_url);
        dest.writeString(kuai_dian_seq);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(imgUrl);
        dest.writeString(imgBg);
        dest.writeString(imgButton);
        dest.writeString(h5serverUrl);
    }
}
