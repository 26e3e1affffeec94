/*
 * Shows one paged list of fan records, or of guest records, in a fragment whose list kind is the
 * integer `type` passed to `newInstance`. `onCreate` reads `type`, and `onCreateView` builds both
 * adapters around the two backing lists and wires up search, sorting and load-more.
 * `onActivityCreated` and `reloadData` request page 1 from the presenter. The presenter's
 * `updateResponse` overloads replace or extend the backing list and redraw. The search text, the
 * sort field `mOrder`, the sort direction and `mPage` are shared state sent with every fans
 * request, and `FansAdapter` also reads `mOrder` and lets a row's remark be edited or copied.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.FansDetailActivity;
import com.evrenia.taoke.common.CommonCallBack;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.FansModel;
import com.evrenia.taoke.model.FansModelImpl;
import com.evrenia.taoke.model.bean.FansBean;
import com.evrenia.taoke.model.bean.FansDetailCommonResponse;
import com.evrenia.taoke.model.bean.FansInviterInfoResponse;
import com.evrenia.taoke.model.bean.FansListResponse;
import com.evrenia.taoke.model.bean.FansStatResponse;
import com.evrenia.taoke.model.bean.WxGuestBean;
import com.evrenia.taoke.model.bean.WxGuestListResponse;
import com.evrenia.taoke.presenter.FansPresenter;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.FansView;
import com.evrenia.taoke.widget.AlertInputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment serves as its own FansView and as the row-click listener for FansAdapter, so
 * presenter results and item taps both come back into this class.
 */
public class FansFragment extends BaseFragment<FansModel, FansView, FansPresenter> implements FansView, View.OnClickListener, ClassfyItemAdapter.OnItemClickListener {
    private static final String TAG = "FansFragment";
    private FansAdapter fansAdapter;
    private WxGuestAdapter wxAdapter;
    /**
     * This same list object is handed to FansAdapter in onCreateView, so `clear` and `addAll` here
     * change what the adapter draws; assigning a new list would leave the adapter showing the old
     * one.
     */
    private List<FansBean> mData = new ArrayList<>();
    /**
     * Shared by reference with WxGuestAdapter in the same way that mData is shared with
     * FansAdapter.
     */
    private List<WxGuestBean> mWxGuestData = new ArrayList<>();
    /**
     * Read from ARG_STATUS in onCreate and stays 0 when no arguments were set. It selects the
     * presenter request and the adapter, and it decides whether the search bar and sort header are
     * shown.
     */
    private int type;
    /**
     * Values passed as `status` to newInstance; 0 to 4 are forwarded unchanged as the kind in
     * requestFansList, while 5 and 6 use their own presenter requests.
     */
    public final static int TYPE_DIRECT = 0;
    public final static int TYPE_INDIRECT = 1;
    public final static int TYPE_DIRECTOR = 2;
    public final static int TYPE_INDIRECTOR = 3;
    public final static int TYPE_PARTNER = 4;
    public final static int TYPE_WX_GUEST = 5;
    public final static int TYPE_FOLLOW = 6;
    private ImageView ivDelete;
    private EditText edSearch;
    /**
     * Stays null until the user searches and becomes "" after the clear icon is tapped; it is sent
     * untrimmed with every fans-list request.
     */
    private String mSearch;
    /**
     * Stays null until a sort label is tapped; FansAdapter also reads it while binding to choose
     * between the activation time and the last-login time.
     */
    private String mOrder;
    /**
     * Nothing in this class reassigns it, so every fans request is sent with "desc".
     */
    private String mOrderBy = "desc";
    /**
     * 1-based page of the most recent request. It is reset to 1 on reload, pre-incremented by
     * load-more and stepped back on error. Example: with pages 1 and 2 loaded, load-more sets 3;
     * if that fails it returns to 2, and the next load-more asks for 3 again.
     */
    private int mPage = 1;

