/*
 * Base activity that turns clipboard content into dialogs and store-app hand-offs, and gives
 * subclasses status-bar and loading-state helpers. ClipboardWatcher is registered only while the
 * activity is resumed, and it is asked to check whenever the window gains focus. Its callbacks
 * open one of three dialogs, each kept in a field so that a new one replaces any old one still
 * showing. The item dialog's buttons open a detail or transform activity or call gotoBuy, which
 * dispatches on the LiteItemBean type; most buy paths show a loading dialog, fetch a link from the
 * server, and then open the store app by deep link when its package is found. The
 * isClipboardWatcherEnabled flag gates both the focus check and, through canShowDialog, all three
 * clipboard dialogs.
 */
package com.evrenia.taoke.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.billy.android.loading.Gloading;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.cyrovan.mvplibrary.BaseMvpActivity;
import com.cyrovan.mvplibrary.BasePresenter;
import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.helper.ClipboardWatcher;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.store.hjk.JdLinkCovertlResponse;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.store.dtk.PddPrivilegeInfo;
import com.evrenia.taoke.store.hdk.HdkRatesBean;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.store.tdm.DouyinShareInfo;
import com.evrenia.taoke.store.tdm.VipShopShareInfo;
import com.evrenia.taoke.store.tdm.VipShopShareResponse;
import com.evrenia.taoke.utils.HandleBackUtil;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.PackageUtil;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.TaoWordsUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertSearchDialog;
import com.evrenia.taoke.widget.TransformTaoCodeDialog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses receive clipboard results through OnCheckListener, but only while resumed, because
 * registration is tied to onResume and onPause.
 */
public abstract class BaseActivity<M extends Model, V extends com.cyrovan.mvplibrary.View, P extends BasePresenter> extends BaseMvpActivity<M, V, P> implements ClipboardWatcher.OnCheckListener {
    private static final String TAG = "BaseActivity";

    /**
     * Created in onCreate and shared by every network-backed buy path, so those paths need
     * onCreate to have run first.
     */
    private LoadingUtil loadingUtil;
    /**
     * Built lazily by initLoadingStatusViewIfNeed and then reused for the activity's lifetime.
     */
    protected Gloading.Holder mHolder;
    /**
     * Defaults to true. When false, focus changes no longer trigger a clipboard check, and
     * canShowDialog blocks the search, item and transform dialogs.
     */
    private boolean isClipboardWatcherEnabled = true;

