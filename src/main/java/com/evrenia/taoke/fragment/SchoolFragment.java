/*
 * School home screen: a vertical RecyclerView of categories fed by SchoolAdapter. Each onResume
 * asks the presenter for "college_home" data. The presenter answers through
 * onSchoolHomeDataUpdate, which passes the response to the adapter and toasts any error message
 * found in its meta. The status bar colour follows this fragment's visibility: transparent while
 * shown, white while not. This is handled both for pager-style visibility hints and for show/hide
 * transactions.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.BaseActivity;
import com.evrenia.taoke.model.ISchoolModel;
import com.evrenia.taoke.model.SchoolModelImpl;
import com.evrenia.taoke.model.bean.SchoolHomeResponse;
import com.evrenia.taoke.model.bean.SchoolListResponse;
import com.evrenia.taoke.presenter.SchoolPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.ISchoolView;

public class SchoolFragment extends BaseFragment<ISchoolModel, ISchoolView, SchoolPresenter>
        implements ISchoolView, View.OnClickListener {

    /**
     * Created in onCreateView, before onResume issues the first request whose reply reaches the
     * adapter.
     */
    RecyclerView rvSchoolHome;
    SchoolAdapter schoolAdapter;
    /**
     * The last non-null response received; SchoolAdapter.setData replaces its list with the
     * filtered one.
     */
    SchoolHomeResponse schoolHomeResponse;

    public static SchoolFragment newInstance() {
        SchoolFragment fragment = new SchoolFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is attached, when getActivity is null, so the
        // status bar is changed only once an activity exists.
        if (getActivity() != null) {
            compactLowSdkStatusBar(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The transparent bar is applied on resume only when the fragment is both marked visible
        // and not hidden.
        if (getUserVisibleHint() && !isHidden()) {
            compactLowSdkStatusBar(true);
        }
        // Data is requested again on every resume, whether or not the fragment is visible.
        presenter.requestHomeData("college_home");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        compactLowSdkStatusBar(!hidden);
    }

    private void compactLowSdkStatusBar(boolean visible) {
        // The hosting activity must be a BaseActivity, or this cast fails.
        if (visible) {
            ((BaseActivity) getActivity()).setStatusBarColor(Color.TRANSPARENT);
        } else {
            ((BaseActivity) getActivity()).setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_school, container, false);
        view.findViewById(R.id.back).setOnClickListener(this);
        rvSchoolHome = view.findViewById(R.id.rvSchoolHome);
        // Starts empty and reports zero rows until the first reply reaches onSchoolHomeDataUpdate.
        schoolAdapter = new SchoolAdapter();
        rvSchoolHome.setAdapter(schoolAdapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSchoolHome.setLayoutManager(layoutManager);

        return initLoadingStatusViewIfNeed(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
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

    /**
     * Left empty, so tips sent through this method are never shown; the error message is surfaced
     * instead through the meta check in onSchoolHomeDataUpdate.
     */
    @Override
    public void showToast(String tip) {

    }

    @Override
    public void onSchoolHomeDataUpdate(SchoolHomeResponse schoolHomeResponse) {
        // A null reply leaves the current rows in place.
        if (null != schoolHomeResponse) {
            this.schoolHomeResponse = schoolHomeResponse;
            schoolAdapter.setData(schoolHomeResponse);
        }
        // A reply can both update the list and show an error. For example, a reply with an error
        // message and no list clears all rows and toasts the message.
        if (null != schoolHomeResponse && null != schoolHomeResponse.getMeta() && !TextUtils.isEmpty(schoolHomeResponse.getMeta().getError())) {
            ToastUtil.showToast(getContext(), schoolHomeResponse.getMeta().getError());
        }
    }

    @Override
    public void onSchoolListDataUpdate(SchoolListResponse schoolListResponse) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clicking back currently does nothing here.
            case R.id.back:
                break;
        }
    }

    @Override
    public ISchoolView createView() {
        return this;
    }
}
