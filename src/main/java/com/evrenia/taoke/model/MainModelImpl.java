/*
 * Wraps ApiRequest calls in cold Observables. Each one makes its call on the subscribing thread
 * when subscribed, emits the result and completes, and the two requestGoodsList overloads pick the
 * source by filter type. requestQuickShare chains two calls. It first asks for a tao word for the
 * item using the current account's rid, strips the ￥ sign, puts the word into the comment
 * template, and then posts the share with the resulting text.
 */
package com.evrenia.taoke.model;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.EntryLinkBean;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.banner.BannerResponse;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.dtk.DtkRequestFilter;
import com.evrenia.taoke.store.hdk.HdkFqResponse;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class MainModelImpl implements MainModel {

    private static final String TAG = "MainModelImpl";

    public MainModelImpl() {
    }

    @Override
    public Observable<MaterialListResponse> requestGoodsList(final HdkRequestFilter filter) {
        return Observable.create(new ObservableOnSubscribe<MaterialListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MaterialListResponse> emitter) {
                emitter.onNext(ApiRequest.requestMaterialListFromHdk(filter));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<MaterialListResponse> requestGoodsList(final DtkRequestFilter filter) {
        return Observable.create(new ObservableOnSubscribe<MaterialListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MaterialListResponse> emitter) {
                emitter.onNext(ApiRequest.requestMaterialListFromDtk(filter));
                emitter.onComplete();
            }
        });
    }

    /**
     * The interface names this argument banner_type; it is passed unchanged to
     * ApiRequest.requestBannerInfo.
     */
    @Override
    public Observable<BannerResponse> requestBannerInfo(final String version) {
        return Observable.create(new ObservableOnSubscribe<BannerResponse>() {
            @Override
            public void subscribe(ObservableEmitter<BannerResponse> emitter) {
                emitter.onNext(ApiRequest.requestBannerInfo(version));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<HdkFqResponse> requestHdkFqList(final HdkRequestFilter filter) {
        return Observable.create(new ObservableOnSubscribe<HdkFqResponse>() {
            @Override
            public void subscribe(ObservableEmitter<HdkFqResponse> emitter) {
                emitter.onNext(ApiRequest.requestHdkFqList(filter));
                emitter.onComplete();
            }
        });

    }

    /**
     * The arguments are forwarded in the order received to ApiRequest.requestEntryLink.
     */
    @Override
    public Observable<EntryLinkBean> requestEntryLink(final String po_id, final double my_lng, final double my_lat) {
        return Observable.create(new ObservableOnSubscribe<EntryLinkBean>() {
            @Override
            public void subscribe(ObservableEmitter<EntryLinkBean> emitter) {
                emitter.onNext(ApiRequest.requestEntryLink(po_id, my_lng, my_lat));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<CommonResponse> requestQuickShare(final String id, final String title, final String content, final List<String> images, final String comment, final String scene_id, final String promotion_type) {
        return Observable.create(new ObservableOnSubscribe<CommonResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonResponse> emitter) {
                // The tao word request receives the item id, title, the current account's rid,
                // scene id and promotion type, along with two nulls and two true flags whose
                // meaning is set by ApiRequest.
                HdkRatesResponse hdkRatesResponse = ApiRequest.requestItemTaoWord(id, null, CRAccount.getInstance().getRid(), title, null, true, true, scene_id, promotion_type);
                if (hdkRatesResponse == null) {
                    // If no tao word response arrives, the stream ends with an error.
                    emitter.onError(new IllegalStateException("Tao word request returned no response"));
                    return;
                }
                // getData() is used without a check, so a response with no data throws here, and
                // RxJava routes that to onError.
                String taokouling = hdkRatesResponse.getData().getTaoword();
                if (taokouling != null) {
                    // Removes every fullwidth ￥ sign, so ￥abc￥ becomes abc, before the word is
                    // placed in the text.
                    taokouling = taokouling.replace("￥", "");
                }

                // Each $淘口令$ placeholder in comment is replaced by the tao word. When
                // StringUtils.isNotEmpty rejects the word, the comment is used as it is,
                // placeholder included.
                String circle_status = StringUtils.isNotEmpty(taokouling) ? comment.replace("$淘口令$", taokouling) : comment;
                // The share sends the edited text as circle_status; title is used only for the tao
                // word request.
                emitter.onNext(ApiRequest.requestQuickShare(id, content, images, circle_status));
                emitter.onComplete();
            }
        });
    }
}
