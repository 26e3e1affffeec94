/*
 * Holds the WeChat access token and openid and flattens them to a Parcel. writeToParcel writes
 * access_token, then openid, and the protected constructor, reached through CREATOR, reads them
 * back in that order.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WeChat OAuth token of the signed-in user. CRAccount keeps it in a Parcel file.
 */
public class WechatAuthBean implements Parcelable {

    public static final Creator<WechatAuthBean> CREATOR = new Creator<WechatAuthBean>() {
        @Override
        public WechatAuthBean createFromParcel(Parcel in) {
            return new WechatAuthBean(in);
        }

        @Override
        public WechatAuthBean[] newArray(int size) {
            return new WechatAuthBean[size];
        }
    };
    private String access_token;
    private String openid;

    /**
     * A stored Parcel has no field names, so changing the order or the set of fields here and in
     * writeToParcel makes a file written earlier read back wrongly.
     */
    protected WechatAuthBean(Parcel in) {
        access_token = in.readString();
        openid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(access_token);
        dest.writeString(openid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
