/*
 * Shows one product's detail page. The id extra goes to the presenter, and its onItemInfoResponse
 * callback stores the item and fills the image banner, title, prices, commission texts, brand
 * line, collect state and an HTML page of detail images in an embedded WebView. Buy, share and
 * collect send a logged-out user to LoginActivity and set a flag that onResume checks on return.
 * Buy opens the item's share URL in an external app when that app is installed, or else in
 * WebviewActivity. Share passes the short URL to ShareActivity, and onDestroy tears the WebView
 * down.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.IKaolaDetailModel;
import com.evrenia.taoke.model.KaolaDetailModelImpl;
import com.evrenia.taoke.presenter.KaolaDetailPresenter;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.store.banner.Banner;
import com.evrenia.taoke.store.tdm.KaolaItemBean;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.PackageUtil;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IKaolaDetailView;
import com.evrenia.taoke.widget.AlertMsgDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 考拉 商品详情页
 */
public class KaolaDetailActivity extends BaseActivity<IKaolaDetailModel, IKaolaDetailView, KaolaDetailPresenter> implements IKaolaDetailView, View.OnClickListener {
    private final static String TAG = "KaolaDetailActivity";
    private FrameLayout mDetailView;
    private WebView mWebView;
    /**
     * Set when share is tapped while share info is being requested and no URL is known yet; a
     * loading dialog is shown at the same moment.
     */
    private boolean isPendingShare = false;
    private Banner mBanner;
    /**
     * Assigned only in onItemInfoResponse, so it stays null until the detail response arrives, and
     * the item-based click handlers return early while it is null.
     */
    private KaolaItemBean mItem;
    private ImageView ivBack, ivPlatform, IVHint;
    private ImageView ivEmptyBack;
    private TextView tvShopName, tvAllItemCount, tvGoodRatePercentage, tvAfterQuanPrice, tvBeforePrice, tvGodMoney, tvShareMoney, tvBuyMoney, tvCollect, tvTitle, tvUpgradeGainMore;
    private LinearLayout mCouponLayout;
    private LinearLayout mShare;
    /**
     * Short share URL, refreshed from the item's link info on each share tap; an empty value stops
     * the share.
     */
    private String mShareUrl;
    private LinearLayout llUpgradeGainMore; //升级赚更多
    private TextView tvPlatform;
    private LoadingUtil loadingUtil;
    private CheckBox cbCollect;
    private LinearLayout llCollect;
    /**
     * The item's full share URL, used by openUrlInKaola both as VIEW intent data and as the
     * fallback web page.
     */
    private String deeplinkUrl;
    private String mWxUrl;
    private View llEmpty;
    private AlertMsgDialog mHintDialog;
    /**
     * Set by each login redirect in onClick; onResume clears it once the account is valid.
     */
    private boolean shouldRequestOnResume;   // 是否需要在onResume里面请求分享信息
    /**
     * Set true by onResume after a return from login. While it is true, a share tap with no URL
     * waits behind a loading dialog instead of showing the unavailable toast.
     */
    private boolean isRequestingShareInfo;

