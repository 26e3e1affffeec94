/*
 * Carries one category entry (name, id, level, parent id) plus an apiType flag, and can be passed
 * between Android components as a Parcelable. The short constructor sets only name, id and
 * apiType, leaving level and parent_cat_id at 0.
 */
package com.evrenia.taoke.store.tdm;

import android.os.Parcel;
import android.os.Parcelable;

public class DouyinCategoryBean implements Parcelable {
    private int level;
    private String cat_name;
    private int cat_id;
    private int parent_cat_id;
    private int apiType; // 提交的接口不同，这里做了适配

    /**
     * The two values apiType is meant to hold; the constructor and setter store whatever int they
     * are given.
     */
    public static final int API_RECOMMEND = 1;
    public static final int API_GOODSLIST = 2;
    public DouyinCategoryBean(String cat_name, int cat_id, int api) {
        this.cat_name = cat_name;
        this.cat_id = cat_id;
        this.apiType = api;
    }

    /**
     * Reads level, cat_name, cat_id, parent_cat_id and apiType in exactly writeToParcel's order;
     * swapping two int reads would mix up fields silently instead of failing.
     */
    protected DouyinCategoryBean(Parcel in) {
        level = in.readInt();
        cat_name = in.readString();
        cat_id = in.readInt();
        parent_cat_id = in.readInt();
        apiType = in.readInt();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getParent_cat_id() {
        return parent_cat_id;
    }

    public void setParent_cat_id(int parent_cat_id) {
        this.parent_cat_id = parent_cat_id;
    }

    public int getApiType() {
        return apiType;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(cat_name);
        dest.writeInt(cat_id);
        dest.writeInt(parent_cat_id);
        dest.writeInt(apiType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable mechanism looks up this static field by name to rebuild instances; it
     * delegates to the Parcel constructor.
     */
    public static final Creator<DouyinCategoryBean> CREATOR = new Creator<DouyinCategoryBean>() {
        @Override
        public DouyinCategoryBean createFromParcel(Parcel in) {
            return new DouyinCategoryBean(in);
        }

        @Override
        public DouyinCategoryBean[] newArray(int size) {
            return new DouyinCategoryBean[size];
        }
    };
}
