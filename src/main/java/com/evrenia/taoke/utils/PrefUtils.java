/*
 * Persists app settings and product records in Android SharedPreferences through static helpers
 * that each take a Context. Config values, feature flags, cached JSON and per-account cached share
 * data go to "app_config"; saved and visited products go to "app_collect_data" and
 * "app_visit_data" as JSON strings keyed by a platform prefix plus the item id. The save methods
 * stamp each bean with a numeric valid_type, and visits also get a millisecond record time. The
 * list readers go through every entry, pick a bean class from the key prefix and that valid_type,
 * and wrap each result in ProductWrapperBean; only the visit list is sorted, newest first.
 * Removing an item writes an empty string rather than deleting its key, and the readers skip empty
 * values.
 */
package com.evrenia.taoke.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.entity.ProductWrapperBean;
import com.evrenia.taoke.model.bean.GlobalConfigBean;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.PddItemBean;
import com.evrenia.taoke.store.tdm.DouyinItemBean;
import com.evrenia.taoke.store.tdm.KaolaItemBean;
import com.evrenia.taoke.store.tdm.VipShopItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has no instance state: every method opens the preference file it needs by name on each call, so
 * files and keys are the only state shared between the methods.
 */
public class PrefUtils {

    private final static String TAG = "PrefUtils";

    /**
     * 60,000 ms (one minute); getCachedElmeTaoWords returns cached words only while they are
     * younger than this.
     */
    private static final long REQUEST_DURATION = 1000 * 60;
    /**
     * 86,400,000 ms; isNeedCheckAppUpdate compares the time since the last stored check against
     * this.
     */
    private static final long APP_UPDATE_DURATION = 1000 * 60 * 60 * 24;//一天

    public final static String HOME_POP_TIMESTAMP = "home_pop_timestamp";
    public final static String HOME_POP_SHOW_COUNT = "home_pop_show_count";
    //tips显示相关的
    public final static String HOME_BOTTOM_TIPS_SHOW = "home_bottom_tips_show";
    public final static String HOME_BOTTOM_TIPS_TIMESTAMP = "home_bottom_tips_timestamp";

    public final static String HOME_FLOAT_VIEW_SHOW = "home_float_view_show";
    public final static String HOME_FLOAT_VIEW_TIMESTAMP = "home_float_view_timestamp";

    public final static String TB_DETAIL_TIPS_SHOW = "tb_detail_tips_show";
    public final static String TB_DETAIL_TIPS_TIMESTAMP = "tb_detail_tips_timestamp";

    //jd
    public final static String JD_DETAIL_TIPS_SHOW = "jd_detail_tips_show";
    public final static String JD_DETAIL_TIPS_TIMESTAMP = "jd_detail_tips_timestamp";
    //pdd
    public final static String PDD_DETAIL_TIPS_SHOW = "pdd_detail_tips_show";
    public final static String PDD_DETAIL_TIPS_TIMESTAMP = "pdd_detail_tips_timestamp";


    public final static String MY_ORDER_TIPS_SHOW = "my_order_tips_show";
    public final static String MY_ORDER_TIPS_TIMESTAMP = "my_order_tips_timestamp";

    public final static String TEAM_ORDER_TIPS_SHOW = "team_order_tips_show";
    public final static String TEAM_ORDER_TIPS_TIMESTAMP = "team_order_tips_timestamp";
    public final static String KEY_BANNER_VERSION = "banner_version";
    public final static String KEY_TRANSFORM_PID = "transform_pid";
    public final static String KEY_TRANSFORM_RID = "transform_rid";

    /**
     * Each prefix is joined directly to an item id, e.g. "collecttb_" + "123" gives
     * "collecttb_123". No prefix begins with another, so the order of the startsWith checks in
     * getCollectList cannot send a key to the wrong branch.
     */
    public final static String KEY_COLLECT_TB = "collecttb_";
    public final static String KEY_COLLECT_PDD = "collectpdd_";
    public final static String KEY_COLLECT_JD = "collectjd_";
    public final static String KEY_COLLECT_VIP_SHOP = "collectvipshop_";
    public final static String KEY_COLLECT_KAOLA = "collectkaola_";
    public final static String KEY_COLLECT_DOUYIN = "collectdouyin_";

    /**
     * These prefixes have no trailing separator, so the id follows directly, e.g. "visit_jd" +
     * 1001 gives "visit_jd1001". No prefix begins with another, so the order of the checks in
     * getVisitList does not matter.
     */
    public final static String KEY_VISIT_TB = "visit_tb";
    public final static String KEY_VISIT_JD = "visit_jd";
    public final static String KEY_VISIT_PDD = "visit_pdd";
    public final static String KEY_VISIT_VIP_SHOP = "visit_vip_shop";
    public final static String KEY_VISIT_KAOLA = "visit_kaola";
    public final static String KEY_VISIT_DOUYIN = "visit_douyin";

    /**
     * Raw JSON strings are stored under these keys as they are received; nothing in this class
     * parses them.
     */
    public final static String KEY_BANNER_JSON = "banner_json";
    public final static String KEY_MEITUAN_JSON = "meituan_json";
    public final static String KEY_TOPIC_JSON = "topic_json";
    public final static String KEY_ACTIVE_JSON = "active_json";

    public final static String KEY_IS_PENDING_INSTALL = "pending_install";
    public final static String KEY_LATEST_VERSION_CODE = "latest_version_code";

    public final static String KEY_LAST_APP_UPDATE = "last_app_update";
    public final static String KEY_LAST_REQUEST = "last";

