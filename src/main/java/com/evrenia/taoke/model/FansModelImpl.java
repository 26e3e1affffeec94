/*
 * Fetches fan-related data from the shop API and wraps each call in an RxJava Observable that
 * makes one blocking OkHttp request when it is subscribed. Every method takes the same path: build
 * the URL with RequestUtils.appendCommonParams plus its own query parameters, add the access-token
 * header from the CRAccount singleton, execute the request, and on a successful status parse the
 * body with JSONUtils into a wrapper bean. The wrapper's inner response goes to onNext, or the
 * wrapper itself for fan detail and remark, and then onComplete is called. Calls share no state,
 * because each subscription builds its own client and request.
 */
package com.evrenia.taoke.model;

import android.text.TextUtils;
import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.FansDetailCommonResponse;
import com.evrenia.taoke.model.bean.FansInviterInfoCommonResponse;
import com.evrenia.taoke.model.bean.FansInviterInfoResponse;
import com.evrenia.taoke.model.bean.FansListCommonResponse;
import com.evrenia.taoke.model.bean.FansListResponse;
import com.evrenia.taoke.model.bean.FansStatCommonResponse;
import com.evrenia.taoke.model.bean.FansStatResponse;
import com.evrenia.taoke.model.bean.WxGuestListCommonResponse;
import com.evrenia.taoke.model.bean.WxGuestListResponse;
import com.evrenia.taoke.store.utils.JSONUtils;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The only field is the log tag, so an instance carries no per-request state.
 */
public class FansModelImpl implements FansModel {
    private static final String TAG = "FansModelImpl";

