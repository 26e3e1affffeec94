/*
 * Single callback that passes the implementer a list of group member beans.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.GroupMemberBean;

import java.util.List;

public interface IMemberSelectView extends View {
    void onUpdateMemberList(List<GroupMemberBean> list);
}
