/*
 * Builds product share text by filling placeholders in text templates read from app assets. A
 * single shared instance reads the templates once. Each description call starts from one template,
 * replaces placeholders such as {标题} and {商品原价}, and deletes the whole discounted-price line
 * instead of filling it when original and discounted price match after trimming. Placeholders
 * written after a newline become a newline plus the value, or vanish with their newline when the
 * value is null, so missing fields leave no blank line. The last method uses no asset and formats
 * a code into a pattern taken from the signed-in user's info or a built-in default.
 */
package com.evrenia.taoke.store.share;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.UserInfoBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ShareManager {
    private static final String TAG = ShareManager.class.getSimpleName();

    /**
     * Created by the first getInstance call; later calls return it whatever context they pass, so
     * templates are never reloaded.
     */
    private static ShareManager INSTANCE;

    private String mTemplate;
    private String mJdTemplate;
    private String mPddTemplate;
    private String mElmeTemplate;
    private String mDouyinTemplate;

    /**
     * Synchronized so concurrent first calls cannot build and load two instances.
     */
    public static synchronized ShareManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ShareManager(context);
        }
        return INSTANCE;
    }

    /**
     * An asset that fails to open becomes an empty string, not null, so the replace chains below
     * still run.
     */
    private ShareManager(Context context) {
        mTemplate = loadTemplate(context, "template_default");
        mJdTemplate = loadTemplate(context, "jd_template_default");
        mPddTemplate = loadTemplate(context, "pdd_template_default");
        mDouyinTemplate = loadTemplate(context, "template_default_douyin");
    }

    /**
     * Reads the named asset as UTF-8 through the application's resources, appending a newline
     * after every line, so content "a\nb" yields "a\nb\n"; on IOException it prints the trace and
     * returns an empty string.
     */
    protected String loadTemplate(Context context, String name) {
        Resources resources = BaseApplication.getContext().getResources();
        AssetManager assetManager = resources.getAssets();
        try {
            InputStream inputStream = assetManager.open(name);
            InputStreamReader inputReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(inputReader);
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line + "\n");
            }
            bufferedReader.close();
            inputReader.close();
            inputStream.close();
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Price rule, traced: originPrice "99.00" and price " 99.00" trim to equal, so the text
     * "\n【券后价】{券后价}元" is cut out; "99" and "79" differ, so {券后价} becomes "79"; if either is null
     * the placeholder is filled, with an empty string when price is null. The cut only matches
     * that exact text, leading newline included.
     */
    public String getShareDescription(String title, String originPrice, String price,
                                      String slogan, String downloadLink,
                                      String taoCommand, String appPromotion) {
        // Strings are immutable, so each replace below works on a new string and mTemplate stays
        // intact for the next call.
        String description = mTemplate;
        if (!TextUtils.isEmpty(title) && Character.isDigit(title.charAt(0))) {
            // 标题以数字开头时去掉模板的第一个字符
            description = description.substring(1);
        }

        // 优惠券前半部
        description = description
                .replace("{标题}", (title == null ? "" : title))
                .replace("{商品原价}", (originPrice == null ? "" : originPrice));

        // 优惠券后半部
        if (originPrice == null || price == null || originPrice.trim().equals(price.trim()) == false) {
            // 原价和券后价不相等则显示券后价
            description = description.replace("{券后价}", (price == null ? "" : price));
        } else {
            // 原价和券后价相等则不显示券后价
            description = description.replace("\n【券后价】{券后价}元", "");
        }

        description = description.replace("\n{宣传语}", (slogan == null ? "" : "\n" + slogan))
                .replace("\n{淘口令}", (taoCommand == null ? "" : "\n" + taoCommand))
                .replace("\uffe5", "")
                .replace("\n{应用推广}", (appPromotion == null ? "" : "\n" + appPromotion))
                .replace("\n{下载链接}", (downloadLink == null ? "" : "\n" + downloadLink));

        return description;
    }

    public String getJdShareDescription(String title, String originPrice,
                                        String price, String itemLink, String appPromotion) {
        // 优惠券前半部
        String description = mJdTemplate
                .replace("{标题}", (title == null ? "" : title))
                .replace("{商品原价}", (originPrice == null ? "" : originPrice));

        // 优惠券后半部
        if (originPrice == null || price == null || originPrice.trim().equals(price.trim()) == false) {
            // 原价和券后价不相等则显示券后价
            description = description.replace("{券后价}", (price == null ? "" : price));
        } else {
            // 原价和券后价相等则不显示券后价
            description = description.replace("【券后限时秒杀】{券后价}元\n", "");
        }

        // {商品链接} gets no newline handling, so a null link leaves its surrounding template text in
        // place with an empty value.
        description = description.replace("{商品链接}", (itemLink == null ? "" : itemLink))
                .replace("\n{应用推广}", (appPromotion == null ? "" : "\n" + appPromotion));

        return description;
    }

    /**
     * Same steps as getJdShareDescription, on mPddTemplate.
     */
    public String getPddShareDescription(String title, String originPrice,
                                        String price, String itemLink, String appPromotion) {
        // 优惠券前半部
        String description = mPddTemplate.replace("{标题}", (title == null ? "" : title))
                .replace("{商品原价}", (originPrice == null ? "" : originPrice));

        // 优惠券后半部
        if (originPrice == null || price == null || originPrice.trim().equals(price.trim()) == false) {
            // 原价和券后价不相等则显示券后价
            description = description.replace("{券后价}", (price == null ? "" : price));
        } else {
            // 原价和券后价相等则不显示券后价
            description = description.replace("【券后限时秒杀】{券后价}元\n", "");
        }

        description = description.replace("{商品链接}", (itemLink == null ? "" : itemLink))
                .replace("\n{应用推广}", (appPromotion == null ? "" : "\n" + appPromotion));

        return description;
    }

    /**
     * Reads mPddTemplate with the same steps, so for the same arguments it returns exactly what
     * getPddShareDescription returns.
     */
    public String getVipShopShareDescription(String title, String originPrice,
                                        String price, String itemLink, String appPromotion) {
        // 优惠券前半部
        String description = mPddTemplate
                .replace("{标题}", (title == null ? "" : title))
                .replace("{商品原价}", (originPrice == null ? "" : originPrice));

        // 优惠券后半部
        if (originPrice == null || price == null || originPrice.trim().equals(price.trim()) == false) {
            // 原价和券后价不相等则显示券后价
            description = description.replace("{券后价}", (price == null ? "" : price));
        } else {
            // 原价和券后价相等则不显示券后价
            description = description.replace("【券后限时秒杀】{券后价}元\n", "");
        }

        description = description.replace("{商品链接}", (itemLink == null ? "" : itemLink))
                .replace("\n{应用推广}", (appPromotion == null ? "" : "\n" + appPromotion));

        return description;
    }

    /**
     * Also built from mPddTemplate with the same steps, giving the same text as
     * getPddShareDescription.
     */
    public String getKaolaShareDescription(String title, String originPrice,
                                             String price, String itemLink, String appPromotion) {
        // 优惠券前半部
        String description = mPddTemplate.replace("{标题}", (title == null ? "" : title))
                .replace("{商品原价}", (originPrice == null ? "" : originPrice));

        // 优惠券后半部
        if (originPrice == null || price == null || originPrice.trim().equals(price.trim()) == false) {
            // 原价和券后价不相等则显示券后价
            description = description.replace("{券后价}", (price == null ? "" : price));
        } else {
            // 原价和券后价相等则不显示券后价
            description = description.replace("【券后限时秒杀】{券后价}元\n", "");
        }

        description = description.replace("{商品链接}", (itemLink == null ? "" : itemLink))
                .replace("\n{应用推广}", (appPromotion == null ? "" : "\n" + appPromotion));

        return description;
    }

    public String getDouyinShareDescription(String title, String originPrice, String price,
                                            String slogan, String downloadLink, String douyinCode, String appPromotion) {
        String description = mDouyinTemplate;
        if (!TextUtils.isEmpty(title) && Character.isDigit(title.charAt(0))) {
            // 标题以数字开头时去掉模板的第一个字符
            description = description.substring(1);
        }

        // 优惠券前半部
        description = description.replace("{标题}", (title == null ? "" : title))
                .replace("{商品原价}", (originPrice == null ? "" : originPrice));

        // 优惠券后半部
        if (originPrice == null || price == null || originPrice.trim().equals(price.trim()) == false) {
            // 原价和券后价不相等则显示券后价
            description = description.replace("{券后价}", (price == null ? "" : price));
        } else {
            // 原价和券后价相等则不显示券后价
            description = description.replace("\n【券后价】{券后价}元", "");
        }

        description = description.replace("\n{抖口令}", (douyinCode == null ? "" : "\n" + douyinCode))
                .replace("\n{应用推广}", (appPromotion == null ? "" : "\n" + appPromotion));

        return description;
    }

    public String getElmeShareDescription(String tmallCode) {
        if (tmallCode == null) {
            tmallCode = "";
        }
        tmallCode = tmallCode.replace("\uffe5", "");

        String template = "饿了么每天狂撒1亿，抢大额优惠券，";
        UserInfoBean userBean = CRAccount.getInstance().getUserInfo();

        String format;
        if (userBean != null && TextUtils.isEmpty(userBean.getTaoword_template()) == false) {
            format = userBean.getTaoword_template();
        } else {
            format = "8復制Tao寶购/%s/";
        }

        return template + String.format(format, tmallCode);
    }
}
