/*
 * Lets the user pick chat groups from a loaded list and returns the picks to the caller as a
 * result. `onCreate` builds the views first, then reads the caller's current picks and limit and
 * asks the presenter for the list behind a progress dialog. The presenter answers through
 * `onUpdateGroupList` or `onLoadMoreGroup`, which fill the list shared with the adapter and
 * re-mark known picks. Item toggles update `mSelected`, and Save returns it only when it fits the
 * limit.
 */
package com.evrenia.taoke.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.R;
import com.evrenia.taoke.adapter.GroupItemAdapter;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.GroupSelectModelImpl;
import com.evrenia.taoke.model.IGroupSelectModel;
import com.evrenia.taoke.model.bean.GroupInfoBean;
import com.evrenia.taoke.presenter.GroupSelectPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IGroupSelectView;
import com.evrenia.taoke.widget.FocusTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own MVP view and as the listener for clicks, pull-to-refresh and adapter item
 * events.
 */
public class GroupSelectActivity extends BaseActivity<IGroupSelectModel, IGroupSelectView, GroupSelectPresenter> implements
        IGroupSelectView, View.OnClickListener, PullToRefreshListener, GroupItemAdapter.OnItemClickListener {
    private static final String TAG = "GroupSelectActivity";
    /**
     * The same list instance is handed to the adapter, so it is changed in place and then
     * `notifyDataSetChanged` is called rather than being replaced.
     */
    private List<GroupInfoBean> mGroupData = new ArrayList<>();
    private GroupItemAdapter mGroupItemAdapter;
    private View mEmptyView;
    private View mEmptyTipView;
    private ProgressDialog mLoading;
    private PullToRefreshRecyclerView mGroupList;
    private FocusTextView tvHelp;

    /**
     * Picks are kept apart from the displayed beans so they survive a list reload; this list is
     * what Save puts back into the result intent.
     */
    private ArrayList<GroupInfoBean> mSelected = new ArrayList<>();
    /**
     * Falls back to 0 when the caller passes no "max_selected", in which case Save rejects any
     * non-empty selection.
     */
    private int mMaxAllowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_select);
        setStatusBar();
        // `initView` must run first because `initData` writes to `tvHelp`, which `initView` looks
        // up.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        ArrayList<GroupInfoBean> selected = intent.getParcelableArrayListExtra("selected");
        if (selected != null && selected.size() > 0) {
            mSelected.addAll(selected);
        }
        mMaxAllowed = intent.getIntExtra("max_selected", 0);
        if (presenter != null) {
            // Dismisses any earlier dialog before making a new one, so only one loading dialog is
            // on screen at a time.
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
            mLoading = new ProgressDialog(this);
            mLoading.setTitle(getString(R.string.dialog_title_common));
            mLoading.setMessage(getString(R.string.loading));
            // Back can close the dialog, but a touch outside it cannot.
            mLoading.setCancelable(true);
            mLoading.setCanceledOnTouchOutside(false);
            mLoading.show();
            presenter.requestGroupList();
        }
        tvHelp.setText(Html.fromHtml(getString(R.string.tips_robot_group_help)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the activity is destroyed, so it does not outlive its
        // window.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.refresh).setOnClickListener(this);
        findViewById(R.id.llHelp).setOnClickListener(this);
        mGroupList = findViewById(R.id.group_list);
        mGroupList.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is turned off; reloading goes through the refresh button instead.
        mGroupList.setPullRefreshEnabled(false);
        mGroupList.setPullToRefreshListener(this);
        mGroupItemAdapter = new GroupItemAdapter(this, mGroupData);
        mGroupItemAdapter.setOnItemClickListener(this);
        mGroupList.setAdapter(mGroupItemAdapter);
        mEmptyView = createEmptyView();
        mEmptyTipView = mEmptyView.findViewById(R.id.empty_tips);
        // The list widget shows this inflated view when there are no items; `mEmptyTipView` inside
        // it is toggled separately on each update.
        mGroupList.setEmptyView(mEmptyView);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        tvHelp = findViewById(R.id.tvHelp);
    }

    private View createEmptyView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_empty_group, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public IGroupSelectModel createModel() {
        return new GroupSelectModelImpl();
    }

    @Override
    public GroupSelectPresenter createPresenter() {
        return new GroupSelectPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String message) {
        // Null messages are ignored rather than shown.
        if (message != null)
            ToastUtil.showToast(this, message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.cancel:
                finish();
                break;
            case R.id.save:
                // Example: with a limit of 3 and 4 picks, a toast is shown and the activity stays
                // open.
                if (mSelected.size() > mMaxAllowed) {
                    showToast("超过最大允许选择的群数量");
                    return;
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra("selected", mSelected);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.refresh:
                if (presenter != null) {
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    mLoading = new ProgressDialog(this);
                    mLoading.setTitle(getString(R.string.dialog_title_common));
                    mLoading.setMessage(getString(R.string.loading));
                    mLoading.setCancelable(true);
                    mLoading.setCanceledOnTouchOutside(false);
                    mLoading.show();
                    presenter.requestRefresh();
                }
                break;
            case R.id.llHelp:
                IntentHelper.openWebview(this, "https://api.app.example/help/index.json?go=robot_group", "微信群保存通讯录");
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdateGroupList(List<GroupInfoBean> data) {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        mGroupData.clear();
        if (data != null)
            mGroupData.addAll(data);
        // Matching uses `GroupInfoBean.equals`, so a freshly loaded bean equal to an earlier pick
        // is shown as selected again.
        for (GroupInfoBean bean : mGroupData) {
            if (mSelected.contains(bean)) {
                bean.setSelected(true);
            }
        }
        if (mGroupData.size() == 0) {
            mEmptyTipView.setVisibility(View.VISIBLE);
            // With no groups at all, load-more is switched off on the list.
            mGroupList.setLoadingMoreEnabled(false);
        } else {
            mEmptyTipView.setVisibility(View.GONE);
        }
        mGroupItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreGroup(List<GroupInfoBean> data) {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        if (data != null && data.size() > 0) {
            for (GroupInfoBean bean : data) {
                // Appends only beans not already present (by `equals`), so overlapping pages do
                // not duplicate rows. An empty or null page leaves the list and adapter untouched.
                if (!mGroupData.contains(bean)) {
                    mGroupData.add(bean);
                }
            }
            if (mGroupData.size() == 0) {
                mEmptyTipView.setVisibility(View.VISIBLE);
                mGroupList.setLoadingMoreEnabled(false);
            } else {
                mEmptyTipView.setVisibility(View.GONE);
            }
            mGroupItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public IGroupSelectView createView() {
        return this;
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded here; the widget's refresh state is simply ended at once.
        mGroupList.setRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        mGroupList.setLoadMoreComplete();
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemSelect(int position, boolean select) {
        // Positions outside the current list are ignored.
        if (position >= 0 && position < mGroupData.size()) {
            GroupInfoBean bean = mGroupData.get(position);
            bean.setSelected(select);
            // Selecting adds the bean once; deselecting removes it whether or not it was present.
            if (select && !mSelected.contains(bean)) {
                mSelected.add(bean);
            } else if (!select) {
                mSelected.remove(bean);
            }
        }
    }
}
