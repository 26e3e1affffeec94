/*
 * Carries one user's profile, per-platform rebate ratios, income totals, fan counts and invitation
 * data as a Parcelable, so a whole profile can be passed between Android components in one object.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them. A few
 * getters reshape the stored value instead of returning it as is: the rid getters turn empty or
 * "0" into null, getOauth_token turns null into "", getRatio_base substitutes a default for
 * near-zero values, and getRids splits a comma-separated string. Fields are filled by the Parcel
 * constructor, by setters, by the two-argument constructor, or by Gson through
 * UserInfoResponse.objectFromData, which matches JSON keys to these snake_case field names.
 */
package com.evrenia.taoke.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrenia.taoke.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoBean implements Parcelable {

    /**
     * Android finds this public static field by reflection when it unparcels the type.
     * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
     * an array of nulls.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
    //用户昵称
    private String screen_name;
    //用户头像
    private String avatar;
    //性别
    private String sex;
    /**
     * 淘宝返利系数
     */
    private float income_ratio_tb = 0;
    /**
     * These per-platform ratios have no setters, so they only get values from a Parcel or from
     * JSON deserialisation; otherwise they stay 0.
     */
    private float income_ratio_jd = 0;
    private float income_ratio_pdd = 0;
    private float income_ratio_vip = 0;
    private float income_ratio_kaola = 0;
    private float income_ratio_dy = 0;
    private String uid;
    private String name;
    private String tbk_rid;
    private String oauth_token;
    private String path;
    private String invite_code;
    private String income_ratio;
    /**
     * A value of 0 here counts as unset, because getRatio_base replaces anything below 0.01 with
     * 0.48.
     */
    private float ratio_base = 0.0f;
    private float ratio_ext = 0.0f;
    /**
     * This field is exposed through getRatio_newuser_ext, not through a getter named after the
     * field.
     */
    private float ratio_newuser = 0.0f;
    private String level_name;
    private int level;
    private String service_weixin_account;
    private String alipay_account;
    private String alipay_name;
    private String weixin;
    private String taoword_template;
    private String taoword_template_simple;
    private String weixin_union_id;
    private int has_phone;
    private int has_weixin;
    private float accumulate_income = 0.0f;
    private float planned_income = 0.0f;
    private float planned_income_last_month_checked = 0.0f;
    private float planned_income_this_month_checked = 0.0f;
    private float planned_income_unchecked = 0.0f;
    private float usable_income = 0.0f;
    private float drawn_income = 0.0f;
    private float applying_income = 0.0f;
    private int direct_fans_num = 0;
    private int indirect_fans_num = 0;
    private int direct_valid_fans_num = 0;
    private int indirect_valid_fans_num = 0;
    private String status;
    private int invite_type;
    private String time_invite;
    private String time_upgrade_director;
    private String time_upgrade_partner;
    private float income;
    private String phone_with_mask;
    private String time_register;
    private String time_last_login;
    private String display_uid;
    private String declaration;
    private int is_allow_modify_invite_code;
    private int is_customized_invite_code;
    //是否已授权拼多多
    private int is_pdd_authority;
    /**
     * Holds a comma-separated list that getRids splits into items.
     */
    private String rids2;
    private String phone;
    private String tbk_rid2;

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a Parcel keeps no field
     * names. Adding, removing or reordering a field on only one side shifts every later value into
     * the wrong field, for example a float read where an int was written. Null strings round-trip
     * as null through writeString and readString.
     */
    protected UserInfoBean(Parcel in) {
        uid = in.readString();
        name = in.readString();
        avatar = in.readString();
        sex = in.readString();
        tbk_rid = in.readString();
        oauth_token = in.readString();
        screen_name = in.readString();
        path = in.readString();
        invite_code = in.readString();
        income_ratio = in.readString();
        income_ratio_tb = in.readFloat();
        income_ratio_jd = in.readFloat();
        income_ratio_pdd = in.readFloat();
        income_ratio_vip = in.readFloat();
        income_ratio_kaola = in.readFloat();
        income_ratio_dy = in.readFloat();
        ratio_base = in.readFloat();
        ratio_ext = in.readFloat();
        ratio_newuser = in.readFloat();
        level_name = in.readString();
        level = in.readInt();
        service_weixin_account = in.readString();
        alipay_account = in.readString();
        alipay_name = in.readString();
        weixin = in.readString();
        taoword_template = in.readString();
        taoword_template_simple = in.readString();
        weixin_union_id = in.readString();
        // tbk_rid2 is read at this position, after weixin_union_id, even though it is declared
        // last; it must stay in the same position in writeToParcel.
        tbk_rid2 = in.readString();
        accumulate_income = in.readFloat();
        planned_income = in.readFloat();
        planned_income_last_month_checked = in.readFloat();
        planned_income_this_month_checked = in.readFloat();
        planned_income_unchecked = in.readFloat();
        usable_income = in.readFloat();
        drawn_income = in.readFloat();
        applying_income = in.readFloat();
        direct_fans_num = in.readInt();
        indirect_fans_num = in.readInt();
        direct_valid_fans_num = in.readInt();
        indirect_valid_fans_num = in.readInt();
        has_phone = in.readInt();
        has_weixin = in.readInt();
        is_allow_modify_invite_code = in.readInt();
        is_customized_invite_code = in.readInt();
        status = in.readString();
        phone = in.readString();
        invite_type = in.readInt();
        time_invite = in.readString();
        time_upgrade_director = in.readString();
        time_upgrade_partner = in.readString();
        income = in.readFloat();
        phone_with_mask = in.readString();
        time_register = in.readString();
        time_last_login = in.readString();
        display_uid = in.readString();
        declaration = in.readString();
        is_pdd_authority = in.readInt();
        rids2 = in.readString();
    }

    /**
     * Sets only the token and phone. Every other field keeps its default: strings stay null and
     * numbers stay 0. So on such an instance getRatio_base returns 0.48, getRids returns an empty
     * list, and both rid getters return null.
     */
    public UserInfoBean(String oauth_token, String phone) {
        this.oauth_token = oauth_token;
        this.phone = phone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(sex);
        dest.writeString(tbk_rid);
        dest.writeString(oauth_token);
        dest.writeString(screen_name);
        dest.writeString(path);
        dest.writeString(invite_code);
        dest.writeString(income_ratio);
        dest.writeFloat(income_ratio_tb);
        dest.writeFloat(income_ratio_jd);
        dest.writeFloat(income_ratio_pdd);
        dest.writeFloat(income_ratio_vip);
        dest.writeFloat(income_ratio_kaola);
        dest.writeFloat(income_ratio_dy);
        dest.writeFloat(ratio_base);
        dest.writeFloat(ratio_ext);
        dest.writeFloat(ratio_newuser);
        dest.writeString(level_name);
        dest.writeInt(level);
        dest.writeString(service_weixin_account);
        dest.writeString(alipay_account);
        dest.writeString(alipay_name);
        dest.writeString(weixin);
        dest.writeString(taoword_template);
        dest.writeString(taoword_template_simple);
        dest.writeString(weixin_union_id);
        dest.writeString(tbk_rid2);
        dest.writeFloat(accumulate_income);
        dest.writeFloat(planned_income);
        dest.writeFloat(planned_income_last_month_checked);
        dest.writeFloat(planned_income_this_month_checked);
        dest.writeFloat(planned_income_unchecked);
        dest.writeFloat(usable_income);
        dest.writeFloat(drawn_income);
        dest.writeFloat(applying_income);
        dest.writeInt(direct_fans_num);
        dest.writeInt(indirect_fans_num);
        dest.writeInt(direct_valid_fans_num);
        dest.writeInt(indirect_valid_fans_num);
        dest.writeInt(has_phone);
        dest.writeInt(has_weixin);
        dest.writeInt(is_allow_modify_invite_code);
        dest.writeInt(is_customized_invite_code);
        dest.writeString(status);
        dest.writeString(phone);
        dest.writeInt(invite_type);
        dest.writeString(time_invite);
        dest.writeString(time_upgrade_director);
        dest.writeString(time_upgrade_partner);
        dest.writeFloat(income);
        dest.writeString(phone_with_mask);
        dest.writeString(time_register);
        dest.writeString(time_last_login);
        dest.writeString(display_uid);
        dest.writeString(declaration);
        dest.writeInt(is_pdd_authority);
        dest.writeString(rids2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHas_phone() {
        return has_phone;
    }

    public void setHas_phone(int has_phone) {
        this.has_phone = has_phone;
    }

    public int getHas_weixin() {
        return has_weixin;
    }

    public void setHas_weixin(int has_weixin) {
        this.has_weixin = has_weixin;
    }

    public String getWeixin_union_id() {
        return weixin_union_id;
    }

    public void setWeixin_union_id(String weixin_union_id) {
        this.weixin_union_id = weixin_union_id;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Returns null for null, "", or any value that trims to "0". For example, " 0 " gives null,
     * while "123 " is returned untrimmed with its trailing space. Callers can therefore treat null
     * as "no rid".
     */
    public String getTbk_rid() {
        if (TextUtils.isEmpty(tbk_rid)) return null;
        if (tbk_rid.trim().equals("0")) return null;
        return tbk_rid;
    }

    /**
     * Follows the same rule as getTbk_rid, except that the emptiness test goes through
     * StringUtils.isEmpty rather than TextUtils.isEmpty.
     */
    public String getTbk_rid2() {
        if (StringUtils.isEmpty(tbk_rid2)) return null;
        if (tbk_rid2.trim().equals("0")) return null;
        return tbk_rid2;
    }

    public String getDisplay_uid() {
        return display_uid;
    }

    public void setDisplay_uid(String display_uid) {
        this.display_uid = display_uid;
    }

    public void setTbk_rid(String tbk_rid) {
        this.tbk_rid = tbk_rid;
    }

    public void setTbk_rid2(String tbk_rid2) {
        this.tbk_rid2 = tbk_rid2;
    }

    /**
     * Never returns null: a missing token becomes "", so callers can concatenate it or call
     * methods on it without a null check.
     */
    public String getOauth_token() {
        return oauth_token == null ? "" : oauth_token;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    /**
     * Unlike the per-platform float ratios below, this ratio is kept and returned as a raw string.
     */
    public String getIncome_ratio() {
        return income_ratio;
    }

    public float getIncome_ratio_tb() {
        return income_ratio_tb;
    }

    public float getIncome_ratio_jd() {
        return income_ratio_jd;
    }

    public float getIncome_ratio_pdd() {
        return income_ratio_pdd;
    }

    public float getIncome_ratio_vip() {
        return income_ratio_vip;
    }

    public float getIncome_ratio_kaola() {
        return income_ratio_kaola;
    }

    public float getIncome_ratio_dy() {
        return income_ratio_dy;
    }

    public void setIncome_ratio(String income_ratio) {
        this.income_ratio = income_ratio;
    }

    /**
     * Values below 0.01 fall back to 0.48. For example, a stored 0 (the default) or 0.005 both
     * return 0.48, while 0.3 returns 0.3. Negative values also fall back.
     */
    public float getRatio_base() {
        return ratio_base < 0.01f ? 0.48f : ratio_base;
    }

    /**
     * Returns the ratio_newuser field.
     */
    public float getRatio_newuser_ext() {
        return ratio_newuser;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getService_weixin_account() {
        return service_weixin_account;
    }

    public void setService_weixin_account(String service_weixin_account) {
        this.service_weixin_account = service_weixin_account;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }

    public void setTaoword_template(String taoword_template) {
        this.taoword_template = taoword_template;
    }

    public String getTaoword_template() {
        return taoword_template;
    }

    /**
     * Despite its getter-style name, this overload takes a value and assigns it, which has the
     * same effect as setTaoword_template.
     */
    public void getTaoword_template(String taoword_template) {
        this.taoword_template = taoword_template;
    }

    /**
     * Assigns taoword_template_simple, which getTaoword_template_simple returns.
     */
    public void setTaoword_template_simpe(String taoword_template_simple) {
        this.taoword_template_simple = taoword_template_simple;
    }

    public String getTaoword_template_simple() {
        return taoword_template_simple;
    }

    public float getAccumulate_income() {
        return accumulate_income;
    }

    public void setAccumulate_income(float accumulate_income) {
        this.accumulate_income = accumulate_income;
    }

    public float getPlanned_income() {
        return planned_income;
    }

    public void setPlanned_income(float planned_income) {
        this.planned_income = planned_income;
    }

    public float getPlanned_income_last_month_checked() {
        return planned_income_last_month_checked;
    }

    public void setPlanned_income_last_month_checked(float planned_income_last_month_checked) {
        this.planned_income_last_month_checked = planned_income_last_month_checked;
    }

    public float getPlanned_income_this_month_checked() {
        return planned_income_this_month_checked;
    }

    public void setPlanned_income_this_month_checked(float planned_income_this_month_checked) {
        this.planned_income_this_month_checked = planned_income_this_month_checked;
    }

    public float getPlanned_income_unchecked() {
        return planned_income_unchecked;
    }

    public void setPlanned_income_unchecked(float planned_income_unchecked) {
        this.planned_income_unchecked = planned_income_unchecked;
    }

    public float getUsable_income() {
        return usable_income;
    }

    public void setUsable_income(float usable_income) {
        this.usable_income = usable_income;
    }

    public float getDrawn_income() {
        return drawn_income;
    }

    public int getIs_allow_modify_invite_code() {
        return is_allow_modify_invite_code;
    }

    public void setIs_allow_modify_invite_code(int is_allow_modify_invite_code) {
        this.is_allow_modify_invite_code = is_allow_modify_invite_code;
    }

    public int getIs_customized_invite_code() {
        return is_customized_invite_code;
    }

    public void setIs_customized_invite_code(int is_customized_invite_code) {
        this.is_customized_invite_code = is_customized_invite_code;
    }

    public void setDrawn_income(float drawn_income) {
        this.drawn_income = drawn_income;
    }

    /**
     * Widens the stored float to double, but the precision stays that of a float. For example,
     * 0.1f comes back as 0.10000000149011612.
     */
    public double getApplying_income() {
        return applying_income;
    }

    public void setApplying_income(float applying_income) {
        this.applying_income = applying_income;
    }

    public int getDirect_fans_num() {
        return direct_fans_num;
    }

    public void setDirect_fans_num(int direct_fans_num) {
        this.direct_fans_num = direct_fans_num;
    }

    public int getIndirect_fans_num() {
        return indirect_fans_num;
    }

    public void setIndirect_fans_num(int indirect_fans_num) {
        this.indirect_fans_num = indirect_fans_num;
    }

    public int getDirect_valid_fans_num() {
        return direct_valid_fans_num;
    }

    public void setDirect_valid_fans_num(int direct_valid_fans_num) {
        this.direct_valid_fans_num = direct_valid_fans_num;
    }

    public int getIndirect_valid_fans_num() {
        return indirect_valid_fans_num;
    }

    public void setIndirect_valid_fans_num(int indirect_valid_fans_num) {
        this.indirect_valid_fans_num = indirect_valid_fans_num;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getInvite_type() {
        return invite_type;
    }

    public void setInvite_type(int invite_type) {
        this.invite_type = invite_type;
    }

    public String getTime_invite() {
        return time_invite;
    }

    public void setTime_invite(String time_invite) {
        this.time_invite = time_invite;
    }

    public String getTime_upgrade_director() {
        return time_upgrade_director;
    }

    public void setTime_upgrade_director(String time_upgrade_director) {
        this.time_upgrade_director = time_upgrade_director;
    }

    public String getTime_upgrade_partner() {
        return time_upgrade_partner;
    }

    public void setTime_upgrade_partner(String time_upgrade_partner) {
        this.time_upgrade_partner = time_upgrade_partner;
    }

    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    public String getPhone_with_mask() {
        return phone_with_mask;
    }

    public void setPhone_with_mask(String phone_with_mask) {
        this.phone_with_mask = phone_with_mask;
    }

    public String getTime_register() {
        return time_register;
    }

    public void setTime_register(String time_register) {
        this.time_register = time_register;
    }

    public String getTime_last_login() {
        return time_last_login;
    }

    public void setTime_last_login(String time_last_login) {
        this.time_last_login = time_last_login;
    }

    public int getIs_pdd_authority() {
        return is_pdd_authority;
    }

    public void setIs_pdd_authority(int is_pdd_authority) {
        this.is_pdd_authority = is_pdd_authority;
    }

    /**
     * Builds a new list on every call, so changes to the returned list do not affect rids2. A null
     * rids2 gives an empty list. Otherwise the string is split on commas and each part is trimmed:
     * "a, b ,c" gives [a, b, c]. String.split drops trailing empty parts, so "a,b," gives [a, b],
     * but ",a" gives ["", "a"], and "" gives a single empty item.
     */
    public List<String> getRids() {
        List<String> rids = new ArrayList<>();
        if (rids2 == null) return rids;
        String[] split = rids2.split(",");
        for (String string : split) rids.add(string.trim());
        return rids;
    }

    /**
     * 按从 1 开始的序号取 rids 中的一项，序号越界时返回空串
     *
     * @param tableNum 从 1 开始的序号
     * @return rid
     */
    public String getRids(int tableNum) {
        // Re-parses rids2 on each call through getRids(), so repeated lookups split the string
        // again each time.
        List<String> rids = getRids();
        if (tableNum <= 0 || rids == null) return "";
        if (tableNum > rids.size()) return "";
        // Converts the 1-based position to a list index. With rids2 = "x,y", tableNum 2 returns
        // "y", while 0 or 3 return "" from the guards above.
        return rids.get(tableNum - 1);
    }

}
