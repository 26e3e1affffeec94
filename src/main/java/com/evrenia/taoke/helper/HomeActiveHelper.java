/*
 * Sends a home-screen entry to a target by its numeric scheme. Depending on the number, the target
 * is a native activity, an in-app webview page, the Pinduoduo app or a browser link, or a dialog.
 * openActivity returns whether the caller should finish its own activity. Most launches use the
 * application context through the private startActivity overloads, which add
 * FLAG_ACTIVITY_NEW_TASK. startTdmGoodListActivity opens HomeItemActivity in list mode, with its
 * settings passed as extras.
 */
package com.evrenia.taoke.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.activity.DouyinMallActivity;
import com.evrenia.taoke.activity.ElmeActivity;
import com.evrenia.taoke.activity.HomeItemActivity;
import com.evrenia.taoke.activity.JdMallActivity;
import com.evrenia.taoke.activity.PddMallActivity;
import com.evrenia.taoke.activity.WebPageNavigationActivity;
import com.evrenia.taoke.activity.ZeroBuyDirectorActivity;
import com.evrenia.taoke.activity.ZeroBuyMemberActivity;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;

import java.net.URISyntaxException;

public class HomeActiveHelper {

  /**
   * 打开活动
   *
   * @return 是否结束activity
   */
  public static boolean openActivity(Context context, IntentHelper.OpenBean data) {
    // Only entries of type 0 are handled; a null entry or any other type returns false and
    // launches nothing.
    if (data == null || data.getType() != 0) {
      return false;
    }
    String scheme = data.getScheme();
    if (TextUtils.isEmpty(scheme)) {
      return false;
    }
    // The scheme must parse as an int: "abc" or " 5" (with a space) makes parseInt throw, so the
    // method returns false without showing the toast.
    boolean isNum = true;
    try {
      Integer.parseInt(scheme);
    } catch (Exception e) {
      isNum = false;
    }
    if (!isNum) {
      return false;
    }
    int intScheme = Integer.parseInt(scheme);
    String image_ext = data.getImage_ext();
    // The HomeItemActivity type is not the scheme itself: 1→0, 2→1, 3→2, 4→5, 5→4. For example,
    // scheme "4" opens HomeItemActivity with type 5. Scheme 0 launches nothing but still returns
    // true. Schemes 40 and 41 launch a screen but return false, so the caller is not finished.
    switch (intScheme) {
      case 9:
        startActivity(WebPageNavigationActivity.class);
        return true;
      case 8://饿了么
        startActivity(ElmeActivity.class);
        return true;
      case 7://拼多多
        startActivity(PddMallActivity.class);
        return true;
      case 6://京东
        startActivity(JdMallActivity.class);
        return true;
      case 5:
        startActivity(HomeItemActivity.class, 4, image_ext);
        return true;
      case 4:
        startActivity(HomeItemActivity.class, 5, image_ext);
        return true;
      case 3:
        startActivity(HomeItemActivity.class, 2, image_ext);
        return true;
      case 2:
        startActivity(HomeItemActivity.class, 1, image_ext);
        return true;
      case 1:
        startActivity(HomeItemActivity.class, 0, image_ext);
        return true;
      case 0:
        return true;
      case 41://领导
        startActivity(ZeroBuyDirectorActivity.class);
        return false;
      case 40://会员
        startActivity(ZeroBuyMemberActivity.class);
        return false;
      case 19:
        startActivity(DouyinMallActivity.class);
        return true;
      case 17://汽车充电
        // This case uses the caller's context and the entry's help_url. The webview cases below
        // use the application context and fixed URLs.
        IntentHelper.openWebview(context, data.getHelp_url(), "汽车充电");
        return true;
      case 16://唯品会
        IntentHelper.openWebview(BaseApplication.getContext(),
            "https://m.vip.com/index.html", "唯品会", true, 0, false);
        return true;
      case 15://京东山姆
        IntentHelper.openWebview(BaseApplication.getContext(),
            "https://shop.m.jd.com/?shopId=598847", "京东山姆旗舰店", true, 0, false);
        return true;
      case 14://天猫超市
        IntentHelper.openWebview(BaseApplication.getContext(),
            "https://chaoshi.m.tmall.com", "天猫超市", true, 0, false);
        return true;
      case 13:
        // The first argument is the web link, used when the app is absent. The second is the app's
        // own deep link, used when the app is installed.
        openUrlInPdd("https://p.pinduoduo.com/d3tQogpL",
            "pinduoduo://com.xunmeng.pinduoduo/duo_transfer_channel.html?resourceType=39997&pid=9672274_126371712&cpsSign=CE_200306_9672274_126371712_881372f902195a67e2dc1d23c14ab37e&duoduo_type=2&_p_launch_id=10784_1583480469833_btegeh2pfp");
        return true;
      case 12://飞猪旅行
        CommonIntentHelper.showFeizhuDialog(context);
        return true;
    }
    // Any number with no case here falls through to the "upgrade to the latest version" toast and
    // returns false.
    ToastUtil.showToast(context, "本功能需要升级到最新版本");
    return false;
  }

