/*
 * Describes one category entry (name, id, level and parent id) together with an apiType tag meant
 * to hold one of the two API_ constants. It moves between Android components as a Parcelable. An
 * entry can be built directly from a name, id and apiType, or rebuilt from a Parcel written by
 * writeToParcel.
 */
package com.evrenia.taoke.store.hjk;

import android.os.Parcel;
import android.os.Parcelable;

public class PddCategoryBean implements Parcelable {

    /**
     * These are the values for apiType. Nothing in this class checks that apiType is one of them.
     */
    public static final int API_RECOMMEND = 1;
    public static final int API_GOODSLIST = 2;


    /**
     * level : 0
     * cat_name : 女装 0
     * cat_id : 1
     * parent_cat_id : 0
     */

    private int level;
    private String cat_name;
    private int cat_id;
    private int parent_cat_id;

    private int apiType;

    /**
     * level and parent_cat_id keep their default 0, so an entry made here carries level 0 and
     * parent id 0.
     */
    public PddCategoryBean(String cat_name, int cat_id, int apiType) {
        this.cat_name = cat_name;
        this.cat_id = cat_id;
        this.apiType = apiType;
    }

    /**
     * Reads the five values in exactly the order writeToParcel writes them: level, cat_name,
     * cat_id, parent_cat_id and apiType. Reordering either side would shift every later value into
     * the wrong field.
     */
    protected PddCategoryBean(Parcel in) {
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

    public static final Creator<PddCategoryBean> CREATOR = new Creator<PddCategoryBean>() {
        @Override
        public PddCategoryBean createFromParcel(Parcel in) {
            return new PddCategoryBean(in);
        }

        @Override
        public PddCategoryBean[] newArray(int size) {
            return new PddCategoryBean[size];
        }
    };
}
