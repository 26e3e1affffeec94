/*
 * Shows a swipeable set of invite posters and lets the user share the current poster to WeChat,
 * save it to the gallery, or copy an invite text. Posters come from one of two places: an image
 * URL passed in the launching Intent, or the two bundled backgrounds plus any posters returned by
 * a config request. initData fills mData, initView builds the ViewPager over that same list, and
 * requestPoster later appends to it and notifies the adapter. For each share or save, the poster
 * shown on screen is captured as a bitmap if its page can be found. Otherwise the background image
 * is combined with a QR code of the item's URL and an invite-code label. The WeChat API object is
 * created in onCreate, and a broadcast receiver registers the app again only while the activity is
 * resumed.
 */
package com.evrenia.taoke.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.hymanme.tagflowlayout.utils.DensityUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.InviteModel;
import com.evrenia.taoke.model.InviteModelImpl;
import com.evrenia.taoke.model.bean.InviteUrlResponse;
import com.evrenia.taoke.presenter.InvitePresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.store.banner.BannerResponse;
import com.evrenia.taoke.store.banner.PosterBean;
import com.evrenia.taoke.utils.BitmapUtil;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.QRCodeUtil;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.utils.WechatUtil;
import com.evrenia.taoke.view.InviteView;
import com.evrenia.taoke.widget.CardTransformer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 邀请好友页面
 */
public class InviteActivity extends BaseActivity<InviteModel, InviteView, InvitePresenter> implements InviteView, View.OnClickListener {

    private static final boolean FEATURE_SHOW_AVATAR = false;
    private static final String TAG = "InviteActivity";
    private ViewPagerCardAdapter mAdapter;
    private Bitmap mAvatarBitmap;
    private TextView mShareViaWechat;
    private TextView mShareViaFriends;
    private TextView mShareViaQQ;
    private TextView mShareViaQzone;
    private ImageView mBack;
    private Bitmap mQrCode;
    private String mAvatar;
    private String mInviteCode;
    private IWXAPI api;
    private BroadcastReceiver wechatReceiver;
    /**
     * Chosen per click in onClick before shareWithBitmap reads it: chat for the WeChat button,
     * timeline for the friends button.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
    /**
     * Shared by the pager adapter, the click handlers (indexed by the pager's current item) and
     * the network callback, which appends to it.
     */
    private List<InviteItem> mData = new ArrayList<>();
    private String mShareImgUrl = null;
    private String mShareContent = null;
    private String mShareTitle = null;
    /**
     * Text drawn under the QR code in place of the "邀请码：" + invite code label whenever it is
     * non-empty.
     */
    private String mShareHint = null;
    private ViewPager mViewCard;
    /**
     * Bundled poster backgrounds, used in this order by localPoster when no external image URL was
     * given.
     */
    private final int[] cards = {R.mipmap.poster_bg6, R.mipmap.poster_bg5};
    private TextView tvCopyUrl;
    private TextView tvSave;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        setStatusBar();
        Intent intent = getIntent();
        if (intent != null) {
            // 分享图片的URL
            mShareImgUrl = intent.getStringExtra("extra_share_image_url");
            // 分享内容
            mShareContent = intent.getStringExtra("extra_share_content");
            mShareTitle = intent.getStringExtra("extra_share_title");
            mShareHint = intent.getStringExtra("extra_share_hint");

            // A custom share text with no hint gets the default "长按识别" hint, so the label then
            // replaces the invite code on every poster and share image.
            if (StringUtils.isNotEmpty(mShareContent) && StringUtils.isEmpty(mShareHint)) {
                mShareHint = "长按识别";
            }
        }
        // initData must run before initView: it fills mData for the external-image case, and it
        // sets mInviteCode, which localPoster and the adapter read.
        initData();
        initView();