    private TextView tvSortByLoginTime;
    private TextView tvSortByFansNum;
    private TextView tvSortByOrderNum;
    private TextView tvSortByActivityTime;
    private TextView tvSortByRegisterTime;
    private TextView tvSearch;
    private PullToRefreshRecyclerView rvFance;
    private LoadingUtil loadingUtil;
    /**
     * Bundle key that carries the list kind from newInstance to onCreate.
     */
    private static final String ARG_STATUS = "status";
    private View mRootView = null;

    private View mCardView;//有数据展示时，显示对应view
    private View mEmptyView;//没数据展示时，显示的空view


    //有效用户
    private final static String ORDER_ACTIVITY_AT = "upgrade_valid_user_at";
    //直属粉丝量
    private final static String ORDER_DIRECT_FANS_NUM = "direct_fans_num";
    //最后登录时间
    private final static String ORDER_LAST_LOGIN_AT = "last_login_at";
    //有效订单量
    private final static String ORDER_ORDER_NUM = "order_num";
    //注册时间
    private final static String ORDER_CREATED_AT = "created_at";

    /**
     * Shows the clear icon only while the trimmed text is non-empty. The watcher outlives each
     * view, so onDestroyView detaches it from the old EditText.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Because of the trim, input of only spaces hides the clear icon, even though a search
            // would still send those spaces.
            String name = s.toString().trim();
            ivDelete.setVisibility(name.length() > 0 ? View.VISIBLE : View.GONE);
        }
    };


    /**
     * Search and clear both restart from page 1 and then hide the keyboard. A sort label stores
     * its field, reloads, and then recolors the labels so that only the tapped one is red.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
                // The raw text is stored, so surrounding spaces go to the server as typed.
                mSearch = edSearch.getText().toString();
                reloadData();
                hideInputMethod();
                break;
            case R.id.ivDelete:
                // Clearing the field also fires the text watcher, which hides the clear icon.
                edSearch.setText("");
                mSearch = "";
                reloadData();
                hideInputMethod();
                break;
            case R.id.tvSortByRegisterTime:
                mOrder = ORDER_CREATED_AT;
                reloadData();
                // The gray reset has to run before the tapped label is set red, or the red would
                // be painted over.
                resetSortUI();
                tvSortByRegisterTime.setTextColor(getResources().getColor(R.color.text_color_red));
                break;
            case R.id.tvSortByActivityTime:
                mOrder = ORDER_ACTIVITY_AT;
                reloadData();
                resetSortUI();
                tvSortByActivityTime.setTextColor(getResources().getColor(R.color.text_color_red));
                break;
            case R.id.tvSortByLoginTime:
                mOrder = ORDER_LAST_LOGIN_AT;
                reloadData();
                resetSortUI();
                tvSortByLoginTime.setTextColor(getResources().getColor(R.color.text_color_red));
                break;
            case R.id.tvSortByFansNum:
                mOrder = ORDER_DIRECT_FANS_NUM;
                reloadData();
                resetSortUI();
                tvSortByFansNum.setTextColor(getResources().getColor(R.color.text_color_red));
                break;
            case R.id.tvSortByOrderNum:
                mOrder = ORDER_ORDER_NUM;
                reloadData();
                resetSortUI();
                tvSortByOrderNum.setTextColor(getResources().getColor(R.color.text_color_red));
                break;
        }
    }

    /**
     * Hides the soft keyboard opened for edSearch by using that field's window token; getContext
     * must be non-null, so it is only called from click handlers while the fragment is attached.
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
        }
    }

    /**
     * Returns all five sort labels to gray so the caller can highlight exactly one.
     */
    private void resetSortUI() {
        tvSortByRegisterTime.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortByActivityTime.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortByLoginTime.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortByFansNum.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortByOrderNum.setTextColor(getResources().getColor(R.color.text_color_gray));
    }

    /**
     * Restarts the current list from page 1 with the current search and sort. Load-more is
     * re-enabled because a previous last page may have turned it off. The loading dialog shown
     * here is dismissed in updateResponse or updateResponseError.
     */
    public void reloadData() {
        if (rvFance != null) {
            rvFance.setLoadingMoreEnabled(true);
            rvFance.scrollToPosition(0);
        }
        // Setting page 1 before the request makes the matching updateResponse clear the old rows
        // instead of appending to them.
        mPage = 1;
        if (presenter != null) {
            loadingUtil.showLoadingDialog(getContext());
            if (type == TYPE_WX_GUEST) {
                presenter.requestWxGuestList(mPage);
            } else if (type == TYPE_FOLLOW) {
                presenter.requestFollowList(mPage);
            } else {
                presenter.requestFansList(type, mPage, mSearch, mOrder, mOrderBy);
            }
        }
    }

