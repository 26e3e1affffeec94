/*
 * Gson reads the privilege link reply into a wrapper whose ResponseBean holds the deep link, share
 * link and password strings. ResponseBean is written to a Parcel and rebuilt through CREATOR, one
 * string per field in a fixed order.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Reply of hdk/get_douyin_privilege_link.json. The response part is handed to the share screen
 * in a Bundle, so it is Parcelable.
 */
public class DouyinShareInfo {

    private ResponseBean response;

    public static DouyinShareInfo objectFromData(String str) {

        return new Gson().fromJson(str, DouyinShareInfo.class);
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Parcelable {

        private String dy_deeplink; //抖音打开链接
        private String dy_zlink; //分享链接
        private String dy_password; //抖音口令

        /**
         * Same order as writeToParcel.
         */
        protected ResponseBean(Parcel in) {
            dy_deeplink = in.readString();
            dy_zlink = in.readString();
            dy_password = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Reading must follow this exact order: deeplink, zlink, then password. A new field
            // has to go in the same position in both methods, or the values shift into the wrong
            // fields. writeString accepts null, so missing fields survive the round trip as null.
            dest.writeString(dy_deeplink);
            dest.writeString(dy_zlink);
            dest.writeString(dy_password);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        /**
         * The Android parceling framework looks up this public static field by name to rebuild
         * instances, so it must keep this name.
         */
        public static final Creator<ResponseBean> CREATOR = new Creator<ResponseBean>() {
            @Override
            public ResponseBean createFromParcel(Parcel in) {
                return new ResponseBean(in);
            }

            @Override
            public ResponseBean[] newArray(int size) {
                // Only allocates the array; the framework fills the slots.
                return new ResponseBean[size];
            }
        };

        public String getDy_deeplink() {
            return dy_deeplink;
        }

        public String getDy_zlink() {
            return dy_zlink;
        }

        public String getDy_password() {
            return dy_password;
        }
    }
}
