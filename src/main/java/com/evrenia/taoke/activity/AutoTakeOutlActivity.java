/*
 * Drives the takeaway-promotion settings screen, where the user picks target groups and turns the
 * feature on or off. On create it inflates 20 group slots, laid out as up to 5 rows of 4, shows a
 * loading dialog and asks the presenter for spread info of type 4. When onUpdateSpreadInfo
 * answers, the screen is marked initialized and the switch, group limit and selected groups are
 * filled in. Tapping a slot opens GroupSelectActivity, whose result replaces the selection.
 * Changing the selection or the switch saves through saveTakeOutInfo, and onSpreadResult then
 * copies the switch state into the cached robot info.
 */
package com.evrenia.taoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evrenia.taoke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoTakeOutlActivity extends BaseActivity<IAutoFollowModel, IAutoFollowView, AutoFollowPresenter> implements IAutoFollowView, View.OnClickListener, SwitchButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "AutoTakeOutlActivity";
    /**
     * Matched in onActivityResult so that only results from the group picker are handled.
     */
    private static final int REQUEST_CODE_GROUP_SELECT = 360;

    /*
      最多5行，每行4个群。
     */
    private static final int MAX_GROUPS_LINE = 5;
    private static final int GROUPS_NUM_PRE_LINE = 4;

    /**
     * 5 rows times 4 per row gives 20 slots.
     */
    private static final int MAX_GROUPS_ALLOW_TO = MAX_GROUPS_LINE * GROUPS_NUM_PRE_LINE;
    private TextView mLabelGroupTo;
    /**
     * Sized one larger so that slots and rows are indexed from 1; index 0 is never used.
     */
    private View[] mGroupTo = new View[MAX_GROUPS_ALLOW_TO + 1];
    private LinearLayout[] llGounpLine = new LinearLayout[MAX_GROUPS_LINE+1];

    /**
     * Current selection, sent to the picker and the save call; onUpdateSpreadInfo replaces it with
     * the server's list object rather than copying into it.
     */
    private ArrayList<GroupInfoBean> mToGroupList = new ArrayList<>();
    /**
     * Replaced by the server's group_limit once spread info arrives; it is also passed to the
     * picker as max_selected.
     */
    private int mSuportMaxGoupTo = 3;     //默认3个群
    private SwitchButton mSwitch;
    /**
     * Stays false until onUpdateSpreadInfo runs, even with a null answer; until then slot clicks
     * and saves are ignored.
     */
    private boolean mInitialized;
    private SpreadInfoResponse.ResponseBean.TaskInfoBean mRemoteTaskInfo;
    private LoadingUtil loadingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_take_out);
        setStatusBar();
        initView();
        initData();
    }

    /**
     * If the presenter is null, no request is made, mInitialized never becomes true and the slots
     * stay inactive.
     */
    private void initData() {
        loadingUtil = new LoadingUtil();
        if (presenter != null) {
            loadingUtil.showLoadingDialog(this);
            // 4: 外卖推广
            presenter.requestSpreadInfo(4);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mSwitch = findViewById(R.id.switch_button);
        mSwitch.setOnCheckedChangeListener(this);
        // The cached status 1 means on. If setChecked fires the listener, saveTakeOutInfo returns
        // early because mInitialized is still false.
        if (CRAccount.getInstance().getRobotInfo() != null) {
            mSwitch.setChecked(CRAccount.getInstance().getRobotInfo().getTakeaway_robot_status() == 1);
        }

        mLabelGroupTo = findViewById(R.id.label_group_to);
        mGroupTo[1] = ((ViewStub) findViewById(R.id.group_to_stub_1)).inflate();
        mGroupTo[2] = ((ViewStub) findViewById(R.id.group_to_stub_2)).inflate();
        mGroupTo[3] = ((ViewStub) findViewById(R.id.group_to_stub_3)).inflate();
        mGroupTo[4] = ((ViewStub) findViewById(R.id.group_to_stub_4)).inflate();
        mGroupTo[5] = ((ViewStub) findViewById(R.id.group_to_stub_5)).inflate();
        mGroupTo[6] = ((ViewStub) findViewById(R.id.group_to_stub_6)).inflate();
        mGroupTo[7] = ((ViewStub) findViewById(R.id.group_to_stub_7)).inflate();
        mGroupTo[8] = ((ViewStub) findViewById(R.id.group_to_stub_8)).inflate();
        mGroupTo[9] = ((ViewStub) findViewById(R.id.group_to_stub_9)).inflate();
        mGroupTo[10] = ((ViewStub) findViewById(R.id.group_to_stub_10)).inflate();
        mGroupTo[11] = ((ViewStub) findViewById(R.id.group_to_stub_11)).inflate();
        mGroupTo[12] = ((ViewStub) findViewById(R.id.group_to_stub_12)).inflate();
        mGroupTo[13] = ((ViewStub) findViewById(R.id.group_to_stub_13)).inflate();
        mGroupTo[14] = ((ViewStub) findViewById(R.id.group_to_stub_14)).inflate();
        mGroupTo[15] = ((ViewStub) findViewById(R.id.group_to_stub_15)).inflate();
        mGroupTo[16] = ((ViewStub) findViewById(R.id.group_to_stub_16)).inflate();
        mGroupTo[17] = ((ViewStub) findViewById(R.id.group_to_stub_17)).inflate();
        mGroupTo[18] = ((ViewStub) findViewById(R.id.group_to_stub_18)).inflate();
        mGroupTo[19] = ((ViewStub) findViewById(R.id.group_to_stub_19)).inflate();
        mGroupTo[20] = ((ViewStub) findViewById(R.id.group_to_stub_20)).inflate();

        // Every slot gets the click handler and starts hidden. INVISIBLE keeps its space so the
        // 4-per-row grid does not shift.
        for (int i = 1; i <= MAX_GROUPS_ALLOW_TO; i++) {
            if (mGroupTo[i] != null) {
                mGroupTo[i].setOnClickListener(this);
                mGroupTo[i].setVisibility(View.INVISIBLE);
            }
        }

        //初始化的时候先展示一个
        mGroupTo[1].setVisibility(View.VISIBLE);
        // The rows are not hidden here; updateGroupIcon later shows only the rows in use.
        llGounpLine[1] = findViewById(R.id.llGounpLine1);
        llGounpLine[2] = findViewById(R.id.llGounpLine2);
        llGounpLine[3] = findViewById(R.id.llGounpLine3);
        llGounpLine[4] = findViewById(R.id.llGounpLine4);
        llGounpLine[5] = findViewById(R.id.llGounpLine5);

    }

    /**
     * The picker gets the current selection and the limit, and its answer arrives in
     * onActivityResult under REQUEST_CODE_GROUP_SELECT.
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
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GROUP_SELECT) {
            if (data != null) {
                ArrayList<GroupInfoBean> result = data.getParcelableArrayListExtra("selected");
                // A missing or empty result is ignored, so the picker can never clear the
                // selection; only delete icons shrink it.
                if (result != null && result.size() > 0) {
                    mToGroupList.clear();
                    mToGroupList.addAll(result);
                    updateGroupIcon(mToGroupList);
                    saveTakeOutInfo();
                }
            }
        }
    }

    /**
     * Redraws the label, slots and rows from the list. Example: with a limit of 3 and 2 groups,
     * the label reads (2/3), slots 1 and 2 show groups with delete icons, slot 3 shows the add
     * icon, and 2/4+1 = 1 row is shown.
     */
    private void updateGroupIcon(List<GroupInfoBean> list) {
        Log.d(TAG, "updateGroupIcon");
        // This is set before the null check, so a null list still shows 0 out of the limit but
        // leaves the slots untouched.
        mLabelGroupTo.setText("发送到指定群(0/" + mSuportMaxGoupTo +")");
        if (list == null) {
            return;
        }
        int selectedNum = list.size();
        mLabelGroupTo.setText(String.format(Locale.getDefault(), "发送到指定群(%d/" + mSuportMaxGoupTo + ")", selectedNum));

        for (int i = 1; i <= MAX_GROUPS_ALLOW_TO; i++) {
            showGroupIcon(mGroupTo[i], null, false, false);
        }

        for (int i = 1; i <= MAX_GROUPS_LINE; i++) {
            llGounpLine[i].setVisibility(View.GONE);
        }
        // With one group, delete is hidden (expand false), so the last remaining group cannot be
        // removed from this screen.
        if (selectedNum == 0) {
            showGroupIcon(mGroupTo[1], null, true, false);
        } else if (selectedNum == 1) {
            showGroupIcon(mGroupTo[1], list.get(0), true, false);
        } else {
            for (int i = 1; i <= selectedNum; i++) {
                showGroupIcon(mGroupTo[i], list.get(i - 1), true, true);
            }
        }

        //还可以再选群
        if (selectedNum > 0 && selectedNum < mSuportMaxGoupTo){
            showGroupIcon(mGroupTo[selectedNum + 1], null, true, true);
        }

        //显示已用到的行
        for(int i=1; i<=(selectedNum / GROUPS_NUM_PRE_LINE + 1) && i<=MAX_GROUPS_LINE; i++){
            if(llGounpLine[i] != null) {
                llGounpLine[i].setVisibility(View.VISIBLE);

            }
        }
    }

    /*
     * view: view
     * data: 群数据
     * show: 是否展示
     * expand: 是否可触发操作： 删除
     * */
    private void showGroupIcon(View view, final GroupInfoBean data, boolean show, boolean expand) {
        // A missing slot is skipped silently.
        if (view == null) {
            return;
        }
        if (!show) {
            // Hides the whole slot while keeping its space in the row.
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        ImageView icon = view.findViewById(R.id.head_icon);
        ImageView ivDelete = view.findViewById(R.id.icon_delete);
        ImageView ivAdd = view.findViewById(R.id.icon_add);
        TextView name = view.findViewById(R.id.label_name);
        // An empty slot shows only the add icon, and tapping it opens the picker through onClick.
        if (data == null) {
            icon.setVisibility(View.INVISIBLE);
            ivDelete.setVisibility(View.INVISIBLE);
            ivAdd.setVisibility(View.VISIBLE);
            name.setVisibility(View.INVISIBLE);
            return;
        }
        icon.setVisibility(View.VISIBLE);
        if (expand) {
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.INVISIBLE);
        }
        // The listener is set even when delete is hidden. Because an INVISIBLE view takes no taps,
        // it only acts when expand is true.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After removal the slots are redrawn and saved. The save is skipped if the list
                // is now empty.
                mToGroupList.remove(data);
                updateGroupIcon(mToGroupList);
                saveTakeOutInfo();
            }
        });
        // An empty name leaves the label's visibility as it was.
        if (!TextUtils.isEmpty(data.getName())) {
            name.setVisibility(View.VISIBLE);
            name.setText(data.getName());
        }
        ivAdd.setVisibility(View.INVISIBLE);
        // The image is loaded by Glide with 20-pixel rounded corners. A null URL leaves whatever
        // the ImageView last held.
        if (data.getImg_url() != null) {
            Glide.with(this)
                    .asBitmap()
                    .load(data.getImg_url())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(icon);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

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
    public void showToast(String msg) {
        if (msg != null) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Both filled and empty slots open the picker, because the loop matches the tapped view
        // against every slot.
        if (v.getId() == R.id.back) {
            finish();
        } else {
            //判断是否是可添加群
            for (int i = 1; i <= MAX_GROUPS_ALLOW_TO; i++) {
                if (v.getId() == mGroupTo[i].getId()) {
                    if (!mInitialized) {
                        Log.w(TAG, "waiting for initialized...");
                        return;
                    }
                    showGroupSelectActivity();
                    return;
                }
            }
        }
    }

    @Override
    public void onSpreadResult(CommonResponse result) {
        // Meta code 0 means success.
        if (result != null && result.getMeta() != null && result.getMeta().getCode() == 0) {
            showToast("保存成功");
            // Updating the cached status lets initView restore the switch correctly the next time
            // this screen opens.
            if (CRAccount.getInstance().getRobotInfo() != null) {
                int status = mSwitch.isChecked() ? 1 : 0;
                CRAccount.getInstance().getRobotInfo().setTakeaway_robot_status(status);
            }
        } else if (result != null && result.getMeta() != null) {
            // The server's error message is shown, and it is skipped if null.
            showToast(result.getMeta().getError());
        } else {
            showToast("保存失败");
        }
    }

    @Override
    public void onUpdateFriendsTag(List<WeChatTagBean> result) {

    }

    @Override
    public void onUpdateSettings(List<String> result) {

    }

    @Override
    public void onUpdateCircleAuthor(List<FriendCircleListAuthorResponse.ResponseBean> result) {

    }

    @Override
    public void onUpdateOfficialGroup(List<GroupInfoBean> result) {

    }

    @Override
    public void onSettingSaved(CommonResponse result) {

    }

    /**
     * Dismisses the loading dialog and enables editing even when the answer is null.
     */
    @Override
    public void onUpdateSpreadInfo(SpreadInfoResponse info) {
        Log.d(TAG, "onUpdateSpreadInfo");
        loadingUtil.dismissLoadingDialog();
        mInitialized = true;
        if (info != null && info.getResponse() != null && info.getResponse().getTask_info() != null) {
            mRemoteTaskInfo = info.getResponse().getTask_info();
            // If this fires the listener, the save runs before mToGroupList is replaced below, so
            // with the initial empty list it is skipped.
            mSwitch.setChecked(mRemoteTaskInfo.isEffect());
            List<GroupInfoBean> list = mRemoteTaskInfo.getTo_group();
            mSuportMaxGoupTo = mRemoteTaskInfo.getGroup_limit();
            // An empty remote list does not call updateGroupIcon, so the label and slot 1 keep
            // their initial layout despite the new limit.
            if (list != null && list.size() > 0) {
                mToGroupList = (ArrayList<GroupInfoBean>) list;
                Log.d(TAG, "onUpdateSpreadInfo -> updateGroupIcon");
                updateGroupIcon(list);
            }
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public IAutoFollowView createView() {
        return this;
    }

    /**
     * Each toggle sends the full settings, including the current group list.
     */
    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        //切换开关时等同于保存

        saveTakeOutInfo();
    }

    private void saveTakeOutInfo() {
        if (!mInitialized) {
            Log.w(TAG, "waiting for initialized...");
            return;
        }
        // Nothing is sent without at least one group, so toggling the switch with no groups
        // selected is not saved.
        if (presenter != null && mToGroupList != null && mToGroupList.size() >= 1) {
            presenter.saveTakeAwaySetting(mToGroupList, mSwitch.isChecked());
        }
    }
}
