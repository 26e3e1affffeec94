/*
 * Holds the result of a token request as nine fields, built either from a JSON string through
 * objectFromData or rebuilt from a Parcel when passed between Android components. Gson fills the
 * fields by matching JSON keys to field names, so the field names double as the expected keys. The
 * Parcel constructor and writeToParcel must handle the fields in the same order and with the same
 * read/write types, or values land in the wrong fields.
 */
package com.evrenia.taoke.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class CmccTokenBean implements Parcelable {

    /**
     * Primitive, so when parsed JSON lacks this key it stays 0, while the String fields below stay
     * null.
     */
    private int resultCode;
    private String desc;
    private String resultString;
    private String resultDesc;
    private String authType;
    private String authTypeDes;
    private String openId;
    private String token;
    private String traceId;

    /**
     * Reads back exactly the sequence writeToParcel wrote, one int and then eight strings in
     * declaration order; a new field has to be added at the same position in both methods.
     */
    protected CmccTokenBean(Parcel in) {
        resultCode = in.readInt();
        desc = in.readString();
        resultString = in.readString();
        resultDesc = in.readString();
        authType = in.readString();
        authTypeDes = in.readString();
        openId = in.readString();
        token = in.readString();
        traceId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(desc);
        dest.writeString(resultString);
        dest.writeString(resultDesc);
        dest.writeString(authType);
        dest.writeString(authTypeDes);
        dest.writeString(openId);
        dest.writeString(token);
        dest.writeString(traceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs a static field named CREATOR to unparcel this class; newArray supplies typed
     * arrays of the bean.
     */
    public static final Creator<CmccTokenBean> CREATOR = new Creator<CmccTokenBean>() {
        @Override
        public CmccTokenBean createFromParcel(Parcel in) {
            return new CmccTokenBean(in);
        }

        @Override
        public CmccTokenBean[] newArray(int size) {
            return new CmccTokenBean[size];
        }
    };

    /**
     * Gson builds the object reflectively without using the Parcel constructor; malformed JSON
     * throws a JsonSyntaxException, and a null string yields null.
     */
    public static CmccTokenBean objectFromData(String str) {
        return new Gson().fromJson(str, CmccTokenBean.class);

    }

    public String getAuthTypeDes() {
        return authTypeDes;
    }

    public void setAuthTypeDes(String authTypeDes) {
        this.authTypeDes = authTypeDes;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        return "CmccTokenBean{" +
                "resultCode=" + resultCode +
                ", desc='" + desc + '\'' +
                ", resultString='" + resultString + '\'' +
                ", resultDesc='" + resultDesc + '\'' +
                ", authType='" + authType + '\'' +
                ", authTypeDes='" + authTypeDes + '\'' +
                ", openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", traceId='" + traceId + '\'' +
                '}';
    }
}
