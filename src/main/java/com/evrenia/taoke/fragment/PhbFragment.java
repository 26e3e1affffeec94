/*
 * Shows a ranking list of users for one ranking type given to newInstance, fetching data through
 * PhbPresenter and drawing each entry with the inner PhbAdapter. The type is read from the
 * arguments in onCreate and the first request goes out in onActivityCreated. Later reloads go
 * through reloadData, which restarts at page 1. Every reply arrives in updateResponse or
 * updateResponseError, which refresh the list, the empty view and the loading indicators. The
 * fragment and its adapter share the single mData list, so the adapter sees each clear and append
 * without being rebuilt. Rows open FansDetailActivity on tap and let the user copy or edit a
 * remark; an edit is sent through the presenter and, on success, applied to the row in place.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.evrenia.taoke.model.PhbModel;
import com.evrenia.taoke.model.PhbModelImpl;
import com.evrenia.taoke.model.bean.PhbListResponse;
import com.evrenia.taoke.presenter.PhbPresenter;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.PhbView;
import com.evrenia.taoke.widget.AlertInputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 排行榜
 */

public class PhbFragment extends BaseFragment<PhbModel, PhbView, PhbPresenter> implements PhbView, View.OnClickListener, ClassfyItemAdapter.OnItemClickListener {
    /**
     * Bundle key under which newInstance stores the ranking type and onCreate reads it back.
     */
    private static final String ARG_STATUS = "status";


    //今日:10 本月:20.  全部: 30
    public static final int TYPE_ALL = 0;
    /**
     * The adapter switches on these values to pick each row's caption. Types 10, 12, 20, 22 and 32
     * have no case there and fall to its default branch, which leaves the caption as the layout
     * had it.
     */
    public static final int TYPE_XZ = 1;      //  当日新增
    public static final int TYPE_ZTDDS = 3;  // 当日自推
    public static final int TYPE_TODAY_TOTAL = 10;  //今日全部
    public static final int TYPE_TODAY_MINE = 11;  //今日自己
    public static final int TYPE_TODAY_TEAM = 12;  //今日团队
    public static final int TYPE_THIS_MONTH_TOTAL = 20;  //本月全部
    public static final int TYPE_THIS_MONTH_MINE = 21;  //本月自己
    public static final int TYPE_THIS_MONTH_TEAM = 22;  //本月团队

    public static final int TYPE_ALL_TOTAL = 30;  //全部全部
    public static final int TYPE_ALL_MINE = 31;  //全部自己
    public static final int TYPE_ALL_TEAM = 32;  //全部团队

    /**
     * Sort keys that the four sort labels store in mOrder from onClick.
     */
    private static final String ORDER_DIRECT_FANS_NUM = "direct_fans_num";
    private static final String ORDER_ORDER_NUM = "order_num";
    private static final String ORDER_LAST_LOGIN_AT = "last_login_at";
    private static final String ORDER_CREATED_AT = "created_at";

    private static final String TAG = "FansFragment";

    /**
     * Remark text last confirmed in the edit dialog; the success callback reads it to update the
     * row's bean.
     */
    private String mRemarkName;


    /**
     * Ranking type from the arguments, left at 0 (TYPE_ALL) when there are none; it is passed to
     * every rank request and to the adapter.
     */
    private int type;
    private LoadingUtil loadingUtil;
    private PullToRefreshRecyclerView rvFance;

    private PhbAdapter phbAdapter;
    /**
     * This same list instance is handed to PhbAdapter, so it must be changed in place with clear
     * and addAll and never reassigned, or the adapter would keep drawing the old list.
     */
    private List<PhbListResponse.ResultsBean> mData = new ArrayList<>();
    private String mOrderBy = "desc";
    private String mOrder;
    /**
     * Page sent with each rank request. reloadData and onActivityCreated set it to 1, and
     * updateResponse empties the list before appending only when it is 1.
     */
    private int mPage = 1;
    /**
     * Search text taken from edSearch when the search button or the keyboard search action fires;
     * the delete icon resets it to "".
     */
    private String mSearch;

    private TextView tvSearch;
    private ImageView ivDelete;
    private EditText edSearch;
    /**
     * updateResponse swaps mEmptyView and mCardView, so the empty tips show only when mData holds
     * no entries.
     */
    private View mEmptyView;
    private View mCardView;

