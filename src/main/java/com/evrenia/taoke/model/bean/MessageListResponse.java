/*
 * Wraps a paged message list reply. It is built from JSON with Gson through objectFromData and
 * passed between components as a Parcelable. The ResponseBean holds a has_next flag, two
 * MessageBean lists named results and list, and a maxId string. Each read in the Parcel
 * constructors must line up with a write in the matching writeToParcel.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class MessageListResponse implements Parcelable {

    private MetaBean meta;

    private ResponseBean response;

    /**
     * meta comes first and response second, the same order writeToParcel uses.
     */
    protected MessageListResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(ResponseBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meta, flags);
        dest.writeParcelable(response, flags);
    }

    /**
     * Creates a new Gson for every call. Null input returns null, and malformed JSON throws.
     */
    public static MessageListResponse objectFromData(String str){
        return new Gson().fromJson(str,MessageListResponse.class);
    }

    public static final Creator<MessageListResponse> CREATOR = new Creator<MessageListResponse>() {
        @Override
        public MessageListResponse createFromParcel(Parcel in) {
            return new MessageListResponse(in);
        }

        @Override
        public MessageListResponse[] newArray(int size) {
            return new MessageListResponse[size];
        }
    };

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
     * Holds the page data. results and list have the same element type and are parceled one after
     * the other.
     */
    public static class ResponseBean implements Parcelable {
        /**
         * has_next : false
         */

        private boolean has_next;

        private List<MessageBean> results;

        private List<MessageBean> list;
        private String maxId;

        protected ResponseBean(Parcel in) {
            // A Parcel has no boolean slot here, so has_next travels as one byte, 1 for true and 0
            // for false. Any nonzero byte reads back as true.
            has_next = in.readByte() != 0;
            // results must be read before list, because writeToParcel writes them in that order
            // and both use MessageBean.CREATOR.
            results = in.createTypedArrayList(MessageBean.CREATOR);
            list = in.createTypedArrayList(MessageBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (has_next ? 1 : 0));
            dest.writeTypedList(results);
            dest.writeTypedList(list);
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

        public boolean isHas_next() {
            return has_next;
        }

        public void setHas_next(boolean has_next) {
            this.has_next = has_next;
        }

        public List<MessageBean> getResults() {
            return results;
        }

        public void setResults(List<MessageBean> results) {
            this.results = results;
        }

        public List<MessageBean> getList() {
            return list;
        }

        public void setList(List<MessageBean> list) {
            this.list = list;
        }

        public String getMaxId() {
            return maxId;
        }

        public void setMaxId(String maxId) {
            this.maxId = maxId;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
