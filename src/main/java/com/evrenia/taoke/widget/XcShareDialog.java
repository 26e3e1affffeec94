/*
 * A bottom-anchored share dialog for one product item. Each press on its Save, WeChat or Moments
 * button first copies the item's cleaned text to the clipboard. Save stores images or a video in
 * the public Pictures folder. The WeChat button sends the image list to WeChat's chat screen
 * through an explicit intent, and Moments posts the first image through the WeChat SDK.
 * setItemBean must be called before the first show(), because onCreate reads the item;
 * setDataSource supplies the URL list that Save and the chat share use. Slow work (Glide loads,
 * HTTP downloads, file writes) runs on the RxJava io scheduler with a LoadingDialog shown, results
 * return on the main thread, and the dialog then dismisses itself.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.othershe.dutil.DUtil;
import com.othershe.dutil.callback.DownloadCallback;
import com.othershe.dutil.data.DownloadData;
import com.othershe.dutil.download.DownloadManger;
import com.rain.library.weidget.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.store.xcsc.XcscItemResponse;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.utils.WechatUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class XcShareDialog extends Dialog implements View.OnClickListener {

    /**
     * App id passed to WXAPIFactory and registerApp, both when the dialog is built and whenever
     * WeChat's refresh broadcast arrives.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Item whose content, images, id and is_video flag drive every action; onCreate and onClick
     * dereference it, so it must be set through setItemBean before the dialog is shown.
     */
    XcscItemResponse.ResponseBean.ResultsBean bean;
    private View contentView;
    private Context context;
    private IWXAPI api;
    private TextView tvSave;
    private TextView tvWeixin;
    private TextView tvPyq;
    private TextView tvWeixinTips;

    private View llShareLayout;
    private TextView tvPlatformName;
    private TextView tvTitle;
    private TextView tvAfterQuanPrice;
    private TextView tvBeforePrice;
    private TextView tvYhq;
    private ImageView ivGoodIcon;
    private ImageView ivEwm;
    /**
     * Image URLs given by setDataSource; Save and the chat share read this list, while the Moments
     * path splits bean.getImages() instead.
     */
    List<String> picArr = null;
    /**
     * Target pixel length of the thumbnail's shorter side before it is compressed to at most 32
     * KB.
     */
    private static final int THUMB_SIZE = 800;
    /**
     * Created and registered in onCreate, unregistered in the dismiss listener, so registration
     * lasts from the first show until dismissal.
     */
    private BroadcastReceiver wechatReceiver;

    /**
     * Pictures/taoke folder; video downloads are written here, and saveImageToGallery rebuilds the
     * same path for images.
     */
    private File dirFile;
    /**
     * Only this constructor sets context, contentView, dirFile and the WeChat api; onCreate, the
     * click paths and the share helpers all read these, so the dialog is meant to be built with
     * this one.
     */
    public XcShareDialog(Context context, View contentView) {
        super(context, R.style.FqShareDialog);
        this.context = context;
        this.contentView = contentView;

        // Creates the shared Pictures/taoke folder up front; the mkdirs result is not checked, so
        // a failure only shows up later when a file is written.
        File fileRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        this.dirFile = new File(fileRoot, "taoke");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // Must run after context is assigned, because createWXAPI needs it.
        regToWx();
    }

    /**
     * Leaves context, contentView, dirFile and api unset; onCreate calls
     * setContentView(contentView) with that null field.
     */
    public XcShareDialog(Context context) {
        super(context);
    }

    /**
     * Same as the one-argument form but with a caller-chosen theme; the fields stay unset here
     * too.
     */
    public XcShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view passed to the constructor becomes the dialog body, so every id looked up below
        // has to exist in that layout.
        setContentView(contentView);

        llShareLayout = contentView.findViewById(R.id.llShareLayout);
        tvPlatformName = (TextView) contentView.findViewById(R.id.tvPlatformName);
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvAfterQuanPrice = (TextView) contentView.findViewById(R.id.tvAfterQuanPrice);
        tvBeforePrice = (TextView) contentView.findViewById(R.id.tvBeforePrice);
        tvYhq = (TextView) contentView.findViewById(R.id.tvYhq);
        ivGoodIcon = (ImageView) contentView.findViewById(R.id.ivGoodIcon);
        ivEwm = (ImageView) contentView.findViewById(R.id.ivEwm);


        contentView.findViewById(R.id.llClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvSave = (TextView) contentView.findViewById(R.id.tvSave);
        tvWeixin = (TextView) contentView.findViewById(R.id.tvWeixin);
        tvPyq = (TextView) contentView.findViewById(R.id.tvPyq);

        tvSave.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
        tvPyq.setOnClickListener(this);

        // The tips view may be missing from the layout, which is why the video branch below checks
        // it for null.
        tvWeixinTips = contentView.findViewById(R.id.tvWeixinTips);


        // For a video item only the Save button stays visible, relabelled to save the video,
        // because the WeChat buttons just show a toast for videos; if the tips view is missing,
        // the buttons keep their defaults.
        if (bean.getIs_video() == 1) {
            if (tvWeixinTips != null) {
                tvWeixinTips.setText("*注：由于微信不支持直接分享视频，请先保存视频后再打开微信分享。");
                tvSave.setVisibility(View.VISIBLE);
                tvWeixin.setVisibility(View.GONE);
                tvPyq.setVisibility(View.GONE);
                tvSave.setText("保存视频");
            }
        }
        // With both cancel paths off, the dialog closes only through the close button, the back
        // key override or an action finishing.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Anchors the window to the bottom edge at full screen width, with height following the
        // content.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams mParams = window.getAttributes();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(mParams);


        // Re-registers the app id whenever WeChat sends its refresh broadcast while the dialog is
        // alive.
        wechatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(WX_APP_ID);
            }
        };
        context.registerReceiver(wechatReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        // Pairs with the registerReceiver call above; the two must stay together, or the receiver
        // outlives the dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                context.unregisterReceiver(wechatReceiver);
            }
        });

    }

    /**
     * Creates the api object only once and keeps it in the field, but registers the app id on
     * every call.
     */
    private void regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        }
        api.registerApp(WX_APP_ID);
    }

    /**
     * Because the dialog is not cancelable, the base handler does not close it, so the explicit
     * dismiss is what makes the back key work.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    /**
     * Copies the text before the switch, so the clipboard and KeywordsManager are updated even
     * when the chosen action then does nothing or only shows a toast.
     */
    @Override
    public void onClick(View v) {
        // 复制商品文案
        String content = formatText(bean.getContent());
        ClipboardHelper.getInstance(context).copyText("copy_content", content);
        KeywordsManager.getInstance().setContent(content);
        switch (v.getId()) {
            case R.id.tvSave:
                // 保存视频
                if (bean.getIs_video() == 1) {
                    // Only the first comma-separated entry is downloaded as the video, e.g.
                    // "v.mp4,c.jpg" fetches v.mp4; the length check guards inputs like "," whose
                    // split gives an empty array.
                    if (bean.getImages() != null && !TextUtils.isEmpty(bean.getImages()) && bean.getImages().split(",").length > 0) {
                        downloadVideo(bean.getImages().split(",")[0]);
                    }
                } else {
                    // 保存素材
                    saveBitmapToFile();
                }
                break;
            case R.id.tvWeixin:
                if (bean.getIs_video() == 1) {
                    ToastUtil.showToast(context, "由于微信不支持直接分享视频，请先保存视频后再打开微信分享。");
                } else {
                    // 分享图片
                    shareImage(0, picArr);
                }
                break;
            case R.id.tvPyq:
                // Moments uses only the first URL of bean.getImages(), sent through the SDK rather
                // than an intent.
                if (bean.getImages() != null && !TextUtils.isEmpty(bean.getImages()) && bean.getImages().split(",").length > 0) {
                    String[] picArr = bean.getImages().split(",");
                    if (bean.getIs_video() == 1) {
                        ToastUtil.showToast(context, "由于微信不支持直接分享视频，请先保存视频后再打开微信分享。");
                    } else {
                        final LoadingDialog ld = new LoadingDialog(context);
                        ld.show();
                        Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                // Blocking Glide load with centre crop on the io thread; a failed
                                // load or a drawable that is not a BitmapDrawable throws and ends
                                // in onError.
                                Drawable resource = Glide.with(context).load(picArr[0]).centerCrop().submit().get();
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                // Writes the image to the app cache; if the save returns null,
                                // RxJava 2 rejects the null onNext and the chain goes to onError
                                // instead.
                                String path = saveBitmapToGallery(bitmap);
                                e.onNext(path);
                                e.onComplete();
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        // Re-reads the saved JPEG from disk and posts it to the
                                        // WeChat timeline through the SDK with a fixed title and
                                        // description.
                                        if (o != null && o instanceof String) {
                                            String path = (String) o;
                                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                                            shareWithBitmap(bitmap, "测试", "测试文本");
                                        }
                                        ld.dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtil.showToast(context, "图片保存失败");
                                        ld.dismiss();
                                        // On failure both the loading dialog and this dialog
                                        // close, so the user must reopen it to retry.
                                        dismiss();
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Runs after onNext has already dismissed the loading
                                        // dialog, so the share request is sent before this dialog
                                        // closes.
                                        dismiss();
                                    }
                                });
                    }
                } else {
                    ToastUtil.showToast(context, "没有可分享的商品信息");
                }
                break;
        }
    }

    /**
     * Reuses an earlier download when the download manager still has a record for this URL and its
     * file exists. Otherwise it starts a three-part download into Pictures/taoke named by the
     * current millisecond, e.g. "<millis>.mp4".
     */
    private void downloadVideo(String url) {
        String fileName = System.currentTimeMillis() + ".mp4";
        DownloadData currentData = DownloadManger.getInstance(context).getCurrentData(url);
        if (currentData != null) {
            File file = new File(currentData.getPath() + File.separator + currentData.getName());
            if (file.exists()) {
                ToastUtil.showToast(context, "视频素材下载完成，可以去到微信中分享啦~");
                dismiss();
                return;
            }
        }
        // Each callback runs the toast and dismiss steps itself; pause, wait, cancel and progress
        // are ignored, and an error leaves the dialog open.
        DUtil.init(context)
                .url(url)
                .path(dirFile.getPath())
                .childTaskCount(3)
                .name(fileName)
                .build()
                .start(new DownloadCallback() {

                    @Override
                    public void onStart(long total, long current, float progress) {
                        ToastUtil.showToast(context, "视频素材开始下载");
                    }

                    @Override
                    public void onProgress(long total, long current, float progress) {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onWait() {

                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.showToast(context, "视频素材下载错误: " + errorMsg);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFinish(File file) {
                        ToastUtil.showToast(context, "视频素材下载完成，可以去到微信中分享啦~");
                        // Asks the media scanner to index the finished file so it appears in the
                        // gallery before the dialog closes.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        dismiss();
                    }
                });
    }


    /**
     * Writes the bitmap as a quality-100 JPEG into the app's external cache "share" folder, named
     * from the item id, e.g. id 42 gives 42_0.jpg, so repeat shares of one item overwrite the same
     * file. Returns the absolute path, or null when an IOException occurs.
     */
    private String saveBitmapToGallery(Bitmap bitmap) {

        OutputStream fos = null;
        try {
            File extFile = context.getExternalCacheDir();
            File tempFile = new File(extFile, "share");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            String name = bean.getId() + "_" + 0 + ".jpg";
            File outPutFile = new File(tempFile, name);
            fos = new FileOutputStream(outPutFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // Sends the scan broadcast after flushing, so the scanner sees the complete file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outPutFile.getPath()))));
            return outPutFile.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Must be called before show(), since onCreate reads the item's video flag.
     */
    public void setItemBean(XcscItemResponse.ResponseBean.ResultsBean bean) {
        this.bean = bean;
    }

    /**
     * Returns quietly with no toast when there are no URLs. Otherwise it loads each image at
     * original size and saves it to Pictures/taoke; failed loads are logged and skipped, so the
     * completion toast appears even if some images were not saved.
     */
    private void saveBitmapToFile() {
        if (picArr == null || picArr.size() == 0) {
            return;
        }
        final LoadingDialog ld = new LoadingDialog(context);
        ld.show();

        Observable
                .create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        Drawable resource = null;

                        for (String url : picArr) {
                            resource = null;
                            try {
                                resource = Glide.with(context).load(url).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            } catch (ExecutionException e1) {
                                e1.printStackTrace();
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if (resource != null) {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                saveImageToGallery(context, bitmap);
                            }
                        }

                        // Exactly one emission, so onNext clears the loading dialog and onComplete
                        // then runs the success steps.
                        e.onNext(new Object());
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        ld.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(context, "图片保存失败");
                        ld.dismiss();
                        dismiss();
                    }

                    @Override
                    public void onComplete() {
                        ToastUtil.showToast(context, "素材保存完成，文案已复制");
                        dismiss();
                        // Opened after this dialog is dismissed, using the same context, to prompt
                        // the user to switch to WeChat.
                        showJumpDialog();
                    }
                });


    }

    /**
     * Inflates the open-WeChat prompt layout and hands it to a new FqShareOpenWxDialog, which is
     * shown at once.
     */
    private void showJumpDialog() {
        View views = LinearLayout.inflate(context, R.layout.share_dialog_open_wechat_layout, null);
        FqShareOpenWxDialog fqShareDialog = new FqShareOpenWxDialog(context, views);
        fqShareDialog.show();
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list affect what Save and
     * the WeChat share use.
     */
    public void setDataSource(List<String> images) {
        this.picArr = images;
    }


    /**
     * Writes a quality-100 JPEG named by the current millisecond into Pictures/taoke. Write errors
     * are only logged, and the scan broadcast is sent either way.
     */
    private void saveImageToGallery(Context context, Bitmap bitmap) {
        OutputStream fos = null;
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        File tempFile = new File(file, "taoke");
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File outPutFile = new File(tempFile, fileName);
        try {
            fos = new FileOutputStream(outPutFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outPutFile.getPath()))));
    }


    /**
     * Walks every installed package and returns true on the first exact match of WeChat's package
     * name; a null list counts as not installed.
     */
    private boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mode 0 targets WeChat's chat share activity; any other value targets the Moments activity,
     * adds a description extra and keeps only the first image. Each URL is downloaded to the
     * cache, registered with MediaStore to get a content Uri, and the Uris go out in one
     * ACTION_SEND_MULTIPLE intent. Errors inside the try are logged, and the chain still emits and
     * completes.
     */
    private void shareImage(final int what, final List<String> urls) {
        if (urls == null || urls.size() == 0) {
            ToastUtil.showToast(context, "没有可分享的图片");
            return;
        }
        final List<File> files = new ArrayList<>();
        // Checked before the loading dialog appears, so a missing WeChat install exits with only a
        // toast.
        if (!isWeixinAvilible(context)) {
            ToastUtil.showToast(context, "您还没有安装微信");
            return;
        }
        final LoadingDialog ld = new LoadingDialog(context);
        ld.show();
        Observable
                .create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {

                        final ArrayList<Uri> imageUris = new ArrayList<Uri>();
                        try {
                            files.clear();

                            for (String url : urls) {
                                File file = saveImageToSdCard2(context, url);
                                if (file != null && file.exists()) {
                                    Uri uri = getImageContentUri(context, file);
                                    files.add(file);
                                    if (uri != null) {
                                        imageUris.add(uri); // 添加每一张图片的uri
                                        // In Moments mode the loop stops after the first image
                                        // that got a Uri, e.g. three URLs produce a one-element
                                        // list.
                                        if (imageUris.size() > 0 && what == 1) {
                                            break;
                                        }
                                    }
                                }
                            }

                            Thread.sleep(1000);

                            Intent shareIntent = new Intent();

                            ComponentName comp = null;
                            if (what == 0) {
                                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                            } else {
                                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                                shareIntent.putExtra("Kdescription", "分享朋友圈的文案");
                            }
                            shareIntent.setComponent(comp);
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.setType("image/*");
                            // Read and write grants let WeChat open the content Uris it receives.
                            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

                            context.startActivity(shareIntent);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.onNext(new Object());
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        ld.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog is not dismissed here, unlike in the other error
                        // handlers.
                        ToastUtil.showToast(context, "分享失败");
                    }

                    @Override
                    public void onComplete() {
                        dismiss();
                    }
                });

    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null) {
            // 文件已在媒体库中时，返回该文件的uri
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
        }

        if (uri == null) {
            // 插入该文件时返回和它相关联的uri
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed only after the insert, so it stays open for the whole lookup.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    public static String IMAGE_NAME = "iv_share_";
    /**
     * Static counter bumped on each createStableImageFile call and shared by all instances.
     */
    public static int i;

    /**
     * Blocks until Glide has fetched the file into its cache, so it must run off the main thread.
     * It then copies the file to the cache "share" folder under the URL's last path segment, e.g.
     * ".../a/b.jpg?x=1" becomes "b.jpg?x=1". Returns null when the Glide request fails.
     */
    public static final File saveImageToSdCard(Context context, String imageUrl) {
        try {
            File file = Glide.with(BaseApplication.getContext())
                    .load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();

            if (file != null) {
                File extFile = BaseApplication.getContext().getExternalCacheDir();
                File tempFile = new File(extFile, "share");
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
                String filename = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);

                File outputFile = new File(tempFile, filename);
                copy(file, outputFile);

                BaseApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputFile.getPath()))));

                return outputFile;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies in 1 KB chunks until read reports end of stream; errors are only logged, so a partial
     * copy leaves a truncated destination file.
     */
    private static void copy(File src, File dst) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int count = inStream.read(buffer);
            while (count > 0) {
                outStream.write(buffer, 0, count);
                count = inStream.read(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inStream.close();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns a not-yet-created file named by the current millisecond in the cache "share" folder,
     * creating the folder if needed; the caller writes the bytes.
     */
    public static File createStableImageFile(Context context) throws IOException {

        i++;
        String imageFileName = System.currentTimeMillis() + ".jpg";
        File extFile = context.getExternalCacheDir();
        File tempFile = new File(extFile, "share");
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        File image = new File(tempFile, imageFileName);
        return image;
    }

    /**
     * Downloads over a plain HttpURLConnection, decodes the bitmap and saves it as PNG into the
     * .jpg file from createStableImageFile; PNG ignores the quality value. Any failure, including
     * a stream that does not decode, returns null.
     */
    public static final File saveImageToSdCard2(Context context, String imageUrl) {
        File file = null;
        try {
            file = createStableImageFile(context);
            URL url = new URL(imageUrl);
            HttpURLConnection
                    httpURLConnection = (HttpURLConnection) url.openConnection();
            InputStream
                    inputStream = httpURLConnection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the video as a URL-only message to the WeChat timeline, with no transaction id or
     * thumbnail set.
     */
    private void shareVideo(String title, String url) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;

        SendMessageToWX.Req reqS = new SendMessageToWX.Req();
        reqS.message = msg;
        reqS.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(reqS);
    }

    /**
     * Scales a thumbnail so the shorter side is 800 px, keeping the aspect ratio with integer
     * division. For example 1000x2000 becomes 800x1600, and 1600x900 becomes 1422x800
     * (800*1600/900 = 1422). It then compresses the thumbnail toward 32 KB and sends an image
     * request to the timeline.
     */
    private void shareWithBitmap(Bitmap mBitmap, String mTitle, String mContent) {

        // 初始化 WXImageObject 和 WXMediaMessage 对象
        WXImageObject imageObject = new WXImageObject(mBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        if (!TextUtils.isEmpty(mTitle)) {
            msg.title = mTitle;
        }
        if (!TextUtils.isEmpty(mContent)) {
            msg.description = mContent;
        }

        // 设置缩略图
        int width;
        int height;
        if (mBitmap.getHeight() > mBitmap.getWidth()) {
            width = THUMB_SIZE;
            height = THUMB_SIZE * mBitmap.getHeight() / mBitmap.getWidth();
        } else {
            height = THUMB_SIZE;
            width = THUMB_SIZE * mBitmap.getWidth() / mBitmap.getHeight();
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, width, height, true);

        // WechatUtil reduces the thumbnail toward the 32 KB cap given here; the check below stops
        // the share if the result is still larger.
        msg.thumbData = WechatUtil.bmpToByteArrayExt(thumbBmp, true, 32 * 1024);

        // Returns before recycling or sending, so an oversized thumbnail leaves the source bitmap
        // alive and nothing reaches WeChat.
        if (msg.thumbData.length > 32 * 1024) {
            showToast(context.getString(R.string.toast_share_failed_via_thumb_size));
            return;
        }

        // 释放资源
        mBitmap.recycle();

        // 构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A type prefix plus the current millisecond, e.g. "img" gives "img<millis>".
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    /**
     * Ignores null messages, so a missing string never reaches ToastUtil.
     */
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(context, msg);
        }
    }

    /**
     * Without a type the id is just the millisecond value; with one, the type is prefixed.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Html.fromHtml turns real tags into plain text, so these replacements act on literal "<br"
     * text still left after conversion. The regex removes one leading character plus "<br" and any
     * '>' that follow, e.g. "x<br>a.<br>b<br>c" becomes "a\nb\nc".
     */
    private String formatText(String content) {
        if (StringUtils.isEmpty(content)) {
            return "";
        }
        String c = String.valueOf(Html.fromHtml(content));
        return c.replaceFirst("^.<br>*", "")
                .replace(".<br>", "\n")
                .replace("<br>", "\n")
                .replace("$淘口令$", "$淘口令$");
    }
}