    /**
     * Kept in a field so that onDestroyView can remove the same instance that initializeViews
     * added.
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
            String trim = s.toString().trim();
            int length = trim.length();
            // Uses the trimmed length, so text of only spaces such as "  " gives 0 and keeps the
            // clear icon hidden.
            ivDelete.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
        }
    };

    private TextView tvSortByRegisterTime;
    private TextView tvSortByLoginTime;
    private TextView tvSortByFansNum;
    private TextView tvSortByOrderNum;

    /**
     * Handles the search button, the clear icon and the four sort labels; every branch calls
     * reloadData, so each change starts again from page 1 and the top of the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
                // 搜索
                mSearch = edSearch.getText().toString();
                reloadData();
                hideInputMethod();
                break;
            case R.id.ivDelete:
                // The field and mSearch are both cleared before the reload, so the next request
                // runs with no search text.
                edSearch.setText("");
                mSearch = "";
                reloadData();
                hideInputMethod();
                break;
            case R.id.tvSortByRegisterTime:
                // 按照注册时间
                mOrder = ORDER_CREATED_AT;
                reloadData();
                // resetSortUI greys all four labels first and the tapped one is turned red
                // afterwards; swapping these two steps would wipe the highlight straight away.
                resetSortUI();
                tvSortByRegisterTime.setTextColor(getResources().getColor(R.color.text_color_red));
                break;
            case R.id.tvSortByLoginTime:
                // 按照最近登录时间
                mOrder = ORDER_LAST_LOGIN_AT;
                reloadData();
                resetSortUI();
                tvSortByLoginTime.setTextColor(getResources().getColor(R.color.text_color_red));
                break;
            case R.id.tvSortByFansNum:
                // 按照直属粉丝数
                mOrder = ORDER_DIRECT_FANS_NUM;
                reloadData();
                resetSortUI();
                tvSortByFansNum.setTextColor(getResources().getColor(R.color.text_color_red));
                break;
            case R.id.tvSortByOrderNum:
                // 按照订单数
                mOrder = ORDER_ORDER_NUM;
                reloadData();
                resetSortUI();
                tvSortByOrderNum.setTextColor(getResources().getColor(R.color.text_color_red));
                break;
        }
    }

    /**
     * Needs the fragment to be attached, because getContext() supplies the service; edSearch's
     * window token tells the input method which window's keyboard to close.
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
        }
    }

    /**
     * Puts every sort label back to gray so that exactly one can be highlighted after it.
     */
    private void resetSortUI() {
        tvSortByRegisterTime.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortByLoginTime.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortByFansNum.setTextColor(getResources().getColor(R.color.text_color_gray));
        tvSortByOrderNum.setTextColor(getResources().getColor(R.color.text_color_gray));
    }

    /**
     * Re-enables load-more and scrolls to the first row, sets page 1, and shows the loading dialog
     * before asking the presenter. While presenter is null nothing is requested and no dialog
     * appears.
     */
    public void reloadData() {
        if (rvFance != null) {
            rvFance.setLoadingMoreEnabled(true);
            rvFance.scrollToPosition(0);
        }
        mPage = 1;
        if (presenter != null) {
            loadingUtil.showLoadingDialog(getContext());
            presenter.getRankList(type, mPage);
        }
    }


    @Override
    public void updateResponse(PhbListResponse response) {
        // A page-1 reply replaces the list and any other page is appended. A null response, null
        // results or an empty result adds nothing, which can leave the list empty.
        if (mPage == 1) {
            mData.clear();
        }
        if (response != null) {
            if (response.getResults() != null) {
                if (response.getResults().size() > 0) {
                    mData.addAll(response.getResults());
                }
            }
        }


        // An empty list hides both the card and the RecyclerView and shows the tips view;
        // otherwise the reverse.
        if (mData.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mCardView.setVisibility(View.GONE);
            rvFance.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mCardView.setVisibility(View.VISIBLE);
            rvFance.setVisibility(View.VISIBLE);
        }

        // The adapter holds mData itself, so a full notify is enough to show the new contents.
        phbAdapter.notifyDataSetChanged();
        // Load-more is switched off after every reply, and only reloadData switches it back on.
        rvFance.setLoadingMoreEnabled(false);
        rvFance.setLoadMoreComplete();
        // Ends both the status view started by showLoading in onActivityCreated and the dialog
        // shown by reloadData.
        showLoadSuccess();
        loadingUtil.dismissLoadingDialog();
    }

