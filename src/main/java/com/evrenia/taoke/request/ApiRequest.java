/*
 * Sends the app's network requests as blocking static methods, one per backend or goods-data
 * endpoint, and turns each reply into a response bean. Most methods follow one path: create an
 * OkHttpClient, gather parameters in a TreeMap for RequestUtils to put on the URL (or in a
 * FormBody for POSTs), call execute(), log the body and pass it to a bean's objectFromData parser.
 * Calls for a signed-in user read the access token from the CRAccount singleton, and device fields
 * come from OsUtils and Build; the class itself keeps no mutable state. Errors are logged and
 * returned as null or false, though a few methods catch only IOException. Because execute() blocks
 * until the reply arrives, Android requires these calls to run off the main thread.
 */
package com.evrenia.taoke.request;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.SourceManager;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.EntryLinkBean;
import com.evrenia.taoke.model.bean.EntryLinkResponse;
import com.evrenia.taoke.model.bean.FriendsTagResponse;
import com.evrenia.taoke.model.bean.GroupInfoBean;
import com.evrenia.taoke.model.bean.GroupInfoResponse;
import com.evrenia.taoke.model.bean.GroupListResponse;
import com.evrenia.taoke.model.bean.GroupMemberBean;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.model.bean.HotWordsResponse;
import com.evrenia.taoke.store.hjk.JdLinkCovertlResponse;
import com.evrenia.taoke.model.bean.MemberListResponse;
import com.evrenia.taoke.model.bean.OfficialGroupResponse;
import com.evrenia.taoke.model.bean.QrCodeResponse;
import com.evrenia.taoke.model.bean.QuickLoginResponse;
import com.evrenia.taoke.model.bean.RefreshTagResponse;
import com.evrenia.taoke.model.bean.RobotBean;
import com.evrenia.taoke.model.bean.RobotInfoResponse;
import com.evrenia.taoke.model.bean.ShareSettingResponse;
import com.evrenia.taoke.model.bean.SpreadInfoResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.model.bean.UserInfoResponse;
import com.evrenia.taoke.model.bean.WeChatTagBean;
import com.evrenia.taoke.model.bean.WithdrawResponse;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.store.banner.BannerResponse;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.dtk.DtkItemListResponse;
import com.evrenia.taoke.store.dtk.DtkRequestFilter;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hdk.ConvertResponse;
import com.evrenia.taoke.store.hdk.HdkDetailResponse;
import com.evrenia.taoke.store.hdk.HdkFqResponse;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkMaterialResponse;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.store.hjk.HjkWebDetail;
import com.evrenia.taoke.store.tdm.CommonRequestFilter;
import com.evrenia.taoke.store.tdm.DouyinItemBean;
import com.evrenia.taoke.store.tdm.DouyinItemDetailResponse;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;
import com.evrenia.taoke.store.tdm.DouyinShareInfo;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;
import com.evrenia.taoke.store.tdm.KaolaItemBean;
import com.evrenia.taoke.store.tdm.KaolaItemDetailResponse;
import com.evrenia.taoke.store.tdm.KaolaLinkResponse;
import com.evrenia.taoke.store.tdm.SuningLinkResponse;
import com.evrenia.taoke.store.tdm.TdmGoodListResponse;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.store.tdm.VipShopItemDetailResponse;
import com.evrenia.taoke.store.tdm.VipShopSearchResponse;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;
import com.evrenia.taoke.store.tdm.VipShopShareResponse;
import com.evrenia.taoke.store.ztk.ElmeResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;
import com.evrenia.taoke.utils.OsUtils;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.utils.StringUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiRequest {
    private static final String TAG = "ApiRequest";
    /**
     * Four task kinds numbered 1 to 4. requestSpreadInfo sends whatever int it gets as task_type
     * in decimal, so passing ROBOT_SPREADINFO_TYPE_SHARE would send "3".
     */
    public static final int ROBOT_SPREADINFO_TYPE_FOLLOW_OFFICIAL = 1;
    public static final int ROBOT_SPREADINFO_TYPE_FOLLOW = 2;
    public static final int ROBOT_SPREADINFO_TYPE_SHARE = 3;
    public static final int ROBOT_SPREADINFO_TYPE_TAKE_OUT = 4;

    /**
     * Type strings for requestEntryLink's entryId. Only LINK_TYPE_OIL and LINK_TYPE_KUAI_DIAN are
     * compared there, and they change which extra parameters go out; the other values are
     * forwarded unchanged like any other type.
     */
    public static final String LINK_TYPE_KFC = "kfc";
    public static final String LINK_TYPE_OIL = "tuan_oil";
    public static final String LINK_TYPE_KUAI_DIAN = "kuai_dian";
    public static final String LINK_TYPE_MEITUAN = "meituan";
    public static final String LINK_TYPE_MEITUAN_OFFICIAL = "meituan_official";

    /**
     * 请求sku淘口令
     */
    public static HdkRatesResponse requestItemTaoWord(String itemId
            , String pid, String relationId, String title, String logo, boolean promotionUse, boolean isNeedShoptingUrl, String sceneId, String promotionType) {
        // Starts as null and is only replaced by a parsed reply, so the caller gets null when
        // itemId or relationId is empty (no request is made), when the HTTP status is outside 2xx,
        // or when anything in the try block throws.
        HdkRatesResponse words = null;

        if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(relationId)) {
            try {
                OkHttpClient client = new OkHttpClient();
                // A TreeMap iterates its keys in ascending order, so a fully filled map yields
                // get_taoword, is_need_shopping_url, itemid, logo, pid, promotion_type,
                // relation_id, scene_id, source, tb_name, title, whatever order the puts happen
                // in.
                TreeMap<String, String> linkedTreeMap = new TreeMap<>();

                linkedTreeMap.put("itemid", itemId);
                linkedTreeMap.put("relation_id", relationId);
                // The two flags only add a key when true. A false flag leaves the key out entirely
                // rather than sending "0", so the server sees its own default for that option.
                if(promotionUse){
                    linkedTreeMap.put("get_taoword", "1");  //是否需要生成淘口令
                }
                if(isNeedShoptingUrl){
                    linkedTreeMap.put("is_need_shopping_url", "1"); //是否需要获取商品详情链接
                }
                // pid is trimmed of surrounding whitespace, and tb_name is sent only together with
                // a pid. Without a non-empty pid, neither key is present in the query.
                if (StringUtils.isNotEmpty(pid)) {
                    linkedTreeMap.put("pid", pid.trim());
                    linkedTreeMap.put("tb_name", URLEncoder.encode("tbdemouser01", "UTF-8"));
                }
                // SourceManager decides which data source the server should use: a source value of
                // 1 selects "hdk", and every other value, including 0 or an unset default, falls
                // back to "dtk".
                if (SourceManager.getInstance().getSource() == 1) {
                    linkedTreeMap.put("source", "hdk");
                } else {
                    linkedTreeMap.put("source", "dtk");
                }

                // title and logo are percent-encoded as UTF-8 before they go into the map, so a
                // title "a b" is stored as "a+b" and non-ASCII characters become %XX byte
                // sequences. Empty or null values are skipped, so the parameter is absent rather
                // than blank.
                if (StringUtils.isNotEmpty(title)) {
                    linkedTreeMap.put("title", URLEncoder.encode(title, "UTF-8"));
                }
                if (StringUtils.isNotEmpty(logo)) {
                    linkedTreeMap.put("logo", URLEncoder.encode(logo, "UTF-8"));
                }
                if (StringUtils.isNotEmpty(sceneId)) {
                    linkedTreeMap.put("scene_id", sceneId);
                }
                if (StringUtils.isNotEmpty(promotionType)) {
                    linkedTreeMap.put("promotion_type", promotionType);
                }

                String url = RequestUtils.appendParams("https://api.dealhub.example/tbk/ratesurl_by_scene.json", linkedTreeMap);

                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // execute() runs the call synchronously on the current thread and throws
                // IOException on network failure. That exception is caught below, logged, and
                // leaves words as null.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d(TAG, "request tao words. url: " + url);
                    Log.d(TAG, "result::: " + result);
                    // Only a 2xx reply is parsed. The raw body is logged first, so a parse problem
                    // can be matched against the text that produced it.
                    words = HdkRatesResponse.objectFromData(result);
                }
            } catch (Exception e) {
                Log.e(TAG, "request tao words failed... " + e.getMessage());
            }
        }

        return words;
    }


    /**
     * Asks the hot_key endpoint with the filter's query parameters in the path style that
     * appendRestParams produces. If objectFromData yields null, the getData() call throws, the
     * catch logs it, and the method returns null, as it also does for a non-2xx status.
     */
    public static List<HotWordsBean> requestHotWords() {
        try {
            OkHttpClient client = new OkHttpClient();

            HdkRequestFilter filter = new HdkRequestFilter();
            // The filter carries the API key as one of its query parameters, so it must be set
            // before getQueryParams() is read when the URL is built.
            filter.setApikey("YOUR_HDK_APIKEY");

            String url = RequestUtils.appendRestParams("http://v2.api.haodanku.com/hot_key", filter.getQueryParams());

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "request hot words url: " + url);
                Log.d(TAG, "hot words result :: " + result);
                HotWordsResponse hotWordsResponse = HotWordsResponse.objectFromData(result);
                return hotWordsResponse.getData();
            }
        } catch (Exception e) {
            Log.e(TAG, "request hot words failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * The content is added straight after content= with no encoding in this method, so the caller
     * decides what the text looks like in the URL. The parsed result gets requestContent set to
     * the same text, which lets callers check which query a reply belongs to.
     */
    public static SearchLinkWord requestSearchLinkWords(String requestContent) {
        try {
            OkHttpClient client = new OkHttpClient();
            String url = "https://api.zhetaoke.com:10001/api/api_suggest.ashx?appkey=YOUR_ZTK_APPKEY&content=" + requestContent;
            Log.i(TAG, "request search link words, url = " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "link words result :: " + result);
                SearchLinkWord linkWord = SearchLinkWord.objectFromData(result);
                if (linkWord != null) {
                    linkWord.requestContent = requestContent;
                    return linkWord;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "request link words failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Converts the dtk goods list into the shared MaterialListResponse used by the other list
     * methods. The page id becomes the tag for the next page, and totalNum is stored as text, so
     * 120 becomes "120". A null parse, missing data, non-2xx status or exception all give null.
     */
    public static MaterialListResponse requestMaterialListFromDtk(DtkRequestFilter filter) {
        try {
            OkHttpClient client = new OkHttpClient();

            String url = RequestUtils.appendParams("https://openapi.dataoke.com/api/goods/get-goods-list", filter.getQueryParams());

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "request list from dtk, url: " + url);
                Log.d(TAG, "dtk material list result :: " + result);
                DtkItemListResponse itemListResponse = DtkItemListResponse.objectFromData(result);
                // Both a failed parse and a reply without data fall through this empty branch to
                // the final return null, so callers cannot tell the two apart.
                if (itemListResponse == null || itemListResponse.getData() == null) {

                } else {
                    MaterialListResponse materialListResponse = new MaterialListResponse();
                    materialListResponse.setCode(itemListResponse.getCode());
                    materialListResponse.setMsg(itemListResponse.getMsg());
                    materialListResponse.setTag(itemListResponse.getData().getPageId());
                    materialListResponse.setTotal(String.valueOf(itemListResponse.getData().getTotalNum()));
                    // getConvertedList is called with null and false. The resulting items are what
                    // list screens read through getList() on the shared response type.
                    materialListResponse.setList(itemListResponse.getData().getConvertedList(null, false));

                    return materialListResponse;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "request material list form dtk failed... " + e.getMessage());
        }

        return null;
    }

    /**
     * Defaults to the backend's item_list.json, but a filter with a non-empty other-API URL sends
     * the request elsewhere and may also change how the reply is parsed. Both cases return the
     * same MaterialListResponse shape, or null.
     */
    public static MaterialListResponse requestMaterialListFromHdk(HdkRequestFilter filter) {

        // Only IOException is caught here. An unchecked exception thrown while building the URL or
        // reading the parsed beans goes up to the caller instead of becoming null.
        try {
            OkHttpClient client = new OkHttpClient();
            String url = RequestUtils.appendParams("https://api.dealhub.example/hdk/item_list.json", filter.getQueryParams());

            // How the parameters are attached depends on the other URL: if it contains the host
            // substring in the check, they go in path style through appendRestParams; otherwise
            // they go in as a query through appendParams. An empty other URL keeps the default
            // built above.
            if(StringUtils.isNotEmpty(filter.getOtherApiUrl())){
                if(StringUtils.contains(filter.getOtherApiUrl(), "haodanku.com")){
                    url = RequestUtils.appendRestParams(filter.getOtherApiUrl(), filter.getQueryParams());
                }else{
                    url = RequestUtils.appendParams(filter.getOtherApiUrl(), filter.getQueryParams());
                }
            }

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();

                Log.d(TAG, "request list from hdk, url: " + url);
                Log.d(TAG, "hdk material list result :: " + result);
                // The tdm parser is used only when both an other URL is set and its type equals
                // "tdm". A "tdm" type with no URL, or any other type, goes to the hdk branch.
                if(StringUtils.isNotEmpty(filter.getOtherApiUrl()) && StringUtils.equals(filter.getOtherApiUrlType(), "tdm")){
                    TdmGoodListResponse goodListResponse = TdmGoodListResponse.objectFromData(result);
                    if(goodListResponse != null){
                        MaterialListResponse materialListResponse = new MaterialListResponse();
                        // getMeta() is dereferenced without a null check. A reply lacking meta
                        // throws NullPointerException, which the IOException handler does not
                        // catch.
                        materialListResponse.setCode(goodListResponse.getMeta().getCode());
                        materialListResponse.setMsg(goodListResponse.getMeta().getMsg());
                        // List and hasNext come from the reply's own has_next flag. Without a
                        // response object, both stay at MaterialListResponse's defaults while code
                        // and msg are still set.
                        if(goodListResponse.getResponse() != null){
                            materialListResponse.setList(goodListResponse.getResponse().getList());
                            materialListResponse.setHasNext(goodListResponse.getResponse().isHas_next());
                        }

                        return materialListResponse;
                    }
                }else{
                    HdkMaterialResponse hdkResponse = HdkMaterialResponse.objectFromData(result);
                    if (hdkResponse != null) {
                        MaterialListResponse materialListResponse = new MaterialListResponse();
                        materialListResponse.setCode(hdkResponse.getCode());
                        materialListResponse.setMsg(hdkResponse.getMsg());
                        // min_id is stored as the tag text for the next request; String.valueOf
                        // renders 40 as "40". The total is passed as-is.
                        materialListResponse.setTag(String.valueOf(hdkResponse.getMin_id()));
                        materialListResponse.setTotal(hdkResponse.getTotal());
                        materialListResponse.setList(hdkResponse.getData());
                        // A page with goods may be followed by another, asked for with min_id.
                        materialListResponse.setHasNext(hdkResponse.getData() != null && !hdkResponse.getData().isEmpty());

                        return materialListResponse;
                    }
                }

            }
        } catch (IOException e) {
            Log.e(TAG, "request material list form hdk failed... " + e.getMessage());
        }

        return null;
    }

    /**
     * Requests the home_banner entry of get_config.json with the caller's cfg_version. Common
     * parameters are added to the base URL before the map. Unlike requestBanner, nothing is read
     * from or saved to preferences here.
     */
    public static BannerResponse requestBannerInfo(String version){
        try{
            OkHttpClient client = new OkHttpClient();
            String url = RequestUtils.appendCommonParams("https://api.dealhub.example/mhc/get_config.json");

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("name", "home_banner");
            linkedTreeMap.put("cfg_version", version);

            url = RequestUtils.appendParams(url, linkedTreeMap);

            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            if(response.isSuccessful()){
                String result = response.body().string();
                Log.d(TAG, "banner info :: " + result);
                return BannerResponse.objectFromData(result);
            }
        }catch(Exception e){
            Log.e(TAG, "request banner info failed... " + e.getMessage());
        }
        return null;
    }


    /**
     * Fetches the given URL with a plain GET and no token, and parses the body as HjkWebDetail.
     * Any failure gives null.
     */
    public static HjkWebDetail requestWebDetail(String url){

        try{
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            if(response.isSuccessful()){
                String result = response.body().string();
                Log.d(TAG, "request jd web detail, url: " + url);
                Log.d(TAG, "request jd web detail result :: " + result);
                return HjkWebDetail.objectFromData(result);
            }
        }catch(Exception e){
            Log.e(TAG, "request jd web detail failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Takes two sequential requests: first the item's HTML page built from the numeric id, then
     * the description URL found in that HTML through the String overload. If no description URL is
     * found, it returns null without a second request.
     */
    public static HjkWebDetail requestWebDetail(long itemId){
        try{
            OkHttpClient client = new OkHttpClient();
            String url = "https://item.jd.com/" + itemId + ".html";
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            Log.i(TAG, "request jd web detail from id, id: " + itemId);
            if(response.isSuccessful()){
                String html = response.body().string();
                // parseDetailUrl returns null when the pattern is absent. The isEmpty check below
                // covers both null and an empty string.
                String detailUrl = parseDetailUrl(html);
                Log.i(TAG, "request jd web detail, url: " + detailUrl);

                if(!TextUtils.isEmpty(detailUrl)){
                    return requestWebDetail(detailUrl);
                }
            }
        }catch(Exception e){
            Log.e(TAG, "request jd web detail failed... " + e.getMessage());
        }
        return null;
    }

    private static String parseDetailUrl(String html){
        String url = null;

        // The dots are unescaped and so match any character. The lazy .*? stops at the first
        // "&cdn=2" after "channel", so text "...channel?a=1&cdn=2&b=3" yields a match ending at
        // "&cdn=2". By default "." does not match a line break, so a link split across lines is
        // not found.
        String regex = "cd.jd.com/description/channel.*?&cdn=2";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(html);
        // find(0) resets the matcher and searches from the start of the string. Only the first
        // match is used, even if the page contains several.
        if(matcher.find(0)){
            url = html.substring(matcher.start(), matcher.end());

            url = "https://" + url;
        }

        return url;
    }

    /**
     * 饿了么分享内容
     */
    public static ElmeResponse requestElmeTaoWords() {
        // Asks eleme_tkl.json with client_id 1000 and the account token header. Common parameters
        // are appended before the map. The parsed ElmeResponse is returned, or null on a non-2xx
        // status or exception.
        try {
            String url_sku = "https://api.dealhub.example/hdk/eleme_tkl.json";
            url_sku = RequestUtils.appendCommonParams(url_sku);
            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("client_id", "1000");
            url_sku = RequestUtils.appendParams(url_sku, linkedTreeMap);
            OkHttpClient client2 = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url_sku)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();
            Response response = client2.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url_sku);
                Log.d(TAG, "result::: " + result);

                return ElmeResponse.objectFromData(result);

            }
        } catch (Exception e) {
            Log.e(TAG, "request elme info failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * 请求好单库精选商品列表
     */
    public static HdkFqResponse requestHdkFqList(HdkRequestFilter filter) {
        // Gets the selected-item list, with parameters in path style on the default host. A
        // non-empty other URL replaces it and switches to query-style parameters. Unlike
        // requestMaterialListFromHdk, this override does not check the host.
        try {
            OkHttpClient client = new OkHttpClient();

            String url = RequestUtils.appendRestParams("http://v2.api.haodanku.com/selected_item", filter.getQueryParams());
            if (!TextUtils.isEmpty(filter.getOtherApiUrl())) {
                //接入其它api请求链接
                url = RequestUtils.appendParams(filter.getOtherApiUrl(), filter.getQueryParams());
            }
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();

                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                return HdkFqResponse.objectFromData(result);

            }
        } catch (Exception e) {
            Log.e(TAG, "request fq info failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Asks the backend to send an SMS code to the phone number as a form POST. The type field
     * tells the server what the code is for; the reply parses to CommonResponse, or null on
     * failure.
     */
    public static CommonResponse requestSendSms(String phoneNumber, SmsType type){
        try{
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("client_id", "1000");
            paramsBuilder.add("phone", phoneNumber);
            paramsBuilder.add("version", "3.2");

            // Enum to wire value: RESET_PASSWORD is "reset_password", BIND_WECHAT is
            // "bind_wechat", MODIFY_WITHDRAW_ACCOUNT is "modify_withdraw_account", SMS_LOGIN is
            // "sms_token". REGISTER and a null type both take the else branch and send "register".
            if(type == SmsType.RESET_PASSWORD){
                paramsBuilder.add("type", "reset_password"); //获取验证码用途（register: "注册"; reset_password:"重置密码"）
            }else if(type == SmsType.BIND_WECHAT){
                paramsBuilder.add("type", "bind_wechat"); //获取验证码用途（register: "注册"; reset_password:"重置密码"）
            }else if(type == SmsType.MODIFY_WITHDRAW_ACCOUNT) {
                paramsBuilder.add("type", "modify_withdraw_account"); //更改支付宝账号
            }else if(type == SmsType.SMS_LOGIN){
                paramsBuilder.add("type", "sms_token"); //获取验证码用途（register: "注册"; reset_password:"重置密码"）
            }else{
                paramsBuilder.add("type", "register"); //获取验证码用途（register: "注册"; reset_password:"重置密码"）
            }
            // The same nine device fields (version, imei, os_version, android_id, lang, model,
            // device, network, carrier) also go into requestWithdraw, requestLogin,
            // requestRegister and requestQuickShare. A change to one list usually belongs in all
            // five.
            paramsBuilder.add("imei", OsUtils.getDeviceID());
            paramsBuilder.add("os_version", OsUtils.getOsVersion());
            paramsBuilder.add("android_id", OsUtils.getAndroidId());
            paramsBuilder.add("lang", OsUtils.getLanguage());
            paramsBuilder.add("model", Build.MODEL);
            paramsBuilder.add("device", Build.DEVICE);
            paramsBuilder.add("network", OsUtils.getNetwork());
            paramsBuilder.add("carrier", OsUtils.getCarrier());
            FormBody formBody = paramsBuilder.build();


            String url = "https://api.dealhub.example/user/send_sms.json";

            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .post(formBody);
            // Only the withdraw-account code sends the access token, since the other purposes
            // (register, reset password, login) can happen before the user is signed in.
            if(type == SmsType.MODIFY_WITHDRAW_ACCOUNT){
                requestBuilder.addHeader("access-token", CRAccount.getInstance().getToken());
            }

            Request request = requestBuilder.build();

            Response response = client.newCall(request).execute();
            if(response.isSuccessful()){
                String result = response.body().string();
                Log.d(TAG, "send sms result::: " + result);
                return CommonResponse.objectFromData(result);
            }
        }catch(Exception e){
            Log.e(TAG, "request send sms failed. " + e.getMessage());
        }

        return null;
    }

    /**
     * Purposes accepted by requestSendSms. Each is mapped there to a type string, and REGISTER is
     * also what an unmatched or null value becomes.
     */
    public enum SmsType{
        REGISTER,
        RESET_PASSWORD,
        BIND_WECHAT,
        MODIFY_WITHDRAW_ACCOUNT,
        SMS_LOGIN,
    }

    /**
     * Gets an H5 entry link for the given type, sending client_id, device_id and type plus
     * type-specific extras, with the token header. It returns the inner EntryLinkBean. A null
     * parse throws in getResponse(), which the catch turns into null.
     */
    public static EntryLinkBean requestEntryLink(String entryId, double longitude, double latitude) {
        try {
            OkHttpClient client = new OkHttpClient();
            String url = RequestUtils.appendCommonParams("https://api.dealhub.example/activity/get_h5_entry_link.json");

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("client_id", "1000");
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());
            linkedTreeMap.put("type", entryId);

            // The two types "tuan_oil" and "kuai_dian" also send the account phone number. Any
            // other type sends only the base parameters.
            if(LINK_TYPE_OIL.equals(entryId) || LINK_TYPE_KUAI_DIAN.equals(entryId)){
                linkedTreeMap.put("phone", CRAccount.getInstance().getPhone());
            }
            // Only "kuai_dian" carries lat and lng, and their values are the literal strings
            // below, not the method's longitude and latitude arguments.
            if(LINK_TYPE_KUAI_DIAN.equals(entryId)){
                //TODO:暂时使用模拟坐标
                linkedTreeMap.put("lat", "31.832355");
                linkedTreeMap.put("lng", "117.232084");
            }

            url = RequestUtils.appendParams(url, linkedTreeMap);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                EntryLinkResponse entryLinkResponse = EntryLinkResponse.objectFromData(result);

                return entryLinkResponse.getResponse();
            }
        } catch (Exception e) {
            Log.e(TAG, "request entry link failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Turns a tkl string, with an optional text, into a new one through create_tkl.json and
     * returns the inner ResponseBean. tkl is URL-encoded before being stored, while text is put in
     * unchanged. Unlike most methods, the map is appended before the common parameters.
     */
    public static ConvertResponse.ResponseBean convertTaoWord(String tkl, String title) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            // URLEncoder.encode throws NullPointerException for a null tkl. The catch below logs
            // it and the method returns null.
            linkedTreeMap.put("tkl", URLEncoder.encode(tkl, "UTF-8"));
            if(!TextUtils.isEmpty(title)){
                linkedTreeMap.put("text", title);
            }

            String url = RequestUtils.appendParams("https://api.dealhub.example/hdk/create_tkl.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                ConvertResponse convertResponse = ConvertResponse.objectFromData(result);

                return convertResponse.getResponse();
            }
        } catch (Exception e) {
            Log.e(TAG, "request taoWords convert failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Gets a QR code for the robot login with device_id and v=2 and returns the parsed
     * QrCodeResponse. checkLoginStatus and cancelLogin send the same v=2 to the same wx_robot
     * endpoint group.
     */
    public static QrCodeResponse requestQrCode() {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());
            linkedTreeMap.put("v", "2");
            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/get_qr.json", linkedTreeMap);

            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                return QrCodeResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "request qr code convert failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Sends the given uuid to check_qr.json with v=2 and returns the parsed CommonResponse. A
     * network error is logged under a "not login yet" message and gives null, so null does not
     * separate "not scanned" from "request failed".
     */
    public static CommonResponse checkLoginStatus(String uuid) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("uuid", uuid);
            linkedTreeMap.put("v", "2");

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/check_qr.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                return CommonResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "user not login yet... " + e.getMessage());
        }
        return null;
    }

    /**
     * Calls cancel_login.json with only v=2 and the token header. No device_id or uuid is sent, so
     * the server has to find the pending login from the account token.
     */
    public static CommonResponse cancelLogin() {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("v", "2");

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/cancel_login.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                return CommonResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "user cancel login failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the contract_list from get_contract_list.json, or null. Unlike refreshGroupList,
     * only the inner list is given back, so the caller does not see the reply's meta code.
     */
    public static List<GroupInfoBean> requestGroupList() {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/get_contract_list.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                GroupListResponse groupListResponse = GroupListResponse.objectFromData(result);
                // A null parse and a reply without a response object both fall through to return
                // null. An empty list from the server is returned as that empty list.
                if (groupListResponse == null || groupListResponse.getResponse() == null) {

                } else {
                    return groupListResponse.getResponse().getContract_list();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "request group list failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the whole RobotInfoResponse from get_wx_info.json, meta included, so the caller can
     * read both the code and the robot details. requestWeChatSync parses the same type but returns
     * only the inner bean.
     */
    public static RobotInfoResponse requestWeChatSettings() {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/get_wx_info.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                return RobotInfoResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "request wechat info failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Reports logout success as a boolean from logout.json, with device_id and the token header.
     */
    public static boolean requestWeChatLogout() {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/logout.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                CommonResponse commonResponse = CommonResponse.objectFromData(result);
                // true only when the body parses, has meta, and meta's code is 0. A code of 1, a
                // missing meta, a non-2xx status or an exception all give false, so the caller
                // cannot tell a refusal from a network error.
                if (commonResponse == null || commonResponse.getMeta() == null || commonResponse.getMeta().getCode() != 0) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "logout failed... " + e.getMessage());
        }
        return false;
    }

    /**
     * Polls msg_sync.json and returns the inner RobotBean. The reply is parsed with the same
     * RobotInfoResponse type as requestWeChatSettings. Null parse or missing response gives null.
     */
    public static RobotBean requestWeChatSync() {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/msg_sync.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                RobotInfoResponse robotInfoResponse = RobotInfoResponse.objectFromData(result);
                if (robotInfoResponse == null || robotInfoResponse.getResponse() == null) {

                } else {
                    return robotInfoResponse.getResponse();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "request wechat sync failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Gets one chatroom's info by qid from get_chatroom_info.json. The reply holds a list, and
     * only its first element is returned.
     */
    public static GroupInfoBean requestGroupInfo(String qId) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());
            linkedTreeMap.put("qid", qId);

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/get_chatroom_info.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                GroupInfoResponse groupInfoResponse = GroupInfoResponse.objectFromData(result);
                // A null parse, a null list or an empty list all give null. If the server returns
                // several entries, all but index 0 are dropped.
                if (groupInfoResponse == null || groupInfoResponse.getResponse() == null || groupInfoResponse.getResponse().size() <= 0) {

                } else {
                    return groupInfoResponse.getResponse().get(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "request group info failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns only the member list for qid. requestMemberList uses the same endpoint but returns
     * the whole response and also fills name and img_url on each member, so the two give
     * differently prepared beans.
     */
    public static List<GroupMemberBean> requestGroupMember(String qId) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());
            linkedTreeMap.put("qid", qId);

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/get_chatroom_member_detail.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                MemberListResponse groupMemberResponse = MemberListResponse.objectFromData(result);
                if (groupMemberResponse == null || groupMemberResponse.getResponse() == null) {

                } else {
                    return groupMemberResponse.getResponse().getMember_list();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "request group member failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the group list from get_official_group.json, or null when parsing fails or there is
     * no response object.
     */
    public static List<GroupInfoBean> requestOfficialGroupList() {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/get_official_group.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                OfficialGroupResponse officialGroupResponse = OfficialGroupResponse.objectFromData(result);
                if (officialGroupResponse == null || officialGroupResponse.getResponse() == null) {

                } else {
                    return officialGroupResponse.getResponse().getGroup();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "request official group list failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Saves the spread setting from one group to another as a form POST with the token header.
     * isSpread becomes is_effect "1" or "0", and frequency is sent in decimal, so 30 goes out as
     * "30".
     */
    public static CommonResponse requestCloudSpread(String fromGroup, String toGroup
            , boolean isSpread, int frequency) {
        try {
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("device_id", OsUtils.getDeviceID());
            paramsBuilder.add("official_group", fromGroup);
            paramsBuilder.add("to_group", toGroup);
            paramsBuilder.add("is_effect", isSpread ? "1" : "0");
            paramsBuilder.add("frequency", String.valueOf(frequency));
            FormBody formBody = paramsBuilder.build();


            String url = "https://api.dealhub.example/wx_robot/cloud_spread.json";
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .post(formBody)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);
                return CommonResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "request cloud spread failed... " + e.getMessage());
        }

        return null;
    }

    /**
     * Saves the take-away robot switch for one group as a form POST to takeaway_robot.json. The
     * result goes into a local variable and is returned at the end, so it stays null unless a 2xx
     * reply was parsed.
     */
    public static CommonResponse saveTakeAwaySetting(String group, boolean check) {
        CommonResponse response = null;
        try {
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("device_id", OsUtils.getDeviceID());
            paramsBuilder.add("to_group", group);
            paramsBuilder.add("is_effect", check ? "1" : "0");
            FormBody formBody = paramsBuilder.build();

            String url = "https://api.dealhub.example/wx_robot/takeaway_robot.json";
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .post(formBody)
                    .build();

            Response httpResponse = client.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                String result = httpResponse.body().string();
                Log.d(TAG, "url: " + "https://api.dealhub.example/wx_robot/cloud_spread.json");
                Log.d(TAG, "result::: " + result);
                response = CommonResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "request cloud spread failed... " + e.getMessage());
        }

        return response;
    }

    /**
     * Gets spread info for a task kind, sending type as task_type in decimal, for example 4 as
     * "4". The map is appended before the common parameters, and the parsed SpreadInfoResponse is
     * returned as a whole.
     */
    public static SpreadInfoResponse requestSpreadInfo(int type) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());
            linkedTreeMap.put("task_type", String.valueOf(type));

            String url = "https://api.dealhub.example/wx_robot/spread_info.json";
            url = RequestUtils.appendParams(url, linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                return SpreadInfoResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "request spread info failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the label list from get_label_list.json, or null. requestRefreshTag uses
     * refresh_label_list.json and returns the full RefreshTagResponse instead.
     */
    public static List<WeChatTagBean> requestFriendsTag() {
        try {
            String url = "https://api.dealhub.example/wx_robot/get_label_list.json";

            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());

            url = RequestUtils.appendParams(url, linkedTreeMap);

            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                FriendsTagResponse friendsTagResponse = FriendsTagResponse.objectFromData(result);
                if (friendsTagResponse == null || friendsTagResponse.getResponse() == null) {

                } else {

                    return friendsTagResponse.getResponse().getLabel();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "request friends tag list failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the author list from get_circle_author.json, or null when parsing fails or the list
     * is missing. Its failure log reuses the friends-tag message.
     */
    public static List<FriendCircleListAuthorResponse.ResponseBean> getCircleAuthor() {
        try {
            String url = "https://api.dealhub.example/wx_robot/get_circle_author.json";

            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());

            url = RequestUtils.appendParams(url, linkedTreeMap);

            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                FriendCircleListAuthorResponse authorResponse = FriendCircleListAuthorResponse.objectFromData(result);
                if (authorResponse == null || authorResponse.getResponse() == null) {

                } else {

                    return authorResponse.getResponse();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "request friends tag list failed... " + e.getMessage());
        }
        return null;
    }


    /**
     * Calls refresh_contract_list.json and returns the whole GroupListResponse, meta included.
     * requestGroupList reads the stored list through a different endpoint and returns only the
     * contract_list.
     */
    public static GroupListResponse refreshGroupList() {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/refresh_contract_list.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                return GroupListResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "refresh group list failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Asks re_login.json to log in again for this device. It returns true only for a parsed reply
     * whose meta code is 0; every failure, including a network error, gives false.
     */
    public static boolean requestReLogin() {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/re_login.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                CommonResponse commonResponse =  CommonResponse.objectFromData(result);
                if (commonResponse == null || commonResponse.getMeta() == null || commonResponse.getMeta().getCode() != 0) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "auto re-login failed... " + e.getMessage());
        }
        return false;
    }

    /**
     * Gets one named config block from activity/get_config.json and returns the list that matches
     * the name. It sends the cfg_version last stored for that name and saves whatever version the
     * reply carries.
     */
    public static List<ActivityBean> requestBanner(String name) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());
            linkedTreeMap.put("name", name);
            // The stored version is read under the same name key that the save below writes, so
            // each of the four names keeps its own version.
            String version = PrefUtils.getConfigVersion(BaseApplication.getContext(), name);
            linkedTreeMap.put("cfg_version", version);

            String url = RequestUtils.appendParams("https://api.dealhub.example/activity/get_config.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);
            // The token header is added only when the account reports itself valid, so banners can
            // also be loaded before sign-in.
            if (CRAccount.getInstance().isValid()) {
                requestBuilder.addHeader("access-token", CRAccount.getInstance().getToken());
            }

            Request request = requestBuilder.build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                BannerResponse bannerResponse = BannerResponse.objectFromData(result);

                // The new cfg_version is saved as soon as it is present, before content is
                // checked. A reply with a version but no content still replaces the stored version
                // and returns null.
                if (bannerResponse != null && bannerResponse.getResponse() != null && bannerResponse.getResponse().getCfg_version() != null) {
                    PrefUtils.saveConfigVersion(BaseApplication.getContext(), name, bannerResponse.getResponse().getCfg_version());
                }

                if (bannerResponse == null || bannerResponse.getResponse() == null || bannerResponse.getResponse().getContent() == null) {
                } else {
                    // name selects which content field is returned. The four supported names are
                    // robot_home_banner, home_activity, home_hot_category and home_banner, so
                    // asking for "home_activity" gives getHome_activity(). Any other name,
                    // although still sent and versioned, returns null.
                    if ("robot_home_banner".equals(name)) {
                        return bannerResponse.getResponse().getContent().getRobot_home_banner();
                    } else if ("home_activity".equals(name)) {
                        return bannerResponse.getResponse().getContent().getHome_activity();
                    } else if ("home_hot_category".equals(name)) {
                        return bannerResponse.getResponse().getContent().getHome_hot_category();
                    }else if("home_banner".equals(name)){
                        return bannerResponse.getResponse().getContent().getHome_banner();
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "request banner failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Gets a chatroom's members and returns the whole MemberListResponse. A null qid is sent as an
     * empty string rather than being left out.
     */
    public static MemberListResponse requestMemberList(String qid) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());
            linkedTreeMap.put("qid", qid == null ? "" : qid);

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/get_chatroom_member_detail.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                MemberListResponse memberListResponse = MemberListResponse.objectFromData(result);
                if (memberListResponse != null && memberListResponse.getResponse() != null
                        && memberListResponse.getResponse().getMember_list() != null) {
                    List<GroupMemberBean> memberBeans = memberListResponse.getResponse().getMember_list();
                    // Copies nickname into name and head_img_url into img_url on every member, so
                    // code that reads name and img_url (for example, code shared with group beans)
                    // finds them filled. The beans are changed in place inside the returned
                    // response.
                    for (GroupMemberBean bean : memberBeans) {
                        bean.setName(bean.getNickname());
                        bean.setImg_url(bean.getHead_img_url());
                    }
                }

                return memberListResponse;
            }
        } catch (Exception e) {
            Log.e(TAG, "refresh group list failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Saves a follow-spread rule as a form POST with the token header: one member of fromGroup is
     * followed into toGroup. isFollow becomes is_effect "1" or "0".
     */
    public static CommonResponse requestFollowGroup(String fromGroup, String fromMember, String toGroup, boolean isFollow){
        try {
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("device_id", OsUtils.getDeviceID());
            paramsBuilder.add("is_effect", isFollow ? "1" : "0");
            paramsBuilder.add("follow_group", fromGroup);
            paramsBuilder.add("to_group", toGroup);
            paramsBuilder.add("follow_user", fromMember);
            FormBody formBody = paramsBuilder.build();


            String url = "https://api.dealhub.example/wx_robot/follow_spread.json";

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .post(formBody)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);
                return CommonResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "request save auto follow circle failed... " + e.getMessage());
        }

        return null;
    }
    /**
     * Saves the auto-follow setting for friend-circle posts. follow_wxid is sent only when
     * fromUser is non-empty, so turning the rule on or off without a user sends just device_id and
     * is_effect.
     */
    public static CommonResponse saveAutoShareInfo(boolean isFollow, String fromUser){
        try {
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("device_id", OsUtils.getDeviceID());
            paramsBuilder.add("is_effect", isFollow ? "1" : "0");
            if(StringUtils.isNotEmpty(fromUser)){
                paramsBuilder.add("follow_wxid", fromUser);
            }
            FormBody formBody = paramsBuilder.build();


            String url = "https://api.dealhub.example/wx_robot/save_follow_circle.json";

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .post(formBody)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);
                return CommonResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "request save auto follow circle failed... " + e.getMessage());
        }

        return null;
    }

    /**
     * Asks refresh_label_list.json to rebuild the label list and returns the full
     * RefreshTagResponse, or null on failure.
     */
    public static RefreshTagResponse requestRefreshTag() {
        try {
            String url = "https://api.dealhub.example/wx_robot/refresh_label_list.json";

            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());

            url = RequestUtils.appendParams(url, linkedTreeMap);

            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);
                return RefreshTagResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "request refresh friends tag list failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Saves share label settings as a form POST. with_label and black_label are each left out when
     * empty, so two empty lists send only device_id.
     */
    public static CommonResponse saveShareSetting(String whiteList, String blackList) {
        try {
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("device_id", OsUtils.getDeviceID());
            if(!TextUtils.isEmpty(whiteList)){
                paramsBuilder.add("with_label", whiteList);
            }
            if (!TextUtils.isEmpty(blackList)){
                paramsBuilder.add("black_label", blackList);
            }

            FormBody formBody = paramsBuilder.build();


            String url = "https://api.dealhub.example/wx_robot/friend_circle_setting.json";

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .post(formBody)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);
                return CommonResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "save share setting failed... " + e.getMessage());
        }

        return null;
    }

    /**
     * Reads the share settings but returns only the black_label list. The white list that
     * saveShareSetting can send is not returned here.
     */
    public static List<String> loadShareSettings() {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());

            String url = RequestUtils.appendParams("https://api.dealhub.example/wx_robot/get_friend_circle_setting.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                ShareSettingResponse shareSettingResponse = ShareSettingResponse.objectFromData(result);

                if (shareSettingResponse == null || shareSettingResponse.getResponse() == null || shareSettingResponse.getResponse().getInfo() == null) {

                } else {
                    return shareSettingResponse.getResponse().getInfo().getBlack_label();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "load share setting failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Gets details for one or more items by ids. ids is put into the map unencoded, whereas
     * requestKaolaItemDetail encodes its ids first, so the two expect differently prepared input.
     */
    public static List<VipShopItemBean> requestVipShopItemDetail(String ids) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("ids", ids);
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());


            String url = RequestUtils.appendParams("https://api.dealhub.example/goods/vip_shop/list_item_detail.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                VipShopItemDetailResponse vipShopItemDetailResponse = VipShopItemDetailResponse.objectFromData(result);
                return vipShopItemDetailResponse == null ? null : vipShopItemDetailResponse.getResponse();
            }
        } catch (Exception e) {
            Log.e(TAG, "load vip shop item detail failed... " + e.getMessage());
        }

        return null;
    }

    /**
     * Gets details for the given ids and returns the item list, or null.
     */
    public static List<KaolaItemBean> requestKaolaItemDetail(String ids) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            // ids is URL-encoded as UTF-8, so separators such as "," become %2C. A null ids
            // throws, and the catch turns that into null.
            linkedTreeMap.put("ids", URLEncoder.encode(ids, "UTF-8"));
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());


            String url = RequestUtils.appendParams("https://api.dealhub.example/goods/kaola/list_item_detail.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                KaolaItemDetailResponse detailResponse = KaolaItemDetailResponse.objectFromData(result);
                return detailResponse == null ? null : detailResponse.getResponse();
            }
        } catch (Exception e) {
            Log.e(TAG, "load kaola item detail failed... " + e.getMessage());
        }

        return null;
    }

    /**
     * 更新个人信息
     *
     * @return UserInfoBean
     */
    public static UserInfoBean requestUpdateProfile() {
        // Reloads the signed-in user's profile from get_user_info.json and returns the inner
        // UserInfoBean, or null.
        try {
            OkHttpClient client = new OkHttpClient();
            String url = RequestUtils.appendCommonParams("https://api.dealhub.example/user/get_user_info.json");

            Request.Builder requestBuilder = new Request.Builder()
                    .url(url);
            // The token header is sent only when the token is non-empty. Without one, the request
            // still goes out, and the server decides what to return.
            if (!TextUtils.isEmpty(CRAccount.getInstance().getToken())) {
                requestBuilder.addHeader("access-token", CRAccount.getInstance().getToken());
            }
            Request request = requestBuilder.build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);
                // A null parse makes getResponse() throw, and the Exception handler turns that
                // into null. The info log below runs only on a non-2xx status.
                return UserInfoResponse.objectFromData(result).getResponse();
            }
            Log.i(TAG, "update user profile success...");
        } catch (Exception e) {
            Log.e(TAG, "update user profile failed..." + e.getMessage());
        }
        return null;
    }

    /**
     * Gets share info with a required from value and optional link and ids, each left out when
     * empty. It returns the parsed list, or null when parsing fails.
     */
    public static List<VipShopShareInfo> requestVipShopShareInfo(String from, String link, String ids) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("from", from);
            if (!TextUtils.isEmpty(link)) {
                linkedTreeMap.put("link", link);
            }

            if(!TextUtils.isEmpty(ids)){
                linkedTreeMap.put("ids", ids);
            }
            linkedTreeMap.put("device_id", OsUtils.getDeviceID());


            String url = RequestUtils.appendParams("https://api.dealhub.example/goods/vip_shop/get_link.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                VipShopShareResponse vipShopShareResponse = VipShopShareResponse.objectFromData(result);
                return vipShopShareResponse == null ? null : vipShopShareResponse.getResponse();
            }
        } catch (Exception e) {
            Log.e(TAG, "load vip share info failed... " + e.getMessage());
        }

        return null;
    }

    /**
     * Searches items by keyword, one page at a time. page and pageSize are sent in decimal as page
     * and count, so page 2 of 20 sends page=2 and count=20. The order argument is sent as
     * fieldName, while the order parameter is fixed at "0".
     */
    public static VipShopSearchResponse requestSearchVipShop(String keyword, int page, int pageSize, String order){
        try{
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("keyword", keyword);
            linkedTreeMap.put("page", String.valueOf(page));
            linkedTreeMap.put("count", String.valueOf(pageSize));
            linkedTreeMap.put("fieldName", order);
            linkedTreeMap.put("order", "0");


            String url = RequestUtils.appendParams("https://api.dealhub.example/goods/vip_shop/search.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);
                return VipShopSearchResponse.objectFromData(result);
            }
        }catch(Exception e){
            Log.e(TAG, "request vip shop search failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Turns an item link into a short link. It sends from=link_entry and the UTF-8 encoded link,
     * and returns shortLink, or null when parsing fails, the response is missing, the status is
     * not 2xx, or an exception occurs.
     */
    public static String requestSuningLink(String originLink) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("from", "link_entry");
            linkedTreeMap.put("link", URLEncoder.encode(originLink, "UTF-8"));


            String url = RequestUtils.appendParams("https://api.dealhub.example/goods/suning/get_link.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                SuningLinkResponse suningLinkResponse = SuningLinkResponse.objectFromData(result);

                return suningLinkResponse == null || suningLinkResponse.getResponse() == null ? null : suningLinkResponse.getResponse().getShortLink();
            }
        } catch (Exception e) {
            Log.e(TAG, "request vip shop search failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Same steps as requestSuningLink but against the kaola get_link endpoint, returning its
     * shortLink or null. Its failure log reuses the search message.
     */
    public static String requestKaolaLink(String originLink) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("from", "link_entry");
            linkedTreeMap.put("link", URLEncoder.encode(originLink, "UTF-8"));


            String url = RequestUtils.appendParams("https://api.dealhub.example/goods/kaola/get_link.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                KaolaLinkResponse kaolaLinkResponse = KaolaLinkResponse.objectFromData(result);

                return kaolaLinkResponse == null || kaolaLinkResponse.getResponse() == null ? null : kaolaLinkResponse.getResponse().getShortLink();
            }
        } catch (Exception e) {
            Log.e(TAG, "request vip shop search failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Hands itemId and sceneId to requestItemDetailFromTdm, so every source value leads to the
     * same request and result.
     */
    public static HdkItemBean requestTaobaoItemDetail(int source, String itemId, String sceneId){
        return requestItemDetailFromTdm(itemId, sceneId);
    }

    /**
     * Gets item detail from item_detail.json with version 3.2, itemid and an optional scene_id,
     * and returns the inner HdkItemBean.
     */
    public static HdkItemBean requestItemDetailFromTdm(String itemId, String sceneId){
        try{
            OkHttpClient client = new OkHttpClient();
            TreeMap<String, String> linkedTreeMap = new TreeMap<>();

            linkedTreeMap.put("version", "3.2");
            linkedTreeMap.put("itemid", itemId);
            if(StringUtils.isNotEmpty(sceneId)){
                linkedTreeMap.put("scene_id", sceneId);
            }


            String url = RequestUtils.appendParams("https://api.dealhub.example/hdk/item_detail.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if(response.isSuccessful()){
                String result = response.body().string();

                Log.d(TAG, "url: " + url);
                Log.d(TAG, "detail result::: " + result);

                // If objectFromData yields null, getData() throws NullPointerException. Only
                // IOException is caught in this method, so that exception reaches the caller.
                return HdkDetailResponse.objectFromData(result).getData();
            }
        }catch(IOException e){
            Log.e(TAG, "request item detail from tdm failed. " + e.getMessage());
        }

        return null;
    }

    /**
     * Gets a goods list from douyin_goods_list.json using the filter's query parameters, with no
     * token header and no common parameters. The full parsed response is returned.
     */
    public static DouyinItemListResponse requestDouyinItemList(CommonRequestFilter filter){
        try{
            OkHttpClient client = new OkHttpClient();
            String url = RequestUtils.appendParams("https://api.dealhub.example/hdk/douyin_goods_list.json", filter.getQueryParams());
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            if(response.isSuccessful()){
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);
                return DouyinItemListResponse.objectFromData(result);
            }
        }catch(IOException e){
            Log.e(TAG, "request item detail from tdm failed. " + e.getMessage());
        }
        return null;
    }

    /**
     * Gets one item's detail with version 3.2 and itemid and returns the inner DouyinItemBean. It
     * logs the parsed object and its response before the null checks to help trace empty replies.
     */
    public static DouyinItemBean requestDouyinItemDetail(String itemId){
        try{
            OkHttpClient client = new OkHttpClient();
            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("version", "3.2");
            linkedTreeMap.put("itemid", itemId);
            String url = RequestUtils.appendParams("https://api.dealhub.example/hdk/douyin_goods_detail.json", linkedTreeMap);

            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if(response.isSuccessful()){
                String result = response.body().string();

                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);
                DouyinItemDetailResponse detailResponse = DouyinItemDetailResponse.objectFromData(result);
                Log.d(TAG, "obj=" + detailResponse);
                if (detailResponse != null) {
                    Log.d(TAG, "getResponse=" + detailResponse.getResponse());
                }
                if(detailResponse != null && detailResponse.getResponse() != null){
                    return detailResponse.getResponse();
                }

            }
        }catch(IOException e){
            Log.e(TAG, "request item detail from tdm failed. " + e.getMessage());
        }

        return null;
    }

    /**
     * Gets privilege-link share info for an item with version 3.2, itemid and the token header,
     * and returns the parsed DouyinShareInfo. Only IOException is caught here.
     */
    public static DouyinShareInfo requestShareInfoDouyin(String itemId){
        try{
            OkHttpClient client = new OkHttpClient();
            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("version", "3.2");
            linkedTreeMap.put("itemid", itemId);
            String url = RequestUtils.appendParams("https://api.dealhub.example/hdk/get_douyin_privilege_link.json", linkedTreeMap);

            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if(response.isSuccessful()){
                String result = response.body().string();

                Log.d(TAG, "url: " + url);
                Log.d(TAG, "detail result::: " + result);

                return DouyinShareInfo.objectFromData(result);
            }
        }catch(IOException e){
            Log.e(TAG, "request item detail from tdm failed. " + e.getMessage());
        }

        return null;
    }

    /**
     * Submits a cash withdrawal as a form POST: apply_cash, alipay_account and alipay_name, plus
     * the shared device fields. It returns the parsed WithdrawResponse, or null.
     */
    public static WithdrawResponse requestWithdraw(String cash, String account, String name) {
        try {
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("apply_cash", cash);
            paramsBuilder.add("alipay_account", account);
            paramsBuilder.add("alipay_name", name);
            paramsBuilder.add("version", "3.2");
            paramsBuilder.add("imei", OsUtils.getDeviceID());
            paramsBuilder.add("os_version", OsUtils.getOsVersion());
            paramsBuilder.add("android_id", OsUtils.getAndroidId());
            paramsBuilder.add("lang", OsUtils.getLanguage());
            paramsBuilder.add("model", Build.MODEL);
            paramsBuilder.add("device", Build.DEVICE);
            paramsBuilder.add("network", OsUtils.getNetwork());
            paramsBuilder.add("carrier", OsUtils.getCarrier());
            FormBody formBody = paramsBuilder.build();


            String url = "https://api.dealhub.example/user/apply_cash.json";

            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .post(formBody);
            // The token header depends on getUserInfo() being non-null, not on the token itself.
            // With no user info loaded, the withdrawal is sent without a token.
            if (CRAccount.getInstance().getUserInfo() != null) {
                requestBuilder.addHeader("access-token", CRAccount.getInstance().getToken());
            }

            Request request = requestBuilder.build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.i(TAG, "url: " + url);
                Log.i(TAG, "json::: " + result);
                return WithdrawResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "request withdraw failed. " + e.getMessage());
        }

        return null;
    }

    /**
     * Asks for the result of the withdrawal with this id, sent in decimal, and parses the reply
     * into the same WithdrawResponse type that requestWithdraw returns.
     */
    public static WithdrawResponse checkWithdrawStatus(int withdrawId){
        try {
            OkHttpClient client = new OkHttpClient();
            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("id", String.valueOf(withdrawId));
            String url = RequestUtils.appendParams("https://api.dealhub.example/user/get_apply_cash_result.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                return WithdrawResponse.objectFromData(result);

            }
        }catch(Exception e){
            Log.e(TAG, "check withdraw status failed. " + e.getMessage());
        }

        return null;
    }

    /**
     * Binds an account by sending from=app and the given code as weixin_code with the token
     * header. It returns the parsed CommonResponse, or null.
     */
    public static CommonResponse requestBindWeChat(String access_code) {
        try {
            OkHttpClient client = new OkHttpClient();
            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("from", "app");
            linkedTreeMap.put("weixin_code", access_code);


            String url = RequestUtils.appendParams("https://api.dealhub.example/user_bind/bind_wechat.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();

                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                return CommonResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "bind wx failed. " + e.getMessage());
        }
        return null;
    }

    /**
     * Gets a pdd privilege link. type is required, and goods_id, goods_sign, zs_duo_id, link and
     * the authority flag are optional. position_id is the account uid. No token header is sent,
     * and the common parameters are added to the base URL before the map.
     */
    public static PddPrivilegeInfo requestPddShareInfo(String type, String link, String id, String sign, String zsDuoId, boolean needCheckAuthority) {
        try {
            OkHttpClient client = new OkHttpClient();

            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("type", type);
            if (StringUtils.isNotEmpty(id)) {
                linkedTreeMap.put("goods_id", id);
            }
            if (StringUtils.isNotEmpty(sign)) {
                linkedTreeMap.put("goods_sign", sign);
            }
            // zs_duo_id is sent only when it is non-empty and not "0". A value of "0" is treated
            // like an absent id, while "123" is sent as given.
            if (StringUtils.isNotEmpty(zsDuoId) && !StringUtils.equals(zsDuoId, "0")) {
                linkedTreeMap.put("zs_duo_id", zsDuoId);
            }
            // The link is URL-encoded before it goes in, so its own ?, & and = characters cannot
            // break the outer query.
            if (StringUtils.isNotEmpty(link)) {
                linkedTreeMap.put("link", URLEncoder.encode(link, "UTF-8"));
            }
            if (needCheckAuthority) {
                linkedTreeMap.put("is_need_check_authority", "1");
            }

            linkedTreeMap.put("position_id", CRAccount.getInstance().getUid());

            String url = RequestUtils.appendCommonParams("https://api.dealhub.example/hdk/get_pdd_privilege_link.json");
            url = RequestUtils.appendParams(url, linkedTreeMap);

            Request request = new Request.Builder().url(url).build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result :: " + result);
                return PddPrivilegeInfo.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "request pdd share info failed. " + e.getMessage());
        }

        return null;
    }

    /**
     * Sends the one-tap login token to login_token_validate.json with common parameters and no
     * access-token header, and returns the parsed QuickLoginResponse.
     */
    public static QuickLoginResponse quickLogin(String accessToken) {
        try {
            OkHttpClient client = new OkHttpClient();
            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("token", accessToken);
            String url = RequestUtils.appendParams("https://api.dealhub.example/phone_validate/login_token_validate.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url).build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "result :: " + result);
                return QuickLoginResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "login failed..." + e.getMessage());
        }
        return null;
    }

    /**
     * Logs in through oauth_password.json with a form POST of the shared device fields and
     * type-specific fields. codeOrPwd carries a password, a phone token or an SMS code, depending
     * on type.
     */
    public static UserInfoResponse requestLogin(LoginType type, String phoneNumber, String codeOrPwd){
        try{
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("version", "3.2");
            paramsBuilder.add("imei", OsUtils.getDeviceID());
            paramsBuilder.add("os_version", OsUtils.getOsVersion());
            paramsBuilder.add("android_id", OsUtils.getAndroidId());
            paramsBuilder.add("lang", OsUtils.getLanguage());
            paramsBuilder.add("model", Build.MODEL);
            paramsBuilder.add("device", Build.DEVICE);
            paramsBuilder.add("network", OsUtils.getNetwork());
            paramsBuilder.add("carrier", OsUtils.getCarrier());

            // PASSWORD sends phone and password; PHONE_TOKEN sends only phone_token, with no phone
            // number; SMS_TOKEN sends phone and phone_code. Any other type, including
            // RESET_PASSWORD or null, adds no phone_type field.
            if(type == LoginType.PASSWORD){
                paramsBuilder.add("phone_type", "password"); //phone_type 类型： 手机号码登录， sms_token 手机验证码, password 手机号+密码
                paramsBuilder.add("phone", phoneNumber);  //手机号
                paramsBuilder.add("password", codeOrPwd); //密码
            }else if(type == LoginType.PHONE_TOKEN){
                paramsBuilder.add("phone_type", "phone_token");
                paramsBuilder.add("phone_token", codeOrPwd);
            }else if (type == LoginType.SMS_TOKEN) {
                //短信验证码登录
                paramsBuilder.add("phone_type", "sms_token"); //验证码登录
                paramsBuilder.add("phone", phoneNumber);
                paramsBuilder.add("phone_code", codeOrPwd);
            }

            FormBody formBody = paramsBuilder.build();

            String url = "https://api.dealhub.example/oauth/oauth_password.json";
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();

            Response response = client.newCall(request).execute();
            if(response.isSuccessful()){
                String result = response.body().string();
                Log.d(TAG, "result :: " + result);
                return UserInfoResponse.objectFromData(result);
            }
        }catch(Exception e){
            Log.e(TAG, "login failed..." + e.getMessage());
        }
        return null;
    }

    /**
     * Registers or resets a password through oauth_phone.json as a form POST. codeOrToken is the
     * SMS code or the one-tap token, and password is used only by the PASSWORD and RESET_PASSWORD
     * branches.
     */
    public static UserInfoResponse requestRegister(LoginType type, String phoneNumber, String password
            , String codeOrToken, String inviteCode){
        try{
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("version", "3.2");
            paramsBuilder.add("imei", OsUtils.getDeviceID());
            paramsBuilder.add("os_version", OsUtils.getOsVersion());
            paramsBuilder.add("android_id", OsUtils.getAndroidId());
            paramsBuilder.add("lang", OsUtils.getLanguage());
            paramsBuilder.add("model", Build.MODEL);
            paramsBuilder.add("device", Build.DEVICE);
            paramsBuilder.add("network", OsUtils.getNetwork());
            paramsBuilder.add("carrier", OsUtils.getCarrier());

            // invite_code is sent only when non-empty, and applies to every type including
            // RESET_PASSWORD.
            if (!TextUtils.isEmpty(inviteCode)) {
                paramsBuilder.add("invite_code", inviteCode);
            }
            if(type == LoginType.PASSWORD){
                paramsBuilder.add("phone_type", "password"); //phone_type 类型： 手机号码登录， sms_token 手机验证码, password 手机号+密码
                paramsBuilder.add("phone", phoneNumber);  //手机号
                paramsBuilder.add("phone_code", codeOrToken); //短信验证码
                paramsBuilder.add("password", password); //密码

            }else if(type == LoginType.RESET_PASSWORD){
                // RESET_PASSWORD puts its purpose under the key "type", while the other branches
                // use "phone_type", so it is the only case that sends no phone_type.
                paramsBuilder.add("type", "reset_password"); //type 类型： 手机号码登录， sms_token 手机验证码, password 手机号+密码
                paramsBuilder.add("phone", phoneNumber);  //手机号
                paramsBuilder.add("phone_code", codeOrToken); //短信验证码
                paramsBuilder.add("password", password); //密码
            }else if(type == LoginType.PHONE_TOKEN){
                //一键登录
                paramsBuilder.add("phone_type", "phone_token");
                paramsBuilder.add("phone_token", codeOrToken);
            }else if(type == LoginType.SMS_TOKEN){
                //短信验证码登录
                paramsBuilder.add("phone_type", "sms_token"); //验证码登录
                paramsBuilder.add("phone", phoneNumber);
                paramsBuilder.add("phone_code", codeOrToken);
            }
            FormBody formBody = paramsBuilder.build();

            String url = "https://api.dealhub.example/oauth/oauth_phone.json";

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();

            Response response = client.newCall(request).execute();
            if(response.isSuccessful()){
                Log.d(TAG, "url=" + url + ",builder=" + paramsBuilder.toString() );
                String result = response.body().string();
                Log.d(TAG, "result:: " + result);
                return UserInfoResponse.objectFromData(result);
            }
        }catch(Exception e){
            Log.e(TAG, "register failed..." + e.getMessage());
        }
        return null;
    }

    /**
     * Posts a friend-circle share: the item id, the content, the images as one JSON-array string,
     * and the comment, plus the device fields. Null id, content or desc are sent as empty strings.
     */
    public static CommonResponse requestQuickShare(String id, String content, List<String> imgList, String desc){
        try{
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("itemid", id == null ? "" : id);
            paramsBuilder.add("content", content == null ? "" : content);
            // Builds the img_list text by hand. An empty or null list gives "[]", and each URL is
            // wrapped in double quotes with commas between them, so two images give ["u1","u2"].
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            if(imgList != null && imgList.size() > 0){
                String first = imgList.get(0);
                // URLs that contain either of the two host substrings get "_310x310.jpg" appended.
                // For ["a-with-host", "b"] the array becomes ["a-with-host_310x310.jpg","b"],
                // while other URLs pass unchanged.
                if (StringUtils.contains(first, "img.alicdn.com") || StringUtils.contains(first, "img-haodanku-com.cdn.fudaiapp.com")) {
                    first = first + "_310x310.jpg";
                }
                builder.append("\"" + first + "\"");
                // The loop starts at index 1 because the first element was written before it
                // without a leading comma, so commas go only between items.
                for(int i = 1; i < imgList.size(); i++) {
                    builder.append(",");
                    first = imgList.get(i);
                    if (StringUtils.contains(first, "img.alicdn.com") || StringUtils.contains(first, "img-haodanku-com.cdn.fudaiapp.com")) {
                        first = first + "_310x310.jpg";
                    }
                    builder.append( "\"" + first + "\"");
                }
            }
            builder.append("]");
            paramsBuilder.add("img_list", builder.toString());
            paramsBuilder.add("comment", desc == null ? "" : desc);
            paramsBuilder.add("version", "3.2");
            paramsBuilder.add("imei", OsUtils.getDeviceID());
            paramsBuilder.add("os_version", OsUtils.getOsVersion());
            paramsBuilder.add("android_id", OsUtils.getAndroidId());
            paramsBuilder.add("lang", OsUtils.getLanguage());
            paramsBuilder.add("model", Build.MODEL);
            paramsBuilder.add("device", Build.DEVICE);
            paramsBuilder.add("network", OsUtils.getNetwork());
            paramsBuilder.add("carrier", OsUtils.getCarrier());

            FormBody formBody = paramsBuilder.build();

            String url = "https://api.dealhub.example/wx_robot/send_friend_circle.json";

            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .post(formBody);
            // As in requestWithdraw, the token is attached only when user info is loaded. Without
            // it, the post goes out without an access-token header.
            if (CRAccount.getInstance().getUserInfo() != null) {
                requestBuilder.addHeader("access-token", CRAccount.getInstance().getToken());
            }

            Request request = requestBuilder.build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();

                Log.i(TAG, "url: " + url);
                Log.i(TAG, "img_list: " + builder.toString());
                Log.i(TAG, "content: " + content);
                Log.i(TAG, "comment: " + desc);
                Log.i(TAG, "json::: " + result);

                return CommonResponse.objectFromData(result);
            }
        }catch (Exception e){
            Log.e(TAG, "request quick share failed. " + e.getMessage());
        }

        return null;
    }

    /**
     * Gets a privilege link for an item by goods id, with an optional couponurl (not encoded here)
     * and the account uid as position_id. It returns the parsed JdLinkCovertlResponse, or null.
     */
    public static JdLinkCovertlResponse requestJdLink(String itemId, String couponUrl) {
        try {
            OkHttpClient client = new OkHttpClient();
            TreeMap<String, String> linkedTreeMap = new TreeMap<>();
            linkedTreeMap.put("type", "goods_id");
            linkedTreeMap.put("goods_id", itemId);
            if (StringUtils.isNotEmpty(couponUrl)) {
                linkedTreeMap.put("couponurl", couponUrl);
            }
            linkedTreeMap.put("position_id", CRAccount.getInstance().getUid());

            String url = RequestUtils.appendParams("https://api.dealhub.example/hdk/get_jd_privilege_link.json", linkedTreeMap);
            url = RequestUtils.appendCommonParams(url);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access-token", CRAccount.getInstance().getToken())
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "url: " + url);
                Log.d(TAG, "result::: " + result);

                return JdLinkCovertlResponse.objectFromData(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "request jd link failed... " + e.getMessage());
        }
        return null;
    }

    /**
     * Credential kinds read by requestLogin and requestRegister. RESET_PASSWORD has a branch only
     * in requestRegister; in requestLogin it matches no branch.
     */
    public enum LoginType {
        PASSWORD,
        PHONE_TOKEN,
        SMS_TOKEN,
        RESET_PASSWORD,
    }

}
