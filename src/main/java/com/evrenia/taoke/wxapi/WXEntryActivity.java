/*
 * A short-lived screen: onCreate hands the incoming intent to the WeChat SDK, which calls back
 * onReq or onResp, and each of those finishes the screen. Only an authorisation response is
 * forwarded; any other request or response just closes it.
 */
package com.evrenia.taoke.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.PersonInformationActivity;

/**
 * WeChat calls this screen with its answer. An authorisation goes back to the screen that asked
 * for it (state "bind" to PersonInformationActivity, else LoginActivity) through onNewIntent, with
 * the auth code as extra "code"; a denied or cancelled one comes back without it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // A false result means the intent was not handled, so the screen is closed here rather
        // than left open.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            Intent intent = new Intent(this, "bind".equals(auth.state) ? PersonInformationActivity.class : LoginActivity.class);
            // CLEAR_TOP together with SINGLE_TOP returns to an existing instance of the target
            // screen and delivers the intent to its onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Only a success carries the code, so the target screen tells a failure by the missing
            // extra.
            if (auth.errCode == BaseResp.ErrCode.ERR_OK) {
                intent.putExtra("code", auth.code);
            }
            startActivity(intent);
        }
        finish();
    }
}
