/*
 * Shows a paged list of subsidized goods for zero-cost purchase and builds a shareable poster from
 * the first three of them. requestData loads pages into mData, which feeds the main list, and then
 * copies up to three items into mShareData for the off-screen share list inside shareLayout.
 * Tapping a goods item checks login, records the pick through recordGoods, and on success opens a
 * confirmation dialog and then an external link through gotoDetailTaobao. The share button checks
 * storage permission and login, and builds a QR bitmap. It then renders shareLayout to an image on
 * an IO thread, saves it, and opens FqShareDialog with the saved file. The page field is shared
 * between load-more, which advances it, and the failure callback, which rolls it back.
 */
package com.evrenia.taoke.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.bumptech.glide.Glide;
import com.rain.library.weidget.LoadingDialog;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.adapter.ZeroBuyMemberAdapter;
import com.evrenia.taoke.bean.ZeroBuyGoodsListResponse;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.http.HttpRequestCallback;
import com.evrenia.taoke.http.LinkHttpHelper;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.store.hdk.HdkFqItemResponse;
import com.evrenia.taoke.store.hdk.HdkRatesBean;
import com.evrenia.taoke.utils.CrScreenUtils;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.QRCodeUtil;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.BlackView;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertOAuthDialog;
import com.evrenia.taoke.widget.FqShareDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own BlackView, since createView returns this, and as the item-click listener for the
 * main adapter only; the share adapter gets no listener.
 */