    @Override
    public void showProgress() {

    }

    /**
     * Fans results arrive here. Page 1 replaces mData and later pages append to it. The empty tip
     * or the card is then shown, and load-more stays on only while the response reports a further
     * page.
     */
    @Override
    public void updateResponse(FansListResponse response) {
        // The check reads mPage when the response arrives, so it relies on mPage still holding the
        // number of the page that was requested.
        if (mPage == 1) {
            mData.clear();
        }
        // A null response or empty results add nothing; on page 1 that leaves mData empty, so the
        // empty tip is shown.
        if (response != null && response.getResults() != null && response.getResults().size() > 0) {
            mData.addAll(response.getResults());
        }
        if (mData.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mCardView.setVisibility(View.GONE);
            rvFance.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mCardView.setVisibility(View.VISIBLE);
            rvFance.setVisibility(View.VISIBLE);
        }

        fansAdapter.notifyDataSetChanged();
        // A null response is treated as the last page, so no further load-more is triggered.
        if (response == null || !response.isHasNext()) {
            rvFance.setLoadingMoreEnabled(false);
        } else {
            rvFance.setLoadingMoreEnabled(true);
        }
        // Ends the footer's loading state whether or not more pages remain.
        rvFance.setLoadMoreComplete();
        showLoadSuccess();
        loadingUtil.dismissLoadingDialog();
    }

    /**
     * Guest results arrive here, with the same page-1-replace and later-append rules, applied to
     * mWxGuestData and wxAdapter.
     */
    @Override
    public void updateResponse(WxGuestListResponse response) {
        if (mPage == 1) {
            mWxGuestData.clear();
        }
        if (response != null && response.getResults() != null && response.getResults().size() > 0) {
            mWxGuestData.addAll(response.getResults());
        }
        if (mWxGuestData.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mCardView.setVisibility(View.GONE);
            rvFance.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mCardView.setVisibility(View.VISIBLE);
            rvFance.setVisibility(View.VISIBLE);
        }
        wxAdapter.notifyDataSetChanged();
        if (response == null || !response.isHasNext()) {
            rvFance.setLoadingMoreEnabled(false);
        } else {
            rvFance.setLoadingMoreEnabled(true);
        }
        rvFance.setLoadMoreComplete();
        showLoadSuccess();
        loadingUtil.dismissLoadingDialog();
    }

    /**
     * The current list is kept as it is. The load-more footer and the loading dialog are closed,
     * and a failed later page is stepped back so the next load-more requests it again.
     */
    @Override
    public void updateResponseError() {
        if (mPage > 1) {
            mPage--;
        }
        ToastUtil.showToast(getContext(), "加载失败，请检查网络后重试");
        rvFance.setLoadMoreComplete();
        loadingUtil.dismissLoadingDialog();
    }

    /**
     * Null messages are dropped instead of being shown as an empty toast.
     */
    @Override
    public void showToast(String message) {
        if (message != null) {
            ToastUtil.showToast(getContext(), message);
        }
    }

    /**
     * Factories that BaseFragment calls to build the model and presenter for this screen.
     */
    @Override
    public FansModel createModel() {
        return new FansModelImpl();
    }

    @Override
    public FansPresenter createPresenter() {
        return new FansPresenter();
    }

    /**
     * Returning this makes the fragment itself the FansView, so the updateResponse overloads below
     * are its callbacks.
     */
    @Override
    public FansView createView() {
        return this;
    }

    /**
     * The position indexes mData, so only FansAdapter rows, which are built from that list,
     * register this listener. The detail screen receives the uid under the "id" extra.
     */
    @Override
    public void onItemClick(int position) {
        FansBean fansBean = mData.get(position);

        if (fansBean != null) {
            Intent intent = new Intent(getActivity(), FansDetailActivity.class);
            intent.putExtra("id", fansBean.getUid());
            startActivity(intent);
        }

    }

