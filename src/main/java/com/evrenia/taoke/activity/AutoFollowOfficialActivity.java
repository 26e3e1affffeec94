/*
 * Settings screen for following one official group and forwarding its content to chosen target
 * groups, with an on/off switch and a frequency choice. Startup is a chain of calls: initData
 * shows a loading dialog and asks the presenter for the official groups; onUpdateOfficialGroup
 * fills the spinner and then requests spread info; onUpdateSpreadInfo restores the saved settings,
 * closes the dialog and sets mInitialized. After that, every change to the switch, spinner,
 * frequency or target groups goes through saveCloudSpreadInfo to the presenter, and the result
 * comes back in onSpreadResult. The slot views in mGroupTo are redrawn from mToGroupList by
 * updateGroupIcon whenever that list changes.
 */
package com.evrenia.taoke.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.AutoFollowModelImpl;
import com.evrenia.taoke.model.IAutoFollowModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.GroupInfoBean;
import com.evrenia.taoke.model.bean.SpreadInfoResponse;
import com.evrenia.taoke.model.bean.WeChatTagBean;
import com.evrenia.taoke.presenter.AutoFollowPresenter;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IAutoFollowView;
import com.evrenia.taoke.widget.GradientView;
import com.evrenia.taoke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 官方群跟进。
 */