public class ZeroBuyMemberActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter> implements BlackView,
        ZeroBuyMemberAdapter.OnItemClickListener {

    /**
     * Main goods list. Pull-to-refresh is disabled and load-more is switched on or off by each
     * response's has_next flag.
     */
    PullToRefreshRecyclerView recyclerView;

    /**
     * Share list drawn inside shareLayout; it never loads more and exists only to be captured into
     * the poster bitmap.
     */
    PullToRefreshRecyclerView shareRecyclerView;

    ZeroBuyMemberAdapter newUserActiveAdapter;

    ImageView ivBack;

    View mEmptyView;

    ZeroBuyMemberAdapter shareAdapter;

    TextView tvHelp;

    /**
     * Rebuilt after every successful page load so it holds at most the first three entries of
     * mData.
     */
    List<ZeroBuyGoodsListResponse.ResponseBean.ListBean> mShareData = new ArrayList<>();

    TextView tvInviteCode;

    /**
     * Built on the first share tap that passes the permission and login checks, from the invite
     * URL plus the invite code at that moment, then reused for every later tap.
     */
    Bitmap mQrCode;

    LinearLayout llShare;

    ImageView q_rcode;

    View shareLayout;

    private LoadingDialog loadingDialog;

    /**
     * Kept so onDestroy can dispose a capture-and-save still running when the activity goes away.
     */
    private Disposable mShareDisposable;

    private LoadingUtil loadingUtil;

    /**
     * Matched in onRequestPermissionsResult to pick out the storage request made by
     * requestPermission.
     */
    public static final int    REQUEST_CODE_SDCARD           = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_buy_member);
        setStatusBar();

        // Must exist before requestData runs at the end of onCreate, because requestData shows its
        // loading dialog through it.
        loadingUtil = new LoadingUtil();

        newUserActiveAdapter = new ZeroBuyMemberAdapter(getApplicationContext(), mData);
        newUserActiveAdapter.setOnItemClickListener(this);
        shareAdapter = new ZeroBuyMemberAdapter(getApplicationContext(), mShareData);
        shareAdapter.setShareMode(true);

        recyclerView = findViewById(R.id.rvGoodsList);
        shareRecyclerView = findViewById(R.id.rvShareList);

        shareLayout = findViewById(R.id.shareLayout);

        shareRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        shareRecyclerView.setAdapter(shareAdapter);

        recyclerView.setAdapter(newUserActiveAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Pre-increments page so the request asks for the next page; if it fails,
                // onCallBackFail rolls page back. Example: page 2 becomes 3, the call fails, page
                // returns to 2, and the next scroll asks for 3 again.
                requestData(++page);
                // Completion is signalled right after the request is dispatched, not when its
                // response arrives.
                recyclerView.setLoadMoreComplete();
            }
        });

        // Inflated with no parent, so match-parent layout params are set by hand before it is used
        // as the empty view.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
        TextView emptyTips = mEmptyView.findViewById(R.id.tips);
        emptyTips.setText("当前暂无新人活动商品");

        q_rcode = findViewById(R.id.qr_code);

        recyclerView.setEmptyView(mEmptyView);

        recyclerView.addHeaderView(createHeaderView());
        shareRecyclerView.setLoadingMoreEnabled(false);
        shareRecyclerView.addHeaderView(createShareHeaderView());

        // Invite code and avatar on the share header are filled only for a logged-in account;
        // otherwise those views keep their layout defaults.
        if (CRAccount.getInstance().isValid()) {
            tvInviteCode = findViewById(R.id.tvInviteCode);
            tvInviteCode.setText("邀请码：" + CRAccount.getInstance().getUserInfo().getInvite_code());
            ImageView ivShareAvatar = findViewById(R.id.ivShareAvatar);
            Glide.with(this).asBitmap().load(CRAccount.getInstance().getUserInfo().getAvatar()).into(ivShareAvatar);
        }

        ivBack =  findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvHelp =  findViewById(R.id.tvHelp);
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.openWebview(getApplicationContext(),
                        "https://api.shop.example/help/index.json?go=zero_buy_member", "活动规则");
            }
        });
        llShare = findViewById(R.id.llShare);
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing, the system prompt is shown and this tap ends; the
                // user has to tap share again after granting.
                if (!requestPermission()) {
                    return;
                }
                if (!CRAccount.getInstance().isValid()) {
                    Intent i = new Intent(ZeroBuyMemberActivity.this, LoginActivity.class);
                    startActivity(i);
                    return;
                }
                // Lazy creation means a later change of invite code within this activity is not
                // reflected in the cached QR image.
                if (mQrCode == null) {
                    mQrCode = QRCodeUtil.createQRCode(CRAccount.getInstance().getUrlInvite() +
                            CRAccount.getInstance().getUserInfo().getInvite_code());
                }
                q_rcode.setImageBitmap(mQrCode);
                // The click handler already runs on the main thread, so runOnUiThread runs this at
                // once and the dialog is showing before the capture starts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog = new LoadingDialog(ZeroBuyMemberActivity.this);
                        loadingDialog.show();
                    }
                });
                // Capture and file save run on the IO scheduler and results come back on the main
                // thread. The emitted value is the saved file path, or null when no bitmap was
                // produced. RxJava 2 turns a null passed to onNext into an error, so that case
                // reaches onError.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        Bitmap bitmap = CrScreenUtils.getViewBitmap(shareLayout);
                        emitter.onNext(bitmap != null ? FqShareDialog.saveImageToGallery(getApplicationContext(), bitmap, "zerobuy.jpg") : null);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mShareDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        // The share dialog gets an empty item bean and the first-order share flag;
                        // its content comes from the saved image file passed in next.
                        loadingDialog.dismiss();
                        View view = LinearLayout.inflate(getApplicationContext(), R.layout.dialog_zero_buy_share_layout, null);
                        FqShareDialog fqShareDialog = new FqShareDialog(ZeroBuyMemberActivity.this, view);
                        fqShareDialog.setItemBean(new HdkFqItemResponse());
                        fqShareDialog.setFirstOrderShare(true);
                        fqShareDialog.setImageFile(s);
                        fqShareDialog.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error path only dismisses the loading dialog; the user sees no message.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

        requestData(page);
    }

    /**
     * Returns true when sharing may go on right away. Below API 23 there are no runtime
     * permissions, so it returns true. Otherwise only the write permission is checked, but both
     * write and read are requested together.
     */
    private boolean requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 手机版本小于6.0，直接返回
            return true;
        }

        // 如果目标API等于或大于23，检查权限后再显示，反之会失败
        int mStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (mStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_SDCARD);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only a denial is acted on, with a toast; a grant does not resume the share that triggered
     * the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_SDCARD
                && !(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            ToastUtil.showToast(this, R.string.permission_tip_SD);
        }
    }

    /**
     * Inflated against the main list so it gets that parent's layout params, with attach set to
     * false so addHeaderView alone inserts it.
     */
    private View createHeaderView() {
        View root = LayoutInflater.from(this).inflate(R.layout.activity_zero_buy_member_header, recyclerView, false);
        return root;
    }

    private View createShareHeaderView() {
        // Also inflated against the main list rather than the share list, so its layout params
        // come from that parent.
        View root = LayoutInflater.from(this).inflate(R.layout.activity_share_zero_buy_member_header, recyclerView, false);
        return root;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setTextData(String message) {

    }

    @Override
    public BlackView createView() {
        return this;
    }

    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }

    @Override
    public void showProgress() {

    }

    /**
     * Null messages are ignored, so callers may pass a possibly missing error text.
     */
    @Override
    public void showToast(String toast) {
        if (toast != null) {
            ToastUtil.showToast(getApplicationContext(), toast);
        }
    }

    /**
     * Dismisses mLoading only while it is showing, then drops the reference.
     */
    private void dismissLoadingDialog() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the share subscription stops onNext from opening a dialog on a destroyed
        // activity.
        super.onDestroy();
        if (mShareDisposable != null) {
            mShareDisposable.dispose();
        }
        dismissLoadingDialog();
    }

    @Override
    public void onItemClick(int position) {
        zeroBuyItemClick(position);
    }

    /**
     * Logged-out users are sent to login instead. Otherwise the item is read from mData by adapter
     * position and recordGoods is called. A meta code of 0 leads to gotoDetail. A non-zero code
     * with an error text opens a dialog that can open the plain item detail page. Any other
     * outcome shows a failure toast.
     */
    private void zeroBuyItemClick(int position) {

        if (!CRAccount.getInstance().isValid()) {
            Intent i = new Intent(ZeroBuyMemberActivity.this, LoginActivity.class);
            startActivity(i);
            return;
        }

        ZeroBuyGoodsListResponse.ResponseBean.ListBean item = mData.get(position);
        // 参与活动 登录状态进入活动页面，记录信息
        recordGoods(item, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String response) {
                CommonResponse responseBean = null;
                if (!TextUtils.isEmpty(response)) {
                    responseBean = JSONUtils.fromJson(response, CommonResponse.class);
                    if (responseBean != null && responseBean.getMeta() != null) {
                        if (responseBean.getMeta().getCode() == 0) {
                            gotoDetail(item);
                        } else {
                            if (StringUtils.isNotEmpty(responseBean.getMeta().getError())) {
                                // The previous hint dialog is closed first because mHintDialog is
                                // reassigned to the new one.
                                if (mHintDialog != null && mHintDialog.isShowing()) {
                                    mHintDialog.dismiss();
                                }
                                mHintDialog = new AlertMsgDialog(ZeroBuyMemberActivity.this).title(R.string.dialog_title_common).content(responseBean.getMeta().getError()).negativeButtonText(R.string
                                        .cancel).positiveButtonText("查看商品").canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mHintDialog.dismiss();
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ItemDetailActivity.gotoActivity(getApplicationContext(), item.getItemid(),
                                                    null, item.getScene_id());
                                        }
                                    }
                                });
                                mHintDialog.show();
                            } else {
                                ToastUtil.showToast(getApplicationContext(), "获取商品信息失败");
                            }
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "获取商品信息失败");
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), "获取商品信息失败");
                }
                // Reached on every success branch, including after a dialog is shown.
                loadingUtil.dismissLoadingDialog();
            }

            @Override
            public void onCallBackFail() {

            }
        });
    }

    /**
     * Only items whose source is "tbk", compared case-insensitively, have steps here. An empty rid
     * means the account is not yet authorized, so an OAuth dialog is shown and the flow stops; the
     * item must be tapped again after authorizing.
     */
    private void gotoDetail(ZeroBuyGoodsListResponse.ResponseBean.ListBean item) {
        if (item.getSource().equalsIgnoreCase("tbk")) { // 去淘宝
            if (TextUtils.isEmpty(CRAccount.getInstance().getRid())) {
                AlertOAuthDialog.showOAuthDialog(this, new AlertOAuthDialog.OnAuthListener() {
                    @Override
                    public void onOAuth() {
                        Intent i = new Intent(ZeroBuyMemberActivity.this, OauthActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                return;
            }
            // The hint string gets two format arguments: the final price plus the subsidy fee, and
            // the subsidy fee alone. It is then parsed as HTML for styled text.
            Spanned content = Html.fromHtml(getString(R.string.zero_bug_member_hint,
                    (item.getFinal_price() + item.getSubsidy_fee()), item.getSubsidy_fee()));
            new AlertMsgDialog(ZeroBuyMemberActivity.this, true).title(R.string.dialog_title_common).content
                    (content).positiveButtonText(R.string.i_got_it).clickListener(new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The link is requested only on the positive button; closing the dialog any
                    // other way leaves the user on the list.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        gotoDetailTaobao(item);
                        dialog.dismiss();
                    }
                }
            }).show();
        } else if (item.getSource().equalsIgnoreCase("jd")) { // 去京东
        } else if (item.getSource().equalsIgnoreCase("pdd")) { // 去拼多多
        }
    }

    private void gotoDetailTaobao(ZeroBuyGoodsListResponse.ResponseBean.ListBean item) {
        loadingUtil.showLoadingDialog(ZeroBuyMemberActivity.this);
        LinkHttpHelper.requestTaobaoLink(item.getItemid(), CRAccount.getInstance().getRid(),
                item.getScene_id(), "1", new HttpRequestCallback() {
                    @Override
                    public void onCallBackSuccess(Object response) {
                        loadingUtil.dismissLoadingDialog();
                        if (response != null) {
                            HdkRatesBean responseBean = (HdkRatesBean) response;
                            String url = responseBean.getCoupon_click_url();
                            if (TextUtils.isEmpty(url)) {
                                url = responseBean.getItem_url();
                            }
                            if (url != null && url.startsWith("//")) {
                                url = "https:" + url;
                            }
                            if (TextUtils.isEmpty(url)) {
                                showToast(getString(R.string.zero_buy_failed_not_found_good));
                                return;
                            }
                            try {
                                // URI_INTENT_SCHEME accepts both intent: URIs and ordinary https
                                // URLs. Parsing errors and a missing target app both throw here
                                // and end in the dialog below.
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                // NEW_TASK lets the external app start in its own task; SINGLE_TOP
                                // reuses its top activity if that one is already in front.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addCategory("android.intent.category.BROWSABLE");
                                // The intent is pinned to the Taobao package, and any component
                                // or selector taken from an intent: URI is cleared, so only that
                                // package's activities can receive it.
                                intent.setPackage("com.taobao.taobao");
                                intent.setComponent(null);
                                intent.setSelector(null);
                                // 执行意图进行界面的跳转
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHintDialog = new AlertMsgDialog(ZeroBuyMemberActivity.this).title(R.string
                                        .dialog_title_common).content("跳转淘宝失败，请确认是否有安装淘宝应用？").positiveButtonText(R
                                        .string.submit).canceledOnClickOutside(true).clickListener(new DialogInterface.OnClickListener() {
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

                    @Override
                    public void onCallBackFail() {
                        // Failure clears the loading dialog before the toast, matching the success
                        // path.
                        loadingUtil.dismissLoadingDialog();
                        showToast(getString(R.string.zero_buy_failed_not_found_good));
                    }

                    @Override
                    public void onCallBackSuccess(String response) {

                    }
                });
    }

    /**
     * Only read by dismissLoadingDialog, which onDestroy calls.
     */
    private ProgressDialog          mLoading;

    /**
     * Shared by the record-failure dialog and the launch-failure dialog; each new dialog replaces
     * the reference.
     */
    private AlertMsgDialog          mHintDialog;

    /**
     * Loads one page of subsidized goods. Page 1 clears mData first, and later pages append.
     * has_next then switches load-more on or off. mShareData is rebuilt from all of mData and
     * trimmed to its first three items. Example: after pages 1 and 2 with 10 items each,
     * mShareData holds items 0 to 2 of page 1. A meta error text is shown as a toast even when a
     * list was returned.
     */
    private void requestData(final int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CRAccount.getInstance().getToken());
        params.put("page", page + "");
        params.put("from", "user");
        loadingUtil.showLoadingDialog(ZeroBuyMemberActivity.this);
        RequestWithResponseHelper.get("https://api.shop.example/subsidy_goods/goods/get_list.json", params, new RequestWithResponseHelper.RequestCallBack() {

            @Override
            public void onCallBackSuccess(String response) {
                ZeroBuyGoodsListResponse responseBean = null;
                if (!TextUtils.isEmpty(response)) {
                    responseBean = JSONUtils.fromJson(response, ZeroBuyGoodsListResponse.class);
                    if (responseBean != null && responseBean.getResponse() != null && responseBean.getResponse().getList() != null) {
                        if (page == 1) {
                            mData.clear();
                        }
                        mData.addAll(responseBean.getResponse().getList());
                        newUserActiveAdapter.notifyDataSetChanged();
                        recyclerView.setLoadingMoreEnabled(responseBean.getResponse().isHas_next());

                        mShareData.clear();
                        mShareData.addAll(mData);
                        if (mShareData.size() > 3) {
                            List<ZeroBuyGoodsListResponse.ResponseBean.ListBean> tmp = new ArrayList<>();
                            for (int i = 0; i < 3; i++) {
                                tmp.add(mShareData.get(i));
                            }
                            mShareData.clear();
                            mShareData.addAll(tmp);
                        }
                        shareAdapter.notifyDataSetChanged();
                    }
                    if (responseBean != null && responseBean.getMeta() != null && !TextUtils.isEmpty(responseBean.getMeta().getError())) {
                        ToastUtil.showToast(getApplicationContext(), responseBean.getMeta().getError());
                    }
                }
                loadingUtil.dismissLoadingDialog();
            }

            @Override
            public void onCallBackFail() {
                // Rolls back only when page has not moved on since this request, so a newer
                // load-more is not undone; page 1 is never decremented.
                if (page > 1 && ZeroBuyMemberActivity.this.page == page) {
                    ZeroBuyMemberActivity.this.page = page - 1;
                }
                loadingUtil.dismissLoadingDialog();
            }
        });
    }

    /**
     * Reports the chosen goods before navigation; the caller's callback decides the next step from
     * the response's meta code.
     */
    private void recordGoods(ZeroBuyGoodsListResponse.ResponseBean.ListBean item, RequestWithResponseHelper
            .RequestCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CRAccount.getInstance().getToken());
        params.put("goods_id", item.getGoods_id());
        params.put("marketer_uid", item.getMarketer_uid() + "");
        RequestWithResponseHelper.get("https://api.shop.example/subsidy_goods/goods/record_goods.json", params, callBack);
    }

    /**
     * Starts at 1 to match the first requestData call in onCreate, and is changed by load-more and
     * failure rollback.
     */
    private int               page = 1;

    /**
     * Backing list for the main adapter; item clicks index into it by position, and requestData
     * replaces or extends it.
     */
    List<ZeroBuyGoodsListResponse.ResponseBean.ListBean> mData = new ArrayList<>();

}
