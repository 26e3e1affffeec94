/*
 * Contract for fetching the splash advertising configuration and downloading its advertising file,
 * each exposed as an RxJava Observable.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.AdBean;

import io.reactivex.Observable;

public interface AdModel extends Model {

    /**
     * 更新广告配置接口。
     */
    Observable<AdBean> updateAdConfig();

    /**
     * 下载广告文件。
     *
     * @return 下载文件路径
     */
    Observable<String> downloadAdvertising();
}
