/*
 * Shows one product page from a shopping platform. Item fields passed in the launching intent are
 * shown at once, then a detail request replaces them and a share-info request fills in the links
 * that the buy and share buttons need. initView must run before initData because showItemInfo
 * writes to several views without null checks. Detail data arrives in onItemInfoResponse and is
 * passed to showItemInfo; onUpdateShareInfo stores the URLs and the isAuthority flag that onClick
 * and openUrlInPdd read. shouldRequestOnResume ties the login and account-binding detours to a new
 * detail request in onResume.
 */
package com.evrenia.taoke.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.evrenia.taoke.data.GlobalData;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.IPddDetailModel;
import com.evrenia.taoke.model.PddDetailModelImpl;
import com.evrenia.taoke.presenter.PddDetailPresenter;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.store.banner.Banner;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hjk.PddDetailBean;
import com.evrenia.taoke.store.hjk.PddItemBean;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.TimeUtil;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IPddDetailView;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.FocusTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own view in the model-view-presenter setup: createModel, createView and
 * createPresenter give the base class a PddDetailModelImpl, this activity and a
 * PddDetailPresenter, and the inherited presenter field is used for the detail and share-info
 * requests.
 */
public class PddDetailActivity extends BaseActivity<IPddDetailModel, IPddDetailView, PddDetailPresenter> implements IPddDetailView, View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "PddDetailActivity";
    private LinearLayout mCouponLayout, mShare, llUpgradeGainMore, llYouhuiQuan;
    private Thread newThread;
    private PddItemBean mItem;
    private PddDetailBean mDetailItem;
    private ImageView ivBack, ivEmptyBack, ivPlatform;
    private TextView tvShopName, tvAllItemCount, tvGoodRatePercentage;
    private TextView tvAfterQuanPrice, tvGodMoney, tvBeforePrice, tvYouhuiquan, tvTime;
    private TextView tvBuyMoney, tvShareMoney, tvBuyMoneyTitle, tvTitle, tvPlatform, tvUpgradeGainMore;
    private Banner mBanner;
    private View llEmpty;
    private WebView mWebView;
    private FrameLayout mDetailView;
    private LinearLayout llAlert, llCollect;
    private String mOpenUrl;
    private String mSchemeUrl;
    private String mMobileUrl;
    private String mShareUrl;
    private String mWeUserName;
    private String mWeAppId;
    private String mWeAppPagePath;
    /**
     * Set whenever the user is sent to log in or to bind the account, so the next onResume asks
     * for the detail again once the account is valid.
     */
    private boolean shouldRequestOnResume;
    private IntentHelper.OpenBean mAlertbean;
    private ImageView IVHint;
    private FocusTextView tvAlertTitle;
    private ImageView ivAlertClose;
    private TextView tvCollect;
    private CheckBox cbCollect;

    /**
     * Stays 1 until onUpdateShareInfo copies the server's value in; 0 makes the buy and share
     * clicks show the binding dialog, and makes openUrlInPdd fall back to the in-app web page.
     */
    private int isAuthority = 1;
    /**
     * Guards the visit-history write so it happens at most once per screen, whether initData or
     * the first showItemInfo does it.
     */
    private boolean isSaveVisitItem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pdd_detail);
        setStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Both conditions must hold: the flag alone does not trigger a request while the user is
        // still logged out, so the flag survives until a resume with a valid account.
        if (shouldRequestOnResume && CRAccount.getInstance().isValid()) {
            shouldRequestOnResume = false;

            // Uses the goods id of the item currently shown; an id of 0 or less means nothing was
            // loaded, so no request is sent.
            if (presenter != null && mItem != null && mItem.getGoods_id() > 0) {
                presenter.requestItemDetail(mItem.getGoods_id(), mItem.getGoods_sign(), mItem.getZs_duo_id());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before its container is emptied and dropped, and the banner
        // gets its own onDestroy.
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

    private void destroyWebView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.removeAllViewsInLayout();
            mWebView.removeAllViews();
            // Removing the client stops page callbacks from reaching this activity during and
            // after destroy; setting the field to null turns later calls into no-ops.
            mWebView.setWebViewClient(null);
            CookieSyncManager.getInstance().stopSync();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Defaults to true, so an intent without the "item_visit" extra is recorded in visit history.
     */
    boolean isVisit = true;

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        mItem = intent.getParcelableExtra("item_bean");
        isVisit = intent.getBooleanExtra("item_visit", true);
        // The id can arrive either as a long extra or as a string extra. When the long is missing,
        // the string is parsed, for example "123" gives 123, and a missing string becomes 0.
        long pddId = intent.getLongExtra("id", 0L);
        String goodsSign = intent.getStringExtra("goods_sign");
        String zs_duo_id = intent.getStringExtra("zs_duo_id");

        if (pddId == 0L) {
            String idStr = intent.getStringExtra("id");
            pddId = Long.parseLong(idStr == null ? "0" : idStr);
        }

        // Shows the intent's item right away so the page is not blank while the detail request is
        // running.
        if (mItem != null) {
            showItemInfo(mItem);
        }
        // With an id of 0 no request is made, and the page keeps showing only the intent's item.
        if (pddId != 0 && presenter != null) {
            presenter.requestItemDetail(pddId, goodsSign, zs_duo_id);
        }

        if (mItem != null && isVisit) {
            isSaveVisitItem = true;
            PrefUtils.saveVisitItem(getApplicationContext(), mItem, true);
        }
    }

    private void showItemInfo(PddItemBean itemBean) {
        if (itemBean == null) {
            return;
        }

        // Covers the case where initData had no item from the intent: the first item shown,
        // usually the one converted from the detail response, is the one saved.
        if (!isSaveVisitItem && isVisit) {
            isSaveVisitItem = true;
            PrefUtils.saveVisitItem(getApplicationContext(), itemBean, true);
        }

        List<ActivityBean> rotations = new ArrayList<>();
        // Items built from the detail response skip this step because onItemInfoResponse has
        // already filled the banner. rotations then stays empty, so the WebView reload near the
        // end of this method is also skipped.
        if (!itemBean.isFromDetail) {
            if (mBanner != null && itemBean.getPicurls() != null) {
                for (String url : itemBean.getPicurls()) {
                    ActivityBean ab = new ActivityBean();
                    // Protocol-relative image addresses that start with two slashes get an https:
                    // prefix so the banner and the HTML page can load them.
                    if (url.startsWith("//")) {
                        ab.setImage("https:" + url);
                    } else {
                        ab.setImage(url);
                    }
                    rotations.add(ab);
                }

                mBanner.setNewData(rotations);
            } else if (mBanner != null && itemBean.getPicurl() != null) {
                ActivityBean ab = new ActivityBean();
                if (itemBean.getPicurl().startsWith("//")) {
                    ab.setImage("https:" + itemBean.getPicurl());
                } else {
                    ab.setImage(itemBean.getPicurl());
                }
                rotations.add(ab);
                mBanner.setNewData(rotations);
            }
        }

        tvPlatform.setText("拼多多");
        tvPlatform.setBackgroundResource(R.drawable.shape_rect_2dp_tmall);
        if (tvAfterQuanPrice != null) {
            tvAfterQuanPrice.setText(getString(R.string.income_format, itemBean.getPrice_after()));
        }

        if (tvBeforePrice != null) {
            tvBeforePrice.setText(getString(R.string.income_format, itemBean.getPrice()));
        }

        if (tvGodMoney != null) {
            tvGodMoney.setText(getString(R.string.gain_price_float, itemBean.getCommissionEnd()));
        }

        if (tvShareMoney != null) {
            tvShareMoney.setText(getString(R.string.share_gain_price_float, itemBean.getCommissionEnd()));
        }

        // A predicted promotion rate of 0 marks a price-comparison order with no commission for
        // the buyer's own purchase. Otherwise the saving shown is commission plus discount; for
        // example, 3.5 and 10 give 13.5 in the format string.
        if (itemBean.getPredict_promotion_rate() == 0) {
            tvBuyMoneyTitle.setText("比价订单");
            tvBuyMoney.setText("自购无佣金");
        } else {
            tvBuyMoneyTitle.setText("优惠购");
            tvBuyMoney.setText(getString(R.string.buy_save_price, itemBean.getCommissionEnd() + itemBean.getDiscount()));
        }



        String title = itemBean.getGoods_short_name();

        if (tvTitle != null) {
            // Indents the title by three full-width spaces; onLongClick later copies this text, so
            // the copy starts with the same prefix before trimming.
            tvTitle.setText("　　　" + title);
        }


        if (tvYouhuiquan != null) {
            tvYouhuiquan.setText(itemBean.getDiscount() + "");
        }

        // Only hides the coupon row; nothing here makes it visible again for a later item that has
        // a discount.
        if (itemBean.getDiscount() == 0) {
            llYouhuiQuan.setVisibility(View.GONE);
        }

        // The times are in seconds, and appending three zeros turns them into milliseconds before
        // parsing; for example, 12 becomes 12000. If either time is 0 or less, the no-expiry text
        // is shown instead.
        if (tvTime != null && itemBean.getStart_time() > 0 && itemBean.getEnd_time() > 0) {
            String timeString = "使用期限:" + TimeUtil.getDateString2(Long.parseLong(itemBean.getStart_time() + "000")) + " 至 " + TimeUtil.getDateString2(Long.parseLong(itemBean.getEnd_time() + "000"));
            tvTime.setText(timeString);
        } else {
            tvTime.setText("使用期限: 无");
        }

        tvShopName.setText(itemBean.getShopname());

        ivPlatform.setImageResource(R.mipmap.dianpu_icon_pdd);

        // Without user info the level counts as 1. Level 4 hides the upgrade prompt, and levels 3
        // and 4 hide the hint icon; every other level sees the level-4 maximum commission as the
        // incentive.
        int level = CRAccount.getInstance().getUserInfo() == null ? 1 : CRAccount.getInstance().getUserInfo().getLevel();
        if (level == 4) {
            llUpgradeGainMore.setVisibility(View.GONE);
        } else {
            Spanned gainDesc = Html.fromHtml(getString(R.string.upgrade_gain_more_string,itemBean.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_pdd_max())));
            tvUpgradeGainMore.setText(gainDesc);
        }

        if (level == 3 || level == 4) {
            IVHint.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemBean.getSales())) {
            tvAllItemCount.setText("销量:" + itemBean.getSales());
        }

        if (!TextUtils.isEmpty(itemBean.getGoodcommentsshare())) {
            tvGoodRatePercentage.setText("商品好评率:" + itemBean.getGoodcommentsshare() + "%");
        }

        // The description page is rebuilt here only when this call filled rotations, which happens
        // only for items not built from the detail response.
        if (mWebView != null && rotations.size() > 0) {
            mWebView.loadDataWithBaseURL(null, getHtmlData(itemBean.getGoods_desc(), rotations), "text/html", "utf-8", null);
        }
        // The saved collect flag is keyed by "collectpdd_" plus the goods id, the same key the
        // collect click writes.
        if (mItem != null) {
            String itemID = "" + mItem.getGoods_id();
            updateCollectUi(PrefUtils.isCollect(getApplicationContext(), "collectpdd_" + itemID));
        }
    }

    /**
     * Keeps the checkbox and its label in step; the collect click reads the checkbox as the
     * current state, so it must always reflect the saved flag.
     */
    private void updateCollectUi(boolean isCollect) {
        cbCollect.setChecked(isCollect);
        tvCollect.setText(isCollect ? "取消收藏" : "收藏");
    }

    private void initView() {
        mDetailView = findViewById(R.id.act_good_detail_fl);
        tvCollect = findViewById(R.id.tvCollect);
        cbCollect = findViewById(R.id.cbCollect);
        llCollect = findViewById(R.id.llCollect);
        llCollect.setOnClickListener(this);
        // The banner is created with a 1.0 scale factor and square corners; mBanner must exist
        // before showItemInfo or onItemInfoResponse fill it.
        mBanner = Banner.create(this).scaleXy(1.0);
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
        tvYouhuiquan = findViewById(R.id.tvYouhuiquan);
        tvTime = findViewById(R.id.tvTime);
        // The original price is drawn with a strike-through line, because the price after the
        // coupon is the one meant to stand out.
        tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvBeforePrice.getPaint().setAntiAlias(true);//抗锯齿
        llYouhuiQuan = findViewById(R.id.llYouhuiQuan);
        llYouhuiQuan.setOnClickListener(this);
        tvShareMoney = findViewById(R.id.tvShareMoney);
        tvBuyMoney = findViewById(R.id.tvBuyMoney);
        tvBuyMoneyTitle = findViewById(R.id.tvBuyMoneyTitle);
        tvPlatform = findViewById(R.id.tvPlatformName);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setOnLongClickListener(this);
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

        llAlert = findViewById(R.id.llAlert);
        tvAlertTitle = findViewById(R.id.tvAlertTitle);
        ivAlertClose = findViewById(R.id.ivAlertClose);
        ivAlertClose.setOnClickListener(this);
        llAlert.setOnClickListener(this);
        // The tips bar shows only when the global alert list has an entry for this screen with a
        // non-empty name and the user has not closed it before. The close icon shows only in
        // manual-close mode.
        if (GlobalData.alertList != null) {
            mAlertbean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_PDD_DETAIL_TIPS);
            Boolean isTipsShow = PrefUtils.getBoolean(this, "pdd_detail_tips_show", true);
            if (mAlertbean != null && !TextUtils.isEmpty(mAlertbean.getName()) && isTipsShow) {
                llAlert.setVisibility(View.VISIBLE);
                tvAlertTitle.setText(mAlertbean.getName());
                if (mAlertbean.getShow_mode() == IntentHelper.SHOWMODE_MANUAL_CLOSE) {
                    ivAlertClose.setVisibility(View.VISIBLE);
                }
            }

        }

        initWebview();
    }

    private void initWebview() {
        // The WebView is created in code and added to the detail container, so it exists only
        // after mDetailView has been found.
        if (mWebView == null) {
            mWebView = new WebView(this, null);
            mDetailView.addView(mWebView);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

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

        {//websettings打开JavaScript支持和定位功能
            settings.setJavaScriptEnabled(true);
            settings.setGeolocationEnabled(true);
        }

        {//path
            // Cache, database and geolocation data go to private app directories created by getDir
            // with mode 0.
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
            settings.setAppCachePath(this.getDir("appcache", 0).getPath());
            settings.setDatabasePath(this.getDir("databases", 0).getPath());
            settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        }
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Creates the cookie sync instance that destroyWebView later stops.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public IPddDetailModel createModel() {
        return new PddDetailModelImpl();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public PddDetailPresenter createPresenter() {
        return new PddDetailPresenter();
    }

    @Override
    public IPddDetailView createView() {
        return this;
    }

    @Override
    public void showToast(String text) {
        if (text != null) {
            ToastUtil.showToast(this, text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.IVHint://高级会员预估收益
                if (null == mItem) return;
                new AlertMsgDialog(this, true).title(R.string.dialog_title_common).content("高级会员预估收益包括:\n" + mItem.getCommissionDetail()).positiveButtonText(R.string.i_got_it).canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                        }
                    }
                }).show();
                break;
            case R.id.llAlert:
                if (mAlertbean != null) {
                    IntentHelper.openActivityByScheme(this, mAlertbean);
                }
                break;
            case R.id.ivAlertClose:
                llAlert.setVisibility(View.GONE);
                PrefUtils.saveBoolean(this, "pdd_detail_tips_show", false);
                break;


            // No break here: tapping the coupon row goes through exactly the same buy flow as the
            // buy button.
            case R.id.llYouhuiQuan:

            case R.id.ll_act_good_detail_tv_buy:


                // Logged-out users are sent to log in first, and the flag makes onResume reload
                // the detail after they come back logged in.
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    shouldRequestOnResume = true;
                    return;
                }


                if (null == mItem && mDetailItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }

                // Before binding is done, buying is blocked by a dialog whose positive button
                // opens the binding page, using the scheme URL when the app is installed and the
                // mobile URL otherwise. Returning then triggers a new detail request.
                if (isAuthority == 0) {
                    new AlertMsgDialog(this, true).title("申请拼多多绑定备案").content("应拼多多官方要求，获取返利前需要进行拼多多账号绑定备案，否则将有可能影响您的返利。").positiveButtonText("前往备案").canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                                openUrlInPdd(mSchemeUrl, mMobileUrl, true);
                                shouldRequestOnResume = true;
                            }
                        }
                    }).show();
                    return;
                }

                // A price-comparison item (rate 0) first asks the user to confirm buying without
                // cashback; otherwise the item opens directly.
                if (mDetailItem != null && mDetailItem.getPredict_promotion_rate() == 0) {
                    new AlertMsgDialog(this, true).title("比价自购无返现").content("您在拼多多访问了该商品详情页，再通过淘大麦搜索购买，视为比价行为，自购无佣金。\n但分享链接给好友，好友下单有佣金。").positiveButtonText("无返现购买").negativeButtonText(R.string.cancel).canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                                openUrlInPdd(mOpenUrl, mOpenUrl, false);
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                dialog.dismiss();
                            }
                        }
                    }).show();
                } else {
                    openUrlInPdd(mOpenUrl, mOpenUrl, false);
                }

                break;
            case R.id.ll_act_good_detail_tv_share:


                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    shouldRequestOnResume = true;
                    return;
                }


                // Sharing needs both the detail bean and the share URL from onUpdateShareInfo;
                // until both have arrived the tap does nothing.
                if (mDetailItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }

                if (StringUtils.isEmpty(mShareUrl)) {
                    return;
                }

                if (isAuthority == 0) {
                    new AlertMsgDialog(this, true).title("申请拼多多绑定备案").content("应拼多多官方要求，获取返利前需要进行拼多多账号绑定备案，否则将有可能影响您的返利。").positiveButtonText("前往备案").canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                                openUrlInPdd(mSchemeUrl, mMobileUrl, true);
                                shouldRequestOnResume = true;
                            }
                        }
                    }).show();
                    return;
                }

                Intent intent = new Intent(this, ShareActivity.class);
                Bundle bundle = new Bundle();
                // Item type 3 goes to ShareActivity along with the detail bean and the share link.
                bundle.putInt("item_type", 3);
                bundle.putParcelable("item", mDetailItem);
                bundle.putString("url", mShareUrl);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.llGodMoney:
                if (null == mItem) return;
                // Lists estimated earnings per member level. Each value is the item's commission
                // at the matching default ratio, and the two higher levels show a range from their
                // base ratio to their maximum ratio.
                new AlertMsgDialog(this, true).title(R.string.dialog_title_common).content("高级会员预估收益：" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv2()) + "\n运营总监预估收益：" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv3_pdd()) + "~" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv3_pdd_max()) + "\n合伙人预估收益：" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_pdd()) + "~" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_pdd_max())).positiveButtonText(R.string.i_got_it).canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                        }
                    }
                }).show();
                break;
            case R.id.llUpgradeGainMore:
                startActivity(new Intent(this, MemberCenterActivity.class));
                break;
            case R.id.llCollect:
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    shouldRequestOnResume = true;
                    return;
                }
                if (null == mItem) return;

                // Every isChecked call here reads the state before the toggle, because
                // updateCollectUi is the step that flips the checkbox. For example, goods id 42
                // while unchecked saves true under "collectpdd_42", adds the item to the saved
                // collection and then shows it as collected.
                PrefUtils.saveCollect(getApplicationContext(), "collectpdd_" + mItem.getGoods_id(), !cbCollect.isChecked());
                PrefUtils.saveCollectItem(getApplicationContext(), mItem, !cbCollect.isChecked());

                updateCollectUi(!cbCollect.isChecked());

                break;
            default:
                break;
        }
    }

    /**
     * Chooses one of three targets. If the shopping app is installed, a VIEW intent is sent to its
     * own scheme, or to the app's package when no URL is given. If it is not installed and binding
     * is missing, url opens in an in-app web page. Otherwise the mini program opens with the
     * stored user name and page path.
     */
    private void openUrlInPdd(String schemeUrl, String url, boolean isBind) {

        if (checkPackage("com.xunmeng.pinduoduo")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);// 动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (schemeUrl != null) {
                intent.setData(Uri.parse(schemeUrl.replace("https://", "pinduoduo://")));
            } else {
                intent.setPackage("com.xunmeng.pinduoduo");
            }
            try {
                startActivity(intent);// 执行动作
            } catch (ActivityNotFoundException ane) {
                ane.printStackTrace();
            }
        } else if (isAuthority == 0) {
            IntentHelper.openWebview(this, url, "拼多多");
        } else {
            IntentHelper.openMiniProgram(this, mWeUserName, mWeAppPagePath);
        }


    }

    @Override
    public void onItemInfoResponse(PddDetailBean detailBean) {
        mDetailItem = detailBean;
        if (detailBean == null) {
            llEmpty.setVisibility(View.VISIBLE);
            return;
        }

        List<ActivityBean> rotations = new ArrayList<>();
        for (String url : detailBean.getPicurls()) {
            ActivityBean ab = new ActivityBean();
            if (url.startsWith("//")) {
                ab.setImage("https:" + url);
            } else {
                ab.setImage(url);
            }
            rotations.add(ab);
        }
        mBanner.setNewData(rotations);

        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, getHtmlData(detailBean.getGoods_desc(), rotations), "text/html", "utf-8", null);
        }
        // The detail bean is converted to an item bean and replaces the intent's item, so later
        // clicks and dialogs use the server's values.
        mItem = mDetailItem.tran2Bean();
        showItemInfo(mItem);
        // Share links are requested only for a logged-in user with a non-empty uid; otherwise the
        // buy and share URLs stay unset.
        if (StringUtils.isNotEmpty(CRAccount.getInstance().getUid())) {
            presenter.requestShareInfo(String.valueOf(detailBean.getGoods_id()), detailBean.getGoods_sign(), detailBean.getZs_duo_id());
        }

    }

    /**
     * Builds a full page: the description, a line break, then every banner image scaled to fit the
     * width, all inside a body with a device-width viewport and a CSS rule that keeps images at
     * most 100% wide. With an empty description the output holds only the images.
     */
    private String getHtmlData(String bodyHTML, List<ActivityBean> rotations) {
        String html = null;
        if (!TextUtils.isEmpty(bodyHTML)) {
            html = "<p>" + "</p>" + bodyHTML;
            html += "<br /><p>";
        } else {
            html = "<p>";
        }

        if (rotations != null && rotations.size() > 0) {
            for (ActivityBean bean : rotations) {
                html += "<img style=\"width:auto;height:auto;max-width:100%;\" src=\"" + bean.getImage() + "\">";
            }
        }

        html += "</p>";

        html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;}</style></head><body>" + html;
        html += "</body></html>";
        return html;
    }

    /**
     * GET_UNINSTALLED_PACKAGES also matches a package that was uninstalled but kept its data; an
     * empty name or a lookup failure gives false.
     */
    private boolean checkPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onUpdateShareInfo(PddPrivilegeInfo info) {
        // A response without a non-empty data string is ignored completely, so all the earlier
        // links and the isAuthority flag stay as they were.
        if (info == null || info.getResponse() == null || TextUtils.isEmpty(info.getResponse().getData())) {
            return;
        }
        mShareUrl = info.getResponse().getData();
        mOpenUrl = info.getResponse().getAlldata().getWe_app_web_view_url();
        mSchemeUrl = info.getResponse().getInfo().getSchema_url();
        mMobileUrl = info.getResponse().getInfo().getMobile_url();
        isAuthority = info.getResponse().getInfo().getIs_authority();
        mWeUserName = info.getResponse().getAlldata().getWe_app_info().getUser_name();
        mWeAppId = info.getResponse().getAlldata().getWe_app_info().getApp_id();
        mWeAppPagePath = info.getResponse().getAlldata().getWe_app_info().getPage_path();
    }

    @Override
    public boolean onLongClick(View v) {
        // Copies the displayed title after trimming and also hands it to the keyword manager.
        // Returning false leaves the long press unconsumed.
        String tb_goods_name = tvTitle.getText().toString();
        tb_goods_name = StringUtils.trim(tb_goods_name);
        ClipboardHelper.getInstance(getApplicationContext()).copyText("copy_comment", tb_goods_name);
        KeywordsManager.getInstance().setContent(tb_goods_name);
        ToastUtil.showToast(getApplicationContext(), getString(R.string.title_code_copy_success));
        return false;
    }


}
