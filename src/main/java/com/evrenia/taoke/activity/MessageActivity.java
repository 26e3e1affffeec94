/*
 * Shows the user's messages as a paged list, fetching SIZE_PER_PAGE items per request through the
 * presenter and opening a tapped message's scheme. initView builds the list and its empty view,
 * then initData asks for page 1, and onLoadMore and onRefresh change mPage before each request.
 * The presenter answers through updateMessageList. That method replaces mData on page 1 and
 * appends to it otherwise, steps mPage back after a failed load-more, and turns load-more on or
 * off from the response's has_next flag.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.R;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.IUserMessageModel;
import com.evrenia.taoke.model.UserMessageListResponse;
import com.evrenia.taoke.model.UserMessageModelImpl;
import com.evrenia.taoke.model.bean.UserMessageBean;
import com.evrenia.taoke.presenter.UserMessagePresenter;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IUserMessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The three create methods supply the model, the view (the activity itself) and the presenter; the
 * presenter field is null-checked before each request.
 */
public class MessageActivity extends BaseActivity<IUserMessageModel, IUserMessageView, UserMessagePresenter>
        implements View.OnClickListener, PullToRefreshListener, IUserMessageView, UserMessageAdapter.OnItemClickListener {
    private static final String TAG = "MessageActivity";

    private PullToRefreshRecyclerView mRecyclerView;
    private UserMessageAdapter mItemAdapter;
    /**
     * Handed to the adapter at construction and only changed in place by updateMessageList, where
     * added items are followed by notifyDataSetChanged.
     */
    private List<UserMessageBean> mData = new ArrayList<>();
    private View mEmptyView;
    private static final int SIZE_PER_PAGE = 20;
    /**
     * This is the page last requested, or the last loaded one after a failed load-more, counting
     * from 1. While it is 1, the next response replaces the list instead of adding to it.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setStatusBar();
        // initView must run before initData, because updateMessageList uses the list view and
        // empty view that initView creates.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        if (presenter != null) {
            presenter.requestMessage(-1, mPage, SIZE_PER_PAGE);
        }
    }

    private void initView() {
        View infoBtn = findViewById(R.id.back);
        infoBtn.setOnClickListener(this);
        mRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        mItemAdapter = new UserMessageAdapter(this, mData);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.displayLastRefreshTime(true);
        mRecyclerView.setPullToRefreshListener(this);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setAdapter(mItemAdapter);
        mItemAdapter.setOnItemClickListener(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The refresh limit is an eighth of the display height, so a 1920-pixel-tall display gives
        // 240.
        int heightPixels = wm.getDefaultDisplay().getHeight() / 8;
        mRecyclerView.setRefreshLimitHeight(heightPixels);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(MessageActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mEmptyView = createEmptyView();
        mRecyclerView.setEmptyView(mEmptyView);
    }

    /**
     * Inflated without a parent, so the full-size layout params are set here by hand.
     */
    private View createEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_history, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @Override
    public IUserMessageModel createModel() {
        return new UserMessageModelImpl();
    }

    @Override
    public IUserMessageView createView() {
        return this;
    }

    @Override
    public UserMessagePresenter createPresenter() {
        return new UserMessagePresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String content) {
        if (content != null) {
            ToastUtil.showToast(this, content);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Returning to page 1 makes the next response replace the list instead of extending it.
        mPage = 1;
        if (presenter != null) {
            presenter.requestMessage(-1, mPage, SIZE_PER_PAGE);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and updateMessageList lowers it again if the
        // response carries no list. After a failed request for page 3, the next load-more asks for
        // page 3 once more.
        mPage++;
        if (presenter != null) {
            presenter.requestMessage(-1, mPage, SIZE_PER_PAGE);
        }
    }

    @Override
    public void updateMessageList(UserMessageListResponse messageList) {
        // Both completion calls run so the list stops waiting whichever gesture started the
        // request.
        mRecyclerView.setLoadMoreComplete();
        mRecyclerView.setRefreshComplete();

        if (mPage == 1) {
            mData.clear();
            mEmptyView.findViewById(R.id.empty_tips).setVisibility(View.VISIBLE);
        }

        // A missing list on page 1 leaves mData empty and mPage at 1.
        if (messageList == null ||
                messageList.getResponse() == null || messageList.getResponse().getList() == null) {
            if (mPage > 1) {
                mPage--;
            }
        } else {
            mData.addAll(messageList.getResponse().getList());
            mItemAdapter.notifyDataSetChanged();
            // The response's last_id is stored as a string preference under "last_id".
            PrefUtils.saveString(this, "last_id", "" + messageList.getResponse().getLast_id());
        }
        // Without a response body the load-more setting is left as it was.
        if (messageList != null && messageList.getResponse() != null) {
            mRecyclerView.setLoadingMoreEnabled(messageList.getResponse().isHas_next());
        }
        // This final check overrides the visibility set above, so the tip shows only when nothing
        // is loaded.
        mEmptyView.findViewById(R.id.empty_tips).setVisibility(mData.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes mData directly. A blank scheme does nothing, a scheme starting with
        // "http" opens the in-app web view with the message title, and anything else goes to
        // openScheme.
        UserMessageBean itemBean = mData.get(position);
        String url = itemBean.getScheme();
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http") || url.startsWith("https")) {
                IntentHelper.openWebview(this, url, itemBean.getTitle());
            } else {
                IntentHelper.openScheme(this, url);
            }
        }
    }
}
