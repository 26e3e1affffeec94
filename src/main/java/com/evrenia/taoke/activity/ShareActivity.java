/*
 * Builds a share post for one product from one of six sources, chosen by the SHARE_TYPE extra, and
 * sends it to the clipboard, the gallery or WeChat. initData reads the item, or only its id, from
 * the intent. It then either shows the item at once or asks SharePresenter for details and a share
 * link; the answers arrive through the ShareView callbacks, which end in a showItemInfo overload.
 * showItemInfo fills the image strip and the editable text, then starts a download chain through
 * onDownload that stores local paths in mLocalImages and renders a QR-code poster into slot 0
 * after the first success. Click handlers copy text, save images, open PosterActivity or share the
 * selected local images.
 */
package com.evrenia.taoke.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.rain.library.weidget.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.ShareModel;
import com.evrenia.taoke.model.ShareModelImpl;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.SharePresenter;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesBean;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.PddDetailBean;
import com.evrenia.taoke.store.share.ShareImageAdapter;
import com.evrenia.taoke.store.share.ShareImageBean;
import com.evrenia.taoke.store.share.ShareManager;
import com.evrenia.taoke.store.tdm.DouyinItemBean;
import com.evrenia.taoke.store.tdm.DouyinShareInfo;
import com.evrenia.taoke.store.tdm.KaolaItemBean;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;
import com.evrenia.taoke.utils.FileUtils;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.QRCodeUtil;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.utils.WechatUtil;
import com.evrenia.taoke.view.ShareView;
import com.evrenia.taoke.widget.AlertOAuthDialog;
import com.evrenia.taoke.widget.AlertShareDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Serves as its own ShareView, so presenter results come back through the overridden callbacks
 * below. It is also the click listener for the buttons wired in initView and the item listener of
 * ShareImageAdapter. Only the item field matching mShareType is filled by initData or a callback,
 * and every method that needs item data branches on mShareType to pick that field.
 */
