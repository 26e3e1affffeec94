/*
 * Maps a trade source string to a mipmap resource id through one switch, in which a platform's
 * short names and its numeric code share a branch; anything unmatched gets the default head icon.
 */
package com.evrenia.taoke.utils;

import com.evrenia.taoke.R;

import java.util.Locale;

/**
 * The icon of the platform an income came from. The source is either the platform's short name
 * (tbk, jd, pdd ...) or the platform code the messages and orders use (10 淘宝, 12 京东 ...).
 */
public class SourceIconUtil {

    public static int getResIdByTradeSource(String source) {
        // Null and empty go straight to the default icon, before trim is called on the string.
        if (StringUtils.isEmpty(source)) {
            return R.mipmap.head_default;
        }
        // Trimming and lower-casing with Locale.US lets " JD " match jd, and keeps case folding
        // the same whatever the device language is.
        switch (source.trim().toLowerCase(Locale.US)) {
            case "tbk":
            case "taobao":
            case "tb":
            case "10":
                return R.mipmap.head_tb;
            case "tmall":
            case "9":
                return R.mipmap.dianpu_icon_tianmao;
            case "jd":
            case "jingdong":
            case "12":
                return R.mipmap.head_jd;
            case "pdd":
            case "pinduoduo":
            case "13":
                return R.mipmap.head_pdd;
            case "suning":
            case "sn":
            case "14":
                return R.mipmap.head_sn;
            case "elm":
            case "eleme":
            case "44":
                return R.mipmap.head_elm;
            case "vip":
            case "vip_shop":
            case "51":
                return R.mipmap.dianpu_icon_vip_shop;
            // Kaola has no numeric code here, so only its name matches.
            case "kaola":
                return R.mipmap.dianpu_icon_kaola;
            case "douyin":
            case "dy":
            case "52":
                return R.mipmap.dianpu_icon_douyin;
            default:
                return R.mipmap.head_default;
        }
    }
}
