/*
 * Holds one configurable entry of the store screens (image, jump scheme and parameter, help link,
 * login and authorization flags, share data and integer display switches) and lets Android pass it
 * between components as a Parcelable. The Parcel constructor and writeToParcel move the same 24
 * fields in one fixed order, and CREATOR rebuilds instances from that stream. Several fields have
 * getters only, so apart from their initial values they are filled by parceling or by
 * reflection-based JSON parsing such as the Gson call in BannerResponse.
 */
package com.evrenia.taoke.store.banner;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityBean implements Parcelable {

    private int type;
    private String name;
    private String subname;
    private String image;
    private String image_ext; //动态图标
    private String scheme;
    private String param;
    public String help_url; //帮助文档

    private String help_button;

    private String need_login; //登录后才能跳转

    private String need_taobao_authorize; //需要淘宝授权

    private String tb_appkey;


    //需要分享出去的链接
    private String share_comment;
    /**
     * These initial values survive JSON parsing when a key is absent, because the public
     * no-argument constructor lets Gson run the field initializers; a Parcel copy instead replaces
     * them with whatever was parceled.
     */
    private int share_type = 0;
    private String share_title;
    private String share_imgUrl; //分享图标的url
    private String share_url; //分享链接
    private String share_button;

    /**
     * Integer switches rather than booleans, starting at 1 for native_detail, can_click,
     * enable_refresh and enable_home and at 0 for enable_scheme and show_mode; they have getters
     * but no setters.
     */
    private int native_detail = 1;
    private int can_click = 1;
    private int enable_scheme = 0;
    private int enable_refresh = 1;
    private int enable_home = 1;
    private int show_mode = 0;

    /**
     * Runs the field initializers, so an entry built here or by Gson starts with the default
     * switch values above.
     */
    public ActivityBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, mixing ints and strings;
     * adding or moving a field on one side only shifts every later value, e.g. a readString would
     * then consume the int written for share_type.
     */
    protected ActivityBean(Parcel in) {
        type = in.readInt();
        name = in.readString();
        subname = in.readString();
        image = in.readString();
        image_ext = in.readString();
        scheme = in.readString();
        param = in.readString();
        help_url = in.readString();
        help_button = in.readString();
        need_login = in.readString();
        need_taobao_authorize = in.readString();
        tb_appkey = in.readString();
        share_comment = in.readString();
        share_type = in.readInt();
        share_title = in.readString();
        share_imgUrl = in.readString();
        share_url = in.readString();
        share_button = in.readString();
        native_detail = in.readInt();
        can_click = in.readInt();
        enable_scheme = in.readInt();
        enable_refresh = in.readInt();
        enable_home = in.readInt();
        show_mode = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor depends on; a new field must be
        // added at the same place in both methods.
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(subname);
        dest.writeString(image);
        dest.writeString(image_ext);
        dest.writeString(scheme);
        dest.writeString(param);
        dest.writeString(help_url);
        dest.writeString(help_button);
        dest.writeString(need_login);
        dest.writeString(need_taobao_authorize);
        dest.writeString(tb_appkey);
        dest.writeString(share_comment);
        dest.writeInt(share_type);
        dest.writeString(share_title);
        dest.writeString(share_imgUrl);
        dest.writeString(share_url);
        dest.writeString(share_button);
        dest.writeInt(native_detail);
        dest.writeInt(can_click);
        dest.writeInt(enable_scheme);
        dest.writeInt(enable_refresh);
        dest.writeInt(enable_home);
        dest.writeInt(show_mode);
    }

    /**
     * Used by Parcel and Intent extras to rebuild single entries, and by ContentBean through
     * createTypedArrayList to rebuild whole lists of them.
     */
    public static final Creator<ActivityBean> CREATOR = new Creator<ActivityBean>() {
        @Override
        public ActivityBean createFromParcel(Parcel in) {
            return new ActivityBean(in);
        }

        @Override
        public ActivityBean[] newArray(int size) {
            return new ActivityBean[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getSubname() {
        return subname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageExt() {
        return image_ext;
    }

    public void setImageExt(String image_ext) {
        this.image_ext = image_ext;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getHelp_url() {
        return help_url;
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getHelp_button() {
        return help_button;
    }

    public String getNeed_login() {
        return need_login;
    }

    public void setNeed_login(String need_login) {
        this.need_login = need_login;
    }

    public String getNeed_taobao_authorize() {
        return need_taobao_authorize;
    }

    public String getTb_appkey() {
        return tb_appkey;
    }

    public String getShare_comment() {
        return share_comment;
    }

    public void setShare_comment(String share_comment) {
        this.share_comment = share_comment;
    }

    public int getShare_type() {
        return share_type;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_imgUrl() {
        return share_imgUrl;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_button() {
        return share_button;
    }

    public int getNative_detail() {
        return native_detail;
    }

    public int getCan_click() {
        return can_click;
    }

    public int getEnable_scheme() {
        return enable_scheme;
    }

    public int getEnable_refresh() {
        return enable_refresh;
    }

    public int getEnable_home() {
        return enable_home;
    }

    public int getShow_mode() {
        return show_mode;
    }
}
