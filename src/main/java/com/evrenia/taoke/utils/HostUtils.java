/*
 * Each isXxxHost picks a domain list, and matches normalises the host to lower case without
 * trailing dots before comparing. parseVipShopId separately pulls a numeric goods id from a VIP
 * link. It tries the query keys first, then the product or detail page pattern, then a page name
 * made only of a number.
 */
package com.evrenia.taoke.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells which shopping platform a link belongs to from its host (as Uri.getHost() gives it, so
 * null is allowed). A host matches a domain when it is the domain or one of its sub-domains.
 */
public class HostUtils {

    /**
     * Order within each list does not matter; any match returns true.
     */
    private static final String[] JD_DOMAINS = {"jd.com", "jd.hk", "3.cn"};
    private static final String[] PDD_DOMAINS = {"pinduoduo.com", "yangkeduo.com"};
    private static final String[] VIP_SHOP_DOMAINS = {"vip.com", "vipglobal.hk"};
    private static final String[] KAOLA_DOMAINS = {"kaola.com", "kaola.com.hk"};
    private static final String[] SUNING_DOMAINS = {"suning.com", "suning.cn"};
    private static final String[] TAOBAO_DOMAINS = {"taobao.com", "tmall.com", "tmall.hk", "tb.cn"};

    /**
     * 唯品会商品页：.../product-<品牌id>-<商品id>.html 或 .../detail-<品牌id>-<商品id>.html
     */
    private static final Pattern VIP_PRODUCT_PATH = Pattern.compile("(?:product|detail)-\\d+-(\\d+)\\.html");
    /**
     * Applied with matches() to the last path segment, so the whole segment must be digits plus
     * ".html", as in 5678.html.
     */
    private static final Pattern VIP_ID_PATH = Pattern.compile("(\\d+)\\.html");
    /**
     * Tried in this order; the first key with a digits-only value wins.
     */
    private static final String[] VIP_ID_QUERY_KEYS = {"goodsId", "goods_id", "productId", "product_id"};

    public static boolean isJdHost(String host) {
        return matches(host, JD_DOMAINS);
    }

    public static boolean isPddHost(String host) {
        return matches(host, PDD_DOMAINS);
    }

    public static boolean isVipShopHost(String host) {
        return matches(host, VIP_SHOP_DOMAINS);
    }

    public static boolean isKaolaHost(String host) {
        return matches(host, KAOLA_DOMAINS);
    }

    public static boolean isSuningHost(String host) {
        return matches(host, SUNING_DOMAINS);
    }

    public static boolean isTaobaoHost(String host) {
        return matches(host, TAOBAO_DOMAINS);
    }

    /**
     * The goods id of a VIP product link, from its goodsId-like query parameter or from the page
     * name (product-1234-5678.html gives 5678). Null when the link carries none.
     */
    public static String parseVipShopId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // getQueryParameter throws UnsupportedOperationException on opaque URIs such as mailto:,
        // so query lookup is skipped for them.
        if (uri.isHierarchical()) {
            for (String key : VIP_ID_QUERY_KEYS) {
                String id = uri.getQueryParameter(key);
                // isDigitsOnly rejects values such as "12a", which then fall through to the next
                // key.
                if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                    return id;
                }
            }
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Matcher matcher = VIP_PRODUCT_PATH.matcher(path);
        // find, not matches, so a longer path like /m/product-12-34.html is still recognised;
        // group 1 is the second number, 34.
        if (matcher.find()) {
            return matcher.group(1);
        }
        String lastSegment = uri.getLastPathSegment();
        if (lastSegment != null) {
            matcher = VIP_ID_PATH.matcher(lastSegment);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    private static boolean matches(String host, String[] domains) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Locale.US keeps lower-casing independent of the device locale, as with the Turkish
        // dotted i.
        String lowerHost = host.toLowerCase(Locale.US);
        // A fully qualified host such as "jd.com." still matches.
        while (lowerHost.endsWith(".")) {
            lowerHost = lowerHost.substring(0, lowerHost.length() - 1);
        }
        for (String domain : domains) {
            // The leading dot stops look-alikes: "notjd.com" ends with "jd.com" but not with
            // ".jd.com", so it fails, while "item.jd.com" passes.
            if (lowerHost.equals(domain) || lowerHost.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
