/*
 * Loads detail, web detail and share-link data for one item, each as an Observable that does
 * blocking work on the subscribing thread. requestItemDetail and requestShareInfo build their own
 * OkHttp GET requests against the backend, parse the JSON and signal onError when nothing usable
 * comes back. requestShareInfo also reads the user id and access token from the CRAccount
 * singleton at subscribe time. The two requestWebDetail overloads, one keyed by url and one by
 * numeric id, only emit what ApiRequest returns.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.store.hjk.JdLinkCovertlResponse;
import com.evrenia.taoke.request.ApiRequest;
import com.evrenia.taoke.store.hjk.HjkDetailResponse;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.HjkRequestFilter;
import com.evrenia.taoke.store.hjk.HjkWebDetail;
import com.evrenia.taoke.utils.RequestUtils;
import com.evrenia.taoke.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JdDetailModelImpl implements IJdDetailModel {

    private static final String TAG = "JdDetailModelImpl";

    @Override
    public Observable<HjkItemBean> requestItemDetail(final long iid) {
        return Observable.create(new ObservableOnSubscribe<HjkItemBean>() {
            @Override
            public void subscribe(ObservableEmitter<HjkItemBean>  emitter) throws Exception {
                OkHttpClient client=new OkHttpClient();
                // Only the goods id is set on the filter here, and getQueryParams turns the filter
                // into the parameters appended to the detail URL.
                HjkRequestFilter requestFilter=new HjkRequestFilter();
                requestFilter.setGoods_id(String.valueOf(iid));
                String request_url=RequestUtils.appendParams("https://api.shop-backend.example/hdk/jd_goods_detail.json",requestFilter.getQueryParams());
                Request request = new Request.Builder().url(request_url).build();
                // execute blocks; an IO exception propagates out of subscribe and reaches
                // subscribers as onError.
                Response response=client.newCall(request).execute();
                HjkItemBean jdItemBean=null;
                // A failure status or a reply without data leaves jdItemBean null, and the stream
                // then ends with an error.
                if(response.isSuccessful()) {
                    String json=response.body().string();
                    Log.d(TAG,"url: "+request_url);
                    Log.d(TAG,"result:::"+json);
                    HjkDetailResponse hjkDetailResponse=HjkDetailResponse.objectFromData(json);
                    jdItemBean=hjkDetailResponse.getData();
                } else {
                    jdItemBean=null;
                }
                if(jdItemBean==null) {
                    emitter.onError(new Exception("jd detail request failed or has no data"));
                    // Returning right after onError keeps onNext and onComplete from being called
                    // on a stream that has already terminated.
                    return;
                }
                emitter.onNext(jdItemBean);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<HjkWebDetail> requestWebDetail(final String url) {
        return Observable.create(new ObservableOnSubscribe<HjkWebDetail>() {
            @Override
            public void subscribe(ObservableEmitter<HjkWebDetail> emitter) {
                // Emits whatever ApiRequest returns for the url, then completes.
                emitter.onNext(ApiRequest.requestWebDetail(url));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<String> requestShareInfo(final String goods_id, final String couponurl) {
       return Observable.create(new ObservableOnSubscribe<String>() {
           @Override
           public void subscribe(ObservableEmitter<String> emitter) throws Exception {
               OkHttpClient client=new OkHttpClient();
               // A TreeMap keeps its keys in sorted order, so iterating it yields couponurl,
               // goods_id, position_id and type whatever the insertion order.
               TreeMap<String,String> map=new TreeMap<>();
               map.put("type","goods_id");
               map.put("goods_id",goods_id);
               // couponurl is added only when it is non-empty; without it the map holds just type,
               // goods_id and position_id.
               if(StringUtils.isNotEmpty(couponurl)){
                   map.put("couponurl",couponurl);
               }

               // The uid here and the token for the header below are read from the CRAccount
               // singleton when the Observable is subscribed, not when it is created.
               map.put("position_id", CRAccount.getInstance().getUid());
               String request_url= "https://api.shop-backend.example/hdk/get_jd_privilege_link.json";
               // Common parameters are appended first, and the map entries are then appended to
               // that result.
               request_url=RequestUtils.appendCommonParams(request_url);
               request_url=RequestUtils.appendParams(request_url,map);
               Request request = new Request.Builder()
                       .url(request_url)
                       .addHeader("access-token", CRAccount.getInstance().getToken())
                       .build();
               Response response=client.newCall(request).execute();
               String json;
               String share_url=null;
               if(response.isSuccessful()) {
                   json=response.body().string();
                   Log.d(TAG,"url: "+request_url);
                   Log.d(TAG,"result::: "+json);
                   JdLinkCovertlResponse jdConvertResponse=JdLinkCovertlResponse.objectFromData(json);

                   // Only a parsed reply with a non-null response object produces a value, which
                   // is the privilege url read from that object.
                   if(jdConvertResponse!=null&&jdConvertResponse.getResponse()!=null){
                       share_url=jdConvertResponse.getResponse().getPrivilege_url();
                       emitter.onNext(share_url);
                   }else{
                       // A missing response object ends the stream with an error, and the return
                       // keeps onComplete from also being called.
                       emitter.onError(new Exception("jd share link reply has no response"));
                       return;
                   }
               }else{
                   // A non-2xx status becomes an error carrying the HTTP code; for example, a 502
                   // reply gives a message ending in 502.
                   emitter.onError(new Exception("jd share link request failed: "+response.code()));
                   return;
               }


               emitter.onComplete();
           }
       });
    }

    /**
     * Overload keyed by numeric id that, like the url version, emits the ApiRequest result and
     * completes.
     */
    @Override
    public Observable<HjkWebDetail> requestWebDetail(final long id) {
        return Observable.create(new ObservableOnSubscribe<HjkWebDetail>() {
            @Override
            public void subscribe(ObservableEmitter<HjkWebDetail> emitter) throws Exception {
                emitter.onNext(ApiRequest.requestWebDetail(id));
                emitter.onComplete();
            }
        });
    }
}
