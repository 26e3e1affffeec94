/*
 * Declares the callbacks the implementing view receives for request errors, quick share results,
 * goods list pages, entry updates keyed by a string with a link bean and drawable resource, banner
 * data and HdkFq lists.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.EntryLinkBean;
import com.evrenia.taoke.store.banner.BannerResponse;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.hdk.HdkFqResponse;

public interface MainView extends View {

    void onRequestError(Throwable throwable);

    void onQuickShareResult(CommonResponse response);

    void onGoodsListUpdate(MaterialListResponse response);

    void onUpdateEntry(String entryKey, EntryLinkBean entryLink, int drawableRes);

    void updateBanner(BannerResponse bannerResponse);

    void requestUpdateHdkFqList(HdkFqResponse hdkFqResponse);
}
