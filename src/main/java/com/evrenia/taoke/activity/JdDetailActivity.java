/*
 * Shows one product's detail screen: an image banner, prices, coupon, commission, shop info and an
 * embedded web page of the product description. Data comes either as a parcelled HjkItemBean in
 * the starting intent or from a presenter request by id; the presenter answers through
 * onItemInfoResponse, onUpdateWebInfo and onUpdateShareInfo, which fill the views. A share link is
 * requested after the item loads. The buy and share buttons wait on that link, and
 * isRequestingShareInfo, isPendingShare and shouldRequestOnResume coordinate clicks that arrive
 * before it or before login. Favourites, visit history and the tip-banner dismissal are kept
 * through PrefUtils.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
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
import com.evrenia.taoke.model.IJdDetailModel;
import com.evrenia.taoke.model.JdDetailModelImpl;
import com.evrenia.taoke.presenter.JdDetailPresenter;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.store.banner.Banner;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.HjkWebDetail;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.TimeUtil;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IJdDetailView;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.FocusTextView;

import java.net.URLDecoder;
import java.util.ArrayList;

public class JdDetailActivity extends BaseActivity<IJdDetailModel, IJdDetailView, JdDetailPresenter> implements IJdDetailView, View.OnClickListener {

    private static final String TAG = "ItemDetailActivity";
    private String mShareUrl;
    private HjkItemBean mItem;
    /**
     * Set once the item has been written to visit history, so showItemInfo does not save it again
     * on later detail responses.
     */
    private boolean isSaveVisitItem = false;
    private Banner mBanner;
    private WebView mWebView;
    /**
     * Read from the "item_visit" extra; false keeps this item out of visit history.
     */
    boolean isVisit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this has to precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_jd_detail);
        setStatusBar();
        // initView must run before initData, because initData may call showItemInfo, which writes
        // into the views and the WebView created here.
        initView();
        initData();
        if (mItem != null && isVisit) {
            isSaveVisitItem = true;
            PrefUtils.saveVisitItem(getApplicationContext(), mItem, true);
        }
    }

    private FrameLayout mDetailView;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set when a click sent the user to LoginActivity; after a successful login the share link
        // is requested once here, and the flag is cleared first so later resumes don't repeat it.
        if (shouldRequestOnResume && CRAccount.getInstance().isValid()) {
            shouldRequestOnResume = false;
            if (presenter != null && mItem != null && mItem.getGoods_id() > 0) {
                isRequestingShareInfo = true;
                presenter.requestShareInfo(String.valueOf(mItem.getGoods_id()), true, mItem.getCouponurl());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before its container is emptied and the banner released.
        destroyWebView();
        if (null != mDetailView) {
            mDetailView.removeAllViews();
            mDetailView = null;
        }
        if (mBanner != null) {
            mBanner.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Stops loading, detaches children and the client, stops cookie syncing, then destroys the
     * view and drops the reference so a second call does nothing.
     */
    private void destroyWebView() {
        if (null != mWebView) {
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

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mItem = intent.getParcelableExtra("item_bean");
        isVisit = intent.getBooleanExtra("item_visit", true);
        // gotoActivity stores "id" as a String, and getLongExtra returns the default 0 for a
        // String extra, so the string form is parsed as a fallback. A missing or unparseable value
        // leaves itemId at 0 and no detail request is made.
        long itemId = intent.getLongExtra("id", 0);
        if (itemId == 0) {
            String idString = intent.getStringExtra("id");
            if (idString == null) {
                idString = "0";
            }
            try {
                itemId = Long.parseLong(idString);
            } catch (Exception e) {
            }
        }
        // A parcelled item is shown immediately; if an id was also given, the presenter's later
        // response redraws the screen with fresh data.
        if (mItem != null) {
            showItemInfo(mItem);
        }
        if (itemId != 0 && presenter != null) {
            presenter.requestItemDetail(itemId);
        }
    }

    private TextView tvTitle;

    private void showItemInfo(final HjkItemBean item) {
        if (item == null) {
            return;
        }

        if (!isSaveVisitItem && isVisit) {
            isSaveVisitItem = true;
            PrefUtils.saveVisitItem(getApplicationContext(), item, true);
        }

        if (mBanner != null && item.getPicurls() != null) {
            String pics[] = item.getPicurls().split(",");
            ArrayList<ActivityBean> data = new ArrayList<>();
            for (String url : pics) {
                ActivityBean bean = new ActivityBean();
                if (url.startsWith("//")) {
                    bean.setImage("https:" + url);
                } else {
                    bean.setImage(url);
                }
                data.add(bean);
            }
            mBanner.setNewData(data);
        } else if (mBanner != null && item.getPicurl() != null) {
            ArrayList<ActivityBean> data = new ArrayList<>();
            ActivityBean bean = new ActivityBean();
            if (item.getPicurl().startsWith("//")) {
                bean.setImage("https:" + item.getPicurl());
            } else {
                bean.setImage(item.getPicurl());
            }
            data.add(bean);
            mBanner.setNewData(data);
        }

        final String itemTitle = item.getGoods_short_name();
        // The number of full-width spaces matches the character count of the label set in
        // tvPlatform: four for owner "g" and two otherwise.
        if ("g".equals(item.getOwner())) {
            tvPlatform.setText("京东自营");
            tvTitle.setText("　　　　" + itemTitle);
        } else {
            tvPlatform.setText("京东");
            tvTitle.setText("　　" + itemTitle);
        }
        tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false from the long-click handler lets other long-press handling on
                // the title still run.
                ClipboardHelper.getInstance(getApplicationContext()).copyText("copy_comment", itemTitle);
                KeywordsManager.getInstance().setContent(itemTitle);

                ToastUtil.showToast(getApplicationContext(), getString(R.string.title_code_copy_success));
                return false;
            }
        });

        if (tvAfterQuanPrice != null) {
            // Formatted to two decimals, so a price_after of 12.5 shows as "¥12.50".
            tvAfterQuanPrice.setText(String.format("¥%.2f", item.getPrice_after()));
        }
        if (tvBeforePrice != null) {
            tvBeforePrice.setText("¥" + item.getPrice());
        }
        if (tvGodMoney != null) {
            tvGodMoney.setText(getString(R.string.gain_price_float, item.getCommissionEnd()));
        }
        if (tvShareMoney != null) {
            tvShareMoney.setText(getString(R.string.share_gain_price_float, item.getCommissionEnd()));
        }
        if (tvBuyMoney != null) {
            // The saving shown is commission plus coupon discount; for example 3.2 and 5.0 give
            // 8.2.
            tvBuyMoney.setText(getString(R.string.buy_save_price, (item.getCommissionEnd() + item.getDiscount())));
        }
        if (tvYouhuiquan != null) {
            // The discount is truncated to an int, so 5.9 shows as "5". A zero discount hides the
            // whole coupon row below.
            tvYouhuiquan.setText(((int) item.getDiscount()) + "");
        }
        if (item.getDiscount() == 0) {
            llYouhuiQuan.setVisibility(View.GONE);
        }
        if (tvTime != null && item.getStart_time() > 0 && item.getEnd_time() > 0) {
            // Start and end times are seconds; appending "000" to the decimal string turns them
            // into milliseconds, so 1234 becomes 1234000. If either time is 0 or less, the row
            // reads "none".
            String startTime = TimeUtil.getDateString2(Long.parseLong(item.getStart_time() + "000"));
            String endTime = TimeUtil.getDateString2(Long.parseLong(item.getEnd_time() + "000"));
            tvTime.setText("使用期限:" + startTime + " 至 " + endTime);
        } else {
            tvTime.setText("使用期限: 无");
        }
        tvShopName.setText(item.getShopname());
        ivPlatform.setImageResource(R.mipmap.dianpu_icon_jd);


        int level;
        // Without user info the level is treated as 1. Level 4 hides the upgrade prompt, and
        // levels 3 and 4 also hide the commission-detail hint icon.
        if (CRAccount.getInstance().getUserInfo() == null) {
            level = 1;
        } else {
            level = CRAccount.getInstance().getUserInfo().getLevel();
        }
        if (level == 4) {
            llUpgradeGainMore.setVisibility(View.GONE);
        } else {
            // The upgrade prompt shows the commission this item would earn at the ratio from
            // getDefault_ratio_lv4_jd_max, rendered as HTML.
            Spanned spanned = Html.fromHtml(getString(R.string.upgrade_gain_more_string, item.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_jd_max())));
            tvUpgradeGainMore.setText(spanned);
        }
        if (level == 3 || level == 4) {
            IVHint.setVisibility(View.GONE);
        }


        // Sales appear only from 1000 upward; below that the view keeps its layout text.
        if (mItem.getSales() >= 1000) {
            tvAllItemCount.setText("最近一个月销量:" + mItem.getSales());
        }
        if (!TextUtils.isEmpty(mItem.getGoodcommentsshare())) {
            tvGoodRatePercentage.setText("商品好评率:" + mItem.getGoodcommentsshare() + "%");
        }


        if (mWebView != null && mItem.getDetail() != null) {
            if (presenter != null) {
                presenter.requestWebDetail("https://" + mItem.getDetail());
            }
        } else if (mWebView != null && mItem.getGoods_id() > 0) {
            if (presenter != null) {
                presenter.requestWebDetail(mItem.getGoods_id());
            }
        }

        if (mItem != null) {
            String id = mItem.getGoods_id() + "";
            // Favourite state is kept per item under the key "collectjd_" plus the goods id.
            updateCollectUi(PrefUtils.isCollect(getApplicationContext(), "collectjd_" + id));
        }
    }

    private CheckBox cbCollect;
    private TextView tvCollect;
    private LinearLayout llCollect;

    /**
     * Keeps the checkbox and its label in step; the checkbox is also the state that the llCollect
     * click reads and toggles.
     */
    private void updateCollectUi(boolean isCollect) {
        cbCollect.setChecked(isCollect);
        tvCollect.setText(isCollect ? "取消收藏" : "收藏");
    }

    private ImageView ivBack;
    private ImageView ivEmptyBack;
    private ImageView ivPlatform;
    private TextView tvShopName;

    private TextView tvAllItemCount;
    private TextView tvGoodRatePercentage;

    private TextView tvAfterQuanPrice;
    private TextView tvBeforePrice;


    private TextView tvGodMoney;
    private TextView tvShareMoney;
    private TextView tvBuyMoney;
    private TextView tvPlatform;

    private TextView tvYouhuiquan;
    private TextView tvTime;
    private LinearLayout llYouhuiQuan;
    private LinearLayout mShare;
    private LinearLayout mCouponLayout;

    private ImageView IVHint;
    private LinearLayout llUpgradeGainMore;
    private TextView tvUpgradeGainMore;


    private View llEmpty;

    private LinearLayout llAlert;
    private FocusTextView tvAlertTitle;
    private IntentHelper.OpenBean mAlertbean;
    private ImageView ivAlertClose;

    private void initView() {
        mDetailView = (FrameLayout) findViewById(R.id.act_good_detail_fl);
        tvCollect = (TextView) findViewById(R.id.tvCollect);
        cbCollect = (CheckBox) findViewById(R.id.cbCollect);
        llCollect = (LinearLayout) findViewById(R.id.llCollect);
        llCollect.setOnClickListener(this);


        // The banner is built with a 1:1 scale and square corners.
        mBanner = Banner.create(this).scaleXy(1f);
        mBanner.setRound(false);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivEmptyBack = (ImageView) findViewById(R.id.ivEmptyBack);
        ivEmptyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


        tvYouhuiquan = (TextView) findViewById(R.id.tvYouhuiquan);
        tvTime = (TextView) findViewById(R.id.tvTime);

        // setFlags replaces all paint flags, so anti-aliasing is switched back on afterwards to
        // keep the struck-through original price smooth.
        tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvBeforePrice.getPaint().setAntiAlias(true);//抗锯齿
        llYouhuiQuan = (LinearLayout) findViewById(R.id.llYouhuiQuan);
        llYouhuiQuan.setOnClickListener(this);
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

        llAlert = (LinearLayout) findViewById(R.id.llAlert);
        tvAlertTitle = (FocusTextView) findViewById(R.id.tvAlertTitle);
        ivAlertClose = (ImageView) findViewById(R.id.ivAlertClose);
        ivAlertClose.setOnClickListener(this);
        llAlert.setOnClickListener(this);
        // The tip banner appears only when the global alert list has an entry of the detail-tips
        // type with a non-empty name, and the user has not closed it before; the
        // "jd_detail_tips_show" preference defaults to true.
        if (GlobalData.alertList != null) {
            mAlertbean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_JD_DETAIL_TIPS);
            Boolean canShow = PrefUtils.getBoolean(this, "jd_detail_tips_show", true);
            if (mAlertbean != null && !TextUtils.isEmpty(mAlertbean.getName()) && canShow) {
                llAlert.setVisibility(View.VISIBLE);
                tvAlertTitle.setText(mAlertbean.getName());
                // The close icon is shown only in manual-close mode, and its click is the only
                // place that sets the preference to false.
                if (mAlertbean.getShow_mode() == IntentHelper.SHOWMODE_MANUAL_CLOSE) {
                    ivAlertClose.setVisibility(View.VISIBLE);
                }
            }
        }

        initWebview();
    }

    private void initWebview() {
        if (mWebView == null) {
            // The WebView is built in code and added to the act_good_detail_fl container, so
            // onDestroy can release both.
            mWebView = new WebView(this, null);
            mDetailView.addView(mWebView);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigated URL itself instead of
                // handing it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            }
        });

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Cache, database and geolocation storage go into private app directories from getDir with
        // mode 0.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The cookie sync manager is created here; destroyWebView later stops its syncing.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public IJdDetailModel createModel() {
        return new JdDetailModelImpl();
    }

    @Override
    public IJdDetailView createView() {
        return this;
    }

    @Override
    public JdDetailPresenter createPresenter() {
        return new JdDetailPresenter();
    }

    @Override
    public void showToast(String result) {
        if (result != null) {
            ToastUtil.showToast(this, result);
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onClick(View view) {

        // The coupon row and the buy button share one handler. Buy, share and favourite all send a
        // logged-out user to login first and set shouldRequestOnResume so the share link is
        // fetched on return.
        switch (view.getId()) {
            case R.id.llYouhuiQuan:
            case R.id.ll_act_good_detail_tv_buy: {
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    shouldRequestOnResume = true;
                    return;
                }

                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }

                // rateUrl only decides whether to continue; the link actually opened is mShareUrl,
                // or else the goods id.
                String rateUrl = mItem.getCouponurl();
                if (rateUrl != null && rateUrl.startsWith("//")) {
                    rateUrl = "https:" + rateUrl;
                }
                // Without mShareUrl, openUrlInJd opens the product page by goods id.
                if (!TextUtils.isEmpty(rateUrl) || !TextUtils.isEmpty(mShareUrl)) {
                    if (!TextUtils.isEmpty(mShareUrl)) {
                        openUrlInJd(mShareUrl, 0);
                    } else {
                        openUrlInJd(null, mItem.getGoods_id());
                    }
                } else {
                    Log.e(TAG, "rate url is null, that's impossible.");
                }
                break;
            }
            case R.id.ll_act_good_detail_tv_share: {
                if (!CRAccount.getInstance().isValid()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    shouldRequestOnResume = true;
                    return;
                }
                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }
                // With the share link already known, sharing opens ShareActivity at once. While
                // the link request is still in flight, the click is parked in isPendingShare
                // behind a loading dialog, and onUpdateShareInfo opens the share screen when the
                // link arrives. With no link and no request running, the item is reported as
                // unavailable.
                if (!TextUtils.isEmpty(mShareUrl)) {
                    Intent intent = new Intent(this, ShareActivity.class);
                    Bundle bundle = new Bundle();
                    // Item type 2 is passed to ShareActivity along with the item and its share
                    // link.
                    bundle.putInt("item_type", 2);
                    bundle.putParcelable("item", mItem);
                    bundle.putString("url", mShareUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    if (isRequestingShareInfo) {
                        isPendingShare = true;
                        if (loadingUtil == null) {
                            loadingUtil = new LoadingUtil();
                        }
                        loadingUtil.showLoadingDialog(this);
                    } else {
                        showToast("商品失效或已下架");
                    }

                }
                break;
            }
            case R.id.llGodMoney:
                if (mItem == null) {
                    break;
                }
                // Lists estimated earnings per member tier; the second and third tiers show a
                // min~max range from two ratios each.
                new AlertMsgDialog(this, true).title(R.string.dialog_title_common)
                        .content("高级会员预估收益：" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv2()) + "\n" +
                                "运营总监预估收益：" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv3_jd()) + "~" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv3_jd_max()) + "\n" +
                                "合伙人预估收益：" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_jd()) + "~" + mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_jd_max()))
                        .positiveButtonText(R.string.i_got_it).canceledOnClickOutside(true)
                        .clickListener(new DialogInterface.OnClickListener() {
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


                if (mItem == null) {
                    return;
                }
                // All three calls read the checkbox before updateCollectUi flips it, so they write
                // the same new state; updateCollectUi must stay last. For example, an unchecked
                // box saves true, adds the item to the favourites list and shows the checked
                // state.
                PrefUtils.saveCollect(getApplicationContext(), "collectjd_" + mItem.getGoods_id(), !cbCollect.isChecked());
                PrefUtils.saveCollectItem(getApplicationContext(), mItem, !cbCollect.isChecked());
                updateCollectUi(!cbCollect.isChecked());
                break;
            case R.id.IVHint:
                if (mItem == null) {
                    break;
                }
                new AlertMsgDialog(this, true).title(R.string.dialog_title_common)
                        .content("高级会员预估收益包括:\n" + mItem.getCommissionDetail())
                        .positiveButtonText(R.string.i_got_it).canceledOnClickOutside(true)
                        .clickListener(new DialogInterface.OnClickListener() {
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
                // Hiding the banner and storing false keeps the tip hidden on this screen and on
                // later ones.
                llAlert.setVisibility(View.GONE);
                PrefUtils.saveBoolean(this, "jd_detail_tips_show", false);
                break;
        }
    }

    /**
     * Takes either a link or a positive sku id; with neither it returns without doing anything.
     */
    private void openUrlInJd(String url, long skuId) {
        Log.d(TAG, "url=" + url + ",id=" + skuId);
        if (StringUtils.isEmpty(url) && skuId <= 0) {
            return;
        }
        try {
            String jdPkg = "com.jingdong.app.mall";
            // When the shopping app's package is installed, a deep link opens it: a "jump" to the
            // web url when one is given, otherwise the product detail page for skuId.
            if (checkPackage(jdPkg)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (url != null) {
                    intent.setData(Uri.parse("openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"" + url + "\"}"));

                } else if (skuId > 0) {
                    intent.setData(Uri.parse("openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"" + skuId + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}"));
                }
                startActivity(intent);
            } else {
                // Without that app, IntentHelper.openMiniProgram is called with a fixed id and a
                // spreadUrl path built from the URL-decoded link.
                IntentHelper.openMiniProgram(this, "gh_45b306365c3d", "pages/union/proxy/proxy?spreadUrl=" + URLDecoder.decode(url, "UTF-8"));
            }
        } catch (Exception e) {
            // Any exception in this method, whether from building the link or starting the
            // activity, ends in this toast.
            ToastUtil.showToast(this, "未找到京东客户端");
        }
    }

    @Override
    public void onItemInfoResponse(HjkItemBean info) {
        // mItem is replaced even by null, and a null response shows the empty view over the
        // screen.
        mItem = info;
        if (info != null) {
            showItemInfo(info);
            // The share link is requested only when a uid is present; the true argument allows one
            // fallback request in onUpdateShareInfo.
            if (!TextUtils.isEmpty(CRAccount.getInstance().getUid())) {
                isRequestingShareInfo = true;
                presenter.requestShareInfo(String.valueOf(info.getGoods_id()), true, info.getCouponurl());
            }
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    private boolean checkPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for an absent package, which maps to
            // false.
            getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    private String getHtmlData(String bodyHTML) {

        // Wraps the HTML fragment in a page with a device-width viewport and CSS that keeps images
        // within the screen width.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto!important;}</style>" +
                "</head><body>";
        String end = "</body></html>";

        String html = head + bodyHTML + end;
        // Lazy-load attributes become src so images load without the page's own script. The page
        // is loaded with a null base URL, so protocol-relative image addresses for the two hosts
        // get an explicit "http:" here.
        html = html.replace("data-lazyload=", "src=");
        html = html.replace("(//img30.360buyimg.com", "(http://img30.360buyimg.com");
        html = html.replace("src=\"//img10.360buyimg.com", "src=\"http://img10.360buyimg.com");

        // Two blocks, found by element id, are hidden by adding display:none.
        html = html.replace("id=\"ssd-vc-goods\"", "id=\"ssd-vc-goods\" style=\"display:none\"");
        html = html.replace("id=\"ssd-pop-goods\"", "id=\"ssd-pop-goods\" style=\"display:none\"");
        return html;
    }

    /**
     * True from each share-link request until onUpdateShareInfo answers; the share click uses it
     * to choose between waiting and reporting failure.
     */
    private boolean isRequestingShareInfo;

    @Override
    public void onUpdateWebInfo(HjkWebDetail response) {
        if (mWebView != null && response != null && response.getContent() != null) {
            // The fragment is loaded as UTF-8 HTML with no base URL, so only absolute resource
            // addresses load.
            mWebView.loadDataWithBaseURL(null, getHtmlData(response.getContent()), "text/html", "utf-8", null);
        }
    }

    private boolean isPendingShare = false;
    private LoadingUtil loadingUtil;

    private boolean shouldRequestOnResume;

    @Override
    public void onUpdateShareInfo(String url, boolean shouldRequestFull) {
        // Any answer ends the in-flight state and closes a loading dialog if one was opened.
        isRequestingShareInfo = false;
        if (loadingUtil != null) {
            loadingUtil.dismissLoadingDialog();
        }
        if (!TextUtils.isEmpty(url)) {
            mShareUrl = url;
            if (isPendingShare) {
                isPendingShare = false;
                Intent intent = new Intent(this, ShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("item_type", 2);
                bundle.putParcelable("item", mItem);
                bundle.putString("url", mShareUrl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (shouldRequestFull) {
            if (mItem != null && mItem.getGoods_id() != 0 && presenter != null && !TextUtils.isEmpty(CRAccount.getInstance().getUid())) {
                isRequestingShareInfo = true;
                presenter.requestShareInfo(String.valueOf(mItem.getGoods_id()), false, mItem.getCouponurl());
            }
        }
    }

    /**
     * Starts the screen with the id as a String extra, which initData parses.
     */
    public static void gotoActivity(Context context, String id) {
        Intent intent = new Intent(context, JdDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
