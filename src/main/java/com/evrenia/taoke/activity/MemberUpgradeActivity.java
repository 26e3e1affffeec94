/*
 * Shows a member's growth-value progress toward an upgrade in four categories (direct and indirect
 * fans, direct and indirect directors), plus a list of flexible activities and a list of score
 * records. The data comes either from a MemberScoreResponse passed in the "score_bean" extra or,
 * when none is present, from a server request made with the account token. Each onResume reads the
 * account's level, which sets the caps for the progress bars and may hide the director section. It
 * then draws through updateScoreUI from the stored or fetched response. A fetched response is
 * stored, so later resumes redraw from it without another request.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.adapter.MemberActiveAwardAdapter;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.model.bean.MemberScoreResponse;
import com.evrenia.taoke.model.bean.UserInfoBean;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.BlackView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberUpgradeActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter> implements BlackView, View.OnClickListener {

    /**
     * Intent extra key for a Serializable MemberScoreResponse; when it is present no request is
     * made.
     */
    public static final String KEY_BEAN = "score_bean";

    private TextView tvDirectFanUpgradeInfo;
    private ProgressBar pbDirectFanCount;
    private TextView tvDirectFanCount;

    private TextView tvIndirectFanUpgradeInfo;
    private ProgressBar pbIndirectFanCount;
    private TextView tvIndirectFanCount;

    private TextView tvDirectDirectorUpgradeInfo;
    private ProgressBar pbDirectDirectorCount;
    private TextView tvDirectDirectorCount;

    private TextView tvIndirectDirectorUpgradeInfo;
    private ProgressBar pbIndirectDirectorCount;
    private TextView tvIndirectDirectorCount;

    private LinearLayout llActiveAward;
    private RecyclerView rvActiveAward;

    private LinearLayout llDirectorUpgrade;
    private LinearLayout llActivityList;

    private TextView tvInviter;

    private ImageView ivBack;

    private ProgressBar pbCurrentMonthEarningIncome;
    private TextView tvCurrentMonthEarningIncome;

    private RecyclerView rcActivityList;

    /**
     * Inner adapter over mActiveDataList; it shares that list by reference so updateScoreUI can
     * refill it in place.
     */
    private ActiveAdapter mActiveAdapter;

    /**
     * Adapter for score records, built over mData by reference.
     */
    MemberActiveAwardAdapter activeAwardAdapter;

    /**
     * Response from the extra or from the last successful fetch; while it is null, each onResume
     * issues a new request.
     */
    MemberScoreResponse mMemberScoreResponse = null;

    List<MemberScoreResponse.ResponseBean.ScoreRecordsBean> mData = new ArrayList<>();

    /**
     * 每邀请一位有效直属粉丝成长值+40，上限1000（即25人）
     */
    int DirectFanMax = 1000;

    /**
     * 每邀请一位有效间接粉丝成长值+20，上限1000（即50人）
     */
    int IndirectFanMax = 1000;

    /**
     * 每培养一位直接运营总监+1000，上限10000
     */
    int DirectDirectorMax = 10000;

    /**
     * 每培养一位间接运营总监+1000，上限4000
     */
    int IndirectDirectorMax = 4000;

    /**
     * Flexible activity entries shown by mActiveAdapter; created in onCreate just before the
     * adapter that wraps it.
     */
    private List<MemberScoreResponse.ResponseBean.FlexibleBean> mActiveDataList;

    /**
     * Starts the screen without the score extra, so the data is fetched on the first onResume.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, MemberUpgradeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_upgrade);
        setStatusBar();


        tvDirectFanUpgradeInfo = findViewById(R.id.tvDirectFanUpgradeInfo);
        pbDirectFanCount = findViewById(R.id.pbDirectFanCount);
        tvDirectFanCount = findViewById(R.id.tvDirectFanCount);

        tvIndirectFanUpgradeInfo = findViewById(R.id.tvIndirectFanUpgradeInfo);
        pbIndirectFanCount = findViewById(R.id.pbIndirectFanCount);
        tvIndirectFanCount = findViewById(R.id.tvIndirectFanCount);

        tvDirectDirectorUpgradeInfo = findViewById(R.id.tvDirectDirectorUpgradeInfo);
        pbDirectDirectorCount = findViewById(R.id.pbDirectDirectorCount);
        tvDirectDirectorCount = findViewById(R.id.tvDirectDirectorCount);

        tvIndirectDirectorUpgradeInfo = findViewById(R.id.tvIndirectDirectorUpgradeInfo);
        pbIndirectDirectorCount = findViewById(R.id.pbIndirectDirectorCount);
        tvIndirectDirectorCount = findViewById(R.id.tvIndirectDirectorCount);

        llActiveAward = findViewById(R.id.llActiveAward);
        rvActiveAward = findViewById(R.id.rvActiveAward);
        rvActiveAward.setLayoutManager(new LinearLayoutManager(this));
        activeAwardAdapter = new MemberActiveAwardAdapter(this, mData);
        rvActiveAward.setAdapter(activeAwardAdapter);


        llDirectorUpgrade = findViewById(R.id.llDirectorUpgrade);
        llActivityList = findViewById(R.id.llActivityList);


        rcActivityList = findViewById(R.id.rvActivityList);
        mActiveDataList = new ArrayList<>();
        mActiveAdapter = new ActiveAdapter(mActiveDataList);
        rcActivityList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rcActivityList.setAdapter(mActiveAdapter);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvInviter = findViewById(R.id.tvInviter);
        tvInviter.setOnClickListener(this);

        findViewById(R.id.tvHelp).setOnClickListener(this);

        Intent intent = getIntent();

        Serializable object = intent.getSerializableExtra(KEY_BEAN);
        // Any other type in the extra is ignored, leaving the field null and the fetch path in
        // use.
        if (object != null && object instanceof MemberScoreResponse) {
            mMemberScoreResponse = (MemberScoreResponse) object;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onCreate has found all the views that updateUserInfo and
        // updateScoreUI touch.
        updateUserInfo(CRAccount.getInstance().getUserInfo());
    }

    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackView createView() {
        return this;
    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }

    @Override
    public void setTextData(String data) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {

    }


    private void updateUserInfo(UserInfoBean userInfo) {
        if (userInfo == null) {
            return;
        }

        userInfo.getScreen_name();
        int level = userInfo.getLevel();
        // The level selects the caps used by the non-level-4 branch of updateScoreUI. Levels 2 and
        // 1 and any other value hide the director section. Level 1 and the default leave the caps
        // at their current field values, which start at 1000, 1000, 10000 and 4000.
        switch (level) {
            case 4: {
                DirectFanMax = 5000;
                IndirectFanMax = 5000;
                DirectDirectorMax = 10000;
                IndirectDirectorMax = 10000;
            }
            break;
            case 3: {

                DirectFanMax = 5000;
                IndirectFanMax = 5000;
                DirectDirectorMax = 10000;
                IndirectDirectorMax = 4000;
            }
            break;
            // Level 2 only changes the fan caps; the director caps keep their current values, but
            // their section is hidden.
            case 2: {
                DirectFanMax = 1000;
                IndirectFanMax = 1000;
                llDirectorUpgrade.setVisibility(View.GONE);
            }
            break;
            case 1: {
                llDirectorUpgrade.setVisibility(View.GONE);
            }
            break;
            default: {
                llDirectorUpgrade.setVisibility(View.GONE);
            }

        }

        // A stored response is redrawn at once; otherwise a request is sent only when the account
        // reports itself valid.
        if (mMemberScoreResponse != null) {
            updateScoreUI(mMemberScoreResponse);
        } else {
            if (!CRAccount.getInstance().isValid()) {
                return;
            }
            HashMap<String, String> param = new HashMap<>();
            param.put("access_token", CRAccount.getInstance().getToken());
            RequestWithResponseHelper.get("https://api.shop.example/upgrade_level/get_upgrade_info.json", param, new RequestWithResponseHelper.RequestCallBack() {
                @Override
                public void onCallBackSuccess(String result) {
                    // An empty body changes nothing. The response's meta error is toasted after
                    // the UI has been updated from the same response, when it carries data.
                    if (!TextUtils.isEmpty(result)) {
                        MemberScoreResponse memberInfoResponse = JSONUtils.fromJson(result, MemberScoreResponse.class);
                        // updateScoreUI reads getResponse() without a null check, so a response
                        // lacking it is neither stored nor drawn.
                        if (memberInfoResponse != null && memberInfoResponse.getResponse() != null) {
                            mMemberScoreResponse = memberInfoResponse;
                            updateScoreUI(memberInfoResponse);
                        }
                        if (memberInfoResponse != null && memberInfoResponse.getMeta() != null && !TextUtils.isEmpty(memberInfoResponse.getMeta().getError())) {
                            ToastUtil.showToast(getApplicationContext(), memberInfoResponse.getMeta().getError());
                        }
                    }
                }

                @Override
                public void onCallBackFail() {

                }
            });
        }

    }

    private void updateScoreUI(MemberScoreResponse memberScoreResponse) {
        // The level is read again from the account rather than passed in; updateUserInfo has
        // already returned on a null user.
        int level = CRAccount.getInstance().getUserInfo().getLevel();

        // At level 4 each bar's maximum is set to its own score, so every bar shows full and the
        // text reads the score over itself: a score of 350 shows as "350/350". The caps are not
        // used in this branch.
        if (level == 4) {
            tvDirectFanUpgradeInfo.setText("每邀请一位有效直属粉丝成长值+40");
            tvIndirectFanUpgradeInfo.setText("每邀请一位有效间接粉丝成长值+20");
            tvDirectDirectorUpgradeInfo.setText("每培养一位直接运营总监成长值+1000");
            tvIndirectDirectorUpgradeInfo.setText("每培养一位间接运营总监成长值+1000");
            int direct_invite_score = memberScoreResponse.getResponse().getDirect_invite_score();
            pbDirectFanCount.setMax(direct_invite_score);
            pbDirectFanCount.setProgress(direct_invite_score);
            tvDirectFanCount.setText(direct_invite_score + "/" + direct_invite_score);

            int indirect_invite_score = memberScoreResponse.getResponse().getIndirect_invite_score();
            pbIndirectFanCount.setMax(indirect_invite_score);
            pbIndirectFanCount.setProgress(indirect_invite_score);
            tvIndirectFanCount.setText(indirect_invite_score + "/" + indirect_invite_score);

            int direct_director_count = memberScoreResponse.getResponse().getDirect_fans_upgrade_score();
            pbDirectDirectorCount.setMax(direct_director_count);
            pbDirectDirectorCount.setProgress(direct_director_count);
            tvDirectDirectorCount.setText(direct_director_count + "/" + direct_director_count);

            int indirect_director_count = memberScoreResponse.getResponse().getIndirect_fans_upgrade_score();
            pbIndirectDirectorCount.setMax(indirect_director_count);
            pbIndirectDirectorCount.setProgress(indirect_director_count);
            tvIndirectDirectorCount.setText(indirect_director_count + "/" + indirect_director_count);


        } else {

            // Other levels draw against the caps chosen in updateUserInfo, and each score is
            // clamped to its cap before being shown.
            pbDirectFanCount.setMax(DirectFanMax);

            pbIndirectFanCount.setMax(IndirectFanMax);

            pbDirectDirectorCount.setMax(DirectDirectorMax);

            pbIndirectDirectorCount.setMax(IndirectDirectorMax);

            // The person count is the cap divided by the per-person value using integer division.
            // A cap of 1000 gives 1000 / 40 = 25 direct fans and 1000 / 20 = 50 indirect fans; a
            // cap of 5000 gives 125 and 250.
            tvDirectFanUpgradeInfo.setText("每邀请一位有效直属粉丝+40\uFF0C上限" + DirectFanMax + "（即" + DirectFanMax / 40 + "人）");
            tvIndirectFanUpgradeInfo.setText("每邀请一位有效间接粉丝+20\uFF0C上限" + IndirectFanMax + "（即" + IndirectFanMax / 20 + "人）");
            tvDirectDirectorUpgradeInfo.setText("每培养一位直接运营总监+1000\uFF0C上限" + DirectDirectorMax);
            tvIndirectDirectorUpgradeInfo.setText("每培养一位间接运营总监+1000\uFF0C上限" + IndirectDirectorMax);


            //用户成长值显示
            int direct_invite_score = memberScoreResponse.getResponse().getDirect_invite_score();
            // Example: with a cap of 1000, a score of 1200 is drawn as 1000 and reads "1000/1000",
            // while a score of 600 reads "600/1000".
            direct_invite_score = direct_invite_score > DirectFanMax ? DirectFanMax : direct_invite_score;
            pbDirectFanCount.setProgress(direct_invite_score);
            tvDirectFanCount.setText(direct_invite_score + "/" + DirectFanMax);

            int indirect_invite_score = memberScoreResponse.getResponse().getIndirect_invite_score();
            indirect_invite_score = indirect_invite_score > IndirectFanMax ? IndirectFanMax : indirect_invite_score;
            pbIndirectFanCount.setProgress(indirect_invite_score);
            tvIndirectFanCount.setText(indirect_invite_score + "/" + IndirectFanMax);

            int direct_director_count = memberScoreResponse.getResponse().getDirect_fans_upgrade_score();
            direct_director_count = direct_director_count > DirectDirectorMax ? DirectDirectorMax : direct_director_count;
            pbDirectDirectorCount.setProgress(direct_director_count);
            tvDirectDirectorCount.setText(direct_director_count + "/" + DirectDirectorMax);

            int indirect_director_count = memberScoreResponse.getResponse().getIndirect_fans_upgrade_score();
            indirect_director_count = indirect_director_count > IndirectDirectorMax ? IndirectDirectorMax : indirect_director_count;
            pbIndirectDirectorCount.setProgress(indirect_director_count);
            tvIndirectDirectorCount.setText(indirect_director_count + "/" + IndirectDirectorMax);
        }

        // The list is cleared before refilling so that a redraw on resume does not duplicate
        // entries. When there are no activities, the section is hidden instead.
        mActiveDataList.clear();
        if (memberScoreResponse.getResponse().getFlexible_activity() != null && memberScoreResponse.getResponse().getFlexible_activity().size() > 0) {
            mActiveDataList.addAll(memberScoreResponse.getResponse().getFlexible_activity());
            mActiveAdapter.notifyDataSetChanged();
        } else {
            llActivityList.setVisibility(View.GONE);
        }

        // Score records follow the same clear-and-refill pattern, and their section is shown or
        // hidden to match whether any records exist.
        mData.clear();
        if (memberScoreResponse.getResponse().getScore_records() != null && memberScoreResponse.getResponse().getScore_records().size() != 0) {

            llActiveAward.setVisibility(View.VISIBLE);
            mData.addAll(memberScoreResponse.getResponse().getScore_records());
            activeAwardAdapter.notifyDataSetChanged();
        } else {
            llActiveAward.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack: {
                finish();
            }
            break;
            case R.id.tvInviter: {
                //我要邀请
                startActivity(new Intent(this, InviteActivity.class));
            }
            break;

            case R.id.tvHelp: {
                //帮助
                IntentHelper.openWebview(this, "https://api.shop.example/help/index.json?go=member_upgrade", "成长值帮助");
            }
            break;
        }
    }


    /**
     * Binds each FlexibleBean to a row showing its name and a bar of its present value against its
     * required value.
     */
    private class ActiveAdapter extends RecyclerView.Adapter<ActiveAdapter.ActiveViewHolder> {

        List<MemberScoreResponse.ResponseBean.FlexibleBean> data;

        public ActiveAdapter(List<MemberScoreResponse.ResponseBean.FlexibleBean> dataList) {
            data = dataList;
        }

        @Override
        public ActiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates against the parent with attachToRoot false, so the row gets layout params
            // from the RecyclerView and the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_item_activity, parent, false);

            ActiveViewHolder viewHolder = new ActiveViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ActiveViewHolder holder, int position) {

            MemberScoreResponse.ResponseBean.FlexibleBean bean = data.get(position);

            holder.tvTitle.setText(bean.getShow_name());
            // The maximum is set before the progress so that the progress is not capped by a
            // smaller maximum left over from a recycled row.
            holder.pbCurrentMonthEarningIncome.setMax(bean.getRequire_value());
            holder.pbCurrentMonthEarningIncome.setProgress(bean.getPresent_value());
            holder.tvCurrentMonthEarningIncome.setText(bean.getPresent_value() + "/" + bean.getRequire_value());

        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so once notified the count follows updateScoreUI's clear and
            // addAll.
            return data.size();
        }

        class ActiveViewHolder extends RecyclerView.ViewHolder {

            public TextView tvTitle;
            public ProgressBar pbCurrentMonthEarningIncome;
            public TextView tvCurrentMonthEarningIncome;

            public ActiveViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvActivityName);
                pbCurrentMonthEarningIncome = itemView.findViewById(R.id.pbCurrentMonthEarningIncome);
                tvCurrentMonthEarningIncome = itemView.findViewById(R.id.tvCurrentMonthEarningIncome);
            }
        }
    }

}