    /**
     * Stores the list kind under ARG_STATUS so it survives fragment re-creation; callers pass one
     * of the TYPE_ constants.
     */
    public static FansFragment newInstance(int status) {
        FansFragment mFragment = new FansFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt(ARG_STATUS, status);
        mFragment.setArguments(mBundle);
        return mFragment;

    }

    /**
     * LoadingUtil is created here, before any view exists, because reloadData and the update
     * callbacks use it without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_STATUS);
        }
        this.loadingUtil = new LoadingUtil();
    }

    /**
     * Reloads from page 1 so an edited remark appears, keeping the current search and sort.
     */
    public void updateRemarkName() {
        reloadData();
    }

    /**
     * Builds both adapters around the shared lists, wires the search field and sort labels, and
     * attaches the adapter that matches `type`. Only kinds 0 and 1 keep the search bar and sort
     * header. The returned view is whatever initLoadingStatusViewIfNeed makes of the inflated
     * layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fans, container, false);
        fansAdapter = new FansAdapter(getContext(), mData, type);
        wxAdapter = new WxGuestAdapter(getContext(), mWxGuestData);
        fansAdapter.setOnItemClickListener(this);
        rvFance = view.findViewById(R.id.rvFance);
        mCardView = view.findViewById(R.id.card_view);
        mEmptyView = view.findViewById(R.id.empty_tips);

        tvSearch = view.findViewById(R.id.tvSearch);
        tvSearch.setOnClickListener(this);
        ivDelete = view.findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(this);
        edSearch = view.findViewById(R.id.edSearch);
        edSearch.addTextChangedListener(textWatcher);
        // The keyboard's search action does the same as tapping tvSearch; returning true consumes
        // it, and any other action is left to the default handling.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearch = edSearch.getText().toString();
                    reloadData();
                    hideInputMethod();
                    return true;
                }
                return false;
            }
        });

        tvSortByRegisterTime = view.findViewById(R.id.tvSortByRegisterTime);
        tvSortByRegisterTime.setOnClickListener(this);
        tvSortByActivityTime = view.findViewById(R.id.tvSortByActivityTime);
        tvSortByActivityTime.setOnClickListener(this);
        tvSortByLoginTime = view.findViewById(R.id.tvSortByLoginTime);
        tvSortByLoginTime.setOnClickListener(this);
        tvSortByFansNum = view.findViewById(R.id.tvSortByFansNum);
        tvSortByFansNum.setOnClickListener(this);
        tvSortByOrderNum = view.findViewById(R.id.tvSortByOrderNum);
        tvSortByOrderNum.setOnClickListener(this);

        // Only kind 5 shows guest rows; kind 6 and every other kind use FansAdapter.
        if (type == TYPE_WX_GUEST) {
            rvFance.setAdapter(wxAdapter);
        } else if (type == TYPE_FOLLOW) {
            rvFance.setAdapter(fansAdapter);
        } else {
            rvFance.setAdapter(fansAdapter);
        }
        // Pull-down refresh is off, which is why onRefresh below has no body; reloads happen only
        // through reloadData.
        rvFance.setPullRefreshEnabled(false);

        // Search and sort apply only to the direct and indirect lists, so the other kinds hide
        // both bars.
        if (type != TYPE_DIRECT && type != TYPE_INDIRECT) {
            view.findViewById(R.id.llHeaderview).setVisibility(View.GONE);
            view.findViewById(R.id.llSearch).setVisibility(View.GONE);
        }

        rvFance.setLayoutManager(new LinearLayoutManager(getContext()));
        // Inflated without a parent, so explicit MATCH_PARENT params are set for it to fill the
        // list area; this is the list widget's own empty view and is separate from mEmptyView.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) emptyView.findViewById(R.id.tips)).setText("当前无记录~");
        rvFance.setEmptyView(emptyView);
        rvFance.setPullToRefreshListener(new PullToRefreshListener() {

            @Override
            public void onRefresh() {

            }

            // The pre-increment advances mPage before the request is sent, so the response sees a
            // page above 1 and appends. Example: after page 1, the first load-more requests page
            // 2.
            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    if (type == TYPE_WX_GUEST) {
                        presenter.requestWxGuestList(++mPage);
                    } else if (type == TYPE_FOLLOW) {
                        presenter.requestFollowList(++mPage);
                    } else {
                        presenter.requestFansList(type, ++mPage, mSearch, mOrder, mOrderBy);
                    }
                }
            }
        });
        return initLoadingStatusViewIfNeed(view);
    }

    /**
     * The EditText belongs to the destroyed view, while the watcher field persists, so the watcher
     * is removed to avoid leaving it registered on the old field.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (edSearch != null) {
            edSearch.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Binds FansBean rows, including level and status badges and the time lines, and offers remark
     * editing and copying. It reads the outer fragment's presenter and mOrder directly.
     */
    private class FansAdapter extends RecyclerView.Adapter<FansAdapter.FansHolder> {
        List<FansBean> dataList;
        Context context;
        int type;
        /**
         * Set to the fragment in onCreateView; while it is null, row taps do nothing.
         */
        private ClassfyItemAdapter.OnItemClickListener onItemClickListener = null;
        private AlertInputDialog mAlertInputDialog = null;
        private String mRemarkName;


