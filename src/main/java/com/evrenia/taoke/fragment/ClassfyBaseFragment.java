/*
 * Abstract base for category pages that carries per-page settings written through setters by a
 * host such as BkFragment before the page is shown. Seven of those settings are written to the
 * saved-instance Bundle and read back in both onCreate and onCreateView, so a recreated fragment
 * regains them. mTitle, mClassfyName and the two bar flags are not saved and fall back to their
 * initial values after recreation. Subclasses supply the layout through getLayoutId, bind views in
 * initView, and implement gotoTop.
 */
package com.evrenia.taoke.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evrenia.taoke.model.MainModel;
import com.evrenia.taoke.presenter.MainPresenter;
import com.evrenia.taoke.view.MainView;

public abstract class ClassfyBaseFragment extends BaseFragment<MainModel, MainView, MainPresenter> {
    private final static String TAG = "ClassfyBaseFragment";
    private boolean isSpecialFragment = false;
    /**
     * -1 until a host calls setSpecialType. BkFragment sets it to 6.
     */
    private int specialType = -1;
    private boolean isShowTitleBar = false;//是否有标题栏
    private boolean isShowSearchBar = false;
    private String mTitle = "";
    private String mClassfyName = "分类名";
    private int mClassfyTypeValue = 0;
    private String specialSchemeUrl = "";
    private int mBkTypeValue = 0;

    private String otherApiUrl;
    private String otherApiUrlType;

    public int getClassfyTypeValue() {
        return mClassfyTypeValue;
    }

    public void setClassfyTypeValue(int classfyTypeValue) {
        this.mClassfyTypeValue = classfyTypeValue;
    }

    public int getBkTypeValue() {
        return mBkTypeValue;
    }

    public void setBkTypeValue(int bkTypeValue) {
        this.mBkTypeValue = bkTypeValue;
    }


    public String getClassfyName() {
        return mClassfyName;
    }

    public void setClassfyName(String mClassfyName) {
        this.mClassfyName = mClassfyName;
    }


    public boolean isSpecialFragment() {
        return isSpecialFragment;
    }

    public void setSpecialFragment(boolean specialFragment) {
        isSpecialFragment = specialFragment;
    }

    public boolean isShowTitleBar() {
        return isShowTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        isShowTitleBar = showTitleBar;
    }

    public boolean getShowSearchBar() {
        return isShowSearchBar;
    }

    public void setShowSearchBar(boolean showSearchBar) {
        isShowSearchBar = showSearchBar;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }


    public String getOtherApiUrl() {
        return otherApiUrl;
    }

    public void setOtherApiUrl(String otherApiUrl) {
        this.otherApiUrl = otherApiUrl;
    }

    public String getOtherApiUrlType() {
        return otherApiUrlType;
    }

    public void setOtherApiUrlType(String otherApiUrlType) {
        this.otherApiUrlType = otherApiUrlType;
    }

    public String getSpecialSchemeUrl() {
        return specialSchemeUrl;
    }

    public void setSpecialSchemeUrl(String specialSchemeUrl) {
        this.specialSchemeUrl = specialSchemeUrl;
    }

    /**
     * Keys here must match the ones restoreData reads. A mismatched key is silently read back as
     * 0, false or null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("specialType", specialType);
        outState.putInt("classfyTypeValue", mClassfyTypeValue);
        outState.putBoolean("isSpecialFragment", isSpecialFragment);
        outState.putInt("bkTypeValue", mBkTypeValue);
        outState.putString("specialSchemeUrl", specialSchemeUrl);

        outState.putString("otherApiUrl", otherApiUrl);
        outState.putString("otherApiUrlType", otherApiUrlType);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), null);
        // initView runs before restoreData. During initView the fields therefore hold the values
        // restored earlier in onCreate, or the setter values on first creation.
        initView(view);
        Log.d(TAG, "onCreateView");

        // Reads the same Bundle that onCreate already applied, so the values do not change.
        restoreData(savedInstanceState);
        return view;
    }

    /**
     * With a null Bundle, as on first creation, the current field values are kept. With a Bundle,
     * missing int keys become 0, missing booleans false, and missing strings null.
     */
    private void restoreData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            specialType = savedInstanceState.getInt("specialType");
            mBkTypeValue = savedInstanceState.getInt("bkTypeValue");
            mClassfyTypeValue = savedInstanceState.getInt("classfyTypeValue");
            isSpecialFragment = savedInstanceState.getBoolean("isSpecialFragment");
            specialSchemeUrl = savedInstanceState.getString("specialSchemeUrl");
            otherApiUrl = savedInstanceState.getString("otherApiUrl");
            otherApiUrlType = savedInstanceState.getString("otherApiUrlType");
        }
        Log.d(TAG, "restoreData : isSpecialFragment : " + isSpecialFragment + " specialType : " + specialType + " , mBkTypeValue : " + mBkTypeValue+", specialSchemeUrl : "+specialSchemeUrl);
    }


    /**
     * Layout resource that onCreateView inflates.
     */
    public abstract int getLayoutId();

    /**
     * Receives the freshly inflated root view before onCreateView restores saved settings.
     */
    public abstract void initView(View view);

    public abstract void gotoTop();


    /**
     * Restoring here makes the saved settings available before onCreateView and initView run.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        restoreData(savedInstanceState);
    }


}
