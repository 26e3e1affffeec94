/*
 * Models a link-conversion reply shaped as {meta, response}, parsed from JSON with Gson through
 * objectFromData and carried between Android components as a Parcelable. meta holds the status
 * message and code, and the nested jdLinkBean holds the single privilege_url string. writeToParcel
 * writes meta and then response, and the Parcel constructor reads them back in that order. Each
 * read uses its own class's loader so the nested types can be recreated.
 */
package com.evrenia.taoke.store.hjk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrenia.taoke.model.bean.MetaBean;

public class JdLinkCovertlResponse implements Parcelable {


    /**
     * meta : {"msg":"获取成功","code":0}
     * response : {"privilege_url":"..."}
     */

    private MetaBean meta;
    private jdLinkBean response;

    /**
     * Either value may come back null if it was null when written, since writeParcelable accepts
     * null and readParcelable returns it as null.
     */
    protected JdLinkCovertlResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(jdLinkBean.class.getClassLoader());
    }



    /**
     * Gson returns null for null or empty input, and fields missing from the JSON stay null.
     * Callers should check both the result and meta before reading response.
     */
    public static JdLinkCovertlResponse objectFromData(String str) {

        return new Gson().fromJson(str, JdLinkCovertlResponse.class);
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

    public static final Creator<JdLinkCovertlResponse> CREATOR = new Creator<JdLinkCovertlResponse>() {
        @Override
        public JdLinkCovertlResponse createFromParcel(Parcel in) {
            return new JdLinkCovertlResponse(in);
        }

        @Override
        public JdLinkCovertlResponse[] newArray(int size) {
            return new JdLinkCovertlResponse[size];
        }
    };

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public jdLinkBean getResponse() {
        return response;
    }

    public void setResponse(jdLinkBean response) {
        this.response = response;
    }


    /**
     * Parceled as one string, so the Parcel constructor and writeToParcel must change together if
     * a field is added.
     */
    public static class jdLinkBean implements Parcelable {

        private String privilege_url;

        protected jdLinkBean(Parcel in) {
            privilege_url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(privilege_url);
        }



        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<jdLinkBean> CREATOR = new Creator<jdLinkBean>() {
            @Override
            public jdLinkBean createFromParcel(Parcel in) {
                return new jdLinkBean(in);
            }

            @Override
            public jdLinkBean[] newArray(int size) {
                return new jdLinkBean[size];
            }
        };

        public String getPrivilege_url() {
            return privilege_url;
        }

        public void setPrivilege_url(String privilege_url) {
            this.privilege_url = privilege_url;
        }
    }
}
