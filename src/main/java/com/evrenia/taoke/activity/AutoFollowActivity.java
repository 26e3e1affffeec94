/*
 * Lets the user set up message forwarding: one source group, up to five members of that group
 * whose messages are followed, and the target groups the messages go to. On create, the presenter
 * is asked for the stored task, and onUpdateSpreadInfo fills the three selection lists and marks
 * the screen initialized; clicks are ignored until then. Slot clicks open GroupSelectActivity or
 * MemberSelectActivity with the current list under "selected", and onActivityResult copies the
 * returned list back and redraws the slots. Every change, and every switch toggle, goes through
 * saveFollowGroupInfo, which sends the settings to the presenter only when all three lists are
 * non-empty; onSpreadResult then reports the outcome.
 */
package com.evrenia.taoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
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
import com.evrenia.taoke.model.bean.GroupMemberBean;
import com.evrenia.taoke.model.bean.SpreadInfoResponse;
import com.evrenia.taoke.model.bean.WeChatTagBean;
import com.evrenia.taoke.presenter.AutoFollowPresenter;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IAutoFollowView;
import com.evrenia.taoke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoFollowActivity extends BaseActivity<IAutoFollowModel, IAutoFollowView, AutoFollowPresenter>
        implements IAutoFollowView, View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private static final String TAG = "AutoFollowActivity";

    /**
     * Request codes that onActivityResult uses to tell which picker returned, so it knows which of
     * the three lists to replace.
     */
    private static final int REQUEST_CODE_GROUP_FROM_SELECT   = 360;
    private static final int REQUEST_CODE_GROUP_TO_SELECT     = 361;
    private static final int REQUEST_CODE_USER_SELECT         = 368;

    /**
     * Caps passed to the pickers as "max_selected". The target-group cap actually sent is
     * mSuportMaxGoupTo; MAX_GROUPS_ALLOW_TO only sizes the slot array and bounds the slot loops.
     */
    private static final int MAX_USER_ALLOW_FOLLOW = 5;
    private static final int MAX_GROUPS_ALLOW_FROM = 1;
    private static final int MAX_GROUPS_ALLOW_TO   = 5;

    private TextView mLabelGroupFrom;
    private TextView mLabelGroupTo;
    private TextView mLabelUserFrom;

    private View mGroupFrom;
    private View mUserFrom1;
    private View mUserFrom2;
    private View mUserFrom3;
    private View mUserFrom4;
    private View mUserFrom5;

    /**
     * Index 0 is never filled: slots are addressed 1..MAX_GROUPS_ALLOW_TO, so the array has one
     * extra element and slot i shows list item i - 1.
     */
    private View mGroupTo[]    = new View[MAX_GROUPS_ALLOW_TO + 1];

    /**
     * Qid of the source group the current member selection belongs to; onActivityResult compares a
     * newly picked group with it to decide whether the members must be dropped.
     */
    private String mLastQid;
    /**
     * Set by the first onUpdateSpreadInfo call; until then clicks on slots and saves return early,
     * so local edits can't be overwritten by the loading result.
     */
    private boolean mInitialized;

    /**
     * Task from the last server load; its group_limit becomes mSuportMaxGoupTo.
     */
    private SpreadInfoResponse.ResponseBean.TaskInfoBean mRemoteTaskInfo;

    private ArrayList<GroupMemberBean> mFromUserList = new ArrayList<>();
    private ArrayList<GroupInfoBean> mFromGroupList = new ArrayList<>();
    private ArrayList<GroupInfoBean> mToGroupList = new ArrayList<>();

    private SwitchButton mSwitch;

    /**
     * Maximum number of target groups the user may pick. It starts at 2 and is replaced by the
     * server's group_limit on load.
     */
    private int mSuportMaxGoupTo = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_follow);
        setStatusBar();
        initView();
        initData();
    }

    /**
     * 从服务端拉数据
     */
    private void initData() {
        // Loads the saved task; the answer comes back through onUpdateSpreadInfo, which is what
        // sets mInitialized.
        if (null != presenter){
            presenter.requestSpreadInfo(2);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        mSwitch = findViewById(R.id.switch_button);
        // The listener is attached before the cached state is applied. If the switch reports this
        // change to its listener, saveFollowGroupInfo returns at once because mInitialized is
        // still false.
        mSwitch.setOnCheckedChangeListener(this);
        if (null != CRAccount.getInstance().getRobotInfo()) {
            // Shows the cached status (1 means on) until the server task arrives and
            // onUpdateSpreadInfo sets the switch again.
            mSwitch.setChecked(CRAccount.getInstance().getRobotInfo().getFollow_spread_status() == 1 ? true : false);
        }

        mLabelGroupFrom = findViewById(R.id.label_group_from);
        mLabelGroupTo = findViewById(R.id.label_group_to);
        mLabelUserFrom = findViewById(R.id.label_user_from);

        // Each stub is inflated once and given a fixed id, so onClick can match the clicked view
        // by id. Only the first slot of each row stays visible at first; the update methods later
        // decide which of the others to show.
        mGroupFrom = ((ViewStub)findViewById(R.id.group_from_stub)).inflate();
        mGroupFrom.setId(R.id.group_from);
        mGroupFrom.setOnClickListener(this);

        mUserFrom1 = ((ViewStub)findViewById(R.id.user_from_stub_1)).inflate();
        mUserFrom1.setId(R.id.user_from_1);
        mUserFrom1.setOnClickListener(this);

        mUserFrom2 = ((ViewStub)findViewById(R.id.user_from_stub_2)).inflate();
        mUserFrom2.setId(R.id.user_from_2);
        mUserFrom2.setOnClickListener(this);
        mUserFrom2.setVisibility(View.GONE);

        mUserFrom3 = ((ViewStub)findViewById(R.id.user_from_stub_3)).inflate();
        mUserFrom3.setId(R.id.user_from_3);
        mUserFrom3.setOnClickListener(this);
        mUserFrom3.setVisibility(View.GONE);

        mUserFrom4 = ((ViewStub)findViewById(R.id.user_from_stub_4)).inflate();
        mUserFrom4.setId(R.id.user_from_4);
        mUserFrom4.setOnClickListener(this);
        mUserFrom4.setVisibility(View.GONE);

        mUserFrom5 = ((ViewStub)findViewById(R.id.user_from_stub_5)).inflate();
        mUserFrom5.setId(R.id.user_from_5);
        mUserFrom5.setOnClickListener(this);
        mUserFrom5.setVisibility(View.GONE);


        mGroupTo[1] = ((ViewStub)findViewById(R.id.group_to_stub_1)).inflate();
        mGroupTo[1].setId(R.id.group_to_1);
        mGroupTo[1].setOnClickListener(this);

        mGroupTo[2] = ((ViewStub)findViewById(R.id.group_to_stub_2)).inflate();
        mGroupTo[2].setId(R.id.group_to_2);
        mGroupTo[2].setOnClickListener(this);
        mGroupTo[2].setVisibility(View.GONE);

        mGroupTo[3] = ((ViewStub)findViewById(R.id.group_to_stub_3)).inflate();
        mGroupTo[3].setId(R.id.group_to_3);
        mGroupTo[3].setOnClickListener(this);
        mGroupTo[3].setVisibility(View.GONE);

        mGroupTo[4] = ((ViewStub)findViewById(R.id.group_to_stub_4)).inflate();
        mGroupTo[4].setId(R.id.group_to_4);
        mGroupTo[4].setOnClickListener(this);
        mGroupTo[4].setVisibility(View.GONE);

        mGroupTo[5] = ((ViewStub)findViewById(R.id.group_to_stub_5)).inflate();
        mGroupTo[5].setId(R.id.group_to_5);
        mGroupTo[5].setOnClickListener(this);
        mGroupTo[5].setVisibility(View.GONE);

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
    public void showProgress() {

    }

    @Override
    public void showToast(String message) {
        if (message != null) {
            ToastUtil.showToast(this, message);
        }
    }

    @Override
    public IAutoFollowView createView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Each slot click waits for the first load. The member slots also need a chosen source
        // group, because MemberSelectActivity is given that group's qid.
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == mGroupFrom.getId()) {
            if (!mInitialized) {
                Log.w(TAG, "waiting for initialized...");
                return;
            }
            showGroupSelectActivity(REQUEST_CODE_GROUP_FROM_SELECT, MAX_GROUPS_ALLOW_FROM, mFromGroupList);
        } else if (v.getId() == mGroupTo[1].getId()
                || v.getId() == mGroupTo[2].getId()
                || v.getId() == mGroupTo[3].getId()
                || v.getId() == mGroupTo[4].getId()
                || v.getId() == mGroupTo[5].getId()) {
            if (!mInitialized) {
                Log.w(TAG, "waiting for initialized...");
                return;
            }
            showGroupSelectActivity(REQUEST_CODE_GROUP_TO_SELECT,  mSuportMaxGoupTo, mToGroupList);
        } else if (v.getId() == mUserFrom1.getId()
                   || v.getId() == mUserFrom2.getId()
                   || v.getId() == mUserFrom3.getId()
                   || v.getId() == mUserFrom4.getId()
                   || v.getId() == mUserFrom5.getId()) {
            if (!mInitialized) {
                Log.w(TAG, "waiting for initialized...");
                return;
            }
            // With no source group chosen, a member slot click does nothing.
            if (mFromGroupList != null && mFromGroupList.size() > 0) {
                showMemberSelectActivity(
                        REQUEST_CODE_USER_SELECT,
                        mFromGroupList.get(0).getQid(),
                        MAX_USER_ALLOW_FOLLOW,
                        mFromUserList);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only if it is RESULT_OK, carries data and has a non-null "selected"
        // list; cancelled pickers leave the lists as they were.
        if (resultCode == RESULT_OK
                && requestCode == REQUEST_CODE_GROUP_FROM_SELECT
                && data != null) {
            ArrayList<GroupInfoBean> array = data.getParcelableArrayListExtra("selected");
            if (array != null) {
                mFromGroupList.clear();
                mFromGroupList.addAll(array);
                updateGroupFromIcon(mFromGroupList);
                // The selected members belong to the old source group, so they are cleared when
                // the new selection is empty, when no group was known before, or when the qid
                // changed. For example, previous qid A and new qid B clears the members, while
                // picking A again keeps them.
                if (array.size() <= 0 || mLastQid == null || !mLastQid.equals(array.get(0).getQid())) {
                    mFromUserList.clear();
                    updateMemberFromIcon(mFromUserList);
                }
                // Records the new group's qid, or null for an empty selection, so the next pick
                // compares against it.
                mLastQid = array.size() > 0 ? array.get(0).getQid() : null;
                // showAlert is false, so an incomplete setup (for example, members just cleared)
                // saves nothing and shows no toast.
                saveFollowGroupInfo(false);
            }
        } else if (resultCode == RESULT_OK
                && requestCode == REQUEST_CODE_GROUP_TO_SELECT
                && data != null) {
            ArrayList<GroupInfoBean> array = data.getParcelableArrayListExtra("selected");
            if (array != null) {
                mToGroupList.clear();
                mToGroupList.addAll(array);
                updateGroupToIcon(mToGroupList);
                saveFollowGroupInfo(false);
            }
        } else if (resultCode == RESULT_OK
                && requestCode == REQUEST_CODE_USER_SELECT
                && data != null) {
            ArrayList<GroupMemberBean> array = data.getParcelableArrayListExtra("selected");
            if (array != null) {
                mFromUserList.clear();
                mFromUserList.addAll(array);
                updateMemberFromIcon(mFromUserList);
                saveFollowGroupInfo(false);
            }
        }
    }

    private void showGroupSelectActivity(int request,
                                         int maxAllow,
                                         ArrayList<GroupInfoBean> data) {
        // The current list goes out as "selected" so the picker can start from it, and the same
        // key is read back in onActivityResult.
        Intent intent = new Intent(this, GroupSelectActivity.class);
        if (data != null) {
            intent.putParcelableArrayListExtra("selected", data);
        }
        intent.putExtra("max_selected", maxAllow);
        startActivityForResult(intent, request);
    }

    private void showMemberSelectActivity(int request,
                                          String qid,
                                          int maxAllow,
                                          ArrayList<GroupMemberBean> data) {
        Intent intent = new Intent(this, MemberSelectActivity.class);
        if (data != null) {
            intent.putParcelableArrayListExtra("selected", data);
        }
        // The picker is told which group to list members from through "group_id".
        intent.putExtra("group_id", qid);
        intent.putExtra("max_selected", maxAllow);
        startActivityForResult(intent, request);
    }

    /**
     * Shows one slot per selected member plus a single "add" slot after the last one, and hides
     * the rest. For example, 2 members fill slots 1 and 2, slot 3 shows the add icon, and slots 4
     * and 5 are gone. With 5 or more, the first five fill every slot and there is no add slot.
     */
    private void updateMemberFromIcon(List<GroupMemberBean> groupData) {
        if (null == groupData) {
            // A null list only resets the count in the label; the slots keep their current state.
            mLabelUserFrom.setText("第2步：选择群里的主持人(0/" + MAX_USER_ALLOW_FOLLOW + ")");
            return;
        }
        mLabelUserFrom.setText(String.format(Locale.getDefault(),
                "第2步：选择群里的主持人(%d/" + MAX_USER_ALLOW_FOLLOW + ")",
                groupData.size()));

        if (groupData.size() == 0) {
            showMemberIcon(mUserFrom1, null, true, groupData.size());
            showMemberIcon(mUserFrom2, null, false, groupData.size());
            showMemberIcon(mUserFrom3, null, false, groupData.size());
            showMemberIcon(mUserFrom4, null, false, groupData.size());
            showMemberIcon(mUserFrom5, null, false, groupData.size());
        } else if (groupData.size() == 1){
            showMemberIcon(mUserFrom1, groupData.get(0), true, groupData.size());
            showMemberIcon(mUserFrom2, null, true, groupData.size());
            showMemberIcon(mUserFrom3, null, false, groupData.size());
            showMemberIcon(mUserFrom4, null, false, groupData.size());
            showMemberIcon(mUserFrom5, null, false, groupData.size());
        } else if (groupData.size() == 2){
            showMemberIcon(mUserFrom1, groupData.get(0), true, groupData.size());
            showMemberIcon(mUserFrom2, groupData.get(1), true, groupData.size());
            showMemberIcon(mUserFrom3, null, true, groupData.size());
            showMemberIcon(mUserFrom4, null, false, groupData.size());
            showMemberIcon(mUserFrom5, null, false, groupData.size());
        } else if (groupData.size() == 3) {
            showMemberIcon(mUserFrom1, groupData.get(0), true, groupData.size());
            showMemberIcon(mUserFrom2, groupData.get(1), true, groupData.size());
            showMemberIcon(mUserFrom3, groupData.get(2), true, groupData.size());
            showMemberIcon(mUserFrom4, null, true, groupData.size());
            showMemberIcon(mUserFrom5, null, false, groupData.size());
        } else if (groupData.size() == 4) {
            showMemberIcon(mUserFrom1, groupData.get(0), true, groupData.size());
            showMemberIcon(mUserFrom2, groupData.get(1), true, groupData.size());
            showMemberIcon(mUserFrom3, groupData.get(2), true, groupData.size());
            showMemberIcon(mUserFrom4, groupData.get(3), true, groupData.size());
            showMemberIcon(mUserFrom5, null, true, groupData.size());
        } else {
            showMemberIcon(mUserFrom1, groupData.get(0), true, groupData.size());
            showMemberIcon(mUserFrom2, groupData.get(1), true, groupData.size());
            showMemberIcon(mUserFrom3, groupData.get(2), true, groupData.size());
            showMemberIcon(mUserFrom4, groupData.get(3), true, groupData.size());
            showMemberIcon(mUserFrom5, groupData.get(4), true, groupData.size());
        }
    }

    /**
     * Hides every target slot, then shows the picked groups and, if there is still room, one add
     * slot. For example, with a limit of 2 and one group, slot 1 shows the group and slot 2 the
     * add icon; with two groups there is no add slot. An empty list shows only the add icon in
     * slot 1.
     */
    private void updateGroupToIcon(List<GroupInfoBean> groupData) {

        if (null == groupData) {
            mLabelGroupTo.setText("第3步：转发主持人的消息到指定群(0/" + mSuportMaxGoupTo + ")");
            return;
        }
        int size = groupData.size();
        mLabelGroupTo.setText(String.format(Locale.getDefault(),
                "第3步：转发主持人的消息到指定群(%d/" + mSuportMaxGoupTo + ")",
                size));

        // Hide all while updating
        for (int i = 1; i <= MAX_GROUPS_ALLOW_TO; i++) {
            showGroupIcon(mGroupTo[i], null, false, 0, false);
        }

        // Show the num icon
        if (size == 0) {
            showGroupIcon(mGroupTo[1], null, true, 0, false);
        } else if (size == 1) {
            showGroupIcon(mGroupTo[1], groupData.get(0), true, size, false);
        } else {
            // Never goes past slot 5, even if the list or the server limit is larger.
            for (int i = 1; i <= Math.min(size, MAX_GROUPS_ALLOW_TO); i++) {
                showGroupIcon(mGroupTo[i], groupData.get(i - 1), true, size, false);
            }
        }

        // The add slot appears only below both the server limit and the slot count. The empty case
        // is excluded here because slot 1 already shows the add icon.
        if (size >0 && size < mSuportMaxGoupTo && size < MAX_GROUPS_ALLOW_TO) {
            showGroupIcon(mGroupTo[size + 1], null, true, size, false);
        }
    }

    /**
     * The source row has a single slot: it shows the first group, or the add icon when the list is
     * empty. A null list leaves the row unchanged.
     */
    private void updateGroupFromIcon(List<GroupInfoBean> groupData) {
        if (null == groupData) {
            return;
        }
        mLabelGroupFrom.setText("第1步：添加主持人所在的群");
        if (groupData.size() == 0) {
            showGroupIcon(mGroupFrom, null, true, groupData.size(), true);
        } else {
            showGroupIcon(mGroupFrom, groupData.get(0), true, groupData.size(), true);
        }
    }

    /**
     * Fills one slot. A null bean turns the slot into an add placeholder; a bean shows its avatar,
     * name and a delete icon. from selects the list the delete icon edits: true for the source
     * group, false for target groups.
     */
    private void showGroupIcon(View v, final GroupInfoBean b,
                               boolean show, final int size, final boolean from) {
        if (!show) {
            v.setVisibility(View.GONE);
            return;
        }
        v.setVisibility(View.VISIBLE);
        ImageView headIcon = v.findViewById(R.id.head_icon);
        ImageView deleteIcon = v.findViewById(R.id.icon_delete);
        ImageView addIcon = v.findViewById(R.id.icon_add);
        TextView nameLabel = v.findViewById(R.id.label_name);

        if (null == b) {
            headIcon.setVisibility(View.INVISIBLE);
            deleteIcon.setVisibility(View.INVISIBLE);
            addIcon.setVisibility(View.VISIBLE);
            nameLabel.setVisibility(View.INVISIBLE);
            return;
        }

        headIcon.setVisibility(View.VISIBLE);
        // The delete icon shows only when size is at least 1, so a slot holding a bean with a
        // count of 0 offers no delete.
        if (size >= 1) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on every redraw, so it always removes the bean shown in this
        // slot at that time.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the source group also clears the members, because they were chosen from
                // that group.
                if (from) {
                    mFromGroupList.remove(b);
                    mFromUserList.clear();
                    updateGroupFromIcon(mFromGroupList);
                    updateMemberFromIcon(mFromUserList);
                } else {
                    mToGroupList.remove(b);
                    updateGroupToIcon(mToGroupList);
                }
                // Saves with alerts off, so removing the last item of any list sends nothing to
                // the server.
                saveFollowGroupInfo(false);
            }
        });
        addIcon.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(b.getName())) {
            nameLabel.setVisibility(View.VISIBLE);
            nameLabel.setText(b.getName());
        }

        // The avatar is loaded with Glide, with corners rounded by 20 pixels; without a URL the
        // head view keeps whatever image it had.
        if (b.getImg_url() != null) {
            Glide
                    .with(this)
                    .asBitmap()
                    .load(b.getImg_url())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(headIcon);
        }
    }

    /**
     * Same slot logic as showGroupIcon, but the delete icon always edits mFromUserList.
     */
    private void showMemberIcon(View v, final GroupMemberBean b,
                                boolean show, final int size) {
        if (!show) {
            v.setVisibility(View.GONE);
            return;
        }
        v.setVisibility(View.VISIBLE);
        ImageView headIcon = v.findViewById(R.id.head_icon);
        ImageView deleteIcon = v.findViewById(R.id.icon_delete);
        ImageView addIcon = v.findViewById(R.id.icon_add);
        TextView nameLabel = v.findViewById(R.id.label_name);

        if (null == b) {
            headIcon.setVisibility(View.INVISIBLE);
            deleteIcon.setVisibility(View.INVISIBLE);
            addIcon.setVisibility(View.VISIBLE);
            nameLabel.setVisibility(View.INVISIBLE);
            return;
        }

        headIcon.setVisibility(View.VISIBLE);
        if (size >= 1) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.INVISIBLE);
        }
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFromUserList.remove(b);
                updateMemberFromIcon(mFromUserList);
                saveFollowGroupInfo(false);
            }
        });
        if (!TextUtils.isEmpty(b.getName())) {
            nameLabel.setVisibility(View.VISIBLE);
            nameLabel.setText(b.getName());
        }
        addIcon.setVisibility(View.INVISIBLE);
        // Prefers head_img_url and falls back to img_url when head_img_url is empty.
        if (b.getHead_img_url() != null || b.getImg_url() != null) {
            Glide
                    .with(this)
                    .asBitmap()
                    .load(TextUtils.isEmpty(b.getHead_img_url())
                            ? b.getImg_url() : b.getHead_img_url())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(headIcon);
        }
    }

    @Override
    public void onSettingSaved(CommonResponse response) {

    }

    @Override
    public void onSpreadResult(CommonResponse response) {
        // Meta code 0 means the save succeeded. The switch state is then written into the cached
        // robot info as 1 or 0, which initView reads the next time the screen opens.
        if (null != response && null != response.getMeta() && response.getMeta().getCode() == 0) {
            showToast("保存成功");
            if(null != CRAccount.getInstance().getRobotInfo()) {
                int status = mSwitch.isChecked() == true ? 1 : 0;
                CRAccount.getInstance().getRobotInfo().setFollow_spread_status(status);
            }
        } else if (null != response && null != response.getMeta()) {
            // On failure, shows the server's error text if there is meta, or a generic failure
            // message if there isn't.
            showToast(response.getMeta().getError());
        } else {
            showToast("保存失败");
        }
    }

    @Override
    public void onUpdateSpreadInfo(SpreadInfoResponse response) {
        // Set before the null checks, so the screen becomes usable even when the response carries
        // no task.
        mInitialized = true;
        if (null != response &&
                null != response.getResponse() &&
                null != response.getResponse().getTask_info()) {

            // remember info returned from server
            mRemoteTaskInfo = response.getResponse().getTask_info();

            // Any switch listener call this causes happens after mInitialized is set, so it
            // reaches saveFollowGroupInfo(true).
            mSwitch.setChecked(response.getResponse().getTask_info().isEffect());
            List<GroupInfoBean> fromGroups = response.getResponse().getTask_info().getFollow_group();
            List<GroupMemberBean> fromMemebers = response.getResponse().getTask_info().getFollow_user();
            List<GroupInfoBean> toGroups = response.getResponse().getTask_info().getTo_group();

            // The server's limit replaces the default of 2 and is the cap later passed to the
            // target-group picker and used by updateGroupToIcon.
            mSuportMaxGoupTo = mRemoteTaskInfo.getGroup_limit();

            // Only a non-empty server list replaces the local one. The icons, however, are drawn
            // from the server list in every case: an empty one shows the add slot, and a null one
            // leaves the slots alone.
            if (null != fromGroups && fromGroups.size() > 0) {
                // The field now holds the server's list itself, so later clear/addAll and remove
                // calls change that list.
                mFromGroupList = (ArrayList<GroupInfoBean>) fromGroups;
                mLastQid = fromGroups.get(0).getQid();
            }
            updateGroupFromIcon(fromGroups);

            if (null != fromMemebers && fromMemebers.size() > 0) {
                mFromUserList = (ArrayList<GroupMemberBean>) fromMemebers;
            }
            updateMemberFromIcon(fromMemebers);

            if (null != toGroups && toGroups.size() > 0) {
                mToGroupList = (ArrayList<GroupInfoBean>) toGroups;
            }
            updateGroupToIcon(toGroups);
        }
    }

    @Override
    public void onUpdateFriendsTag(List<WeChatTagBean> tags) {

    }

    @Override
    public void onUpdateCircleAuthor(List<FriendCircleListAuthorResponse.ResponseBean> accounts) {

    }

    @Override
    public void onUpdateOfficialGroup(List<GroupInfoBean> group) {

    }

    @Override
    public void onUpdateSettings(List<String> settings) {

    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Called with alerts on, so a toggle with any list still empty explains which step is
        // missing instead of saving silently.
        saveFollowGroupInfo(true);
    }

    /**
     * Checks the setup in step order: source group, then target groups, then members, and shows at
     * most one toast for the first one missing. Only a complete setup is sent. Only the first
     * source group is passed, since the source picker allows just one.
     */
    private void saveFollowGroupInfo(boolean showAlert) {
        if (!mInitialized) {
            Log.w(TAG, "waiting for initialized...");
            return;
        }

        if (null == mFromGroupList || mFromGroupList.size() <= 0) {
            if (showAlert) {
                showToast("请先选择需要同步的群");
            }
        } else if (null == mToGroupList || mToGroupList.size() <= 0) {
            if (showAlert) {
                showToast("请先选择需要转发的目标群");
            }
        } else if (null == mFromUserList || mFromUserList.size() <= 0) {
            if (showAlert) {
                showToast("请先选择需要转发消息的群成员");
            }
        } else {
            if (null != presenter) {
                presenter.requestFollowGroup(
                        mFromGroupList.get(0),
                        mFromUserList,
                        mToGroupList,
                        mSwitch.isChecked());
            }
        }
    }
}