    /**
     * On failure the current list and its visibility are kept as they are. Only the load-more
     * spinner, the first load's status view and the dialog are cleared.
     */
    @Override
    public void updateResponseError() {
        ToastUtil.showToast(getContext(), "加载失败，请检查网络后重试");
        rvFance.setLoadMoreComplete();
        showLoadSuccess();
        loadingUtil.dismissLoadingDialog();
    }

    @NonNull
    @Override
    public PhbModel createModel() {
        return new PhbModelImpl();
    }

    @NonNull
    @Override
    public PhbPresenter createPresenter() {
        return new PhbPresenter();
    }

    @NonNull
    @Override
    public PhbView createView() {
        // The fragment acts as its own PhbView, so presenter results come back to updateResponse
        // and updateResponseError.
        return this;
    }

    @Override
    public void showProgress() {
    }

    /**
     * position is the adapter position captured when the row was bound. It indexes mData directly
     * because the adapter's list is mData. The detail screen receives the user's uid under the key
     * "id".
     */
    @Override
    public void onItemClick(int position) {
        // 去往用户详情
        PhbListResponse.ResultsBean resultsBean = mData.get(position);
        if (resultsBean != null) {
            Intent intent = new Intent(getActivity(), FansDetailActivity.class);
            intent.putExtra("id", resultsBean.getUid());
            startActivity(intent);
        }
    }

    /**
     * Binds one ranking entry per row. Its list is the fragment's mData, and its type is fixed
     * when it is created, so every row follows the same caption rule.
     */
    private class PhbAdapter extends RecyclerView.Adapter<PhbAdapter.FansHolder> {

        /**
         * Set to the fragment in onCreateView; taps on a row are ignored while it is null.
         */
        private ClassfyItemAdapter.OnItemClickListener onItemClickListener = null;

        List<PhbListResponse.ResultsBean> dataList;
        Context context;
        int type;

        public PhbAdapter(Context context, List<PhbListResponse.ResultsBean> dataList, int type) {
            this.dataList = dataList;
            this.context = context;
            this.type = type;
        }

        public void setOnItemClickListener(ClassfyItemAdapter.OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }

