/*
 * Holds a message-list reply, made of a MetaBean and a list of UserMessageBean. It can be built
 * from JSON with Gson and passed between Android components as a Parcelable. The constructor and
 * writeToParcel must handle the fields in the same order, meta first and then the typed list; if
 * either side changes, the other must change with it.
 */
package com.evrenia.taoke.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.evrenia.taoke.model.bean.MetaBean;
import com.evrenia.taoke.model.bean.UserMessageBean;

import java.util.List;

public class UserMessageResponse implements Parcelable {


    private MetaBean meta;
    private List<UserMessageBean> response;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Swapping the two reads would
     * feed the list bytes to the MetaBean reader.
     */
    protected UserMessageResponse(Parcel in) {
        meta = in.readParcelable(MetaBean.class.getClassLoader());
        response = in.createTypedArrayList(UserMessageBean.CREATOR);
    }

    public static final Creator<UserMessageResponse> CREATOR = new Creator<UserMessageResponse>() {
        @Override
        public UserMessageResponse createFromParcel(Parcel in) {
            return new UserMessageResponse(in);
        }

        @Override
        public UserMessageResponse[] newArray(int size) {
            return new UserMessageResponse[size];
        }
    };

    /**
     * A new Gson instance maps the JSON keys "meta" and "response" onto the fields by name. Keys
     * it doesn't know are ignored, and missing keys leave their field null.
     */
    public static UserMessageResponse objectFromData(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, UserMessageResponse.class);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(meta, flags);
        // writeTypedList writes each element through its own writeToParcel, which pairs with
        // createTypedArrayList and UserMessageBean.CREATOR on the read side.
        dest.writeTypedList(response);
    }


    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public List<UserMessageBean> getResponse() {
        return response;
    }

    public void setResponse(List<UserMessageBean> response) {
        this.response = response;
    }

}
