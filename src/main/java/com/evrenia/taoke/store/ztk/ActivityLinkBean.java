/*
 * Holds one activity-link result parsed from JSON by Gson, and lets it pass between Android
 * components as a Parcelable. Gson fills the snake_case fields by matching their names to JSON
 * keys, so renaming a field silently drops that key. The Parcel constructor and writeToParcel must
 * handle the six fields in the same order with the same int or string calls, or the values shift
 * when the object is rebuilt.
 */
package com.evrenia.taoke.store.ztk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class ActivityLinkBean implements Parcelable {

    private int    biz_error_code;
    private String data;
    private int    result_code;
    private String request_id;
    private String biz_error_desc;
    private String result_msg;

    /**
     * Reads the fields strictly in the order writeToParcel wrote them: an int, a string, an int,
     * then three strings.
     */
    protected ActivityLinkBean(Parcel in) {
        biz_error_code = in.readInt();
        data = in.readString();
        result_code = in.readInt();
        request_id = in.readString();
        biz_error_desc = in.readString();
        result_msg = in.readString();
    }

    public static final Creator<ActivityLinkBean> CREATOR = new Creator<ActivityLinkBean>() {
        @Override
        public ActivityLinkBean createFromParcel(Parcel in) {
            return new ActivityLinkBean(in);
        }

        @Override
        public ActivityLinkBean[] newArray(int size) {
            return new ActivityLinkBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(biz_error_code);
        dest.writeString(data);
        dest.writeInt(result_code);
        dest.writeString(request_id);
        dest.writeString(biz_error_desc);
        dest.writeString(result_msg);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parses the JSON text into a new bean. Malformed JSON makes Gson throw JsonSyntaxException,
     * and JSON keys with no matching field are ignored.
     */
    public static ActivityLinkBean objectFromData(String str) {

        return new Gson().fromJson(str, ActivityLinkBean.class);
    }

    public int getBiz_error_code() {
        return biz_error_code;
    }

    public void setBiz_error_code(int biz_error_code) {
        this.biz_error_code = biz_error_code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getBiz_error_desc() {
        return biz_error_desc;
    }

    public void setBiz_error_desc(String biz_error_desc) {
        this.biz_error_desc = biz_error_desc;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public void setResult_msg(String result_msg) {
        this.result_msg = result_msg;
    }
}
