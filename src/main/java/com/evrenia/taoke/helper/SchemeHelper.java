package com.evrenia.taoke.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.JdDetailActivity;
import com.evrenia.taoke.activity.PddDetailActivity;
import com.evrenia.taoke.activity.WebviewActivity;
import com.evrenia.taoke.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

public class SchemeHelper {

    /**
     * url must not be null, since startsWith is called on it directly; the method returns false
     * for any prefix or host it does not handle.
     */
    public static boolean getLaunchIntentForScheme(Context context, String url) {
        // open://
        if (url.startsWith("open://")) {
            String openKey = url.substring(7);
            String[] openArray = openKey.split(":");
            // Web URLs are tested before the key:id forms and passed to the web view whole.
            if (openKey.startsWith("http://") || openKey.startsWith("https://")) {
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("extra_url", openKey);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return OpenWithIntent(context, intent);
            }
            else if (openArray != null && openArray.length > 1 && openArray[0].equals("taobao")) {
                // taobaoId
                Intent intent = new Intent(context, ItemDetailActivity.class);
                intent.putExtra("id", openArray[1]);
                // Only the "taobao" detail screen also gets a scene_id, fixed at "1".
                intent.putExtra("scene_id", "1");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return OpenWithIntent(context, intent);
            }
            else if (openArray != null && openArray.length > 1 && openArray[0].equals("jingdong")) {
                // jdId
                Intent intent = new Intent(context, JdDetailActivity.class);
                intent.putExtra("id", openArray[1]);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return OpenWithIntent(context, intent);
            }
            else if (openArray != null && openArray.length > 1 && openArray[0].equals("pinduoduo")) {
                // pddId
                Intent intent = new Intent(context, PddDetailActivity.class);
                intent.putExtra("id", openArray[1]);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return OpenWithIntent(context, intent);
            }
        }
        // open_app://
        else if (url.startsWith("open_app://")) {
            String openKey = url.substring(11);
            String[] openArray = openKey.split(":");
            // A bare package name starts that app's launcher intent; if getLaunchIntentForPackage
            // returns null, OpenWithIntent returns false.
            if (openArray.length == 1) {
                String pakcage = openArray[0];
                PackageManager pm = context.getPackageManager();
                return OpenWithIntent(context, pm.getLaunchIntentForPackage(pakcage));
            }
            else if (openArray.length == 2) {
                Intent intent = null;
                try {
                    // package:URL-encoded intent uri
                    intent = Intent.parseUri(URLDecoder.decode(openArray[1], "UTF-8"), Intent.URI_INTENT_SCHEME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setPackage(openArray[0]);
                    intent.setComponent(null);
                    intent.setSelector(null);
                } catch (URISyntaxException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // If decoding or parsing failed, intent is still null here and the result is
                // false.
                return OpenWithIntent(context, intent);
            }
            else {
                // package:intent uri, where everything after the first colon is the uri
                String pakcage = openArray[0];
                try {
                    Intent intent = Intent.parseUri(URLDecoder.decode(openKey.substring(pakcage.length() + 1), "UTF-8"), Intent.URI_INTENT_SCHEME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setPackage(pakcage);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    return OpenWithIntent(context, intent);
                } catch (URISyntaxException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // goto://
        else if (url.startsWith("goto://")) {
            // goto:// links are not handled here
        }
        // http://
        else if (url.startsWith("http://") || url.startsWith("https://")) {
            // Links without a host are rejected before any suffix test.
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            // Hosts are lowercased and matched by suffix, so subdomains of each listed domain also
            // match.
            if (host.toLowerCase().endsWith("taobao.com") || host.toLowerCase().endsWith("s.click.ele.me") || host.toLowerCase().endsWith("tmall.com") || host.toLowerCase().endsWith("tmall.hk")) {
                return openTaobaoIntent(context, url);
            }
            else if (host.toLowerCase().endsWith("jd.com") || host.toLowerCase().endsWith("jd.hk")) {
                return openJdIntent(context, url);
            }
            else if (host.toLowerCase().endsWith("pinduoduo.com") || host.toLowerCase().endsWith("yangkeduo.com")) {
                return openPddIntent(context, url);
            }
        }
        return false;
    }

    /**
     * When the app is installed, the https URL is parsed as an intent URI; for a non-"intent:"
     * scheme this gives a VIEW intent on that URL, pinned to the app's package. An exception
     * leaves intent null and returns false.
     */
    private static boolean openTaobaoIntent(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (checkPackage(context, "com.taobao.taobao")) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setPackage("com.taobao.taobao");
                intent.setComponent(null);
                intent.setSelector(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return OpenWithIntent(context, intent);
        } else {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("extra_url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The web view fallback calls startActivity directly and always reports true.
            context.startActivity(intent);
            return true;
        }
    }

    private static boolean openJdIntent(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        try {
            if (checkPackage(context, "com.jingdong.app.mall")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The original URL is placed unescaped into the JSON-like params of the app's own
                // scheme. Any exception in either branch returns false.
                intent.setData(Uri.parse("openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"" + url + "\"}"));
                context.startActivity(intent);
                return true;
            }
            else {
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("extra_url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    private static boolean openPddIntent(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (checkPackage(context, "com.xunmeng.pinduoduo")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url.replace("https://", "pinduoduo://")));
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("extra_url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
    }

    /**
     * Detects installation by looking up the application info; the GET_UNINSTALLED_PACKAGES flag
     * also lets packages that were removed with their data kept count as present.
     */
    private static boolean checkPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean OpenWithIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