    /**
     * Guards the browse-history write so showItemInfo saves the item only when onCreate has not
     * already done so.
     */
    private boolean isSaveVisitItem = false;
    /**
     * Read from the item_visit extra with default true; false skips recording the item in browse
     * history.
     */
    boolean isVisit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A no-title window feature must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_kaola_shop_detail);
        setStatusBar();
        // initView runs before initData because the response path through showItemInfo writes into
        // these widgets and the WebView.
        initView();
        initData();
        // Saves the item to browse history when it is already known and visits are recorded;
        // setting the flag keeps showItemInfo from saving it a second time.
        if (mItem != null && isVisit) {
            isSaveVisitItem = true;
            PrefUtils.saveVisitItem(getApplicationContext(), mItem, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only when a login redirect set the flag and the account is now valid; clearing the
        // flag keeps later resumes from repeating this.
        if (shouldRequestOnResume && CRAccount.getInstance().isValid()) {
            shouldRequestOnResume = false;
            // A goods id of 0 counts as no item, so no share request is marked as in progress.
            if (presenter != null && mItem != null && mItem.getGoodsId() != 0) {
                isRequestingShareInfo = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the container that holds it is emptied.
        destroyWebView();
        if (mDetailView != null) {
            mDetailView.removeAllViews();
            mDetailView = null;
        }

        // The banner gets its own onDestroy call so it ends along with the activity.
        if (mBanner != null) {
            mBanner.onDestroy();
        }
        super.onDestroy();

    }

    //================= private functions ====================
    private void destroyWebView() {
        // Stops loading and drops history and child views before destroy(); detaching the client
        // keeps page callbacks from reaching this activity during teardown.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.removeAllViewsInLayout();
            mWebView.removeAllViews();

            mWebView.setWebViewClient(null);
            // Stops the cookie syncing that initWebview started; nulling the field afterwards
            // makes a second call do nothing.
            CookieSyncManager.getInstance().stopSync();
            mWebView.destroy();
            mWebView = null;
        }

    }

    /**
     * Reads the launch extras: item_visit for history recording and id for the detail request. A
     * missing intent or an empty id means no request is made and the page stays unfilled.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        isVisit = intent.getBooleanExtra("item_visit", true);
        String goodsId = intent.getStringExtra("id");
        // Shows data at once only if mItem is already set; the usual path is the presenter request
        // below, answered through onItemInfoResponse.
        KaolaItemBean goodBean = mItem;
        if (goodBean != null) {
            showItemInfo(goodBean);
        }
        if (!TextUtils.isEmpty(goodsId) && presenter != null) {
            presenter.requestItemDetail(goodsId);
        }
    }


    /**
     * Fills every widget from one item and is called from initData and onItemInfoResponse; null
     * input does nothing.
     */
    private void showItemInfo(KaolaItemBean goodBean) {
        if (goodBean == null) {
            return;
        }
        // The first display records the item in browse history unless item_visit was false or
        // onCreate already saved it.
        if (!isSaveVisitItem && isVisit) {
            isSaveVisitItem = true;
            PrefUtils.saveVisitItem(getApplicationContext(), goodBean, true);
        }

        if (mBanner != null && goodBean.getBaseInfo() != null && goodBean.getBaseInfo().getImageList() != null) {//首图
            List<ActivityBean> list = new ArrayList<>();
            for (String imgPath : goodBean.getBaseInfo().getImageList()) {
                ActivityBean bean = new ActivityBean();
                if (imgPath.startsWith("//")) {
                    imgPath = "https:" + imgPath;
                }
                bean.setImage(imgPath);
                list.add(bean);
            }
            mBanner.setNewData(list);
        } else if (mBanner != null && goodBean.getBaseInfo() != null && goodBean.getBaseInfo().getImageList() != null) {
            List<ActivityBean> list = new ArrayList<>();
            ActivityBean bean = new ActivityBean();
            String imgPath = goodBean.getBaseInfo().getImageList().get(0);
            if (imgPath.startsWith("//")) {
                imgPath = "https:" + imgPath;
            }
            bean.setImage(imgPath);
            list.add(bean);
            mBanner.setNewData(list);
        }
        // Base info is a precondition from here on: the title, the self flag and later the detail
        // image list are read from it directly.
        final String itemTitle = goodBean.getBaseInfo().getGoodsTitle();
        // A getSelf() of 1 picks the four-character platform label and four full-width spaces
        // before the title; otherwise it picks the two-character label and two spaces. The indent
        // length matches the label's length.
        if (goodBean.getBaseInfo().getSelf() == 1) {
            tvPlatform.setText("考拉自营");
            tvTitle.setText("　　　　" + itemTitle);
        } else {
            tvPlatform.setText("考拉");
            tvTitle.setText("　　" + itemTitle);
        }
        // A long press copies the title to the clipboard, hands it to KeywordsManager and toasts;
        // returning false leaves the long press unconsumed.
        tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardHelper.getInstance(getApplicationContext()).copyText("copy_comment", itemTitle);

                KeywordsManager.getInstance().setContent(itemTitle);
                ToastUtil.showToast(getApplicationContext(), getString(R.string.title_code_copy_success));
                return false;
            }
        });
        // Current and market prices get a yen sign; the market price view was given strike-through
        // in initView.
        if (tvAfterQuanPrice != null) {
            tvAfterQuanPrice.setText("¥" + goodBean.getPriceInfo().getCurrentPrice());
        }
        if (tvBeforePrice != null) {
            tvBeforePrice.setText("¥" + goodBean.getPriceInfo().getMarketPrice());
        }
        // All three commission texts format the same getCommissionEnd value into different string
        // resources.
        if (tvGodMoney != null) {
            tvGodMoney.setText(getString(R.string.gain_price_float, goodBean.getCommissionEnd()));
        }
        if (tvShareMoney != null) {
            tvShareMoney.setText(getString(R.string.share_gain_price_float, goodBean.getCommissionEnd()));
        }
        if (tvBuyMoney != null) {
            tvBuyMoney.setText(getString(R.string.buy_save_price, goodBean.getCommissionEnd()));
        }
        // Builds the brand line as "brand|country", shown only when a brand name exists.
        if (goodBean.getBaseInfo() != null && goodBean.getBaseInfo().getBrandName() != null) {
            tvShopName.setText(goodBean.getBaseInfo().getBrandName() + "|" + goodBean.getBaseInfo().getBrandCountryName());
        }
        ivPlatform.setImageResource(R.mipmap.dianpu_icon_kaola);

        // A missing user info counts as level 1. Level 4 hides the upgrade row. Other levels get
        // the upgrade text filled, as HTML, with the commission at the level-4 maximum ratio.
        // Levels 3 and 4 also hide the hint icon.
        int level = CRAccount.getInstance().getUserInfo() == null ? 1 : CRAccount.getInstance().getUserInfo().getLevel();
        if (level == 4) {
            llUpgradeGainMore.setVisibility(View.GONE);
        } else {
            Spanned str = Html.fromHtml(getString(R.string.upgrade_gain_more_string, goodBean.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_kaola_max())));
            tvUpgradeGainMore.setText(str);
        }
        if (level == 3 || level == 4) {
            IVHint.setVisibility(View.GONE);
        }

        // Renders the generated image HTML through loadDataWithBaseURL with no base URL, reading
        // the image list from mItem.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, getHtmlData(mItem.getBaseInfo().getDetailImgList()), "text/html", "utf-8", null);
        }

        // Collect state is stored per goods id under "collectkaola_" plus the id; for example, id
        // 123 reads the key collectkaola_123.
        if (mItem != null) {
            String goodsId = mItem.getGoodsId() + "";
            updateCollectUi(PrefUtils.isCollect(getApplicationContext(), "collectkaola_" + goodsId));

        }

    }

    /**
     * Wraps each URL in an img tag inside one paragraph; a null or empty list yields an empty
     * paragraph. The viewport locks the scale at device width, and the CSS caps images at full
     * width with auto height so they keep their aspect ratio.
     */
    private String getHtmlData(List<String> imageList) {
        String content = "<p>";
        if (imageList != null && imageList.size() > 0) {
            for (String url : imageList) {
                content += "<img style=\"width:auto;height:auto;max-width:100%;\" src=\"" + url + "\">";
            }
        }
        content += "</p>";
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;}</style></head><body>" + content + "</body></html>";
    }

    /**
     * Keeps the checkbox and its label in step; the label switches between the cancel-collect text
     * and the collect text.
     */
    private void updateCollectUi(boolean isCollect) {
        cbCollect.setChecked(isCollect);
        tvCollect.setText(isCollect ? "取消收藏" : "收藏");
    }


    /**
     * Looks up widgets and wires click listeners. onClick handles collect, commission, buy, share,
     * upgrade and hint, while both back icons just finish the activity.
     */
    private void initView() {
        mDetailView = findViewById(R.id.act_good_detail_fl);
        tvCollect = findViewById(R.id.tvCollect);
        cbCollect = findViewById(R.id.cbCollect);
        llCollect = findViewById(R.id.llCollect);
        llCollect.setOnClickListener(this);

        // Builds the banner with scale 1 and square corners; showItemInfo later supplies its
        // slides.
        mBanner = Banner.create(this)
                .scaleXy(1);
        mBanner.setRound(false);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivEmptyBack = findViewById(R.id.ivEmptyBack);
        ivEmptyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivPlatform = findViewById(R.id.ivPlatform);
        tvShopName = findViewById(R.id.tvShopName);
        tvAllItemCount = findViewById(R.id.tvAllItemCount);
        tvGoodRatePercentage = findViewById(R.id.tvGoodRatePercentage);
        tvAfterQuanPrice = findViewById(R.id.tvAfterQuanPrice);
        tvBeforePrice = findViewById(R.id.tvBeforePrice);
        tvGodMoney = findViewById(R.id.tvGodMoney);
        findViewById(R.id.llGodMoney).setOnClickListener(this);
        // Strike-through marks the pre-discount price.
        tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvBeforePrice.getPaint().setAntiAlias(true);
        tvShareMoney = findViewById(R.id.tvShareMoney);
        tvBuyMoney = findViewById(R.id.tvBuyMoney);
        tvPlatform = findViewById(R.id.tvPlatformName);
        tvTitle = findViewById(R.id.tvTitle);

        mCouponLayout = findViewById(R.id.ll_act_good_detail_tv_buy);
        mCouponLayout.setOnClickListener(this);
        mShare = findViewById(R.id.ll_act_good_detail_tv_share);
        mShare.setOnClickListener(this);
        llUpgradeGainMore = findViewById(R.id.llUpgradeGainMore);
        llUpgradeGainMore.setOnClickListener(this);
        tvUpgradeGainMore = findViewById(R.id.tvUpgradeGainMore);
        IVHint = findViewById(R.id.IVHint);
        IVHint.setOnClickListener(this);
        llEmpty = findViewById(R.id.llEmpty);

        // Must run after mDetailView is found, since the new WebView is added into it.
        initWebview();


    }


    /**
     * Creates the WebView only once, inside the detail container, and then configures it; a later
     * call reuses the existing instance.
     */
    private void initWebview() {

        if (mWebView == null) {
            mWebView = new WebView(this, null);
            mDetailView.addView(mWebView);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            // Returning false lets the WebView itself load any link tapped in the detail page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return false;
            }
        });
        // Both JavaScript dialog overrides defer to the default behaviour.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(webView, s, s1, jsResult);
            }

        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {

            }
        });


        // Enables zoom, a wide viewport with overview mode, JavaScript, DOM storage and an app
        // cache with no size cap.
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
        mWebSettings.setSupportZoom(true); // 支持缩放
        mWebSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAppCacheEnabled(true);
        //其他的一些设置
        mWebSettings.setDomStorageEnabled(true);  //开启DOM storage API 功能
        mWebSettings.setJavaScriptEnabled(true);  //开启JavaScript支持
        mWebSettings.setGeolocationEnabled(true); //启用地理定位
        // getDir with mode 0 (MODE_PRIVATE) creates each named app-private directory if it is
        // missing; the cache, database and geolocation stores below get their paths from it.
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);//设置应用缓存最大空间

        //这个文件会自动创建
        mWebSettings.setAppCachePath(getDir("appcache", 0).getPath());
        //数据库路径
        mWebSettings.setDatabasePath(getDir("databases", 0).getPath());
        mWebSettings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        //适时选择适当的PluginState
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Creating the sync manager here comes before any getInstance call, and destroyWebView
        // stops it again.
        CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
        CookieSyncManager.getInstance().sync(); // forces sync manager to sync now

    }

    /**
     * Supplies the concrete model for BaseActivity's generic parameters.
     */
    @Override
    public IKaolaDetailModel createModel() {
        return new KaolaDetailModelImpl();
    }

    /**
     * Supplies the concrete presenter for BaseActivity's generic parameters.
     */
    @Override
    public KaolaDetailPresenter createPresenter() {
        return new KaolaDetailPresenter();
    }

    @Override
    public void showProgress() {

    }

    /**
     * Drops null messages instead of showing them.
     */
    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }

    }

    /**
     * Handles each clickable row registered in initView; the item-based actions return early while
     * mItem is null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is kept in mHintDialog so its positive-button listener can dismiss it
            // through the field.
            case R.id.IVHint:
                if (mItem == null) {
                    return;
                }
                mHintDialog = new AlertMsgDialog(this, true)
                        .title(R.string.dialog_title_common)
                        .content("高级会员预估收益包括:\n" + mItem.getCommissionDetail())
                        .positiveButtonText(R.string.i_got_it)
                        .canceledOnClickOutside(true)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        mHintDialog.dismiss();
                                        break;
                                }
                            }
                        });
                mHintDialog.show();
                break;
            // Lists estimated commission for three member levels, each taken from
            // getCommissionEndLevelX with the matching account ratio; the two higher levels show a
            // min~max range.
            case R.id.llGodMoney:
                if (mItem == null) {
                    return;
                }
                new AlertMsgDialog(this, true)
                        .title(R.string.dialog_title_common)
                        .content("高级会员预估收益：" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv2()) + "\n运营总监预估收益：" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv3_kaola()) + "~" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv3_kaola_max())
                                + "\n合伙人预估收益：" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_kaola()) + "~" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_kaola_max()))
                        .positiveButtonText(R.string.i_got_it)
                        .canceledOnClickOutside(true)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        })
                        .show();
                break;

            case R.id.llUpgradeGainMore:
                startActivity(new Intent(this, MemberCenterActivity.class));
                break;

            // Logged-out users go to login first, and shouldRequestOnResume makes onResume act
            // when they come back; the tap itself is not replayed.
            case R.id.ll_act_good_detail_tv_buy:
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    shouldRequestOnResume = true;
                    return;
                }
                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }
                openUrlInKaola();
                break;
            case R.id.ll_act_good_detail_tv_share:
                if (mItem != null && mItem.getLinkInfo() != null) {
                    // The short URL is refreshed before the login check, so a stale value is never
                    // shared.
                    mShareUrl = mItem.getLinkInfo().getShortShareUrl();
                }
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    shouldRequestOnResume = true;
                    return;
                }
                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }
                // Without a short URL the share waits behind a loading dialog and is marked
                // pending if share info is being requested after login; otherwise the item is
                // reported as invalid or delisted.
                if (TextUtils.isEmpty(mShareUrl)) {
                    if (isRequestingShareInfo) {
                        isPendingShare = true;
                        if (loadingUtil == null) {
                            loadingUtil = new LoadingUtil();
                        }
                        loadingUtil.showLoadingDialog(this);
                    } else {
                        showToast("商品失效或已下架");
                    }
                    return;
                }

                // ShareActivity receives item_type 5, the parcelled item and the short URL in one
                // bundle.
                Intent intent = new Intent(this, ShareActivity.class);
                Bundle args = new Bundle();
                args.putInt("item_type", 5);
                args.putParcelable("item", mItem);
                args.putString("url", mShareUrl);
                intent.putExtras(args);
                startActivity(intent);
                break;
            // Works as a toggle. The opposite of the checkbox state is computed before
            // updateCollectUi changes it, so the key, the collected-item store and the UI all get
            // the same new value. For example, an unchecked box saves true under collectkaola_
            // plus the id, stores the item and shows it as checked.
            case R.id.llCollect:
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    shouldRequestOnResume = true;
                    return;
                }
                if (mItem == null) {
                    return;
                }
                PrefUtils.saveCollect(getApplicationContext(), "collectkaola_" + mItem.getGoodsId(), !cbCollect.isChecked());
                PrefUtils.saveCollectItem(getApplicationContext(), mItem, !cbCollect.isChecked());
                updateCollectUi(!cbCollect.isChecked());
                break;
        }
    }

    /**
     * Does nothing without link info. With a non-empty share URL, the app whose package id is
     * checked here gets it as a VIEW intent when installed; otherwise the URL opens in
     * WebviewActivity with scheme handling enabled. An empty URL does nothing in either branch.
     */
    private void openUrlInKaola() {
        if (mItem != null && mItem.getLinkInfo() != null) {
            deeplinkUrl = mItem.getLinkInfo().getShareUrl();

            try {
                if (PackageUtil.isAppInstalled(KaolaDetailActivity.this, "com.kaola") && StringUtils.isNotEmpty(deeplinkUrl)) {
                    Intent mintent = new Intent();
                    mintent.setAction("android.intent.action.VIEW");
                    mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mintent.setData(Uri.parse(deeplinkUrl));
                    startActivity(mintent);
                } else {
                    if (StringUtils.isNotEmpty(deeplinkUrl)) {
                        Intent mintent = new Intent(KaolaDetailActivity.this, WebviewActivity.class);
                        mintent.putExtra("extra_url", deeplinkUrl);
                        mintent.putExtra("extra_is_shop", false);
                        mintent.putExtra("extra_enable_scheme", true);
                        mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mintent);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as ActivityNotFoundException when nothing handles the URI,
                // shows the exception message as a toast.
                ToastUtil.showToast(KaolaDetailActivity.this, e.getMessage());
            }

        }

    }

    /**
     * Presenter callback for the detail request: it stores the item, null included, then fills the
     * page or shows the empty view with its own back button.
     */
    @Override
    public void onItemInfoResponse(KaolaItemBean mItem) {
        this.mItem = mItem;
        if (mItem != null) {
            showItemInfo(mItem);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point that starts this activity with the goods id as the "id" string extra; item_visit
     * is left unset, so the default of true records a visit.
     */
    public static void gotoActivity(Context context, String id) {
        Intent intent = new Intent(context, KaolaDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * The activity itself is the view the presenter talks to.
     */
    @Override
    public IKaolaDetailView createView() {
        return this;
    }

}
