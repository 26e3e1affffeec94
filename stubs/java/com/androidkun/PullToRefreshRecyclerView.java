/*
 * Stand-in for the unserved PullToRefreshRecyclerView library (com.androidkun): a RecyclerView
 * with a pull-down refresh header, header views, an empty view and a "loading more" footer. It
 * calls the listener's onRefresh when pulled down past the refresh limit and onLoadMore when
 * scrolled to its end, until the caller reports the work done with setRefreshComplete /
 * setLoadMoreComplete.
 */
package com.androidkun;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.androidkun.callback.PullToRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PullToRefreshRecyclerView extends RecyclerView {
    /** Finger travel per pixel of header height. */
    private static final float DRAG_RATE = 2f;

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 2;
    private static final int TYPE_HEADER_FIRST = Integer.MIN_VALUE + 100;

    private PullToRefreshListener mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mDisplayLastRefreshTime;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private int mRefreshLimitHeight;
    private long mLastRefreshTime;
    private float mLastY = -1;

    private final LinearLayout mRefreshHeader;
    private final TextView mRefreshStatusText;
    private final TextView mRefreshTimeText;
    private final LinearLayout mFooter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private View mEmptyView;

    private Adapter mInnerAdapter;
    private WrapAdapter mWrapAdapter;
    private final AdapterDataObserver mInnerObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyWrapper();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyWrapper();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            notifyWrapper();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyWrapper();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyWrapper();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyWrapper();
        }
    };

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshLimitHeight = dp(60);

        mRefreshHeader = new LinearLayout(context);
        mRefreshHeader.setOrientation(LinearLayout.VERTICAL);
        mRefreshHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mRefreshHeader.setPadding(0, 0, 0, dp(8));
        mRefreshStatusText = new TextView(context);
        mRefreshStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mRefreshTimeText = new TextView(context);
        mRefreshTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mRefreshTimeText.setVisibility(GONE);
        mRefreshHeader.addView(mRefreshStatusText);
        mRefreshHeader.addView(mRefreshTimeText);
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        mFooter = new LinearLayout(context);
        mFooter.setOrientation(LinearLayout.HORIZONTAL);
        mFooter.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        TextView loadingText = new TextView(context);
        loadingText.setText("正在加载...");
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        loadingText.setPadding(dp(8), dp(12), 0, dp(12));
        mFooter.addView(progressBar);
        mFooter.addView(loadingText);
        mFooter.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showFooter(false);
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
        if (!enabled && !mRefreshing) {
            setHeaderHeight(0);
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled) {
            mLoadingMore = false;
            showFooter(false);
        }
    }

    public void displayLastRefreshTime(boolean display) {
        mDisplayLastRefreshTime = display;
        updateRefreshTime();
    }

    /** Pull distance, in pixels of header height, past which a release starts a refresh. */
    public void setRefreshLimitHeight(int height) {
        mRefreshLimitHeight = Math.max(1, height);
    }

    public void setRefreshComplete() {
        mRefreshing = false;
        mLastRefreshTime = System.currentTimeMillis();
        updateRefreshTime();
        setHeaderHeight(0);
    }

    public void setLoadMoreComplete() {
        mLoadingMore = false;
        showFooter(false);
    }

    /** Shown instead of the items while the adapter has none. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyWrapper();
    }

    /** Added below the earlier header views and above the items. */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyWrapper();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (mInnerAdapter != null) {
            mInnerAdapter.unregisterAdapterDataObserver(mInnerObserver);
        }
        mInnerAdapter = adapter;
        if (adapter == null) {
            mWrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(mInnerObserver);
        mWrapAdapter = new WrapAdapter();
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = (e.getRawY() - mLastY) / DRAG_RATE;
                mLastY = e.getRawY();
                if (canPull() && isOnTop()) {
                    int height = getHeaderHeight();
                    if (deltaY > 0 || height > 0) {
                        setHeaderHeight(Math.max(0, (int) (height + deltaY)));
                        mRefreshStatusText.setText(getHeaderHeight() >= mRefreshLimitHeight ? "释放立即刷新" : "下拉刷新");
                        if (getHeaderHeight() > 0) {
                            // The list itself stays put while the header is being pulled.
                            return false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (canPull() && isOnTop()) {
                    if (getHeaderHeight() >= mRefreshLimitHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy is 0 after a layout that changed the visible range, e.g. a jump down the list.
        if (dy > 0 || (dy == 0 && !isOnTop())) {
            checkLoadMore();
        }
    }

    private boolean canPull() {
        return mPullRefreshEnabled && !mRefreshing && mListener != null && mWrapAdapter != null;
    }

    /** Whether the refresh header, the first row, is on screen at the top. */
    private boolean isOnTop() {
        return mRefreshHeader.getParent() == this && mRefreshHeader.getTop() >= getPaddingTop();
    }

    private void startRefresh() {
        mRefreshing = true;
        mRefreshStatusText.setText("正在刷新...");
        mRefreshHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setHeaderHeight(Math.min(mRefreshLimitHeight, Math.max(mRefreshHeader.getMeasuredHeight(), dp(40))));
        mListener.onRefresh();
    }

    private void checkLoadMore() {
        if (mListener == null || !mLoadingMoreEnabled || mLoadingMore || mRefreshing
                || mWrapAdapter == null || mInnerAdapter.getItemCount() == 0) {
            return;
        }
        int lastVisible = findLastVisiblePosition();
        // The last item or the footer after it is on screen.
        if (lastVisible >= 0 && lastVisible >= mWrapAdapter.getItemCount() - 2) {
            mLoadingMore = true;
            showFooter(true);
            mListener.onLoadMore();
        }
    }

    private int findLastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }

    private int getHeaderHeight() {
        return mRefreshHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mRefreshHeader.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mRefreshHeader.setLayoutParams(lp);
        }
    }

    private void updateRefreshTime() {
        if (mDisplayLastRefreshTime && mLastRefreshTime > 0) {
            mRefreshTimeText.setText("上次更新时间：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(mLastRefreshTime)));
            mRefreshTimeText.setVisibility(VISIBLE);
        } else {
            mRefreshTimeText.setVisibility(GONE);
        }
    }

    private void showFooter(boolean show) {
        for (int i = 0; i < mFooter.getChildCount(); i++) {
            mFooter.getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void notifyWrapper() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lays out: refresh header, header views, then the items (or the empty view while there are
     * none), then the footer.
     */
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {

        private int itemsStart() {
            return 1 + mHeaderViews.size();
        }

        private boolean showsEmptyView() {
            return mInnerAdapter.getItemCount() == 0 && mEmptyView != null;
        }

        @Override
        public int getItemCount() {
            int count = mInnerAdapter.getItemCount();
            if (count == 0) {
                return itemsStart() + (mEmptyView != null ? 1 : 0);
            }
            return itemsStart() + count + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < itemsStart()) {
                return TYPE_HEADER_FIRST + position - 1;
            }
            if (showsEmptyView()) {
                return TYPE_EMPTY;
            }
            int index = position - itemsStart();
            if (index >= mInnerAdapter.getItemCount()) {
                return TYPE_FOOTER;
            }
            return mInnerAdapter.getItemViewType(index);
        }

        @Override
        public long getItemId(int position) {
            int index = position - itemsStart();
            if (position >= itemsStart() && index < mInnerAdapter.getItemCount()) {
                return mInnerAdapter.getItemId(index);
            }
            return NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(mRefreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFooter);
            }
            if (viewType == TYPE_EMPTY) {
                return new SimpleViewHolder(mEmptyView);
            }
            if (viewType >= TYPE_HEADER_FIRST && viewType < TYPE_HEADER_FIRST + mHeaderViews.size()) {
                return new SimpleViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_FIRST));
            }
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!(holder instanceof SimpleViewHolder)) {
                mInnerAdapter.onBindViewHolder(holder, position - itemsStart());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!(holder instanceof SimpleViewHolder)) {
                mInnerAdapter.onBindViewHolder(holder, position - itemsStart(), payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                mInnerAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                return mInnerAdapter.onFailedToRecycleView(holder);
            }
            return false;
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                mInnerAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                mInnerAdapter.onViewDetachedFromWindow(holder);
            }
        }
    }
}
