/*
 * Shows a paged list of messages in a pull-to-refresh list and fetches each page through the
 * presenter, using the integer cursor maxId. The first request goes out in onActivityCreated.
 * Pulling to refresh resets the cursor to 0, and loading more resends the cursor the last response
 * gave back. Every response comes back through onMessagesReceived. It replaces or extends mData,
 * which is the same list object the adapter reads. It then updates the cursor and the load-more
 * switch, toggles the empty tip, and stops both list spinners.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.R;
import com.evrenia.taoke.model.IMessageModel;
import com.evrenia.taoke.model.MessageModelImpl;
import com.evrenia.taoke.model.bean.MessageBean;
import com.evrenia.taoke.model.bean.MessageListResponse;
import com.evrenia.taoke.presenter.MessagePresenter;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IMessageView;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment<IMessageModel, IMessageView, MessagePresenter>
        implements IMessageView, MessageItemAdapter.OnItemClickListener, PullToRefreshListener {
    /**
     * The adapter holds this same list instance, so change it in place and then notify. Assigning
     * a new list here would leave the adapter showing the old one.
     */
    private List<MessageBean> mData = new ArrayList<>();
    private MessageItemAdapter mAdapter;
    private View mRootView;
    private PullToRefreshRecyclerView mRecyclerView;
    /**
     * This is the page cursor sent with every request: 0 asks for the first page, and any other
     * value is the maxId the last response returned.
     */
    private int maxId = 0;
    View mEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_messages, container, false);
        initPullToRefreshView();
        return initLoadingStatusViewIfNeed(mRootView);
    }

    private void initPullToRefreshView() {
        mAdapter = new MessageItemAdapter(getContext(), mData);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView = mRootView.findViewById(R.id.conversation);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.displayLastRefreshTime(true);
        mRecyclerView.setPullToRefreshListener(this);
        mRecyclerView.setAdapter(mAdapter);
        //获取屏幕高度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // This is the display height in pixels. On a 1920 px tall screen, the refresh distance set
        // below becomes 1920 / 8 = 240 px.
        int height = wm.getDefaultDisplay().getHeight();
        //将刷新最小距离设置为屏幕高度的1/8
        mRecyclerView.setRefreshLimitHeight(height / 8);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list shows this view while it has no rows, and onMessagesReceived switches its tip
        // text on or off.
        mEmptyView = createEmptyView();
        mRecyclerView.setEmptyView(mEmptyView);
    }

    private View createEmptyView() {
        // Inflating with a null parent drops the XML layout params, so the next line sets
        // MATCH_PARENT params explicitly.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView textView = emptyView.findViewById(R.id.tips);
        textView.setText("暂无任何线报信息~");
        return emptyView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view is shown only while isEverShowLoading is false. The page request is
        // sent either way, using cursor 0 on a fresh fragment.
        if (!isEverShowLoading) {
            showLoading();
        }
        presenter.getMessages(maxId);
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
    public void onItemClick(int position) {

    }

    @Override
    public IMessageModel createModel() {
        return new MessageModelImpl();
    }

    @Override
    public MessagePresenter createPresenter() {
        return new MessagePresenter();
    }

    @Override
    public IMessageView createView() {
        return this;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(getContext(), msg);
        }
    }

    @Override
    public void onMessagesReceived(boolean success, MessageListResponse.ResponseBean responseBean) {
        if (success) {
            if (responseBean != null && responseBean.getList() != null) {
                // maxId still holds the cursor this page was asked with: 0 is a first page.
                if (maxId == 0) {
                    mData.clear();
                }
                // Rows are appended after the existing ones. After the clear above this is a fresh
                // first page, and otherwise the list grows by one page.
                mData.addAll(responseBean.getList());
                mAdapter.notifyDataSetChanged();
            }
        }

        if (responseBean != null) {
            String id = responseBean.getMaxId();
            if (StringUtils.isNotEmpty(id)) {
                // A null or empty id keeps the previous cursor. A non-numeric id makes
                // Integer.parseInt throw NumberFormatException.
                maxId = Integer.parseInt(id);
            }
            // When has_next is false, load-more is switched off until a later response turns it
            // back on.
            mRecyclerView.setLoadingMoreEnabled(responseBean.isHas_next());
        }

        /* 若无数据，显示无消息文本 */
        mEmptyView.findViewById(R.id.empty_tips).setVisibility(mData.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        // Both completions are signalled because this callback cannot tell whether a refresh or a
        // load-more started the request.
        mRecyclerView.setRefreshComplete();
        mRecyclerView.setLoadMoreComplete();
        showLoadSuccess();
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            // Resetting the cursor to 0 makes the response clear mData instead of appending to it.
            maxId = 0;
            presenter.getMessages(maxId);
        }
    }

    @Override
    public void onLoadMore() {
        if (presenter != null) {
            // This resends the cursor stored from the previous response, so the next page
            // continues from there.
            presenter.getMessages(maxId);
        }
    }
}
