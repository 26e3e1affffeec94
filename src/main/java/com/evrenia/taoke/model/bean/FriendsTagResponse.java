/*
 * Holds a reply made of a meta part and a response part, where the response carries a label list
 * of WeChatTagBean items. An instance is built from JSON text through objectFromData, or rebuilt
 * from an Android Parcel. Gson fills the fields by matching JSON keys to field names, so the keys
 * must be meta, response and label. Parcel writing and reading go field by field in one fixed
 * order, meta then response, and the nested ResponseBean writes only its label list; each reading
 * constructor must keep its writer's order or later fields are read from the wrong bytes.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class FriendsTagResponse implements Parcelable {

    private MetaBean meta;
    private ResponseBean response;

    /**
     * Reads in the order writeToParcel wrote, meta first and then response; each read uses that
     * type's class loader to find its CREATOR.
     */
    protected FriendsTagResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.readParcelable(ResponseBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.meta, flags);
        dest.writeParcelable(this.response, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the exact name CREATOR when unparceling, so it must stay public
     * static final under that name.
     */
    public static final Creator<FriendsTagResponse> CREATOR = new Creator<FriendsTagResponse>() {
        @Override
        public FriendsTagResponse createFromParcel(Parcel in) {
            return new FriendsTagResponse(in);
        }

        @Override
        public FriendsTagResponse[] newArray(int size) {
            return new FriendsTagResponse[size];
        }
    };

    /**
     * Creates a new Gson on each call; a null string yields null, and malformed JSON makes Gson
     * throw instead of returning a partial object.
     */
    public static FriendsTagResponse objectFromData(String str) {

        return new Gson().fromJson(str, FriendsTagResponse.class);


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



    public static class ResponseBean implements Parcelable {
        private List<WeChatTagBean> label;

        protected ResponseBean(Parcel in) {
            // Pairs with writeTypedList below: a null list was written as a -1 count and comes
            // back as null, not as an empty list.
            label = in.createTypedArrayList(WeChatTagBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(label);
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

        public List<WeChatTagBean> getLabel() {
            return label;
        }

        public void setLabel(List<WeChatTagBean> label) {
            this.label = label;
        }
    }
}
