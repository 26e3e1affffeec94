/*
 * Contract for paged order-list requests: one for the user's own orders and one for followers'
 * orders. Each emits the inner bean of OrderListResponse.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.OrderListResponse;

import io.reactivex.Observable;

public interface OrderModel extends Model {

    Observable<OrderListResponse.ResponseBean> requestOrderList(int page, int count, int status, String source, float limitValue);

    // 请求粉丝订单
    Observable<OrderListResponse.ResponseBean> requestFansOrderList(int page, int count, int status, String source, Float limitValue);
}
