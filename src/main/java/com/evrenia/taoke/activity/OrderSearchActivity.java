/*
 * Takes an order search keyword and opens the result screen with it. A search starts from the
 * search button or from the keyboard's search action; both trim the text and pass it to
 * requestSearch. requestSearch also forwards the "isMyself" and "source" extras received from the
 * caller. A text watcher shows the clear icon only while the trimmed text is non-empty.
 */
package com.evrenia.taoke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.evrenia.taoke.R;

public class OrderSearchActivity extends Activity {

    private ImageView ivBack;
    private ImageView ivDelete;
    private EditText edSearch;
    private TextView tvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        edSearch = (EditText) findViewById(R.id.edSearch);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides this icon again.
                edSearch.setText("");
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSearch(edSearch.getText().toString().trim());
            }
        });

        edSearch.addTextChangedListener(textWatcher);

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other action falls through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestSearch(edSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // Focus starts in the input field so typing can begin at once.
        edSearch.requestFocus();
    }


    /**
     * The keyword is not checked, so a blank field sends "". "isMyself" becomes false and "source"
     * null when the caller did not supply them.
     */
    private void requestSearch(String kw) {
        Intent intent = new Intent(this, OrderSearchResultActivity.class);
        intent.putExtra("keyword", kw);
        intent.putExtra("isMyself", getIntent().getBooleanExtra("isMyself", false));
        intent.putExtra("source", getIntent().getStringExtra("source"));
        startActivity(intent);
    }

    TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means text of only spaces counts as empty: "  " gives length 0 and the icon
            // is hidden.
            String text = s.toString().trim();
            int len = text.length();
            ivDelete.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
        }
    };
}