public class ShareActivity extends BaseActivity<ShareModel, ShareView, SharePresenter>
        implements ShareView, View.OnClickListener, ShareImageAdapter.OnItemClickListener {
    private static final String TAG = "ShareActivity";

    /**
     * Intent extra key holding one of the TYPE_ constants; the poster bundle uses the same key. An
     * absent extra is read as TYPE_TAOBAO.
     */
    public static final String SHARE_TYPE = "item_type";

    /**
     * Source codes 1 to 6. Each value selects one item field, one showItemInfo and one
     * updateShareDesc overload, and one branch of the poster layout.
     */
    public static final int TYPE_TAOBAO = 1;
    public static final int TYPE_JD = 2;
    public static final int TYPE_PDD = 3;
    public static final int TYPE_VIP_SHOP = 4;
    public static final int TYPE_KAOLA = 5;
    public static final int TYPE_DOUYIN = 6;
    /**
     * Backing list of the horizontal image strip, handed to the adapter by reference. Position 0
     * is the poster placeholder that each showItemInfo branch adds first, so strip position i and
     * mLocalImages[i] refer to the same image.
     */
    private List<ShareImageBean> mData;
    /**
     * Remote image URLs; entries starting with // get https: prepended. Download index i refers to
     * mImages[i], whose local copy lands in mLocalImages[i + 1].
     */
    private String[] mImages;
    /**
     * Thumbnail URLs, filled only by the TYPE_TAOBAO overload with a size suffix appended; the
     * array is one longer than mImages and its last slot stays null.
     */
    private String[] mImagesSmall;
    /**
     * Local file paths. Slot 0 holds the poster, either generated after the first download or
     * returned by PosterActivity, and slot i + 1 holds the download of mImages[i]. With two remote
     * images the array has length 3, and a null entry means not downloaded yet.
     */
    private String[] mLocalImages;
    /**
     * Download index that onDownload requests next; saveImages resets it to 0.
     */
    private int mIndex;
    /**
     * Consecutive failures at the current download index; cleared on success and after the third
     * failure.
     */
    private int retryTimes;
    private ShareImageAdapter mAdapter;
    /**
     * Editable share text. updateShareDesc replaces it whenever an item is shown or a checkbox
     * changes, so any manual edits are lost at those points.
     */
    private EditText mShareDesc;

    /**
     * Request code for the storage permission prompt in requestPermission, matched in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_SDCARD = 100;
    /**
     * WeChat API handle, created once in regToWx; the receiver registered in onResume registers
     * the app again on each refresh broadcast.
     */
    private IWXAPI api;
    /**
     * Pictures/taoke folder created in initData. The save-all toast prints its path, while
     * saveImageToGallery and copyImagesForShare build the same path themselves.
     */
    private File dirFile;

    /**
     * Length in pixels that shareWithBitmap gives the thumbnail's shorter side; the longer side
     * keeps the aspect ratio.
     */
    private static final int THUMB_SIZE = 800;
    /**
     * WeChat scene for the next share. The chat button sets WXSceneSession and the timeline button
     * WXSceneTimeline; shareWithBitmap sends with it, and copyImagesForShare branches on it after
     * copying.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
    // 分享的物品
    private HdkItemBean mItem;
    /**
     * TYPE_JD item, from the item extra or from onUpdateJdItem.
     */
    private HjkItemBean mJdItem;
    /**
     * TYPE_PDD item, from the item extra.
     */
    private PddDetailBean mPddItem;
    /**
     * TYPE_VIP_SHOP item, from the item extra or from onUpdateVipShopItem.
     */
    private VipShopItemBean mVipShopItem;
    /**
     * TYPE_KAOLA item; it is shown only when the item extra carries it.
     */
    private KaolaItemBean mKaolaItem;
    /**
     * TYPE_DOUYIN item; it is shown only when the item extra carries it.
     */
    private DouyinItemBean mDouyinItem;

    // item in share
    private DouyinShareInfo.ResponseBean mDouyinShareInfo;

    // 物品类型
    private int mShareType = TYPE_TAOBAO;
    // 商品分享渠道
    private LinearLayout llSwitch;
    /**
     * Toggles for optional text sections: cbComment adds the item description, cbTaoword and
     * cbDouword add keyword text, cbDownloadUrl adds the purchase link and cbAppShare adds the app
     * invitation. onRadioButtonClicked persists each change and rebuilds the text.
     */
    private CheckBox cbAppShare;
    private CheckBox cbComment;
    private CheckBox cbTaoword;
    private CheckBox cbDouword;
    private CheckBox cbDownloadUrl;

    /**
     * TYPE_TAOBAO rates, holding the short URL and the taoword; they come from the rate extra or
     * from updateRatesInfo. Taoword copying, the taoword text section and the TYPE_TAOBAO poster
     * QR code all read this field.
     */
    private HdkRatesBean mRatesBean;
    /**
     * Link copied by the URL button and encoded in non-TYPE_TAOBAO poster QR codes. For
     * TYPE_TAOBAO it is the short URL of the passed rates; for other types it is the url extra or
     * a share-info response.
     */
    private String mShareUrl;

    /**
     * Timeline hint dialog, kept so that showShareTips can dismiss a previous one before showing a
     * new one.
     */
    private AlertShareDialog mShareDialog;
    /**
     * Request codes for the OAuth screen and the poster editor; onActivityResult tells the two
     * results apart by these codes.
     */
    private static final int REQUEST_CODE_OAUTH = 256;
    private static final int REQUEST_CODE_POSTER = 257;
    /**
     * Download index of the image the current poster was built from. It is 0 after the automatic
     * poster, then takes whatever PosterActivity returns, and is passed back to it on the next
     * launch.
     */
    private int mPosterIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setStatusBar();
        // initView must run before initData, because initData changes checkbox visibility and
        // showItemInfo adds to mData and notifies mAdapter, all of which initView creates.
        initView();
        initData();
        regToWx();
    }

    @Override
    protected void onPause() {
        // onResume creates and registers a fresh receiver each time, so it is unregistered here
        // and is live only while the activity is resumed.
        unregisterReceiver(wechatReceiver);
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the app with WeChat again whenever the refresh action is broadcast while this
        // screen is in the foreground.
        wechatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        };
        registerReceiver(wechatReceiver,new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Creates the API handle only when none exists, but registers the app id on every call.
     */
    private void regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
    }


    /**
     * Scales the bitmap uniformly so that its width becomes screenWidth, with filtering. A 540 px
     * wide image on a 1080 px screen gets factor 2.0, so both width and height double.
     */
    public Bitmap adjustBackground(Bitmap bmp,int screenWidth){

        float sacle = (float)screenWidth/bmp.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(sacle,sacle);
        return Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
    }


    /**
     * Sends one image to WeChat in the scene held by mTargetScene. The full bitmap goes into the
     * image object, and a scaled copy is compressed into the thumbnail, which must be at most
     * 32768 bytes or the share ends with a toast. A null bitmap, for example a file that
     * decodeFile could not read, also ends with a toast before anything is sent.
     */
    private void shareWithBitmap(Bitmap bitmap, String title, String dec) {
        WXImageObject imageObject = new WXImageObject(bitmap);

        if (bitmap == null) {
            showToast(getString(R.string.toast_share_failed_via_image_null));
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }
        if (!TextUtils.isEmpty(dec)) {
            msg.description = dec;
        }

        // The shorter side becomes THUMB_SIZE and the other side is scaled with integer
        // arithmetic: 1000x2000 gives 800x1600, and 1200x900 gives 1066x800. A square bitmap takes
        // the else branch and becomes 800x800.
        int thumbWidth = 0;
        int thumbHeight = 0;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            thumbWidth = THUMB_SIZE;
            thumbHeight = bitmap.getHeight() * thumbWidth / bitmap.getWidth();
        } else {
            thumbHeight = THUMB_SIZE;
            thumbWidth = bitmap.getWidth() * thumbHeight / bitmap.getHeight();
        }

        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
        // bmpToByteArrayExt receives the 32768 limit; the check below still rejects any result
        // that ends up larger.
        msg.thumbData = WechatUtil.bmpToByteArrayExt(bmp, true, 32768);

        if (msg.thumbData.length > 32768) {
            showToast(getString(R.string.toast_share_failed_via_thumb_size));
            return;
        }

        // Recycled only after both the image object and the thumbnail have been built from it. The
        // early returns above leave it unrecycled.
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    /**
     * Tags the request with the type prefix followed by the current time in milliseconds, or with
     * the time alone for a null prefix.
     */
    private String buildTransaction(String text) {
        return (text == null) ? String.valueOf(System.currentTimeMillis()) : (text + System.currentTimeMillis());
    }

    private BroadcastReceiver wechatReceiver;


    /**
     * Dispatches on the SHARE_TYPE extra. Every type except TYPE_KAOLA and TYPE_DOUYIN has three
     * paths: with no item bean, details are fetched by id; with an item and a link (rates for
     * TYPE_TAOBAO, the url extra otherwise), the item is shown directly; with an item but no link,
     * a valid login is required and the link is requested, and its callback shows the item. An
     * intent with neither item nor id only logs, leaving the screen empty.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Creates the gallery folder up front so that the toast in saveBitmapToFile can print its
        // path.
        File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        dirFile = new File(filesDir, "taoke");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        mShareType = intent.getIntExtra(SHARE_TYPE, TYPE_TAOBAO);
        Log.d(TAG, "initData, type=" + mShareType);
        TextView urlTextView = (TextView) findViewById(R.id.share_with_url);
        TextView keywordTextView = (TextView) findViewById(R.id.share_with_keywords);
        // TYPE_TAOBAO and TYPE_DOUYIN share by keyword, so the URL button is hidden and the
        // keyword button shown. The other types keep the layout's default visibility.
        if (mShareType == TYPE_TAOBAO) {
            cbComment.setVisibility(View.VISIBLE);
            cbTaoword.setVisibility(View.VISIBLE);
            cbDownloadUrl.setVisibility(View.GONE);
            urlTextView.setVisibility(View.GONE);
            keywordTextView.setVisibility(View.VISIBLE);
        }
        if (mShareType == TYPE_DOUYIN) {
            cbDouword.setVisibility(View.VISIBLE);
            cbDownloadUrl.setVisibility(View.GONE);
            urlTextView.setVisibility(View.GONE);
            keywordTextView.setVisibility(View.VISIBLE);
        }

        if (mShareType == TYPE_TAOBAO) {
            mItem = intent.getParcelableExtra("item");
            mRatesBean = intent.getParcelableExtra("rate");
            // The short URL is taken only from the passed rates, so it is null when no rate extra
            // was given.
            mShareUrl = mRatesBean != null ? mRatesBean.getShort_url() : null;
            String itemId = intent.getStringExtra("id");
            if (mItem == null && TextUtils.isEmpty(itemId)) {
                Log.e(TAG, "taobao item info and id can't be null at the same time.");
                return;
            }

            // An empty relation id leads to the OAuth dialog instead of a taoword request.
            String relationId = CRAccount.getInstance().getRid();
            if (mItem == null) {
                if (presenter != null) {
                    // onItemInfoResponse stores the fetched bean and continues with the taoword
                    // request.
                    presenter.requestItemDetail(itemId);
                }
            } else if (mRatesBean != null) {
                showItemInfo(mItem);
            } else {
                // 已登录
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }

                if (TextUtils.isEmpty(relationId)) {
                    AlertOAuthDialog.showOAuthDialog(this, new AlertOAuthDialog.OnAuthListener() {
                        @Override
                        public void onOAuth() {
                            // After OAuth, onActivityResult reads the relation id again and issues
                            // the same taoword request.
                            startOAuthActivity();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    if (presenter != null) {
                        // updateRatesInfo is the callback that takes a rates response; it shows
                        // the item once both the item and the rates are present.
                        presenter.requestItemTaoWord(mItem.getItemid(), relationId, mItem.getItemshorttitle(), null);
                    }
                }
            }
        } else if (mShareType == TYPE_JD) {
            mJdItem = intent.getParcelableExtra("item");
            mShareUrl = intent.getStringExtra("url");
            // The default value 0 stands for no id extra, so an id of 0 counts as absent.
            long itemId = intent.getLongExtra("id", 0);
            if (mJdItem == null && itemId == 0) {
                Log.e(TAG, "jd item info and id can't be null at the same time.");
                return;
            }

            if (mJdItem == null) {
                if (presenter != null) {
                    // onUpdateJdItem stores the fetched bean and requests the share link.
                    presenter.requestJdItemDetail(itemId);
                }
            } else if (mShareUrl != null) {
                showItemInfo(mJdItem);
            } else {
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                if (presenter != null) {
                    // The goods id is taken from the item, since the id extra may be 0 here.
                    presenter.requestShareInfo(String.valueOf(mJdItem.getGoods_id()), true, mJdItem.getCouponurl());
                }
            }
        } else if (mShareType == TYPE_PDD) {
            mPddItem = intent.getParcelableExtra("item");
            mShareUrl = intent.getStringExtra("url");
            long itemId = intent.getLongExtra("id", 0);
            if (mPddItem == null && itemId == 0) {
                Log.e(TAG, "pdd item info and id can't be null at the same time.");
                return;
            }

            if (mPddItem == null) {
                if (presenter != null) {
                    presenter.requestPddItemDetail(itemId);
                }
            } else if (mShareUrl != null) {
                showItemInfo(mPddItem);
            } else {
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                if (presenter != null) {
                    presenter.requestPddShareInfo(String.valueOf(mPddItem.getGoods_id()));
                }
            }
        }else if (mShareType == TYPE_VIP_SHOP) {
            mVipShopItem = intent.getParcelableExtra("item");
            mShareUrl = intent.getStringExtra("url");
            String itemId = intent.getStringExtra("id");
            if (mVipShopItem == null && TextUtils.isEmpty(itemId)) {
                Log.e(TAG, "vip item info and id can't be null at the same time.");
                return;
            }

            if (mVipShopItem == null) {
                if (presenter != null) {
                    // onUpdateVipShopItem stores the fetched bean and requests the share link.
                    presenter.requestVipShopItemDetail(itemId);
                }
            } else if (mShareUrl != null) {
                showItemInfo(mVipShopItem);
            } else {
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                if (presenter != null) {
                    // onUpdateVipShopShareInfo stores the returned URL and shows the item; a
                    // response without a URL leaves the screen empty.
                    presenter.requestVipShopShareInfo("item_entry", mVipShopItem.getGoodsId());
                }
            }
        }else if (mShareType == TYPE_KAOLA) {
            mKaolaItem = intent.getParcelableExtra("item");
            mShareUrl = intent.getStringExtra("url");
            intent.getStringExtra("id");


            // TYPE_KAOLA (and TYPE_DOUYIN below) is shown straight from the item extra with no
            // network step, so without the bean nothing is displayed.
            if (mKaolaItem == null ) {
                Log.e(TAG, "kola item info and id can't be null at the same time.");
                return;
            }
            showItemInfo(mKaolaItem);

        }else if (mShareType == TYPE_DOUYIN) {
            mDouyinItem = intent.getParcelableExtra("item");
            // The share-info extra supplies the keyword that the keyword button copies and that
            // the TYPE_DOUYIN text section uses.
            mDouyinShareInfo = intent.getParcelableExtra("shareinfo");
            mShareUrl = intent.getStringExtra("url");
            intent.getStringExtra("id");


            if (mDouyinItem == null ) {
                Log.e(TAG, "douyin item info and id can't be null at the same time.");
                return;
            }
            showItemInfo(mDouyinItem);

        }
    }


    /**
     * Fills the strip from the comma-separated image list, or from the single main picture when
     * there is no list, then rebuilds the text and starts the downloads. With no images at all
     * neither array is set and saveImages does nothing. Every call appends to mData, so a second
     * call adds another placeholder and another set of images.
     */
    private void showItemInfo(HdkItemBean mItem) {
        if (mItem == null) {
            return;
        }

        if (mItem.getTaobao_image() != null) {
            // A list of two entries whose first starts with // gives two URLs, the first with
            // https: prepended, and mLocalImages gets length 3 with slot 0 reserved for the
            // poster.
            mImages = mItem.getTaobao_image().split(",");
            mLocalImages = new String[mImages.length + 1];
            mImagesSmall = new String[mImages.length + 1];
            ShareImageBean otherBean;
            mData.add(new ShareImageBean(null, false));
            for (int i = 0; i < mImages.length; i++) {
                if (mImages[i].startsWith("//")) {
                    mImages[i] = "https:" + mImages[i];
                }

                // Thumbnail URL: the full URL plus a fixed size suffix. Only this overload builds
                // one.
                mImagesSmall[i] = mImages[i] + "_310x310.jpg";
                otherBean = new ShareImageBean(mImages[i], mImagesSmall[i], false);
                mData.add(otherBean);
            }
            mAdapter.notifyDataSetChanged();

        } else if (mItem.getItempic() != null) {
            // Single-picture path: one URL, with mLocalImages of length 2 for the poster and that
            // one image.
            mImages = new String[1];
            mLocalImages = new String[2];
            ShareImageBean otherBean;
            mData.add(new ShareImageBean(null, false));
            if (mItem.getItempic().startsWith("//")) {
                mImages[0] = "https:" + mItem.getItempic();
            } else {
                mImages[0] = mItem.getItempic();
            }
            otherBean = new ShareImageBean(mImages[0], false);
            mData.add(otherBean);
            mAdapter.notifyDataSetChanged();
        }

        updateShareDesc(mItem);
        saveImages();
    }

    /**
     * Works like the TYPE_TAOBAO overload, but takes the picture list from getPicurls and builds
     * no thumbnail URLs.
     */
    private void showItemInfo(HjkItemBean mJdItem) {
        if (mJdItem == null) {
            return;
        }

        if (mJdItem.getPicurls() != null) {
            mImages = mJdItem.getPicurls().split(",");
            mLocalImages = new String[mImages.length + 1];
            ShareImageBean otherBean;
            mData.add(new ShareImageBean(null, false));
            for (int i = 0; i < mImages.length; i++) {
                if (mImages[i].startsWith("//")) {
                    mImages[i] = "https:" + mImages[i];
                }

                otherBean = new ShareImageBean(mImages[i], false);
                mData.add(otherBean);
            }
            mAdapter.notifyDataSetChanged();

        } else if (mJdItem.getPicurl() != null) {
            mImages = new String[1];
            mLocalImages = new String[2];
            ShareImageBean otherBean;
            mData.add(new ShareImageBean(null, false));
            if (mJdItem.getPicurl().startsWith("//")) {
                mImages[0] = "https:" + mJdItem.getPicurl();
            } else {
                mImages[0] = mJdItem.getPicurl();
            }
            otherBean = new ShareImageBean(mImages[0], false);
            mData.add(otherBean);
            mAdapter.notifyDataSetChanged();
        }

        updateShareDesc(mJdItem);
        saveImages();
    }

    /**
     * Works like the other overloads; here the picture list is already a List and is converted to
     * an array.
     */
    private void showItemInfo(PddDetailBean mPddItem) {
        if (mPddItem == null) {
            return;
        }

        if (mPddItem.getPicurls() != null) {
            mImages = mPddItem.getPicurls().toArray(new String[0]);
            mLocalImages = new String[mImages.length + 1];
            ShareImageBean otherBean;
            mData.add(new ShareImageBean(null, false));
            for (int i = 0; i < mImages.length; i++) {
                if (mImages[i].startsWith("//")) {
                    mImages[i] = "https:" + mImages[i];
                }

                otherBean = new ShareImageBean(mImages[i], false);
                mData.add(otherBean);
            }
            mAdapter.notifyDataSetChanged();

        } else if (mPddItem.getPicurl() != null) {
            mImages = new String[1];
            mLocalImages = new String[2];
            ShareImageBean otherBean;
            mData.add(new ShareImageBean(null, false));
            if (mPddItem.getPicurl().startsWith("//")) {
                mImages[0] = "https:" + mPddItem.getPicurl();
            } else {
                mImages[0] = mPddItem.getPicurl();
            }
            otherBean = new ShareImageBean(mImages[0], false);
            mData.add(otherBean);
            mAdapter.notifyDataSetChanged();
        }

        updateShareDesc(mPddItem);
        saveImages();
    }

    /**
     * Uses the carousel pictures, falling back to the single main picture.
     */
    private void showItemInfo(VipShopItemBean mVipShopItem) {
        if (mVipShopItem == null) {
            return;
        }
        if (mVipShopItem.getGoodsCarouselPictures() != null) {
            mImages = mVipShopItem.getGoodsCarouselPictures().toArray(new String[0]);
            mLocalImages = new String[mImages.length + 1];
            ShareImageBean otherBean;
            mData.add(new ShareImageBean(null, false));
            for (int i = 0; i < mImages.length; i++) {
                if (mImages[i].startsWith("//")) {
                    mImages[i] = "https:" + mImages[i];
                }

                otherBean = new ShareImageBean(mImages[i], false);
                mData.add(otherBean);
            }
            mAdapter.notifyDataSetChanged();

        } else if (mVipShopItem.getGoodsMainPicture() != null) {
            mImages = new String[1];
            mLocalImages = new String[2];
            ShareImageBean otherBean;
            mData.add(new ShareImageBean(null, false));
            if (mVipShopItem.getGoodsMainPicture().startsWith("//")) {
                mImages[0] = "https:" + mVipShopItem.getGoodsMainPicture();
            } else {
                mImages[0] = mVipShopItem.getGoodsMainPicture();
            }
            otherBean = new ShareImageBean(mImages[0], false);
            mData.add(otherBean);
            mAdapter.notifyDataSetChanged();
        }

        updateShareDesc(mVipShopItem);
        saveImages();
    }

    /**
     * Branches on a non-zero goods id rather than on the image list: with an id, every image of
     * the base info is used; without one, only the first. Both paths call getImageList(), so the
     * base info and its list must be non-null.
     */
    private void showItemInfo(KaolaItemBean mKaolaItem) {
        if (mKaolaItem == null) {
            return;
        }
        if (mKaolaItem.getGoodsId() != 0) {
            mImages = mKaolaItem.getBaseInfo().getImageList().toArray(new String[0]);
            mLocalImages = new String[mImages.length + 1];
            ShareImageBean otherBean;
            mData.add(new ShareImageBean(null, false));
            for (int i = 0; i < mImages.length; i++) {
                if (mImages[i].startsWith("//")) {
                    mImages[i] = "https:" + mImages[i];
                }

                otherBean = new ShareImageBean(mImages[i], false);
                mData.add(otherBean);
            }
            mAdapter.notifyDataSetChanged();

        } else if (mKaolaItem.getBaseInfo().getImageList().get(0) != null) {
            String image = mKaolaItem.getBaseInfo().getImageList().get(0);
            mImages = new String[1];
            mLocalImages = new String[2];
            ShareImageBean otherBean;
            mData.add(new ShareImageBean(null, false));
            if (image.startsWith("//")) {
                mImages[0] = "https:" + image;
            } else {
                mImages[0] = image;
            }
            otherBean = new ShareImageBean(mImages[0], false);
            mData.add(otherBean);
            mAdapter.notifyDataSetChanged();
        }

        updateShareDesc(mKaolaItem);
        saveImages();
    }
    /**
     * Uses the product image list, falling back to the single item picture.
     */
    private void showItemInfo(DouyinItemBean mDouyinItem) {
        if (mDouyinItem == null) {
            return;
        }

        if (mDouyinItem.getDouyin_images() != null) {
            mImages = mDouyinItem.getDouyin_images().toArray(new String[0]);
            mLocalImages = new String[mImages.length + 1];
            ShareImageBean otherBean;
            mData.add(new ShareImageBean(null, false));
            for (int i = 0; i < mImages.length; i++) {
                if (mImages[i].startsWith("//")) {
                    mImages[i] = "https:" + mImages[i];
                }

                otherBean = new ShareImageBean(mImages[i], false);
                mData.add(otherBean);
            }
            mAdapter.notifyDataSetChanged();

        } else if (mDouyinItem.getItem_pic() != null) {
            mImages = new String[1];
            mLocalImages = new String[2];
            ShareImageBean otherBean;
            mData.add(new ShareImageBean(null, false));
            if (mDouyinItem.getItem_pic().startsWith("//")) {
                mImages[0] = "https:" + mDouyinItem.getItem_pic();
            } else {
                mImages[0] = mDouyinItem.getItem_pic();
            }
            otherBean = new ShareImageBean(mImages[0], false);
            mData.add(otherBean);
            mAdapter.notifyDataSetChanged();
        }

        updateShareDesc(mDouyinItem);
        saveImages();
    }

    /**
     * Starts the download chain at index 0. onDownload requests each following index after the
     * previous result, so the chain advances one image at a time.
     */
    private void saveImages() {
        mIndex = 0;
        if (presenter != null) {
            if (mImages != null && mImages.length > mIndex) {
                presenter.requestDownload(mIndex, mImages[mIndex]);
            }
        }
    }

    /**
     * Connects the strip to mData, so later adds followed by a notify show up directly. It also
     * sets this activity as the click listener and seeds each checkbox from its stored preference.
     * The download-link checkbox has separate stored values for TYPE_TAOBAO and for the other
     * types.
     */
    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        mData = new ArrayList<>();
        mAdapter = new ShareImageAdapter(this, mData);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        mShareDesc = (EditText) findViewById(R.id.ev_share_dec);
        //设置监听事件
        findViewById(R.id.share_with_url).setOnClickListener(this);
        findViewById(R.id.share_with_keywords).setOnClickListener(this);
        findViewById(R.id.share_with_description).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.make_poster).setOnClickListener(this);
        findViewById(R.id.tvSaveAll).setOnClickListener(this);
        findViewById(R.id.tvShareViaWeixin).setOnClickListener(this);
        findViewById(R.id.tvShareViaFriendZone).setOnClickListener(this);

        llSwitch = (LinearLayout) findViewById(R.id.llSwitch);
        cbAppShare = (CheckBox) findViewById(R.id.cbAppShare);
        cbComment = (CheckBox) findViewById(R.id.cbComment);
        cbTaoword = (CheckBox) findViewById(R.id.cbTaoword);
        cbDouword = (CheckBox) findViewById(R.id.cbDouword);
        cbDownloadUrl = (CheckBox) findViewById(R.id.cbDownloadUrl);
        cbComment.setChecked(PrefUtils.getShareCommentEnable(this));
        cbAppShare.setChecked(PrefUtils.getShareAppshareEnable(this));
        cbTaoword.setChecked(PrefUtils.getShareTaowordEnable(this));
        cbDouword.setChecked(PrefUtils.getShareDouwordEnable(this));
        if (mShareType == TYPE_TAOBAO) {
            cbDownloadUrl.setChecked(PrefUtils.getShareDownloadUrlTaobaoEnable(this));
        } else {
            cbDownloadUrl.setChecked(PrefUtils.getShareDownloadUrlEnable(this));
        }
    }

    /**
     * Supplies the model, view and presenter types; the view is this activity itself.
     */
    @Override
    public ShareModel createModel() {
        return new ShareModelImpl();
    }

    @Override
    public ShareView createView() {
        return this;
    }

    @Override
    public SharePresenter createPresenter() {
        return new SharePresenter();
    }


    @Override
    public void showProgress() {

    }

    /**
     * Null messages are ignored.
     */
    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }
    }

    /**
     * Handles every button wired in initView. The copy buttons put their text both on the
     * clipboard and into KeywordsManager. The two WeChat buttons collect the checked strip entries
     * whose local file already exists, using the shared index of mData and mLocalImages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                hideInputMethod();
                finish();
                break;
            case R.id.share_with_url:
                // Copies mShareUrl, which is null until a link has been obtained.
                ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), mShareUrl);
                KeywordsManager.getInstance().setContent(mShareUrl);
                showToast(getString(R.string.url_copy_success));
                break;
            case R.id.share_with_keywords:
                // TYPE_TAOBAO copies the formatted taoword and TYPE_DOUYIN the share-info keyword.
                // For other types, or for TYPE_TAOBAO without rates, the button does nothing.
                if (mShareType == TYPE_TAOBAO && mRatesBean != null) {
                    ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), taowordDesc(mRatesBean.getTaoword()));
                    KeywordsManager.getInstance().setContent(taowordDesc(mRatesBean.getTaoword()));
                    showToast(getString(R.string.keywords_copy_success));
                } else if (mShareType == TYPE_DOUYIN) {
                    ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), mDouyinShareInfo.getDy_password());
                    KeywordsManager.getInstance().setContent(mDouyinShareInfo.getDy_password());
                    showToast(getString(R.string.keywords_copy_success));
                }
                break;
            case R.id.share_with_description:
                ClipboardHelper.getInstance(this).copyText(getString(R.string.item_detail_share), mShareDesc.getText().toString());
                KeywordsManager.getInstance().setContent(mShareDesc.getText().toString());
                showToast(getString(R.string.desc_copy_success));
                break;
            case R.id.make_poster: {
                // mLocalImages is allocated only once showItemInfo has found images, so the poster
                // editor cannot open before that.
                if (mLocalImages == null) {
                    Log.w(TAG, "the image selected is not ready now...");
                    return;
                }

                Intent posterIntent = new Intent(this, PosterActivity.class);
                ArrayList<String> posters = new ArrayList<String>();
                // Starts at 1 to skip the current poster. Images not yet downloaded are left out,
                // so the list can be shorter than mImages and its positions can differ from the
                // download indexes.
                for (int i = 1; i < mLocalImages.length; i++) {
                    if (mLocalImages[i] != null && !"".equals(mLocalImages[i])) {
                        posters.add(mLocalImages[i]);
                    } else {
                        Log.w(TAG, "the image selected is not ready now...");
                    }
                }
                // The bundle uses the same keys initData reads, so PosterActivity receives the
                // type, the item and its link.
                Bundle bundle = new Bundle();
                bundle.putInt(SHARE_TYPE, mShareType);
                if (mShareType == TYPE_TAOBAO) {
                    bundle.putParcelable("item", mItem);
                    bundle.putParcelable("rate", mRatesBean);
                } else if (mShareType == TYPE_JD) {
                    bundle.putParcelable("item", mJdItem);
                    bundle.putString("url", mShareUrl);
                } else if (mShareType == TYPE_PDD) {
                    bundle.putParcelable("item", mPddItem);
                    bundle.putString("url", mShareUrl);
                } else if (mShareType == TYPE_VIP_SHOP) {
                    bundle.putParcelable("item", mVipShopItem);
                    bundle.putString("url", mShareUrl);
                } else if (mShareType == TYPE_KAOLA) {
                    bundle.putParcelable("item", mKaolaItem);
                    bundle.putString("url", mShareUrl);
                } else if (mShareType == TYPE_DOUYIN) {
                    bundle.putParcelable("item", mDouyinItem);
                    bundle.putString("url", mShareUrl);
                }
                posterIntent.putExtras(bundle);
                posterIntent.putStringArrayListExtra("images", posters);
                // The new poster path and index come back in onActivityResult under
                // REQUEST_CODE_POSTER.
                posterIntent.putExtra("index", mPosterIndex);
                startActivityForResult(posterIntent, REQUEST_CODE_POSTER);

            }
            break;
            case R.id.tvShareViaWeixin: {
                if (!isWeixinAvailable(this)) {
                    ToastUtil.showToast(this, "您还没有安装微信");
                    return;
                }

                // Chat share: more than one selected image is first copied to the gallery and then
                // sent as a multi-image intent; one image goes straight to shareViaWechat. With
                // none selected, the empty list sends shareViaWechat into its multi-image branch
                // with no URIs.
                mTargetScene = SendMessageToWX.Req.WXSceneSession;
                List<String> shareImages = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {
                    // Strip position i and slot i of mLocalImages are the same image; position 0
                    // is the poster.
                    if (mData.get(i).isChecked() && !TextUtils.isEmpty(mLocalImages[i])) {
                        shareImages.add(mLocalImages[i]);
                    }
                }

                if (shareImages.size() > 1) {
                    copyImagesForShare(shareImages);

                } else {
                    shareViaWechat(shareImages);
                }
            }
            break;
            case R.id.tvShareViaFriendZone: {
                if (!isWeixinAvailable(this)) {
                    ToastUtil.showToast(this, "您还没有安装微信");
                    return;
                }

                // Timeline share: exactly one image is sent through the SDK. Several images are
                // copied to the gallery, the text goes to the clipboard and a dialog offers to
                // open WeChat; with none, copyImagesForShare returns at once.
                mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                List<String> sharePics = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).isChecked() && !TextUtils.isEmpty(mLocalImages[i])) {
                        sharePics.add(mLocalImages[i]);
                    }
                }

                if (sharePics.size() == 1) {
                    Bitmap bitmap = BitmapFactory.decodeFile(sharePics.get(0));
                    shareWithBitmap(bitmap, "title", "description");
                } else {
                    copyImagesForShare(sharePics);
                }
            }
            break;
            case R.id.tvSaveAll: {
                // When the permission still has to be requested, nothing is saved now.
                // onRequestPermissionsResult does not resume the save, so the button has to be
                // tapped again.
                boolean granted = requestPermission();
                if (granted) {
                    // mLocalImages includes slot 0, so the poster is saved along with the
                    // downloaded images.
                    saveBitmapToFile(this, mLocalImages);
                }
                break;
            }
            default:

                break;
        }
    }

    /**
     * Returns true when external storage writes are already allowed, which is always the case
     * below API 23, where permissions are granted at install. Otherwise it starts the system
     * prompt for write and read access and returns false; the answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean requestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_SDCARD);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result, for write access, is inspected. A denial, or an empty result such
        // as from an interrupted prompt, shows a hint.
        if (requestCode == REQUEST_CODE_SDCARD) {
            if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                ToastUtil.showToast(this, R.string.permission_tip_SD);
            }
        }
    }

    /**
     * Uses the window token of the description field, the only text input on this screen.
     */
    private void hideInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(mShareDesc.getWindowToken(), 0);
        }
    }

    /**
     * Copies the images on an io thread and hands the new paths to the main thread. The loading
     * dialog is dismissed in onNext or onError.
     */
    private void copyImagesForShare(List<String> images) {
        // An empty or null list returns before any dialog is shown.
        if (images == null || images.size() == 0) {
            return;
        }

        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        Observable<List<String>> observable = Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<String>> emitter)
                    throws Exception {
                // Runs on the io scheduler and targets the same Pictures/taoke folder as the
                // dirFile field, which this local shadows.
                File filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                File dirFile = new File(filesDir, "taoke");
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                List<String> sharedImagePaths = new ArrayList<>();
                for (String sourcePath : images) {
                    // Keeps only the part after the last slash, so a source ending in
                    // /cache/7_0.jpg is copied to Pictures/taoke/7_0.jpg.
                    String fileName = sourcePath.substring(sourcePath.lastIndexOf('/') + 1);
                    File targetFile = new File(dirFile, fileName);

                    FileUtils.copyFile(new File(sourcePath), targetFile);
                    // The scan request lets the media store index the copy; getImageContentUri can
                    // resolve only paths that the store knows.
                    ShareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                    sharedImagePaths.add(targetFile.getAbsolutePath());
                    // Pauses 200 ms per file and 1000 ms at the end before emitting, so five files
                    // delay the result by about 2 seconds, giving the scanner time before content
                    // URIs are looked up.
                    Thread.sleep(200);
                }

                Thread.sleep(1000);
                emitter.onNext(sharedImagePaths);
                emitter.onComplete();
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<String> which) {
                        dialog.dismiss();
                        // For the timeline, the text goes to the clipboard and a dialog offers to
                        // open WeChat, and the copied paths are not used; for chat, the copied
                        // paths are shared.
                        if (mTargetScene == SendMessageToWX.Req.WXSceneTimeline) {
                            ClipboardHelper.getInstance(ShareActivity.this).copyText(getString(R.string.item_detail_share), mShareDesc.getText().toString());
                            KeywordsManager.getInstance().setContent(mShareDesc.getText().toString());
                            showShareTips();
                        } else {
                            shareViaWechat(which);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown inside subscribe, such as one from
                        // FileUtils.copyFile or an interrupted sleep, arrives here.
                        dialog.dismiss();
                        showToast(getString(R.string.toast_share_failed));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A single path goes through shareWithBitmap and the SDK. Otherwise each path becomes a
     * media-store content URI, with paths the store has not indexed dropped, and the list is sent
     * with ACTION_SEND_MULTIPLE to WeChat's image share screen through an explicit component.
     */
    private void shareViaWechat(List<String> images) {
        if (images.size() == 1) {
            Bitmap bitmap = BitmapFactory.decodeFile(images.get(0));
            shareWithBitmap(bitmap, "title", "description");
        } else {
            ArrayList<Uri> imageUris = new ArrayList<>();
            for (String path : images) {
                Uri uri = getImageContentUri(path);
                if (uri != null) {
                    imageUris.add(uri);
                }
            }

            Intent shareIntent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            shareIntent.setComponent(comp);
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

            startActivity(shareIntent);
        }
    }

    /**
     * Checkbox click handler. Whichever box changed, all five states are written back to
     * preferences, and the text is rebuilt for the current type when its item, plus the rates for
     * TYPE_TAOBAO, is present.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((CheckBox) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.cbComment:
            case R.id.cbAppShare:
            case R.id.cbTaoword:
            case R.id.cbDownloadUrl:
                break;
        }

        PrefUtils.setShareCommentEnable(this, cbComment.isChecked());
        PrefUtils.setShareAppshareEnable(this, cbAppShare.isChecked());
        PrefUtils.setShareTaowordEnable(this, cbTaoword.isChecked());
        PrefUtils.setShareDouwordEnable(this, cbDouword.isChecked());
        // The download-link state goes under the TYPE_TAOBAO key or the shared key, the same two
        // keys initView reads.
        if (mShareType == TYPE_TAOBAO) {
            PrefUtils.setShareDownloadUrlTaobaoEnable(this, cbDownloadUrl.isChecked());
        }else {
            PrefUtils.setShareDownloadUrlEnable(this, cbDownloadUrl.isChecked());
        }

        if (mShareType == TYPE_TAOBAO) {
            // The TYPE_TAOBAO text builder can read mRatesBean for the taoword, hence the extra
            // check.
            if (mItem != null && mRatesBean != null) updateShareDesc(mItem);
        } else if (mShareType == TYPE_JD) {
            if (mJdItem != null) updateShareDesc(mJdItem);
        } else if (mShareType == TYPE_PDD) {
            if (mPddItem != null) updateShareDesc(mPddItem);
        } else if (mShareType == TYPE_VIP_SHOP) {
            if (mVipShopItem != null) updateShareDesc(mVipShopItem);
        } else if (mShareType == TYPE_KAOLA) {
            if (mKaolaItem != null) updateShareDesc(mKaolaItem);
        } else if (mShareType == TYPE_DOUYIN) {
            if (mDouyinItem != null) updateShareDesc(mDouyinItem);
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 into Pictures/taoke, named after the current time
     * in milliseconds, then asks the media scanner to index it. Write errors are printed, and the
     * scan request is sent regardless.
     */
    private void saveImageToGallery(Context context, Bitmap bmp) {
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        File dir = new File(appDir, "taoke");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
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

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                , Uri.fromFile(new File(file.getPath()))));
    }

    /**
     * Saves each entry of picArr to the gallery on the io thread. Glide decodes each file at its
     * original size, and only BitmapDrawable results are written through saveImageToGallery. A
     * failed load is printed and skipped, so the loop carries on. Both onNext and onComplete
     * dismiss the dialog, and onComplete then shows the target folder.
     */
    private void saveBitmapToFile(final Context context, final String[] picArr) {
        if (picArr == null || picArr.length == 0)
            return;
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter)
                    throws Exception {
                for (String pic : picArr) {
                    Drawable drawable = null;
                    try {
                        // get() blocks until the load finishes, which is why this loop runs off
                        // the main thread.
                        drawable = Glide.with(context).load(pic)
                                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get();
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (drawable instanceof BitmapDrawable) {
                        BitmapDrawable bd = (BitmapDrawable) drawable;
                        Bitmap bitmap = bd.getBitmap();
                        saveImageToGallery(context, bitmap);
                    }
                }
                // A single placeholder object marks the end of the loop for onNext.
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Reached only for exceptions that escape the loop; load failures inside it are
                // caught above.
                ToastUtil.showToast(context, "部分图片保存失败");
            }

            @Override
            public void onComplete() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // dirFile is the Pictures/taoke folder set in initData, the same folder
                // saveImageToGallery writes to.
                ToastUtil.showToast(context, "图片保存路径：" + dirFile.getAbsolutePath());
            }
        });
    }

    /**
     * Renders an offscreen poster for a download index from the local image at mLocalImages[index
     * + 1], a QR code, and the per-type price, shop and title texts, then saves it with
     * saveBitmapToGallery and returns its path. With two images the valid indexes are 0 and 1. It
     * returns null when the image is not downloaded, the link or taoword is absent, the QR code or
     * drawing cache fails, or saving fails.
     */
    private String generatePoster(int index) {
        // 生成海报
        if (index < 0 || index >= mImages.length || mLocalImages[index + 1] == null) {
            Log.w(TAG, "can NOT generate poster, index = " + index);
            return null;
        }

        View posterView = LayoutInflater.from(this).inflate(R.layout.layout_share_poster, null);

        String image = mLocalImages[index + 1];
        // A TYPE_TAOBAO item without a taoword gets no QR code; unlike the other types, this case
        // also closes the activity.
        if (mShareType == TYPE_TAOBAO && (mRatesBean == null || TextUtils.isEmpty(mRatesBean.getTaoword()))) {
            Log.w(TAG, "no QR Code for share...");
            showToast(getString(R.string.toast_share_failed_taoword_error));
            finish();
            return null;
        }
        // TYPE_JD through TYPE_KAOLA need mShareUrl for the QR code; TYPE_DOUYIN has no such check
        // before createQRCode.
        if (mShareType == TYPE_JD && TextUtils.isEmpty(mShareUrl)) {
            Log.w(TAG, "no QR Code for share...");
            showToast(getString(R.string.toast_share_failed));
            return null;
        }
        if (mShareType == TYPE_PDD && TextUtils.isEmpty(mShareUrl)) {
            Log.w(TAG, "no QR Code for share...");
            showToast(getString(R.string.toast_share_failed));
            return null;
        }
        if (mShareType == TYPE_VIP_SHOP && TextUtils.isEmpty(mShareUrl)) {
            Log.w(TAG, "no QR Code for share...");
            showToast(getString(R.string.toast_share_failed));
            return null;
        }
        if (mShareType == TYPE_KAOLA && TextUtils.isEmpty(mShareUrl)) {
            Log.w(TAG, "no QR Code for share...");
            showToast(getString(R.string.toast_share_failed));
            return null;
        }
        ImageView qrCode = (ImageView) posterView.findViewById(R.id.qr_code);
        // TYPE_TAOBAO encodes the account's QR-code URL prefix followed by the taoword; every
        // other type encodes mShareUrl as is.
        Bitmap qrCodeBitmap = mShareType == TYPE_TAOBAO ? QRCodeUtil.createQRCode(CRAccount.getInstance().getUrlSharedQrcode() + mRatesBean.getTaoword()) : QRCodeUtil.createQRCode(mShareUrl);
        if (qrCodeBitmap == null) {
            Log.e(TAG, "create QR Code failed...");
            return null;
        }
        qrCode.setImageBitmap(qrCodeBitmap);

        // If the file cannot be decoded, the layout's own image stays in place.
        Bitmap bitmap = BitmapFactory.decodeFile(image);
        if (bitmap != null) {
            ImageView posterImage = (ImageView) posterView.findViewById(R.id.image);
            posterImage.setImageBitmap(bitmap);
        }

        if (mShareType == TYPE_TAOBAO) {
            ((TextView) posterView.findViewById(R.id.end_prise)).setText(mItem.getItemendprice());
            ((TextView) posterView.findViewById(R.id.end_prise2)).setText(mItem.getItemendprice());
            ((TextView) posterView.findViewById(R.id.sales)).setText(String.format(getString(R.string.format_sale), mItem.getItemsale()));

            TextView originalPrise = (TextView) posterView.findViewById(R.id.original_prise);
            TextView copPrise = (TextView) posterView.findViewById(R.id.cop_price);
            // A coupon amount equal to the string "0" hides both the struck original price and the
            // coupon label.
            if ("0".equals(mItem.getCouponmoney())) {
                originalPrise.setVisibility(View.GONE);
                copPrise.setVisibility(View.GONE);
            } else {
                originalPrise.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originalPrise.setText(String.format(getString(R.string.format_price), mItem.getItemprice()));
                copPrise.setText(String.format(getString(R.string.format_coupon), mItem.getCouponmoney()));
            }

            TextView platform = (TextView) posterView.findViewById(R.id.tvPlatformName);
            // Shop type "B", in any letter case, picks the first platform label and background;
            // any other value picks the second.
            if (mItem.getShoptype().equalsIgnoreCase("B")) {
                platform.setText("天猫");
                platform.setBackgroundResource(R.drawable.shape_rect_2dp_tmall);
            } else {
                platform.setText("淘宝");
                platform.setBackgroundResource(R.drawable.shape_rect_2dp_taobao);
            }
            ((TextView) posterView.findViewById(R.id.tvShopname)).setText(mItem.getShopname());
            ((TextView) posterView.findViewById(R.id.item_title)).setText(mItem.getItemtitle());
        } else if (mShareType == TYPE_JD) {
            ((TextView) posterView.findViewById(R.id.end_prise)).setText(String.format("%.2f", mJdItem.getPrice_after()));
            ((TextView) posterView.findViewById(R.id.end_prise2)).setText(String.format("%.2f", mJdItem.getPrice_after()));

            TextView copPrice = (TextView) posterView.findViewById(R.id.cop_price);
            TextView originalPrice = (TextView) posterView.findViewById(R.id.original_prise);
            // A discount below 0.01 counts as none and hides the price pair; 0.005 hides it, while
            // 0.01 shows it.
            if (mJdItem.getDiscount() < 0.01F) {
                originalPrice.setVisibility(View.GONE);
                copPrice.setVisibility(View.GONE);
            } else {
                copPrice.setText(String.format(getString(R.string.format_coupon_float), mJdItem.getDiscount()));
                originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originalPrice.setText(String.format(getString(R.string.format_price), mJdItem.getPrice()));
            }

            TextView comment = (TextView) posterView.findViewById(R.id.sales);
            // Sales of 1000 or more are shown; below that, the good-comment share is shown if
            // present, and otherwise the layout's text stays.
            if (mJdItem.getSales() >= 1000) {
                comment.setText(String.format(getString(R.string.format_jd_sales), mJdItem.getSales()));
            } else if (!TextUtils.isEmpty(mJdItem.getGoodcommentsshare())) {
                comment.setText("好评率: " + mJdItem.getGoodcommentsshare());
            }

            TextView platform = (TextView) posterView.findViewById(R.id.tvPlatformName);
            platform.setText("京东");
            platform.setBackgroundResource(R.drawable.shape_rect_2dp_jingdong);
            ((TextView) posterView.findViewById(R.id.tvShopname)).setText(mJdItem.getShopname());
            ((TextView) posterView.findViewById(R.id.item_title)).setText(mJdItem.getGoods_short_name());
        } else if (mShareType == TYPE_PDD) {
            ((TextView) posterView.findViewById(R.id.end_prise)).setText(String.valueOf(mPddItem.getPrice_after()));
            ((TextView) posterView.findViewById(R.id.end_prise2)).setText(String.valueOf(mPddItem.getPrice_after()));

            TextView originalPrice = (TextView) posterView.findViewById(R.id.original_prise);
            TextView copPrice = (TextView) posterView.findViewById(R.id.cop_price);
            // A discount of zero or less hides the price pair.
            if (mPddItem.getDiscount() <= 0) {
                originalPrice.setVisibility(View.GONE);
                copPrice.setVisibility(View.GONE);
            } else {
                originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originalPrice.setText(String.format(getString(R.string.format_price), String.valueOf(mPddItem.getPrice())));
                copPrice.setText(String.format(getString(R.string.format_coupon_float), (float) mPddItem.getDiscount()));
            }

            ((TextView) posterView.findViewById(R.id.sales)).setText(String.format(getString(R.string.format_sale), String.valueOf(mPddItem.getSales())));
            TextView platform = (TextView) posterView.findViewById(R.id.tvPlatformName);
            platform.setText("拼多多");
            platform.setBackgroundResource(R.drawable.shape_rect_2dp_jingdong);
            ((TextView) posterView.findViewById(R.id.tvShopname)).setText(mPddItem.getShopname());
            ((TextView) posterView.findViewById(R.id.item_title)).setText(mPddItem.getGoods_short_name());
        } else if (mShareType == TYPE_VIP_SHOP) {
            ((TextView) posterView.findViewById(R.id.end_prise)).setText(mVipShopItem.getVipPrice());
            ((TextView) posterView.findViewById(R.id.end_prise2)).setText(mVipShopItem.getVipPrice());

            TextView originalPrice = (TextView) posterView.findViewById(R.id.original_prise);
            TextView copPrice = (TextView) posterView.findViewById(R.id.cop_price);
            // The discount is a string parsed as a float, and a non-numeric value makes parseFloat
            // throw. Null or a value of at most 0 hides both views; when positive, the coupon text
            // is set but that view is then hidden as well, so only the struck market price shows.
            if (mVipShopItem.getDiscount() == null || Float.parseFloat(mVipShopItem.getDiscount()) <= 0) {
                originalPrice.setVisibility(View.GONE);
                copPrice.setVisibility(View.GONE);
            } else {
                originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originalPrice.setText(String.format(getString(R.string.format_price), ""+mVipShopItem.getMarketPrice()));
                copPrice.setText(String.format(getString(R.string.format_coupon_float), Float.parseFloat(mVipShopItem.getDiscount())));

                copPrice.setVisibility(View.GONE);
            }

            TextView platform = (TextView) posterView.findViewById(R.id.tvPlatformName);
            platform.setText("唯品会");
            platform.setBackgroundResource(R.drawable.shape_rect_2dp_jingdong);
            ((TextView) posterView.findViewById(R.id.tvShopname)).setText(mVipShopItem.getStoreInfo().getStoreName());
            ((TextView) posterView.findViewById(R.id.item_title)).setText(mVipShopItem.getGoodsName());
        } else if (mShareType == TYPE_KAOLA) {
            ((TextView) posterView.findViewById(R.id.end_prise)).setText(""+mKaolaItem.getPriceInfo().getCurrentPrice());
            ((TextView) posterView.findViewById(R.id.end_prise2)).setText(""+mKaolaItem.getPriceInfo().getCurrentPrice());

            TextView originalPrice = (TextView) posterView.findViewById(R.id.original_prise);
            TextView copPrice = (TextView) posterView.findViewById(R.id.cop_price);
            // No discount check: the market price is shown struck through and the coupon view is
            // hidden in every case.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originalPrice.setText(""+mKaolaItem.getPriceInfo().getMarketPrice());

            copPrice.setVisibility(View.GONE);


            TextView platform = (TextView) posterView.findViewById(R.id.tvPlatformName);
            platform.setText("考拉");
            platform.setBackgroundResource(R.drawable.shape_rect_2dp_jingdong);
            ((TextView) posterView.findViewById(R.id.tvShopname)).setText(mKaolaItem.getBaseInfo().getBrandName());
            ((TextView) posterView.findViewById(R.id.item_title)).setText(mKaolaItem.getBaseInfo().getGoodsTitle());
        } else if (mShareType == TYPE_DOUYIN) {
            ((TextView) posterView.findViewById(R.id.end_prise)).setText("" + mDouyinItem.getEnd_price());
            ((TextView) posterView.findViewById(R.id.end_prise2)).setText("" + mDouyinItem.getEnd_price());
            ((TextView) posterView.findViewById(R.id.sales)).setText("销量：" + mDouyinItem.getSales());

            TextView originalPrise = (TextView) posterView.findViewById(R.id.original_prise);
            TextView copPrise = (TextView) posterView.findViewById(R.id.cop_price);
            // A coupon price of 0 hides the price pair; otherwise the list price is struck through
            // and the coupon amount shown.
            if (mDouyinItem.getCoupon_price() == 0) {
                originalPrise.setVisibility(View.GONE);
                copPrise.setVisibility(View.GONE);
            } else {
                originalPrise.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originalPrise.setText("¥" + mDouyinItem.getPrice());
                copPrise.setText(mDouyinItem.getCoupon_price() + "元券");
            }

            TextView platform = (TextView) posterView.findViewById(R.id.tvPlatformName);
            platform.setText("抖音");
            platform.setBackgroundResource(R.drawable.shape_rect_2dp_douyin);
            ((TextView) posterView.findViewById(R.id.tvShopname)).setText(mDouyinItem.getShop_name());
            ((TextView) posterView.findViewById(R.id.item_title)).setText(mDouyinItem.getProduct_title());
            ((TextView) posterView.findViewById(R.id.qrhint)).setText("抖音扫一扫识别");
        }

        // The view was inflated without a parent, so it is measured and laid out by hand below
        // before getDrawingCache renders it.
        posterView.setDrawingCacheEnabled(true);
        //启用DrawingCache并创建位图

        posterView.setWillNotCacheDrawing(false);
        posterView.setWillNotDraw(false);
        posterView.buildDrawingCache();
        //这个方法能强制计算view以及它的子view的尺寸、位置等，方便像素输出
        posterView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // UNSPECIFIED lets the layout report its natural size. A zero measurement falls back to
        // 1080 wide or 1600 high, so a measured 0x2000 is laid out as 1080x2000.
        int width = posterView.getMeasuredWidth();
        int height = posterView.getMeasuredHeight();
        posterView.layout(0, 0, width == 0 ? 1080 : width, height == 0 ? 1600 : height);
        Bitmap cacheBitmap = posterView.getDrawingCache();
        if (cacheBitmap == null) {
            Log.w(TAG, "build drawing cache failed...");
            showToast(getString(R.string.toast_share_failed));
            return null;
        } else {
            // A copy is taken because destroyDrawingCache below releases the cache bitmap.
            cacheBitmap =  Bitmap.createBitmap(cacheBitmap);
        }
        posterView.destroyDrawingCache();

        return saveBitmapToGallery(cacheBitmap, index);
    }

    /**
     * Writes the poster as a JPEG at quality 100 into share/ under the app's external cache, named
     * by item id and download index: item 123 at index 0 becomes 123_0.jpg, so a new poster from
     * the same image replaces the old file. Returns the absolute path, or null on an I/O error;
     * the scan request is sent only after a successful write.
     */
    private String saveBitmapToGallery(Bitmap bmp, int index) {
        File filesDir = getExternalCacheDir();
        File dirFile = new File(filesDir, "share");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        String fileName = index + ".jpg";
        if (mShareType == TYPE_TAOBAO) {
            fileName = mItem.getItemid() + "_" + fileName;
        } else if (mShareType == TYPE_JD) {
            fileName = mJdItem.getGoods_id() + "_" + fileName;
        } else if (mShareType == TYPE_PDD) {
            fileName = mPddItem.getGoods_id() + "_" + fileName;
        } else if (mShareType == TYPE_VIP_SHOP) {
            fileName = mVipShopItem.getGoodsId() + "_" + fileName;
        } else if (mShareType == TYPE_KAOLA) {
            fileName = mKaolaItem.getGoodsId() + "_" + fileName;
        } else if (mShareType == TYPE_DOUYIN) {
            fileName = mDouyinItem.getProduct_id() + "_" + fileName;
        }
        File file = new File(dirFile, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
            return file.getAbsolutePath();
        } catch (IOException e) {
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
    }

    /**
     * Replaces any visible hint with a dialog that ignores outside taps. Its positive button
     * launches WeChat by package name, and either button then dismisses it.
     */
    private void showShareTips() {
        dismissDialogIfShowing();
        mShareDialog = new AlertShareDialog(this).title(R.string.share_via_time_line)
                .positiveButtonText(R.string.share_dialog_open_wechat)
                .negativeButtonText(R.string.share_dialog_cancel)
                .canceledOnClickOutside(false)
                .clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ShareActivity.this.startActivity(ShareActivity.this.getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                        }
                        dialog.dismiss();
                    }
                });
        mShareDialog.show();
    }

    private void dismissDialogIfShowing() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * The result is handled in onActivityResult under REQUEST_CODE_OAUTH, whatever the result
     * code.
     */
    private void startOAuthActivity() {
        Intent intent = new Intent(this, OauthActivity.class);
        startActivityForResult(intent, REQUEST_CODE_OAUTH);
    }

    /**
     * The OAuth result is acted on regardless of resultCode; only a non-empty relation id
     * afterwards leads to the taoword request. A poster result replaces slot 0 of both
     * mLocalImages and the strip and records which image the poster was built from.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OAUTH) {
            String relationId = CRAccount.getInstance().getRid();
            if (!TextUtils.isEmpty(relationId) && presenter != null && !TextUtils.isEmpty(mItem.getItemid())) {
                presenter.requestItemTaoWord(mItem.getItemid(), relationId, mItem.getItemshorttitle(), null);
            }
        } else if (requestCode == REQUEST_CODE_POSTER && data != null) {
            String image = data.getStringExtra("poster");
            mPosterIndex = data.getIntExtra("index", 0);
            mLocalImages[0] = image;
            mData.get(0).setImage(image);
            mAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Stores the fetched item. Display waits for updateRatesInfo, and the taoword request behind
     * it is made only when the account already has a relation id; without one, nothing further
     * happens here.
     */
    @Override
    public void onItemInfoResponse(HdkItemBean data) {
        mItem = data;
        if (mItem != null && presenter != null && !TextUtils.isEmpty(mItem.getItemid())) {
            String relationId = CRAccount.getInstance().getRid();
            if (!TextUtils.isEmpty(relationId)) {
                presenter.requestItemTaoWord(mItem.getItemid(), relationId, mItem.getItemshorttitle(), null);
            }
        }
    }

    /**
     * A null response is ignored, and null data clears mRatesBean without showing anything. The
     * item is shown only once both the item and the rates are present.
     */
    @Override
    public void updateRatesInfo(HdkRatesResponse response) {
        if (response == null) {
            return;
        }

        mRatesBean = response.getData();
        if (mItem != null && mRatesBean != null) {
            showItemInfo(mItem);
        }
    }

    @Override
    public void onDownload(boolean succeed, int index, File file) {
        // A failed download keeps mIndex at the failing index, so the same image is requested
        // again below. After three failed tries the image is skipped and the chain goes on.
        if (!succeed) {
            mIndex = index;
            retryTimes++;
            if (retryTimes >= 3) {
                mIndex = index + 1;
                retryTimes = 0;
            }
        } else {
            // A successful file lands at slot index + 1, matching that image's strip position.
            mLocalImages[index + 1] = file.getAbsolutePath();
            // The first successful download builds the automatic poster and pre-selects it. If
            // generatePoster returns null, slot 0 stays null and the next success tries again with
            // its own image.
            if (mLocalImages[0] == null) {
                //generate poster when first image is downloaded successfully.
                mLocalImages[0] = generatePoster(index);
                mData.get(0).setImage(mLocalImages[0]);
                mData.get(0).setChecked(true);
                mAdapter.notifyDataSetChanged();
                mPosterIndex = 0;
            }

            mIndex = index + 1;
            retryTimes = 0;
        }

        // Requests the next index, or the same index after a failure, and stops once mIndex
        // reaches mImages.length. With three images where index 1 fails three times, the requests
        // go 0, 1, 1, 1, 2 and then stop.
        if (presenter != null) {
            if (mImages != null && mIndex < mImages.length) {
                presenter.requestDownload(mIndex, mImages[mIndex]);
            }
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * For a fetched item with a positive goods id, and only when a user id exists, requests the
     * short link first (true); onUpdateShareInfo handles the answer.
     */
    @Override
    public void onUpdateJdItem(HjkItemBean item) {
        mJdItem = item;
        if (mJdItem != null && presenter != null && mJdItem.getGoods_id() > 0 && !TextUtils.isEmpty(CRAccount.getInstance().getUid())) {
            presenter.requestShareInfo(String.valueOf(mJdItem.getGoods_id()), true, mJdItem.getCouponurl());
        }
    }

    /**
     * A non-empty link is stored and the item shown. An empty answer to the first request
     * (getLongLink true) triggers one request with false, and an empty answer to that one ends the
     * chain, so each chain makes at most two requests.
     */
    @Override
    public void onUpdateShareInfo(String shareUrl, boolean getLongLink) {
        if (!TextUtils.isEmpty(shareUrl)) {
            mShareUrl = shareUrl;
            showItemInfo(mJdItem);
        } else if (getLongLink) {
            if (mJdItem.getGoods_id() != 0 && presenter != null && !TextUtils.isEmpty(CRAccount.getInstance().getUid())) {
                presenter.requestShareInfo(String.valueOf(mJdItem.getGoods_id()), false, mJdItem.getCouponurl());
            }
        }
    }

    @Override
    public void onPddItemInfoResponse(PddDetailBean item) {
    }

    @Override
    public void onUpdatePddShareInfo(PddPrivilegeInfo info) {
    }

    /**
     * Stores the fetched item and, when it has a goods id and a user id exists, requests its share
     * link.
     */
    @Override
    public void onUpdateVipShopItem(VipShopItemBean item) {
        mVipShopItem = item;
        if (mVipShopItem != null && presenter != null && !TextUtils.isEmpty(mVipShopItem.getGoodsId()) && !TextUtils.isEmpty(CRAccount.getInstance().getUid())) {
            presenter.requestVipShopShareInfo("item_entry",mVipShopItem.getGoodsId());
        }
    }

    /**
     * Responses without a URL are ignored, and the item is not shown.
     */
    @Override
    public void onUpdateVipShopShareInfo(VipShopShareInfo info) {
        if (info != null &&
                !TextUtils.isEmpty(info.getUrl())) {
            mShareUrl = info.getUrl();
            showItemInfo(mVipShopItem);
        }
    }

    /**
     * Looks the file path up in the media store's DATA column and builds the content URI from the
     * row id, so id 42 gives .../images/media/42. Returns null for a path the store has not
     * indexed.
     */
    private Uri getImageContentUri(String path) {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            return null;
        }
    }

    /**
     * Uses the account's taoword template when one is set, otherwise the built-in one with a
     * single %s, fills in the taoword from mRatesBean and then removes every ￥ character.
     * mRatesBean must therefore be non-null.
     */
    private String taowordDesc(String taoword) {
        String res = "8復制Tao寶购/%s/";
        UserInfoBean infoBean = CRAccount.getInstance().getUserInfo();
        if (infoBean != null && !TextUtils.isEmpty(infoBean.getTaoword_template())) {
            res = infoBean.getTaoword_template();
        }
        res = String.format(res, mRatesBean.getTaoword());
        return res != null ? res.replace("￥", "") : res;
    }

    /**
     * Assembles the text through ShareManager from the title and prices plus optional sections,
     * each passed as null when its checkbox is off: the item description (cbComment), the taoword
     * text (cbTaoword) and the invitation with invite code and link (cbAppShare). Sections start
     * with a dashed separator line. User info must be present, and so must mRatesBean when
     * cbTaoword is checked.
     */
    private void updateShareDesc(HdkItemBean item) {
        String inviteCode = CRAccount.getInstance().getUserInfo().getInvite_code();
        mShareDesc.setText(ShareManager.getInstance(this)
                .getShareDescription(item.getItemtitle(), item.getItemprice(), item.getItemendprice(),
                        cbComment.isChecked() ? ("---------------\n" + item.getItemdesc()) : null,
                        null,
                        cbTaoword.isChecked() ? ("---------------\n" + taowordDesc(mRatesBean.getTaoword())) : null,
                        cbAppShare.isChecked() ? ("【下载淘大麦】再省" + item.getTkmoneyEndLevelX(0.658F) + "元，" +  "邀请码:" + inviteCode + "\n下载链接：" + CRAccount.getInstance().getUrlInvite() + inviteCode) : null));
    }

    /**
     * Same pattern with two optional sections: the purchase link mShareUrl (cbDownloadUrl) and the
     * invitation, whose savings figure uses the account's default new-user ratio. The end price is
     * formatted with two decimals, so 19.5 becomes 19.50.
     */
    private void updateShareDesc(HjkItemBean item) {
        String inviteCode = CRAccount.getInstance().getUserInfo().getInvite_code();
        mShareDesc.setText(ShareManager.getInstance(this)
                .getJdShareDescription(item.getGoods_short_name(), item.getPrice(), String.format("%.2f", item.getPrice_after()),
                        cbDownloadUrl.isChecked() ? ("---------------\n"  + "抢购地址：" + mShareUrl) : null,
                        cbAppShare.isChecked() ? ("【下载淘大麦】再省" + item.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_newuser()) + "元，" + "邀请码:" + inviteCode + "\n下载链接：" + CRAccount.getInstance().getUrlInvite() + inviteCode) : null));
    }

    /**
     * As for TYPE_JD, but both prices go through String.valueOf, so 19.5 stays 19.5.
     */
    private void updateShareDesc(PddDetailBean item) {
        String inviteCode = CRAccount.getInstance().getUserInfo().getInvite_code();
        mShareDesc.setText(ShareManager.getInstance(this)
                .getPddShareDescription(item.getGoods_short_name(), String.valueOf(item.getPrice()), String.valueOf(item.getPrice_after()),
                        cbDownloadUrl.isChecked() ? ("---------------\n"  +  "抢购地址：" + mShareUrl) : null,
                        cbAppShare.isChecked() ? ("【下载淘大麦】再省" + item.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_newuser()) + "元，" + "邀请码:" + inviteCode + "\n下载链接：" + CRAccount.getInstance().getUrlInvite() + inviteCode) : null));
    }

    /**
     * As for TYPE_JD, using the goods name, market price and VIP price.
     */
    private void updateShareDesc(VipShopItemBean item) {
        String inviteCode = CRAccount.getInstance().getUserInfo().getInvite_code();
        mShareDesc.setText(ShareManager.getInstance(this)
                .getVipShopShareDescription(item.getGoodsName(), String.valueOf(item.getMarketPrice()), String.valueOf(item.getVipPrice()),
                        cbDownloadUrl.isChecked() ? ("---------------\n"  +  "抢购地址：" + mShareUrl) : null,
                        cbAppShare.isChecked() ? ("【下载淘大麦】再省" + item.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_newuser()) + "元，" + "邀请码:" + inviteCode + "\n下载链接：" + CRAccount.getInstance().getUrlInvite() + inviteCode) : null));
    }
    /**
     * As for TYPE_JD, using the base-info title and the price-info market and current prices.
     */
    private void updateShareDesc(KaolaItemBean item) {
        String inviteCode = CRAccount.getInstance().getUserInfo().getInvite_code();
        mShareDesc.setText(ShareManager.getInstance(this)
                .getKaolaShareDescription(item.getBaseInfo().getGoodsTitle(), String.valueOf(item.getPriceInfo().getMarketPrice()), String.valueOf(item.getPriceInfo().getCurrentPrice()),
                        cbDownloadUrl.isChecked() ? ("---------------\n"  +  "抢购地址：" + mShareUrl) : null,
                        cbAppShare.isChecked() ? ("【下载淘大麦】再省" + item.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_newuser()) + "元，" + "邀请码:" + inviteCode + "\n下载链接：" + CRAccount.getInstance().getUrlInvite() + inviteCode) : null));
    }
    /**
     * Only the keyword from mDouyinShareInfo (cbDouword) and the invitation are optional; the two
     * other section positions are passed as null every time.
     */
    private void updateShareDesc(DouyinItemBean item) {
        String inviteCode = CRAccount.getInstance().getUserInfo().getInvite_code();
        mShareDesc.setText(ShareManager.getInstance(this)
                .getDouyinShareDescription(item.getProduct_title(), "" + item.getPrice(), "" + item.getEnd_price(),
                        null,
                        null,
                        cbDouword.isChecked() ? ("---------------\n" + mDouyinShareInfo.getDy_password()) : null,
                        cbAppShare.isChecked() ? ("【下载淘大麦】再省" + item.getCommissionEndLevelX(0.658F) + "元，" +  "邀请码:" + inviteCode + "\n下载链接：" + CRAccount.getInstance().getUrlInvite() + inviteCode) : null));
    }

    /**
     * Toggles the selection that the WeChat buttons read, then refreshes the whole list rather
     * than only this row.
     */
    @Override
    public void onItemSelected(int position) {
        if (mData.get(position).isChecked()) {
            mData.get(position).setChecked(false);
        } else {
            mData.get(position).setChecked(true);
        }

        mAdapter.notifyDataSetChanged();
    }

    /*
     * 检测用户是否安装微信
     */
    private boolean isWeixinAvailable(Context context) {
        // Scans the installed packages for WeChat's package name and returns false when none
        // matches.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equals("com.tencent.mm")) {
                return true;
            }
        }

        return false;
    }
}
