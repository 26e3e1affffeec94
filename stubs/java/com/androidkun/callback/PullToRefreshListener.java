/*
 * Stand-in for the unserved PullToRefreshRecyclerView library (com.androidkun): what a
 * PullToRefreshRecyclerView calls when it is pulled down and when it is scrolled to its end.
 */
package com.androidkun.callback;

public interface PullToRefreshListener {

    /**
     * Called when the list is pulled down past the refresh limit. Lists with pull-to-refresh
     * turned off never call it, so they need not implement it.
     */
    default void onRefresh() {
    }

    void onLoadMore();
}
