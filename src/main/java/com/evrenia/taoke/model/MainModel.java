/*
 * Declares the requests of the main model: goods lists from either of two filter types, banner
 * info, a list fetched with an HdkRequestFilter, an entry link from a type and two coordinates,
 * and a quick share of an item.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.EntryLinkBean;
import com.evrenia.taoke.store.banner.BannerResponse;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.dtk.DtkRequestFilter;
import com.evrenia.taoke.store.hdk.HdkFqResponse;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;

import io.reactivex.Observable;

import java.util.List;

public interface MainModel extends Model {
    Observable<MaterialListResponse> requestGoodsList(HdkRequestFilter filter);

    /**
     * Overloaded on the filter type; MainModelImpl sends each overload to a different ApiRequest
     * method.
     */
    Observable<MaterialListResponse> requestGoodsList(DtkRequestFilter filter);

    Observable<BannerResponse> requestBannerInfo(String banner_type);

    Observable<HdkFqResponse> requestHdkFqList(HdkRequestFilter filter);

    Observable<EntryLinkBean> requestEntryLink(String type, double latitude, double longitude);

    Observable<CommonResponse> requestQuickShare(String id, String title, String content, List<String> images, String comment, String scene_id, String promotion_type);
}
