/*
 * Contract for login checks, logout and relogin, sync, settings, QR code fetching and banner
 * loading, each exposed as an Observable for the caller to subscribe to.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.QrCodeResponse;
import com.evrenia.taoke.model.bean.RobotBean;
import com.evrenia.taoke.model.bean.RobotInfoResponse;
import com.evrenia.taoke.store.banner.ActivityBean;

import io.reactivex.Observable;

import java.util.List;

public interface IRobotHomeModel extends Model {
    public Observable<CommonResponse> cancelLoginCheck();

    public Observable<Boolean> requestLogout();

    public Observable<Boolean> requestReLogin();

    public Observable<RobotBean> requestWeChatSync();

    public Observable<RobotInfoResponse> requestWeChatSettings();

    public Observable<QrCodeResponse> requestQrCode();

    /**
     * Takes a uid together with a long time value and answers with the same CommonResponse type
     * that cancelLoginCheck returns.
     */
    public Observable<CommonResponse> checkLoginStatus(String uid, long time);
    public Observable<List<ActivityBean>> requestBanner();

}