    /**
     * These short key names share the "app_config" file with every other config key and with the
     * caller-chosen keys of saveBoolean, so a caller passing "version", "time", "enable", "url" or
     * "target" there would overwrite these values.
     */
    public final static String KEY_CONFIG_VERSION = "version";
    /**
     * Used as a prefix: saveConfigVersion(ctx, "home", v) writes under "cfg_version_home". This is
     * separate from the int stored under KEY_CONFIG_VERSION.
     */
    public final static String KEY_CFG_VERSION = "cfg_version";
    public final static String KEY_CONFIG_TIME = "time";
    public final static String KEY_CONFIG_ENABLE = "enable";
    public final static String KEY_CONFIG_URL = "url";
    public final static String KEY_CONFIG_URL_TARGET = "target";
    public static final String KEY_CONFIG_JSON = "config_json";
    public static final String KEY_SHARE_COMMENT = "share_comment";
    public static final String KEY_SHARE_DOWNLOAG_URL = "share_download_url_new";
    public static final String KEY_SHARE_DOWNLOAG_URL_TB = "share_download_url_tb";
    public static final String KEY_SHARE_TAOWORD = "share_taoword";
    public static final String KEY_SHARE_DOUWORD = "share_douword";
    public static final String KEY_SHARE_APPSHARE = "share_appshare";
    public static final String KEY_FORCE_UPDATE = "force_update";
    public static final String KEY_FIRST_INSTALL = "first_install";
    /**
     * All the elme keys below except KEY_ELME_CACHED_TIME are prefixed with the account uid and
     * "_" when used. The cached time is one key shared by every account.
     */
    public static final String KEY_ELME_TAO_WORDS = "elme_tao_words";
    public static final String KEY_ELME_CACHED_TIME = "elme_cached_time";
    public static final String KEY_ELME_SHARE_URL = "elme_share_url";
    public static final String KEY_ELME_QRCODE = "elme_qrcode";
    public static final String KEY_ELME_MINI_PROGRAM_PATH = "elme_mini_program_path";
    public static final String KEY_ELME_CARD_TITLE = "elme_card_title";
    public static final String KEY_ELME_CARD_DESC = "elme_card_desc";
    public static final String KEY_ELME_CARD_ICON = "elme_card_icon";
    public static final String KEY_ELME_CARD_BACKGROUD = "elme_card_backgroud";
    public static final String KEY_ELME_CARD_BUTTON = "elme_card_button";
    public static final String KEY_ELME_CARD_H5SERVER = "elme_card_h5server";

    /**
     * Returns false for every context; it reads no stored value, including the timestamp written
     * by saveLastRequest.
     */
    public static boolean isNeedRequest(Context context) {
        return false;
    }

