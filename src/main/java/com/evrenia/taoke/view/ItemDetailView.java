/*
 * Declares the callbacks through which rates data, item info with a boolean flag, and an H5 item
 * detail bean reach the view that implements this interface.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.H5ItemDetailBean;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;

public interface ItemDetailView extends View{
    void updateRatesInfo(HdkRatesResponse hdkRatesResponse);
    void onItemInfoResponse(HdkItemBean itemBean, boolean something);
    void requestDetailWebview(H5ItemDetailBean itemDetail);
}
