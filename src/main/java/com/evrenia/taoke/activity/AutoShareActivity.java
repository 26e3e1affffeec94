/*
 * Lets the user set up automatic sharing: a switch to turn it on or off, a spinner to pick which
 * circle author to follow, and a list of WeChat tags. Loading runs as a chain of presenter
 * requests, each started by the callback of the one before: circle authors, then spread info, then
 * friend tags, then saved share settings. Only the last callback closes the loading dialog and
 * sets mInitialized, and until then the refresh button does nothing and switch or spinner changes
 * are not saved. After that, a switch or spinner change saves the on/off state with the chosen
 * author's wxid, and a tag click saves the whole selected-tag list.
 */
package com.evrenia.taoke.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.adapter.WechatTagItemAdapter;
import com.evrenia.taoke.model.AutoFollowModelImpl;
import com.evrenia.taoke.model.IAutoFollowModel;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.GroupInfoBean;
import com.evrenia.taoke.model.bean.GroupMemberBean;
import com.evrenia.taoke.model.bean.SpreadInfoResponse;
import com.evrenia.taoke.model.bean.WeChatTagBean;
import com.evrenia.taoke.presenter.AutoFollowPresenter;
import com.evrenia.taoke.store.tdm.FriendCircleListAuthorResponse;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IAutoFollowView;
import com.evrenia.taoke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own view for the presenter (createView returns this) and as the listener for
 * clicks, the switch, the spinner and tag items.
 */
