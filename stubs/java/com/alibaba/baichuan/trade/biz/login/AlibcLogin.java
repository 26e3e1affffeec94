/*
 * Stand-in for the unserved Alibaba Baichuan trade SDK: Taobao sign-in. There is no Taobao
 * account service here, so a login after AlibcTradeSDK.asyncInit always succeeds with one fixed
 * test session; logout forgets it. Results come on the main thread.
 */
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;

public class AlibcLogin {
    private static final int CODE_NOT_INITIALIZED = 10001;
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile Session mSession;

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(final AlibcLoginCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!AlibcTradeSDK.isInitialized()) {
                    callback.onFailure(CODE_NOT_INITIALIZED, "SDK未初始化");
                    return;
                }
                Session session = new Session();
                session.nick = "淘宝测试用户";
                session.avatarUrl = "";
                session.openId = "test-open-id";
                session.openSid = "test-open-sid";
                mSession = session;
                callback.onSuccess(0, session.openId, session.nick);
            }
        });
    }

    public void logout(final AlibcLoginCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mSession = null;
                callback.onSuccess(0, null, null);
            }
        });
    }

    /** Null while nobody is signed in. */
    public Session getSession() {
        return mSession;
    }
}
