/*
 * Fetches ranking pages and posts member remarks with blocking OkHttp calls inside cold
 * Observables, sending the account token as the access-token header. getRankList maps a numeric
 * type onto one of several endpoints, adds the page number and unwraps the parsed envelope to its
 * response field. requestRemark POSTs a form. In both methods a non-2xx status or an unparseable
 * body emits nothing and just completes.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.PhbListResponse;
import com.evrenia.taoke.model.bean.RankListCommonResponse;
import com.evrenia.taoke.store.utils.JSONUtils;
import com.evrenia.taoke.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PhbModelImpl implements PhbModel {
    private static final String TAG = "PhbModelImpl";
    @Override
    public Observable<PhbListResponse> getRankList(final int type, final int page) {
        return Observable.create(new ObservableOnSubscribe<PhbListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<PhbListResponse> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();
                // The total-fans endpoint is set first so that any type without a case, such as 2,
                // falls back to it.
                String url = RequestUtils.appendCommonParams("https://api.mall.example/team/total_fans_rank_list.json");
                // Type codes: 0 is total fans, 1 is new fans, 3 is order count, 11 is income, 21
                // is monthly self income, and 30 and 31 share one endpoint, split by
                // type=self_and_team and type=self.
                switch (type) {
                    case 0:
                        url = RequestUtils.appendCommonParams("https://api.mall.example/team/total_fans_rank_list.json");
                        break;
                    case 1:
                        url = RequestUtils.appendCommonParams("https://api.mall.example/team/new_fans_rank_list.json");
                        break;
                    case 3:
                        url = RequestUtils.appendCommonParams("https://api.mall.example/team/order_num_rank_list.json");
                        break;
                    case 11:
                        url = RequestUtils.appendCommonParams("https://api.mall.example/team/income_rank_list.json");
                        break;
                    case 21:
                        // The type query is part of the base URL here, before appendCommonParams
                        // adds its own parameters.
                        url = RequestUtils.appendCommonParams("https://api.mall.example/team/month_income_rank_list.json?type=self");
                        break;
                    case 30:
                        url = RequestUtils.appendCommonParams("https://api.mall.example/team/all_income_rank_list.json?type=self_and_team");
                        break;
                    case 31:
                        url = RequestUtils.appendCommonParams("https://api.mall.example/team/all_income_rank_list.json?type=self");
                        break;
                }
                // Page is joined with '&', which needs the URL to already hold a query string. For
                // example, type 31 with page 2 ends in "...?type=self" plus the common parameters,
                // then "&page=2".
                url += "&page=" + page;
                Log.d(TAG, "url::: " + url);

                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("access-token", CRAccount.getInstance().getToken())
                        .build();
                Response response = client.newCall(request).execute();
                // A failed HTTP status is not reported as an error. The stream just completes with
                // no item.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + result);
                    RankListCommonResponse remarkOkResponse = JSONUtils.jsonToBean(result, RankListCommonResponse.class);
                    if (remarkOkResponse != null) {
                        // Only the inner response field of the envelope is emitted, which matches
                        // the PhbListResponse type of the Observable.
                        emitter.onNext(remarkOkResponse.response);
                    }
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> requestRemark(final String screenName, final String teamId) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();
                String url = RequestUtils.appendCommonParams("https://api.mall.example/user/remark.json");
                // The remark form sends the new display name as screen_name and the member id,
                // passed in as teamId, as target_uid.
                FormBody body = new FormBody.Builder()
                        .add("screen_name", screenName)
                        .add("target_uid", teamId)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("access-token", CRAccount.getInstance().getToken())
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d(TAG, "url: " + url);
                    Log.d(TAG, "result::: " + result);
                    CommonResponse remarkOkResponse = JSONUtils.jsonToBean(result, CommonResponse.class);
                    // A body that JSONUtils cannot turn into a CommonResponse leaves the stream
                    // with no item before completion.
                    if (remarkOkResponse != null) {
                        emitter.onNext(remarkOkResponse);
                    }
                }
                emitter.onComplete();
            }
        });
    }
}
