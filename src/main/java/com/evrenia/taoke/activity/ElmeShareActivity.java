/*
 * Builds a shareable poster around a QR code and lets the user send it to WeChat chat or timeline,
 * or save it as a JPEG in the public Pictures folder. At startup a cached QR-code URL is handed to
 * the presenter, and the bitmap it returns arrives in onQrCodeUpdate. That method renders it into
 * the poster layout and stores the result in mShareBitmap, which every share and save action
 * reads, so those buttons do nothing until a poster exists. The WeChat API object is created once
 * in regToWx, and is registered again whenever the refresh broadcast arrives while the screen is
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
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrenia.taoke.R;
import com.evrenia.taoke.model.ElmeShareModelImpl;
import com.evrenia.taoke.model.IElmeShareModel;
import com.evrenia.taoke.presenter.ElmeSharePresenter;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.utils.Util;
import com.evrenia.taoke.utils.WechatUtil;
import com.evrenia.taoke.view.IElmeShareView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ElmeShareActivity extends BaseActivity<IElmeShareModel, IElmeShareView, ElmeSharePresenter> implements IElmeShareView, View.OnClickListener {

    private static final String TAG = "ElmeShareActivity";

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    /**
     * Chat scene versus timeline scene, read by both share methods; onClick sets it just before
     * each send, so it must be assigned before a share call.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * Null until onQrCodeUpdate delivers a poster; share and save both return early while it is
     * null.
     */
    private Bitmap mShareBitmap;

    private BroadcastReceiver wechatReceiver;

    private String mQrCodeUrl;

    private ImageView mQrCode;

    private ImageView mPoster;

    public static final int REQUEST_CODE_SDCARD = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elme_share);
        setStatusBar();
        initData();
        initView();
        regToWx();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // A null cached URL skips the request, so no poster is ever built and the share and save
        // buttons stay inert.
        mQrCodeUrl = PrefUtils.getCachedElmeQrCode(this);

        if (presenter != null && mQrCodeUrl != null) {
            presenter.requestQrCode(mQrCodeUrl);
        }

    }


    private void initView() {
        findViewById(R.id.share_via_wechat).setOnClickListener(this);
        findViewById(R.id.share_via_friends).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save_poster).setOnClickListener(this);
        mPoster = findViewById(R.id.poster);
    }

    private Bitmap generatePoster(Bitmap qrCode) {
        // The poster view is inflated without a parent and is never attached, so it has to be
        // measured and laid out by hand before it can draw.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_elme_poster, null, false);
        ImageView qrCodeView = view.findViewById(R.id.qr_code);
        qrCodeView.setImageBitmap(qrCode);
        view.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs with size 0 let the layout take whatever width and height its content
        // asks for, and the layout call then uses that measured size.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED)
        );
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The bitmap is taken from the drawing cache before destroyDrawingCache releases that
        // cache.
        Bitmap poster = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        return poster;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public IElmeShareModel createModel() {
        return new ElmeShareModelImpl();
    }

    @Override
    public ElmeSharePresenter createPresenter() {
        return new ElmeSharePresenter();
    }

    @Override
    public IElmeShareView createView() {
        return this;
    }

    @Override
    public void showToast(String value) {
        if (value != null) {
            ToastUtil.showToast(getApplicationContext(), value);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_poster:
                // On first use without the storage permission this only triggers the system prompt
                // and returns false, so the poster is saved only on a later tap once access is
                // granted.
                if (requestPermission()) {
                    savePosterToGallery();
                }

                break;
            case R.id.share_via_friends:
                if (mShareBitmap == null) {
                    return;
                }
                mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                // Each share scales a fresh copy to 600 px wide, because shareWithBitmap recycles
                // the bitmap it is given.
                Bitmap thumb = adjustBackground(mShareBitmap, 600);
                shareWithBitmap(thumb, "title", "description");
                break;
            case R.id.share_via_wechat:
                if (mShareBitmap == null) {
                    return;
                }
                mTargetScene = SendMessageToWX.Req.WXSceneSession;
                thumb = adjustBackground(mShareBitmap, 600);
                shareWithBitmap(thumb, "title", "description");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wechatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Re-registers the app ID whenever WeChat broadcasts its refresh action while this
                // screen is in the foreground.
                api.registerApp(APP_ID);
            }
        };
        registerReceiver(wechatReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two must stay matched.
        unregisterReceiver(wechatReceiver);
        super.onPause();
    }

    private boolean requestPermission() {
        // Before API 23 permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_SDCARD);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_SDCARD) {
            // An empty result array means the request was interrupted, and it is treated the same
            // as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(this, R.string.permission_tip_SD);
            }
        }
    }

    private void regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(getApplicationContext(), APP_ID, true);
        }

        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
    }

    private String buildTransaction(final String type) {
        // Gives each request a time-based ID, for example "img" followed by the current
        // millisecond count; a null type yields the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareWithBitmap(Bitmap thumb, String title, String des) {
        // init a WXImageObject
        WXImageObject imageObject = new WXImageObject(thumb);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // set the title and desc
        if (!TextUtils.isEmpty(title)) msg.title = title;
        if (!TextUtils.isEmpty(des)) msg.description = des;

        // set thumb
        msg.thumbData = WechatUtil.bmpToByteArrayExt(thumb, false, 32768);
        // The thumb is recycled only after both the image object and thumbData have been built
        // from it; callers must not reuse it afterwards.
        thumb.recycle();

        SendMessageToWX.Req msgReq = new SendMessageToWX.Req();
        msgReq.transaction = buildTransaction("img");
        msgReq.message = msg;
        msgReq.scene = mTargetScene;
        api.sendReq(msgReq);

    }

    private void shareWithWebPage(String url, Bitmap thumb, String title, String des) {
        // An empty URL sends nothing; a null thumb sends the page without thumbnail data.
        if (TextUtils.isEmpty(url)) return;
        Log.d(TAG, "url:" + url);
        // init a WXWebpageObject
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;

        // init WXMediaMessage with WXWebpageObject
        WXMediaMessage msg = new WXMediaMessage(webPage);

        // set the title and describe
        if (!TextUtils.isEmpty(title)) msg.title = title;
        if (!TextUtils.isEmpty(des)) msg.description = des;

        // set thumb
        if (thumb != null) {
            msg.thumbData = Util.bmpToByteArrayExt(thumb, false, 32768);
            thumb.recycle();
        }

        SendMessageToWX.Req msgReq = new SendMessageToWX.Req();
        msgReq.transaction = buildTransaction("webpage");
        msgReq.message = msg;
        msgReq.scene = mTargetScene;
        api.sendReq(msgReq);

    }

    private File savePosterToGallery() {
        if (mShareBitmap == null) {
            return null;
        }
        final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        File dirPath = new File(dir, "taoke");
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        // The suffix is the millisecond clock modulo 10000, so it runs from 0 to 9999; for example
        // a clock ending in 1234567 gives taodamai_elme_4567.jpg.
        File fileName = new File(dirPath, "taodamai_elme_" + (System.currentTimeMillis() % 10000) + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            mShareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // 最后通知图库更新
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName.getPath()))));
            ToastUtil.showToast(this, "图片保存路径：" + fileName.getAbsolutePath());
            return fileName;
        } catch (IOException e) {
            ToastUtil.showToast(this, "图片保存失败");
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 按目标宽度等比缩放
     *
     * @param bitMap 原图片bitmap
     * @param ratio  目标宽度
     */
    public Bitmap adjustBackground(Bitmap bitMap, int ratio) {


        // The factor scales both axes, so the aspect ratio is kept; a 1200×1800 source with ratio
        // 600 gives scale 0.5 and a 600×900 result.
        float scale = ratio / (float) bitMap.getWidth();


        Matrix matrix = new Matrix();
        // 放大缩小图片
        matrix.postScale(scale, scale);
        // 生成放大缩小后的图片
        Bitmap resizeBitmap = Bitmap.createBitmap(bitMap, 0, 0,
                bitMap.getWidth(), bitMap.getHeight(), matrix, true);
        return resizeBitmap;
    }

    @Override
    public void onQrCodeUpdate(Bitmap qrCode) {
        // A null QR code leaves any previous poster and mShareBitmap unchanged.
        if (qrCode != null) {
            Bitmap poster = generatePoster(qrCode);
            mShareBitmap = poster;
            if (poster != null) {
                mPoster.setImageBitmap(poster);
            }
        }
    }

}
