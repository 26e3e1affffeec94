/*
 * Shows a list of activities for one configuration scheme. The screen title and the scheme come
 * from the launching intent, with a built-in title and the activity_gather_11 scheme as fallbacks.
 * initView wires the views and the adapter first. loadData then fetches the configuration using
 * the user token, the scheme and a stored config version, and hands the parsed result to the
 * adapter. The back button finishes the screen.
 */
package com.evrenia.taoke.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.gyf.barlibrary.ImmersionBar;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.adapter.ActiveListAdapter;
import com.evrenia.taoke.bean.ActiveListBeanResponse;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;

import java.util.HashMap;

public class ActiveListActivity extends Activity implements View.OnClickListener {
    PullToRefreshRecyclerView rvActiveList;
    ActiveListAdapter activeListAdapter;
    TextView tvTitle;
    /**
     * Default configuration name sent as the name parameter; initView replaces it when the intent
     * carries a non-empty scheme extra.
     */
    String scheme = "activity_gather_11";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before content is added, which is why it comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_list);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        initView();
        // loadData runs after initView because it reads the scheme chosen there, and its callback
        // writes into the adapter created there.
        loadData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        tvTitle = findViewById(R.id.title);
        // A missing intent or an empty title extra both fall back to the built-in title.
        String title = getIntent() != null && StringUtils.isNotEmpty(getIntent().getStringExtra("title")) ? getIntent().getStringExtra("title") : "活动合集";
        if(getIntent() != null && StringUtils.isNotEmpty(getIntent().getStringExtra("scheme"))) {
            scheme = getIntent().getStringExtra("scheme");
        }
        tvTitle.setText(title);
        rvActiveList = findViewById(R.id.rvActiveList);
        activeListAdapter = new ActiveListAdapter();
        // Pull-to-refresh and load-more are both off, so the list shows only the single response
        // fetched in onCreate.
        rvActiveList.setPullRefreshEnabled(false);
        rvActiveList.setLoadingMoreEnabled(false);
        rvActiveList.setAdapter(activeListAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvActiveList.setLayoutManager(manager);
    }

    private void loadData() {

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CRAccount.getInstance().getToken());
        params.put("name", scheme);
        params.put("cfg_version", PrefUtils.getBannerVersion(this));
        RequestWithResponseHelper.get("https://api.shop.example/activity/get_config.json", params, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String response) {
                Log.d("ActiveListActivity", "active list loadData : " + response);
                // An empty body leaves the list untouched. The replace below swaps every
                // occurrence of the scheme text in the raw JSON, so for scheme activity_gather_20
                // the key activity_gather_20 is read into the activity_gather_11 field.
                if (!TextUtils.isEmpty(response)) {
                    // the bean only knows the default key, so map the requested scheme onto it
                    ActiveListBeanResponse activeListBeanResponse = JSONUtils.fromJson(response.replace(scheme, "activity_gather_11"), ActiveListBeanResponse.class);
                    // Every level of the parsed chain is null-checked and the list must hold at
                    // least one item; a partial or empty response leaves the adapter as it was.
                    if (activeListBeanResponse != null && activeListBeanResponse.getResponse() != null && activeListBeanResponse.getResponse().getContent() != null && activeListBeanResponse.getResponse().getContent().getActivity_gather_11() != null && activeListBeanResponse.getResponse().getContent().getActivity_gather_11().size() > 0) {
                        activeListAdapter.setData(activeListBeanResponse);
                    }
                }
            }

            // A failed request is ignored and the list keeps its current content.
            @Override
            public void onCallBackFail() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
