/*
 * Shows one product's detail screen. The item data comes from a bean and/or product id in the
 * launching intent. initView builds the views and a WebView, and initData then renders any bean it
 * has. initData also asks the presenter either for full detail (when an id is present) or straight
 * for share info. The presenter callbacks onItemInfoResponse and onUpdateShareInfoDouyin fill
 * mItem, mShareUrl and mDeeplinkUrl, which the buy and share clicks depend on. Clicks that need an
 * account send the user to LoginActivity and set shouldRequestOnResume, so onResume fetches share
 * info once login succeeds.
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
import com.evrenia.taoke.model.DouyinDetailModelImpl;
import com.evrenia.taoke.model.IDouyinDetailModel;
import com.evrenia.taoke.presenter.DouyinDetailPresenter;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.store.banner.Banner;
import com.evrenia.taoke.store.tdm.DouyinItemBean;
import com.evrenia.taoke.store.tdm.DouyinShareInfo;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.PackageUtil;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IDouyinDetailView;
import com.evrenia.taoke.widget.AlertMsgDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description   :   抖音商品详情页
 */
public class DouyinDetailActivity extends BaseActivity<IDouyinDetailModel,IDouyinDetailView,DouyinDetailPresenter>
        implements IDouyinDetailView,View.OnClickListener{
    private static final String TAG="DouyinDetailActivity";

    //商品主要信息
    private TextView tvPlatform, tvTitle;
    //抖音商家
    private TextView tvShopName;
    //商品销量
    private TextView tvAllItemCount;
    //商品好评
    private TextView tvGoodRatePercentage;
    //券后价格
    private TextView tvAfterQuanPrice;
    //券前价格
    private TextView tvBeforePrice;
    //收藏夹
    private TextView tvCollect;
    private CheckBox cbCollect;
    private LinearLayout llCollect;
    //预估收益
    private LinearLayout mShare;
    private LinearLayout mCouponLayout;
    private LinearLayout llUpgradeGainMore;
    private TextView tvGodMoney;
    private TextView tvShareMoney;
    private TextView tvUpgradeGainMore;
    private TextView tvBuyMoney;

    //优惠券
    private LinearLayout llYouhuiQuan;
    private TextView tvYouhuiquan;

    private TextView tvYouhuiquanTime;
    //置顶的banner
    private Banner mBanner;
    /**
     * Set only by the share click while isRequestingShareInfo is true; onUpdateShareInfoDouyin
     * clears it and opens ShareActivity when valid share info arrives.
     */
    private boolean isPendingShare=false;//数据源没有返回，点击分享的动作，在数据拿到后立即执行
    /**
     * True from the moment requestShareInfoDouyin is sent in initData or onResume until
     * onUpdateShareInfoDouyin runs; a share tap with no URL is only parked while this is set,
     * otherwise it does nothing.
     */
    private boolean isRequestingShareInfo;

    private WebView mWebView;
    private ImageView ivBack, ivPlatform;
    private FrameLayout mDetailView;
    private LoadingUtil loadingUtil;
    private AlertMsgDialog mHintDialog;
    private ImageView IVHint;
    /**
     * Set once a visit record is written; showItemInfo checks it so a later render of the same
     * screen, such as from onItemInfoResponse, does not save the item again.
     */
    private boolean isSaveVisitItem = false;
    /**
     * Whether this item goes into visit history; read from the item_visit extra, which defaults to
     * true when absent.
     */
    boolean isVisit=true;
    private DouyinItemBean mItem;
    /**
     * Taken from the share info's dy_zlink; stays empty until onUpdateShareInfoDouyin gets a
     * non-null response, and the share click will not open ShareActivity while it is empty.
     */
    private String mShareUrl;
    /**
     * Deep link used by openUrlInDouyin; null until share info arrives, so a buy tap before then
     * returns without doing anything.
     */
    private String mDeeplinkUrl;
    private String mWxUrl;

    private DouyinShareInfo mShareInfo;
    /**
     * Set when a click sent the user to LoginActivity; onResume consumes it to fetch share info
     * once the account is valid.
     */
    private boolean shouldRequestOnResume;

    /**
     * Shown by onItemInfoResponse when the detail request returns null.
     */
    private View llEmpty;
    private ImageView ivEmptyBack;

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.fragment_douyin_shop_detail);
        setStatusBar();
        // initView must run before initData, because initData may call showItemInfo, which writes
        // into these views and the WebView.
        initView();
        initData();


        // Records the visit when the intent supplied a bean and item_visit was not false; the flag
        // tells later showItemInfo calls not to save it again.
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
        // The flag is consumed only once login succeeded; if the user comes back still logged out,
        // it stays set so a later resume can retry.
        if (shouldRequestOnResume && CRAccount.getInstance().isValid()) {
            shouldRequestOnResume=false;
            if(presenter!=null&&mItem!=null&&StringUtils.isNotEmpty(mItem.getProduct_id())) {
                isRequestingShareInfo = true;
                presenter.requestShareInfoDouyin(mItem.getProduct_id());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down first, then its container emptied and the banner released, all
        // before super.onDestroy.
        destroyWebView();

        if (mDetailView != null) {
            mDetailView.removeAllViews();
            mDetailView = null;
        }
        if(mBanner!=null){
            mBanner.onDestroy();
        }
        super.onDestroy();
    }

    private void destroyWebView() {
        if (mWebView != null) {
            // Loading is stopped and children and the client detached before destroy(), so no page
            // callback reaches this activity afterwards; the cookie sync started in initWebview is
            // stopped here too.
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
     * Two entry modes. An id extra triggers a full detail fetch under a loading dialog, with share
     * info following from onItemInfoResponse. Otherwise a bean with a product id lets share info
     * be fetched directly. With neither, nothing is requested.
     */
    private void initData() {
        Intent intent=getIntent();
        if(intent==null)
            return ;

        // The bean is shown at once even when an id is also given, so the screen has content while
        // the detail request is in flight.
        mItem= (DouyinItemBean) intent.getParcelableExtra("item_bean");
        isVisit=intent.getBooleanExtra("item_visit",true);
        String productId=null;
        productId = intent.getStringExtra("id");
        if(mItem!=null){
            showItemInfo(mItem);
        }

        // A non-empty id takes precedence over the bean's own product id.
        if (!TextUtils.isEmpty(productId)&&presenter!=null) {
            if(loadingUtil==null) loadingUtil=new LoadingUtil();
            loadingUtil.showLoadingDialog(this);
            presenter.requestItemDetail(productId);
        } else if (mItem!=null&&presenter!=null&&StringUtils.isNotEmpty(mItem.getProduct_id())) {
            isRequestingShareInfo = true;
            presenter.requestShareInfoDouyin(mItem.getProduct_id());
        }
    }



    /**
     * Renders one item: banner images, title, shop, the level-dependent upgrade row, sales and
     * rating, the WebView image page and collect state, then prices and coupon. Every caller sets
     * mItem to this same bean before calling, which is why some lines below read mItem.
     */
    private void showItemInfo(DouyinItemBean item_info) {
        if (item_info == null) {
            return;
        }
        if (!isSaveVisitItem && isVisit) {
            isSaveVisitItem = true;
            PrefUtils.saveVisitItem(getApplicationContext(), item_info, true);
        }

        //加载主Banner信息
        if (mBanner != null && item_info.getDouyin_images() != null && item_info.getDouyin_images().size() > 0) {
            List<ActivityBean> activityBeanList = new ArrayList<>();

            for (String banner : item_info.getDouyin_images()) {
                ActivityBean temp = new ActivityBean();
                if(banner.startsWith("//")){
                    temp.setImage("https:"+banner);
                }else{
                    temp.setImage(banner);
                }
                activityBeanList.add(temp);
            }

            mBanner.setNewData(activityBeanList);
        } else if(mBanner != null&&item_info.getItem_pic()!=null){
            List<ActivityBean> list = new ArrayList<>();
            ActivityBean bean=new ActivityBean();
            bean.setImage(item_info.getItem_pic());
            list.add(bean);
            mBanner.setNewData(list);
        }

        final String itemTitle = item_info.getProduct_title();
        String mPlatformName ="抖音";
        tvPlatform.setText(mPlatformName);

        // The title is indented with two full-width spaces for display, but the long-press copies
        // itemTitle without them.
        tvTitle.setText("　　"+itemTitle);
        tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardHelper.getInstance(getApplicationContext()).copyText("copy_comment", itemTitle);
                KeywordsManager.getInstance().setContent(itemTitle);
                ToastUtil.showToast(getApplicationContext(), getString(R.string.title_code_copy_success));
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        tvShopName.setText(item_info.getShop_name());
        ivPlatform.setImageResource(R.mipmap.dianpu_icon_douyin);
        // A missing user info counts as level 1. Level 4 hides the upgrade row, and every other
        // level shows the gain at the lv4 max ratio. Levels 3 and 4 also hide IVHint.
        int user_level = 0;
        if (CRAccount.getInstance().getUserInfo() == null) {
            user_level = 1;
        } else {
            user_level = CRAccount.getInstance().getUserInfo().getLevel();
        }
        if (user_level == 4) {
            llUpgradeGainMore.setVisibility(View.GONE);
        } else {
            llUpgradeGainMore.setVisibility(View.VISIBLE);
            Spanned s8 = Html.fromHtml(getString(R.string.upgrade_gain_more_string,item_info.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_douyin_max())));
            tvUpgradeGainMore.setText(s8);
        }
        if (user_level == 3 || user_level == 4) {
            IVHint.setVisibility(View.GONE);
        }
        tvAllItemCount.setText("最近一个月销量:" + mItem.getOrder_num());
        tvGoodRatePercentage.setText("商品好评:" + mItem.getComment_score());

        if (mWebView != null) {
            // Base URL is null and the page is built from the image list only; getHtmlData handles
            // a null or empty list.
            mWebView.loadDataWithBaseURL(null, getHtmlData(mItem.getDouyin_images()), "text/html", "utf-8", null);
        }


        if (mItem != null) {
            // The collect key is "collectdouyin_" plus the product id, the same key the llCollect
            // click writes; the + "" turns a null id into "null" rather than throwing.
            String product_id = mItem.getProduct_id() + "";
            boolean is_collect = PrefUtils.isCollect(getApplicationContext(), "collectdouyin_" + product_id);
            updateCollectUi(is_collect);
        }
        showItemInfo_tkmoney(item_info);
        showItemInfo_coupon(item_info);

    }

    private void showItemInfo_tkmoney(DouyinItemBean itemInfo) {
        if (itemInfo == null) {
            return ;
        }
        //券前价格，券后价格
        if (tvAfterQuanPrice != null) {//券后价
            // Prices are shown with a yen sign exactly as the bean returns them, with no rounding
            // or formatting here.
            tvAfterQuanPrice.setText("¥"+itemInfo.getEnd_price());
        }
        if (tvBeforePrice != null) {//原价
            tvBeforePrice.setText("¥"+itemInfo.getPrice());
        }

        if (tvGodMoney != null) {
            tvGodMoney.setText(getString(R.string.gain_price_float, itemInfo.getCommissionEnd()));
        }
        if (tvShareMoney != null) {
            tvShareMoney.setText(getString(R.string.share_gain_price_float, itemInfo.getCommissionEnd()));
        }
        if (tvBuyMoney != null) {
            // The buy line shows the commission plus the coupon amount.
            tvBuyMoney.setText(getString(R.string.buy_save_price, itemInfo.getCommissionEnd() + itemInfo.getCoupon_price()));
        }

        // The upgrade text is set again here even when level 4 hid llUpgradeGainMore, so the
        // hidden row still holds current text.
        Spanned s8 = Html.fromHtml(getString(R.string.upgrade_gain_more_string,itemInfo.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_douyin_max())));
        tvUpgradeGainMore.setText(s8);
    }


    private void showItemInfo_coupon(DouyinItemBean item_info) {
        if (item_info == null) {
            return ;
        }
        // A zero coupon hides the coupon row; the expiry line is hidden in both branches.
        if (item_info.getCoupon_price() == 0) {
            llYouhuiQuan.setVisibility(View.GONE);
        } else {
            llYouhuiQuan.setVisibility(View.VISIBLE);
            tvYouhuiquan.setText(item_info.getCoupon_price() + "");
        }
        tvYouhuiquanTime.setVisibility(View.GONE);
    }

    /**
     * Builds one paragraph of img tags. Each URL passes through TextUtils.htmlEncode, so a quote
     * in it is escaped instead of ending the src attribute, and String.valueOf turns a null entry
     * into "null". A null or empty list yields a page with an empty paragraph. The viewport meta
     * and style cap images at the screen width.
     */
    private String getHtmlData(List<String> imageList) {
        String content = "<p>";
        if (imageList != null && imageList.size() > 0) {
            for (String item : imageList) {
                content += "<img style=\"width:auto;height:auto;max-width:100%;\" src=" + "\"" + TextUtils.htmlEncode(String.valueOf(item)) + "\"" + ">";
            }
        }
        content += "</p>";
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto!important;}</style></head><body>" + content + "</body></html>";
    }

    /**
     * The checkbox is the record of collect state: the llCollect click reads cbCollect.isChecked()
     * to decide what to save, so this must stay in step with the stored flag.
     */
    private void updateCollectUi(boolean status) {
        cbCollect.setChecked(status);
        tvCollect.setText(status ? "取消收藏" : "收藏");
    }

    /**
     * Finds and wires every view and creates the WebView. mBanner is built by Banner.create(this)
     * rather than looked up by id, and mDetailView must be found before initWebview adds the
     * WebView to it.
     */
    private void initView() {
        mDetailView = (FrameLayout) findViewById(R.id.act_good_detail_fl);

        tvCollect = (TextView) findViewById(R.id.tvCollect);
        cbCollect = (CheckBox) findViewById(R.id.cbCollect);
        llCollect = (LinearLayout) findViewById(R.id.llCollect);
        llCollect.setOnClickListener(this);
        mBanner = Banner.create(this).scaleXy(1d);
        mBanner.setRound(false);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivEmptyBack=(ImageView)findViewById(R.id.ivEmptyBack);
        ivEmptyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //平台logo
        ivPlatform = (ImageView) findViewById(R.id.ivPlatform);
        //抖音商家
        tvShopName = (TextView) findViewById(R.id.tvShopName);
        //商品销量
        tvAllItemCount = (TextView) findViewById(R.id.tvAllItemCount);
        //评价
        tvGoodRatePercentage = (TextView) findViewById(R.id.tvGoodRatePercentage);
        tvAfterQuanPrice = (TextView) findViewById(R.id.tvAfterQuanPrice);
        tvBeforePrice = (TextView) findViewById(R.id.tvBeforePrice);
        tvGodMoney = (TextView) findViewById(R.id.tvGodMoney);

        findViewById(R.id.llGodMoney).setOnClickListener(this);
        // setFlags replaces all of the paint's flags, which is why anti-aliasing is switched back
        // on right after adding strike-through.
        tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvBeforePrice.getPaint().setAntiAlias(true);
        tvShareMoney = (TextView) findViewById(R.id.tvShareMoney);
        tvBuyMoney = (TextView) findViewById(R.id.tvBuyMoney);
        //平台名字
        tvPlatform = (TextView) findViewById(R.id.tvPlatformName);

        //商品标题
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        //购买
        mCouponLayout = (LinearLayout) findViewById(R.id.ll_act_good_detail_tv_buy);
        mCouponLayout.setOnClickListener(this);

        //分享
        mShare = (LinearLayout) findViewById(R.id.ll_act_good_detail_tv_share);
        mShare.setOnClickListener(this);
        llUpgradeGainMore = (LinearLayout) findViewById(R.id.llUpgradeGainMore);
        llUpgradeGainMore.setOnClickListener(this);
        tvUpgradeGainMore = (TextView) findViewById(R.id.tvUpgradeGainMore);
        llYouhuiQuan = (LinearLayout) findViewById(R.id.llYouhuiQuan);
        llYouhuiQuan.setOnClickListener(this);
        tvYouhuiquan = (TextView) findViewById(R.id.tvYouhuiquan);
        tvYouhuiquanTime=(TextView)findViewById(R.id.tvYouhuiquanTime);
        IVHint = (ImageView) findViewById(R.id.IVHint);
        IVHint.setOnClickListener(this);
        llEmpty=findViewById(R.id.llEmpty);
        initWebview();
    }

    /**
     * The WebView is created in code and added to mDetailView. shouldOverrideUrlLoading returning
     * false lets it load navigated links itself, and downloads are ignored by the empty listener.
     */
    private void initWebview() {
        if (mWebView == null) {
            mWebView = new WebView(this, null);
            mDetailView.addView(mWebView);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsConfirm(webView, s, s1, jsResult);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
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
        // Long.MAX_VALUE leaves the app cache with no practical size cap; cache, database and
        // geolocation data go to private app directories.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The cookie sync manager must be created before getInstance is used; destroyWebView stops
        // its sync.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public IDouyinDetailModel createModel() {
        return new DouyinDetailModelImpl();
    }

    @Override
    public DouyinDetailPresenter createPresenter() {
        return new DouyinDetailPresenter();
    }

    @Override
    public void showProgress() {
        
    }

    @Override
    public void showToast(String toast) {
        // A null message is ignored rather than shown.
        if(toast!=null)
            ToastUtil.showToast(this,toast);
    }

    /**
     * Routes every tap on this screen. Collect, buy and share need a valid account and otherwise
     * open LoginActivity, setting shouldRequestOnResume. Hint and gain dialogs only need mItem.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.IVHint:
                if (mItem == null) {
                    return;
                }
                // The hint dialog lists the bean's commission detail; only the positive button
                // dismisses it, and a tap outside also cancels it.
                mHintDialog=new AlertMsgDialog(this,true).title(R.string.dialog_title_common).content("高级会员预估收益包括:\n" + mItem.getCommissionDetail()).positiveButtonText(R.string.i_got_it).canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which== DialogInterface.BUTTON_POSITIVE){
                            mHintDialog.dismiss();
                        }
                    }
                });
                mHintDialog.show();
                break;
            // A logged-out tap goes to login without toggling; share info is fetched again on
            // return.
            case R.id.llCollect:
                boolean isAccount = CRAccount.getInstance().isValid();
                if (!isAccount) {
                    startActivity(new Intent(this, LoginActivity.class));
                    shouldRequestOnResume=true;
                    return;
                }
                if(mItem==null){
                    return;
                }
                // The new state is the inverse of the checkbox. It is written to the flag key and
                // the collected-item list before the checkbox flips, so all three agree, and a
                // second tap restores the original state.
                PrefUtils.saveCollect(getApplicationContext(), "collectdouyin_" + mItem.getProduct_id(),
                        !cbCollect.isChecked());
                PrefUtils.saveCollectItem(getApplicationContext(), mItem,
                        !cbCollect.isChecked());
               updateCollectUi(!cbCollect.isChecked());

                break;
            case R.id.llGodMoney:
                if (mItem == null) {
                    return;
                }
                // Estimated gains are computed from the bean at each ratio CRAccount supplies; the
                // last two lines show a min~max range from a pair of ratios.
                AlertMsgDialog dialog=new AlertMsgDialog(this,true).title(R.string.dialog_title_common).content("高级会员预估收益："+
                        mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv2()) +
                        "\n运营总监预估收益：" +
                        mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv3_douyin()) + "~" +
                        mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv3_douyin_max()) +
                        "\n合伙人预估收益：" +
                        mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_douyin()) + "~"  +
                        mItem.getCommissionEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_douyin_max())
                        ).positiveButtonText(R.string.i_got_it).canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which==DialogInterface.BUTTON_POSITIVE){
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.llUpgradeGainMore:
                //更多收益，进入会员中心页
                startActivity(new Intent(DouyinDetailActivity.this, MemberCenterActivity.class));
                break;
            // Falls through: the coupon row and the buy button share the same handling.
            case R.id.llYouhuiQuan://点击券区与购买相同，跳转抖音
            case R.id.ll_act_good_detail_tv_buy:
                boolean isAccount1 = CRAccount.getInstance().isValid();
                if (!isAccount1) {
                    startActivity(new Intent(DouyinDetailActivity.this, LoginActivity.class));
                    shouldRequestOnResume=true;
                    return;
                }
                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }
                // Opens the deep link; this is a no-op until share info has supplied mDeeplinkUrl.
                openUrlInDouyin();

                break;
            case R.id.ll_act_good_detail_tv_share:
                boolean isAccount2 = CRAccount.getInstance().isValid();
                if (!isAccount2) {
                    startActivity(new Intent(DouyinDetailActivity.this, LoginActivity.class));
                    shouldRequestOnResume=true;
                    return;
                }
                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }
                // Without a share URL, the tap is parked only when a share-info request is in
                // flight, and the loading dialog shown here is dismissed by
                // onUpdateShareInfoDouyin.
                if(StringUtils.isEmpty(mShareUrl)){
                    if(isRequestingShareInfo){
                        isPendingShare=true;
                        if(loadingUtil==null)loadingUtil=new LoadingUtil();
                        loadingUtil.showLoadingDialog(this);
                    }
                    return;
                }
                // These extras match the pending-share path in onUpdateShareInfoDouyin; the two
                // must stay in step.
                Intent intent = new Intent(DouyinDetailActivity.this, ShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("item_type", 6);
                bundle.putParcelable("item", mItem);
                bundle.putParcelable("shareinfo",mShareInfo.getResponse());
                bundle.putString("url", mShareUrl);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
    /**
     * Launches an ACTION_VIEW intent on mDeeplinkUrl only when PackageUtil.isAppInstalled reports
     * the named package; if it is absent, nothing happens. Any exception, such as no activity
     * handling the URI, is caught and shown as the failure dialog.
     */
    private void openUrlInDouyin(){
        Log.d(TAG,"openUrlInDouyin:"+mDeeplinkUrl);
        if(StringUtils.isEmpty(mDeeplinkUrl))return;
        try{
            if(PackageUtil.isAppInstalled(this,"com.ss.android.ugc.aweme")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // NEW_TASK starts the target in its own task rather than on this activity's stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(mDeeplinkUrl));
                startActivity(intent);
            }
        } catch(Exception e){
            e.printStackTrace();

            mHintDialog=new AlertMsgDialog(this).title(R.string.dialog_title_common).content("跳转抖音失败，请确认是否有安装抖音应用？").positiveButtonText(R.string.submit).canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which==DialogInterface.BUTTON_POSITIVE){
                        mHintDialog.dismiss();
                    }
                }
            });
            mHintDialog.show();
        }
    }

    @Override
    public void onItemInfoResponse(DouyinItemBean mItem) {
        Log.d(TAG,"onItemInfoResponse="+mItem);
        if(loadingUtil!=null)
            loadingUtil.dismissLoadingDialog();
        this.mItem=mItem;
        if(mItem!=null) {
            showItemInfo(mItem);
            presenter.requestShareInfoDouyin(this.mItem.getProduct_id());
        }else{
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpdateShareInfoDouyin(DouyinShareInfo info) {
        Log.d(TAG,"onUpdateShareInfoDouyin:"+info);
        this.mShareInfo=info;
        isRequestingShareInfo=false;
        if(loadingUtil!=null)
            loadingUtil.dismissLoadingDialog();
        if(mShareInfo==null||mShareInfo.getResponse()==null)return ;
        mShareUrl=mShareInfo.getResponse().getDy_zlink();
        mDeeplinkUrl=mShareInfo.getResponse().getDy_deeplink();
        Log.d(TAG,"mDeeplinkUrl:"+mDeeplinkUrl);
        if(isPendingShare){
            isPendingShare=false;
            Intent intent = new Intent(DouyinDetailActivity.this, ShareActivity.class);
            Bundle bundle = new Bundle();

            bundle.putInt("item_type", 6);
            bundle.putParcelable("item", mItem);
            bundle.putParcelable("shareinfo",this.mShareInfo.getResponse());
            bundle.putString("url", mShareUrl);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    /**
     * Passes both id and bean. With a non-empty id, initData shows the bean at once and still
     * fetches fresh detail; a null or empty id skips the fetch and uses the bean's product id for
     * share info.
     */
    public static void gotoActivity(Context ctx,String id,DouyinItemBean douyinItemBean){
        Intent intent=new Intent(ctx,DouyinDetailActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("item_bean",douyinItemBean);
        ctx.startActivity(intent);
    }

    @Override
    public IDouyinDetailView createView() {
        return this;
    }
}
