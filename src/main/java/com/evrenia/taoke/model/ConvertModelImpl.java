/*
 * Turns a shared product link or code into a promotion link for the store chosen by a
 * LiteItemBean.BeanType, emitting one string and then completing. requestTransform dispatches on
 * the type: the JINGDONG and PINDUODUO branches build the link here with retrying helpers, and the
 * other branches hand the input to ApiRequest. The JINGDONG helper calls the backend with OkHttp,
 * using the current account's uid and token. The PINDUODUO helper first pulls goods_id, goods_sign
 * and zs_duo_id from the link's query, or else from the Location header of its redirect.
 */
package com.evrenia.taoke.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.store.hjk.JdLinkCovertlResponse;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hdk.ConvertResponse;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;
import com.evrenia.taoke.utils.HostUtils;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ConvertModelImpl implements IConvertModel {

  private static final String TAG = "ConvertModelImpl";
  @Override
  public Observable<String> requestTransform(final String original, final LiteItemBean.BeanType type) {
    // Nothing runs until subscription, and each subscription repeats the whole conversion on the
    // subscribing thread; the JINGDONG and PINDUODUO paths block on network calls, so subscribe
    // off the main thread.
    return Observable.create(new ObservableOnSubscribe<String>() {
      @Override
      public void subscribe(ObservableEmitter<String> emitter) {
        if (type == LiteItemBean.BeanType.JINGDONG) {
          // A retryTime of 2 allows up to three attempts, with a 500 ms pause before each retry.
          emitter.onNext(generateJdShortUrlExt(original, 2));
        }
        else if (type == LiteItemBean.BeanType.PINDUODUO) {
          // Same retry budget as the JINGDONG branch.
          emitter.onNext(generatePddShortUrl(original, 2));
        }
        else if (type == LiteItemBean.BeanType.VIP_SHOP) {
          emitter.onNext(generateVipShopUrl(original));
        }
        else if (type == LiteItemBean.BeanType.SUNING) {
          emitter.onNext(ApiRequest.requestSuningLink(original));
        }
        else if (type == LiteItemBean.BeanType.KAOLA) {
          emitter.onNext(ApiRequest.requestKaolaLink(original));
        }
        else if (type == LiteItemBean.BeanType.TAOBAO) {
          ConvertResponse.ResponseBean responseBean = ApiRequest.convertTaoWord(original, null);
          if (responseBean != null) {
            // Joins the two codes with a comma: originalTkl "A" and tkl "B" give "A,B", an empty
            // originalTkl gives ",B", an empty tkl gives "A", and both empty give "".
            String resultStr = StringUtils.isNotEmpty(responseBean.getOriginalTkl()) ? responseBean.getOriginalTkl() : "";
            resultStr += StringUtils.isNotEmpty(responseBean.getTkl()) ? "," + responseBean.getTkl() : "";
            emitter.onNext(resultStr);
          }
          else {
            emitter.onNext("");
          }
        }
        else {
          // Types without a branch emit an empty string, as a null TAOBAO response does, so the
          // subscriber gets a value rather than an error.
          emitter.onNext("");
        }
        emitter.onComplete();
      }
    });
  }

  /**
   * Uses the "link_entry" request type and takes the URL of the first entry; an empty input, a
   * null list or an empty list all give null.
   */
  private String generateVipShopUrl(final String vipUrl) {
    if (!TextUtils.isEmpty(vipUrl)) {
        //调用转链接口
        List<VipShopShareInfo> vipShopShareInfos = ApiRequest.requestVipShopShareInfo("link_entry", vipUrl, null);
        if (vipShopShareInfos != null && vipShopShareInfos.size() > 0) {
          return vipShopShareInfos.get(0).getUrl();
        }
    }
    return null;
  }

  /**
   * 生成推广链接
   * @param originalUrl 原始链接地址
   * @param retryTime 重试次数
   * @return 推广链接
   */
  private String generateJdShortUrlExt(String originalUrl, int retryTime) {
    try {
      if (!TextUtils.isEmpty(originalUrl)) {
        OkHttpClient client = new OkHttpClient();
        // TreeMap keeps the keys sorted (link, position_id, type), so the parameter order is
        // fixed.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", "link");
        params.put("link", URLEncoder.encode(originalUrl, "UTF-8"));
        // position_id is the current account's uid, and the token goes in the access-token header,
        // so the result depends on who is signed in.
        params.put("position_id", CRAccount.getInstance().getUid());
        String requestUrl = RequestUtils.appendCommonParams("https://api.backend.example/hdk/get_jd_privilege_link.json");
        requestUrl = RequestUtils.appendParams(requestUrl, params);
        Request request = new Request.Builder()
          .url(requestUrl)
          .addHeader("access-token", CRAccount.getInstance().getToken())
          .build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
          String resultStr = response.body().string();
          Log.i(TAG, "[" + retryTime + "]short jd convert url: " + requestUrl);
          Log.d(TAG, "[" + retryTime + "]generate short jd url result ::: " + resultStr);
          // A non-2xx status, an unparsable body or a missing response object all fall through to
          // the retry below, as does any exception thrown above.
          JdLinkCovertlResponse jdConvertResponse = JdLinkCovertlResponse.objectFromData(resultStr);
          if (jdConvertResponse != null && jdConvertResponse.getResponse() != null) {
            return jdConvertResponse.getResponse().getPrivilege_url();
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Recursion depth follows retryTime: starting at 2, the calls run with 2, 1 and 0, and the
    // last one returns null if it also fails. An interrupt during the pause is only printed, and
    // the next attempt still runs.
    if (retryTime > 0) {
      try {
        Thread.sleep(500);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
      return generateJdShortUrlExt(originalUrl, retryTime - 1);
    }

    return null;
  }


  /**
   * 生成拼多多推广地址
   * @param originalUrl 原始地址
   * @param retryTime 重试次数
   * @return 推广地址
   */
  private String generatePddShortUrl(String originalUrl, int retryTime) {
    try {
      // Each value is read from the link's own query first, which works only for hosts accepted by
      // HostUtils.isPddHost. The redirect is consulted only if that value is empty. Each fallback
      // opens its own connection, so a short link can cost three requests per attempt.
      String goodsId = parseIdFromFullUrl(originalUrl);
      if (StringUtils.isEmpty(goodsId)) {
        goodsId = parseIdFromShortUrl(originalUrl);
      }
      String sign = parseSignFromFullUrl(originalUrl);
      if (StringUtils.isEmpty(sign)) {
        sign = parseSignFromShortUrl(originalUrl);
      }
      String zsduoid = parseZsduoidFromFullUrl(originalUrl);
      if (StringUtils.isEmpty(zsduoid)) {
        zsduoid = parseZsduoidFromShortUrl(originalUrl);
      }

      // Any of the extracted values may be null here; a null info or response leads to the retry
      // below.
      PddPrivilegeInfo privilegeInfo = ApiRequest.requestPddShareInfo("link", originalUrl, goodsId, sign, zsduoid, false);
      if (privilegeInfo != null && privilegeInfo.getResponse() != null) {
        return privilegeInfo.getResponse().getData();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    if (retryTime > 0) {
      try {
        Thread.sleep(500);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
      return generatePddShortUrl(originalUrl, retryTime - 1);
    }

    return null;
  }

  /**
   * Other hosts, empty input and a link without goods_id all give null.
   */
  private String parseIdFromFullUrl(String pddUrl) {
    if (TextUtils.isEmpty(pddUrl)) {
      return null;
    }
    Uri parsedUrl = Uri.parse(pddUrl);
    String host = parsedUrl.getHost();
    if (HostUtils.isPddHost(host)) {
      String goodsId = parsedUrl.getQueryParameter("goods_id");
      return goodsId;
    }
    return null;
  }

  /**
   * Same host check as parseIdFromFullUrl, reading goods_sign.
   */
  private String parseSignFromFullUrl(String pddUrl) {
    if (TextUtils.isEmpty(pddUrl)) {
      return null;
    }
    Uri parsedUrl = Uri.parse(pddUrl);
    String host = parsedUrl.getHost();
    if (HostUtils.isPddHost(host)) {
      String goodsSign = parsedUrl.getQueryParameter("goods_sign");
      return goodsSign;
    }
    return null;
  }

  /**
   * Same again for zs_duo_id.
   */
  private String parseZsduoidFromFullUrl(String pddUrl) {
    if (TextUtils.isEmpty(pddUrl)) {
      return null;
    }
    Uri parsedUrl = Uri.parse(pddUrl);
    String host = parsedUrl.getHost();
    if (HostUtils.isPddHost(host)) {
      String zsduoId = parsedUrl.getQueryParameter("zs_duo_id");
      return zsduoId;
    }
    return null;
  }


  /**
   * Only the first hop is examined: the link is requested without following redirects and the
   * Location header of that reply is read. A missing Location header or any I/O error gives null.
   */
  private String parseIdFromShortUrl(String pddUrl) {
    if (TextUtils.isEmpty(pddUrl)) {
      return null;
    }
    try {

      HttpURLConnection con = (HttpURLConnection) (new URL(pddUrl).openConnection());
      // If redirects were followed, the headers would come from the final page instead of the
      // short link's reply.
      con.setInstanceFollowRedirects(false);
      con.setConnectTimeout(5000);
      String resultUrl = con.getHeaderField("Location");
      con.disconnect();
      if (resultUrl != null) {
        resultUrl = URLDecoder.decode(resultUrl, "UTF-8").replace("app.html?use_reload=1&launch_url=", "");
        Uri parsedUrl = Uri.parse(resultUrl);
        String goodsId = parsedUrl.getQueryParameter("goods_id");
        return goodsId;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  /**
   * Same redirect lookup as parseIdFromShortUrl, returning goods_sign.
   */
  private String parseSignFromShortUrl(String pddUrl) {
    if (TextUtils.isEmpty(pddUrl)) {
      return null;
    }
    try {

      HttpURLConnection con = (HttpURLConnection) (new URL(pddUrl).openConnection());
      con.setInstanceFollowRedirects(false);
      con.setConnectTimeout(5000);
      String resultUrl = con.getHeaderField("Location");
      con.disconnect();
      if (resultUrl != null) {
        resultUrl = URLDecoder.decode(resultUrl, "UTF-8").replace("app.html?use_reload=1&launch_url=", "");
        Uri parsedUrl = Uri.parse(resultUrl);
        String goodsSign = parsedUrl.getQueryParameter("goods_sign");
        return goodsSign;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Same redirect lookup again, returning zs_duo_id.
   */
  private String parseZsduoidFromShortUrl(String pddUrl) {
    if (TextUtils.isEmpty(pddUrl)) {
      return null;
    }
    try {

      HttpURLConnection con = (HttpURLConnection) (new URL(pddUrl).openConnection());
      con.setInstanceFollowRedirects(false);
      con.setConnectTimeout(5000);
      String resultUrl = con.getHeaderField("Location");
      con.disconnect();
      if (resultUrl != null) {
        resultUrl = URLDecoder.decode(resultUrl, "UTF-8").replace("app.html?use_reload=1&launch_url=", "");
        Uri parsedUrl = Uri.parse(resultUrl);
        String zsduoId = parsedUrl.getQueryParameter("zs_duo_id");
        return zsduoId;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  private boolean isValidItemId(String goodsId) {
    if (TextUtils.isEmpty(goodsId)) {
      return false;
    }
    if (Pattern.compile("[0-9]*").matcher(goodsId).matches()) {
      return true;
    }
    return false;
  }

  private String parseVipShopIdFromUrl(String vipurl) {
    if (TextUtils.isEmpty(vipurl)) {
      return null;
    }
    try {

      HttpURLConnection con = (HttpURLConnection) (new URL(vipurl).openConnection());
      con.setInstanceFollowRedirects(false);
      con.setConnectTimeout(5000);
      String resultUrl = con.getHeaderField("Location");
      con.disconnect();
      if (resultUrl != null) {
        return parseVipShopIdFromUrl(resultUrl);
      }
      else {
        return HostUtils.parseVipShopId(vipurl);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

}
