/*
 * Pairs a raw text with the keywords taken from it, a converted flag and an item type, and carries
 * the four values between Android components as a Parcelable. Equality and hashing use only the
 * raw text. Two beans with the same original but different keywords or types therefore count as
 * one entry in sets and maps, and an equals-based list lookup matches either one.
 */
package com.evrenia.taoke.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrenia.taoke.model.bean.LiteItemBean;

import java.util.Objects;

public class KeywordsBean implements Parcelable {
    private String original;
    private String keywords;
    private boolean converted;
    private LiteItemBean.BeanType type;

    public KeywordsBean(String original, String keywords, boolean converted, LiteItemBean.BeanType type) {
        this.original = original;
        this.keywords = keywords;
        this.converted = converted;
        this.type = type;
    }

    protected KeywordsBean(Parcel in) {
        original = in.readString();
        keywords = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel; any
        // nonzero byte reads as true.
        converted = in.readByte() != 0;
        // The enum is parceled through Java serialization, so a null type is written and read back
        // as null.
        type = (LiteItemBean.BeanType) in.readSerializable();
    }

    public static final Creator<KeywordsBean> CREATOR = new Creator<KeywordsBean>() {
        @Override
        public KeywordsBean createFromParcel(Parcel in) {
            return new KeywordsBean(in);
        }

        @Override
        public KeywordsBean[] newArray(int size) {
            return new KeywordsBean[size];
        }
    };

    public LiteItemBean.BeanType getType() {
        return type;
    }

    public void setType(LiteItemBean.BeanType type) {
        this.type = type;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isConverted() {
        return converted;
    }

    public void setConverted(boolean converted) {
        this.converted = converted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KeywordsBean that = (KeywordsBean) o;
        // Compares only original; for example beans ("x", "k1", true, …) and ("x", "k2", false, …)
        // are equal, and hashCode below uses the same field to keep the equals/hashCode contract.
        return Objects.equals(original, that.original);
    }

    @Override
    public int hashCode() {
        return Objects.hash(original);
    }

    @Override
    public String toString() {
        return "KeywordsBean{" +
                "original='" + original + '\'' +
                ", keywords='" + keywords + '\'' +
                ", converted=" + converted +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(original);
        dest.writeString(keywords);
        dest.writeByte((byte) (converted ? 1 : 0));
        dest.writeSerializable(type);
    }
}