        // Done after the views are built; the WeChat API object must exist before any share button
        // can call shareWithBitmap.
        regToWx();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 先从本地缓存拿
        mInviteCode = CRAccount.getInstance().getUserInfo().getInvite_code();
        // The invite code read here ends up in every poster URL built below; with the cached
        // account, it is read without waiting for the network.
        mAvatar = CRAccount.getInstance().getUserInfo().getAvatar();
        // With no external image, the remote poster list is requested asynchronously; the bundled
        // posters are added later by initView.
        if (StringUtils.isEmpty(mShareImgUrl)) {
            // 请求网络获取图片和剪切板内容
            requestPoster();
        } else {
            // 加载外部图片
            String content = StringUtils.isEmpty(mShareContent)
                    ? CRAccount.getInstance().getUrlInvite() + mInviteCode
                    : mShareContent;
            // With an external image, mData holds exactly this one item, and the QR code encodes
            // the custom content when given, otherwise invite URL + code.
            InviteItem inviteItem = new InviteItem(content, mShareImgUrl);
            mData.add(inviteItem);
        }
    }

    private void initView() {
        mViewCard = (ViewPager) findViewById(R.id.vp_card);
        if (StringUtils.isEmpty(mShareImgUrl)) {
            // 加载本地默认图片
            localPoster();
        }
        // The adapter keeps a reference to mData itself, so items that requestPoster adds become
        // visible after notifyDataSetChanged.
        mAdapter = new ViewPagerCardAdapter(mData);

        mViewCard.setAdapter(mAdapter);
        // Keeps up to two pages on each side alive; with the two bundled cards, both pages stay
        // instantiated and can be found by tag.
        mViewCard.setOffscreenPageLimit(2);

        mViewCard.setPageMargin(30);
        // Lets neighbouring cards draw outside the pager bounds, so the CardTransformer effect and
        // the 30 px margin show adjacent posters.
        mViewCard.setClipChildren(false);

        // true asks the pager to draw pages from last to first, as the transformer requires.
        mViewCard.setPageTransformer(true, new CardTransformer());

        mShareViaWechat = (TextView) findViewById(R.id.share_via_wechat);
        mShareViaWechat.setOnClickListener(this);
        mShareViaFriends = (TextView) findViewById(R.id.share_via_friends);
        mShareViaFriends.setOnClickListener(this);
        mShareViaQQ = (TextView) findViewById(R.id.share_via_qq);
        mShareViaQQ.setOnClickListener(this);
        mShareViaQzone = (TextView) findViewById(R.id.share_via_qzone);
        mShareViaQzone.setOnClickListener(this);

        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);

        tvCopyUrl = findViewById(R.id.tvCopyUrl);
        tvCopyUrl.setOnClickListener(this);

        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);

        tvTitle = findViewById(R.id.tvTitle);
        if (StringUtils.isNotEmpty(mShareTitle))
            tvTitle.setText(mShareTitle);
    }

    @Override
    public InviteModel createModel() {
        return new InviteModelImpl();
    }

    @Override
    public InvitePresenter createPresenter() {
        return new InvitePresenter();
    }

    @Override
    public InviteView createView() {
        // The activity itself implements InviteView, so the presenter's callbacks land on this
        // instance.
        return this;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {
        // A null message is dropped; the application context lets the toast outlive this screen.
        if(null != msg){
            ToastUtil.showToast(this.getApplicationContext(), msg);
        }
    }

    @Override
    public void onInviteUrl(InviteUrlResponse response) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share_via_wechat:
                // Scene is stored first because shareWithBitmap may run later on the UI thread
                // after the background load finishes.
                mTargetScene = SendMessageToWX.Req.WXSceneSession;
                {
                    // The label layer is inflated with no parent; addQrCode2Bitmap measures and
                    // lays it out itself before rendering it.
                    final View vg = LayoutInflater.from(InviteActivity.this).inflate(R.layout.poster_invite_code_layer, null);
                    TextView invite_code = (TextView) vg.findViewById(R.id.invite_code);
                    if(StringUtils.isNotEmpty(mShareHint)) {
                        invite_code.setText(mShareHint);
                    }else {
                        invite_code.setText("邀请码：" + mInviteCode);
                    }
                    // Remote posters must be fetched as bitmaps, so they take the threaded path;
                    // bundled posters are decoded straight from resources on the UI thread.
                    if (!TextUtils.isEmpty(mData.get(mViewCard.getCurrentItem()).getImageUrl())) {
                        // Glide's submit().get() blocks until the image is ready, so it is called
                        // on a worker thread and the composition is posted back to the UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    BitmapDrawable drawable = (BitmapDrawable) Glide.with(getApplicationContext()).load(mData.get(mViewCard.getCurrentItem()).getImageUrl()).submit().get();
                                    // If the load fails, the thread ends without running the
                                    // UI step.
                                    bitmap = drawable.getBitmap();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                    return;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // Reads of mViewCard and view work stay on the UI thread; if the
                                // user swiped meanwhile, the QR URL comes from the new current
                                // item.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mQrCode = QRCodeUtil.createQRCode(mData.get(mViewCard.getCurrentItem()).getUrl());
                                        // The background is scaled to 720 px wide, and its
                                        // unscaled height is passed on so the QR code and paddings
                                        // can be scaled by the same ratio.
                                        Bitmap qrScan2Bitmap = addQrCode2Bitmap(adjustBackground(bitmap, 720), mQrCode, vg, bitmap.getHeight());
                                        shareWithBitmap(qrScan2Bitmap, "title", "description");
                                    }
                                });
                            }
                        }.start();
                    } else {
                        // Bundled items carry a resource id and no URL, so decoding here is
                        // synchronous and no thread is needed.
                        bitmap = BitmapFactory.decodeResource(getResources(), mData.get(mViewCard.getCurrentItem()).getImage());
                        mQrCode = QRCodeUtil.createQRCode(mData.get(mViewCard.getCurrentItem()).getUrl());
                        Bitmap qrScan2Bitmap = addQrCode2Bitmap(adjustBackground(bitmap, 720), mQrCode, vg, bitmap.getHeight());
                        shareWithBitmap(qrScan2Bitmap, "title", "description");
                    }
                }
                break;
            case R.id.share_via_friends:
                // Same pipeline as the WeChat button; only the target scene differs.
                mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                {
                    final View vg = LayoutInflater.from(InviteActivity.this).inflate(R.layout.poster_invite_code_layer, null);
                    TextView invite_code = (TextView) vg.findViewById(R.id.invite_code);
                    if(StringUtils.isNotEmpty(mShareHint)) {
                        invite_code.setText(mShareHint);
                    }else {
                        invite_code.setText("邀请码：" + mInviteCode);
                    }
                    if (!TextUtils.isEmpty(mData.get(mViewCard.getCurrentItem()).getImageUrl())) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    BitmapDrawable drawable = (BitmapDrawable) Glide.with(getApplicationContext()).load(mData.get(mViewCard.getCurrentItem()).getImageUrl()).submit().get();
                                    bitmap = drawable.getBitmap();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                    return;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mQrCode = QRCodeUtil.createQRCode(mData.get(mViewCard.getCurrentItem()).getUrl());
                                        Bitmap qrScan2Bitmap = addQrCode2Bitmap(adjustBackground(bitmap, 720), mQrCode, vg, bitmap.getHeight());
                                        shareWithBitmap(qrScan2Bitmap, "title", "description");
                                    }
                                });
                            }
                        }.start();
                    } else {
                        bitmap = BitmapFactory.decodeResource(getResources(), mData.get(mViewCard.getCurrentItem()).getImage());
                        mQrCode = QRCodeUtil.createQRCode(mData.get(mViewCard.getCurrentItem()).getUrl());
                        Bitmap qrScan2Bitmap = addQrCode2Bitmap(adjustBackground(bitmap, 720), mQrCode, vg, bitmap.getHeight());
                        shareWithBitmap(qrScan2Bitmap, "title", "description");
                    }
                }
                break;
            // Prefers the custom share content; otherwise it builds a registration text from the
            // invite URL and invite code. Either way the text goes to the clipboard and to
            // KeywordsManager.
            case R.id.tvCopyUrl: {
                if(StringUtils.isNotEmpty(mShareContent)) {
                    ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), mShareContent);
                    // 保存口令到本地
                    KeywordsManager.getInstance().setContent(mShareContent);
                    showToast(getString(R.string.copy_success));
                }else {
                    String share = "示例商城注册下载链接：" + CRAccount.getInstance().getUrlInvite() + mInviteCode;
                    ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), share);
                    // 保存口令到本地
                    KeywordsManager.getInstance().setContent(share);
                    showToast(getString(R.string.copy_success));
                }
            }
            break;
            case R.id.tvSave:
                // When the permission is missing, a request is started and the click is dropped;
                // the user must tap save again after granting.
                if (!requestPermission()) {
                    return;
                }
                final View vg = LayoutInflater.from(InviteActivity.this).inflate(R.layout.poster_invite_code_layer, null);
                TextView invite_code = (TextView) vg.findViewById(R.id.invite_code);
                if(StringUtils.isNotEmpty(mShareHint)) {
                    invite_code.setText(mShareHint);
                }else {
                    invite_code.setText("邀请码：" + mInviteCode);
                }

                // Mirrors the share flow, but the composed bitmap is written to the gallery
                // instead of being sent to WeChat.
                if (!TextUtils.isEmpty(mData.get(mViewCard.getCurrentItem()).getImageUrl())) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                BitmapDrawable drawable = (BitmapDrawable) Glide.with(getApplicationContext()).load(mData.get(mViewCard.getCurrentItem()).getImageUrl()).submit().get();
                                bitmap = drawable.getBitmap();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                                return;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mQrCode = QRCodeUtil.createQRCode(mData.get(mViewCard.getCurrentItem()).getUrl());
                                    Bitmap qrScan2Bitmap = addQrCode2Bitmap(adjustBackground(bitmap, 720), mQrCode, vg, bitmap.getHeight());
                                    saveImageToGallery(getApplicationContext(), qrScan2Bitmap, mViewCard.getCurrentItem());
                                }
                            });
                        }
                    }.start();
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), mData.get(mViewCard.getCurrentItem()).getImage());
                    mQrCode = QRCodeUtil.createQRCode(mData.get(mViewCard.getCurrentItem()).getUrl());
                    Bitmap qrScan2Bitmap = addQrCode2Bitmap(adjustBackground(bitmap, 720), mQrCode, vg, bitmap.getHeight());
                    saveImageToGallery(this, qrScan2Bitmap, mViewCard.getCurrentItem());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 存储卡权限检查，未授权时发起申请
     */
    private boolean requestPermission() {
        // Android 6.0以下版本默认具有访问SD卡权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0, storage permissions are granted at install time, so no runtime
            // check is made.
            return true;
        }
        int SDhasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (SDhasPermission != PackageManager.PERMISSION_GRANTED) {
            // Write and read are requested together; only the write permission is checked
            // beforehand.
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, // 存储卡写权限
                            Manifest.permission.READ_EXTERNAL_STORAGE   // 存储卡读权限
                    },
                    REQUEST_CODE_SDCARD);
            // false tells onClick to stop; the outcome only arrives later in
            // onRequestPermissionsResult.
            return false;
        }
        return true;
    }

    /**
     * Must match the code checked in onRequestPermissionsResult to tell this request apart from
     * others.
     */
    public static final int REQUEST_CODE_SDCARD = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // SD卡访问权限回调，结果为空或未同意授权时提示
        if (requestCode == REQUEST_CODE_SDCARD) {
            // Only the first result, the write permission, is checked; an empty array means the
            // request was cancelled.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(this, R.string.permission_tip_SD);
            }
        }
    }

    /**
     * bitmap is the already-scaled background, bitmapToDraw the QR code, vg the label layer, and
     * height the background's unscaled height, used as the scale divisor.
     */
    private Bitmap addQrCode2Bitmap(Bitmap bitmap, Bitmap bitmapToDraw, View vg, int height) {
        // A captured copy of the visible page wins; the manual composition below only runs when
        // the current page view cannot be found by tag.
        Bitmap previewBmp = getCurrentPreviewPosterBitmap();
        if (previewBmp != null) {
            return previewBmp;
        }

        // A null background yields null, and the share and save callers pass that result on
        // unchanged.
        if (bitmap == null) {
            return null;
        }

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int bmpToDrawWidth = bitmapToDraw.getWidth();
        bitmapToDraw.getHeight();

        // The layer was never attached to a window, so it is measured unconstrained, laid out at
        // its natural size and rendered through its drawing cache.
        vg.setDrawingCacheEnabled(true);

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        vg.measure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = vg.getMeasuredWidth();
        int measuredHeight = vg.getMeasuredHeight();

        vg.layout(0, 0, measuredWidth, measuredHeight);
        // Copied before destroyDrawingCache, because the cache bitmap is released by that call.
        Bitmap bitmapLogo = Bitmap.createBitmap(vg.getDrawingCache());
        vg.destroyDrawingCache();

        final Bitmap comBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图

        Canvas cv = new Canvas(comBitmap);

        // The background fills the canvas; the QR code and label are then drawn over its bottom
        // area.
        cv.drawBitmap(bitmap, 0, 0, null);

        // 二维码默认距离海报底部65dp
        float qrCodePaddingBottom = DensityUtils.dp2px(getApplicationContext(), 65) * bmpHeight * 1.0f;
        // 二维码下面的标签默认距离海报底部10dp
        float logoPaddingBottom = DensityUtils.dp2px(getApplicationContext(), 10) * bmpHeight * 1.0f / height;

        // The QR code is resized by the background's scale ratio. Example: a 1080x1920 background
        // becomes 720x1280, so a 300 px QR gets width 1280*300/1920 = 200, and the 65 dp padding
        // is likewise multiplied by 1280/1920.
        Bitmap adjustedBitmap = adjustBackground(bitmapToDraw, (int) ((bmpHeight * bmpToDrawWidth / height) + 0.5f));
        cv.drawBitmap(adjustedBitmap, (bmpWidth - bmpToDrawWidth) / 2, bmpHeight - adjustedBitmap.getHeight() - qrCodePaddingBottom / height, null);

        // The label is centred horizontally by its measured width and sits a scaled 10 dp above
        // the bottom edge.
        cv.drawBitmap(bitmapLogo, (bmpWidth - measuredWidth) / 2, bmpHeight - measuredHeight - logoPaddingBottom, null);

        cv.save();// 保存
        cv.restore();// 存储
        return comBitmap;
    }

    /**
     * 注册微信
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume and registers the app again when the refresh
        // broadcast arrives; it reads api, which regToWx set in onCreate.
        wechatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("WECHAT_APP_ID");
            }
        };
        registerReceiver(wechatReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so the receiver is active only while the
        // activity is in the foreground.
        unregisterReceiver(wechatReceiver);
        super.onPause();
    }

    private void regToWx() {
        // The API object is created once and reused; registration runs on every call.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(getApplicationContext(), "WECHAT_APP_ID", true);
        }
        api.registerApp("WECHAT_APP_ID");
    }

    /**
     * 适配背景图片
     *
     * @param bitmap
     * @param maxWidth
     * @return
     */
    public Bitmap adjustBackground(Bitmap bitmap, int maxWidth) {
        // A single uniform factor keeps the aspect ratio. Example: width 1080 with maxWidth 720
        // gives zoom 0.667, so a 1920 height becomes 1280; narrower images are scaled up the same
        // way.
        float zoom = (float) maxWidth / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(zoom, zoom);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void shareWithBitmap(Bitmap bitmap, String title, String description) {
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }

        if (!TextUtils.isEmpty(description)) {
            msg.description = description;
        }

        // Thumbnail bytes come from the same bitmap, with 32768 passed to
        // WechatUtil.bmpToByteArrayExt.
        msg.thumbData = WechatUtil.bmpToByteArrayExt(bitmap, false, 32768);
        // The bitmap is recycled once the image object and thumbnail have been built from it, so
        // callers must not touch it after this call.
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives each request a distinct transaction id, in the form "img" followed by the current
        // time in milliseconds.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mTargetScene;

        api.sendReq(req);
    }

    /**
     * 保存位图到本地
     *
     * @param bmp
     */
    private File saveImageToGallery(Context context, Bitmap bmp, int currentItem) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile(), "taoke");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Only the last four digits of the time are used. Example: a time ending in 0042 yields
        // "shopdemo42.jpg", because the remainder is printed without leading zeros.
        String fileName = "shopdemo" + System.currentTimeMillis() % 10000 + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
            ToastUtil.showToast(context, "图片保存路径：" + file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            ToastUtil.showToast(context, "图片保存失败");
            e.printStackTrace();
            // On any failure, the user sees a toast and the method returns null; the finally block
            // still closes the stream.
            return null;
        } catch (IOException e) {
            ToastUtil.showToast(context, "图片保存失败");
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    private String buildTransaction(final String type) {
        // A null type falls back to the bare timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 请求海报配置
     */
    private void requestPoster() {
        HashMap<String, String> params = new HashMap<>();
        // Sends the account token, the config name "poster" and the cached banner config version.
        params.put("access_token", CRAccount.getInstance().getToken());
        params.put("name", "poster");
        params.put("cfg_version", PrefUtils.getBannerVersion(this));
        RequestWithResponseHelper.get("https://api.shopdemo.example/mhc/get_config.json", params, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BannerResponse bannerResponse = JSONUtils.fromJson(response, BannerResponse.class);
                    if (bannerResponse != null) {
                        if (bannerResponse.getResponse() != null) {
                            if (bannerResponse.getResponse().getExtra() != null) {
                                // Each nested level is null-checked, so a missing response, extra
                                // or poster list leaves mData unchanged.
                                List<PosterBean> posterBeans = bannerResponse.getResponse().getExtra().getPoster();
                                if (posterBeans != null && posterBeans.size() > 0) {
                                    for (PosterBean posterBean : posterBeans) {
                                        // Each remote poster becomes a URL-backed item whose QR
                                        // code encodes the invite URL plus this user's code.
                                        InviteItem item = new InviteItem(CRAccount.getInstance().getUrlInvite() + mInviteCode, posterBean.getInvite_poster());
                                        mData.add(item);
                                    }
                                    // Needed because items are appended to the list the adapter
                                    // already holds; failures are ignored and the bundled posters
                                    // stay.
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCallBackFail() {
            }
        });
    }

    /**
     * 加载本地默认海报
     */
    private void localPoster() {
        mData.clear();
        for (int i = 0; i < cards.length; i++) {
            // Bundled items store a resource id and leave imageUrl null, which is how the adapter
            // and onClick pick the resource path.
            InviteItem item = new InviteItem(CRAccount.getInstance().getUrlInvite() + mInviteCode, cards[i]);
            mData.add(item);
        }
    }

    private class ViewPagerCardAdapter extends PagerAdapter {

        private List<InviteItem> data;

        public ViewPagerCardAdapter(List<InviteItem> adapterData) {
            data = adapterData;
        }

        @Override
        public int getCount() {
            // A null list is treated as zero pages.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added by hand, as PagerAdapter expects.
            View vg = LayoutInflater.from(InviteActivity.this).inflate(R.layout.item_poster_viewcard, container, false);

            InviteItem item = data.get(position);
            ImageView background = (ImageView) vg.findViewById(R.id.background);
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                Glide.with(getApplicationContext()).load(item.getImageUrl()).into(background);
            } else {
                background.setImageResource(item.getImage());
            }

            ImageView mQrCodeView = (ImageView) vg.findViewById(R.id.qr_code);

            TextView invite_code = (TextView) vg.findViewById(R.id.invite_code);
            if(StringUtils.isNotEmpty(mShareHint)) {
                invite_code.setText(mShareHint);
            }else {
                invite_code.setText("邀请码：" + mInviteCode);
            }

            // The QR bitmap is made only when none exists yet, so every page shows the same
            // bitmap; share or save clicks overwrite it for pages built later.
            if (mQrCode == null) {
                mQrCode = QRCodeUtil.createQRCode(item.getUrl());
            }

            mQrCodeView.setImageBitmap(mQrCode);

            container.addView(vg);
            // The position tag lets getCurrentPreviewPosterBitmap find this page with
            // findViewWithTag(currentItem).
            vg.setTag(position);

            return vg;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }
    }

    /**
     * One poster page: url is the text encoded into the QR code, and the background is either a
     * resource id in image or a remote imageUrl, never both through the constructors.
     */
    public class InviteItem {
        private String url;
        private int image;
        private String imageUrl;

        public InviteItem(String url, int image) {
            this.url = url;
            this.image = image;
        }

        public InviteItem(String url, String imageUrl) {
            this.url = url;
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getImage() {
            return image;
        }

        public void setImage(int image) {
            this.image = image;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Last loaded or decoded poster background; the worker thread writes it, and the UI-thread
     * runnable reads it right after.
     */
    Bitmap bitmap = null;

    /**
     * 获取当前显示的海报图片
     *
     * @return
     */
    private Bitmap getCurrentPreviewPosterBitmap() {
        // Returns null when the current page is not attached, for example before layout, which
        // makes addQrCode2Bitmap build the composite itself.
        View viewWithTag = mViewCard.findViewWithTag(mViewCard.getCurrentItem());
        if (viewWithTag != null && viewWithTag instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewWithTag.findViewById(R.id.rlContent);
            // Renders only the page's rlContent part and scales it to 720 px wide, matching the
            // width of the manually composed images.
            return adjustBackground(BitmapUtil.convertViewToBitmap(viewGroup), 720);
        }
        return null;
    }
}
