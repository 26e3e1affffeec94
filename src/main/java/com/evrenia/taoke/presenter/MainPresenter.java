/*
 * Feeds the main screen with goods lists for two filter types, an Hdk list, banners, entry links
 * and a quick-share post. Each is fetched from MainModel as an Observable that runs on an IO
 * thread and is delivered to MainView on the main thread. An entry link can also be fetched with
 * the device position. requestEntryLinkWithLocation registers a MyLocationListener with the system
 * LocationManager; the first fix goes through updateLocation, which removes the listener and calls
 * requestEntryLink with the latitude and longitude. The two location fields are the only state
 * shared across calls, and stopLocate works only because mLocationListener is the same object that
 * was registered.
 */
package com.evrenia.taoke.presenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.cyrovan.mvplibrary.BasePresenter;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.model.MainModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.EntryLinkBean;
import com.evrenia.taoke.store.banner.BannerResponse;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.dtk.DtkRequestFilter;
import com.evrenia.taoke.store.hdk.HdkFqResponse;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.view.MainView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MainPresenter extends BasePresenter<MainModel, MainView> {
    private static final String TAG = "MainPresenter";

    @Override
    protected void onViewDestroy() {
        Log.i(TAG, "activity finished");
    }

    /**
     * Loads a goods page with an Hdk filter. The response goes to onGoodsListUpdate unchanged,
     * possibly null, and any stream error goes to onRequestError.
     */
    public void requestGoodsList(HdkRequestFilter filter) {
        if (model != null) {
            Observable<MaterialListResponse> observable = model.requestGoodsList(filter);
            if (observable == null)
                return;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MaterialListResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(MaterialListResponse response) {
                            if (getView() != null) {
                                getView().onGoodsListUpdate(response);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().onRequestError(e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Same handling as the Hdk overload; only the filter type passed to the model differs, and
     * both report through onGoodsListUpdate and onRequestError.
     */
    public void requestGoodsList(DtkRequestFilter filter) {
        if (model != null) {
            Observable<MaterialListResponse> observable = model.requestGoodsList(filter);
            if (observable == null)
                return;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MaterialListResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(MaterialListResponse response) {
                            if (getView() != null) {
                                getView().onGoodsListUpdate(response);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().onRequestError(e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Loads the Hdk list and passes the response to requestUpdateHdkFqList. Errors go to the same
     * onRequestError as the other list requests.
     */
    public void requestHdkFqList(HdkRequestFilter filter) {
        if (model != null) {
            Observable<HdkFqResponse> observable = model.requestHdkFqList(filter);
            if (observable == null)
                return;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<HdkFqResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(HdkFqResponse response) {
                            if (getView() != null) {
                                getView().requestUpdateHdkFqList(response);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().onRequestError(e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Loads banners for the given type. The response goes to updateBanner and errors go to
     * onRequestError.
     */
    public void requestBannerInfo(String type) {
        if (model != null) {
            Observable<BannerResponse> observable = model.requestBannerInfo(type);
            if (observable == null)
                return;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BannerResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BannerResponse bannerResponse) {
                            if (getView() != null) {
                                getView().updateBanner(bannerResponse);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().onRequestError(e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Kept in a field so that stopLocate can unregister the exact object that was registered. It
     * is created lazily by requestEntryLinkWithLocation.
     */
    private LocationListener mLocationListener;
    /**
     * Set on every requestEntryLinkWithLocation call; stopLocate obtains it again if it is still
     * null.
     */
    private LocationManager mLocationManager;

    /**
     * Starts a one-shot location lookup whose fix leads to requestEntryLink(type, position, lat,
     * lon). Returns false when neither fine nor coarse location permission is granted. Returns
     * true whenever a LocationManager is available, even if no provider is enabled and nothing
     * gets registered.
     */
    public boolean requestEntryLinkWithLocation(String type, int position) {
        boolean isSuccess = false;
        mLocationManager = (LocationManager)BaseApplication.getContext().getSystemService(Context.LOCATION_SERVICE);

        // Either permission is enough; the method stops here only when both are denied.
        if (ActivityCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (mLocationManager != null) {
            isSuccess = true;
            List<String> providers = mLocationManager.getProviders(true);
            // The listener is built once and then reused, so its type and position stay those of
            // the first call for the life of this presenter.
            if (mLocationListener == null) {
                mLocationListener = new MyLocationListener(type, position);
            }
            // Providers are tried in the order network, GPS, passive, and only the first enabled
            // one is used. The minimum interval of Integer.MAX_VALUE ms (about 24.8 days) with 0
            // metres means no second update is due soon, and updateLocation unregisters the
            // listener on the first update anyway.
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Integer.MAX_VALUE, 0, mLocationListener);
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Integer.MAX_VALUE, 0, mLocationListener);
            } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, Integer.MAX_VALUE, 0, mLocationListener);
            }
        }
        return isSuccess;
    }

    /**
     * Fetches the entry link for the given coordinates. type and position are final so the
     * callbacks can pass them back unchanged to onUpdateEntry, together with the bean or with null
     * on error.
     */
    public void requestEntryLink(final String type, final int position, double lat, double lon) {
        if (model != null) {
            Observable<EntryLinkBean> observable = model.requestEntryLink(type, lat, lon);
            if (observable == null)
                return;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<EntryLinkBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(EntryLinkBean entryLinkBean) {
                            if (getView() != null) {
                                getView().onUpdateEntry(type, entryLinkBean, position);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().onUpdateEntry(type, null, position);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Posts a quick share of one goods item. The raw CommonResponse goes to onQuickShareResult, or
     * null after an error, so the view has to tell success from failure itself.
     */
    public void requestQuickShare(String goods_id, String goods_detail, String pic_list, List<String> keyword, String content, String coupon_price, String coupon_url) {
        if (model != null) {
            Observable<CommonResponse> observable = model.requestQuickShare(goods_id, goods_detail, pic_list, keyword, content, coupon_price, coupon_url);
            if (observable == null)
                return;
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CommonResponse commonResponse) {
                            if (getView() != null) {
                                getView().onQuickShareResult(commonResponse);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().onQuickShareResult(null);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Ignores a null location, which is what onProviderDisabled passes, so a disabled provider
     * leaves the listener registered and requests nothing. A real fix stops updates before the
     * request is made, so later fixes do not start more requests.
     */
    private void updateLocation(Location location, String type, int position) {
        if (location != null) {
            stopLocate();
            requestEntryLink(type, position, location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Obtains the LocationManager again if the field is null, then unregisters mLocationListener.
     * This has an effect only if that listener is the one given to requestLocationUpdates.
     */
    private void stopLocate() {
        if (mLocationManager == null)
            mLocationManager = (LocationManager)BaseApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * Holds the type and position of the call that created it, so the eventual fix is tied back to
     * that type and position.
     */
    class MyLocationListener implements LocationListener {
        private String type;
        private int position;

        public MyLocationListener(String t, int p) {
            type = t;
            position = p;
        }

        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location, type, position);
        }

        @Override
        public void onProviderDisabled(String provider) {
            updateLocation(null, type, position);
        }

        /**
         * Enabling a provider and status changes do nothing; only onLocationChanged can lead to a
         * request.
         */
        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
