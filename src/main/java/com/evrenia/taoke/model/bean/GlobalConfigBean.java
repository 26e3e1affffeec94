/*
 * Carries configuration values and applies fallbacks when they are read. The single-letter getters
 * and the base, lv2, lv3 and lv4 ratio getters swap in a fixed default whenever the stored float
 * is below 0.01, which covers a field left at 0 and any negative value. The suffixed lv3/lv4
 * ratios, their _max counterparts and the two ext ratios have no fallback and return 0 when unset.
 * getUser_ratio_newuser combines two stored fields, and getH5_domain falls back to a fixed default
 * domain. The class has no setters or constructors, so field values only get in through
 * deserialization or reflection.
 */
package com.evrenia.taoke.model.bean;

import com.evrenia.taoke.utils.StringUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field makes previously serialized instances fail to deserialize.
 */
public class GlobalConfigBean implements Serializable {

    private String h5_domain;
    private String tkl_reg_android;
    private float t;
    private float j;
    private float p;
    private float v;
    private float o;
    private float k;
    private float d;

    private float user_ratio_base;
    private float user_ratio_lv2;
    private float user_ratio_lv3;
    private float user_ratio_lv4;
    private float user_ratio_newuser_ext;
    private float user_ratio_lv2_ext;

    private float user_ratio_lv3_tb;
    private float user_ratio_lv3_tb_max;
    private float user_ratio_lv4_tb;
    private float user_ratio_lv4_tb_max;

    private float user_ratio_lv3_jd;
    private float user_ratio_lv3_jd_max;
    private float user_ratio_lv4_jd;
    private float user_ratio_lv4_jd_max;

    private float user_ratio_lv3_pdd;
    private float user_ratio_lv3_pdd_max;
    private float user_ratio_lv4_pdd;
    private float user_ratio_lv4_pdd_max;

    private float user_ratio_lv3_vip;
    private float user_ratio_lv3_vip_max;
    private float user_ratio_lv4_vip;
    private float user_ratio_lv4_vip_max;

    private float user_ratio_lv3_kaola;
    private float user_ratio_lv3_kaola_max;
    private float user_ratio_lv4_kaola;
    private float user_ratio_lv4_kaola_max;

    private float user_ratio_lv3_douyin;
    private float user_ratio_lv3_douyin_max;
    private float user_ratio_lv4_douyin;
    private float user_ratio_lv4_douyin_max;



    /**
     * Below 0.01 counts as unset: a stored 0 returns 0.79, while a stored 0.5 returns 0.5; values
     * from 0.01 up pass through untouched.
     */
    public float getT() {//淘宝
        float t = this.t;
        return t < 0.01f ? 0.79f : t;
    }

    public float getJ() {//京东
        float j = this.j;
        return j < 0.01f ? 0.97f : j;
    }

    public float getP() {//拼多多
        float p = this.p;
        return p < 0.01f ? 0.86f : p;
    }

    public float getV() {//唯品会
        float v = this.v;
        return v < 0.01f ? 0.87f : v;
    }

    public float getO() {//考拉
        float o = this.o;
        return o < 0.01f ? 0.8f : o;
    }

    public float getK() {//快手
        float k = this.k;
        return k < 0.01f ? 0.87f : k;
    }
    /**
     * Same rule as the getters above, reading the field directly: d = 0.005 returns 0.87, d = 0.9
     * returns 0.9.
     */
    public float getD() {//抖音
        return (d < 0.01f) ? 0.87f: d;
    }


    /**
     * The ratios share the below-0.01 rule with their own defaults; each getter tests only its own
     * field, so an unset base next to a set lv2 mixes a default with a stored value.
     */
    public float getUser_ratio_base() {
        float user_ratio_base = this.user_ratio_base;
        return user_ratio_base < 0.01f ? 0.48f : user_ratio_base;
    }

    public float getUser_ratio_lv2() {
        float user_ratio_lv2 = this.user_ratio_lv2;
        return user_ratio_lv2 < 0.01f ? 0.61f : user_ratio_lv2;
    }

    public float getUser_ratio_lv3() {
        float user_ratio_lv3 = this.user_ratio_lv3;
        return user_ratio_lv3 < 0.01f ? 0.84f : user_ratio_lv3;
    }

