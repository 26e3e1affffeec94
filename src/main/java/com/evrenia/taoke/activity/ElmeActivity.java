/*
 * Shows a promotional share text, either cached or freshly requested, and lets the user copy it,
 * open its link in an external shopping app, or share it through the WeChat SDK. After the layout
 * and click handlers are set up, initData checks the account. Without a valid login it launches
 * LoginActivity, and without a stored rid it offers an OAuth dialog. Otherwise it shows the words,
 * URL and QR code cached in PrefUtils, or asks the presenter for new ones. onActivityResult only
 * sets a flag, so the re-check and the request happen in the next onResume. The presenter's answer
 * arrives in requestUpdateTaoWords, which caches the fields and the share-card data that the share
 * buttons later read back from preferences.
 */
package com.evrenia.taoke.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.ElmeModelImpl;
import com.evrenia.taoke.model.IElmeModel;
import com.evrenia.taoke.presenter.ElmePresenter;
import com.evrenia.taoke.store.ztk.ElmeResponse;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.utils.Util;
import com.evrenia.taoke.utils.WechatUtil;
import com.evrenia.taoke.view.IElmeView;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertOAuthDialog;

import java.net.URISyntaxException;
import java.net.URLEncoder;

/**
 * createView returns this, so presenter callbacks such as requestUpdateTaoWords and showToast run
 * on this activity.
 */
