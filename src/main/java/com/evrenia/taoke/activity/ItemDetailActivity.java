/*
 * Shows one product's detail screen: it reads an item bean, an id and a scene id from the
 * launching intent, draws the bean at once, and asks the presenter for fuller detail and for rate
 * and link data. The presenter answers through onItemInfoResponse, requestDetailWebview and
 * updateRatesInfo, which refill mItem, mH5Bean and mRatesBean and redraw the views. The buy and
 * share clicks share one gate: the account must be valid, a rid must exist, and mRatesBean must
 * hold the needed link or word; if any is missing, the click starts login, OAuth or a rates
 * request instead. isRequestingRatesInfo keeps rates requests from overlapping, and it is cleared
 * only in updateRatesInfo. When rate data differs enough from the item, adjustTkMoneyIfNeed
 * rewrites the item's price, coupon and commission fields and redraws only the money and coupon
 * views.
 */
package com.evrenia.taoke.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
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

import com.bumptech.glide.Glide;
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
import com.evrenia.taoke.model.ItemDetailModel;
import com.evrenia.taoke.model.ItemDetailModelImpl;
import com.evrenia.taoke.model.bean.H5ItemDetailBean;
import com.evrenia.taoke.presenter.ItemDetailPresenter;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.store.banner.Banner;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesBean;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringCalUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.TimeUtil;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.ItemDetailView;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertOAuthDialog;
import com.evrenia.taoke.widget.FocusTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商品详情页
 */

public class ItemDetailActivity extends BaseActivity<ItemDetailModel, ItemDetailView, ItemDetailPresenter> implements ItemDetailView, View.OnClickListener {


    /**
     * TAG
     */
    private static final String TAG = "ItemDetailActivity";
    /**
     * 登录OAuth的 ReqCode
     */
    private static final int REQUEST_CODE_OAUTH = 0x100;
    /**
     * 登录Login的 ReqCode
     */
    private static final int REQUEST_CODE_LOGIN = REQUEST_CODE_OAUTH + 0x68;
    /**
     * 标记该商品是否已保存为访问记录
     */
    private boolean isSaveVisitItem = false;
    /**
     * 详情数据
     */
    private HdkItemBean mItem;
    /**
     * 轮播Banner
     */
    private Banner mBanner;
    /**
     * 当前商品来源平台 （天猫or淘宝）
     */
    private TextView tvPlatform;
    /**
     * 描述分>>东西与描述相符
     */
    private TextView tvDescScore;
    /**
     * 描述分>>卖家服务分
     */
    private TextView tvSevrScore;
    /**
     * 描述分>>物流速度
     */
    private TextView tvPostScore;
    /**
     * 商品标题
     */
    private TextView tvTitle;
    /**
     * 商家名称
     */
    private TextView tvShopName;
    /**
     * 宝贝月销量
     */
    private TextView tvAllItemCount;
    /**
     * 轮播图下平台图标
     */
    private ImageView ivPlatform;
    /**
     * 商品文案
     */
    private TextView tvCommend;
    /**
     * 商品原价
     */
    private TextView tvBeforePrice;
    /**
     * 商品优惠券后价格
     */
    private TextView tvAfterQuanPrice;
    /**
     * 优惠券金额
     */
    private TextView tvYouhuiquan;
    /**
     * 优惠券有效期
     */
    private TextView tvTime;
    /**
     * 优惠券Layout
     */
    private LinearLayout llYouhuiQuan;
    /**
     * 自购省的金额
     */
    private TextView tvBuyMoney;
    /**
     * 分享购买的佣金
     */
    private TextView tvShareMoney;
    /**
     * 到手价佣金
     */
    private TextView tvGodMoney;
    /**
     * detailed web-view
     */
    private FrameLayout mDetailView;
    /**
     * 升级vip >
     */
    private LinearLayout llUpgradeGainMore;
    /**
     * 升级赚取更多 文案
     */
    private TextView tvUpgradeGainMore;
    /**
     * 高级会员预估佣金
     */
    private ImageView IVHint;
    /**
     * Row that toggles the favourite state; its click is handled in the llCollect case of onClick.
     */
    private LinearLayout llCollect;
    /**
     * 商家
     */
    private ImageView ivShopIcon;
    /**
     * Holds the three shop scores; it is shown only when the bean carries a shop score, and the
     * monthly sales text takes its place otherwise.
     */
    private LinearLayout llShopInfo;
    /**
     * 好评率
     */
    private TextView tvGoodRatePercentage;

    /**
     * Created once in initWebview and placed inside mDetailView; destroyWebView sets it back to
     * null, which makes the later null checks skip it.
     */
    private WebView mWebView;
    private ImageView ivBack, ivEmptyBack;
    private TextView tvCollect;
    private CheckBox cbCollect;
    private ImageView ivAlertClose;
    private LinearLayout llAlert;
    private FocusTextView tvAlertTitle;
    /**
     * Alert entry looked up from GlobalData in initView; clicking the alert bar opens it through
     * IntentHelper.
     */
    private IntentHelper.OpenBean mAlertbean;

    /**
     * Last detail bean from requestDetailWebview, kept even when it is null.
     */
    private H5ItemDetailBean mH5Bean;
    private LoadingUtil loadingUtil;
    /**
     * Rate and link data from the last updateRatesInfo response; while it is null, buy and share
     * request it instead of acting.
     */
    private HdkRatesBean mRatesBean;
    /**
     * Set just before each requestItemTaoWord call and cleared only in updateRatesInfo, so clicks
     * that arrive while a request is pending do not start a second one.
     */
    private boolean isRequestingRatesInfo;