    /**
     * Requests one page of the fan list. switchType picks a type and level filter, keyword is a
     * search term, and orderType and orderRule set the sort. Example: switchType 2, page 3,
     * keyword "a b" and no ordering append "&page=3&type=1&level=3&search=a+b" to the common URL.
     */
    @Override
    public Observable<FansListResponse> getFansList(int switchType, int page, String keyword, String orderType, String orderRule) {
        return Observable.create(new ObservableOnSubscribe<FansListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<FansListResponse> e) throws Exception {
                // A new client is built for each subscription, so no connection pool or settings
                // are shared with other requests from this class.
                OkHttpClient mClient = new OkHttpClient();
                String url = RequestUtils.appendCommonParams("https://api.shop.example/fans/all_fans.json");
                // Each parameter is added with a leading '&', which forms a valid query only when
                // the URL from appendCommonParams already contains a '?'.
                url += "&page=" + page;
                // Maps the five switch positions to server filters: 0 and 1 select type 1 or 2, 2
                // and 3 add level 3 to those types, and 4 filters by level 4 alone. Any other
                // value adds no type or level, so only the page, search and order parameters are
                // sent.
                switch (switchType) {
                    case 0:
                        url += "&type=1";
                        break;
                    case 1:
                        url += "&type=2";
                        break;
                    case 2:
                        url += "&type=1&level=3";
                        break;
                    case 3:
                        url += "&type=2&level=3";
                        break;
                    case 4:
                        url += "&level=4";
                        break;
                }
                // TextUtils.isEmpty treats null and "" the same, so both skip the parameter. The
                // keyword is URL-encoded as UTF-8, which turns spaces into '+' and non-ASCII text
                // into percent escapes.
                if (!TextUtils.isEmpty(keyword)) {
                    url += "&search=" + URLEncoder.encode(keyword, "UTF-8");
                }
                // orderType and orderRule are appended as given, without the encoding applied to
                // keyword.
                if (!TextUtils.isEmpty(orderType)) {
                    url += "&order=" + orderType;
                }

                if(!TextUtils.isEmpty(orderRule)){
                    url += "&order_by=" + orderRule;
                }
                // The token is read when the Observable is subscribed, not when it is created, so
                // a resubscription uses whatever token the account holds at that moment. execute()
                // blocks the subscribing thread, and Observable.create passes any IOException it
                // throws to onError.
                Response response = mClient.newCall(new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken()).build()).execute();
                // A non-2xx status emits nothing and falls through to onComplete, so the
                // subscriber sees an empty completion rather than an error.
                if (response.isSuccessful()) {
                    String dataJson = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + dataJson);
                    // If parsing yields null, nothing is emitted either; only the wrapper's inner
                    // response field reaches the subscriber.
                    FansListCommonResponse commonResponse = JSONUtils.jsonToBean(dataJson, FansListCommonResponse.class);
                    if (commonResponse != null) {
                        e.onNext(commonResponse.response);
                    }
                }
                e.onComplete();
            }
        });
    }

    /**
     * Requests one page of the guest list. It follows the same flow as getFansList but sends only
     * the page parameter.
     */
    @Override
    public Observable<WxGuestListResponse> getWxGuestList(int page) {
        return Observable.create(new ObservableOnSubscribe<WxGuestListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<WxGuestListResponse> e) throws Exception {
                OkHttpClient mClient = new OkHttpClient();
                String url = RequestUtils.appendCommonParams("https://api.shop.example/user/list_unbind_wechat.json");
                url += "&page=" + page;
                Response response = mClient.newCall(new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken()).build()).execute();
                if (response.isSuccessful()) {
                    String dataJson = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + dataJson);
                    WxGuestListCommonResponse commonResponse = JSONUtils.jsonToBean(dataJson, WxGuestListCommonResponse.class);
                    if (commonResponse != null) {
                        e.onNext(commonResponse.response);
                    }
                }
                e.onComplete();
            }
        });
    }

    /**
     * Fetches one fan by uid, appended without URL encoding. It emits the whole
     * FansDetailCommonResponse wrapper rather than an inner field, so callers unwrap it
     * themselves.
     */
    @Override
    public Observable<FansDetailCommonResponse> getFansDetail(String fansUid) {
        return Observable.create(new ObservableOnSubscribe<FansDetailCommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<FansDetailCommonResponse> e) throws Exception {
                OkHttpClient mClient = new OkHttpClient();
                String url = RequestUtils.appendCommonParams("https://api.shop.example/user/get_fan_info.json");
                url += "&uid=" + fansUid;
                Response response = mClient.newCall(new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken()).build()).execute();
                if (response.isSuccessful()) {
                    String dataJson = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + dataJson);
                    FansDetailCommonResponse commonResponse = JSONUtils.jsonToBean(dataJson, FansDetailCommonResponse.class);
                    if (commonResponse != null) {
                        e.onNext(commonResponse);
                    }
                }
                e.onComplete();
            }
        });
    }

    /**
     * Fetches fan statistics and sends no parameters beyond the common ones.
     */
    @Override
    public Observable<FansStatResponse> getFansStat() {
        return Observable.create(new ObservableOnSubscribe<FansStatResponse>() {
            @Override
            public void subscribe(ObservableEmitter<FansStatResponse> e) throws Exception {
                OkHttpClient mClient = new OkHttpClient();
                String url = RequestUtils.appendCommonParams("https://api.shop.example/user/get_fan_stat.json");
                Response response = mClient.newCall(new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken()).build()).execute();
                if (response.isSuccessful()) {
                    String dataJson = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + dataJson);
                    FansStatCommonResponse commonResponse = JSONUtils.jsonToBean(dataJson, FansStatCommonResponse.class);
                    if (commonResponse != null) {
                        e.onNext(commonResponse.response);
                    }
                }
                e.onComplete();
            }
        });
    }

    /**
     * Fetches the inviter's information with no extra query parameters and emits the inner
     * FansInviterInfoResponse.
     */
    @Override
    public Observable<FansInviterInfoResponse> getInviterInfo() {
        return Observable.create(new ObservableOnSubscribe<FansInviterInfoResponse>() {
            @Override
            public void subscribe(ObservableEmitter<FansInviterInfoResponse> e) throws Exception {
                OkHttpClient mClient = new OkHttpClient();
                String url = RequestUtils.appendCommonParams("https://api.shop.example/user/get_inviter_info.json");
                Response response = mClient.newCall(new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken()).build()).execute();
                if (response.isSuccessful()) {
                    String dataJson = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + dataJson);
                    FansInviterInfoCommonResponse commonResponse = JSONUtils.jsonToBean(dataJson, FansInviterInfoCommonResponse.class);
                    if (commonResponse != null) {
                        e.onNext(commonResponse.response);
                    }
                }
                e.onComplete();
            }
        });
    }

    /**
     * Sets a remark on one fan by POSTing a form. It is the only POST in this class, and its
     * CommonResponse is emitted whole.
     */
    @Override
    public Observable<CommonResponse> requestRemark(String remark, String fansUid) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> e) throws Exception {
                OkHttpClient mClient = new OkHttpClient();
                String url = RequestUtils.appendCommonParams("https://api.shop.example/user/remark.json");
                // The remark is sent as screen_name and the fan's uid as target_uid, and FormBody
                // encodes both as application/x-www-form-urlencoded.
                FormBody body = new FormBody.Builder().add("screen_name", remark)
                        .add("target_uid", fansUid).build();
                // The common parameters still go in the URL query, while the two fields go in the
                // body.
                Request request = new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken()).post(body).build();
                Response response = mClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String dataJson = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + dataJson);
                    CommonResponse commonResponse = JSONUtils.jsonToBean(dataJson, CommonResponse.class);
                    if (commonResponse != null) {
                        e.onNext(commonResponse);
                    }
                }
                e.onComplete();
            }
        });
    }

    /**
     * Requests one page of the follow list and parses it into the same FansListCommonResponse type
     * that getFansList uses.
     */
    @Override
    public Observable<FansListResponse> getFollowList(int page) {
        return Observable.create(new ObservableOnSubscribe<FansListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<FansListResponse> e) throws Exception {
                OkHttpClient mClient = new OkHttpClient();
                String url = RequestUtils.appendCommonParams("https://api.shop.example/follow_fans/get_list.json");
                url += "&page=" + page;
                // The URL is logged before the request is sent, so it shows up even when the call
                // fails. On success it is logged again together with the body.
                Log.d(TAG, "url::: " + url);
                Response response = mClient.newCall(new Request.Builder().url(url).addHeader("access-token", CRAccount.getInstance().getToken()).build()).execute();
                if (response.isSuccessful()) {
                    String dataJson = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + dataJson);
                    FansListCommonResponse commonResponse = JSONUtils.jsonToBean(dataJson, FansListCommonResponse.class);
                    if (commonResponse != null) {
                        e.onNext(commonResponse.response);
                    }
                }
                e.onComplete();
            }
        });
    }
}