public class ElmeActivity extends BaseActivity<IElmeModel, IElmeView, ElmePresenter>
        implements IElmeView, View.OnClickListener {

    private static final String TAG = "ElmeActivity";

    /**
     * Both codes are handled the same way in onActivityResult: either one only flags a reload for
     * the next onResume.
     */
    private static final int REQUEST_CODE_OAUTH = 256;
    private static final int REQUEST_CODE_LOGIN = 360;

    private TextView tvElmeShareContent;

    /**
     * State shared by initData, requestUpdateTaoWords and the click handlers; wherever
     * mShareContent is assigned it equals mTaoWords, and it is the text that gets copied and
     * shown.
     */
    private String mQrCode;
    private String mTaoWords;
    private String mShareContent;
    private String mShareUrl;
    private String mMiniprogramPath;

    private IWXAPI api;
    private BroadcastReceiver wechatReceiver;
    /**
     * Starts as the timeline scene; the share_weixin click switches it to session before sending,
     * and it stays session for any later share.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;

    private AlertMsgDialog mHintDialog;
    /**
     * Set after login or OAuth returns and consumed once in onResume.
     */
    private boolean shouldRequestOnResume;

    @Override
    public IElmeModel createModel() {
        return new ElmeModelImpl();
    }

    @Override
    public IElmeView createView() {
        return this;
    }

    @Override
    public ElmePresenter createPresenter() {
        return new ElmePresenter();
    }

    /**
     * Left empty, so requests show no progress indicator.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages are dropped instead of showing a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(ElmeActivity.this, msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elm);
        setStatusBar();

        // initView must run before initData, because initData may write to tvElmeShareContent.
        initView();
        initData();
        regToWx();
    }

    private void initView() {
        tvElmeShareContent = findViewById(R.id.tvElmeShareContent);

        (findViewById(R.id.copy_keywords)).setOnClickListener(this);
        (findViewById(R.id.ivGotoButton)).setOnClickListener(this);
        (findViewById(R.id.share_weixin)).setOnClickListener(this);
        (findViewById(R.id.share_microapp)).setOnClickListener(this);
        (findViewById(R.id.ivBack)).setOnClickListener(this);
    }

    private void initData() {
        // Without a valid account, login is started and nothing else loads here; the reload is
        // driven later by onActivityResult and onResume.
        if (!CRAccount.getInstance().isValid()) {
            Intent intent = new Intent(ElmeActivity.this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
            return;
        }

        if (TextUtils.isEmpty(CRAccount.getInstance().getRid())) {
            // Accepting starts OauthActivity for a result, while cancelling closes this screen.
            AlertOAuthDialog.showOAuthDialog(ElmeActivity.this, new AlertOAuthDialog.OnAuthListener() {
                @Override
                public void onOAuth() {
                    startOAuthActivity();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            return;
        }

        mTaoWords = PrefUtils.getCachedElmeTaoWords(ElmeActivity.this);
        mShareUrl = PrefUtils.getCachedElmeUrl(ElmeActivity.this);
        mQrCode = PrefUtils.getCachedElmeQrCode(ElmeActivity.this);
        mMiniprogramPath = PrefUtils.getCachedElmeMiniProgramPath(ElmeActivity.this);
        // The cache is used only when the words, URL and QR code are all non-empty; the mini
        // program path is loaded but not required. Otherwise the presenter is asked, and its
        // answer comes back through requestUpdateTaoWords.
        if (StringUtils.isNotEmpty(mTaoWords) && StringUtils.isNotEmpty(mShareUrl) && StringUtils.isNotEmpty(mQrCode)) {
            mShareContent = mTaoWords;
            tvElmeShareContent.setText(mShareContent);
        } else {
            if (presenter != null) {
                presenter.requestTaoWords();
            }
        }
    }

    private void startOAuthActivity() {
        Intent intent = new Intent(ElmeActivity.this, OauthActivity.class);
        startActivityForResult(intent, REQUEST_CODE_OAUTH);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs once after any return from login or OAuth, whatever the resultCode. If the account
        // is still invalid or still has no rid, the screen finishes instead of prompting again.
        if (shouldRequestOnResume) {
            shouldRequestOnResume = false;
            String rid = CRAccount.getInstance().getRid();
            if (presenter != null && CRAccount.getInstance().isValid() && !TextUtils.isEmpty(rid)) {
                presenter.requestTaoWords();
            } else {
                finish();
            }
        }

        // A new receiver is created and registered on every resume and unregistered in onPause,
        // which keeps the two calls paired. On the SDK refresh broadcast it registers the app id
        // again.
        wechatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        };

        registerReceiver(wechatReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void onPause() {
        // Releases the receiver registered by the matching onResume before the base class pauses.
        unregisterReceiver(wechatReceiver);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            shouldRequestOnResume = true;
        } else if (requestCode == REQUEST_CODE_OAUTH) {
            shouldRequestOnResume = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_keywords:
                // mTaoWords and mShareContent are assigned together in initData and
                // requestUpdateTaoWords, so a non-empty mTaoWords means the share text is loaded.
                // The text also goes to KeywordsManager as well as the clipboard.
                if (!TextUtils.isEmpty(mTaoWords)) {
                    ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), mShareContent);
                    KeywordsManager.getInstance().setContent(mShareContent);
                    showToast(getString(R.string.toast_copy_complete));
                }
                break;

            case R.id.ivGotoButton:
                gotoTaobao();
                break;

            case R.id.share_weixin:
                Bitmap bmp;
                try {
                    String url = PrefUtils.getCachedElmeUrl(this);
                    String shareCardTitle = PrefUtils.getCachedElmeCardTitle(this);
                    String shareCardDescription = PrefUtils.getCachedElmeCardDescription(this);
                    String shareCardIcon = PrefUtils.getCachedElmeCardIcon(this);
                    String shareCardImageBackground = PrefUtils.getCachedElmeCardImageBackgroud(this);
                    String shareCardButton = PrefUtils.getCachedElmeCardButton(this);
                    String h5Server= PrefUtils.getCachedElmeCardH5Server(this);

                    // Builds the card page URL by appending each cached field, URL-encoded as
                    // UTF-8, as a query parameter to the cached H5 server address; for example, a
                    // title of "a b" becomes title=a+b. A null cached field makes encode throw, so
                    // the catch below logs it and nothing is sent.
                    String web_url = h5Server+ "?"
                            + "link=" + URLEncoder.encode(url, "UTF-8")
                            + "&title=" + URLEncoder.encode(shareCardTitle, "UTF-8")
                            + "&desc=" + URLEncoder.encode(shareCardDescription, "UTF-8")
                            + "&imgUrl=" + URLEncoder.encode(shareCardIcon, "UTF-8")
                            + "&imgBg=" + URLEncoder.encode(shareCardImageBackground, "UTF-8")
                            + "&imgButton=" + URLEncoder.encode(shareCardButton, "UTF-8");

                    mTargetScene = SendMessageToWX.Req.WXSceneSession;
                    // The thumbnail is always the bundled card image, not the cached icon URL;
                    // shareWithWebPage recycles it after compressing.
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_elme_share_card);
                    shareWithWebPage(web_url, bmp, shareCardTitle, shareCardDescription);

                } catch (Exception e) {
                    Log.e(TAG, "URLEncoder failed... " + e.getMessage());
                    break;
                }
                break;

            case R.id.share_microapp:
                // Only checks that the field is non-null; ElmeShareActivity is started without
                // extras.
                if (mQrCode != null) {
                    Intent i = new Intent(ElmeActivity.this, ElmeShareActivity.class);
                    startActivity(i);
                }
                break;

            case R.id.ivBack:
                finish();
                break;
        }
    }

    private void gotoTaobao() {
        if (TextUtils.isEmpty(mShareUrl)) {
            Log.w(TAG, "share url is not ready...");
            return;
        }

        try {
            // The URL is parsed with intent-scheme rules, then narrowed to a browsable launch of
            // one fixed package, with component and selector cleared so the parsed URI cannot pick
            // a different target.
            Intent mIntent = Intent.parseUri(mShareUrl, Intent.URI_INTENT_SCHEME);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            mIntent.setPackage("com.taobao.taobao");
            mIntent.setComponent(null);
            mIntent.setSelector(null);
            startActivity(mIntent);

        } catch (URISyntaxException e) {
            // A malformed URL is only logged; the hint dialog appears only when no activity can
            // handle the intent or the launch is refused.
            e.printStackTrace();
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            // Any dialog still showing from an earlier tap is dismissed first, so repeated taps
            // don't stack dialogs.
            if (mHintDialog != null && mHintDialog.isShowing()) {
                mHintDialog.dismiss();
            }
            mHintDialog = new AlertMsgDialog(this).title(R.string.dialog_title_common)
                    .content("跳转淘宝失败，请确认是否有安装淘宝应用？").positiveButtonText(R.string.submit)
                    .canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                mHintDialog.dismiss();
                            }
                        }
                    });

            mHintDialog.show();
        }
    }

    @Override
    public void requestUpdateTaoWords(ElmeResponse response) {
        // The response is accepted only if it carries a non-empty click URL; the other fields are
        // taken as they come and may be empty. On failure a fixed message is shown and the earlier
        // field values are kept.
        if (response != null && response.getResponse() != null && !TextUtils.isEmpty(response.getResponse().getClick_url())) {
            mShareUrl = response.getResponse().getClick_url();
            mTaoWords = response.getResponse().getText_tkl();
            mQrCode = response.getResponse().getWx_qrcode_url();
            mMiniprogramPath = response.getResponse().getWx_miniprogram_path();

            // Caches the four fields so the next onCreate can skip the request when the words, URL
            // and QR code are all present.
            PrefUtils.setElmeTaoWordsCached(ElmeActivity.this, mTaoWords, mShareUrl, mQrCode, mMiniprogramPath);

            // save shareCard info in preference
            PrefUtils.setElmeShareCardInfo(ElmeActivity.this, response.getResponse().getTitle(),
                    response.getResponse().getDesc(), response.getResponse().getImgUrl(),
                    response.getResponse().getImgBg(), response.getResponse().getImgButton(), response.getResponse().getH5serverUrl());

            // update UI
            mShareContent = mTaoWords;
            tvElmeShareContent.setText(mShareContent);
        } else {
            tvElmeShareContent.setText("活动口令获取失败，可能是活动已过期，请稍后再试");
        }
    }

    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        if (api == null) {
            // The API object is created once per activity instance, but registration repeats on
            // every call and in the refresh receiver.
            api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        }

        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private String buildTransaction(final String type) {
        // Gives each request a distinct tag: the type followed by the digits of
        // System.currentTimeMillis(), or just the digits when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Sends the bitmap as an image message and also compresses the same bitmap into the thumbnail
     * with a limit argument of 32 * 1024. It then recycles the bitmap, so callers must not use it
     * afterwards.
     */
    private void shareWithBitmap(Bitmap bmp, String title, String description) {
        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }
        if (!TextUtils.isEmpty(description)) {
            msg.description = description;
        }

        //设置缩略图
        Bitmap thumbBmp = bmp;
        msg.thumbData = WechatUtil.bmpToByteArrayExt(thumbBmp, false, 32 * 1024);
        bmp.recycle(); // 记得清除位图资源

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mTargetScene; // 0 - WXSceneSession, 1 - WXSceneTimeline

        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    private void shareWithWebPage(String url, Bitmap bmp, String title, String description) {
        // An empty URL returns before anything is sent, and the bitmap is left unrecycled in that
        // case.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Log.d(TAG, "url:" + url);

        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);

        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }

        if (!TextUtils.isEmpty(description)) {
            msg.description = description;
        }

        if (bmp != null) {
            // The thumbnail goes through Util rather than WechatUtil, with the same 32 * 1024
            // limit argument. The bitmap is recycled afterwards, so the caller's reference is no
            // longer usable.
            msg.thumbData = Util.bmpToByteArrayExt(bmp, false, 32 * 1024);
            bmp.recycle(); // 记得清除位图资源
        }

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene; // 0 - WXSceneSession, 1 - WXSceneTimeline
        //调用api接口发送数据到微信
        api.sendReq(req);
    }
}
