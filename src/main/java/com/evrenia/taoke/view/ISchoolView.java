/*
 * Two callbacks that deliver the school home response and the school list response separately.
 */
package com.evrenia.taoke.view;

import com.cyrovan.mvplibrary.View;
import com.evrenia.taoke.model.bean.SchoolHomeResponse;
import com.evrenia.taoke.model.bean.SchoolListResponse;

public interface ISchoolView extends View {
    void onSchoolHomeDataUpdate(SchoolHomeResponse schoolHomeResponse);

    void onSchoolListDataUpdate(SchoolListResponse schoolListResponse);
}
