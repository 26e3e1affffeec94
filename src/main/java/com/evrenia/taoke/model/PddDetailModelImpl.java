/*
 * Loads Pdd goods detail and share info as cold Observables. requestItemDetail can make two
 * blocking GETs in sequence. When no goods_sign is passed, it first searches the goods list using
 * the numeric id and takes goods_sign and zs_duo_id from the first hit. It then queries the detail
 * endpoint with whatever identifiers it has, plus the user uid. requestShareInfo passes its
 * arguments to ApiRequest.requestPddShareInfo and emits the result.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.PddDetailBean;
import com.evrenia.taoke.store.hjk.PddDetailResponse;
import com.evrenia.taoke.store.hjk.PddItemBean;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PddDetailModelImpl implements IPddDetailModel {

    private static final String TAG = "PddDetailModelImpl";

    @Override
    public Observable<PddDetailBean> requestItemDetail(final long iid, final String goods_sign_org, final String zs_duo_id_org) {
        return Observable.create(new ObservableOnSubscribe<PddDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<PddDetailBean> emitter) throws Exception {
                // Local copies are needed because the parameters must be final to be used inside
                // the anonymous class, while the lookup below may replace the values.
                String goods_sign = goods_sign_org;
                String zs_duo_id = zs_duo_id_org;

                // 如果goods_sign为空，从搜索商品中获取goods_sign和zs_duo_id
                if (StringUtils.isEmpty(goods_sign)) {
                    OkHttpClient client = new OkHttpClient();

                    HjkRequestFilter filter = new HjkRequestFilter();
                    // The numeric id is passed as the search keyword.
                    filter.setKeyword(String.valueOf(iid));

                    // In the search the uid is set only when non-empty, whereas the detail request
                    // below sets it without that check.
                    if (StringUtils.isNotEmpty(CRAccount.getInstance().getUid())) {
                        filter.setCustom_parameters(CRAccount.getInstance().getUid());
                    }

                    String url = "https://api.backend.example/hdk/pdd_goods_list.json";
                    url = RequestUtils.appendParams(url, filter.getQueryParams());

                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Response response = client.newCall(request).execute();

                    // A failed search is not an error. A non-2xx status, null data or an empty
                    // list leaves goods_sign and zs_duo_id as they were passed in, and the detail
                    // request still runs.
                    if (response.isSuccessful()) {

                        String json = response.body().string();
                        Log.d(TAG, "url: " + url);

                        Log.d(TAG, "result::: " + json);

                        PddItemListResponse pddItemListResponse = PddItemListResponse.objectFromData(json);
                        PddItemListResponse.DataBean dataBean = pddItemListResponse.getData();
                        if (dataBean != null) {
                            // 处理都没结果的情况
                            if (dataBean.getGoods_list().size() > 0) {
                                PddItemBean pddItemBean = dataBean.getGoods_list().get(0);

                                // Only the first hit is used; if that entry is null, the passed-in
                                // values stay.
                                if (pddItemBean != null) {
                                    goods_sign = pddItemBean.getGoods_sign();
                                    zs_duo_id = pddItemBean.getZs_duo_id();
                                }
                            }
                        }

                    }
                }

                // A separate client serves the detail call; the search and detail steps share only
                // the two local strings.
                OkHttpClient client = new OkHttpClient();

                HjkRequestFilter filter = new HjkRequestFilter();
                filter.setGoods_id(String.valueOf(iid));
                // Empty identifiers are left out rather than sent blank. With no search hit and
                // empty arguments, the detail query carries only goods_id and the uid.
                if (StringUtils.isNotEmpty(goods_sign)) {
                    filter.setGoods_sign(goods_sign);
                }
                if (StringUtils.isNotEmpty(zs_duo_id)) {
                    filter.setZs_duo_id(zs_duo_id);
                }
                filter.setCustom_parameters(CRAccount.getInstance().getUid());

                String url = "https://api.backend.example/hdk/pdd_goods_detail.json";
                url = RequestUtils.appendParams(url, filter.getQueryParams());

                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();

                if (response.isSuccessful()) {

                    String json = response.body().string();
                    Log.d(TAG, "url: " + url);

                    Log.d(TAG, "result::: " + json);

                    PddDetailResponse pddDetailResponse = PddDetailResponse.objectFromData(json);
                    // Emits only the data part. Missing data or a non-2xx status is reported as an error.
                    PddDetailBean data = pddDetailResponse.getData();
                    if (data != null) {
                        emitter.onNext(data);
                    } else {
                        emitter.onError(new Exception("pdd detail response has no data"));
                        return;
                    }
                } else {
                    emitter.onError(new Exception("pdd detail request failed: " + response.code()));
                    return;
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<PddPrivilegeInfo> requestShareInfo(final String goods_id, final String goods_sign, final String zs_duo_id) {
        return Observable.create(new ObservableOnSubscribe<PddPrivilegeInfo>() {
            @Override
            public void subscribe(ObservableEmitter<PddPrivilegeInfo> emitter) {
                // The literal "goods_id", the null and true are fixed arguments; only the three
                // identifiers come from the caller. The result is emitted as returned.
                PddPrivilegeInfo bean = ApiRequest.requestPddShareInfo("goods_id", null, goods_id, goods_sign, zs_duo_id, true);
                emitter.onNext(bean);
                emitter.onComplete();
            }
        });
    }
}
