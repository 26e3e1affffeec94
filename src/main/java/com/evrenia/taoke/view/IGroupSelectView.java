/*
 * Two group list callbacks with the same argument type, split into an initial update and a
 * load-more step.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.GroupInfoBean;

import java.util.List;

public interface IGroupSelectView extends View {
    void onUpdateGroupList(List<GroupInfoBean> list);

    void onLoadMoreGroup(List<GroupInfoBean> list);
}
