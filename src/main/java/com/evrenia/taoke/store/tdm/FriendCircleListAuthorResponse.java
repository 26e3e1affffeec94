/*
 * Parses a JSON reply made of a meta status block and a list of author entries through
 * objectFromData, which lets Gson fill fields by name. Entries can be passed between Android
 * components as Parcelables and compare equal by wxid alone. A set therefore treats two entries
 * with the same wxid as one, even when their names differ.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

public class FriendCircleListAuthorResponse {

    private MetaBean meta;
    private List<ResponseBean> response;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public void setResponse(List<ResponseBean> response) {
        this.response = response;
    }

    /**
     * A new Gson is built on each call; input that is not valid JSON for this shape makes fromJson
     * throw a JsonSyntaxException.
     */
    public static FriendCircleListAuthorResponse objectFromData(String str) {

        return new Gson().fromJson(str, FriendCircleListAuthorResponse.class);
    }

    public static class ResponseBean implements Parcelable {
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

        /**
         * No setters exist, so these fields are filled either by Gson through reflection or by the
         * Parcel constructor.
         */
        private String wxid;
        private String author_type;
        private String author_photo;
        private String author_name;
        private String type_name;

        /**
         * Reads the five strings in the same order writeToParcel writes them.
         */
        protected ResponseBean(Parcel in) {
            wxid = in.readString();
            author_type = in.readString();
            author_photo = in.readString();
            author_name = in.readString();
            type_name = in.readString();
        }

        public String getWxid() {
            return wxid;
        }

        public String getAuthor_type() {
            return author_type;
        }

        public String getAuthor_photo() {
            return author_photo;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public String getType_name() {
            return type_name;
        }

        /**
         * Only wxid takes part, and hashCode hashes that same field, so the two stay consistent in
         * hash-based collections; two entries whose wxid is null are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ResponseBean that = (ResponseBean) o;
            return Objects.equals(wxid, that.wxid);
        }

        @Override
        public int hashCode() {
            return Objects.hash(wxid);
        }

        /**
         * Yields type_name, or an empty string when it is null, so anything that prints an entry
         * through toString shows its type name.
         */
        public String toString() {
            return type_name == null ? "" : type_name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(wxid);
            dest.writeString(author_type);
            dest.writeString(author_photo);
            dest.writeString(author_name);
            dest.writeString(type_name);
        }
    }

    /**
     * Holds the reply's status block; nothing here interprets code, msg or error, so callers
     * decide what counts as success.
     */
    public static class MetaBean {

        private int code;
        private String msg;
        private String error;
        private String request_uri;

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
    }
}