    public float getUser_ratio_lv4() {
        float user_ratio_lv4 = this.user_ratio_lv4;
        return user_ratio_lv4 < 0.01f ? 0.9f : user_ratio_lv4;
    }

    /**
     * Returned raw with no fallback, so an unset value reads as 0.
     */
    public float getUser_ratio_lv2_ext() {
        return user_ratio_lv2_ext;
    }

    public float getUser_ratio_newuser_ext() {
        return user_ratio_newuser_ext;
    }

    /**
     * Tests the raw user_ratio_lv2 field, not getUser_ratio_lv2, so that getter's 0.61 default
     * never feeds in here. Example: lv2 = 0.6 and newuser_ext = 0.05 give about 0.65; lv2 = 0
     * gives 0.658 whatever newuser_ext holds.
     */
    public float getUser_ratio_newuser() {
        return (user_ratio_lv2 < 0.01f) ? 0.658f : (user_ratio_lv2 + user_ratio_newuser_ext);
    }

    /**
     * From here on the suffixed ratios and their _max values come back exactly as stored; a value
     * the source left out reads as 0, and callers must handle that themselves.
     */
    public float getUser_ratio_lv3_tb() {
        return user_ratio_lv3_tb;
    }

    public float getUser_ratio_lv3_tb_max() {
        return user_ratio_lv3_tb_max;
    }

    public float getUser_ratio_lv4_tb() {
        return user_ratio_lv4_tb;
    }

    public float getUser_ratio_lv4_tb_max() {
        return user_ratio_lv4_tb_max;
    }

    public float getUser_ratio_lv3_jd() {
        return user_ratio_lv3_jd;
    }

    public float getUser_ratio_lv3_jd_max() {
        return user_ratio_lv3_jd_max;
    }

    public float getUser_ratio_lv4_jd() {
        return user_ratio_lv4_jd;
    }

    public float getUser_ratio_lv4_jd_max() {
        return user_ratio_lv4_jd_max;
    }

    public float getUser_ratio_lv3_pdd() {
        return user_ratio_lv3_pdd;
    }

    public float getUser_ratio_lv3_pdd_max() {
        return user_ratio_lv3_pdd_max;
    }

    public float getUser_ratio_lv4_pdd() {
        return user_ratio_lv4_pdd;
    }

    public float getUser_ratio_lv4_pdd_max() {
        return user_ratio_lv4_pdd_max;
    }

    public float getUser_ratio_lv3_vip() {
        return user_ratio_lv3_vip;
    }

    public float getUser_ratio_lv3_vip_max() {
        return user_ratio_lv3_vip_max;
    }

    public float getUser_ratio_lv4_vip() {
        return user_ratio_lv4_vip;
    }

    public float getUser_ratio_lv4_vip_max() {
        return user_ratio_lv4_vip_max;
    }

    public float getUser_ratio_lv3_kaola() {
        return user_ratio_lv3_kaola;
    }

    public float getUser_ratio_lv3_kaola_max() {
        return user_ratio_lv3_kaola_max;
    }

    public float getUser_ratio_lv4_kaola() {
        return user_ratio_lv4_kaola;
    }

    public float getUser_ratio_lv4_kaola_max() {
        return user_ratio_lv4_kaola_max;
    }

    public float getUser_ratio_lv3_douyin() {
        return user_ratio_lv3_douyin;
    }

    public float getUser_ratio_lv3_douyin_max() {
        return user_ratio_lv3_douyin_max;
    }

    public float getUser_ratio_lv4_douyin() {
        return user_ratio_lv4_douyin;
    }

    public float getUser_ratio_lv4_douyin_max() {
        return user_ratio_lv4_douyin_max;
    }


    /**
     * Returned as stored, possibly null; unlike the domain below it has no fallback.
     */
    public String getTkl_reg_android() {
        return tkl_reg_android;
    }


    /**
     * Falls back to a fixed default domain whenever StringUtils.isEmpty reports the stored value
     * empty, so callers building addresses from it do not receive that empty value.
     */
    public String getH5_domain() {
        return StringUtils.isEmpty(h5_domain)?"http://h5.shop.example":h5_domain;
    }

}