public class AutoFollowOfficialActivity extends BaseActivity<IAutoFollowModel, IAutoFollowView, AutoFollowPresenter>
        implements IAutoFollowView, View.OnClickListener,
        SwitchButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "AutoFollowOfficial";
    /**
     * Number of target-group slot views that get inflated. The per-account limit mSuportMaxGoupTo
     * can be lower, but no more than this many slots are ever shown.
     */
    private static final int MAX_GROUPS_ALLOW_TO = 5;
    private GradientView mBackground;
    private ImageView mAvatar;
    private SwitchButton mSwitch;
    /**
     * Used from index 1 to MAX_GROUPS_ALLOW_TO, so slot n sits at index n; index 0 stays null and
     * every loop starts at 1.
     */
    private View[] mGroupTo = new View[MAX_GROUPS_ALLOW_TO + 1];
    private TextView mLabelGroupTo;
    private List<GroupInfoBean> mGroupList = new ArrayList<>();
    /**
     * Target groups currently chosen. It is replaced by the picker result, shrunk by a slot's
     * delete icon, or swapped for the server's list in onUpdateSpreadInfo. It is an ArrayList
     * because it is passed to the picker as a parcelable list extra.
     */
    private ArrayList<GroupInfoBean> mToGroupList = new ArrayList<>();
    private static final int REQUEST_CODE_GROUP_SELECT = 360;
    private ArrayAdapter<GroupInfoBean> mAdapter;
    private Spinner mOfficialGroup;
    private LoadingUtil loadingUtil;
    private SpreadInfoResponse.ResponseBean.TaskInfoBean mRemoteTaskInfo;
    /**
     * Holds 3 until onUpdateSpreadInfo overwrites it with the server's group_limit. It is sent to
     * the picker as max_selected and shown as the denominator in the step-2 label.
     */
    private int mSuportMaxGoupTo = 3;//官方群支持最多转发群

    /**
     * Set only in onUpdateSpreadInfo. Until then saveCloudSpreadInfo and clicks on target slots
     * return early, so nothing is saved before the remote settings are loaded.
     */
    private boolean mInitialized;//是否已经初始化

    private LinearLayout llFreq;//频率
    private TextView tvFreqLow;//低频
    private TextView tvFreqNormal;//标准频率
    private TextView tvFreqHigh;//高频
    /**
     * Holds one of the FREQMODE_* values; the default 0 means FREQMODE_HIGH. It is sent with every
     * save.
     */
    private int mFrequency = 0;
    private static final int FREQMODE_HIGH = 0;  //高频
    private static final int FREQMODE_NORMAL = 1;   //标准频率
    private static final int FREQMODE_LOW = 2;   //低频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_follow_official);
        setStatusBar();

        initView();
        initData();
    }

    /**
     * The dialog shown here is dismissed only in onUpdateSpreadInfo, at the end of the two chained
     * requests. If presenter is null, no request starts and mInitialized stays false.
     */
    private void initData() {
        loadingUtil = new LoadingUtil();
        if (null != presenter) {
            loadingUtil.showLoadingDialog(this);
            presenter.requestOfficialGroups();
        }
    }

    @Override
    public void showProgress() {

    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mSwitch = findViewById(R.id.switch_button);
        mSwitch.setOnCheckedChangeListener(this);
        // The switch starts from the cached robot status. Its listener is already attached, but
        // the save it triggers returns early because mInitialized is still false.
        if (CRAccount.getInstance().getRobotInfo() != null) {
            mSwitch.setChecked(CRAccount.getInstance().getRobotInfo().getCloud_spread_status() == 1);
        }
        mBackground = findViewById(R.id.head_line_bg);
        mBackground.setHorizontal(true);
        mAvatar = findViewById(R.id.icon_head);
        Glide.with(this)
                .asBitmap()
                .load(CRAccount.getInstance().getUserInfo().getAvatar())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into(mAvatar);

        // The header gradient is applied 100 ms later through a main-thread Handler rather than
        // straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBackground.setGradient(0xff4a38f7, 0xffb165fa);
            }
        }, 100);

        // Each stub is inflated once, and the view it returns is kept as the slot. All slots are
        // then hidden except slot 1, which is the default entry point to the group picker.
        mGroupTo[1] = ((ViewStub)findViewById(R.id.group_to_stub_1)).inflate();
        mGroupTo[2] = ((ViewStub)findViewById(R.id.group_to_stub_2)).inflate();
        mGroupTo[3] = ((ViewStub)findViewById(R.id.group_to_stub_3)).inflate();
        mGroupTo[4] = ((ViewStub)findViewById(R.id.group_to_stub_4)).inflate();
        mGroupTo[5] = ((ViewStub)findViewById(R.id.group_to_stub_5)).inflate();

        for (int i = 1; i <= MAX_GROUPS_ALLOW_TO; i++) {
            if (mGroupTo[i] != null) {
                mGroupTo[i].setOnClickListener(this);
                mGroupTo[i].setVisibility(View.INVISIBLE);
            }
        }
        mGroupTo[1].setVisibility(View.VISIBLE);     // default

        mLabelGroupTo = findViewById(R.id.label_group_to);
        mOfficialGroup = findViewById(R.id.official_group_select);
        // The adapter wraps mGroupList itself, so onUpdateOfficialGroup refills that list and
        // calls notifyDataSetChanged. ArrayAdapter shows each GroupInfoBean through its toString.
        mAdapter = new ArrayAdapter<GroupInfoBean>(this,
                android.R.layout.simple_spinner_item, mGroupList);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOfficialGroup.setAdapter(mAdapter);



        llFreq = findViewById(R.id.llFreq);
        tvFreqLow = findViewById(R.id.tvFreqLow);
        tvFreqLow.setOnClickListener(this);
        tvFreqNormal = findViewById(R.id.tvFreqNormal);
        tvFreqNormal.setOnClickListener(this);
        tvFreqHigh = findViewById(R.id.tvFreqHigh);
        tvFreqHigh.setOnClickListener(this);

    }

    /**
     * Sends the current targets and the limit; the picker's answer arrives in onActivityResult.
     */
    private void showGroupSelectActivity() {
        Intent intent = new Intent(this, GroupSelectActivity.class);
        intent.putParcelableArrayListExtra("selected", mToGroupList);
        intent.putExtra("max_selected", mSuportMaxGoupTo);
        startActivityForResult(intent, REQUEST_CODE_GROUP_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing or empty result leaves the current targets unchanged. Otherwise the list is
        // replaced, the slots are redrawn and the change is saved.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GROUP_SELECT && data != null) {
            ArrayList<GroupInfoBean> selected = data.getParcelableArrayListExtra("selected");
            if (selected != null && selected.size() > 0) {
                mToGroupList.clear();
                mToGroupList.addAll(selected);
                updateGroupIcon(mToGroupList);
                saveCloudSpreadInfo();
            }
        }
    }

    /**
     * Example with limit 3 and 2 groups: slots 1–2 show groups with delete icons, slot 3 is an add
     * button, and slots 4–5 are GONE. With 1 group, slot 1 has no delete icon and slot 2 is add.
     * Groups past MAX_GROUPS_ALLOW_TO get no slot.
     */
    private void updateGroupIcon(List<GroupInfoBean> list) {
        // With a null list only the label is updated, showing 0, and the slot views keep their
        // current state.
        if (list == null) {
            mLabelGroupTo.setText("第2步：转发到指定群(0/" + mSuportMaxGoupTo + ")");
            return;
        }
        int selectedGroups = list.size();
        mLabelGroupTo.setText(String.format(Locale.getDefault(), "第2步：转发到指定群(%d/"+ mSuportMaxGoupTo + ")", selectedGroups));
        // Every slot is hidden first, then only the needed ones are shown again.
        for (int i = 1; i <= MAX_GROUPS_ALLOW_TO; i++) {
            showGroupIcon(mGroupTo[i], null, false, false);
        }
        if (selectedGroups == 0) {
            showGroupIcon(mGroupTo[1], null, true, false);
        } else if (selectedGroups == 1) {
            showGroupIcon(mGroupTo[1], list.get(0), true, false);
        } else {
            for (int i = 1; i <= Math.min(selectedGroups, MAX_GROUPS_ALLOW_TO); i++) {
                showGroupIcon(mGroupTo[i], list.get(i - 1), true, true);
            }
        }
        // An add slot follows the last group only while both limits allow another one. For
        // example, with a limit of 3 and 3 groups, no add slot appears. With zero groups slot 1 is
        // already the add button, so this is skipped.
        if (selectedGroups > 0 && selectedGroups < mSuportMaxGoupTo && selectedGroups < MAX_GROUPS_ALLOW_TO) {
                showGroupIcon(mGroupTo[selectedGroups + 1], null, true, true);
        }
    }

    /**
     * A null bean turns the slot into an add button (plus icon only). Otherwise the slot shows the
     * group's avatar, its name and, if asked, a delete icon.
     */
    private void showGroupIcon(View v, final GroupInfoBean bean, boolean show, boolean showDelete) {
        if (!show) {
            v.setVisibility(View.GONE);
            return;
        }

        v.setVisibility(View.VISIBLE);

        ImageView head_icon = v.findViewById(R.id.head_icon);
        ImageView icon_delete = v.findViewById(R.id.icon_delete);
        ImageView icon_add = v.findViewById(R.id.icon_add);
        TextView label_name = v.findViewById(R.id.label_name);

        if (bean == null) {
            head_icon.setVisibility(View.INVISIBLE);
            icon_delete.setVisibility(View.INVISIBLE);
            icon_add.setVisibility(View.VISIBLE);
            label_name.setVisibility(View.INVISIBLE);
        } else {
            head_icon.setVisibility(View.VISIBLE);
            if (showDelete) {
                icon_delete.setVisibility(View.VISIBLE);
            } else {
                icon_delete.setVisibility(View.INVISIBLE);
            }
            // A fresh listener is set on each redraw. Clicking it removes this bean by equals,
            // redraws the slots and saves. If the list ends up empty, saveCloudSpreadInfo sends
            // nothing because it needs at least one target.
            icon_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mToGroupList.remove(bean);
                    updateGroupIcon(mToGroupList);
                    saveCloudSpreadInfo();
                }
            });

            // An empty name leaves label_name with whatever visibility and text it already had.
            if (!TextUtils.isEmpty(bean.getName())) {
                label_name.setVisibility(View.VISIBLE);
                label_name.setText(bean.getName());
            }
            icon_add.setVisibility(View.INVISIBLE);

            if (bean.getImg_url() != null) {
                Glide.with(this)
                        .asBitmap()
                        .load(bean.getImg_url())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(head_icon);
            }
        }
    }

    @Override
    public IAutoFollowModel createModel() {
        return new AutoFollowModelImpl();
    }

    @Override
    public AutoFollowPresenter createPresenter() {
        return new AutoFollowPresenter();
    }

    @Override
    public IAutoFollowView createView() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        if (null != msg) {
            ToastUtil.showToast(this, msg);
        }
    }

    /**
     * Each frequency button saves only when it changes the current mode, so tapping the selected
     * one does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.tvFreqLow){
            //低频
            if (mFrequency != FREQMODE_LOW){
                setFreqUI(FREQMODE_LOW);
                saveCloudSpreadInfo();
            }
        }else if (v.getId() == R.id.tvFreqNormal){
            //标准频率
            if (mFrequency != FREQMODE_NORMAL){
                setFreqUI(FREQMODE_NORMAL);
                saveCloudSpreadInfo();
            }
        }else if (v.getId() == R.id.tvFreqHigh){
            //高频
            if (mFrequency != FREQMODE_HIGH){
                setFreqUI(FREQMODE_HIGH);
                saveCloudSpreadInfo();
            }
        } else {
            // Any other click is matched against the slot view ids. Whether the slot is an add
            // button or a group, it opens the same picker, but only once the screen is
            // initialized.
            for (int i = 1; i <= MAX_GROUPS_ALLOW_TO; i++) {
                if (v.getId() == mGroupTo[i].getId()) {
                    if (!mInitialized) {
                        Log.w(TAG, "waiting for initialized...");
                        return;
                    }
                    showGroupSelectActivity();
                    break;
                }
            }
        }
    }

    /**
     * All three buttons are reset to unselected, then the one matching the mode is highlighted. A
     * value outside 0 to 2 is still stored, but no button is highlighted.
     */
    private void setFreqUI(int frequency)
    {
        mFrequency = frequency;
        tvFreqLow.setBackgroundResource(R.drawable.background_popup_buton_unselected);
        tvFreqLow.setTextColor(Color.BLACK);

        tvFreqNormal.setBackgroundResource(R.drawable.background_popup_buton_unselected);
        tvFreqNormal.setTextColor(Color.BLACK);

        tvFreqHigh.setBackgroundResource(R.drawable.background_popup_buton_unselected);
        tvFreqHigh.setTextColor(Color.BLACK);

        if (mFrequency == FREQMODE_LOW){
            tvFreqLow.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvFreqLow.setTextColor(Color.RED);
        }else if (mFrequency == FREQMODE_NORMAL){
            tvFreqNormal.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvFreqNormal.setTextColor(Color.RED);
        }else if (mFrequency == FREQMODE_HIGH){
            tvFreqHigh.setBackgroundResource(R.drawable.background_popup_buton_selected);
            tvFreqHigh.setTextColor(Color.RED);
        }
    }

    @Override
    public void onUpdateCircleAuthor(List<FriendCircleListAuthorResponse.ResponseBean> friends) {
    }

    @Override
    public void onUpdateFriendsTag(List<WeChatTagBean> tagList) {
    }

    @Override
    public void onUpdateSettings(List<String> wxids) {
    }

    @Override
    public void onUpdateOfficialGroup(List<GroupInfoBean> officialGroupList) {
        // A null or empty list keeps the spinner's previous contents. Spread info is requested
        // with argument 1 either way, so the startup chain goes on.
        if (officialGroupList != null && officialGroupList.size() > 0) {
            mGroupList.clear();
            mGroupList.addAll(officialGroupList);
            mAdapter.notifyDataSetChanged();
        }
        if (presenter != null) {
            presenter.requestSpreadInfo(1);
        }
    }

    @Override
    public void onSpreadResult(CommonResponse response) {
        // A meta code of 0 counts as success. Then the cached robot status is set to 1 or 0 to
        // match the switch, which is what initView reads the next time.
        if (response != null && response.getMeta() != null && response.getMeta().getCode() == 0) {
            showToast("保存成功");
            if (CRAccount.getInstance().getRobotInfo()!= null) {
                int cloud_spread_status = mSwitch.isChecked() ? 1 : 0;
                CRAccount.getInstance().getRobotInfo().setCloud_spread_status(cloud_spread_status);
            }
        } else {
            if (response != null && response.getMeta() != null) {
                showToast(response.getMeta().getError());
            } else {
                showToast("保存失败");
            }
        }
    }

    @Override
    public void onUpdateSpreadInfo(SpreadInfoResponse spreadInfo) {
        Log.d(TAG, "onUpdateSpreadInfo");
        loadingUtil.dismissLoadingDialog();
        // Set even when the response holds no task info, so later changes can still be saved.
        mInitialized = true;
        if (spreadInfo != null && spreadInfo.getResponse() != null && spreadInfo.getResponse().getTask_info() != null) {
            mRemoteTaskInfo = spreadInfo.getResponse().getTask_info();
            mSwitch.setChecked(mRemoteTaskInfo.isEffect());
            List<GroupInfoBean> 	follow_group = mRemoteTaskInfo.getFollow_group();
            List<GroupInfoBean> 	to_group = mRemoteTaskInfo.getTo_group();
            // The server's group_limit replaces the default of 3 before any slots are drawn.
            mSuportMaxGoupTo = mRemoteTaskInfo.getGroup_limit();//获取支持的最多群进行转发
            setFreqUI(mRemoteTaskInfo.getFrequency());
            if (follow_group != null && follow_group.size() > 0) {
                // Only the first followed group is used; it is found in the spinner list by
                // equals, and indexOf gives -1 when there is no match.
                int selected = mGroupList.indexOf(follow_group.get(0));
                mOfficialGroup.setSelection(selected, false);
                // The frequency row is shown only for official groups whose support_frequency is
                // 1. saveCloudSpreadInfo repeats this check for each new choice.
                if (mOfficialGroup.getSelectedItem() != null
                        && ((GroupInfoBean)mOfficialGroup.getSelectedItem()).getSupport_frequency() == 1){
                    llFreq.setVisibility(View.VISIBLE);
                }else{
                    llFreq.setVisibility(View.GONE);
                }
                // The spinner listener is attached only here. When the server returns no followed
                // group, changing the spinner never triggers a save.
                mOfficialGroup.setOnItemSelectedListener(this);
            }
            if (to_group != null && to_group.size() > 0) {
                // The cast requires the server's list to be an ArrayList. From here on the field
                // points at that response list itself.
                mToGroupList = (ArrayList<GroupInfoBean>) to_group;
                updateGroupIcon(to_group);
            }
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton sb, boolean isChecked) {
        saveCloudSpreadInfo();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        saveCloudSpreadInfo();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * A request is sent only after initialization, with at least one target group and a selected
     * official group. Each call also updates the visibility of the frequency row for the selected
     * group.
     */
    private void saveCloudSpreadInfo() {
        if (!mInitialized) {
            Log.w(TAG, "waiting for initialized...");
            return;
        }
        if (presenter != null && mToGroupList != null && mToGroupList.size() >= 1) {
            GroupInfoBean follow_anchor = (GroupInfoBean) mOfficialGroup.getSelectedItem();
            if (follow_anchor == null) {
                return;
            }
            if (follow_anchor.getSupport_frequency() == 1){
                llFreq.setVisibility(View.VISIBLE);
            }else{
                llFreq.setVisibility(View.GONE);
            }
            presenter.requestCloudSpread(follow_anchor, mToGroupList, mSwitch.isChecked(),mFrequency);
        }
    }

    @Override
    public void onSettingSaved(CommonResponse response) {
    }
}
