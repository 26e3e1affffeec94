/*
 * Lets the user pick members of one group, starting from a preselected list and returning the
 * chosen members to the caller. On creation it reads the caller's extras, shows a loading dialog
 * and asks the presenter for the group's members. The presenter answers through
 * onUpdateMemberList, which fills the shared list, marks members already chosen and refreshes the
 * adapter. Row toggles arrive at onItemSelect and keep mSelected in step with each bean's selected
 * flag. Save returns mSelected as the result only when its size does not exceed the allowed
 * maximum.
 */
package com.evrenia.taoke.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.R;
import com.evrenia.taoke.adapter.MemberItemAdapter;
import com.evrenia.taoke.model.IMemberSelectModel;
import com.evrenia.taoke.model.MemberSelectModelImpl;
import com.evrenia.taoke.model.bean.GroupMemberBean;
import com.evrenia.taoke.presenter.MemberSelectPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IMemberSelectView;

import java.util.ArrayList;
import java.util.List;

public class MemberSelectActivity extends BaseActivity<IMemberSelectModel, IMemberSelectView, MemberSelectPresenter> implements IMemberSelectView, View.OnClickListener, PullToRefreshListener, MemberItemAdapter.OnItemClickListener {

    private static final String TAG = "MemberSelectActivity";

    private PullToRefreshRecyclerView mMemberList;
    private MemberItemAdapter mMemberItemAdapter;

    /**
     * Backing list handed to the adapter by reference, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<GroupMemberBean> mMemberData = new ArrayList<>();

    private View mEmptyView, mEmptyTipView;

    private String mGroupId;
    private int mMaxAllowed; //最大允许选择成员个数

    private ProgressDialog mLoading;

    /**
     * Members chosen so far; seeded from the "selected" extra and sent back under the same key on
     * save. Membership tests use the bean's equals, so a fetched bean counts as selected when it
     * equals a preselected one.
     */
    private ArrayList<GroupMemberBean> mSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_select);
        setStatusBar();
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        ArrayList<GroupMemberBean> selected = intent.getParcelableArrayListExtra("selected");
        if (selected != null && selected.size() > 0) {
            mSelected.addAll(selected);
        }
        // A missing extra yields 0, which makes save reject any non-empty selection while still
        // allowing an empty one.
        mMaxAllowed = intent.getIntExtra("max_selected", 0);
        mGroupId = intent.getStringExtra("group_id");
        // The dialog and the request only happen when the base class has built a presenter; the
        // dialog is later closed in onUpdateMemberList.
        if (presenter != null) {
            // Closes any earlier dialog before a new one replaces the reference.
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }

            mLoading = new ProgressDialog(this);
            mLoading.setTitle(getString(R.string.dialog_title_common));
            mLoading.setMessage(getString(R.string.loading));

            mLoading.setCancelable(true);
            mLoading.setCanceledOnTouchOutside(false);
            mLoading.show();

            presenter.requestMemberList(mGroupId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing dialog from outliving the activity's window.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.refresh).setOnClickListener(this);

        mMemberList = findViewById(R.id.member_list);
        mMemberList.setLayoutManager(new LinearLayoutManager(this));
        // Only load-more remains possible; onRefresh and onLoadMore below just end their
        // indicators, since no paging request is made.
        mMemberList.setPullRefreshEnabled(false); //禁止下拉刷新
        mMemberList.setPullToRefreshListener(this);

        mMemberItemAdapter = new MemberItemAdapter(this, mMemberData);
        mMemberItemAdapter.setOnItemClickListener(this);
        mMemberList.setAdapter(mMemberItemAdapter);

        //没有数据的时候提示view
        mEmptyView = createEmptyView();
        mEmptyTipView = mEmptyView.findViewById(R.id.empty_tips);
        mMemberList.setEmptyView(mEmptyView);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }

    private View createEmptyView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_empty_group, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tips = view.findViewById(R.id.tips);
        tips.setText("没有任何群成员信息");
        return view;
    }

    @Override
    public IMemberSelectModel createModel() {
        return new MemberSelectModelImpl();
    }

    @Override
    public IMemberSelectView createView() {
        return this;
    }

    @Override
    public MemberSelectPresenter createPresenter() {
        return new MemberSelectPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.cancel:
                finish();
                break;
            case R.id.save:
                // Example: with a maximum of 3, four chosen members show the toast and keep the
                // screen open, while three or fewer are returned with RESULT_OK.
                if (mSelected.size() > mMaxAllowed) {
                    showToast("超过最大允许选择的成员数量");
                    return;
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selected", mSelected);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        mMemberList.setRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        mMemberList.setLoadMoreComplete();
    }

    @Override
    public void onItemSelect(int position, boolean select) {
        // Ignores positions outside the current list, such as a callback arriving after the list
        // was reloaded.
        if (position < 0 || position >= mMemberData.size()) return;
        GroupMemberBean bean = mMemberData.get(position);
        bean.setSelected(select);
        // The contains check prevents a duplicate entry when the same row is selected twice.
        if (select && !mSelected.contains(bean)) {
            mSelected.add(bean);
        } else if (!select) {
            mSelected.remove(bean);
        }
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onUpdateMemberList(List<GroupMemberBean> data) {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        mMemberData.clear();
        if (data != null) {
            mMemberData.addAll(data);
        }
        // Restores the checked state of members that were chosen before the list arrived.
        for (GroupMemberBean bean : mMemberData) {
            if (mSelected.contains(bean)) {
                bean.setSelected(true);
            }
        }
        // An empty result shows the tip view and turns off load-more so no footer appears.
        if (mMemberData.size() == 0) {
            mEmptyTipView.setVisibility(View.VISIBLE);
            mMemberList.setLoadingMoreEnabled(false);
        } else {
            mEmptyTipView.setVisibility(View.GONE);
        }

        mMemberItemAdapter.notifyDataSetChanged();
    }

}