        public FansAdapter(Context context, List<FansBean> dataList, int type) {
            this.dataList = dataList;
            this.context = context;
            this.type = type;
        }

        public void setOnItemClickListener(ClassfyItemAdapter.OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }

        @Override
        public FansHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_fans_layout, viewGroup, false);
            return new FansHolder(view);
        }


        /**
         * On confirm, the entered text is used, or the masked phone if the text is empty, and if
         * both are empty only a toast is shown. A successful request updates the bean in place and
         * redraws without reloading. The dialog is dismissed in both callbacks and on cancel, so
         * it stays open while the request is pending.
         */
        public void showEditDialog(String content, FansBean fansBean) {
            mAlertInputDialog = new AlertInputDialog(getActivity()).title("编辑备注").editContent(content).clickListener(new AlertInputDialog.OnDialogInputListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which, String text) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (presenter != null) {
                            // The text is read back from the dialog rather than from the `text`
                            // argument, and kept in mRemarkName so the success callback can write
                            // it into the bean.
                            mRemarkName = mAlertInputDialog.getText();
                            if (StringUtils.isEmpty(mRemarkName)) {
                                mRemarkName = fansBean.getPhone_with_mask();
                            }
                            if (StringUtils.isNotEmpty(mRemarkName)) {
                                presenter.requestRemarkName(mRemarkName, fansBean.getUid(), new CommonCallBack() {
                                    @Override
                                    public void onCallBackSuccess(Object value) {
                                        ToastUtil.showToast(context, "备注修改成功");
                                        mAlertInputDialog.dismiss();
                                        // Updating the bean locally lets the row show the new
                                        // remark without a server round trip.
                                        fansBean.setRemark_screen_name(mRemarkName);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onCallBackFail(Object value) {
                                        ToastUtil.showToast(context, "备注修改失败");
                                        mAlertInputDialog.dismiss();
                                    }
                                });
                            } else {
                                ToastUtil.showToast(context, "请输入备注内容");
                            }
                        }
                    } else {
                        mAlertInputDialog.dismiss();
                    }
                }
            }).negativeButtonText(R.string.cancel).positiveButtonText("确定");
            // Outside taps are ignored, so the dialog closes only through its buttons or a request
            // result.
            mAlertInputDialog.setCanceledOnTouchOutside(false);
            mAlertInputDialog.show();
        }

        @Override
        public void onBindViewHolder(FansHolder goodsHolder, final int position) {
            final FansBean fansBean = dataList.get(position);

            // Circular crop for avatars. head_default is shown while loading, on failure, and
            // through Glide's fallback when the avatar URL is null.
            RequestOptions options = RequestOptions.circleCropTransform();

            Glide.with(context).load(fansBean.getAvatar()).error(R.mipmap.head_default).placeholder(R.mipmap.head_default).fallback(R.mipmap.head_default).apply(options).into(goodsHolder.ivFansAvatar);

            goodsHolder.tvName.setText(fansBean.getScreen_name());

            // White is the default text color; level 2 overrides it with earthy yellow below.
            goodsHolder.tvFansLevel.setTextColor(getResources().getColor(R.color.white));
            switch (fansBean.getLevel()) {
                case 2:
                    //高级会员
                    goodsHolder.tvFansLevel.setBackgroundResource(R.drawable.shape_rect_4dp_orange);
                    goodsHolder.tvFansLevel.setTextColor(getResources().getColor(R.color.text_color_earthy_yellow));
                    goodsHolder.tvFansLevel.setText("高级会员");
                    break;
                case 3:
                    //运营总监
                    goodsHolder.tvFansLevel.setBackgroundResource(R.drawable.shape_rect_4dp_red);
                    goodsHolder.tvFansLevel.setText("运营总监");
                    break;
                case 4:
                    //合伙人
                    goodsHolder.tvFansLevel.setBackgroundResource(R.drawable.shape_rect_4dp_red);
                    goodsHolder.tvFansLevel.setText("合伙人");
                    break;

            }

            goodsHolder.tvOrderCount.setText("有效订单：" + fansBean.getOrder_num());
            goodsHolder.tvFansCount.setText("直属粉丝：" + fansBean.getFans_num());
            // Holds the remark, or the masked phone when there is no remark, for the copy button.
            // The hide preference below masks only the displayed text, not this value.
            String remarkName;
            if (StringUtils.isNotEmpty(fansBean.getRemark_screen_name())) {
                goodsHolder.tvRemarkScreenName.setText("备注(" + fansBean.getRemark_screen_name() + ")");
                remarkName = fansBean.getRemark_screen_name();
            } else {
                goodsHolder.tvRemarkScreenName.setText("备注(" + fansBean.getPhone_with_mask() + ")");
                remarkName = fansBean.getPhone_with_mask();
            }
            // When this preference is true (it defaults to false), the displayed remark is
            // replaced by asterisks.
            if (PrefUtils.getBoolean(context, "hide_fans_remark_name", false)) {
                goodsHolder.tvRemarkScreenName.setText("备注(******)");
            }

            //编辑备注
            goodsHolder.tvRemarkScreenNameEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String remarkName = fansBean.getRemark_screen_name();
                    //remark_screen_name为空时，用phone_with_mask
                    String content = StringUtils.isEmpty(remarkName) ? fansBean.getPhone_with_mask() : remarkName;
                    showEditDialog(content, fansBean);
                }
            });

            goodsHolder.tvRemarkScreenNameCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Puts the text on the clipboard under the "copy_comment" label and also hands
                    // it to KeywordsManager.
                    ClipboardHelper.getInstance(getActivity()).copyText("copy_comment", remarkName);
                    KeywordsManager.getInstance().setContent(remarkName);
                    ToastUtil.showToast(getActivity(), "备注复制成功");
                }
            });
            // Each listed user_status picks a badge image; 8 and 9 share one, and any other value
            // hides the badge.
            switch (fansBean.getUser_status()) {
                case 3:
                    goodsHolder.ivIsValid.setVisibility(View.VISIBLE);
                    goodsHolder.ivIsValid.setImageResource(R.mipmap.member_inactivity);
                    break;
                case 4:
                    goodsHolder.ivIsValid.setVisibility(View.VISIBLE);
                    goodsHolder.ivIsValid.setImageResource(R.mipmap.member_activity);
                    break;
                case 5:
                    goodsHolder.ivIsValid.setVisibility(View.VISIBLE);
                    goodsHolder.ivIsValid.setImageResource(R.mipmap.directer_inactivity);
                    break;
                case 6:
                    goodsHolder.ivIsValid.setVisibility(View.VISIBLE);
                    goodsHolder.ivIsValid.setImageResource(R.mipmap.directer_activity);
                    break;
                case 7:
                    goodsHolder.ivIsValid.setVisibility(View.VISIBLE);
                    goodsHolder.ivIsValid.setImageResource(R.mipmap.partner_inactivity);
                    break;
                case 8:
                case 9:
                    goodsHolder.ivIsValid.setVisibility(View.VISIBLE);
                    goodsHolder.ivIsValid.setImageResource(R.mipmap.partner_activity);
                    break;
                default:
                    goodsHolder.ivIsValid.setVisibility(View.GONE);
                    break;
            }
            // Status 2 or 4 shows icon_micro_app, 11 or 12 shows icon_weixin_gzh, and any other
            // value hides the icon.
            if (fansBean.getStatus() == 2 || fansBean.getStatus() == 4) {
                goodsHolder.ivIsMicroApp.setVisibility(View.VISIBLE);
                goodsHolder.ivIsMicroApp.setImageResource(R.mipmap.icon_micro_app);
            } else if (fansBean.getStatus() == 11 || fansBean.getStatus() == 12) {
                goodsHolder.ivIsMicroApp.setVisibility(View.VISIBLE);
                goodsHolder.ivIsMicroApp.setImageResource(R.mipmap.icon_weixin_gzh);
            } else {
                goodsHolder.ivIsMicroApp.setVisibility(View.GONE);
            }


            // The time line follows the current sort: while sorting by ORDER_ACTIVITY_AT it shows
            // the activation time, and otherwise the last login. An empty value is shown as "-".
            if (StringUtils.equals(mOrder, ORDER_ACTIVITY_AT)) {
                if (StringUtils.isNotEmpty(fansBean.getUpgrade_valid_user_at())) {
                    goodsHolder.tvLoginTime.setText("最近激活:" + fansBean.getUpgrade_valid_user_at());
                } else {
                    goodsHolder.tvLoginTime.setText("最近激活: -");
                }
            } else {
                if (StringUtils.isNotEmpty(fansBean.getTime_last_login())) {
                    goodsHolder.tvLoginTime.setText("最近登录:" + fansBean.getTime_last_login());
                } else {
                    goodsHolder.tvLoginTime.setText("最近登录: -");
                }
            }

            if (StringUtils.isNotEmpty(fansBean.getTime_register())) {
                goodsHolder.tvCreateTime.setText("注册时间:" + fansBean.getTime_register());
            } else {
                goodsHolder.tvCreateTime.setText("注册时间: -");
            }

            // The position captured at bind time is passed on to onItemClick, which uses it to
            // index mData.
            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Caches the row's child views once per inflated item_fans_layout, so rebinding does not
         * search the view tree again.
         */
        class FansHolder extends RecyclerView.ViewHolder {
            public View itemView;
            //粉丝头像
            public ImageView ivFansAvatar;
            //粉丝规模
            public TextView tvFansCount;
            //粉丝名称
            public TextView tvName;
            //账户等级
            public TextView tvFansLevel;
            //注册时间
            public TextView tvCreateTime;
            //最近登录
            public TextView tvLoginTime;
            //有效订单量
            public TextView tvOrderCount;
            //好友备注
            public TextView tvRemarkScreenName;
            public ImageView ivRemarkScreenName;
            //备注复制
            public TextView tvRemarkScreenNameCopy;
            //编辑备注
            public TextView tvRemarkScreenNameEdit;
            //是否有效
            public ImageView ivIsValid;

            /**
             * Shows the source icon chosen from the bean's status in onBindViewHolder.
             */
            public ImageView ivIsMicroApp;

            public FansHolder(View view) {
                super(view);
                itemView = view;
                ivFansAvatar = view.findViewById(R.id.ivFansAvatar);
                tvFansCount = view.findViewById(R.id.tvFansCount);
                tvName = view.findViewById(R.id.tvName);
                tvFansLevel = view.findViewById(R.id.tvFansLevel);
                tvCreateTime = view.findViewById(R.id.tvCreateTime);
                tvLoginTime = view.findViewById(R.id.tvLoginTime);
                tvOrderCount = view.findViewById(R.id.tvOrderCount);
                tvRemarkScreenName = view.findViewById(R.id.tvRemarkScreenName);
                ivRemarkScreenName = view.findViewById(R.id.ivRemarkScreenName);
                tvRemarkScreenNameCopy = view.findViewById(R.id.tvRemarkScreenNameCopy);
                tvRemarkScreenNameEdit = view.findViewById(R.id.tvRemarkScreenNameEdit);
                ivIsValid = view.findViewById(R.id.ivIsValid);
                ivIsMicroApp = view.findViewById(R.id.ivIsMicroApp);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Inflated without a parent, so explicit MATCH_PARENT params are set for it to fill its
     * container.
     */
    private View createEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the first page once the activity exists, using the base class's showLoading rather
     * than the loading dialog; at this point mSearch and mOrder are still null unless they were
     * set earlier.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            mPage = 1;
            showLoading();
            if (type == TYPE_WX_GUEST) {
                presenter.requestWxGuestList(mPage);
            } else if (type == TYPE_FOLLOW) {
                presenter.requestFollowList(mPage);
            } else {
                presenter.requestFansList(type, mPage, mSearch, mOrder, mOrderBy);
            }

        }
    }

    /**
     * FansView callbacks for detail, inviter and stat data; this list does not use them, so they
     * are left empty.
     */
    @Override
    public void updateFansDetailResponse(FansDetailCommonResponse response) {

    }

    @Override
    public void updateFansInviterInfoResponse(FansInviterInfoResponse response) {

    }

    @Override
    public void updateFansStatResponse(FansStatResponse response) {

    }

    /**
     * Read-only guest rows showing the avatar, name and access time; no click listener is
     * attached.
     */
    private class WxGuestAdapter extends RecyclerView.Adapter<WxGuestAdapter.GuestHolder> {
        List<WxGuestBean> dataList;
        Context context;
        int type;

        public WxGuestAdapter(Context context, List<WxGuestBean> dataList) {
            this.dataList = dataList;
            this.context = context;
            this.type = type;
        }


        @Override
        public GuestHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wx_guest_layout, viewGroup, false);
            return new GuestHolder(view);
        }

        @Override
        public void onBindViewHolder(GuestHolder goodsHolder, final int position) {
            final WxGuestBean wxGuestBean = dataList.get(position);

            RequestOptions options = RequestOptions.circleCropTransform();

            // Loads external_avatar with the same circular crop and head_default fallbacks as the
            // fans rows.
            Glide.with(context).load(wxGuestBean.getExternal_avatar()).error(R.mipmap.head_default).placeholder(R.mipmap.head_default).fallback(R.mipmap.head_default).apply(options).into(goodsHolder.ivFansAvatar);

            goodsHolder.tvName.setText(wxGuestBean.getScreen_name());

            // time_oauth is shown as the access time, with "-" when it is empty.
            if (StringUtils.isNotEmpty(wxGuestBean.getTime_oauth())) {
                goodsHolder.tvLoginTime.setText("访问时间:" + wxGuestBean.getTime_oauth());
            } else {
                goodsHolder.tvLoginTime.setText("访问时间: -");
            }
        }


        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Caches the child views of item_wx_guest_layout once per inflated row.
         */
        public class GuestHolder extends RecyclerView.ViewHolder {
            public View itemView;
            //粉丝头像
            public ImageView ivFansAvatar;
            //粉丝名称
            public TextView tvName;
            //账户等级
            public TextView tvFansLevel;
            //注册时间
            public TextView tvCreateTime;
            //最近登录
            public TextView tvLoginTime;
            //好友备注
            public TextView tvRemarkScreenName;
            //是否有效
            public ImageView ivIsValid;


            public GuestHolder(View view) {
                super(view);
                itemView = view;
                ivFansAvatar = view.findViewById(R.id.ivFansAvatar);
                tvName = view.findViewById(R.id.tvName);
                tvFansLevel = view.findViewById(R.id.tvFansLevel);
                tvCreateTime = view.findViewById(R.id.tvCreateTime);
                tvLoginTime = view.findViewById(R.id.tvLoginTime);
                tvRemarkScreenName = view.findViewById(R.id.tvRemarkScreenName);
                ivIsValid = view.findViewById(R.id.ivIsValid);
            }
        }
    }
}