    /**
     * The three dialog fields hold the most recent instance of each kind, so the dismiss helpers
     * can close an old one before a replacement is built.
     */
    private AlertSearchDialog mSearchDialog;
    private TransformTaoCodeDialog mLiteItemDialog;
    private AlertMsgDialog mTransformDialog;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersion bar set up here is released in onDestroy, so the two calls stay paired
        // over the activity's lifetime.
        ImmersionBar.with(this).init();
        // The null check keeps an existing helper if onCreate runs again on the same instance.
        if (loadingUtil == null) {
            loadingUtil = new LoadingUtil();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when handleBackPress returns false, which gives the
        // helper the first chance to consume the press.
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Re-initialises the immersion bar with dark status-bar icons, meant for screens with light
     * backgrounds.
     */
    public void setStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    public void setStatusBarColor(int color) {
        // The colour is applied only on API 21 and 22; on older and newer levels this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Empty hook that the loading holder's retry action calls; subclasses override it to reload.
     */
    protected void onLoadRetry() {}

    /**
     * Asks the user whether the web page of origin may get the device location; the page gets it
     * only when the user allows it.
     */
    protected void askLocationPermission(final String origin, final GeolocationPermissionsCallback callback) {
        new AlertMsgDialog(this).title(R.string.dialog_title_common)
                .content(origin + " 请求获取您的位置")
                .positiveButtonText("允许").negativeButtonText("拒绝")
                .clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The boolean is true only for the positive button. The last argument,
                        // false, asks the web view not to retain the choice, so the page can ask
                        // again.
                        callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                    }
                }).show();
    }

    @Override
    protected void onPause() {
        // The watcher is unregistered before super.onPause so no clipboard callback reaches an
        // activity that is leaving the foreground.
        ClipboardWatcher.getInstance().unregister();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering after super.onResume makes this activity the watcher's current listener
        // while it is in front.
        ClipboardWatcher.getInstance().register(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus, for example when returning from another app, is the moment a new
        // clipboard check is requested; the enabled flag can suppress it.
        if (hasFocus && isClipboardWatcherEnabled) {
            ClipboardWatcher.getInstance().check();
        }
    }

    @Override
    public void onCheckResult(List<LiteItemBean> array) {
        // A null or empty list does nothing. Otherwise the first bean with both an id and a title
        // wins and opens the item dialog.
        if (array != null && array.size() > 0) {
            for (LiteItemBean bean : array) {
                if (StringUtils.isNotEmpty(bean.getId()) && StringUtils.isNotEmpty(bean.getTitle())) {
                    showLiteItemDialog(bean);
                    return;
                }
            }
            // When no bean qualifies, the first bean's original text goes to the search dialog.
            // For example, with two beans lacking titles, array.get(0).getOriginal() is what the
            // user sees.
            showSearchDialog(array.get(0).getOriginal());
        }
    }

    @Override
    public void onActionSearch(String content) {
        // Plain text from the watcher goes straight to the search dialog, which applies its own
        // gating and keyword trimming.
        showSearchDialog(content);
    }

    @Override
    public void onTransform(final String content, LiteItemBean.BeanType type) {
        // Unlike showLiteItemDialog, nothing happens here when dialogs are disabled; the keyword
        // cache is not touched.
        if (!canShowDialog()) {
            return;
        }
        dismissTransformDialogIfShowing();
        // The keywords cache flag is raised before the dialog is built, so it is set even if the
        // user ignores the dialog.
        KeywordsManager.getInstance().setKeywordsCached(true);
        // Clicking outside is disabled, so this dialog closes only through a button or the back
        // key, and each path below has its own effect.
        mTransformDialog = new AlertMsgDialog(this)
                .title(R.string.dialog_title_multi_keywords)
                .content(content == null ? "" : content.trim())
                .setScroll(true)
                .canceledOnClickOutside(false)
                .positiveButtonText(R.string.btn_transform_now)
                .negativeButtonText(R.string.ignore)
                .clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button opens the transform screen. Both buttons then
                        // clear the clipboard so the same text is not offered again.
                        if (which == DialogInterface.BUTTON_POSITIVE) { //do transfer
                            gotoTransformActivity(content);
                        }
                        ClipboardHelper.getInstance(BaseApplication.getContext()).clearClip();
                        dialog.dismiss();
                    }
                });
        // Back-key cancel does not clear the clipboard; it only marks the content as checked with
        // the watcher.
        mTransformDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ClipboardWatcher.getInstance().markAsChecked();
            }
        });
        mTransformDialog.show();
    }

    /**
     * The content extra is added only when content is non-null, so the transform screen must
     * handle its absence.
     */
    private void gotoTransformActivity(String content) {
        Intent intent = new Intent();
        if (content != null) {
            intent.putExtra("content", content);
        }
        //指定包名和类名
        intent.setComponent(new ComponentName(BaseActivity.this, UnionTransformActivity.class));
        //启动
        startActivity(intent);
    }

    /**
     * Disabling this affects both the focus-driven check and canShowDialog, but registration in
     * onResume still happens.
     */
    protected void setClipboardWatcherEnabled(boolean isEnabled) {
        this.isClipboardWatcherEnabled = isEnabled;
    }

    /**
     * The three dismiss helpers are null-safe and act only on a dialog that is currently showing.
     */
    private void dismissTransformDialogIfShowing() {
        if (mTransformDialog != null && mTransformDialog.isShowing()) {
            mTransformDialog.dismiss();
        }
    }

    private void dismissLiteItemDialogIfShowing() {
        if (mLiteItemDialog != null && mLiteItemDialog.isShowing()) {
            mLiteItemDialog.dismiss();
        }
    }

    private void dismissSearchDialogIfShowing() {
        if (mSearchDialog != null && mSearchDialog.isShowing()) {
            mSearchDialog.dismiss();
        }
    }

    /**
     * Shows the detected-item dialog and routes each of its buttons. It is public, so callers
     * outside the clipboard flow can use it too.
     */
    public void showLiteItemDialog(final LiteItemBean item) {
        KeywordsManager.getInstance().setKeywordsCached(true);
        // The cache flag and watcher reset happen before the canShowDialog check, so they take
        // effect even when the dialog is suppressed. A null item also gets these effects but shows
        // nothing.
        ClipboardWatcher.getInstance().reset();
        if (!canShowDialog()) {
            return;
        }
        if (item != null) {
            // The visit is saved before any button is pressed, so it is recorded even if the
            // dialog is cancelled.
            PrefUtils.saveVisitItem(BaseApplication.getContext(), item, true);
            dismissLiteItemDialogIfShowing();
            mLiteItemDialog = new TransformTaoCodeDialog(this);
            mLiteItemDialog.setCancelable(true);
            mLiteItemDialog.setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The positive button picks the detail screen from getClassByType and
                        // passes id, scene_id, goods_sign and zs_duo_id; the target reads
                        // whichever it needs.
                        Intent intent = new Intent(BaseApplication.getContext(), getClassByType(item.getType()));
                        intent.putExtra("id", item.getId());
                        intent.putExtra("scene_id", item.getScene_id());
                        intent.putExtra("goods_sign", item.getGoods_sign());
                        intent.putExtra("zs_duo_id", item.getZs_duo_id());
                        startActivity(intent);
                    }
                    else if (which == DialogInterface.BUTTON_NEUTRAL) {
                        Intent intent = new Intent();
                        if (item.getOriginal() != null) {
                            intent.putExtra("content", item.getOriginal());
                        }
                        //指定包名和类名
                        intent.setComponent(new ComponentName(BaseApplication.getContext(), UnionTransformActivity.class));
                        //启动
                        startActivity(intent);
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        // The negative button starts the purchase flow for the item's type.
                        gotoBuy(item);
                    }
                    // Every button, including one that matches no branch, clears the clipboard and
                    // dismisses the dialog.
                    ClipboardHelper.getInstance(BaseApplication.getContext()).clearClip();
                    dialog.dismiss();
                }
            });
            // Cancelling here resets the watcher, whereas the search and transform dialogs mark
            // their content as checked on cancel.
            mLiteItemDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ClipboardWatcher.getInstance().reset();
                }
            });
            mLiteItemDialog.show(item);
        }
    }

    /**
     * Protected so subclasses can add conditions; the base rule is just the clipboard-watcher
     * flag.
     */
    protected boolean canShowDialog() {
        return isClipboardWatcherEnabled;
    }
    /**
     * JINGDONG, PINDUODUO, VIP_SHOP, KAOLA and DOUYIN map to their own screens. TAOBAO, TAOBAO_URL
     * and any other or null type fall back to ItemDetailActivity.
     */
    private Class<?> getClassByType(LiteItemBean.BeanType type) {
        if (type == LiteItemBean.BeanType.JINGDONG) {
            return JdDetailActivity.class;
        } else if (type == LiteItemBean.BeanType.PINDUODUO) {
            return PddDetailActivity.class;
        } else if (type == LiteItemBean.BeanType.VIP_SHOP) {
            return VipShopDetailActivity.class;
        } else if (type == LiteItemBean.BeanType.KAOLA) {
            return KaolaDetailActivity.class;
        } else if (type == LiteItemBean.BeanType.DOUYIN) {
            return DouyinDetailActivity.class;
        }
        return ItemDetailActivity.class;
    }

    /**
     * Every bean field is read before the account check, so a null bean fails here rather than in
     * a branch.
     */
    private void gotoBuy(final LiteItemBean bean) {
        final LiteItemBean.BeanType type = bean.getType();
        final String itemid = bean.getId();
        final String couponurl = bean.getCouponurl();
        final String goods_sign = bean.getGoods_sign();
        final String zs_duo_id = bean.getZs_duo_id();
        final String share_url = bean.getShare_url();

        // Without a valid account the method returns silently, with no toast or dialog.
        if (!CRAccount.getInstance().isValid()) {
            return;
        }

        // Dispatches on type; a type with no branch below does nothing.
        if (type == LiteItemBean.BeanType.JINGDONG) {
            gotoBuyJD(itemid, couponurl);
        } else if (type == LiteItemBean.BeanType.PINDUODUO) {
            // A predicted promotion rate of exactly 0 first shows a no-rebate warning. The
            // positive button still buys, and the negative button opens the detail screen instead.
            if (bean.getPdd_predict_promotion_rate() == 0) {
                new AlertMsgDialog(this, true)
                        .title("比价自购无返现")
                        .content("您在拼多多访问了该商品详情页，再通过淘大麦搜索购买，视为比价行为，自购无佣金。\n但分享链接给好友，好友下单有佣金。")
                        .negativeButtonText("查看详情")
                        .positiveButtonText("无返现购买")
                        .canceledOnClickOutside(true)
                        .clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.dismiss();
                                        gotoBuyPdd(itemid, goods_sign, zs_duo_id);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        Intent intent = new Intent(BaseApplication.getContext(), PddDetailActivity.class);
                                        intent.putExtra("id", itemid);
                                        intent.putExtra("goods_sign", goods_sign);
                                        intent.putExtra("zs_duo_id", zs_duo_id);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        })
                        .show();
            } else {
                gotoBuyPdd(itemid, goods_sign, zs_duo_id);
            }
        } else if (type == LiteItemBean.BeanType.VIP_SHOP) {
            gotoBuyVip(itemid);
        } else if (type == LiteItemBean.BeanType.KAOLA) {
            gotoBuyKaola(share_url);
        } else if (type == LiteItemBean.BeanType.TAOBAO || type == LiteItemBean.BeanType.TAOBAO_URL) {
            gotoBuyTaobao(itemid, bean.getScene_id());
        } else if (type == LiteItemBean.BeanType.DOUYIN) {
            gotoBuyDouyin(itemid);
        }
    }

    /**
     * The Taobao path needs a relation id from the account and returns silently when it is empty,
     * before any loading dialog appears.
     */
    private void gotoBuyTaobao(String itemId, String sceneId) {
        if (StringUtils.isEmpty(CRAccount.getInstance().getRid())) {
            return;
        }
        loadingUtil.setInfo("准备跳转中...");
        loadingUtil.showLoadingDialog(this);
        HashMap<String, String> args = new HashMap<>();
        args.put("itemid", itemId);
        args.put("relation_id", CRAccount.getInstance().getRid());
        args.put("scene_id", sceneId);
        // promotion_type is always sent as "1"; scene_id is passed as given, including null.
        args.put("promotion_type", "1");
        RequestWithResponseHelper.get("https://api.taoke.example/tbk/ratesurl_by_scene.json", args, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String msg) {
                // The loading dialog is dismissed first in both callbacks, so every outcome below
                // leaves it closed.
                BaseActivity.this.loadingUtil.dismissLoadingDialog();
                if (StringUtils.isEmpty(msg)) {
                    ToastUtil.showToast(BaseActivity.this, "商品已经下架或失效");
                } else {
                    HdkRatesResponse response = HdkRatesResponse.objectFromData(msg);
                    if (response != null) {
                        HdkRatesBean bean = response.getData();
                        if (bean != null) {
                            String url = bean.getCoupon_click_url();
                            // The coupon click URL is preferred, and the plain item URL is used
                            // only when the coupon URL is empty.
                            String codeUrl = StringUtils.isEmpty(url) ? bean.getItem_url() : url;
                            if (StringUtils.isEmpty(codeUrl)) {
                                Log.e(TAG, "rate url is null, that's impossible.");
                                ToastUtil.showToast(BaseActivity.this, "商品已经下架或失效");
                                return;
                            }
                            if (codeUrl.startsWith("//")) {
                                codeUrl = "https:" + codeUrl;
                            }
                            try {
                                // parseUri can throw on malformed input, and startActivity throws
                                // when no activity in the set package accepts the intent. Both end
                                // in the catch toast.
                                Intent intent = Intent.parseUri(codeUrl, Intent.URI_INTENT_SCHEME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addCategory("android.intent.category.BROWSABLE");
                                intent.setPackage("com.taobao.taobao");
                                // Clearing the component and selector that parseUri may have read
                                // from the URI leaves the package and BROWSABLE category as the
                                // only limits on the receiver.
                                intent.setComponent(null);
                                intent.setSelector(null);
                                BaseActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.showToast(BaseActivity.this, "跳转淘宝失败，请确认是否有安装淘宝应用？");
                            }
                        } else if (StringUtils.isNotEmpty(response.getMsg())){
                            ToastUtil.showToast(BaseActivity.this, response.getMsg());
                        }
                    } else {
                        ToastUtil.showToast(BaseActivity.this, "商品已经下架或失效");
                    }
                }
            }

            @Override
            public void onCallBackFail() {
                BaseActivity.this.loadingUtil.dismissLoadingDialog();
                ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
            }
        });
    }

    /**
     * Requests a privilege link for the JINGDONG goods id, with the account uid as position_id,
     * then opens the app or falls back to a mini program.
     */
    private void gotoBuyJD(String itemId, String couponUrl) {
        loadingUtil.setInfo("准备跳转中...");
        loadingUtil.showLoadingDialog(this);
        HashMap<String, String> args = new HashMap<>();
        args.put("type", "goods_id");
        args.put("goods_id", itemId);
        // The coupon URL is sent UTF-8 URL-encoded. If encoding throws, the parameter is left out
        // and the request still goes ahead.
        if (StringUtils.isNotEmpty(couponUrl)) {
            try {
                args.put("couponurl", URLEncoder.encode(couponUrl, "UTF-8"));
            } catch (Exception e) {
                Log.e(TAG, "request couponurl failed... " + e.getMessage());
            }
        }
        args.put("position_id", CRAccount.getInstance().getUid());
        RequestWithResponseHelper.get("https://api.taoke.example/hdk/get_jd_privilege_link.json", args, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String msg) {
                BaseActivity.this.loadingUtil.dismissLoadingDialog();
                if (StringUtils.isEmpty(msg)) {
                    ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
                    return;
                }
                JdLinkCovertlResponse response = JdLinkCovertlResponse.objectFromData(msg);
                if (response != null && response.getResponse() != null) {
                    String privilege_url = response.getResponse().getPrivilege_url();
                    if (StringUtils.isEmpty(privilege_url)) {
                        ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
                        return;
                    } else {
                        // checkPackage decides the branch: the app's deep link when the package is
                        // found, otherwise a mini program opened with a fixed gh_id.
                        boolean isInLocal = checkPackage("com.jingdong.app.mall");
                        if (isInLocal) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // privilege_url is inserted unescaped into the JSON in the URI's
                                // params, so a quote inside it would break that JSON.
                                Uri uri = Uri.parse("openapp.jdmobile://virtual?params={\"category\":"
                                        + "\"jump\",\"des\":\"m\",\"url\":\""
                                        + privilege_url + "\"}");
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.showToast(BaseActivity.this, "未安装京东客户端");
                            }
                        } else {
                            String gh_id = "gh_45b306365c3d";
                            try {
                                // URLDecoder.decode throws on malformed percent escapes, and that
                                // failure lands in the catch below.
                                String uid = "pages/union/proxy/proxy?spreadUrl="
                                        + URLDecoder.decode(privilege_url, "UTF-8");
                                IntentHelper.openMiniProgram(BaseActivity.this, gh_id, uid);
                            } catch (Exception e) {
                                ToastUtil.showToast(BaseActivity.this, "未找到京东客户端");
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
                }
            }

            @Override
            public void onCallBackFail() {
                BaseActivity.this.loadingUtil.dismissLoadingDialog();
                ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
            }
        });
    }

    /**
     * goods_sign, goods_id and zs_duo_id are each sent only when non-empty, so the server sees
     * whichever identifiers the item carries.
     */
    private void gotoBuyPdd(String goodsId, String goods_sign, String zs_duo_id) {
        loadingUtil.setInfo("准备跳转中...");
        loadingUtil.showLoadingDialog(this);
        HashMap<String, String> args = new HashMap<>();
        args.put("type", "goods_id");
        if (StringUtils.isNotEmpty(goods_sign)) {
            args.put("goods_sign", goods_sign);
        }
        if (StringUtils.isNotEmpty(goodsId)) {
            args.put("goods_id", goodsId);
        }
        if (StringUtils.isNotEmpty(zs_duo_id)) {
            args.put("zs_duo_id", zs_duo_id);
        }
        args.put("position_id", CRAccount.getInstance().getUid());
        RequestWithResponseHelper.get("https://api.taoke.example/hdk/get_pdd_privilege_link.json", args, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String msg) {
                BaseActivity.this.loadingUtil.dismissLoadingDialog();
                if (StringUtils.isEmpty(msg)) {
                    ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
                    return;
                }
                PddPrivilegeInfo info = PddPrivilegeInfo.objectFromData(msg);
                // Each level of the nested response is null-checked before getWe_app_web_view_url
                // is read; any missing level shows the expired-item toast.
                if (info != null && info.getResponse() != null && info.getResponse().getAlldata() != null) {
                    String url = info.getResponse().getAlldata().getWe_app_web_view_url();
                    if (StringUtils.isEmpty(url)) {
                        ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
                        return;
                    } else {
                        boolean isInLocal = checkPackage("com.xunmeng.pinduoduo");
                        if (isInLocal) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.parse(url.replace("https://", "pinduoduo://"));
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.showToast(BaseActivity.this, "未安装拼多多客户端");
                            }
                        } else {
                            // Without the app, the mini-program id and page path come from the
                            // response; either being empty aborts with a toast.
                            String gh_id = info.getResponse().getAlldata().getWe_app_info().getUser_name();
                            String short_path = info.getResponse().getAlldata().getWe_app_info().getPage_path();
                            if (StringUtils.isEmpty(gh_id) || StringUtils.isEmpty(short_path)) {
                                ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
                                return;
                            }
                            IntentHelper.openMiniProgram(BaseActivity.this, gh_id, short_path);
                        }
                    }
                } else {
                    ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
                }
            }

            @Override
            public void onCallBackFail() {
                BaseActivity.this.loadingUtil.dismissLoadingDialog();
                ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
            }
        });
    }

    /**
     * Requests a link for the VIP_SHOP item id, with the source marker item_entry, and uses only
     * the first entry of the returned list.
     */
    private void gotoBuyVip(String itemId) {
        loadingUtil.setInfo("准备跳转中...");
        loadingUtil.showLoadingDialog(this);
        HashMap<String, String> args = new HashMap<>();
        args.put("from", "item_entry");
        args.put("ids", itemId);
        RequestWithResponseHelper.get("https://api.taoke.example/goods/vip_shop/get_link.json", args, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String msg) {
                BaseActivity.this.loadingUtil.dismissLoadingDialog();
                if (StringUtils.isEmpty(msg)) {
                    ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
                    return;
                }
                VipShopShareResponse response = VipShopShareResponse.objectFromData(msg);
                if (response != null && response.getResponse() != null) {
                    List<VipShopShareInfo> list = response.getResponse();
                    if (list != null && list.size() > 0) {
                        String scheme = list.get(0).getDeeplinkUrl();
                        if (StringUtils.isEmpty(scheme)) {
                            ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
                            return;
                        } else {
                            // With the package present, the deep link is opened directly;
                            // otherwise openMiniProgramVip receives the first entry's mini-program
                            // URL.
                            boolean isInLocal = checkPackage("com.achievo.vipshop");
                            if (isInLocal) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Uri uri = Uri.parse(scheme);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    ToastUtil.showToast(BaseActivity.this, "未安装唯品会客户端");
                                }
                            } else {
                                IntentHelper.openMiniProgramVip(BaseActivity.this, list.get(0).getVipWxUrl());
                            }
                        }
                    } else {
                        ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
                    }
                } else {
                    ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
                }
            }

            @Override
            public void onCallBackFail() {
                BaseActivity.this.loadingUtil.dismissLoadingDialog();
                ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
            }
        });
    }

    /**
     * Unlike the other buy paths, this one makes no request and shows no loading dialog; it uses
     * the share URL stored on the bean.
     */
    private void gotoBuyKaola(String shareUrl) {
        try {
            // With the app installed and a non-empty URL, the share URL is opened as a view
            // intent. Without the app, it loads in WebviewActivity with scheme handling on. An
            // empty URL does nothing.
            if (PackageUtil.isAppInstalled(this, "com.kaola") && StringUtils.isNotEmpty(shareUrl)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse(shareUrl);
                intent.setData(uri);
                startActivity(intent);
            } else if (StringUtils.isNotEmpty(shareUrl)) {
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("extra_url", shareUrl);
                intent.putExtra("extra_is_shop", false);
                intent.putExtra("extra_enable_scheme", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, e.getMessage());
        }
    }

    /**
     * Requests a deep link for the DOUYIN item id and opens it only when PackageUtil reports the
     * app installed.
     */
    private void gotoBuyDouyin(String itemId) {
        loadingUtil.setInfo("准备跳转中...");
        loadingUtil.showLoadingDialog(this);
        HashMap<String, String> args = new HashMap<>();
        args.put("itemid", itemId);
        RequestWithResponseHelper.get("https://api.taoke.example/hdk/get_douyin_privilege_link.json", args, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String msg) {
                BaseActivity.this.loadingUtil.dismissLoadingDialog();
                if (StringUtils.isEmpty(msg)) {
                    ToastUtil.showToast(BaseActivity.this, "商品已经下架或失效");
                } else {
                    DouyinShareInfo bean = DouyinShareInfo.objectFromData(msg);
                    if (bean != null && bean.getResponse() != null) {
                        String deepLink = bean.getResponse().getDy_deeplink();
                        Log.d(TAG, "openUrlInDouyin:" + deepLink);
                        // An empty deep link returns silently after the loading dialog has already
                        // closed.
                        if (StringUtils.isEmpty(deepLink)) {
                            return;
                        }
                        try {
                            // The view intent is sent only when the app is installed; if starting
                            // fails, the catch shows a dialog rather than a toast.
                            boolean installed = PackageUtil.isAppInstalled(BaseActivity.this, "com.ss.android.ugc.aweme");
                            if (installed) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.parse(deepLink);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            new AlertMsgDialog(BaseActivity.this)
                                    .title(R.string.dialog_title_common)
                                    .content("跳转抖音失败，请确认是否有安装抖音应用？")
                                    .positiveButtonText(R.string.submit)
                                    .canceledOnClickOutside(true)
                                    .clickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }).show();
                        }
                    } else {
                        ToastUtil.showToast(BaseActivity.this, "商品已经下架或失效");
                    }
                }
            }

            @Override
            public void onCallBackFail() {
                BaseActivity.this.loadingUtil.dismissLoadingDialog();
                ToastUtil.showToast(BaseActivity.this, "商品失效或者已下架");
            }
        });
    }

    /**
     * Shows the keyword-search dialog unless dialogs are disabled, first closing any search dialog
     * still showing.
     */
    private void showSearchDialog(String keyword) {
        if (!canShowDialog()) {
            return;
        }
        dismissSearchDialogIfShowing();
        // The keyword is computed once and captured, so the search screen gets exactly the text
        // the dialog displayed.
        final String searchContent = keywordsTrim(keyword);
        mSearchDialog = new AlertSearchDialog(this)
                .title(R.string.tao_code_dialog_detect_item_title)
                .content(searchContent)
                .canceledOnClickOutside(false)
                .searchActionListener(new AlertSearchDialog.OnSearchActionListener() {
                    @Override
                    public void onActionSearch(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BaseApplication.getContext(), UnionSearchActivity.class);
                        // The which value from the dialog's action is passed on as source, so the
                        // search screen can tell which action the user picked.
                        intent.putExtra("source", which);
                        intent.putExtra("key_words", searchContent);
                        startActivity(intent);
                        ClipboardHelper.getInstance(BaseApplication.getContext()).clearClip();
                        dialog.dismiss();
                    }
                });
        // A back-key cancel leaves the clipboard intact and only marks the content as checked.
        mSearchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ClipboardWatcher.getInstance().markAsChecked();
            }
        });
        mSearchDialog.show();
    }

    /**
     * 如果这段淘口令文字中含有“「…」”，则取第一个“「”至最后一个“」”之间的内容作为关键字
     */
    private String keywordsTrim(String str) {
        // Null becomes an empty string, and trimming happens before validation, so surrounding
        // whitespace never affects the result.
        String goodS = str == null ? "" : str.trim();
        // Text that TaoWordsUtils does not accept is returned trimmed but otherwise unchanged.
        if (!TaoWordsUtils.isValid(goodS)) {
            return goodS;
        }
        // The greedy ".*" runs from the first opening bracket to the last closing bracket on the
        // same line. Since "." does not match line breaks, brackets on different lines do not pair
        // up.
        String pattern = "「.*」";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(goodS);
        // The length check skips an empty pair. For "ab「xy」c", start is 2 and end is 6, which is
        // greater than 4, so substring(3, 5) returns "xy". For "ab「」c", end equals start + 2 and
        // the whole text is kept.
        if (m.find() && m.end() > m.start() + 2) {
            return goodS.substring(m.start() + 1, m.end() - 1);
        }
        return goodS;
    }

    @Override
    public void onCheckError(int errorCode, String message) {

    }

    /**
     * Closes whichever of the three clipboard dialogs is showing, so subclasses can clear them at
     * once, for example before showing their own UI.
     */
    protected void dismissClipboardDialog() {
        dismissSearchDialogIfShowing();
        dismissLiteItemDialogIfShowing();
        dismissTransformDialogIfShowing();
    }

    /**
     * 初始化loading中心
     */
    protected void initLoadingStatusViewIfNeed() {
        // The holder wraps this activity once and connects retry to onLoadRetry; later calls reuse
        // it.
        if (mHolder == null) {
            mHolder = Gloading.getDefault().wrap(this)
                    .withRetry(new Runnable() {
                        @Override
                        public void run() {
                            onLoadRetry();
                        }
                    });
        }
    }

    /**
     * Each show method calls initLoadingStatusViewIfNeed first, so it works even when the holder
     * was never set up explicitly.
     */
    public void showLoading() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoading();
    }

    public void showLoadSuccess() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoadSuccess();
    }

    public void showLoadFailed() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoadFailed();
    }

    public void showEmpty() {
        initLoadingStatusViewIfNeed();
        mHolder.showEmpty();
    }

    /**
     * 检查是否已安装相关APP
     */
    private boolean checkPackage(String packageName) {
        // An empty name counts as not installed, with no query to the package manager.
        if(StringUtils.isEmpty(packageName)) return false;
        try {
            // The uninstalled-packages flag also matches a package that was removed but kept its
            // data, so such a package counts as installed here.
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
