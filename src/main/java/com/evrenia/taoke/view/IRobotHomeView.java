/*
 * Callbacks for a robot home screen, covering QR login, settings, logout, exit, re-login, banners
 * and profile updates.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.QrCodeResponse;
import com.evrenia.taoke.model.bean.RobotBean;
import com.evrenia.taoke.store.banner.ActivityBean;

import java.util.List;

public interface IRobotHomeView extends View {
    void updateQrCode(QrCodeResponse response);

    void onQrCodeExpired();

    void updateWeChatSettings(RobotBean userInfoBean, boolean refresh);

    void onWeChatLogin(String phone, boolean hasJsmx);

    /**
     * Takes a boxed Boolean, unlike the primitive in IRobotManageView, so an implementer may
     * receive null.
     */
    void onLogout(Boolean success);

    void onExit(String msg);

    void onReLoginResult(boolean success);

    void onUpdateBanner(List<ActivityBean> data);

    void onUpdateProfile(RobotBean robotBean);
}
