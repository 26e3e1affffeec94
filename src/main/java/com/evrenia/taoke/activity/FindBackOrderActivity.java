/*
 * Lets a signed-in user claim a lost order by its number. On submit the trimmed number and the
 * account token are sent to the lost-order endpoint while a loading dialog shows, and that dialog
 * is dismissed in both the success and failure callbacks. A response with meta code 0 gives a
 * success toast, any other code shows a dialog with the server's error text, and a failed request
 * shows a dialog with a fixed message. The presenter's view callbacks are left empty.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.model.bean.FindOrderLostResponse;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.BlackView;
import com.evrenia.taoke.widget.AlertMsgDialog;

import java.util.HashMap;

public class FindBackOrderActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter> implements BlackView, View.OnClickListener {

    private LoadingUtil loadingUtil;
    private ImageView ivFindBack;
    private LinearLayout llFind;
    private EditText edOrderNumber;

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, FindBackOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findback_order_layout);
        setStatusBar();

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btnCommit).setOnClickListener(this);

        ivFindBack = findViewById(R.id.ivFindBack);
        edOrderNumber = findViewById(R.id.edOrderNumber);

        llFind = findViewById(R.id.llFind);
        // Posting defers the sizing until after layout, when llFind has a measured height; run
        // earlier, it would read zero.
        llFind.post(new Runnable() {
            @Override
            public void run() {
                //布局完成后按llFind的实际高度设置图片高度
                ViewGroup.LayoutParams params = ivFindBack.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = llFind.getMeasuredHeight();
                ivFindBack.setMaxHeight(params.height);
                ivFindBack.setLayoutParams(params);
            }
        });

        loadingUtil = new LoadingUtil();

    }

    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public void setTextData(String text) {

    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }

    @Override
    public BlackView createView() {
        return this;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ivBack) {
            finish();
        } else if (v.getId() == R.id.btnCommit) {

            String orderNumber = edOrderNumber.getText().toString().trim();
            // An empty or all-whitespace entry stops here with a prompt and sends no request.
            if (StringUtils.isEmpty(orderNumber)) {
                ToastUtil.showToast(getApplicationContext(), "请输入订单号");
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", CRAccount.getInstance().getToken());
            params.put("trade_id", orderNumber);

            loadingUtil.showLoadingDialog(FindBackOrderActivity.this);

            RequestWithResponseHelper.get("https://api.shop.example/order/find_lost.json", params, new RequestWithResponseHelper.RequestCallBack() {
                @Override
                public void onCallBackSuccess(String response) {

                    // An empty body or a response that fails to parse shows nothing, but the
                    // loading dialog is still dismissed below.
                    if (!TextUtils.isEmpty(response)) {

                        FindOrderLostResponse findOrderLostResponse = JSONUtils.fromJson(response, FindOrderLostResponse.class);

                        if (findOrderLostResponse != null) {
                            // Code 0 means the order was recovered; any other code puts the
                            // server's error message in a dialog.
                            if (findOrderLostResponse.getMeta().getCode() == 0) {
                                ToastUtil.showToast(FindBackOrderActivity.this, "恭喜您找回丢失订单");
                            } else {
                                showNoFindOrderLost(findOrderLostResponse.getMeta().getError());
                            }
                        }
                    }
                    loadingUtil.dismissLoadingDialog();
                }

                @Override
                public void onCallBackFail() {
                    showNoFindOrderLost();
                    loadingUtil.dismissLoadingDialog();
                }
            });
        }

    }

    /**
     * Generic message for a failed request, while the overload below shows the server's text. Both
     * dialogs need a button tap to close because outside taps are ignored.
     */
    private void showNoFindOrderLost() {
        new AlertMsgDialog(FindBackOrderActivity.this, true).title(R.string.dialog_title_common).content(R.string.find_lost_order).positiveButtonText(R.string.i_got_it)
                .canceledOnClickOutside(false).clickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void showNoFindOrderLost(String msg) {
        new AlertMsgDialog(FindBackOrderActivity.this, true).title(R.string.dialog_title_common).content(msg).positiveButtonText(R.string.i_got_it)
                .canceledOnClickOutside(false).clickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

}
