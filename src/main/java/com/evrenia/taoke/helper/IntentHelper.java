/*
 * Turns server-configured entries into in-app navigation. OpenBean.convertBean copies a banner
 * ActivityBean, and openActivityByScheme reads it back through getters that fill user placeholders
 * via convertWildcard. It then checks login and store authorization held by CRAccount and
 * dispatches on the numeric type to one of these targets: a web view, the system browser, an
 * in-app taodamai deep link resolved by obtainIntent, another app, a detail or list screen, or a
 * WeChat mini program. WebExtra gathers the web view settings that openWebview turns into Intent
 * extras. Each in-app launch adds FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start
 * screens.
 */
package com.evrenia.taoke.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.ActiveListActivity;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.JdDetailActivity;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.OauthActivity;
import com.evrenia.taoke.activity.OauthActivity2;
import com.evrenia.taoke.activity.PddDetailActivity;
import com.evrenia.taoke.activity.SimpleWebviewActivity;
import com.evrenia.taoke.activity.SubsidyActivity;
import com.evrenia.taoke.activity.WebviewActivity;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.widget.AlertOAuthDialog;

import java.util.List;

public class IntentHelper {
    private static final String TAG = "IntentHelper";

    /**
     * Show-mode codes 0 to 2, the same kind of value OpenBean carries in show_mode; these fields
     * are static but not final, so any code can reassign them.
     */
    public static int SHOWMODE_ALWAYS = 0;
    public static int SHOWMODE_AUTO_CLOSE = 1;
    public static int SHOWMODE_MANUAL_CLOSE = 2;

    /**
     * Alert placement codes numbered 0 to 8, one per screen location; like the show modes they are
     * static and not final.
     */
    public static int ALERT_TYPE_HOME_POP_DIALOG = 0;
    public static int ALERT_TYPE_HOME_FLOAT_VIEW = 1;
    public static int ALERT_TYPE_HOME_BOTTOM_TIPS = 2;
    public static int ALERT_TYPE_TB_DETAIL_TIPS = 3;
    public static int ALERT_TYPE_MY_ORDER_TIPS = 4;
    public static int ALERT_TYPE_TEAM_ORDER_TIPS = 5;
    public static int ALERT_TYPE_JD_DETAIL_TIPS = 6;
    public static int ALERT_TYPE_PDD_DETAIL_TIPS = 7;
    public static int ALERT_TYPE_MINE_BANNER = 8;

