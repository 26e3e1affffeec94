/*
 * An Activity that offers three actions built from an entry-link JSON stored through PrefUtils:
 * opening a mini program, opening InviteActivity to share a QR image, and sharing a web page to a
 * WeChat chat. onCreate makes the status bar transparent, wires the click handlers, and loads the
 * share thumbnail. If the account is not valid, it sends the user to LoginActivity instead of
 * loading the thumbnail. It then registers with the WeChat API. When login returns, the next
 * onResume closes the screen if the rid is still empty. While the screen is resumed, a receiver
 * re-registers the app whenever a refresh broadcast arrives.
 */
package com.evrenia.taoke.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.bean.EntryLinkBean;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.Util;
import com.evrenia.taoke.utils.WechatUtil;

import java.net.URLEncoder;

public class MeituanActivity extends Activity implements View.OnClickListener {
    /**
     * onActivityResult uses this code to recognise that LoginActivity has returned.
     */
    private static final int REQUEST_CODE_LOGIN = 360;
    private static final int REQUEST_CODE_OAUTH = 256;
    private static final String TAG = "MeituanActivity";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * The share methods recycle the bitmap they are given, so code must check isRecycled before it
     * reuses this field.
     */
    private Bitmap mShareBitmap = null;
    /**
     * Both share methods read this scene when they build a request, so a click handler must set it
     * before it calls them.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
    private BroadcastReceiver wechatReceiver;

    /**
     * onActivityResult sets this flag, and the next onResume consumes it once.
     */
    private boolean shouldRequestOnResume = false;
    /**
     * regToWx creates this object in onCreate. The receiver and the share methods all depend on it
     * being set first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meituan);
        setStatusBar();
        initView();
        initData();
        regToWx();
    }

    private void initView() {
        findViewById(R.id.tvGoto).setOnClickListener(this);
        findViewById(R.id.tvShareQr).setOnClickListener(this);
        findViewById(R.id.tvShareWeixin).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    private void initData() {
        // When the account is invalid, the method returns before loading the bitmap. The WeChat
        // click handler loads it later when it finds the field null.
        if (!CRAccount.getInstance().isValid()) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
            return;
        }

        if (mShareBitmap == null)
            mShareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.meituan_share_icon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldRequestOnResume) {
            // The flag is cleared before the check, so the rid test runs only once for each return
            // from login.
            shouldRequestOnResume = false;
            if (StringUtils.isEmpty(CRAccount.getInstance().getRid())) finish();
        }
        // A new receiver is created on every resume and paired with the unregister in onPause.
        // This keeps each registration balanced by exactly one removal.
        wechatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(WX_APP_ID);
            }
        };
        registerReceiver(wechatReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(wechatReceiver);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so any return from login, including a cancel, leads to the rid
        // check.
        if (requestCode == REQUEST_CODE_LOGIN) shouldRequestOnResume = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvGoto:
                // Each click reads and parses the stored JSON again, so the links always reflect
                // the latest saved value.
                String json1 = PrefUtils.getMeituanEntryJson(this);
                EntryLinkBean meituanBean1 = new Gson().fromJson(json1, EntryLinkBean.class);
                IntentHelper.openMiniProgram(this, "YOUR_MINI_PROGRAM_ID", meituanBean1.getMeituan_miniprogram_url());
                break;
            case R.id.tvShareQr:
                String json0 = PrefUtils.getMeituanEntryJson(this);
                EntryLinkBean meituanBean0 = new Gson().fromJson(json0, EntryLinkBean.class);
                String webUrl = meituanBean0.getMeituan_url();
                String bg = meituanBean0.getImgBg();
                // The background image URL and the share link travel to InviteActivity as extras.
                // That screen does the QR sharing.
                Intent intent = new Intent(this, InviteActivity.class);
                intent.putExtra("extra_share_image_url", bg);
                intent.putExtra("extra_share_content", webUrl);
                intent.putExtra("extra_share_title", "分享好友");
                intent.putExtra("extra_share_hint", "扫码领取");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tvShareWeixin:
                // A failure in URLEncoder or anywhere else in this block is only logged, and no
                // share is sent.
                try {
                    String json2 = PrefUtils.getMeituanEntryJson(this);
                    EntryLinkBean meituanBean2 = new Gson().fromJson(json2, EntryLinkBean.class);
                    String meituan_url = meituanBean2.getMeituan_url();
                    String title = meituanBean2.getTitle();
                    String desc = meituanBean2.getDesc();
                    String imgUrl = meituanBean2.getImgUrl();
                    String imgBg = meituanBean2.getImgBg();
                    String imgButton = meituanBean2.getImgButton();
                    String h5ServerUrl = meituanBean2.getH5ServerUrl();
                    // Each field is form-encoded and appended as a query string. For example, a
                    // base B and a title "a b" give B?link=…&title=a+b…, because URLEncoder turns
                    // a space into +.
                    h5ServerUrl +=
                            "?link=" + URLEncoder.encode(meituan_url, "UTF-8") + "&title=" + URLEncoder.encode(title, "UTF-8") + "&desc=" + URLEncoder.encode(desc, "UTF-8") + "&imgUrl=" + URLEncoder.encode(imgUrl, "UTF-8") + "&imgBg=" + URLEncoder.encode(imgBg, "UTF-8") + "&imgButton=" + URLEncoder.encode(imgButton, "UTF-8");
                    // WXSceneSession sends the share to a chat instead of the timeline default.
                    mTargetScene = SendMessageToWX.Req.WXSceneSession;
                    // the thumbnail is recycled after each share, so reload it when needed
                    if (mShareBitmap == null || mShareBitmap.isRecycled())
                        mShareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.meituan_share_icon);
                    // shareWithWebPage recycles the thumbnail it receives, which is why the reload
                    // check above runs before every share.
                    shareWithWebPage(h5ServerUrl, mShareBitmap, title, desc);
                } catch (Exception e) {
                    Log.e(TAG, "URLEncoder failed... " + e.getMessage());
                }
                break;
        }
    }

    private void regToWx() {
        // The object is created only once and holds the application context rather than this
        // Activity. registerApp still runs on every call.
        if (api == null) api = WXAPIFactory.createWXAPI(this.getApplicationContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);

    }

    /**
     * The current millis are appended to the type tag. For example, with type "img" at time 1234
     * the ID is "img1234", and with a null type it is "1234".
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The same bitmap serves as the image object and as the source of the thumbnail bytes. The
     * bitmap is recycled before the request is sent, so callers must not reuse it.
     */
    private void shareWithBitmap(Bitmap b, String titleStr, String descStr) {
        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject(b);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        if (!TextUtils.isEmpty(titleStr)) msg.title = titleStr;
        if (!TextUtils.isEmpty(descStr)) msg.description = descStr;
        msg.thumbData = WechatUtil.bmpToByteArrayExt(b, false, 32768);
        // The recycle must come after both the image object and thumbData are built from b.
        b.recycle();
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");//transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = mTargetScene;
        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    private void shareWithWebPage(String url, Bitmap thumb, String title, String desc) {

        // With an empty URL nothing is sent, and the thumbnail is left unrecycled.
        if (TextUtils.isEmpty(url)) return;
        Log.d(TAG, "url:" + url);
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (!TextUtils.isEmpty(title)) msg.title = title;
        if (!TextUtils.isEmpty(desc)) msg.description = desc;
        // A null thumbnail produces a message with no thumbData.
        if (thumb != null) {
            msg.thumbData = Util.bmpToByteArrayExt(thumb, false, 32768);
            // Recycling here invalidates the caller's reference. onClick reloads the bitmap for
            // the next share.
            thumb.recycle();
        }
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = mTargetScene;
        //调用api接口发送数据到微信
        api.sendReq(req);
    }


    /**
     * The existing visibility flags are OR-ed in so they are kept. Below Lollipop nothing changes.
     */
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 Android 版本大于 6.0
            View decorView = getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. That is why the Lollipop
            // branch sets only the layout flags and the transparent color.
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//如果 Android 版本大于 5.0
            View decorView = getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
