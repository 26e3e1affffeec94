/*
 * Single callback that delivers one page of order results with its page number, page size and
 * total record count.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.OrderListResponse;

public interface OrderView extends View {

    void updateOrderList(int currentPage, int pageSize, int totalRecord, OrderListResponse.ResponseBean result);
}