public class AutoShareActivity extends BaseActivity<IAutoFollowModel, IAutoFollowView, AutoFollowPresenter>
        implements IAutoFollowView, View.OnClickListener, SwitchButton.OnCheckedChangeListener, WechatTagItemAdapter.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "AutoShareActivity";
    private RecyclerView mFriendsTag;
    private LoadingUtil loadingUtil;
    private WechatTagItemAdapter mAdapter;
    /**
     * This is the same list instance the tag adapter shows, so it is changed in place and then
     * followed by notifyDataSetChanged instead of being replaced.
     */
    private List<WeChatTagBean> mTagList = new ArrayList<>();
    /**
     * Holds the chosen tags, taken from mTagList. Each change sends the whole list to
     * saveAutoShareSetting.
     */
    private List<WeChatTagBean> mSelected = new ArrayList<>();
    private SwitchButton mSwitch;
    private Spinner mOfficialCircle;
    private ArrayAdapter<FriendCircleListAuthorResponse.ResponseBean> mAdapterCircle;
    /**
     * Backing list passed by reference to mAdapterCircle, so edits here appear after
     * notifyDataSetChanged.
     */
    private List<FriendCircleListAuthorResponse.ResponseBean> mCircleList = new ArrayList<>();
    private SpreadInfoResponse.ResponseBean.TaskInfoBean mRemoteTaskInfo;
    private ProgressDialog mLoading;
    /**
     * Set to true only in onUpdateSettings, at the end of the load chain. It gates refresh and the
     * saving of switch and spinner state.
     */
    private boolean mInitialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_share);
        setStatusBar();
        initView();
        initData();
    }

    /**
     * loadingUtil is created here even when there is no presenter, because onDestroy and the
     * callbacks that dismiss the dialog use it without a null check.
     */
    private void initData() {
        loadingUtil = new LoadingUtil();
        if (presenter != null) {
            loadingUtil.showLoadingDialog(AutoShareActivity.this);
            presenter.getCircleAuthor();
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.refresh).setOnClickListener(this);
        mSwitch = (SwitchButton) findViewById(R.id.switch_button);
        mSwitch.setOnCheckedChangeListener(this);
        // Shows the cached robot state before the server replies. If the switch reports this
        // change, saveAutoShareInfo returns early because mInitialized is still false.
        if (CRAccount.getInstance().getRobotInfo()!=null) {
            mSwitch.setChecked(CRAccount.getInstance().getRobotInfo().getFollow_circle_status()==1);
        }
        mOfficialCircle = (Spinner) findViewById(R.id.spOfficialCircle);
        // ArrayAdapter with simple_spinner_item shows each entry through the bean's toString().
        mAdapterCircle = new ArrayAdapter<FriendCircleListAuthorResponse.ResponseBean>(this, android.R.layout.simple_spinner_item, mCircleList);
        mAdapterCircle.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOfficialCircle.setAdapter(mAdapterCircle);

        mFriendsTag = (RecyclerView) findViewById(R.id.tag_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mFriendsTag.setLayoutManager(linearLayoutManager);
        mAdapter = new WechatTagItemAdapter(this, mTagList);
        mAdapter.setOnItemClickListener(this);
        mFriendsTag.setAdapter(mAdapter);
    }

    @Override
    public IAutoFollowModel createModel() {
        return new AutoFollowModelImpl();
    }

    @Override
    public IAutoFollowView createView() {
        return this;
    }

    @Override
    public AutoFollowPresenter createPresenter() {
        return new AutoFollowPresenter();
    }

    @Override
    public void showToast(String message) {
        if (message != null) {
            ToastUtil.showToast(this, message);
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that is still open, for example when the user leaves before the
        // load chain ends.
        loadingUtil.dismissLoadingDialog();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.refresh) {
            // Refresh is ignored until the load chain has finished, so tags are not reloaded while
            // mTagList and the saved selection are still being filled.
            if (!mInitialized) {
                Log.w(TAG, "waiting for initialized...");
                return;
            }
            if (presenter != null) {
                loadingUtil.showLoadingDialog(AutoShareActivity.this);
                presenter.requestRefreshTag();
            }
        }

    }

    @Override
    public void onSpreadResult(CommonResponse result) {
        Log.d(TAG, "onSpreadResult");
        loadingUtil.dismissLoadingDialog();
        // A meta code of 0 means success, and only then is the cached follow_circle_status synced
        // to the switch (1 for on, 0 for off), so a failed save leaves the cache as it was. A
        // reply with meta but a non-zero code shows the server's error text. A missing reply or
        // missing meta gives a generic failure toast.
        if (result != null && result.getMeta() != null && result.getMeta().getCode()==0) {
            showToast("保存成功");
            if (CRAccount.getInstance().getRobotInfo()!=null) {
                int status = mSwitch.isChecked()?1:0;
                CRAccount.getInstance().getRobotInfo().setFollow_circle_status(status);
            }
        } else if(result != null && result.getMeta() != null) {
            showToast(result.getMeta().getError());
        } else {
            showToast("保存失败");
        }
    }

    @Override
    public void onUpdateCircleAuthor(List<FriendCircleListAuthorResponse.ResponseBean> list) {
        Log.d(TAG, "onUpdateCircleAuthor");
        // A null or empty list keeps the previous entries, but the chain still goes on to request
        // spread info.
        if (list != null && list.size()>0) {
            mCircleList.clear();
            mCircleList.addAll(list);
            mAdapterCircle.notifyDataSetChanged();
        }
        if (presenter != null) {
            presenter.requestSpreadInfo(3);
        }
    }

    @Override
    public void onUpdateOfficialGroup(List<GroupInfoBean> groups) {

    }

    @Override
    public void onUpdateSpreadInfo(SpreadInfoResponse response) {
        Log.d(TAG, "onUpdateSpreadInfo");
        if (response != null && response.getResponse() != null && response.getResponse().getTask_info() != null) {
           mRemoteTaskInfo = response.getResponse().getTask_info();
           // The server state overrides the value preset from the cache in initView. Because this
           // runs before mInitialized is set, it triggers no save.
           mSwitch.setChecked(mRemoteTaskInfo.isEffect());
           List<GroupMemberBean> circleId = mRemoteTaskInfo.getFollow_user();
           // Only the first follow_user entry is matched against the spinner, by wxid. The
           // selection listener is attached only after that selection is set.
           if (circleId != null && circleId.size()>0) {
               for (int i=0; i<mCircleList.size(); i++) {
                   if (StringUtils.equals(circleId.get(0).getWxid(), mCircleList.get(i).getWxid())) {
                       mOfficialCircle.setSelection(i, false);
                       break;
                   }
               }
           }
        }
        // The listener is attached even when there was no task info or no matching wxid, and the
        // spinner then stays on its current item.
        mOfficialCircle.setOnItemSelectedListener(this);

        if (presenter != null) {
            presenter.requestFriendsTag();
        }
    }

    @Override
    public void onUpdateFriendsTag(List<WeChatTagBean> list) {
        Log.d(TAG, "onUpdateFriendsTag");
        // Null keeps the old tags and an empty list clears them. In both cases the chain goes on
        // to the saved settings.
        if (list != null) {
            mTagList.clear();
            mTagList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        if (presenter != null) {
            presenter.requestShareSettings();
        }
    }

    @Override
    public void onUpdateSettings(List<String> tags) {
        Log.d(TAG, "onUpdateSettings");
        loadingUtil.dismissLoadingDialog();
        mInitialized = true;
        // Each saved id is compared case-insensitively with label_id, and the first bean that
        // matches is marked selected. Ids with no match are skipped. For example, saved ids [a, B]
        // with tags labelled A, b and c select the first two. mSelected is replaced only when at
        // least one id came back.
        if (tags != null && tags.size() > 0) {
            List<WeChatTagBean> selected = new ArrayList<WeChatTagBean>();
            for (String tag : tags) {
                for (WeChatTagBean t : mTagList) {
                    if (t.getLabel_id().equalsIgnoreCase(tag)) {
                        t.setSelected(true);
                        selected.add(t);
                        break;
                    }
                }
            }
            mSelected.clear();
            mSelected.addAll(selected);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSettingSaved(CommonResponse result) {
        // Only a reply with a non-zero code is reported. Success and a null reply or null meta
        // stay silent.
        if (result != null && result.getMeta() != null && result.getMeta().getCode() != 0) {
            showToast(result.getMeta().getError());
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Every toggle passes through the initialization gate in saveAutoShareInfo, whether it
        // comes from the user or from code.
        saveAutoShareInfo();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        saveAutoShareInfo();
    }

    /**
     * Sends the switch state plus the wxid of the spinner's current item. It returns without
     * saving before initialization, or when the spinner has no item, as when no circle authors
     * were loaded.
     */
    private void saveAutoShareInfo() {
        if (!mInitialized) {
            Log.w(TAG, "waiting for initialized...");
            return;
        }
        if (presenter != null) {
            FriendCircleListAuthorResponse.ResponseBean item = (FriendCircleListAuthorResponse.ResponseBean)mOfficialCircle.getSelectedItem();
            if (item == null) {
                Log.w(TAG, "no circle author selected");
                return;
            }
            presenter.saveAutoShareInfo(mSwitch.isChecked(), item.getWxid());
        }
    }

    @Override
    public void onItemSelect(int position, boolean isSelected) {
        // Positions outside mTagList are ignored. Selecting a tag already in mSelected only
        // updates its flag and sends nothing, while deselecting always saves, even when the tag
        // was not in mSelected. For example, two select events for position 2 save only on the
        // first.
        if(position >= 0 && position < mTagList.size()) {
            boolean save = false;
            WeChatTagBean tag = mTagList.get(position);
            tag.setSelected(isSelected);
            if (isSelected && !mSelected.contains(tag)) {
                mSelected.add(tag);
                save = true;
            }  else if (!isSelected) {
                mSelected.remove(tag);
                save = true;
            }

            if (save && presenter != null) {
                presenter.saveAutoShareSetting(mSelected);
            }
        }
    }
}