  /**
   * If the Pinduoduo package is installed and url is non-null, mobileUrl is opened with
   * ACTION_VIEW; with a null url, the intent only names the package. Otherwise url is parsed with
   * Intent.parseUri. A URISyntaxException is only printed, and then nothing opens.
   */
  private static void openUrlInPdd(String url, String mobileUrl) {
    if (CommonIntentHelper.checkPackage("com.xunmeng.pinduoduo")) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (url != null) {
        intent.setData(Uri.parse(mobileUrl));
      } else {
        intent.setPackage("com.xunmeng.pinduoduo");
      }
      BaseApplication.getContext().startActivity(intent);
    } else {
      try {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.setFlags(
            Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // 过滤非法调用
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // 置空component
        intent.setComponent(null);
        BaseApplication.getContext().startActivity(intent);
      } catch (URISyntaxException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
   * context such as the application context used here.
   */
  private static void startActivity(Class activity) {
    Intent intent = new Intent(BaseApplication.getContext(), activity);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    BaseApplication.getContext().startActivity(intent);
  }

  /**
   * Passes an empty image_ext, so the launched activity receives only the type extra.
   */
  private static void startActivity(Class activity, int type) {
    startActivity(activity, type, "");
  }

  private static void startActivity(Class activity, int type, String image_ext) {
    Intent intent = new Intent(BaseApplication.getContext(), activity);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("type", type);
    // The image_ext extra is put only when the value is non-empty, so the receiver finds no such
    // extra for a null or empty value.
    if (StringUtils.isNotEmpty(image_ext)) {
      intent.putExtra("image_ext", image_ext);
    }
    BaseApplication.getContext().startActivity(intent);
  }

  //活动
  public static void startTdmGoodListActivity(String title, String schemeUrl, int keyType,
      String reqJson, boolean showSearchBar) {
    // isTdmGoodList marks list mode. reqJson travels under the same "image_ext" key that
    // openActivity uses, and only when it is non-empty.
    Intent intent = new Intent(BaseApplication.getContext(), HomeItemActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("type", keyType);
    intent.putExtra("isTdmGoodList", true);
    intent.putExtra("schemeUrl", schemeUrl);
    intent.putExtra("title", title);
    intent.putExtra("show_searchbar", showSearchBar);
    if (StringUtils.isNotEmpty(reqJson)) {
      intent.putExtra("image_ext", reqJson);
    }
    BaseApplication.getContext().startActivity(intent);
  }

  /**
   * Shortcut that sends no request JSON and hides the search bar.
   */
  public static void startTdmGoodListActivity(String title, String schemeUrl, int keyType) {
    startTdmGoodListActivity(title, schemeUrl, keyType, "", false);
  }
}
