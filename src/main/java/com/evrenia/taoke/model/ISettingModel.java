/*
 * Contract for an update check that sends both the version name and the numeric version.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.UpdateResponse;

import io.reactivex.Observable;

public interface ISettingModel extends Model {
    public Observable<UpdateResponse> checkUpdate(String versionName, int version);
}