        @Override
        public FansHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_phb_layout, parent, false);
            FansHolder fansHolder = new FansHolder(view);
            return fansHolder;
        }

        @Override
        public void onBindViewHolder(FansHolder holder, final int position) {
            PhbListResponse.ResultsBean resultsBean = dataList.get(position);

            // Draws the avatar with a circle crop and uses head_default while loading, on error
            // and when the URL is null.
            RequestOptions requestOptions = RequestOptions.circleCropTransform();
            Glide.with(context).load(resultsBean.getAvatar())
                    .error(R.mipmap.head_default)
                    .placeholder(R.mipmap.head_default)
                    .fallback(R.mipmap.head_default)
                    .apply(requestOptions)
                    .into(holder.ivFansAvatar);
            holder.tvName.setText(resultsBean.getScreen_name());

            // The text colour is reset to white first because holders are reused. The orange
            // branches then switch it to earthy yellow, while the red branches keep white. Any
            // level string other than "3" or "4" gets the same badge as "2".
            holder.tvFansLevel.setTextColor(getResources().getColor(R.color.white));
            switch (resultsBean.getLevel()) {
                case "2":// 高级会员
                    holder.tvFansLevel.setBackgroundResource(R.drawable.shape_rect_4dp_orange);
                    holder.tvFansLevel.setTextColor(getResources().getColor(R.color.text_color_earthy_yellow));
                    holder.tvFansLevel.setText("高级会员");
                    break;
                case "3":// 运营总监
                    holder.tvFansLevel.setBackgroundResource(R.drawable.shape_rect_4dp_red);
                    holder.tvFansLevel.setText("运营总监");
                    break;
                case "4":// 合伙人
                    holder.tvFansLevel.setBackgroundResource(R.drawable.shape_rect_4dp_red);
                    holder.tvFansLevel.setText("合伙人");
                    break;
                default: // 高级会员
                    holder.tvFansLevel.setBackgroundResource(R.drawable.shape_rect_4dp_orange);
                    holder.tvFansLevel.setTextColor(getResources().getColor(R.color.text_color_earthy_yellow));
                    holder.tvFansLevel.setText("高级会员");
                    break;
            }

            holder.tvOrderCount.setText(resultsBean.getNumber());

            // The caption depends on the ranking type. The three "mine" types show the sid count,
            // so a sid_count of 5 reads "淘宝推广5人"; the other handled types show a fixed label.
            switch (type) {
                case TYPE_THIS_MONTH_MINE:
                    holder.tvFansCount.setText("淘宝推广" + resultsBean.getSid_count() + "人");
                    break;
                case TYPE_TODAY_MINE:
                case TYPE_ALL_MINE:
                    holder.tvFansCount.setText("淘宝推广" + resultsBean.getSid_count() + "人");
                    break;
                case TYPE_ALL_TOTAL:
                    holder.tvFansCount.setText("收益(元)");
                    break;
                case TYPE_XZ:
                    holder.tvFansCount.setText("当日新增");
                    break;
                case TYPE_ZTDDS:
                    holder.tvFansCount.setText("当日自推(单)");
                    break;
                case TYPE_ALL:
                    holder.tvFansCount.setText("直属粉丝");
                    break;
                default:
                    break;
            }


            // Holds the value the copy button puts on the clipboard: the remark if one is set,
            // otherwise the masked phone.
            String tempRemarkScreenName;

            if (StringUtils.isNotEmpty(resultsBean.getRemark_screen_name())) {
                holder.tvRemarkScreenName.setText("备注(" + resultsBean.getRemark_screen_name() + ")");
                tempRemarkScreenName = resultsBean.getRemark_screen_name();
            } else {
                holder.tvRemarkScreenName.setText("备注(" + resultsBean.getPhone_with_mask() + ")");
                tempRemarkScreenName = resultsBean.getPhone_with_mask();
            }
            // With the preference hide_fans_remark_name set to true, the label shows asterisks,
            // but tempRemarkScreenName, and so the copy button, still holds the real value.
            if (PrefUtils.getBoolean(context, "hide_fans_remark_name", false)) {
                holder.tvRemarkScreenName.setText("备注(******)");
            }

            // Reads the remark when clicked rather than when bound, falling back to the masked
            // phone if the remark is empty, and opens showEditDialog for this bean.
            holder.tvRemarkScreenNameEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String remarkScreenName = resultsBean.getRemark_screen_name();
                    String content;
                    if (StringUtils.isEmpty(remarkScreenName)) {
                        content = resultsBean.getPhone_with_mask();
                    } else {
                        content = remarkScreenName;
                    }
                    showEditDialog(content, resultsBean);
                }


            });

            // Final copy so that the click listener can capture it; the same value also goes to
            // KeywordsManager.
            String finalTempRemarkScreenName = tempRemarkScreenName;
            holder.tvRemarkScreenNameCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardHelper.getInstance(getActivity()).copyText("copy_comment",
                            finalTempRemarkScreenName
                    );
                    KeywordsManager.getInstance().setContent(finalTempRemarkScreenName);
                    ToastUtil.showToast(getActivity(), "备注复制成功");
                }
            });


            // Any status outside 3 to 9 hides the badge. This matters because a recycled holder
            // may still show the previous row's icon. Statuses 8 and 9 share one image.
            switch (resultsBean.getUser_status()) {
                case 3:
                    holder.ivIsValid.setVisibility(View.VISIBLE);
                    holder.ivIsValid.setImageResource(R.mipmap.member_inactivity);
                    break;
                case 4:
                    holder.ivIsValid.setVisibility(View.VISIBLE);
                    holder.ivIsValid.setImageResource(R.mipmap.member_activity);
                    break;
                case 5:
                    holder.ivIsValid.setVisibility(View.VISIBLE);
                    holder.ivIsValid.setImageResource(R.mipmap.directer_inactivity);
                    break;
                case 6:
                    holder.ivIsValid.setVisibility(View.VISIBLE);
                    holder.ivIsValid.setImageResource(R.mipmap.directer_activity);
                    break;
                case 7:
                    holder.ivIsValid.setVisibility(View.VISIBLE);
                    holder.ivIsValid.setImageResource(R.mipmap.partner_inactivity);
                    break;
                case 8:
                case 9:
                    holder.ivIsValid.setVisibility(View.VISIBLE);
                    holder.ivIsValid.setImageResource(R.mipmap.partner_activity);
                    break;
                default:
                    holder.ivIsValid.setVisibility(View.GONE);
                    break;
            }

            // The same reset rule applies to the second icon: 2 or 4 shows icon_micro_app, 11 or
            // 12 shows icon_weixin_gzh, and anything else hides it.
            if (resultsBean.getStatus() == 2 || resultsBean.getStatus() == 4) {
                holder.ivIsMicroApp.setVisibility(View.VISIBLE);
                holder.ivIsMicroApp.setImageResource(R.mipmap.icon_micro_app);
            } else if (resultsBean.getStatus() == 11 || resultsBean.getStatus() == 12) {
                holder.ivIsMicroApp.setVisibility(View.VISIBLE);
                holder.ivIsMicroApp.setImageResource(R.mipmap.icon_weixin_gzh);
            } else {
                holder.ivIsMicroApp.setVisibility(View.GONE);
            }

            // A null or empty time prints a dash instead of a value.
            if (StringUtils.isNotEmpty(resultsBean.getTime_last_login())) {
                holder.tvLoginTime.setText("最近登录:" + resultsBean.getTime_last_login());
            } else {
                holder.tvLoginTime.setText("最近登录: -");
            }
            if (StringUtils.isNotEmpty(resultsBean.getTime_register())) {
                holder.tvCreateTime.setText("注册时间:" + resultsBean.getTime_register());
            } else {
                holder.tvCreateTime.setText("注册时间: -");
            }

            // Sends the bound position to the fragment's onItemClick. notifyDataSetChanged after
            // each reply rebinds the rows, so positions stay in step with mData.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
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
            // Returns 0 for a null list instead of throwing.
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Looks up every row view once per inflated row, so binding does not repeat findViewById.
         */
        class FansHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public ImageView ivFansAvatar;
            public TextView tvFansCount;
            public TextView tvName;
            public TextView tvFansLevel;
            public TextView tvCreateTime;
            public TextView tvLoginTime;
            public TextView tvOrderCount;
            public TextView tvRemarkScreenName;
            public ImageView ivRemarkScreenName;
            public TextView tvRemarkScreenNameCopy;
            public TextView tvRemarkScreenNameEdit;
            public ImageView ivIsValid;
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


    /**
     * Puts the type into the fragment's arguments. Android keeps arguments when it recreates the
     * fragment, so onCreate can always read the type back.
     */
    public static PhbFragment newInstance(int type) {
        PhbFragment fragment = new PhbFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type keeps its default of 0. loadingUtil is created here because
        // reloadData and the response handlers use it.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_STATUS, 0);
        }

        loadingUtil = new LoadingUtil();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fans, container, false);
        // The adapter must exist before initializeViews, which attaches it to rvFance. The method
        // returns what initLoadingStatusViewIfNeed gives back rather than the raw layout.
        phbAdapter = new PhbAdapter(getContext(), mData, type);
        phbAdapter.setOnItemClickListener(this);
        initializeViews(view);
        return initLoadingStatusViewIfNeed(view);
    }


    @Override
    public void onDestroyView() {
        // Removes the watcher from the old EditText, because each onCreateView adds it again to a
        // newly inflated one.
        super.onDestroyView();
        if (edSearch != null) {
            edSearch.removeTextChangedListener(textWatcher);
        }
    }

    private View createEmptyView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Looks up the views and attaches the listeners. It needs phbAdapter to be set already and is
     * called once per view creation.
     */
    private void initializeViews(View view) {
        rvFance = view.findViewById(R.id.rvFance);

        mCardView = view.findViewById(R.id.card_view);
        mEmptyView = view.findViewById(R.id.empty_tips);

        tvSearch = view.findViewById(R.id.tvSearch);
        tvSearch.setOnClickListener(this);
        ivDelete = view.findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(this);
        edSearch = view.findViewById(R.id.edSearch);
        edSearch.addTextChangedListener(textWatcher);
        // The keyboard's search action does the same as the search button. It returns true only
        // for that action, so other editor actions keep their default handling.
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

        View llSearch = view.findViewById(R.id.llSearch);
        // The search bar is hidden, though its listeners above stay attached.
        llSearch.setVisibility(View.GONE);


        tvSortByRegisterTime = view.findViewById(R.id.tvSortByRegisterTime);
        tvSortByRegisterTime.setOnClickListener(this);
        tvSortByLoginTime = view.findViewById(R.id.tvSortByLoginTime);
        tvSortByLoginTime.setOnClickListener(this);
        tvSortByFansNum = view.findViewById(R.id.tvSortByFansNum);
        tvSortByFansNum.setOnClickListener(this);
        tvSortByOrderNum = view.findViewById(R.id.tvSortByOrderNum);
        tvSortByOrderNum.setOnClickListener(this);

        View llHeaderViewLayout = view.findViewById(R.id.llHeaderViewLayout);
        llHeaderViewLayout.setVisibility(View.GONE);

        rvFance.setAdapter(phbAdapter);
        // Pull-to-refresh is disabled and onRefresh below is empty, so reloads come only from
        // reloadData.
        rvFance.setPullRefreshEnabled(false);
        rvFance.setLayoutManager(new LinearLayoutManager(getContext()));
        // The RecyclerView gets its own empty view with the text "当前无记录~". This is separate from
        // mEmptyView, which updateResponse toggles.
        View emptyView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        TextView tips = emptyView.findViewById(R.id.tips);
        tips.setText("当前无记录~");
        rvFance.setEmptyView(emptyView);


        rvFance.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新已关闭
            }

            // Requests the current type and mPage without the loading dialog; the result comes
            // back through updateResponse like any other reply.
            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    presenter.getRankList(type, mPage);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load uses the status view from showLoading rather than the dialog that
        // reloadData shows; it is skipped while presenter is null.
        if (presenter != null) {
            mPage = 1;
            showLoading();
            presenter.getRankList(type, mPage);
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

    @Override
    public void showToast(String msg) {
        // Null messages are dropped instead of shown.
        if (msg != null) {
            ToastUtil.showToast(getContext(), msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private AlertInputDialog mAlertInputDialog = null;

    /**
     * Builds a fresh dialog on each call and stores it in mAlertInputDialog, which the listener
     * reads. This works because the field is assigned before show() lets any button be pressed.
     * Cancel only closes the dialog.
     */
    public void showEditDialog(String content, final PhbListResponse.ResultsBean bean) {

        mAlertInputDialog = new AlertInputDialog(getActivity())
                .title("编辑备注")
                .editContent(content)
                .clickListener(new AlertInputDialog.OnDialogInputListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, String text) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // 确定
                            if (presenter != null) {
                                // Empty input falls back to the masked phone. Only if that is
                                // empty too does the prompt toast appear, and the dialog then
                                // stays open. With a null presenter, confirm does nothing and the
                                // dialog also stays open.
                                mRemarkName = mAlertInputDialog.getText();
                                if (StringUtils.isEmpty(mRemarkName)) {
                                    mRemarkName = bean.getPhone_with_mask();
                                }
                                if (StringUtils.isNotEmpty(mRemarkName)) {
                                    presenter.requestRemarkName(mRemarkName, bean.getUid(), new CommonCallBack() {
                                        @Override
                                        public void onCallBackSuccess(Object object) {
                                            // The dialog's context stays usable after the
                                            // fragment has left its screen.
                                            ToastUtil.showToast(mAlertInputDialog.getContext(), "备注修改成功");
                                            mAlertInputDialog.dismiss();
                                            // Updates the bean in place and then notifies, so the
                                            // row rebinds with the new remark label and the new
                                            // copy value.
                                            bean.setRemark_screen_name(mRemarkName);
                                            phbAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onCallBackFail(Object errorMsg) {
                                            ToastUtil.showToast(mAlertInputDialog.getContext(), "备注修改失败");
                                            // On failure the dialog closes and the bean keeps its
                                            // old remark.
                                            mAlertInputDialog.dismiss();
                                        }
                                    });
                                } else {
                                    ToastUtil.showToast(requireContext(), "请输入备注内容");

                                }
                            }

                        } else {
                            // 取消
                            mAlertInputDialog.dismiss();
                        }
                    }
                })
                .negativeButtonText(R.string.cancel)
                .positiveButtonText("确定");
        // Stops touches outside from closing the dialog, so only its buttons can.
        mAlertInputDialog.setCanceledOnTouchOutside(false);
        mAlertInputDialog.show();
    }

    /**
     * Reloads the whole list from page 1 through reloadData.
     */
    public void updateRemarkName() {
        reloadData();
    }
}
