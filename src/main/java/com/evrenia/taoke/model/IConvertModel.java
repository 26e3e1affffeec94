/*
 * Declares one operation that converts a link according to the item's bean type and emits the
 * resulting string.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.model.bean.LiteItemBean;

import io.reactivex.Observable;

public interface IConvertModel extends Model{
    Observable<String> requestTransform(String url, LiteItemBean.BeanType type);
}
