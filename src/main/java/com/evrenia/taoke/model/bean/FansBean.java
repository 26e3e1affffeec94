/*
 * Describes one fan user as returned by the server. It uses Java serialisation rather than
 * Parcelable, so it can be passed as a Serializable extra or stored. Text fields such as names,
 * times and the masked phone are Strings, while counts and status flags are ints that default to 0
 * when absent. getRemark_screen_name is the only accessor that substitutes a value: it turns a
 * missing remark into an empty string. toString dumps every field, which helps when logging.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or changing
 * fields makes earlier serialised copies unreadable.
 */
public class FansBean implements Serializable {

    private String uid; //用户id
    private String screen_name; //粉丝昵称
    private String time_register;//注册时间
    /**
     * This field has a getter but no setter, so only field-level deserialisation fills it.
     */
    private String upgrade_valid_user_at;
    private String time_last_login;//最后登录时间
    private String avatar;//头像
    /**
     * A count missing from the input stays 0, which cannot be told apart from a real zero.
     */
    private int order_num;//订单量
    private int fans_num;//粉丝数量
    private String phone_with_mask;//手机号
    private String remark_screen_name;//备注

    private int level;//代理等级 1泰森，2校长
    private int is_valid;//是否是有效用户  直属粉丝
    private int status;//用户 状态 1 正常 2 删除 3待激活
    private int is_valid_director;//是否是有效校长  1是 0 否
    private int user_status;//用户 状态 1 正常 2 被屏蔽 3待激活

    /**
     * From level onward the ints are printed inside quotes (for example level='1'), while
     * order_num and fans_num are not. The output includes the masked phone number.
     */
    @Override
    public String toString() {
        return "FansBean{" +
                "uid='" + uid + '\'' +
                ", screen_name='" + screen_name + '\'' +
                ", time_register='" + time_register + '\'' +
                ", upgrade_valid_user_at='" + upgrade_valid_user_at + '\'' +
                ", time_last_login='" + time_last_login + '\'' +
                ", avatar='" + avatar + '\'' +
                ", order_num=" + order_num +
                ", fans_num=" + fans_num +
                ", phone_with_mask='" + phone_with_mask + '\'' +
                ", remark_screen_name='" + remark_screen_name + '\'' +
                ", level='" + level + '\'' +
                ", is_valid='" + is_valid + '\'' +
                ", status='" + status + '\'' +
                ", is_valid_director='" + is_valid_director + '\'' +
                ", user_status='" + user_status + '\'' +
                '}';
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getTime_register() {
        return time_register;
    }

    public String getUpgrade_valid_user_at() {
        return upgrade_valid_user_at;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public String getPhone_with_mask() {
        return phone_with_mask;
    }

    public void setPhone_with_mask(String phone_with_mask) {
        this.phone_with_mask = phone_with_mask;
    }

    public String getRemark_screen_name() {
        // A null remark becomes "", so callers can display or compare it without a null check. An
        // absent remark and an empty one therefore look the same.
        if (remark_screen_name == null) {
            return "";
        }
        return remark_screen_name;
    }

    public void setRemark_screen_name(String remark_screen_name) {
        this.remark_screen_name = remark_screen_name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIs_valid() {
        return is_valid;
    }

    public void setIs_valid(int is_valid) {
        this.is_valid = is_valid;
    }

    public int getStatus() {
        return status;
    }

    /**
     * user_status has no setter, unlike status. It can only arrive through deserialisation, and
     * its codes differ from those of status.
     */
    public int getUser_status() {
        return user_status;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_valid_director() {
        return is_valid_director;
    }

    public void setIs_valid_director(int is_valid_director) {
        this.is_valid_director = is_valid_director;
    }

}