    /**
     * Writes the int form of the config version; commit writes to disk synchronously before
     * returning.
     */
    public static void saveConfigVersion(Context context, int version) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_CONFIG_VERSION, version);
        editor.commit();
    }

    /**
     * Checks for equality, not ordering, so a stored 5 and a new 4 also count as not latest. When
     * nothing is stored the old value defaults to 0, so a new version of 0 reports true.
     */
    public static boolean isLatestVersion(Context context, int newVerion) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        int oldVersion = mPreferences.getInt(KEY_CONFIG_VERSION, 0);
        Log.d(TAG, "old : " + oldVersion + ", new : " + newVerion);
        return oldVersion == newVerion;
    }

    public static void saveTime(Context context, int time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_CONFIG_TIME, time);
        editor.commit();
    }

    public static int getTime(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getInt(KEY_CONFIG_TIME, 0);
    }

    /**
     * Stores the flag passed in as hasNewVersion under KEY_CONFIG_ENABLE; isAdEnabled reads it
     * back with default false.
     */
    public static void setAdEnabled(Context context, boolean hasNewVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_CONFIG_ENABLE, hasNewVersion);
        editor.commit();
    }

    public static boolean isAdEnabled(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(KEY_CONFIG_ENABLE, false);
    }

    /**
     * A null or empty url is ignored, so the previous value stays; getUrl returns "" until a
     * non-empty url has been saved.
     */
    public static void saveUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
            editor.putString(KEY_CONFIG_URL, url);
            editor.commit();
        }
    }

    public static String getUrl(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getString(KEY_CONFIG_URL, "");
    }

    /**
     * Same rule as saveUrl: empty input leaves the stored target unchanged, and getTtarget
     * defaults to "".
     */
    public static void saveTarget(Context context, String target) {
        if (!TextUtils.isEmpty(target)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
            editor.putString(KEY_CONFIG_URL_TARGET, target);
            editor.commit();
        }
    }

    public static String getTtarget(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getString(KEY_CONFIG_URL_TARGET, "");
    }

    public static void saveLastRequest(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putLong(KEY_LAST_REQUEST, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * isNeedCheckAppUpdate in the same process sees the new time straight away.
     */
    public static void saveLastAppCheckUpdate(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putLong(KEY_LAST_APP_UPDATE, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * With nothing stored, last is 0, so the first check is true. After a save at time T this
     * returns true only once more than 86,400,000 ms have passed; at exactly 24 hours the strict
     * comparison still returns false.
     */
    public static boolean isNeedCheckAppUpdate(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        long last = mPreferences.getLong(KEY_LAST_APP_UPDATE, 0);
        return System.currentTimeMillis() - last > APP_UPDATE_DURATION;
    }

    /**
     * The keyword itself is the key, in the "app_collect" file. This file is separate from the
     * JSON records in "app_collect_data", and a keyword never saved reads as false.
     */
    public static boolean isCollect(Context context, String keyword) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_collect", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(keyword, false);
    }

    public static void saveCollect(Context context, String keyword, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_collect", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(keyword, collect).commit();
    }

    /**
     * apply writes asynchronously; getBannerVersion returns "0" until a version is stored.
     */
    public static void saveBannerVersion(Context context, String version) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putString(KEY_BANNER_VERSION, version);
        editor.apply();
    }

    public static String getBannerVersion(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getString(KEY_BANNER_VERSION, "0");
    }

    /**
     * Overloads the int saveConfigVersion but writes a String under a per-config key, e.g. cfg
     * "banner" gives "cfg_version_banner". getConfigVersion with the same cfg defaults to "0".
     */
    public static void saveConfigVersion(Context context, String cfg, String version) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putString(KEY_CFG_VERSION + "_" + cfg, version);
        editor.apply();
    }

    public static String getConfigVersion(Context context, String cfg) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getString(KEY_CFG_VERSION + "_" + cfg, "0");
    }

    /**
     * A null pid is ignored. Otherwise surrounding whitespace is trimmed before storing, so " 12 "
     * is saved as "12".
     */
    public static void saveTransformPid(Context context, String pid) {
        if (pid == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TRANSFORM_PID, pid.trim());
        editor.apply();
    }

    public static String getTransformPid(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getString(KEY_TRANSFORM_PID, "");
    }

    /**
     * Same rule as saveTransformPid: null is skipped and the value is stored trimmed;
     * getTransformRid defaults to "".
     */
    public static void saveTransformRid(Context context, String rid) {
        if (rid == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TRANSFORM_RID, rid.trim());
        editor.apply();
    }

    public static String getTransformRid(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getString(KEY_TRANSFORM_RID, "");
    }

    /**
     * Sets valid_type on the caller's bean before serializing it with fastjson, so the caller's
     * object keeps the tag too. The value 1 is what getCollectList checks to keep the record as
     * HdkItemBean. Uncollecting writes "" under the same key instead of removing it, and the
     * readers skip such empty values.
     */
    public static void saveCollectItem(Context context, HdkItemBean bean, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_collect_data", Context.MODE_PRIVATE);
        bean.valid_type = 1;
        if (collect) {
            mPreferences.edit().putString(KEY_COLLECT_TB + bean.getItemid(), JSON.toJSONString(bean)).commit();
        } else {
            mPreferences.edit().putString(KEY_COLLECT_TB + bean.getItemid(), "").commit();
        }
    }

    /**
     * Tags the bean with valid_type 3. Under the shared tb/jd/pdd cascade in getCollectList, a
     * record that is neither 1 nor 2 is parsed as PddItemBean.
     */
    public static void saveCollectItem(Context context, PddItemBean bean, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_collect_data", Context.MODE_PRIVATE);
        bean.valid_type = 3;
        if (collect) {
            mPreferences.edit().putString(KEY_COLLECT_PDD + bean.getGoods_id(), JSON.toJSONString(bean)).commit();
        } else {
            mPreferences.edit().putString(KEY_COLLECT_PDD + bean.getGoods_id(), "").commit();
        }
    }

    /**
     * The VIP shop records use valid_type 4 and their own prefix, so getCollectList parses them
     * directly as VipShopItemBean without checking the tag.
     */
    public static void saveCollectItem(Context context, VipShopItemBean bean, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_collect_data", Context.MODE_PRIVATE);
        String key = KEY_COLLECT_VIP_SHOP+bean.getGoodsId();
        bean.valid_type = 4;
        if (collect) {
            String res = JSON.toJSONString(bean);
            mPreferences.edit().putString(key, res).commit();
        } else {
            mPreferences.edit().putString(key, "").commit();
        }
    }

    /**
     * The Kaola records use valid_type 5 and their own prefix, so getCollectList picks the bean
     * class from the key alone.
     */
    public static void saveCollectItem(Context context, KaolaItemBean bean, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_collect_data", Context.MODE_PRIVATE);
        String key = KEY_COLLECT_KAOLA+bean.getGoodsId();
        bean.valid_type = 5;
        if (collect) {
            String res = JSON.toJSONString(bean);
            mPreferences.edit().putString(key, res).commit();
        } else {
            mPreferences.edit().putString(key, "").commit();
        }
    }

    /**
     * The Douyin records use valid_type 6, keyed by product id under the douyin prefix.
     */
    public static void saveCollectItem(Context context, DouyinItemBean bean, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_collect_data", Context.MODE_PRIVATE);
        String key = KEY_COLLECT_DOUYIN+bean.getProduct_id();
        bean.valid_type = 6;
        if (collect) {
            String res = JSON.toJSONString(bean);
            mPreferences.edit().putString(key, res).commit();
        } else {
            mPreferences.edit().putString(key, "").commit();
        }
    }

    /**
     * The HjkItemBean records use valid_type 2 under the "collectjd_" prefix. The cascade in
     * getCollectList keeps a record as HjkItemBean when it reads 2.
     */
    public static void saveCollectItem(Context context, HjkItemBean bean, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_collect_data", Context.MODE_PRIVATE);
        bean.valid_type = 2;
        if (collect) {
            mPreferences.edit().putString(KEY_COLLECT_JD + bean.getGoods_id(), JSON.toJSONString(bean)).commit();
        } else {
            mPreferences.edit().putString(KEY_COLLECT_JD + bean.getGoods_id(), "").commit();
        }
    }

    /**
     * Writes the caller's key and string as given, with no valid_type stamping. If the key matches
     * none of the collect prefixes, getCollectList later parses the value as HdkItemBean in its
     * fallback branch.
     */
    public static void saveCollectItem(Context context, String key, String item) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_collect_data", Context.MODE_PRIVATE);
        mPreferences.edit().putString(key, item).commit();
    }

    /**
     * Builds the saved list from every entry in "app_collect_data". The result is not sorted, so
     * its order is whatever order the map returned by getAll yields its keys.
     */
    public static List<ProductWrapperBean> getCollectList(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_collect_data", Context.MODE_PRIVATE);
        Map<String, ?> maps = mPreferences.getAll();
        Set<String> keys = maps.keySet();
        Iterator<String> mIterator = keys.iterator();
        String key = null;
        List<ProductWrapperBean> beans = new ArrayList<>();
        while (mIterator.hasNext()) {
            key = mIterator.next();
            Object val = maps.get(key);
            // Skips entries that are not strings, since only String values hold bean JSON.
            if (val == null || !(val instanceof String)) {
                continue;
            }
            String str = (String) val;
            // Empty values are records that were removed with collect=false; they are skipped so
            // that removed items do not reappear.
            if (StringUtils.isEmpty(str)) {
                continue;
            }
            Object object = null;
            // These three prefixes share one decoding path: the key only narrows the choice to
            // these bean classes, and the stored valid_type decides which one is kept.
            if (key.startsWith(KEY_COLLECT_TB) || key.startsWith(KEY_COLLECT_JD) || key.startsWith(KEY_COLLECT_PDD)) {
                // valid_type tells which platform bean the stored JSON belongs to
                try {
                    // Trace for a record stored with valid_type 3: parsed as HdkItemBean it reads
                    // 3, not 1, so it is parsed again as HjkItemBean; that reads 3, not 2, so the
                    // final result is a PddItemBean. A record with valid_type 1 stops at the first
                    // parse.
                    object = JSONUtils.fromJson(str, HdkItemBean.class);
                    // If the first parse returns null, no further parse is tried, object stays
                    // null and the entry is dropped.
                    if (object != null && ((HdkItemBean) object).valid_type != 1) {
                        object = JSONUtils.fromJson(str, HjkItemBean.class);
                        if (object != null && ((HjkItemBean) object).valid_type != 2) {
                            object = JSONUtils.fromJson(str, PddItemBean.class);
                        }
                    }
                } catch (Exception e) {
                    // Reached when any parse in the try throws: it retries from HjkItemBean, and
                    // then PddItemBean. If those throw as well, object keeps whatever value was
                    // last assigned before the exception, which may be an earlier HdkItemBean
                    // result or null.
                    try {
                        object = JSONUtils.fromJson(str, HjkItemBean.class);
                        if (object != null && ((HjkItemBean) object).valid_type != 2) {
                            object = JSONUtils.fromJson(str, PddItemBean.class);
                        }
                    } catch (Exception e1) {
                        try {
                            object = JSONUtils.fromJson(str, PddItemBean.class);
                        } catch (Exception e2) {

                        }
                    }
                }
            } else if(key.startsWith(KEY_COLLECT_VIP_SHOP)) {
                // A parse failure is swallowed and leaves object null, so the entry is left out of
                // the list.
                try {
                    object = JSONUtils.fromJson(str, VipShopItemBean.class);
                } catch (Exception e) {
                }
            }else if(key.startsWith(KEY_COLLECT_KAOLA)) {
                try {
                    object = JSONUtils.fromJson(str, KaolaItemBean.class);
                } catch (Exception e) {
                }
            }
            else if(key.startsWith(KEY_COLLECT_DOUYIN)) {
                try {
                    object = JSONUtils.fromJson(str, DouyinItemBean.class);
                } catch (Exception e) {
                }
            }
            else {
                // Keys matching no known prefix, such as those written through the raw
                // saveCollectItem overload, are parsed as HdkItemBean outside any try/catch, so
                // any exception from this parse leaves getCollectList.
                object = JSONUtils.fromJson(str, HdkItemBean.class);
            }
            if (object != null) {
                // Only non-null results are wrapped; failed or null parses quietly shorten the
                // list.
                beans.add(new ProductWrapperBean(object));
            }
        }
        return beans;
    }

    /**
     * Stamps the current time in milliseconds as a decimal string, e.g. "1700000000000".
     * getVisitList parses this back with Long.parseLong to sort the list. The valid_type numbers
     * match the ones used for collected items.
     */
    public static void saveVisitItem(Context context, HdkItemBean bean, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_visit_data", Context.MODE_PRIVATE);
        bean.setRecord_time(String.valueOf(System.currentTimeMillis()));
        bean.valid_type = 1;
        if (collect) {
            mPreferences.edit().putString(KEY_VISIT_TB + bean.getItemid(), JSON.toJSONString(bean)).commit();
        } else {
            mPreferences.edit().putString(KEY_VISIT_TB + bean.getItemid(), "").commit();
        }
    }

    public static void saveVisitItem(Context context, HjkItemBean bean, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_visit_data", Context.MODE_PRIVATE);
        bean.setRecord_time(String.valueOf(System.currentTimeMillis()));
        bean.valid_type = 2;
        if (collect) {
            mPreferences.edit().putString(KEY_VISIT_JD + bean.getGoods_id(), JSON.toJSONString(bean)).commit();
        } else {
            mPreferences.edit().putString(KEY_VISIT_JD + bean.getGoods_id(), "").commit();
        }
    }

    public static void saveVisitItem(Context context, PddItemBean bean, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_visit_data", Context.MODE_PRIVATE);
        bean.setRecord_time(String.valueOf(System.currentTimeMillis()));
        bean.valid_type = 3;
        if (collect) {
            mPreferences.edit().putString(KEY_VISIT_PDD + bean.getGoods_id(), JSON.toJSONString(bean)).commit();
        } else {
            mPreferences.edit().putString(KEY_VISIT_PDD + bean.getGoods_id(), "").commit();
        }
    }

    public static void saveVisitItem(Context context, VipShopItemBean bean, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_visit_data", Context.MODE_PRIVATE);
        bean.setRecord_time(String.valueOf(System.currentTimeMillis()));
        bean.valid_type = 4;
        if (collect) {
            mPreferences.edit().putString(KEY_VISIT_VIP_SHOP + bean.getGoodsId(), JSON.toJSONString(bean)).commit();
        } else {
            mPreferences.edit().putString(KEY_VISIT_VIP_SHOP + bean.getGoodsId(), "").commit();
        }
    }

    public static void saveVisitItem(Context context, KaolaItemBean bean, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_visit_data", Context.MODE_PRIVATE);
        bean.setRecord_time(String.valueOf(System.currentTimeMillis()));
        bean.valid_type = 5;
        if (collect) {
            mPreferences.edit().putString(KEY_VISIT_KAOLA + bean.getGoodsId(), JSON.toJSONString(bean)).commit();
        } else {
            mPreferences.edit().putString(KEY_VISIT_KAOLA + bean.getGoodsId(), "").commit();
        }
    }

    public static void saveVisitItem(Context context, DouyinItemBean bean, boolean collect) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_visit_data", Context.MODE_PRIVATE);
        bean.setRecord_time(String.valueOf(System.currentTimeMillis()));
        bean.valid_type = 6;
        // Logs the full serialized bean, including the record time just set.
        Log.d(TAG, "saveVisitItem:" + JSON.toJSONString(bean));
        if (collect) {
            mPreferences.edit().putString(KEY_VISIT_DOUYIN + bean.getProduct_id(), JSON.toJSONString(bean)).commit();
        } else {
            mPreferences.edit().putString(KEY_VISIT_DOUYIN + bean.getProduct_id(), "").commit();
        }
    }

    /**
     * Maps a LiteItemBean onto the matching platform bean and hands it to that platform's
     * saveVisitItem, which then sets the record time and valid_type. A type that matches none of
     * the branches writes nothing.
     */
    public static void saveVisitItem(Context context, LiteItemBean item, boolean collect) {
        if (item.getType() == LiteItemBean.BeanType.TAOBAO || item.getType() == LiteItemBean.BeanType.TAOBAO_URL) {
            HdkItemBean bean = new HdkItemBean();
            // The coupon is cast to int, which truncates it: 5.9 becomes "5". Prices are formatted
            // with %.2f, so 12.5 is stored as "12.50", using the default locale's decimal
            // separator.
            bean.setCouponmoney("" + (int) item.getCoupon());
            bean.setItemid(item.getId());
            bean.setItempic(item.getPic());
            bean.setItemendprice(String.format("%.2f", item.getEndprice()));
            bean.setItemprice(String.format("%.2f", item.getPrice()));
            bean.setItemtitle(item.getTitle());
            bean.setTkmoney(String.format("%.2f", item.getTkmoney()));
            bean.setShopname(item.getShopname());
            bean.setShoptype(item.getTaobao_type());
            saveVisitItem(context, bean, collect);
        } else if (item.getType() == LiteItemBean.BeanType.JINGDONG) {
            HjkItemBean bean = new HjkItemBean();
            bean.setDiscount(item.getCoupon());
            // Long.parseLong throws NumberFormatException if the id is not numeric, so a JD item
            // needs a numeric id to be recorded.
            bean.setGoods_id(Long.parseLong(item.getId()));
            bean.setPicurl(item.getPic());
            bean.setPrice_after(item.getEndprice());
            bean.setPrice(String.format("%.2f", item.getPrice()));
            bean.setGoods_short_name(item.getTitle());
            bean.setCommission(item.getTkmoney());
            bean.setShopname(item.getShopname());
            saveVisitItem(context, bean, collect);
        } else if (item.getType() == LiteItemBean.BeanType.PINDUODUO) {
            PddItemBean bean = new PddItemBean();
            // The discount is truncated to int, while the prices and commission are passed
            // unformatted.
            bean.setDiscount((int) item.getCoupon());
            bean.setGoods_id(Long.parseLong(item.getId()));
            bean.setPicurl(item.getPic());
            bean.setPrice_after(item.getEndprice());
            bean.setPrice(item.getPrice());
            bean.setGoods_short_name(item.getTitle());
            bean.setCommission(item.getTkmoney());
            bean.setShopname(item.getShopname());
            bean.setGoods_sign(item.getGoods_sign());
            bean.setZs_duo_id(item.getZs_duo_id());
            saveVisitItem(context, bean, collect);
        } else if (item.getType() == LiteItemBean.BeanType.VIP_SHOP) {
            // The shop name goes into a nested StoreInfoBean rather than onto the item itself.
            VipShopItemBean vipItem = new VipShopItemBean();
            VipShopItemBean.StoreInfoBean storeInfoBean = new VipShopItemBean.StoreInfoBean();

            vipItem.setGoodsId(item.getId());
            vipItem.setGoodsMainPicture(item.getPic());
            vipItem.setVipPrice(String.format("%.2f", item.getEndprice()));
            vipItem.setMarketPrice(String.format("%.2f", item.getPrice()));
            vipItem.setGoodsName(item.getTitle());
            vipItem.setCommission(String.format("%.2f", item.getTkmoney()));
            storeInfoBean.setStoreName(item.getShopname());
            vipItem.setStoreInfo(storeInfoBean);

            saveVisitItem(context, vipItem, collect);
        } else if (item.getType() == LiteItemBean.BeanType.KAOLA) {
            KaolaItemBean kaolaItem = new KaolaItemBean();
            // Integer.parseInt throws NumberFormatException for a non-numeric id or one outside
            // the int range.
            kaolaItem.setGoodsId(Integer.parseInt(item.getId()));

            KaolaItemBean.BaseInfoBean baseInfo = new KaolaItemBean.BaseInfoBean();
            baseInfo.setGoodsTitle(item.getTitle());
            // The single picture is wrapped in a one-element image list because the Kaola bean
            // holds images as a list.
            List<String> imageList = new ArrayList<>();
            imageList.add(item.getPic());
            baseInfo.setImageList(imageList);
            baseInfo.setBrandName(item.getShopname());
            baseInfo.setBrandCountryName(item.getBrand_country());
            kaolaItem.setBaseInfo(baseInfo);

            KaolaItemBean.PriceInfoBean priceInfo = new KaolaItemBean.PriceInfoBean();
            priceInfo.setMarketPrice(String.format("%.2f", item.getPrice()));
            priceInfo.setCurrentPrice(String.format("%.2f", item.getEndprice()));
            kaolaItem.setPriceInfo(priceInfo);

            KaolaItemBean.CommissionInfoBean commissionInfoBean = new KaolaItemBean.CommissionInfoBean();
            // Derives a rate from two amounts, e.g. 3.0 / 30.0 = 0.1. These are floating-point
            // values (they are formatted with %.2f above), so an end price of 0 gives Infinity or
            // NaN rather than throwing.
            commissionInfoBean.setCommissionRate(item.getTkmoney() / item.getEndprice());
            kaolaItem.setCommissionInfo(commissionInfoBean);

            saveVisitItem(context, kaolaItem, collect);
        } else if (item.getType() == LiteItemBean.BeanType.DOUYIN) {
            DouyinItemBean douyinItem = new DouyinItemBean();
            douyinItem.setProduct_id(item.getId());
            douyinItem.setProduct_title(item.getTitle());
            douyinItem.setShop_name(item.getShopname());
            douyinItem.setItem_pic(item.getPic());
            douyinItem.setPrice(item.getPrice());
            douyinItem.setEnd_price(item.getEndprice());
            // The coupon is truncated to int here as well; the other amounts are passed through
            // unchanged.
            douyinItem.setCoupon_price((int) item.getCoupon());
            douyinItem.setDymoney(item.getTkmoney());
            saveVisitItem(context, douyinItem, collect);
        }
    }

    /**
     * Removes every visit record in one synchronous commit. Collected items are kept because they
     * live in a different file.
     */
    public static void cleanVisitList(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_visit_data", Context.MODE_PRIVATE);
        mPreferences.edit().clear().commit();
    }

    /**
     * Decodes entries the same way as getCollectList, but with the visit prefixes, then sorts the
     * result by record time.
     */
    public static List<ProductWrapperBean> getVisitList(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_visit_data", Context.MODE_PRIVATE);
        Map<String, ?> maps = mPreferences.getAll();
        Set<String> keys = maps.keySet();
        Iterator<String> mIterator = keys.iterator();
        String key = null;
        List<ProductWrapperBean> beans = new ArrayList<>();
        while (mIterator.hasNext()) {
            key = mIterator.next();
            Object val = maps.get(key);
            if (val == null || !(val instanceof String)) {
                continue;
            }
            String str = (String) val;
            if (StringUtils.isEmpty(str)) {
                continue;
            }
            Object object = null;
            // As in getCollectList, these three prefixes share the valid_type cascade: 1 keeps
            // HdkItemBean, 2 keeps HjkItemBean, and anything else ends as PddItemBean.
            if (key.startsWith(KEY_VISIT_TB) || key.startsWith(KEY_VISIT_JD) || key.startsWith(KEY_VISIT_PDD)) {
                // valid_type tells which platform bean the stored JSON belongs to
                try {
                    object = JSONUtils.fromJson(str, HdkItemBean.class);
                    if (object != null && ((HdkItemBean) object).valid_type != 1) {
                        object = JSONUtils.fromJson(str, HjkItemBean.class);
                        if (object != null && ((HjkItemBean) object).valid_type != 2) {
                            object = JSONUtils.fromJson(str, PddItemBean.class);
                        }
                    }
                } catch (Exception e) {
                    try {
                        object = JSONUtils.fromJson(str, HjkItemBean.class);
                        if (object != null && ((HjkItemBean) object).valid_type != 2) {
                            object = JSONUtils.fromJson(str, PddItemBean.class);
                        }
                    } catch (Exception e1) {
                        try {
                            object = JSONUtils.fromJson(str, PddItemBean.class);
                        } catch (Exception e2) {

                        }
                    }
                }
            } else if(key.startsWith(KEY_VISIT_VIP_SHOP)) {
                try {
                    object = JSONUtils.fromJson(str, VipShopItemBean.class);
                } catch (Exception e) {
                }
            }else if(key.startsWith(KEY_VISIT_KAOLA)) {
                try {
                    object = JSONUtils.fromJson(str, KaolaItemBean.class);
                } catch (Exception e) {
                }
            }else if(key.startsWith(KEY_VISIT_DOUYIN)) {
                try {
                    object = JSONUtils.fromJson(str, DouyinItemBean.class);
                } catch (Exception e) {
                }
            }else {
                // Unprefixed keys are parsed as HdkItemBean without a try/catch, so any exception
                // from this parse reaches the caller.
                object = JSONUtils.fromJson(str, HdkItemBean.class);
            }
            if (object != null) {
                beans.add(new ProductWrapperBean(object));
            }
        }
        // Sorts newest first: when t1 is less than t2 the comparator returns 1, so for record
        // times 2000 and 1000 the 2000 entry comes first. Long.parseLong throws
        // NumberFormatException if any wrapper's recordTime is null or not numeric, which would
        // abort the whole call.
        Collections.sort(beans, new Comparator<ProductWrapperBean>() {
            @Override
            public int compare(ProductWrapperBean o1, ProductWrapperBean o2) {
                long t1 = Long.parseLong(o1.recordTime);
                long t2 = Long.parseLong(o2.recordTime);
                // Returns -1, 0 or 1 from a comparison instead of casting the long difference to
                // int, which could overflow and give the wrong sign.
                if (t1 == t2) {
                    return 0;
                } else if (t1 - t2 < 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return beans;
    }

    /**
     * Kept in its own "app_open_data" file and true until saveFirstOpenApp stores false.
     */
    public static boolean isFirstOpenApp(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_open_data", Context.MODE_PRIVATE);
        return mPreferences.getBoolean("app_is_first", true);
    }

    public static void saveFirstOpenApp(Context context, boolean isFirst) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_open_data", Context.MODE_PRIVATE);
        mPreferences.edit().putBoolean("app_is_first", isFirst).commit();
    }

    /**
     * Stores the flag passed in as hasNewVersion under KEY_SHARE_COMMENT; the getter defaults to
     * true when nothing is stored.
     */
    public static void setShareCommentEnable(Context context, boolean hasNewVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_SHARE_COMMENT, hasNewVersion);
        editor.commit();
    }

    public static boolean getShareCommentEnable(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(KEY_SHARE_COMMENT, true);
    }

    /**
     * The generic accessors here use the "app_tdm_sp" file. The three-argument getBoolean and
     * saveBoolean further down use "app_config" instead, so a value saved with saveBoolean is not
     * seen by this getBoolean.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_tdm_sp", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(key, false);
    }

    /**
     * Returns a boxed Integer that is never null, because the lookup defaults to 0.
     */
    public static Integer getInteger(Context context, String key) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_tdm_sp", Context.MODE_PRIVATE);
        return mPreferences.getInt(key, 0);
    }

    public static void saveInteger(Context context, String key, int val) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_tdm_sp", Context.MODE_PRIVATE);
        mPreferences.edit().putInt(key, val).commit();
    }

    /**
     * Returns "" for a missing key, so callers cannot tell a missing key from a stored empty
     * string.
     */
    public static String getString(Context context, String key) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_tdm_sp", Context.MODE_PRIVATE);
        return mPreferences.getString(key, "");
    }

    public static void saveString(Context context, String key, String str) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_tdm_sp", Context.MODE_PRIVATE);
        mPreferences.edit().putString(key, str).commit();
    }

    /**
     * Each share switch below is stored in "app_config" with commit. Their getters default to
     * true, except the app-share switch, which defaults to false.
     */
    public static void setShareDownloadUrlEnable(Context context, boolean hasNewVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_SHARE_DOWNLOAG_URL, hasNewVersion);
        editor.commit();
    }

    public static boolean getShareDownloadUrlEnable(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(KEY_SHARE_DOWNLOAG_URL, true);
    }

    public static void setShareDownloadUrlTaobaoEnable(Context context, boolean hasNewVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_SHARE_DOWNLOAG_URL_TB, hasNewVersion);
        editor.commit();
    }

    public static boolean getShareDownloadUrlTaobaoEnable(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(KEY_SHARE_DOWNLOAG_URL_TB, true);
    }

    public static void setShareTaowordEnable(Context context, boolean hasNewVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_SHARE_TAOWORD, hasNewVersion);
        editor.commit();
    }

    public static boolean getShareTaowordEnable(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(KEY_SHARE_TAOWORD, true);
    }

    public static void setShareDouwordEnable(Context context, boolean hasNewVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_SHARE_DOUWORD, hasNewVersion);
        editor.commit();
    }

    public static boolean getShareDouwordEnable(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(KEY_SHARE_DOUWORD, true);
    }

    public static void setShareAppshareEnable(Context context, boolean hasNewVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_SHARE_APPSHARE, hasNewVersion);
        editor.commit();
    }

    public static boolean getShareAppshareEnable(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(KEY_SHARE_APPSHARE, false);
    }

    /**
     * Written with apply, so isPendingInstall sees the new value at once in this process while the
     * disk write finishes later.
     */
    public static void setPendingInstall(Context context, boolean pendingInstall) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_IS_PENDING_INSTALL, pendingInstall);
        editor.apply();
    }

    public static boolean isPendingInstall(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(KEY_IS_PENDING_INSTALL, false);
    }

    /**
     * Stored synchronously; getLatestVersionCode returns 0 when no code has been saved.
     */
    public static void setLatestVersionCode(Context context, int num) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_LATEST_VERSION_CODE, num);
        editor.commit();
    }

    public static int getLatestVersionCode(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getInt(KEY_LATEST_VERSION_CODE, 0);
    }

    /**
     * A null context makes this a no-op. getTopicJson does no such check, so it must get a
     * non-null context.
     */
    public static void saveTopicJson(Context context,String json) {
        if(context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TOPIC_JSON, json);
        editor.commit();
    }

    public static String getTopicJson(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getString(KEY_TOPIC_JSON,"");
    }

    public static void saveActiveJson(Context context,String json) {
        if(context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putString(KEY_ACTIVE_JSON, json);
        editor.commit();
    }

    public static String getActiveJson(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getString(KEY_ACTIVE_JSON,"");
    }

    /**
     * Unlike the topic and active JSON savers, this one uses apply, so its disk write is
     * asynchronous.
     */
    public static void saveMeituanEntryJson(Context context,String json) {
        if(context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putString(KEY_MEITUAN_JSON, json);
        editor.apply();
    }

    public static String getMeituanEntryJson(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getString(KEY_MEITUAN_JSON,"");
    }

    /**
     * Uses Gson here, whereas the product records use fastjson. A null config leaves any stored
     * value unchanged.
     */
    public static void saveGlobalConfig(Context context, GlobalConfigBean config) {
        if (config == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putString(KEY_CONFIG_JSON, new Gson().toJson(config));
        editor.commit();
    }

    /**
     * Returns null when no config has been stored. Stored text that Gson cannot parse makes
     * fromJson throw.
     */
    public static GlobalConfigBean getGlobalConfig(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        String json = mPreferences.getString(KEY_CONFIG_JSON, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, GlobalConfigBean.class);
    }

    /**
     * A null context is ignored; the JSON is stored as given and read back by getBannerJson with
     * "" as the default.
     */
    public static void saveBannerJson(Context context,String json) {
        if(context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putString(KEY_BANNER_JSON, json);
        editor.commit();
    }

    public static String getBannerJson(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getString(KEY_BANNER_JSON,"");
    }

    /**
     * Both install flags below commit synchronously; force update defaults to false and first
     * install defaults to true.
     */
    public static void setForceUpdate(Context context, boolean forceUpdate) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_FORCE_UPDATE, forceUpdate);
        editor.commit();
    }

    public static boolean isForceUpdate(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(KEY_FORCE_UPDATE, false);
    }

    public static void setFirstInstall(Context context, boolean first) {
        SharedPreferences.Editor editor = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_FIRST_INSTALL, first);
        editor.commit();
    }

    public static boolean isFirstInstall(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(KEY_FIRST_INSTALL, true);
    }

    /**
     * Writes any caller key into "app_config", where it shares the namespace with the named config
     * keys above.
     */
    public static void saveBoolean(Context ctx, String key, boolean val) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, val);
        editor.commit();
    }
    public static boolean getBoolean(Context ctx, String key, boolean defaultVal) {
        SharedPreferences mPreferences = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return mPreferences.getBoolean(key, defaultVal);
    }

    /**
     * Does nothing unless both taoWords and shareUrl are non-empty; qrcode and miniProgramPath are
     * stored as given. For uid "42" the words go under "42_elme_tao_words", but the cache time
     * goes under one shared key for all accounts.
     */
    public static void setElmeTaoWordsCached(Context ctx, String taoWords, String shareUrl, String qrcode, String miniProgramPath) {
        if (TextUtils.isEmpty(taoWords) || TextUtils.isEmpty(shareUrl)) {
            return;
        }
        SharedPreferences.Editor editor = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_TAO_WORDS, taoWords);
        editor.putString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_SHARE_URL, shareUrl);
        editor.putString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_QRCODE, qrcode);
        editor.putString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_MINI_PROGRAM_PATH, miniProgramPath);
        editor.putLong(KEY_ELME_CACHED_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Replaces null or empty inputs with "" before storing, so each card field is written on every
     * call, even when blank.
     */
    public static void setElmeShareCardInfo(Context ctx, String title, String description, String icon, String background, String button, String h5server) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_CARD_TITLE, TextUtils.isEmpty(title) ? "" : title);
        editor.putString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_CARD_DESC, TextUtils.isEmpty(description) ? "" : description);
        editor.putString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_CARD_ICON, TextUtils.isEmpty(icon) ? "" : icon);
        editor.putString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_CARD_BACKGROUD, TextUtils.isEmpty(background) ? "" : background);
        editor.putString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_CARD_BUTTON, TextUtils.isEmpty(button) ? "" : button);
        editor.putString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_CARD_H5SERVER, TextUtils.isEmpty(h5server) ? "" : h5server);
        editor.apply();
    }

    /**
     * Returns null when the account is not valid, or when the shared cache time is at least 60,000
     * ms old. For example, words cached at T are returned at T+30 s but not at T+61 s. Inside the
     * window it can still return null if nothing was stored under the current uid.
     */
    public static String getCachedElmeTaoWords(Context ctx) {
        if (!CRAccount.getInstance().isValid()) {
            return null;
        }
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        long lastTime = sp.getLong(KEY_ELME_CACHED_TIME, 0);
        if (System.currentTimeMillis() - lastTime < REQUEST_DURATION) {
            return sp.getString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_TAO_WORDS, null);
        }
        return null;
    }

    /**
     * The card getters return null only when the account is not valid; a field never written for
     * this uid comes back as "".
     */
    public static String getCachedElmeCardTitle(Context ctx) {
        if (!CRAccount.getInstance().isValid()) {
            return null;
        }
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return sp.getString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_CARD_TITLE, "");
    }

    public static String getCachedElmeCardDescription(Context ctx) {
        if (!CRAccount.getInstance().isValid()) {
            return null;
        }
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return sp.getString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_CARD_DESC, "");
    }

    public static String getCachedElmeCardIcon(Context ctx) {
        if (!CRAccount.getInstance().isValid()) {
            return null;
        }
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return sp.getString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_CARD_ICON, "");
    }

    public static String getCachedElmeCardImageBackgroud(Context ctx) {
        if (!CRAccount.getInstance().isValid()) {
            return null;
        }
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return sp.getString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_CARD_BACKGROUD, "");
    }

    public static String getCachedElmeCardButton(Context ctx) {
        if (!CRAccount.getInstance().isValid()) {
            return null;
        }
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return sp.getString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_CARD_BUTTON, "");
    }

    public static String getCachedElmeCardH5Server(Context ctx) {
        if (!CRAccount.getInstance().isValid()) {
            return null;
        }
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return sp.getString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_CARD_H5SERVER, "");
    }


    /**
     * Unlike the tao words, these three cached values have no age check; they return the stored
     * value for the current uid, or null if none was saved.
     */
    public static String getCachedElmeUrl(Context ctx) {
        if (!CRAccount.getInstance().isValid()) {
            return null;
        }
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return sp.getString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_SHARE_URL, null);
    }

    public static String getCachedElmeQrCode(Context ctx) {
        if (!CRAccount.getInstance().isValid()) {
            return null;
        }
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return sp.getString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_QRCODE, null);
    }

    public static String getCachedElmeMiniProgramPath(Context ctx) {
        if (!CRAccount.getInstance().isValid()) {
            return null;
        }
        SharedPreferences sp = ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return sp.getString(CRAccount.getInstance().getUid() + "_" + KEY_ELME_MINI_PROGRAM_PATH, null);
    }

}
