/*
 * Wraps a user-info reply: a MetaBean status block plus a UserInfoBean payload. objectFromData
 * builds it from JSON text with Gson. Both this class and its nested MetaBean are Parcelable, so
 * the entire reply can be passed between components, written and read as meta first, then
 * response.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class UserInfoResponse implements Parcelable {

    public static final Creator<UserInfoResponse> CREATOR = new Creator<UserInfoResponse>() {
        @Override
        public UserInfoResponse createFromParcel(Parcel in) {
            return new UserInfoResponse(in);
        }

        @Override
        public UserInfoResponse[] newArray(int size) {
            return new UserInfoResponse[size];
        }
    };
    private MetaBean meta;
    private UserInfoBean response;

    protected UserInfoResponse(Parcel in) {
        // Each nested object is read with its own class's loader so the Parcelable can be
        // resolved. The order must match writeToParcel: meta, then response. A null written by
        // writeParcelable reads back as null.
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(UserInfoBean.class.getClassLoader());
    }

    /**
     * Creates a new Gson on every call and fills fields by name, so the JSON keys "meta" and
     * "response" land in the two fields. The nested objects' snake_case fields map the same way. A
     * null input yields null, and malformed JSON makes Gson throw.
     */
    public static UserInfoResponse objectFromData(String str) {

        return new Gson().fromJson(str, UserInfoResponse.class);
    }

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public UserInfoBean getResponse() {
        return response;
    }

    public void setResponse(UserInfoBean response) {
        this.response = response;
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
     * Status block of the reply. Its Parcel layout is code, msg, error, request_uri; the
     * constructor and writeToParcel must keep that order in step.
     */
    public static class MetaBean implements Parcelable {

        public static final Creator<MetaBean> CREATOR = new Creator<MetaBean>() {
            @Override
            public MetaBean createFromParcel(Parcel in) {
                return new MetaBean(in);
            }

            @Override
            public MetaBean[] newArray(int size) {
                return new MetaBean[size];
            }
        };
        private int code;
        private String msg;
        private String error;
        private String request_uri;

        protected MetaBean(Parcel in) {
            code = in.readInt();
            msg = in.readString();
            error = in.readString();
            request_uri = in.readString();
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getRequest_uri() {
            return request_uri;
        }

        public void setRequest_uri(String request_uri) {
            this.request_uri = request_uri;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(code);
            dest.writeString(msg);
            dest.writeString(error);
            dest.writeString(request_uri);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
