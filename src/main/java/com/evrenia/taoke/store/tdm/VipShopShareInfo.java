/*
 * Carries a set of ten share link strings for one item, moved between Android components as a
 * Parcelable. The strings are copied as they are: no link is built, checked or chosen here, and
 * each may be null. Instances come either from a Parcel through CREATOR or from Gson when
 * VipShopShareResponse parses its response list. Parcel values travel by position, so the
 * constructor and writeToParcel must read and write the ten fields in the same order.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

public class VipShopShareInfo implements Parcelable {

    /**
     * The Parcel framework calls this factory, and VipShopShareResponse passes it to
     * createTypedArrayList to rebuild its list.
     */
    public static final Creator<VipShopShareInfo> CREATOR = new Creator<VipShopShareInfo>() {
        @Override
        public VipShopShareInfo createFromParcel(Parcel in) {
            return new VipShopShareInfo(in);
        }

        @Override
        public VipShopShareInfo[] newArray(int size) {
            return new VipShopShareInfo[size];
        }
    };

    /**
     * Gson fills these fields by matching their names to JSON keys, so renaming a field stops it
     * from being parsed.
     */
    private String noEvokeUrl;
    private String vipQuickAppUrl;
    private String vipWxUrl;
    private String deeplinkUrl;
    private String longUrl;
    private String source;
    private String ulUrl;
    private String url;
    private String traFrom;
    private String noEvokeLongUrl;

    /**
     * The ten reads follow exactly the order of the ten writes in writeToParcel; inserting a field
     * in only one of the two methods shifts every later value into the wrong field.
     */
    protected VipShopShareInfo(Parcel in) {
        noEvokeUrl = in.readString();
        vipQuickAppUrl = in.readString();
        vipWxUrl = in.readString();
        deeplinkUrl = in.readString();
        longUrl = in.readString();
        source = in.readString();
        ulUrl = in.readString();
        url = in.readString();
        traFrom = in.readString();
        noEvokeLongUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and the matching readString returns null for it, so unset
        // links stay unset after the round trip.
        dest.writeString(noEvokeUrl);
        dest.writeString(vipQuickAppUrl);
        dest.writeString(vipWxUrl);
        dest.writeString(deeplinkUrl);
        dest.writeString(longUrl);
        dest.writeString(source);
        dest.writeString(ulUrl);
        dest.writeString(url);
        dest.writeString(traFrom);
        dest.writeString(noEvokeLongUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNoEvokeUrl() {
        return noEvokeUrl;
    }

    public void setNoEvokeUrl(String noEvokeUrl) {
        this.noEvokeUrl = noEvokeUrl;
    }

    public String getVipQuickAppUrl() {
        return vipQuickAppUrl;
    }

    public void setVipQuickAppUrl(String vipQuickAppUrl) {
        this.vipQuickAppUrl = vipQuickAppUrl;
    }

    public String getVipWxUrl() {
        return vipWxUrl;
    }

    public void setVipWxUrl(String vipWxUrl) {
        this.vipWxUrl = vipWxUrl;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    public String getLongUrl() {
        return longUrl;
    }

    public void setLongUrl(String longUrl) {
        this.longUrl = longUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUlUrl() {
        return ulUrl;
    }

    public void setUlUrl(String ulUrl) {
        this.ulUrl = ulUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTraFrom() {
        return traFrom;
    }

    public void setTraFrom(String traFrom) {
        this.traFrom = traFrom;
    }

    public String getNoEvokeLongUrl() {
        return noEvokeLongUrl;
    }

    public void setNoEvokeLongUrl(String noEvokeLongUrl) {
        this.noEvokeLongUrl = noEvokeLongUrl;
    }
}
