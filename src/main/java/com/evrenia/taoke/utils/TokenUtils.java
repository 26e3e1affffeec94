/*
 * Keeps the push device token in the "app_config" SharedPreferences under one key, and registers
 * or clears it with the server for the current account's access token. bindToken reads the stored
 * token and posts it along with the access token, while clearToken posts an empty device token and
 * then blanks the local copy. Request results only reach callbacks that log them. A token must
 * have been stored through saveToken before bindToken, or an empty string is sent.
 */
package com.evrenia.taoke.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.request.RequestWithResponseHelper;

import java.util.HashMap;

public class TokenUtils {

    private static final String TAG = "TokenUtils";
    private static final String TOKEN_KEY = "KEY_PUSH_TOKEN";

    /**
     * 绑定Token
     * */
    public static void bindToken() {
        // Any exception while building or sending the request is caught and dropped, so callers
        // get no sign of failure.
        try{
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", CRAccount.getInstance().getToken());
            String device_token = TokenUtils.getToken(BaseApplication.getContext());
            Log.d(TAG, "device_token : " + device_token);
            params.put("device_token", device_token);
            RequestWithResponseHelper.post("https://api.shop.example/push/register.json", params, new RequestWithResponseHelper.RequestCallBack() {
                @Override
                public void onCallBackSuccess(String result) {
                    Log.d(TAG, "绑定Token成功 : " + result);
                }
                @Override
                public void onCallBackFail() {
                    Log.d(TAG, "绑定Token失败");
                }
            });
        }catch (Exception e) {

        }
    }

    public static void clearToken() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CRAccount.getInstance().getToken());
        // An empty device_token on the same endpoint unregisters the device.
        params.put("device_token", "");
        RequestWithResponseHelper.post("https://api.shop.example/push/register.json", params, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String result) {
                Log.d(TAG, "解绑Token成功 : " + result);
            }

            @Override
            public void onCallBackFail() {
                Log.d(TAG, "解绑Token失败");
            }
        });
        // The local token is blanked whatever the outcome reported to the callback.
        saveToken(BaseApplication.getContext(), "");
    }

    public static void saveToken(Context context, String device_token) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(TOKEN_KEY, device_token);
        // commit writes synchronously and returns whether it succeeded, a result ignored here.
        editor.commit();
    }

    public static String getToken(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // Returns an empty string when no token has been saved.
        return sp.getString(TOKEN_KEY, "");
    }

}