    /**
     * Resolves a taodamai URI to an explicit intent for one of the installed activities, or
     * returns null in these cases: the URI is null, its scheme differs (compared ignoring case),
     * nothing matches, or the only match is the splash screen. The caller must start the returned
     * intent itself.
     */
    public static Intent obtainIntent(Context context, Uri uri) {
        if (uri == null || !"taodamai".equalsIgnoreCase(uri.getScheme())) {
            Log.w(TAG, "the uri is not supported: " + uri);
            return null;
        }

        // The package manager matches this against declared intent filters with no flags, so the
        // list holds every activity able to view the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        if (activities.isEmpty()) {
            Log.w(TAG, "no activities hold the uri : " + uri.toString());
            return null;
        }
        boolean success = false;
        // Takes the first usable match in the order queryIntentActivities returns; setClassName
        // pins the intent to that activity so no chooser appears.
        for (ResolveInfo r : activities) {
            if (r.activityInfo == null) {
                continue;
            }
            // 过滤主闪屏页
            if ("com.evrenia.taoke.activity.SplashActivity".equals(r.activityInfo.name)) {
                continue;
            }
            intent.setClassName(context, r.activityInfo.name);
            success = true;
            break;
        }
        if (!success) {
            return null;
        }
        // setFlags replaces all flags, which is harmless on this fresh intent; NEW_TASK is needed
        // when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Returns false when nothing was opened: a null bean, a login or authorization redirect, an
     * empty scheme, or type 3 with an unresolvable deep link. Every other path returns true,
     * including unknown types, which only show an upgrade toast.
     */
    public static boolean openActivityByScheme(Context context, OpenBean item) {
        if (item == null) return false;
        int type = item.getType();
        String Scheme = item.getScheme();
        String strtitle = item.getName();
        String strNeedLogin = item.getNeed_login();
        String strNeedAuthTaoBao = item.getNeed_taobao_authorize();
        String tb_appkey = item.getTb_appkey();
        String param = item.getParam();
        String helpUrl = item.getHelp_url();
        String buttonText = item.getHelp_button();
        String imageExt = item.getImage_ext();
        int share_type = item.getShare_type();
        String share_title = item.getShare_title();
        String share_comment = item.getShare_comment();
        String share_imgUrl = item.getShare_imgUrl();
        String share_url = item.getShare_url();
        String share_button = item.getShare_button();
        // Flags arrive as ints and only the value 1 counts as enabled, so 0 or any other number
        // turns the feature off.
        boolean bEnableNativeDetail = item.getNative_detail() == 1;
        boolean bEnableUrlLoad = item.getCan_click() == 1;
        boolean bEnableScheme = item.getEnable_scheme() == 1;
        boolean bEnableRefresh = item.getEnable_refresh() == 1;
        boolean bEnableHome = item.getEnable_home() == 1;

        // Built before the checks below so every web view branch shares it; cases 14 and 42
        // overwrite url and share_url after it is filled.
        WebExtra extra = new WebExtra();
        extra.type = type;
        extra.url = Scheme;
        extra.title = strtitle;
        extra.help_url = helpUrl;
        extra.help_button = buttonText;
        extra.shareMode = share_type;
        extra.share_title = share_title;
        extra.share_comment = share_comment;
        extra.share_imgUrl = share_imgUrl;
        extra.share_url = share_url;
        extra.share_button = share_button;
        extra.bEnableNativeDetail = bEnableNativeDetail;
        extra.bEnbleScheme = bEnableScheme;
        extra.bEnableUrlLoad = bEnableUrlLoad;
        extra.bEnableRefresh = bEnableRefresh;
        extra.bEnableHome = bEnableHome;
        // A plain substring test on param, so the text enable_vip_quickapp=1 anywhere in it turns
        // this on, e.g. inside a=1&enable_vip_quickapp=1.
        if (StringUtils.isNotEmpty(param) && param.contains("enable_vip_quickapp=1")) {
            extra.bEnableVipQuickapp = true;
        }

        // Login is checked before the empty-scheme test, so an entry needing login opens the login
        // screen even with no scheme; the original target is not reopened afterwards.
        if (!TextUtils.isEmpty(strNeedLogin) &&
                strNeedLogin.equalsIgnoreCase("1") &&
                !CRAccount.getInstance().isValid()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return false;
        }

        // An empty scheme stops here before any authorization prompt, so every type, including 0,
        // needs a non-empty scheme to open.
        if (TextUtils.isEmpty(Scheme)) {
            return false;
        }

        // The value is either 1, meaning the account's general rid must be set, or a number
        // picking one specific rid checked through getRids; a value that parses to 0 skips the
        // check.
        if (StringUtils.isNotEmpty(strNeedAuthTaoBao)) {
            if (StringUtils.equals(strNeedAuthTaoBao, "1")) {
                if (StringUtils.isEmpty(CRAccount.getInstance().getRid())) {
                    // A dialog is only shown for an Activity context; other contexts get a toast
                    // and go straight to the authorization screen.
                    if (context instanceof Activity) {
                        // The method returns false right after showing the dialog, without waiting
                        // for the user's choice; cancelling does nothing further.
                        AlertOAuthDialog.showOAuthDialog(context, new AlertOAuthDialog.OnAuthListener() {
                            @Override
                            public void onOAuth() {
                                Intent intent = new Intent(context, OauthActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else {
                        ToastUtil.showToast(context, "请先进行淘宝授权登录");
                        Intent intent = new Intent(context, OauthActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    return false;
                }
            } else {
                // Example: the value 3 gives rid_id 3; if getRids(3) is empty, OauthActivity2
                // opens with rid_id 3 and tb_appkey. The variable is final so the anonymous
                // listener can capture it.
                final int rid_id = StringUtils.getInt(strNeedAuthTaoBao);
                if (rid_id != 0 && StringUtils.isEmpty(CRAccount.getInstance().getRids(rid_id))) {
                    if (context instanceof Activity) {
                        AlertOAuthDialog.showOAuthDialog(context, "应淘宝官方要求，本优惠活动需要先进行官方授权！", new AlertOAuthDialog.OnAuthListener() {
                            @Override
                            public void onOAuth() {
                                Intent intent = new Intent(context, OauthActivity2.class);
                                intent.putExtra("rid_id", rid_id);
                                intent.putExtra("tb_appkey", tb_appkey);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else {
                        ToastUtil.showToast(context, "请先进行淘宝授权登录");
                        Intent intent = new Intent(context, OauthActivity2.class);
                        intent.putExtra("rid_id", rid_id);
                        intent.putExtra("tb_appkey", tb_appkey);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    return false;
                }
            }
        }
        // Found by the same substring search of param as the VIP flag, and only passed to the
        // goods list screens for types 41, 51 and 52.
        boolean need_search_bar = false;
        if (StringUtils.isNotEmpty(param) && param.contains("search_bar=1")) {
            need_search_bar = true;
        }

        // Type codes: 0 home activity helper, the web view group, 2 system browser, 3 in-app deep
        // link, 5 other app, 12, 22 and 31 detail screens, 41, 51 and 52 goods lists, 43 subsidy
        // screen, 44 and 46 mini programs, 45 activity list.
        switch (type) {
            case 0:
                HomeActiveHelper.openActivity(context, item);
                return true;

            // Eight type codes share the same web view launch; extra.type still carries the exact
            // code.
            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 20:
            case 24:
                openWebview(context, extra);
                return true;

            case 2:
                openBrower(context, Scheme);// 打开系统浏览器
                return true;

            case 3:
                // The only branch whose result depends on the target: false when obtainIntent
                // finds no in-app activity.
                return openScheme(context, Scheme);

            case 5:
                // param is passed as the app name shown in the toast when the launch fails.
                openOtherApp(context, Scheme, param);// 打开三方程序
                return true;

            case 12:
                // Scheme is used as the item id and the constant 1 goes as the third argument of
                // ItemDetailActivity.gotoActivity.
                openTbItemDetailActivity(context, Scheme, "1");
                return true;

            case 14:
                if (Scheme.contains("?")) {
                    Scheme += "&relationId=" + CRAccount.getInstance().getUserInfo().getTbk_rid();
                } else
                    Scheme += "?relationId=" + CRAccount.getInstance().getUserInfo().getTbk_rid();
                extra.url = Scheme;
                extra.share_url = Scheme;
                openWebview(context, extra);
                return true;

            case 22:
                openJdItemDetailActivity(context, Scheme);
                return true;

            case 31:
                openPddItemDetailActivity(context, Scheme);
                return true;

            case 41:
            case 51:
                // Same list screen as type 52; only the third argument differs, 7 here and 10
                // there, with imageExt and the search bar flag passed alongside.
                HomeActiveHelper.startTdmGoodListActivity(strtitle, Scheme, 7, imageExt, need_search_bar);
                return true;

            case 42:
                extra.url = Scheme + "&euid=" + CRAccount.getInstance().getUid();
                extra.share_url = Scheme + "&euid=" + CRAccount.getInstance().getUid();
                openWebview(context, extra);
                return true;

            case 43:
                // The entry's fields are reused here: Scheme carries the item id, param the
                // background value and share_comment the content.
                Intent subsidyIntent = new Intent(context, SubsidyActivity.class);
                subsidyIntent.putExtra("title", strtitle);
                subsidyIntent.putExtra("itemid", Scheme);
                subsidyIntent.putExtra("backgroud", param);
                subsidyIntent.putExtra("content", share_comment);
                subsidyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(subsidyIntent);
                return true;

            case 44:
                openMiniProgramTdm(context, Scheme);
                return true;

            case 45:
                Intent intent = new Intent(context, ActiveListActivity.class);
                intent.putExtra("title", strtitle);
                intent.putExtra("scheme", Scheme);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;

            case 46:
                // param supplies the mini-program user name and Scheme the path to open in it.
                openMiniProgram(context, param, Scheme);
                return true;

            case 52:
                HomeActiveHelper.startTdmGoodListActivity(strtitle, Scheme, 10, imageExt, need_search_bar);
                return true;
        }
        // Reached only for type codes not listed above, such as 4 or 11; the method still returns
        // true.
        ToastUtil.showToast(context, "请升级到最新版本");
        return true;
    }


    private static void openTbItemDetailActivity(Context context, String strId, String strTaoBaoType) {
        ItemDetailActivity.gotoActivity(context, strId, null, strTaoBaoType);
    }


    /**
     * Both detail screens receive the item id under the same extra key, id.
     */
    private static void openJdItemDetailActivity(Context context, String strId) {
        Intent intent = new Intent(context, JdDetailActivity.class);
        intent.putExtra("id", strId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void openPddItemDetailActivity(Context context, String strId) {
        Intent intent = new Intent(context, PddDetailActivity.class);
        intent.putExtra("id", strId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开其他App
     */
    private static void openOtherApp(Context context, String Scheme, String appName) {
        // Deep links with the taodamai scheme are routed through openScheme so they open inside
        // the app; anything else is started as an implicit intent built from the URI alone, with
        // no action set.
        String errorMsg = "";
        Uri uri = Uri.parse(Scheme);
        if (uri != null && "taodamai".equals(uri.getScheme())) {
            openScheme(context, Scheme);
            return;
        }
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app name is given, a link with the checked scheme prefix gets a fixed name for
        // the toast and any other link gets a generic not-found message; errorMsg, when set, wins
        // over appName on failure.
        if (TextUtils.isEmpty(appName) && !TextUtils.isEmpty(Scheme)) {
            if (Scheme.startsWith("taobao:")) {
                appName = "手机淘宝";
            } else {
                errorMsg = "未找到对应的应用";
            }
        }
        // Any launch failure, such as no app handling the URI, is caught and shown as a toast
        // instead of reaching the caller.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.showToast(context, errorMsg);
            } else {
                ToastUtil.showToast(context, "请先安装" + appName);
            }
        }
    }

    /**
     * Snapshot of one configured entry. Text getters run convertWildcard on every call, so
     * placeholders reflect the account at read time, while image, param, share_imgUrl, the int
     * flags and the auth fields come back raw.
     */
    public static class OpenBean {
        private int type;
        private String name;
        private String subname;
        private String image;
        private String image_ext;
        private String scheme;
        private String param;
        private String help_url;
        private String need_login;
        private String need_taobao_authorize;
        private String tb_appkey;
        private String help_button;
        private String share_comment;
        private String share_title;
        private String share_url;
        private String share_imgUrl;
        private String share_button;
        private int native_detail;
        private int can_click;
        private int enable_scheme;
        private int enable_refresh;
        private int enable_home;
        private int share_type;
        private int show_mode;
        /**
         * Public and not set by convertBean, so it stays null unless a caller assigns it.
         */
        public String timestamp;

        /**
         * Copies every field of the banner bean except timestamp; values are stored raw and
         * placeholders are filled only when read.
         */
        public static OpenBean convertBean(ActivityBean item) {
            OpenBean bean = new OpenBean();
            bean.image = item.getImage();
            bean.image_ext = item.getImageExt();
            bean.name = item.getName();
            bean.subname = item.getSubname();
            bean.need_login = item.getNeed_login();
            bean.need_taobao_authorize = item.getNeed_taobao_authorize();
            bean.tb_appkey = item.getTb_appkey();
            bean.param = item.getParam();
            bean.help_url = item.getHelp_url();
            bean.help_button = item.getHelp_button();
            bean.scheme = item.getScheme();
            bean.type = item.getType();
            bean.share_type = item.getShare_type();
            bean.share_title = item.getShare_title();
            bean.share_comment = item.getShare_comment();
            bean.share_imgUrl = item.getShare_imgUrl();
            bean.share_url = item.getShare_url();
            bean.share_button = item.getShare_button();
            bean.native_detail = item.getNative_detail();
            bean.can_click = item.getCan_click();
            bean.enable_scheme = item.getEnable_scheme();
            bean.enable_refresh = item.getEnable_refresh();
            bean.enable_home = item.getEnable_home();
            bean.show_mode = item.getShow_mode();
            return bean;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return convertWildcard(name);
        }

        public String getSubName() {
            return convertWildcard(subname);
        }

        public String getImage() {
            return image;
        }

        public String getImage_ext() {
            return image_ext;
        }

        public String getScheme() {
            return convertWildcard(scheme);
        }

        public String getParam() {
            return param;
        }

        public String getHelp_url() {
            return convertWildcard(help_url);
        }

        public String getHelp_button() {
            return convertWildcard(help_button);
        }

        public String getNeed_login() {
            return need_login;
        }

        public String getNeed_taobao_authorize() {
            return need_taobao_authorize;
        }

        public String getTb_appkey() {
            return tb_appkey;
        }

        public String getShare_comment() {
            return convertWildcard(share_comment);
        }

        public String getTimestamp() {
            return timestamp;
        }

        public int getShare_type() {
            return share_type;
        }

        public String getShare_title() {
            return convertWildcard(share_title);
        }

        public String getShare_imgUrl() {
            return share_imgUrl;
        }

        public String getShare_url() {
            return convertWildcard(share_url);
        }

        public String getShare_button() {
            return convertWildcard(share_button);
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

    /**
     * Settings for WebviewActivity. Defaults enable URL loading, native detail, refresh and home,
     * but openActivityByScheme overwrites those four from the entry's flags, so a 0 there turns
     * them off; bEnableShareIcon and userAgent keep their defaults on that path.
     */
    public static class WebExtra {
        public int type = 0;
        public String url = null;
        public String title = null;
        public String userAgent = null;
        public String help_url = null;
        public String help_button = null;
        public int shareMode = 0;
        public String share_title = null;
        public String share_comment = null;
        public String share_url = null;
        public String share_imgUrl = null;
        public String share_button = null;
        public boolean bEnbleScheme = false;
        public boolean bEnableUrlLoad = true;
        public boolean bEnableNativeDetail = true;
        public boolean bEnableRefresh = true;
        public boolean bEnableHome = true;
        public boolean bEnableShareIcon = false;
        public boolean bEnableVipQuickapp = false;
    }


    /**
     * Copies every WebExtra field to its extra key, with bEnableNativeDetail sent as
     * extra_is_shop; nothing passes through convertWildcard here, so callers supply already filled
     * strings.
     */
    public static void openWebview(Context context, WebExtra extra) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("extra_type", extra.type);
        intent.putExtra("extra_url", extra.url);
        intent.putExtra("extra_title", extra.title);
        intent.putExtra("extra_help_url", extra.help_url);
        intent.putExtra("extra_help_button", extra.help_button);
        intent.putExtra("extra_user_agent", extra.userAgent);
        intent.putExtra("extra_share_mode", extra.shareMode);
        intent.putExtra("extra_share_title", extra.share_title);
        intent.putExtra("extra_share_comment", extra.share_comment);
        intent.putExtra("extra_share_url", extra.share_url);
        intent.putExtra("extra_share_image_url", extra.share_imgUrl);
        intent.putExtra("extra_share_button", extra.share_button);
        intent.putExtra("extra_is_shop", extra.bEnableNativeDetail);
        intent.putExtra("extra_enable_scheme", extra.bEnbleScheme);
        intent.putExtra("extra_enable_url_load", extra.bEnableUrlLoad);
        intent.putExtra("extra_enable_refresh_icon", extra.bEnableRefresh);
        intent.putExtra("extra_enable_home_icon", extra.bEnableHome);
        intent.putExtra("extra_enable_share_icon", extra.bEnableShareIcon);
        intent.putExtra("extra_enable_vip_quickapp", extra.bEnableVipQuickapp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Each shorter overload fills defaults and ends in the ten-argument version, which sets fewer
     * keys than the WebExtra form and leaves help button, share title, url, image, button and the
     * refresh, home, share-icon and VIP flags unset.
     */
    public static void openWebview(Context context, String strUrl, String strTitle, String userAgent, Boolean bIsShop,
                                   int nShareMode, boolean bEnbleScheme) {
        openWebview(context, strUrl, strTitle, userAgent, bIsShop, nShareMode, bEnbleScheme, true, null);
    }

    public static void openWebview(Context context, String strUrl, String strTitle, Boolean bIsShop,
                                   int nShareMode, boolean bEnbleScheme) {
        openWebview(context, strUrl, strTitle, null, bIsShop, nShareMode, bEnbleScheme, true, null);
    }

    public static void openWebview(Context context, String strUrl, String strTitle, Boolean bIsShop,
                                   int nShareMode, boolean bEnbleScheme, boolean bEnableUrlLoad) {
        openWebview(context, strUrl, strTitle, null, bIsShop, nShareMode, bEnbleScheme, bEnableUrlLoad, null);
    }

    /**
     * Defaults: shop mode on, share mode 0, scheme handling off, URL loading on, no user agent.
     */
    public static void openWebview(Context context, String strUrl, String strTitle) {
        openWebview(context, strUrl, strTitle, null, true, 0, false, true, null);
    }

    public static void openWebview(Context context, String strUrl, String strTitle, String userAgent, Boolean bIsShop,
                                   int nShareMode, boolean bEnbleScheme, boolean bEnableUrlLoad, String share_comment) {
        openWebview(context, strUrl, strTitle, userAgent, bIsShop, nShareMode, bEnbleScheme, bEnableUrlLoad, share_comment, null);
    }

    /**
     * Fills placeholders in the URL, title and share comment only; helpUrl and userAgent are
     * passed as given.
     */
    public static void openWebview(Context context, String strUrl, String strTitle, String userAgent, Boolean bIsShop,
                                   int nShareMode, boolean bEnbleScheme, boolean bEnableUrlLoad, String share_comment, String helpUrl) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("extra_url", convertWildcard(strUrl));
        intent.putExtra("extra_title", convertWildcard(strTitle));
        intent.putExtra("extra_is_shop", bIsShop);
        intent.putExtra("extra_share_mode", nShareMode);
        intent.putExtra("extra_enable_scheme", bEnbleScheme);
        intent.putExtra("extra_enable_url_load", bEnableUrlLoad);
        intent.putExtra("extra_share_comment", convertWildcard(share_comment));
        intent.putExtra("extra_help_url", helpUrl);
        intent.putExtra("extra_user_agent", userAgent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only the URL gets placeholder filling; the title is passed unchanged.
     */
    public static void openSimpleWebview(Context context, String strUrl, String strTitle) {
        Intent intent = new Intent(context, SimpleWebviewActivity.class);
        intent.putExtra("extra_url", convertWildcard(strUrl));
        intent.putExtra("extra_title", strTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开浏览器
     */
    private static void openBrower(Context context, String strUrl) {
        // No handler check is made, so if no app can view the URL, startActivity throws
        // ActivityNotFoundException to the caller.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(convertWildcard(strUrl)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开应用内 taodamai scheme 对应的页面
     */
    public static boolean openScheme(Context context, String strUrl) {
        // Placeholders are filled before parsing so a tokenized deep link resolves; on failure the
        // upgrade toast is shown here, so callers need not show another.
        Intent intent = obtainIntent(context, Uri.parse(convertWildcard(strUrl)));
        if (intent != null) {
            context.startActivity(intent);
            return true;
        } else {
            ToastUtil.showToast(context, "请升级到最新版本");
            return false;
        }
    }

    // 打开固定的小程序
    public static void openMiniProgramTdm(Context context, String strpath) {
        // A new IWXAPI is created on each call; the request opens the release build of a fixed
        // mini program at strpath, and the result of sendReq is ignored.
        final String WECHAT_AppID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_AppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_TDM_MINIPROGRAM_ID";
        req.path = strpath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    // 打开小程序
    public static void openMiniProgram(Context context, String userName, String strpath) {
        // Same launch as openMiniProgramTdm, but the target comes from userName, which
        // openActivityByScheme fills from the entry's param.
        Log.d(TAG, "openMiniProgram[" + userName + "][" + strpath + "]");
        final String WECHAT_AppID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_AppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = strpath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    // 打开VIP小程序
    public static void openMiniProgramVip(Context context, String strpath) {
        // Same launch as openMiniProgramTdm, aimed at a different fixed mini-program id.
        final String WECHAT_AppID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_AppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_VIP_MINIPROGRAM_ID";
        req.path = strpath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    // 字符替换
    public static String convertWildcard(String strIn) {
        UserInfoBean userInfo = CRAccount.getInstance().getUserInfo();
        if (StringUtils.isNotEmpty(strIn) && userInfo != null) {
            if (StringUtils.isNotEmpty(userInfo.getTbk_rid())) {
                strIn = strIn.replace("{rid}", userInfo.getTbk_rid());
            }
            if (StringUtils.isNotEmpty(userInfo.getInvite_code())) {
                strIn = strIn.replace("{邀请码}", userInfo.getInvite_code());
            }
            if (StringUtils.isNotEmpty(userInfo.getUid())) {
                strIn = strIn.replace("{uid}", userInfo.getUid());
            }
            if (StringUtils.isNotEmpty(userInfo.getDisplay_uid())) {
                strIn = strIn.replace("{显示uid}", userInfo.getDisplay_uid());
            }
            if (StringUtils.isNotEmpty(userInfo.getName())) {
                strIn = strIn.replace("{用户名}", userInfo.getName());
            }
            if (StringUtils.isNotEmpty(userInfo.getAvatar())) {
                strIn = strIn.replace("{头像}", userInfo.getAvatar());
            }
            if (StringUtils.isNotEmpty(userInfo.getPhone())) {
                strIn = strIn.replace("{手机号}", userInfo.getPhone());
            }
        }
        return strIn;
    }

}
