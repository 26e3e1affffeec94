/*
 * Receives a list of author response entries through one update callback.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;

import java.util.List;

public interface FqView extends View {
    void updateAuthorList(List<FriendCircleListAuthorResponse.ResponseBean> list);
}