    /**
     * Product content root; the banner is built inside it.
     */
    private View llProduct;
    /**
     * Empty-state layout, shown only when a successful detail response has no item and none was
     * shown before.
     */
    private View llEmpty;

    private LinearLayout mShare;
    private LinearLayout mCouponLayout;

    /**
     * One field is shared by every dialog here, so each new dialog replaces the last one, and each
     * click listener dismisses whichever dialog the field holds at that moment.
     */
    private AlertMsgDialog mHintDialog;

    /**
     * Read from the "scene_id" extra in initData and passed on to the first detail request.
     */
    private String mScene_id = "";

    /**
     * Comes from the "item_visit" extra, which defaults to true; when it is false the item is
     * never written to the visit history.
     */
    private boolean isVisit = true;  //标记是否访问入口

    @Override
    public ItemDetailModel createModel() {
        // BaseActivity builds the model, view and presenter through these three factories.
        return new ItemDetailModelImpl();
    }

    @Override
    public ItemDetailView createView() {
        // The activity itself is the ItemDetailView, so presenter callbacks land on the methods
        // below.
        return this;
    }

    @Override
    public ItemDetailPresenter createPresenter() {
        return new ItemDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before any content is set, so this call comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);

        // initView must run before initData, because initData may call showItemInfo, which writes
        // to the views found here.
        setStatusBar();
        initView();
        initData();
        // With an intent bean and the visit flag set, the item is stored as visited here as well
        // as in showItemInfo.
        if (mItem != null && isVisit) {
            isSaveVisitItem = true;
            PrefUtils.saveVisitItem(getApplicationContext(), mItem, true);
        }
        // loadingUtil is created only after initData, so code reached from initData must not touch
        // it before this line.
        loadingUtil = new LoadingUtil();
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down first, and then its container is emptied and set to null so
        // nothing more is added to it.
        destroyWebView();

