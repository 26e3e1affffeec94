/*
 * Shows the college home content in a vertical RecyclerView. onCreate wires the views and then
 * asks SchoolPresenter for the "college_home" data. The presenter answers through
 * onSchoolHomeDataUpdate, which hands the whole response to SchoolAdapter and shows any error text
 * found in its meta. The list-page callback has no work on this screen.
 */
package com.evrenia.taoke.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.fragment.SchoolAdapter;
import com.evrenia.taoke.model.ISchoolModel;
import com.evrenia.taoke.model.SchoolModelImpl;
import com.evrenia.taoke.model.bean.SchoolHomeResponse;
import com.evrenia.taoke.model.bean.SchoolListResponse;
import com.evrenia.taoke.presenter.SchoolPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.ISchoolView;

public class SchoolActivity extends BaseActivity<ISchoolModel, ISchoolView, SchoolPresenter> implements ISchoolView, View.OnClickListener {
    RecyclerView rvSchoolHome;
    SchoolAdapter schoolAdapter;
    SchoolHomeResponse schoolHomeResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);

        setStatusBar();
        initView();
        initData();
    }


    private void initData() {
        // Relies on presenter already existing when onCreate reaches this call; the key
        // "college_home" selects which home data the presenter loads.
        presenter.requestHomeData("college_home");
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        rvSchoolHome = findViewById(R.id.rvSchoolHome);
        // The adapter is attached empty and filled when the presenter answers.
        schoolAdapter = new SchoolAdapter();
        rvSchoolHome.setAdapter(schoolAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSchoolHome.setLayoutManager(layoutManager);
    }

    @Override
    public ISchoolModel createModel() {
        return new SchoolModelImpl();
    }

    @Override
    public SchoolPresenter createPresenter() {
        return new SchoolPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onSchoolHomeDataUpdate(SchoolHomeResponse schoolHomeResponse) {
        // A null response is ignored, leaving whatever the adapter already shows.
        if (schoolHomeResponse != null) {
            this.schoolHomeResponse = schoolHomeResponse;
            schoolAdapter.setData(schoolHomeResponse);
        }
        // The server's error text is shown even when the data was also applied, and it uses the
        // application context.
        if (schoolHomeResponse != null && schoolHomeResponse.getMeta() != null && !TextUtils.isEmpty(schoolHomeResponse.getMeta().getError())) {
            ToastUtil.showToast(getApplicationContext(), schoolHomeResponse.getMeta().getError());
        }


    }

    @Override
    public void onSchoolListDataUpdate(SchoolListResponse schoolListResponse) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public ISchoolView createView() {
        return this;
    }
}
