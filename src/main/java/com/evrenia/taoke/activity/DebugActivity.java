/*
 * A settings screen with one switch that picks the data source. The switch starts from source_type
 * in the api_config preferences, checked only when the value is 2. Each toggle stores 2 or 1 back
 * and passes the same value to SourceManager.
 */
package com.evrenia.taoke.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrenia.taoke.R;
import com.evrenia.taoke.data.SourceManager;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.view.BlackView;
import com.evrenia.taoke.widget.SwitchButton;

public class DebugActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter> implements BlackView, SwitchButton.OnCheckedChangeListener {

    private SwitchButton mSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        setStatusBar();
        initData();
        initView();
    }

    private void initData() {

    }

    private void initView() {
        SharedPreferences sp = getSharedPreferences("api_config", 0);
        // Defaults to 1 when nothing is stored yet, so the switch starts unchecked on first run.
        int type = sp.getInt("source_type", 1);
        mSwitch = (SwitchButton) findViewById(R.id.switch_button);
        mSwitch.setChecked(type == 2);

        mSwitch.setShadowEffect(true);
        mSwitch.setEnabled(true);
        mSwitch.setEnableEffect(true);
        // The listener is attached only after setChecked, so setting the initial state neither
        // writes the preference nor calls SourceManager.
        mSwitch.setOnCheckedChangeListener(this);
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
    public void showProgress() {

    }

    @Override
    public void setTextData(String data) {
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean checked) {
        SharedPreferences sp = getSharedPreferences("api_config", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("source_type", checked ? 2 : 1);
        editor.apply();

        // The choice is stored first so it persists, and is then applied to SourceManager for the
        // running app.
        SourceManager.getInstance().setSource(checked ? 2 : 1);
    }
}
