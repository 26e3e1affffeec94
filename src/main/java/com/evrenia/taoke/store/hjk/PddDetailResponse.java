/*
 * Wraps a detail reply made of a data object, a message and a status_code. It is parsed from JSON
 * by Gson in objectFromData and passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the three values in the same order: data, then message, then
 * status_code.
 */
package com.evrenia.taoke.store.hjk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class PddDetailResponse implements Parcelable {


    /**
     * message : 成功
     * status_code : 200
     */

    private PddDetailBean data;
    private String message;
    private int status_code;

    protected PddDetailResponse(Parcel in) {
        data = in.readParcelable(PddItemBean.class.getClassLoader());
        message = in.readString();
        status_code = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        dest.writeString(message);
        dest.writeInt(status_code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PddDetailResponse> CREATOR = new Creator<PddDetailResponse>() {
        @Override
        public PddDetailResponse createFromParcel(Parcel in) {
            return new PddDetailResponse(in);
        }

        @Override
        public PddDetailResponse[] newArray(int size) {
            return new PddDetailResponse[size];
        }
    };

    /**
     * Gson fills data, message and status_code by field name. A reply without status_code leaves
     * it at 0, so a check against 200 treats a missing code as a failure. Null or empty input
     * gives a null result instead of an object.
     */
    public static PddDetailResponse objectFromData(String str) {

        return new Gson().fromJson(str, PddDetailResponse.class);
    }

    public PddDetailBean getData() {
        return data;
    }

    public void setData(PddDetailBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }
}
