/*
 * Builds a bottom-anchored dialog that shares product images or a rendered product poster to
 * WeChat, or saves them to the public Pictures/taoke folder. The caller creates it with a content
 * view, supplies the item through setItemBean and images through setDataSource or setImageFile,
 * and may call setFirstOrderShare; all of these must happen before show, because onCreate and the
 * click handlers read them. Each button click first puts the item's formatted copy text on the
 * clipboard and in KeywordsManager, then starts one of three flows. The moments button renders a
 * poster and sends it through the WeChat SDK, the friends button launches WeChat's share screen
 * with MediaStore URIs, and the save button writes the images into Pictures/taoke. Each flow runs
 * its blocking work on RxJava's io scheduler while a LoadingDialog is shown, and closes the dialog
 * on the main thread.
 */
package com.evrenia.taoke.widget;

import android.Manifest;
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
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.rain.library.weidget.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.OauthActivity;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.ItemDetailModelImpl;
import com.evrenia.taoke.store.hdk.HdkFqItemResponse;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.utils.FileUtils;
import com.evrenia.taoke.utils.QRCodeUtil;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FqShareDialog extends Dialog implements View.OnClickListener {

    public static String IMAGE_NAME = "iv_share_";
    /**
     * Request code passed to requestPermissions for the storage permissions, so the owner
     * activity's permission-result callback can recognise the answer.
     */
    public static final int REQUEST_CODE_SDCARD = 100;
    private Context context;
    private TextView tvWeixin, tvPyq, tvSave;
    private View contentView;
    /**
     * Pictures/taoke directory, created by the two-argument constructor; the save flow's
     * completion toast reports this path.
     */
    private File dirFile;
    private BroadcastReceiver wechatReceiver;
    /**
     * WeChat API handle created in regToWx; shareWithBitmap sends through it and the refresh
     * receiver re-registers it.
     */
    private IWXAPI api;
    /**
     * When true, onCreate shows the save button and a completed save skips the open-WeChat prompt.
     */
    private boolean isShareFirstOrder = false;

    private ImageView ivPreview;
    private View llShareLayout;
    private TextView tvPlatformName;
    private TextView tvTitle;
    private TextView tvAfterQuanPrice;
    private TextView tvBeforePrice;
    private TextView tvYhq;
    private ImageView ivGoodIcon;
    private ImageView ivEwm;
    /**
     * Target length in pixels of the shorter side of the thumbnail built in shareWithBitmap; the
     * longer side is scaled to keep the aspect ratio.
     */
    private static final int THUMB_SIZE = 800;


    /**
     * Creates the Pictures/taoke directory and registers with WeChat immediately, so api is
     * non-null before any share can be started.
     */
    public FqShareDialog(Context context, View view) {
        super(context, R.style.FqShareDialog);
        this.context = context;
        this.contentView = view;
        File publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File destDir = publicDirectory.getAbsoluteFile();
        dirFile = new File(destDir, "taoke");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        regToWx();
    }

    /**
     * This constructor and the next leave context, contentView, dirFile and api unset, while
     * onCreate and the share flows dereference them; only the (Context, View) constructor gives
     * those fields values.
     */
    public FqShareDialog(Context context) {
        super(context);
    }

    public FqShareDialog(Context context, int style) {
        super(context, style);
    }

    /**
     * Must be called before the first show, because onCreate reads the flag only once, when it
     * sets up the save button.
     */
    public void setFirstOrderShare(boolean shareFirstOrder) {
        isShareFirstOrder = shareFirstOrder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The supplied view must contain every id looked up below; a missing id yields null and
        // fails on the listener calls further down.
        setContentView(contentView);
        contentView.findViewById(R.id.llClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivPreview = (ImageView) contentView.findViewById(R.id.ivPreview);
        tvSave = (TextView) contentView.findViewById(R.id.tvSave);
        tvWeixin = (TextView) contentView.findViewById(R.id.tvWeixin);
        tvPyq = (TextView) contentView.findViewById(R.id.tvPyq);

        // This is the only place the save button is made visible; otherwise its visibility comes
        // from the layout.
        if (isShareFirstOrder) {
            tvSave.setVisibility(View.VISIBLE);
            tvSave.setText("保存图片");
        }


        llShareLayout = contentView.findViewById(R.id.llShareLayout);
        tvPlatformName = (TextView) contentView.findViewById(R.id.tvPlatformName);
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvAfterQuanPrice = (TextView) contentView.findViewById(R.id.tvAfterQuanPrice);
        tvBeforePrice = (TextView) contentView.findViewById(R.id.tvBeforePrice);
        tvYhq = (TextView) contentView.findViewById(R.id.tvYhq);
        ivGoodIcon = (ImageView) contentView.findViewById(R.id.ivGoodIcon);
        ivEwm = (ImageView) contentView.findViewById(R.id.ivEwm);

        tvSave.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
        tvPyq.setOnClickListener(this);
        // Back presses and outside taps do not cancel the dialog; it closes only through llClose,
        // the onBackPressed override, or the end of a share or save flow.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        // Re-registers the app id whenever WeChat broadcasts its refresh action, so the api handle
        // stays registered while the dialog is open.
        wechatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        };
        context.registerReceiver(wechatReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // The receiver is registered in onCreate and unregistered here, so its lifetime is tied to
        // the dialog's dismissal.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                context.unregisterReceiver(wechatReceiver);
            }
        });

        // Runs last, after ivPreview has been bound, so a file set earlier through setImageFile
        // can be previewed.
        initShareLayout();
    }

    /**
     * Shows the local share image only when one was set and it exists on disk; otherwise the
     * preview keeps whatever the layout defines.
     */
    private void initShareLayout() {
        if (ivPreview != null && shareImageFile != null) {
            if (shareImageFile.exists()) {
                ivPreview.setImageURI(Uri.fromFile(shareImageFile));
            }
        }
    }


    /**
     * Creates the API handle only once, but registers the app id on every call.
     */
    private void regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    /**
     * 请求淘口令
     */
    private void requestTaobaoWord(final Context context, final HdkFqItemResponse bean) {
        if (!CRAccount.getInstance().isValid()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        String pid = CRAccount.getInstance().getRid();
        if (TextUtils.isEmpty(pid)) {// 去授权
            AlertOAuthDialog.showOAuthDialog(context, new AlertOAuthDialog.OnAuthListener() {
                @Override
                public void onOAuth() {
                    Intent intent = new Intent(context, OauthActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
            return;
        }
        ItemDetailModelImpl model = new ItemDetailModelImpl();
        Observable<HdkRatesResponse> observable = model.requestItemTaoWord(bean.getItemid(), pid,
                bean.getItemtitle(), null,
                bean.getScene_id(), "2");

        // A null observable means no request was built; the method returns quietly and the bean
        // keeps its old token.
        if (observable == null)
            return;
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .blockingSubscribe(new Observer<HdkRatesResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HdkRatesResponse response) {
                        if (response != null && response.getData() != null) {
                            String taoWord = response.getData().getTaoword();
                            if (taoWord != null) {
                                // Removes every ￥ sign from the returned token before it is stored
                                // and inserted into text.
                                taoWord = taoWord.replace("￥", "");
                            }
                            bean.setTaobao_word(taoWord);
                            String copyContentA = bean.getCopy_comment();
                            String txt = "copy_comment";
                            // 替换淘口令
                            String subStr = copyContentA == null ? "" : copyContentA.replace("$淘口令$", "(" + taoWord + ")");
                            ClipboardHelper.getInstance(context).copyText(txt, subStr);
                            KeywordsManager.getInstance().setContent(subStr);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



    /**
     * On API levels below 23, storage permissions are granted at install time, so this returns
     * true. Otherwise, if write access is missing, it asks through the owner activity and returns
     * false at once; the user's answer arrives later in that activity's result callback under
     * REQUEST_CODE_SDCARD.
     */
    private boolean requestPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getOwnerActivity(),
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, REQUEST_CODE_SDCARD);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        /**
         * 复制文案
         */
        final String subStr = formatText(bean.getCopy_content());
        ClipboardHelper.getInstance(context).copyText("copy_content", subStr);
        KeywordsManager.getInstance().setContent(subStr);
        switch (v.getId()) {
            case R.id.tvPyq://朋友圈
                // The moments flow needs either item pictures or a ready-made share image file;
                // without either it shows a toast and stops.
                if ((bean.getItempic() == null || bean.getItempic().size() <= 0) && shareImageFile == null) {
                    ToastUtil.showToast(context, "没有可分享的商品信息");
                    return;
                }
                final LoadingDialog dialog = new LoadingDialog(context);
                dialog.show();

                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        // A ready-made share image takes priority: its path is emitted directly
                        // and no poster is rendered.
                        if (shareImageFile != null) {
                            emitter.onNext(shareImageFile.getAbsolutePath());
                            emitter.onComplete();
                            return;
                        }

                        // 看是否请求过淘口令
                        if (bean != null && TextUtils.isEmpty(bean.getTaobao_word())) {
                            requestTaobaoWord(context, bean);
                        }

                        Drawable drawable;
                        Bitmap bitmap;
                        // Blocks this io thread until Glide delivers the first item picture,
                        // center-cropped; the cast below assumes Glide returns a BitmapDrawable.
                        drawable = Glide.with(context).load(bean.getItempic().get(0)).centerCrop().submit().get();
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                        // Renders the poster and writes it to the cache directory; the result is
                        // the file path, or null if writing failed.
                        String path = generatePoster(bitmap);
                        emitter.onNext(path);
                        emitter.onComplete();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object path) {
                                // In RxJava 2, a null passed to an emitter's onNext turns into an
                                // onError, so a failed poster save ends in the failure toast
                                // rather than here.
                                if (path != null && path instanceof String) {
                                    String path1 = (String) path;
                                    Bitmap decodeFile = BitmapFactory.decodeFile(path1);
                                    // Decodes the saved poster from disk and sends it to the
                                    // WeChat timeline with fixed title and description strings.
                                    shareWithBitmap(decodeFile, "测试", "测试文本");
                                }
                                dialog.dismiss();
                            }

                            // On any failure, shows the save-failure toast and closes both the
                            // loading dialog and the share dialog.
                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showToast(context, "图片保存失败");
                                dialog.dismiss();
                                dismiss();
                            }

                            @Override
                            public void onComplete() {
                                // onNext has already closed the loading dialog; completion closes
                                // the share dialog itself.
                                dismiss();
                            }
                        });

                break;
            case R.id.tvSave:
                saveBitmapToFile();
                break;
            case R.id.tvWeixin:
                // Share type 0 sends to a WeChat chat, using the URLs from setDataSource or the
                // file from setImageFile.
                shareImage(0, picArr);
                break;
        }
    }

    /**
     * Inflates the poster layout off-screen and fills in the QR code, the item picture, the
     * prices, the coupon, the title and a fixed platform label. It then measures the view with
     * UNSPECIFIED specs so it takes its natural size, lays it out, snapshots its drawing cache and
     * writes the snapshot through saveBitmapToGallery. The parameter holds the item bitmap; when
     * it is null, the layout's own image stays in place.
     */
    private String generatePoster(Bitmap path) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_share_poster, null);
        // The QR text is the shared URL followed by the token in parentheses; for example, URL "U"
        // and token "W" encode "U(W)".
        Bitmap erweima = QRCodeUtil.createQRCode(CRAccount.getInstance().getUrlSharedQrcode()
                + "(" + bean.getTaobao_word() + ")");
        ImageView iv = (ImageView) inflate.findViewById(R.id.qr_code);
        iv.setImageBitmap(erweima);
        //添加顶部的图标
        if (path != null) {
            ImageView head = (ImageView) inflate.findViewById(R.id.image);
            head.setImageBitmap(path);
        }
        TextView priceTv = (TextView) inflate.findViewById(R.id.end_prise);
        priceTv.setText(bean.getItemendprice() + "");
        priceTv = (TextView) inflate.findViewById(R.id.end_prise2);
        priceTv.setText(bean.getItemendprice() + "");

        priceTv = (TextView) inflate.findViewById(R.id.original_prise);
        // setFlags replaces the paint's existing flags, so anti-aliasing is set again here
        // together with the strike-through.
        priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 加删除线
        priceTv.setText(String.format(context.getString(R.string.format_price), bean.getItemprice() +""));

        TextView salesTv = (TextView) inflate.findViewById(R.id.sales);
        salesTv.setVisibility(View.GONE);

        TextView yhqTv = (TextView) inflate.findViewById(R.id.cop_price);
        yhqTv.setText(String.format(context.getString(R.string.format_coupon),
                bean.getCouponmoney() + ""));//商品优惠券

        TextView platformName = (TextView) inflate.findViewById(R.id.tvPlatformName);
        platformName.setText("淘宝");
        platformName.setBackgroundResource(R.drawable.shape_rect_2dp_taobao);
        TextView tvShopname = (TextView) inflate.findViewById(R.id.tvShopname);
        tvShopname.setVisibility(View.GONE);


        TextView itemTitle = (TextView) inflate.findViewById(R.id.item_title);
        itemTitle.setText(bean.getItemtitle());

        // A view that is never attached must be measured and laid out by hand, or getDrawingCache
        // would have nothing to draw.
        inflate.setDrawingCacheEnabled(true);
        inflate.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inflate.layout(0, 0, inflate.getMeasuredWidth(), inflate.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(inflate.getDrawingCache());
        inflate.destroyDrawingCache();
        return saveBitmapToGallery(bitmap);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the app's external cache "share" directory and
     * broadcasts a media scan. The file is named from the item id plus "_0.jpg", so repeated
     * posters for the same item overwrite each other. It returns the absolute path, or null when
     * an IOException occurs.
     */
    private String saveBitmapToGallery(Bitmap bitmap) {
        String path = null;
        File file1 = context.getExternalCacheDir();
        File dirFile = new File(file1, "share");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File targetFile = null;
        {
            String fileName = bean.getItemid() + "_0.jpg";
            targetFile = new File(dirFile, fileName);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // 通知图库更新
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(targetFile.getPath())));
            context.sendBroadcast(scannerIntent);
            path = targetFile.getAbsolutePath();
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
        return path;
    }

    public void setItemBean(HdkFqItemResponse bean) {
        this.bean = bean;
    }

    HdkFqItemResponse bean;

    /**
     * When set, this file is preferred over downloaded pictures by the moments flow; the friends
     * flow sends it along with the downloaded pictures.
     */
    File shareImageFile = null;
    List<String> picArr = null;

    /**
     * Only wraps the path; whether the file exists is checked later, where it is used.
     */
    public void setImageFile(String sourceImagePath) {
        shareImageFile = new File(sourceImagePath);
    }

    /**
     * Returns without feedback when there is neither a URL list nor a share file. A null URL list
     * together with a share file copies that file into Pictures/taoke; in every other case, each
     * URL is downloaded and saved as its own timestamp-named JPEG. On completion it reports the
     * folder path and, unless this is a first-order share, offers to open WeChat.
     */
    private void saveBitmapToFile() {

        if ((picArr == null || picArr.size() == 0) && shareImageFile == null) {
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                if (picArr == null && shareImageFile != null) {
                    copyImageFile();
                } else {
                    //直接下载到sdcard，互不影响
                    for (String url : picArr) {
                        Drawable drawable = null;
                        try {
                            // Blocks the io thread until Glide delivers the image at its original
                            // size; a failed download is logged and only that URL is skipped, so
                            // the remaining ones are still saved.
                            drawable = Glide.with(context).load(url).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (drawable != null) {
                            BitmapDrawable bd = (BitmapDrawable) drawable;
                            saveImageToGallery(context, bd.getBitmap(), null);
                        }
                    }
                }
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(context, "图片保存失败");
                        dialog.dismiss();
                        dismiss();
                    }

                    @Override
                    public void onComplete() {
                        // The toast reports the directory from the constructor, which is the same
                        // Pictures/taoke folder the save helpers write into.
                        ToastUtil.showToast(context, "图片保存路径：" + dirFile.getAbsolutePath());
                        dismiss();
                        if (!isShareFirstOrder) {
                            showJumpDialog();
                        }
                    }
                });
    }

    /**
     * Copies the share image under a millisecond-timestamp name into Pictures/taoke, then
     * broadcasts a media scan so galleries pick up the copy.
     */
    private File copyImageFile() throws IOException {
        // Save the image
        File publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File destDir = publicDirectory.getAbsoluteFile();
        File shareDir = new File(destDir, "taoke");
        if (!shareDir.exists()) {
            shareDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File targetFile = new File(shareDir, fileName);
        FileUtils.copyFile(shareImageFile, targetFile);
        //通知系统更新
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(targetFile.getPath())));
        context.sendBroadcast(scannerIntent);
        return targetFile;
    }

    private void showJumpDialog() {
        View openWxViewLayout = LinearLayout.inflate(context,
                R.layout.share_dialog_open_wechat_layout, null);
        FqShareOpenWxDialog openWxDialog = new FqShareOpenWxDialog(context, openWxViewLayout);
        openWxDialog.show();
    }

    /**
     * Stores the list reference as it is; the save and share flows iterate over it later, on the
     * io thread.
     */
    public void setDataSource(List<String> imageInfoList) {
        this.picArr = imageInfoList;
    }

    /**
     * Shared across all instances; createStableImageFile increments it on each call.
     */
    public static int i;

    /**
     * Writes the bitmap as a quality-100 JPEG into Pictures/taoke, using a millisecond-timestamp
     * name when fileName is empty. Write errors are only logged; the media-scan broadcast is still
     * sent and the target path is returned either way.
     */
    static public String saveImageToGallery(Context context, Bitmap bmp, String fileName) {
        File publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File destDir = publicDirectory.getAbsoluteFile();
        File shareDir = new File(destDir, "taoke");
        if (!shareDir.exists()) {
            shareDir.mkdirs();
        }
        if (StringUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + ".jpg";
        }
        File targetFile = new File(shareDir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(targetFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //通知系统更新
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(targetFile.getPath())));
        context.sendBroadcast(scannerIntent);
        return targetFile.getPath();
    }


    /**
     * Walks the full list of installed packages and returns true as soon as one has WeChat's
     * package name.
     */
    private boolean isWeixinAvilible(Context context) {
        final PackageManager pm = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);// 获取所有已安装程序的包信息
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
     * Sends the images straight to WeChat's share screens through an explicit component. Type 0
     * targets a chat; any other value targets the timeline, keeps only the first downloaded
     * picture and adds a caption extra. It refuses with a toast when there are no images or WeChat
     * is missing.
     */
    private void shareImage(int shareType, List<String> picUrls) {
        if ((picUrls == null || picUrls.size() == 0) && shareImageFile == null) {
            ToastUtil.showToast(context, "没有可分享的图片");
            return;
        }
        final List<File> files = new ArrayList<>();
        if (!isWeixinAvilible(context)) {
            ToastUtil.showToast(context, "您还没有安装微信");
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                files.clear();
                try {
                    // 下载图片
                    ArrayList<Uri> imageList = new ArrayList<>();
                    if (picUrls != null) {
                        for (String url : picUrls) {
                            // Each URL is downloaded to a new cache file and mapped to a
                            // MediaStore URI; a URL whose download or mapping fails is skipped.
                            File saveFile = saveImageToSdCard2(context, url);
                            if (saveFile != null && saveFile.exists()) {
                                Uri contentUri = getImageContentUri(context, saveFile);
                                files.add(saveFile);
                                if (contentUri != null) {
                                    imageList.add(contentUri);
                                    if (imageList.size() > 0 && shareType == 1) {
                                        // 只分享一张图片
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Clearing files here does not clear imageList, so URIs from the downloaded
                    // pictures and the share file are all sent together.
                    if (shareImageFile != null) {
                        files.clear();
                        if (shareImageFile.exists()) {
                            Uri duodian_img = getImageContentUri(context, shareImageFile);
                            files.add(shareImageFile);
                            if (duodian_img != null) {
                                imageList.add(duodian_img);
                            }
                        }
                    }

                    Thread.sleep(1000);
                    Intent intent = new Intent();
                    ComponentName comp;
                    if (shareType == 0) {//微信好友
                        // An explicit ComponentName bypasses the system chooser;
                        // ACTION_SEND_MULTIPLE with EXTRA_STREAM carries the whole URI list.
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    } else {// 朋友圈
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.putExtra("Kdescription", "分享朋友圈的文案");
                    }
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onNext(new Object());
                emitter.onComplete();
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
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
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
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri = null;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            }
            cursor.close();
        }
        if (null == uri) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    /**
     * Blocks while Glide downloads the image into its cache, then copies the file into the
     * external cache "share" directory, named after the text that follows the URL's last slash.
     * For example, ".../a/b.jpg" becomes "b.jpg", and a URL without a slash keeps its whole text
     * as the name. It uses the application context rather than the parameter, and returns the
     * target file even if the copy failed, because copy reports no errors.
     */
    public static final File saveImageToSdCard(Context context, String imgUrl) {
        File imageFile = null;
        try {
            File file = Glide
                    .with(BaseApplication.getContext())
                    .load(imgUrl)
                    .downloadOnly(Target.SIZE_ORIGINAL,
                            Target.SIZE_ORIGINAL).get();
            if (file != null) {
                File file1 = BaseApplication.getContext().getExternalCacheDir();
                File dirFile = new File(file1, "share");
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File targetFile = null;
                {
                    int start = imgUrl.lastIndexOf('/') + 1;
                    String fileName = imgUrl.substring(start);
                    targetFile = new File(dirFile, fileName);
                }
                imageFile = targetFile;
                copy(file, targetFile);
                // 通知图库更新
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(targetFile.getPath())));
                BaseApplication.getContext().sendBroadcast(scannerIntent);
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    /**
     * Streams through a 1 KB buffer until read returns no more bytes. Failures are only logged and
     * both streams are closed, so callers cannot tell whether the copy succeeded.
     */
    private static void copy(File src, File dst) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only builds a millisecond-timestamp path in the external cache "share" directory; the file
     * itself is created by the caller when it writes to it.
     */
    public static File createStableImageFile(Context context) throws IOException {
        ++i;
        String imageFileName = System.currentTimeMillis() + ".jpg";
        File file1 = context.getExternalCacheDir();
        File dirFile = new File(file1, "share");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File image = new File(dirFile, imageFileName);
        return image;
    }

    /**
     * Downloads over a plain HttpURLConnection, decodes the stream into a bitmap and writes it to
     * a fresh cache file using PNG encoding, despite the .jpg name. Any exception, including a
     * stream that fails to decode, makes it return null.
     */
    public static final File saveImageToSdCard2(Context context, String imgUrl) {
        File imageFile = null;
        try {
            imageFile = createStableImageFile(context);
            URL url = new URL(imgUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return imageFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the full bitmap as a WeChat image message and attaches a thumbnail. The shorter side
     * is scaled to THUMB_SIZE; for example, 1000 wide by 2000 high gives 800 by 1600. The
     * thumbnail is then compressed to fit 32768 bytes; if it is still larger, a toast is shown and
     * nothing is sent. Otherwise the request goes to the timeline scene.
     */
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

        int width = THUMB_SIZE;
        int height = THUMB_SIZE;
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        if (h > w) {
            height = h * THUMB_SIZE / w;
        } else {
            width = w * THUMB_SIZE / h;
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
        msg.thumbData = WechatUtil.bmpToByteArrayExt(thumbBmp, true, 32768);
        if (msg.thumbData.length > 32768) {
            showToast(context.getString(R.string.toast_share_failed_via_thumb_size));
            return;
        }

        // The source bitmap is recycled only after the thumbnail has been made, and callers must
        // not use it afterwards.
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(context, msg);
        }
    }

    /**
     * Prefixes the current millisecond time with the type, for example "img" followed by the
     * digits, so each request gets its own transaction id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // 去掉 HTML 标记，<br> 换成换行
    private String formatText(String src) {
        if (StringUtils.isEmpty(src))
            return "";

        // Html.fromHtml turns real tags into line breaks and formatting, and String.valueOf drops
        // the formatting; the replacements below only affect literal "<br>" text that is left
        // over, such as text that was escaped in the source.
        String dest = String.valueOf(Html.fromHtml(src));
        // The pattern is one character, then "<br", then any number of ">" at the very start; for
        // example, "x<br>rest" becomes "rest".
        dest = dest.replaceFirst("^.<br>*", "");
        // A period directly before a literal "<br>" is removed along with it; for example,
        // "a.<br>b" becomes "a", a newline, then "b".
        dest = dest.replace(".<br>", "\n");
        dest = dest.replace("<br>", "\n");
        dest = dest.replace("$淘口令$", "$淘口令$");
        return dest;
    }

}