        if (mDetailView != null) {
            mDetailView.removeAllViews();
            mDetailView = null;
        }
        if (mBanner != null) {
            // The banner is released before super.onDestroy.
            mBanner.onDestroy();
        }

        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            // Without an intent, nothing is loaded and the screen keeps its layout defaults.
            return;
        }
        mItem = intent.getParcelableExtra("item_bean");
        isVisit = intent.getBooleanExtra("item_visit", true);
        String id = intent.getStringExtra("id");
        mScene_id = intent.getStringExtra("scene_id");

        if (mItem != null) {
            // A bean passed in is drawn at once, and the network request below may replace it
            // later.
            showItemInfo(mItem);
        }
        // The detail request goes out only for a non-empty "id" extra, so a bean without an id is
        // never refreshed.
        if (StringUtils.isNotEmpty(id)) {
            if (null != presenter) {
                presenter.requestItemDetail(id, mScene_id, true);
            }
        }

        if (mItem != null) {
            // The favourite flag lives under the key "collecttb_" plus the item id; for id 123
            // that key is "collecttb_123". onClick and showItemInfo build the same key.
            String item_id = mItem.getItemid();
            String key_tb = "collecttb_" + item_id;
            boolean isCollect = PrefUtils.isCollect(getApplicationContext(), key_tb);
            updateCollectUi(isCollect);
        }
    }

    /**
     * 更新收藏样式
     *
     * @param isCollect 标记是否被收藏
     */
    private void updateCollectUi(boolean isCollect) {
        // Called from initData, showItemInfo and the favourite click, so the check box and its
        // label always change together.
        cbCollect.setChecked(isCollect);
        tvCollect.setText(isCollect ? "取消收藏" : "收藏");
    }

    /**
     * Writes the original and after-coupon prices, the commission in three places, and the upgrade
     * hint. adjustTkMoneyIfNeed calls it again after it changes the item's fields.
     */
    private void showItemInfo_tkmoney(HdkItemBean bean) {
        if (null == bean) {
            return;
        }

        if (tvBeforePrice != null) {
            tvBeforePrice.setText("¥" + bean.getItemprice());
        }
        if (tvAfterQuanPrice != null) {
            tvAfterQuanPrice.setText("¥" + bean.getItemendprice());
        }
        if (tvGodMoney != null) {
            tvGodMoney.setText(bean.getTkmoneyEnd() + "元");
        }
        if (tvShareMoney != null) {
            tvShareMoney.setText(getString(R.string.share_gain_price, bean.getTkmoneyEnd()));
        }
        if (tvBuyMoney != null) {
            // The buy-saving amount joins the commission and the coupon amount, both kept as
            // strings, through StringCalUtils.stringFloatAdd.
            String tkmoney = StringCalUtils.stringFloatAdd(bean.getTkmoneyEnd(), bean.getCouponmoney());
            tvBuyMoney.setText(getString(R.string.buy_save_price, tkmoney));
        }
        // The upgrade text is HTML from a string resource, filled with the commission at the
        // account's highest ratio; Html.fromHtml turns the markup into styled text.
        Spanned spannedString  = Html.fromHtml(getString(R.string.upgrade_gain_more_string, bean.getTkmoneyEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_tb_max())));
        tvUpgradeGainMore.setText( spannedString);
    }


    /**
     * Shows the coupon amount, hides the coupon row for a zero coupon, and writes the validity
     * range.
     */
    private void showItemInfo_coupon(HdkItemBean bean) {
        if (null == bean) {
            return;
        }

        if (tvYouhuiquan != null) {
            tvYouhuiquan.setText(bean.getCouponmoney());
        }
        // Only the exact string "0" hides the coupon row; a value such as "0.00" leaves it
        // visible.
        if ("0".equals(bean.getCouponmoney())) {
            llYouhuiQuan.setVisibility(View.GONE);
        } else {
            llYouhuiQuan.setVisibility(View.VISIBLE);
        }
        if(tvTime != null && !TextUtils.isEmpty(bean.getCouponstarttime())&&!TextUtils.isEmpty(bean.getCouponendtime())) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("使用期限:");
            // The coupon times are epoch seconds as strings, and appending "000" makes them
            // milliseconds: "60" becomes 60000. A non-numeric value makes Long.parseLong throw
            // NumberFormatException.
            stringBuilder.append(TimeUtil.getDateString2(Long.parseLong(bean.getCouponstarttime() + "000")));
            stringBuilder.append(" 至 ");
            stringBuilder.append(TimeUtil.getDateString2(Long.parseLong(bean.getCouponendtime() + "000")));
            tvTime.setText(stringBuilder.toString());
        } else {
            // This line runs when tvTime is null as well, not only when a time is missing.
            tvTime.setText("使用期限: 无");
        }

    }

    /**
     * Draws a full item: it records the visit once, asks for rate data once, and fills the banner,
     * web images, platform, scores, money, coupon, member-level hints, title, shop, description
     * and favourite state.
     */
    private void showItemInfo(final HdkItemBean bean) {
        if (null == bean) {
            return;
        }
        // isSaveVisitItem stops repeat detail responses from saving the same visit again.
        if (!isSaveVisitItem && isVisit) {
            isSaveVisitItem = true;
            PrefUtils.saveVisitItem(getApplicationContext(), bean, true);
        }
        if (null != presenter && !TextUtils.isEmpty(bean.getItemid())) {
            String rid = CRAccount.getInstance().getRid();
            if (StringUtils.isEmpty(rid)) {
                // When no rid is stored, a fixed fallback string is sent in its place so the rates
                // request can still go out.
                rid = "YOUR_DEFAULT_RID";
            }
            // Rates are asked for only when none are held and none are pending, so a second detail
            // response does not ask again.
            if (mRatesBean == null && !isRequestingRatesInfo) {
                isRequestingRatesInfo = true;
                presenter.requestItemTaoWord(bean.getItemid(), rid, bean.getItemshorttitle(), null, bean.getScene_id(), "2");
            }

        }
        if (mBanner != null && bean.getTaobao_image() != null) {

            String[] imageList = bean.getTaobao_image().split(",");
            List<ActivityBean> data = new ArrayList<>();
            for (String url : imageList) {
                ActivityBean actBean = new ActivityBean();
                if (url.startsWith("//")) {
                    actBean.setImage("https:" + url);
                } else {
                    actBean.setImage(url);
                }
                data.add(actBean);
            }
            mBanner.setNewData(data);
            if (null != mWebView && data.size() > 0) {
                // The same image list is put into the web view as plain HTML built by getHtmlData,
                // with no base URL.
                mWebView.loadDataWithBaseURL(null, getHtmlData("", data), "text/html", "utf-8", null);
            }
        } else if (mBanner != null && bean.getItempic() != null) {
            List<ActivityBean> data = new ArrayList<>();
            ActivityBean actBean = new ActivityBean();
            if (bean.getItempic().startsWith("//")) {
                actBean.setImage("https:" + bean.getItempic());
            } else {
                actBean.setImage(bean.getItempic());
            }
            data.add(actBean);
            mBanner.setNewData(data);
            if (null != mWebView && data.size() > 0) {
                mWebView.loadDataWithBaseURL(null, getHtmlData("", data), "text/html", "utf-8", null);
            }
        }

        // The shop type "B" or "b" picks the first label, background and icon; any other value,
        // null included, picks the second set.
        boolean isTmall = StringUtils.equalsIgnoreCase(bean.getShoptype(), "B");
        tvPlatform.setText(isTmall ? "天猫" : "淘宝");    //'B' 天猫
        tvPlatform.setBackgroundResource(isTmall ? R.drawable.shape_rect_2dp_tmall : R.drawable.shape_rect_2dp_taobao);


        HdkItemBean.ShopScoreBean bean2 = null;

        if (bean.getShop_score() != null) {
            // The shop score object is turned into a string and parsed again into ShopScoreBean.
            bean2 = HdkItemBean.ShopScoreBean.objectFromData(bean.getShop_score().toString());
        }
        if (bean2 != null) {
            tvDescScore.setText(String.valueOf(bean2.getDesc_score()));
            tvSevrScore.setText(String.valueOf(bean2.getServ_score()));
            tvPostScore.setText(String.valueOf(bean2.getPost_score()));
            tvAllItemCount.setVisibility(View.INVISIBLE);
            llShopInfo.setVisibility(View.VISIBLE);
        } else {
            // The monthly-sales text is set only while the view is empty, so the first value drawn
            // stays in place.
            if (StringUtils.isEmpty(tvAllItemCount.getText().toString())) {
                tvAllItemCount.setText("宝贝月销量：" + bean.getItemsale());
            }

            tvAllItemCount.setVisibility(View.VISIBLE);
            llShopInfo.setVisibility(View.INVISIBLE);

        }

        // The money and coupon parts are split out so adjustTkMoneyIfNeed can redraw them without
        // the rest of this method.
        showItemInfo_tkmoney(bean);

        //优惠券相关

        showItemInfo_coupon(bean);

        {
            // Level stays 0 when no user info exists. Levels 3 and 4 hide the member-earnings hint
            // icon, and level 4 also hides the upgrade row.
            int level = 0;
            if (CRAccount.getInstance().getUserInfo() != null) {
                level = CRAccount.getInstance().getUserInfo().getLevel();
            }
            if (level == 3 || level == 4) {
                IVHint.setVisibility(View.GONE);
            }
            if (level == 4) {
                llUpgradeGainMore.setVisibility(View.GONE);
            }
        }
        final String itemTitle =bean.getItemtitle();
        if (tvTitle != null) {
            // Two full-width spaces go before the title as an indent; the copy below uses the
            // title without them.
            tvTitle.setText("　　" + itemTitle);
        }
        tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardHelper.getInstance(getApplicationContext()).copyText("copy_comment", itemTitle);
                KeywordsManager.getInstance().setContent(itemTitle);
                ToastUtil.showToast(getApplicationContext(), getString(R.string.title_code_copy_success));
                // Returning false leaves the long press unconsumed, so other handlers of the view
                // still see it.
                return false;
            }
        });
        tvShopName.setText(bean.getShopname());
        ivPlatform.setImageResource(isTmall ? R.mipmap.dianpu_icon_tianmao : R.mipmap.dianpu_icon_taobao);
        final String commend = bean.getItemdesc();
        tvCommend.setText(commend);
        tvCommend.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardHelper.getInstance(getApplicationContext()).copyText("copy_comment", commend);
                KeywordsManager.getInstance().setContent(commend);
                ToastUtil.showToast(getApplicationContext(), "文案复制成功");
                return false;
            }
        });

        // The favourite state is read again from mItem, which onItemInfoResponse sets before it
        // calls this method.
        String item_id = mItem.getItemid();
        String key_tb = "collecttb_" + item_id;
        boolean isCollect = PrefUtils.isCollect(getApplicationContext(), key_tb);
        updateCollectUi(isCollect);
    }

    private void startOAuthActivity() {
        // The result is handled in onActivityResult under REQUEST_CODE_OAUTH.
        startActivityForResult(new Intent(this, OauthActivity.class), REQUEST_CODE_OAUTH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Login and OAuth results are treated alike, and resultCode is ignored: if a rid now
        // exists, the rates request is sent again with the loading dialog shown.
        if (requestCode == REQUEST_CODE_OAUTH || requestCode == REQUEST_CODE_LOGIN) {
            String rid = CRAccount.getInstance().getRid();
            if (StringUtils.isNotEmpty(rid)) {
                if (presenter != null && mItem != null && StringUtils.isNotEmpty(mItem.getItemid())) {
                    loadingUtil.showLoadingDialog(this);
                    // The flag is set here without checking whether a request is already pending.
                    isRequestingRatesInfo = true;
                    presenter.requestItemTaoWord(mItem.getItemid(), rid, mItem.getItemshorttitle(), null, mItem.getScene_id(), "2");
                }
            }
        }
    }

    private void initView() {
        mDetailView = findViewById(R.id.act_good_detail_fl);
        llProduct = findViewById(R.id.llProduct);
        llEmpty = findViewById(R.id.llEmpty);
        tvCollect = findViewById(R.id.tvCollect);
        cbCollect = findViewById(R.id.cbCollect);

        llCollect = findViewById(R.id.llCollect);
        llCollect.setOnClickListener(this);
        // The banner is built from the product root with scale 1.0 and square corners.
        mBanner = Banner.create(llProduct).scaleXy(1.0);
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
        ivShopIcon = findViewById(R.id.ivShopIcon);
        tvShopName = findViewById(R.id.tvShopName);
        tvAllItemCount = findViewById(R.id.tvAllItemCount);
        tvGoodRatePercentage = findViewById(R.id.tvGoodRatePercentage);
        tvAfterQuanPrice = findViewById(R.id.tvAfterQuanPrice);
        llShopInfo = findViewById(R.id.llShopInfo);
        tvDescScore = findViewById(R.id.desc_score);
        tvSevrScore = findViewById(R.id.serv_score);
        tvPostScore = findViewById(R.id.post_score);
        tvBeforePrice = findViewById(R.id.tvBeforePrice);
        tvGodMoney = findViewById(R.id.tvGodMoney);
        findViewById(R.id.llGodMoney).setOnClickListener(this);
        tvYouhuiquan = findViewById(R.id.tvYouhuiquan);
        tvTime = findViewById(R.id.tvTime);
        // The original price is struck through; anti-aliasing keeps the strike line smooth.
        tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvBeforePrice.getPaint().setAntiAlias(true);
        llYouhuiQuan = findViewById(R.id.llYouhuiQuan);
        llYouhuiQuan.setOnClickListener(this);
        tvShareMoney = findViewById(R.id.tvShareMoney);
        tvBuyMoney = findViewById(R.id.tvBuyMoney);
        tvPlatform = findViewById(R.id.tvPlatformName);
        tvTitle = findViewById(R.id.tvTitle);
        // This layout shares its click case with the coupon row, so both start the same buy flow.
        mCouponLayout = findViewById(R.id.ll_act_good_detail_tv_buy);
        mCouponLayout.setOnClickListener(this);

        mShare = findViewById(R.id.ll_act_good_detail_tv_share);
        mShare.setOnClickListener(this);

        llUpgradeGainMore = findViewById(R.id.llUpgradeGainMore);
        llUpgradeGainMore.setOnClickListener(this);
        tvUpgradeGainMore = findViewById(R.id.tvUpgradeGainMore);
        IVHint = findViewById(R.id.IVHint);
        IVHint.setOnClickListener(this);
        tvCommend = findViewById(R.id.tvCommend);
        llAlert = findViewById(R.id.llAlert);
        tvAlertTitle = findViewById(R.id.tvAlertTitle);
        ivAlertClose = findViewById(R.id.ivAlertClose);
        ivAlertClose.setOnClickListener(this);
        llAlert.setOnClickListener(this);

        // The tip bar shows only when the global alert list has an entry for the detail-tips type
        // with a non-empty name and the "tb_detail_tips_show" preference is true (it defaults to
        // true). Closing the bar writes false, which keeps it hidden on later visits.
        if (GlobalData.alertList != null) {
            mAlertbean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_TB_DETAIL_TIPS);
            Boolean b = PrefUtils.getBoolean(this, "tb_detail_tips_show", true);
            if (mAlertbean != null && !TextUtils.isEmpty(mAlertbean.getName()) && b) {
                llAlert.setVisibility(View.VISIBLE);
                tvAlertTitle.setText(mAlertbean.getName());
                // The close icon appears only for the manual-close show mode; otherwise the bar
                // has no close control.
                if (mAlertbean.getShow_mode() == IntentHelper.SHOWMODE_MANUAL_CLOSE) {
                    ivAlertClose.setVisibility(View.VISIBLE);
                }
            }

        }

        initWebview();
    }

    /**
     * Each step tolerates a null mWebView, and setting the field to null makes a second call do
     * nothing.
     */
    private void destroyWebView() {

        if (mWebView != null) {
            mWebView.stopLoading();    //停止加载
            mWebView.clearHistory();  //    清除历史记录
            mWebView.removeAllViewsInLayout();
            mWebView.removeAllViews();
            mWebView.setWebViewClient(null);
            // Cookie syncing stops here, to pair with the createInstance and sync calls in
            // initWebview.
            CookieSyncManager.getInstance().stopSync();
            mWebView.destroy();

            mWebView = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {

        if (mWebView == null) {
            // The web view is made only once, in code, and added to the detail container instead
            // of being declared in the layout.
            mWebView = new WebView(this, null);
            mDetailView.addView(mWebView);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the web view load every link itself instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
                return super.onJsConfirm(webView, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                return super.onJsAlert(webView, url, message, result);
            }
        });
        // Download requests are received but nothing is done with them.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        // These settings fit the injected image page to the screen width and allow pinch zoom.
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
        // The app cache, database and geolocation stores each get their own private directory from
        // getDir with mode 0, which is MODE_PRIVATE.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(this.getDir("appcache", 0).getPath());
        settings.setDatabasePath(this.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // CookieSyncManager.createInstance must run before getInstance; destroyWebView calls
        // getInstance later to stop syncing.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String s) {
        // A null message is dropped quietly and no toast is shown.
        if (s != null) {
            ToastUtil.showToast(this, s);
        }
    }

    /**
     * Wraps optional body HTML and an image list in a page with a device-width viewport and CSS
     * that limits images to the screen width. With an empty body and two images, the body is
     * "<p><img …><img …></p>".
     */
    private String getHtmlData(String bodyHTML, List<ActivityBean> res) {
        String head = "<head>" +
                "<meta name=\"viewport\" " +
                "content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto!important;}</style>" +
                "</head>";


        if (!TextUtils.isEmpty(bodyHTML)) {
            // A non-empty body goes into paragraphs, and the images follow in a new paragraph
            // closed below.
            bodyHTML = "<p></p>" + bodyHTML + "<br /><p>";
        } else {
            bodyHTML = "<p>";
        }
        if (null != res && res.size() > 0) {
            for (ActivityBean data : res) {
                String imgUrl = data.getImage();
                // Each URL is HTML-escaped so a quote in it cannot end the src attribute early; a
                // null URL becomes an empty src.
                bodyHTML += "<img style=\"width:auto;height:auto;max-width:100%;\" src=" + "\"" + TextUtils.htmlEncode(imgUrl == null ? "" : imgUrl) + "\">";
            }
        }
        bodyHTML += "</p>";


        String html = "<html>" + head + "<body>" + bodyHTML + "</body></html>";
        return html;
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.IVHint:
                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }
                // Shows the item's commission detail text in a dismiss-only dialog.
                String content = mItem.getTkmoneyDetail();
                mHintDialog = new AlertMsgDialog(this, true).title(R.string.dialog_title_common)
                        .content("高级会员预估收益包括:\n" + content)
                        .positiveButtonText(R.string.i_got_it).canceledOnClickOutside(true)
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

            case R.id.llCollect: {
                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }

                String item_id = mItem.getItemid();
                String key_tb = "collecttb_" + item_id;
                // The new state is the negation of the check box, and the flag, the saved item
                // list and the UI all get that same value.
                PrefUtils.saveCollect(getApplicationContext(), key_tb, !cbCollect.isChecked());
                PrefUtils.saveCollectItem(getApplicationContext(), mItem, !cbCollect.isChecked());
                updateCollectUi(!cbCollect.isChecked());
            }
            break;
            case R.id.ivAlertClose:
                llAlert.setVisibility(View.GONE);
                // Stores false so initView leaves the tip bar hidden on later visits.
                PrefUtils.saveBoolean(this, "tb_detail_tips_show", false);
                break;

            case R.id.llAlert: {
                if (mAlertbean != null) {
                    IntentHelper.openActivityByScheme(this, mAlertbean);
                }
            }
            break;

            case R.id.llGodMoney: {
                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }

                // Builds one line per member level, each giving the commission at that level's
                // ratio, as a single value or a min~max range.
                String godMoneyContent = "高级会员预估收益：" +
                        mItem.getTkmoneyEndLevelX(CRAccount.getInstance().getDefault_ratio_lv2())
                        + "\n运营总监预估收益：" +
                        mItem.getTkmoneyEndLevelX(CRAccount.getInstance().getDefault_ratio_lv3_tb())
                        + "~" +
                        mItem.getTkmoneyEndLevelX(CRAccount.getInstance().getDefault_ratio_lv3_tb_max())
                        + "\n合伙人预估收益：" +
                        mItem.getTkmoneyEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_tb())
                        + "~" +
                        mItem.getTkmoneyEndLevelX(CRAccount.getInstance().getDefault_ratio_lv4_tb_max());

                mHintDialog = new AlertMsgDialog(this, true).title(R.string.dialog_title_common).content(godMoneyContent)
                        .positiveButtonText(R.string.i_got_it).canceledOnClickOutside(true)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    mHintDialog.dismiss();
                                }
                            }
                        });
                mHintDialog.show();
            }
            break;

            case R.id.llUpgradeGainMore:
                startActivity(new Intent(this, MemberCenterActivity.class));
                break;

            case R.id.ll_act_good_detail_tv_buy:
            case R.id.llYouhuiQuan: {
                // The buy flow checks, in order: a valid account (else login), the item, a rid
                // (else the OAuth prompt), and a click URL in the rate data (else a rates
                // request). Only after all four does it pick a link.
                if (!CRAccount.getInstance().isValid()) {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
                    return;
                }
                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }
                String rid = CRAccount.getInstance().getRid();
                if (TextUtils.isEmpty(rid)) {
                    Log.w(TAG, "wo should get rid first, so just show the oauth activity.");
                    AlertOAuthDialog.showOAuthDialog(this, new AlertOAuthDialog.OnAuthListener() {
                        @Override
                        public void onOAuth() {
                            startOAuthActivity();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }

                if (null == mRatesBean || StringUtils.isEmpty(mRatesBean.getCoupon_click_url())) {
                    Log.w(TAG, "wo should request tao words first.");

                    // When a rates request is already pending, the click does nothing and the user
                    // must tap again after it returns.
                    if (null != presenter && !isRequestingRatesInfo) {
                        loadingUtil.showLoadingDialog(this);

                        isRequestingRatesInfo = true;
                        presenter.requestItemTaoWord(mItem.getItemid(), rid, mItem.getItemshorttitle(), null, mItem.getScene_id(), "1");
                    }
                    return;
                }
                {
                    String url = mRatesBean.getCoupon_click_url();
                    // A coupon of "0" prefers the item URL, while any other value keeps the coupon
                    // click URL. Protocol-relative links then get "https:".
                    if ("0".equals(mItem.getCouponmoney())) {
                        if (!TextUtils.isEmpty(mRatesBean.getItem_url())) {
                            url = mRatesBean.getItem_url();
                        }
                    } else {
                        if (!TextUtils.isEmpty(mRatesBean.getCoupon_click_url())) {
                            url = mRatesBean.getCoupon_click_url();
                        }
                    }
                    if (StringUtils.isNotEmpty(url) && url.startsWith("//")) {
                        url = "https:" + url;
                    }
                    if (StringUtils.isEmpty(url)) {
                        Log.e(TAG, "rate url is null, that's impossible.");
                        showToast(getString(R.string.toast_share_failed_taoword_error));
                        return;
                    }
                    // Coupon times are epoch seconds, so now is divided by 1000 to match. A coupon
                    // that starts later shows its start time; confirming the dialog parses the URL
                    // as an intent URI and opens it in the package named in setPackage.
                    if (StringUtils.getLong(mRatesBean.getCouponstarttime()) > System.currentTimeMillis() / 1000) {
                        String starttime = TimeUtil.getDateAndTimeString(Long.parseLong(mRatesBean.getCouponstarttime() + "000"));
                        final String urlDialog = url;
                        mHintDialog = new AlertMsgDialog(this).title(R.string.dialog_title_common)
                                .content(starttime + "之后，才可使用此优惠券")
                                .positiveButtonText(R.string.i_got_it).canceledOnClickOutside(true)
                                .clickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            mHintDialog.dismiss();
                                            try {
                                                Intent intent = Intent.parseUri(urlDialog, Intent.URI_INTENT_SCHEME);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                                intent.setPackage("com.taobao.taobao");
                                                // Clearing the component and selector leaves the
                                                // package as the only target for the parsed intent.
                                                intent.setComponent(null);
                                                intent.setSelector(null);
                                                startActivity(intent);
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                });
                        mHintDialog.show();
                        return;
                    }
                    // For a coupon already in force, the rates are requested again; any jump then
                    // happens in updateRatesInfo when the response's promotion type is "1".
                    presenter.requestItemTaoWord(mItem.getItemid(), rid, mItem.getItemshorttitle(), null, mItem.getScene_id(), "1");
                }

            }

            break;

            // The share flow has the same checks as buy, but it needs the share word in the rate
            // data rather than a click URL.
            case R.id.ll_act_good_detail_tv_share: {
                if (!CRAccount.getInstance().isValid()) {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
                    return;
                }
                if (mItem == null) {
                    Log.e(TAG, "item info should not be null, this will not happen.");
                    return;
                }
                String rid = CRAccount.getInstance().getRid();
                if (TextUtils.isEmpty(rid)) {
                    Log.w(TAG, "wo should get rid first, so just show the oauth activity.");
                    AlertOAuthDialog.showOAuthDialog(this, new AlertOAuthDialog.OnAuthListener() {
                        @Override
                        public void onOAuth() {
                            startOAuthActivity();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }

                if (null == mRatesBean || StringUtils.isEmpty(mRatesBean.getTaoword())) {
                    Log.w(TAG, "wo should request tao words first.");

                    if (null != presenter && !isRequestingRatesInfo) {
                        loadingUtil.showLoadingDialog(this);
                        isRequestingRatesInfo = true;
                        presenter.requestItemTaoWord(mItem.getItemid(), rid, mItem.getItemshorttitle(), null, mItem.getScene_id(), "2");
                    }
                    return;
                }
                {
                    Intent intent = new Intent(this, ShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("item", mItem);
                    bundle.putParcelable("rate", mRatesBean);
                    intent.putExtras(bundle);
                    // The item and rate beans go to ShareActivity as parcelables in one bundle.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // For a coupon that has not started yet, ShareActivity opens only after the
                    // user confirms the start-time dialog; otherwise it opens at once.
                    if (StringUtils.getLong(mRatesBean.getCouponstarttime()) > System.currentTimeMillis() / 1000) {
                        String starttime = TimeUtil.getDateAndTimeString(Long.parseLong(mRatesBean.getCouponstarttime() + "000"));
                        mHintDialog = new AlertMsgDialog(this).title(R.string.dialog_title_common)
                                .content(starttime + "之后，才可使用此优惠券")
                                .positiveButtonText(R.string.i_got_it).canceledOnClickOutside(true)
                                .clickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            mHintDialog.dismiss();
                                            startActivity(intent);
                                        }
                                    }
                                });
                        mHintDialog.show();
                        return;
                    }
                    startActivity(intent);
                }

            }

            break;

            default:
                break;
        }

    }


    @Override
    public void requestDetailWebview(H5ItemDetailBean bean) {
        // The field is set before the null check, so a null response also clears any earlier
        // detail bean.
        mH5Bean = bean;
        if (null == bean) {
            return;
        }
        mH5Bean.getTaobaoDescUrl();

        String shopIcon = bean.getShopIcon();
        if (!TextUtils.isEmpty(shopIcon) && null != ivShopIcon) {
            // Protocol-relative shop icons get "http:" here, while other links in this class get
            // "https:".
            Glide.with(this).load(shopIcon.startsWith("//") ? "http:" + shopIcon : shopIcon).into(ivShopIcon);
        }

        if (!TextUtils.isEmpty(bean.getGoodRatePercentage())) {
            tvGoodRatePercentage.setText("好评率:" + bean.getGoodRatePercentage());
        }

    }

    @Override
    public void onItemInfoResponse(final HdkItemBean item, boolean success) {
        // On failure, another instance of this screen is started with the returned bean and its id
        // and scene id; this one stays open.
        if (!success) {
            Intent intent = new Intent(this, ItemDetailActivity.class);
            intent.putExtra("item_bean", item);
            if (item != null) {
                intent.putExtra("id", item.getItemid());
                intent.putExtra("scene_id", item.getScene_id());
            }
            startActivity(intent);
            return;
        }
        if (item != null) {
            mItem = item;
            showItemInfo(item);
        } else if (mItem == null) {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateRatesInfo(HdkRatesResponse response) {
        // The loading dialog and the pending flag are cleared before the null check, so a null
        // response still lets the next click send a new request.
        loadingUtil.dismissLoadingDialog();
        isRequestingRatesInfo = false;
        if (response == null) {
            return;
        }
        mRatesBean = response.getData();
        if (mRatesBean != null) {
            // Without a rid, the URLs and the share word are blanked, so the buy and share checks
            // see no data and ask again once a rid exists.
            if (StringUtils.isEmpty(CRAccount.getInstance().getRid())) {
                mRatesBean.setCoupon_click_url("");
                mRatesBean.setItem_url("");
                mRatesBean.setTaoword("");
            }
            Log.i(TAG, "coupon_click_url: " + mRatesBean.getCoupon_click_url());
            adjustTkMoneyIfNeed();
        } else if (StringUtils.isNotEmpty(response.getMsg())) {
            ToastUtil.showToast(this, response.getMsg());
        }

        // A promotion type of "1" opens the item link in the external app straight away. It uses
        // the same URL choice and "https:" rule as the buy click, and it shows a dialog if the
        // intent cannot be parsed or started.
        if (mRatesBean != null && StringUtils.equals(mRatesBean.getPromotion_type(), "1")) {
            try {
                String url = mRatesBean.getCoupon_click_url();
                if ("0".equals(mItem.getCouponmoney())) {
                    if (StringUtils.isNotEmpty(mRatesBean.getItem_url())) {
                        url = mRatesBean.getItem_url();
                    }
                } else {
                    if (StringUtils.isNotEmpty(mRatesBean.getCoupon_click_url())) {
                        url = mRatesBean.getCoupon_click_url();
                    }
                }
                if (StringUtils.isNotEmpty(url) && url.startsWith("//")) {
                    url = "https:" + url;
                }
                if (StringUtils.isEmpty(url)) {
                    Log.e(TAG, "rate url is null, that's impossible.");
                    showToast(getString(R.string.toast_share_failed_taoword_error));
                    return;
                }
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setPackage("com.taobao.taobao");
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                mHintDialog = new AlertMsgDialog(this).title(R.string.dialog_title_common)
                        .content("跳转淘宝失败，请确认是否有安装淘宝应用？")
                        .positiveButtonText(R.string.submit).canceledOnClickOutside(true)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    mHintDialog.dismiss();
                                }
                            }
                        });
                mHintDialog.show();
            }
        }
    }

    /**
     * Compares the rates response with the item and copies over the commission rate, coupon amount
     * and coupon times when they differ, then redraws the money and coupon views. It returns early
     * when either bean is missing or either source string is empty.
     */
    private void adjustTkMoneyIfNeed() {
        if (mRatesBean == null || mItem == null || TextUtils.isEmpty(mRatesBean.getMax_commission_rate_original()) || TextUtils.isEmpty(mItem.getItemendprice())) {
            return;
        }
        double tkRateDetail;
        double tkRate;
        if (StringUtils.isEmpty(mRatesBean.getMax_commission_rate_original())) {

            tkRate = 0;
        } else {
            tkRate = Double.parseDouble(mRatesBean.getMax_commission_rate_original());
        }
        if (StringUtils.isEmpty(mItem.getTkrates())) {
            tkRateDetail = 0;
        } else {
            tkRateDetail = Double.parseDouble(mItem.getTkrates());
        }
        // A gap under 0.01 is logged as OK and a larger one as NG; only the 0.05 test below
        // decides the update.
        double rateDifference = tkRate - tkRateDetail;
        if (Math.abs(rateDifference) < 0.01f) {
            Log.d(TAG, "" + mItem.getProduct_id() + ", OK - DetialAPI:" + tkRateDetail + ", RateAPI:" + tkRate);
        } else {
            Log.d(TAG, "" + mItem.getProduct_id() + ", NG - DetialAPI:" + tkRateDetail + ", RateAPI:" + tkRate);
        }

        boolean shouldUpdate = false;
        // The rate is raised only. With a rates value of 20 and a detail value of 15, the gap of 5
        // sets shouldUpdate, while 15 against 20 leaves the item as it is.
        if (!(Math.abs(rateDifference) < 0.05f)) {
            if (tkRate > tkRateDetail) {
                shouldUpdate = true;
            }
        }
        boolean isCouponPriceCorrect = false;
        {
            if (StringUtils.isNotEmpty(mRatesBean.getCouponmoney()) && !StringUtils.equals("0", mRatesBean.getCouponmoney())) {
                double price_detail;
                if (StringUtils.isNotEmpty(mItem.getCouponmoney())) {
                    price_detail = Double.parseDouble(mItem.getCouponmoney());
                } else {
                    price_detail = 0;
                }

                double price_rate = Double.parseDouble(mRatesBean.getCouponmoney());
                // The coupon counts as different only when the amounts differ by more than 0.9.
                // With price 100, a rates coupon of 20 and an item coupon of 10, the end price
                // becomes "80.00", formatted with Locale.US so the decimal point is always a dot.
                if (Math.abs(price_detail - price_rate) > 0.9f) {
                    double itemEndPrice = Double.parseDouble(mItem.getItemprice()) - price_rate;
                    mItem.setItemendprice(String.format(Locale.US, "%.2f", itemEndPrice));
                    mItem.setCouponmoney(mRatesBean.getCouponmoney());
                    isCouponPriceCorrect = true;
                }
            }
        }

        // Coupon times are copied only when the response has both of them, and each one that
        // differs marks the item for redraw.
        if (StringUtils.isNotEmpty(mRatesBean.getCouponstarttime()) && StringUtils.isNotEmpty(mRatesBean.getCouponendtime())) {
            if (!StringUtils.equals(mItem.getCouponstarttime(), mRatesBean.getCouponstarttime())) {
                mItem.setCouponstarttime(mRatesBean.getCouponstarttime());
                isCouponPriceCorrect = true;
            }
            if (!StringUtils.equals(mItem.getCouponendtime(), mRatesBean.getCouponendtime())) {
                mItem.setCouponendtime(mRatesBean.getCouponendtime());
                isCouponPriceCorrect = true;
            }
        }

        if (shouldUpdate || isCouponPriceCorrect) {
            double itemPrice = Double.parseDouble(mItem.getItemendprice());
            // Commission is the end price times the rate percent: 80 at 20 gives 16.0. Any field
            // here that does not parse as a number throws NumberFormatException.
            mItem.setTkmoney(String.valueOf(itemPrice * tkRate / 100));
            mItem.setTkrates(String.valueOf(tkRate));

            showItemInfo_tkmoney(mItem);
            showItemInfo_coupon(mItem);
        }
    }

    /**
     * Entry point for other screens. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this
     * screen, and the three extras match the keys read in initData.
     */
    public static void gotoActivity(Context context, String id, HdkItemBean bean, String scene_id) {
        Intent intent = new Intent(context, ItemDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("item_bean", bean);
        intent.putExtra("id", id);
        intent.putExtra("scene_id", scene_id);
        context.startActivity(intent);
    }
}
