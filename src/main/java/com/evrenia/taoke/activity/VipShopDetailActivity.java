/*
 * Shows one product's details, filled either from a VipShopItemBean parcelled into the launching
 * Intent or from an id that the presenter resolves through requestItemDetail and answers in
 * onItemInfoResponse. showItemInfo writes the banner, prices, commission and shop labels, renders
 * the detail pictures as generated HTML in an embedded smtt WebView, and reads or records visit
 * and collect state through PrefUtils. Once an item is known, share info is requested, and
 * onUpdateShareInfo stores the share, mini-program and deep-link URLs that the share and buy
 * buttons later use. Buttons that need an account send the user to LoginActivity and arm
 * shouldRequestOnResume, so onResume re-requests share info after login. A share tap made while
 * that request is in flight is parked in isPendingShare and finished when the response lands.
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
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.IVipShopDetailModel;
import com.evrenia.taoke.model.VipShopDetailModelImpl;
import com.evrenia.taoke.presenter.VipShopDetailPresenter;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.store.banner.Banner;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.PackageUtil;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IVipShopDetailView;
import com.evrenia.taoke.widget.AlertMsgDialog;

import java.util.ArrayList;
import java.util.List;

/*
唯品会商品详情页
 */
public class VipShopDetailActivity extends BaseActivity<IVipShopDetailModel, IVipShopDetailView,
        VipShopDetailPresenter> implements IVipShopDetailView, View.OnClickListener {

    private static final String TAG = "VipShopDetailActivity";

    private FrameLayout mDetailView;

    private ImageView ivBack;
    private ImageView ivEmptyBack;
    private ImageView ivPlatform;
    private ImageView IVHint;
    private TextView tvShopName;
    private TextView tvAllItemCount;
    private TextView tvGoodRatePercentage;
    private TextView tvAfterQuanPrice;
    private TextView tvBeforePrice;
    private TextView tvGodMoney;
    private TextView tvUpgradeGainMore;
    private TextView tvShareMoney;
    private TextView tvBuyMoney;
    private TextView tvPlatform;
    private TextView tvTitle;
    private TextView tvCollect;

    private View llEmpty;
    private LinearLayout mCouponLayout;
    private LinearLayout mShare;
    private LinearLayout llUpgradeGainMore;
    private LinearLayout llCollect;

    private CheckBox cbCollect;

    private Banner mBanner;
    private WebView mWebView;

    /**
     * Current product. It is null until the Intent supplies a bean or onItemInfoResponse delivers
     * one, and most click handlers return early while it is null.
     */
    private VipShopItemBean mItem;
    /**
     * These three URLs are written only by onUpdateShareInfo when the response carries a non-empty
     * url. An empty mShareUrl is what the share button reads as "not available yet or not at all".
     */
    private String mShareUrl;
    private String deeplinkUrl;
    private String mWxUrl;
    /**
     * True from a requestShareInfo call until onUpdateShareInfo runs. While it is true, a share
     * tap waits for the answer instead of reporting the item as gone.
     */
    private boolean isRequestingShareInfo;
    /**
     * Set when a share tap arrives before any share URL exists. onUpdateShareInfo then opens
     * ShareActivity itself.
     */
    private boolean isPendingShare = false;
    /**
     * Armed by the login redirect in the collect, buy and share handlers. It is cleared only once
     * the account is valid, so coming back without logging in keeps it armed for the next resume.
     */
    private boolean shouldRequestOnResume;

    /**
     * Becomes true once the item has been written to the visit history. Later showItemInfo calls,
     * such as the one from onItemInfoResponse, then skip the write.
     */
    private boolean isSaveVisitItem = false;
    /**
     * Comes from the item_visit extra and defaults to true. A false value turns off every
     * visit-history write in this screen.
     */
    boolean isVisit = true;

    private AlertMsgDialog mHintDialog;
    private LoadingUtil loadingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_vip_shop_detail);
        setStatusBar();
        // initView must run before initData, because showItemInfo writes into the bound views and
        // into the WebView that initView creates.
        initView();
        initData();

        // Records an Intent-supplied item in the visit history when visits are enabled. An id-only
        // launch leaves mItem null here, and its item is recorded later in showItemInfo.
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
        // Share info is re-requested only if a login redirect happened and the account is now
        // valid; otherwise a pending request stays armed.
        if (shouldRequestOnResume) {
            if (CRAccount.getInstance().isValid()) {
                shouldRequestOnResume = false;
                if (presenter != null && mItem != null && !TextUtils.isEmpty(mItem.getGoodsId())) {
                    isRequestingShareInfo = true;
                    presenter.requestShareInfo("item_entry", mItem.getGoodsId());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down and its container emptied before super.onDestroy, and then the
        // banner gets its own destroy call.
        destroyWebView();
        if (mDetailView != null) {
            mDetailView.removeAllViews();
            mDetailView = null;
        }
        if (mBanner != null) {
            mBanner.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Stops loading, detaches the client, stops the cookie sync started in initWebview, and
     * destroys the view. Nulling the field makes a second call do nothing.
     */
    private void destroyWebView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.removeAllViewsInLayout();
            mWebView.removeAllViews();
            mWebView.setWebViewClient(null);
            CookieSyncManager.getInstance().stopSync();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Two entry paths. An item_bean extra is shown at once, and an id extra (as put by
     * gotoActivity) starts a detail request answered in onItemInfoResponse. If both are present,
     * the bean is shown first and replaced when the response arrives.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        mItem = intent.getParcelableExtra("item_bean");
        isVisit = intent.getBooleanExtra("item_visit", true);
        String id = intent.getStringExtra("id");
        if (mItem != null) {
            showItemInfo(mItem);
        }

        if (!TextUtils.isEmpty(id)) {
            if (presenter != null) {
                presenter.requestItemDetail(id);
            }
        }
    }

    private void showItemInfo(final VipShopItemBean item) {
        if (item == null) {
            return;
        }

        // Guarded by isSaveVisitItem, so repeated calls write the visit history at most once.
        if (!isSaveVisitItem && isVisit) {
            isSaveVisitItem = true;
            PrefUtils.saveVisitItem(getApplicationContext(), item, true);
        }

        if (mBanner != null && item.getGoodsCarouselPictures() != null) {
            List<ActivityBean> list = new ArrayList<>();
            String pic;
            ActivityBean activityBean;
            for (String pictureUrl : item.getGoodsCarouselPictures()) {
                pic = pictureUrl;
                activityBean = new ActivityBean();
                if (pic.startsWith("//")) {
                    activityBean.setImage("https:" + pic);
                } else {
                    activityBean.setImage(pic);
                }
                list.add(activityBean);
            }

            mBanner.setNewData(list);

        } else if (mBanner != null && item.getGoodsMainPicture() != null) {
            List<ActivityBean> list = new ArrayList<>();
            ActivityBean activityBean;
            activityBean = new ActivityBean();
            if (item.getGoodsMainPicture().startsWith("//")) {
                activityBean.setImage("https:" + item.getGoodsMainPicture());
            } else {
                activityBean.setImage(item.getGoodsMainPicture());
            }
            list.add(activityBean);

            mBanner.setNewData(list);
        }

        final String itemTitle = item.getGoodsName();
        // The number of leading ideographic spaces follows the platform label's length: five for
        // source type 0, whose label is longer, and three for any other value.
        if (item.getSourceType() == 0) {
            tvPlatform.setText("唯品会自营");
            tvTitle.setText("　　　　　" + itemTitle);
        } else {
            tvPlatform.setText("唯品会");
            tvTitle.setText("　　　" + itemTitle);
        }
        // A long press copies the bare title, without the leading spaces, to the clipboard and to
        // KeywordsManager. Returning false leaves the event unconsumed.
        tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardHelper.getInstance(getApplicationContext())
                        .copyText("copy_comment", itemTitle);
                KeywordsManager.getInstance().setContent(itemTitle);
                ToastUtil.showToast(getApplicationContext(), getString(R.string.title_code_copy_success));
                return false;
            }
        });

        if (tvAfterQuanPrice != null) {
            tvAfterQuanPrice.setText("¥" + item.getVipPrice());
        }
        if (tvBeforePrice != null) {
            tvBeforePrice.setText("¥" + item.getMarketPrice());
        }

        // The gain, share and buy labels all format the same getCommissionEnd value with different
        // string resources.
        if (tvGodMoney != null) {
            tvGodMoney.setText(getString(R.string.gain_price_float, item.getCommissionEnd()));
        }

        if (tvShareMoney != null) {
            tvShareMoney.setText(getString(R.string.share_gain_price_float, item.getCommissionEnd()));
        }

        if (tvBuyMoney != null) {
            tvBuyMoney.setText(getString(R.string.buy_save_price, item.getCommissionEnd()));
        }

        if (item.getStoreInfo() != null) {
            if (item.getStoreInfo().getStoreName() != null) {
                tvShopName.setText(item.getStoreInfo().getStoreName());
            }
        }

        ivPlatform.setImageResource(R.mipmap.dianpu_icon_vip_shop);

        // The level falls back to 1 when no user info is loaded. Level 4 hides the upgrade row,
        // and any other level sees an HTML-rendered estimate at the lv4 max ratio; levels 3 and 4
        // also hide the hint icon.
        int level = 1;
        if (CRAccount.getInstance().getUserInfo() == null) {
            level = 1;
        } else {
            level = CRAccount.getInstance().getUserInfo().getLevel();
        }
        if (level == 4) {
            llUpgradeGainMore.setVisibility(View.GONE);
        } else {
            Spanned spanned =  Html.fromHtml(getString(R.string.upgrade_gain_more_string, item.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_vip_max())));
            tvUpgradeGainMore.setText(spanned) ;
        }

        if (level == 3 || level == 4) {
            IVHint.setVisibility(View.GONE);
        }

        // Detail pictures go in as a generated page with a null base URL. The page is built from
        // mItem, which initData and onItemInfoResponse set before calling this method.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, getHtmlData(mItem.getGoodsDetailPictures()), "text/html", "utf-8", null);
        }

        if (mItem != null) {
            String id = "" + mItem.getGoodsId();
            // Collect state is stored under the key "collectvipshop_" plus the goods id. The same
            // key is written by the collect click handler.
            boolean isCollect = PrefUtils.isCollect(getApplicationContext(), "collectvipshop_" + id);
            updateCollectUi(isCollect);
        }
    }

    /**
     * Puts one img tag per URL inside a single paragraph, escaping each URL with htmlEncode so
     * that a quote cannot end the src attribute. A null or empty list yields an empty paragraph,
     * and a null entry becomes the text "null". The viewport meta and CSS cap each image at screen
     * width while keeping its aspect ratio.
     */
    private String getHtmlData(List<String> list) {
        String detailLinks = "<p>";
        if (list != null && list.size() > 0) {
            for (String detailLink : list) {
                detailLinks += "<img style=\"width:auto;height:auto;max-width:100%;\" src=\"" + TextUtils.htmlEncode(String.valueOf(detailLink)) + "\">";
            }
        }
        detailLinks += "</p>";

        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto!important;}</style></head><body>" + detailLinks + "</body></html>";
        return html;
    }

    /**
     * Keeps the checkbox and its label in step. The checkbox state is what the collect handler
     * reads as the current state.
     */
    private void updateCollectUi(boolean isCollect) {
        cbCollect.setChecked(isCollect);
        tvCollect.setText(isCollect ? "取消收藏" : "收藏");
    }

    private void initView() {
        // This container must be bound before initWebview, which adds the WebView to it.
        mDetailView = (FrameLayout) findViewById(R.id.act_good_detail_fl);

        tvCollect = (TextView) findViewById(R.id.tvCollect);
        cbCollect = (CheckBox) findViewById(R.id.cbCollect);
        llCollect = (LinearLayout) findViewById(R.id.llCollect);
        llCollect.setOnClickListener(this);

        mBanner = Banner.create(this)
                .scaleXy(1.0);
        mBanner.setRound(false);

        //返回按钮
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivEmptyBack = (ImageView) findViewById(R.id.ivEmptyBack);
        ivEmptyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ivPlatform = (ImageView) findViewById(R.id.ivPlatform);

        tvShopName = (TextView) findViewById(R.id.tvShopName);
        tvAllItemCount = (TextView) findViewById(R.id.tvAllItemCount);
        tvGoodRatePercentage = (TextView) findViewById(R.id.tvGoodRatePercentage);
        tvAfterQuanPrice = (TextView) findViewById(R.id.tvAfterQuanPrice);
        tvBeforePrice = (TextView) findViewById(R.id.tvBeforePrice);
        tvGodMoney = (TextView) findViewById(R.id.tvGodMoney);

        findViewById(R.id.llGodMoney).setOnClickListener(this);

        // setFlags replaces every paint flag, which clears anti-aliasing. The next line turns it
        // back on after the strike-through is set.
        tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvBeforePrice.getPaint().setAntiAlias(true);

        tvShareMoney = (TextView) findViewById(R.id.tvShareMoney);
        tvBuyMoney = (TextView) findViewById(R.id.tvBuyMoney);
        tvPlatform = (TextView) findViewById(R.id.tvPlatformName);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        mCouponLayout = (LinearLayout) findViewById(R.id.ll_act_good_detail_tv_buy);
        mCouponLayout.setOnClickListener(this);
        mShare = (LinearLayout) findViewById(R.id.ll_act_good_detail_tv_share);
        mShare.setOnClickListener(this);

        llUpgradeGainMore = (LinearLayout) findViewById(R.id.llUpgradeGainMore);
        llUpgradeGainMore.setOnClickListener(this);

        tvUpgradeGainMore = (TextView) findViewById(R.id.tvUpgradeGainMore);

        IVHint = (ImageView) findViewById(R.id.IVHint);
        IVHint.setOnClickListener(this);

        llEmpty = findViewById(R.id.llEmpty);

        initWebview();
    }

    /**
     * Creates the WebView only if none exists yet. Returning false from shouldOverrideUrlLoading
     * lets links load inside this view, and the empty download listener drops downloads.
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsConfirm(webView, s, s1, jsResult);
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

        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // getDir with mode 0 (private) creates app-private directories for the cache, database and
        // geolocation storage.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getDir("appcache", 0).getPath());
        settings.setDatabasePath(getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // createInstance must come before getInstance, which the sync here and the stopSync in
        // destroyWebView both rely on.
        CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public IVipShopDetailModel createModel() {
        return new VipShopDetailModelImpl();
    }

    /**
     * Returns the activity itself, which implements IVipShopDetailView, so presenter results
     * arrive in onItemInfoResponse and onUpdateShareInfo.
     */
    @Override
    public IVipShopDetailView createView() {
        return this;
    }

    @Override
    public VipShopDetailPresenter createPresenter() {
        return new VipShopDetailPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String message) {
        // Null messages are dropped rather than shown as an empty toast.
        if (message != null) {
            ToastUtil.showToast(this, message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.IVHint:
                if (mItem == null) {
                    return;
                }
                // The dialog is kept in a field so that its button listener can dismiss it by
                // reference.
                mHintDialog = new AlertMsgDialog(this, true)
                        .title(R.string.dialog_title_common)
                        .content("高级会员预估收益包括:\n" + mItem.getCommissionDetail())
                        .positiveButtonText(R.string.i_got_it)
                        .canceledOnClickOutside(true)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    mHintDialog.dismiss();
                                }
                            }
                        });
                mHintDialog.show();
                break;

            case R.id.llCollect:
                // Collecting needs an account. Without one, the user goes to login and share info
                // is fetched on return.
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    shouldRequestOnResume = true;
                    return;
                }

                if (mItem == null) {
                    return;
                }

                // All three calls read the checkbox before it changes, so each one receives the
                // new state; updateCollectUi must stay last. For example, on an unchecked item the
                // preference is saved as true, the item is added to the collect list, and the box
                // shows checked.
                PrefUtils.saveCollect(getApplicationContext(),
                        "collectvipshop_" + mItem.getGoodsId(), !cbCollect.isChecked());
                PrefUtils.saveCollectItem(getApplicationContext(), mItem, !cbCollect.isChecked());

                updateCollectUi(!cbCollect.isChecked());

                break;

            case R.id.llGodMoney:
                if (mItem == null) {
                    return;
                }
                // Estimated earnings per tier use the account's ratios: a single value for lv2,
                // and min~max ranges for lv3 and for lv4.
                new AlertMsgDialog(this, true)
                        .title(R.string.dialog_title_common)
                        .content("高级会员预估收益：" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv2())
                                + "\n运营总监预估收益：" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv3_vip())
                                + "~" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv3_vip_max())
                                + "\n合伙人预估收益：" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_vip()) + "~" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_vip_max())
                        )
                        .positiveButtonText(R.string.i_got_it)
                        .canceledOnClickOutside(true)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .show();
                break;

            case R.id.llUpgradeGainMore:

                startActivity(new Intent(this, MemberCenterActivity.class));
                break;
            case R.id.ll_act_good_detail_tv_buy:
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    shouldRequestOnResume = true;
                    return;
                }

                // Buying needs both an account and a loaded item before handing off to
                // openUrlInVipShop.
                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }

                openUrlInVipShop();
                break;


            case R.id.ll_act_good_detail_tv_share:
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    shouldRequestOnResume = true;
                    return;
                }

                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }

                // Three outcomes. With a stored URL, share now. With a request in flight, show a
                // loading dialog and let onUpdateShareInfo finish the share. With neither, report
                // the item as invalid or delisted.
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

                } else {
                    Intent intent = new Intent(this, ShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("item_type", 4);
                    bundle.putParcelable("item", mItem);
                    bundle.putString("url", mShareUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Opens the deep link when the app with the checked package is installed and deeplinkUrl is
     * non-empty; otherwise it falls back to the mini program with mWxUrl. Any exception, such as
     * no activity handling the link, is shown as a toast.
     */
    private void openUrlInVipShop() {
        try {
            boolean isVipInstalled = PackageUtil.isAppInstalled(this, "com.achievo.vipshop");
            if (isVipInstalled && StringUtils.isNotEmpty(deeplinkUrl)) {

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(deeplinkUrl));
                startActivity(intent);
            } else {
                IntentHelper.openMiniProgramVip(this, mWxUrl);
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, e.getMessage());
        }
    }

    /**
     * A null item shows the empty layout. Share info is requested only when a uid is present, a
     * looser check than the isValid test used in onResume.
     */
    @Override
    public void onItemInfoResponse(VipShopItemBean item) {
        mItem = item;
        if (mItem != null) {
            showItemInfo(mItem);
            if (!TextUtils.isEmpty(CRAccount.getInstance().getUid())) {
                isRequestingShareInfo = true;
                presenter.requestShareInfo("item_entry", mItem.getGoodsId());
            }
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpdateShareInfo(VipShopShareInfo shareInfo) {
        // The in-flight flag and loading dialog are cleared on every response. A response without
        // a URL leaves the stored URLs and isPendingShare as they were.
        isRequestingShareInfo = false;
        if (loadingUtil != null) {
            loadingUtil.dismissLoadingDialog();
        }
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getUrl())) {
            mShareUrl = shareInfo.getUrl();
            mWxUrl = shareInfo.getVipWxUrl();
            deeplinkUrl = shareInfo.getDeeplinkUrl();
            // Finishes a share tap that was made while this request was pending, sending the same
            // extras as the direct path in onClick.
            if (isPendingShare) {
                isPendingShare = false;
                Intent intent = new Intent(this, ShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("item_type", 4);
                bundle.putParcelable("item", mItem);
                bundle.putString("url", mShareUrl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Launches with only an id, so the page stays unfilled until the detail request in initData is
     * answered.
     */
    public static void gotoActivity(Context context, String id) {
        Intent intent = new Intent(context, VipShopDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
