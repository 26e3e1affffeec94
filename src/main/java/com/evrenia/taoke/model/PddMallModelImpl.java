/*
 * Fetches the child goods categories of a parent category id from an external category API, using
 * the caller's apikey. It emits the category list parsed from PddCategoryResponse after a blocking
 * GET made on subscribe.
 */
package com.evrenia.taoke.model;

import android.util.Log;

import com.evrenia.taoke.store.hjk.PddCategoryBean;
import com.evrenia.taoke.store.hjk.PddCategoryResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PddMallModelImpl implements IPddMallModel {

    private static final String TAG = "PddMallModelImpl";

    @Override
    public Observable<List<PddCategoryBean>> requestCategories(final String apikey, final int pid) {
        return Observable.create(new ObservableOnSubscribe<List<PddCategoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PddCategoryBean>> emitter) throws Exception {
                OkHttpClient client = new OkHttpClient();

                // The apikey is inserted as given, without URL-encoding. For example, apikey k
                // with pid 0 gives a query ending apikey=k&parent_cat_id=0.
                String url = String.format(Locale.getDefault(),
                        "https://api-gw.haojingke.com/index.php/v1/api/pdd/cats?apikey=%s&parent_cat_id=%d", apikey, pid);

                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();

                // A non-2xx status skips this block, so the subscriber sees completion with no
                // item and no error.
                if (response.isSuccessful()) {

                    // Any parse failure, including missing data, signals an error.
                    try {
                        String json = response.body().string();
                        Log.d(TAG, "url: " + url);

                        Log.d(TAG, "result::: " + json);

                        PddCategoryResponse pddCategoryResponse = PddCategoryResponse.objectFromData(json);
                        // A null getData() throws here inside the try, so it lands in the catch
                        // and is reported through onError.
                        emitter.onNext(pddCategoryResponse.getData().getGoods_cats_list());
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                }
                emitter.onComplete();
            }
        });
    }
}
