/*
 * Shares a web page link to the OpenSDK chat or timeline scene from a bottom sheet built on a view
 * supplied by the caller. Callers set the URL, title, description and thumbnail through setters
 * before a share button is tapped. Each tap picks the scene, builds one SendMessageToWX.Req from
 * those fields and dismisses the sheet. A broadcast receiver is registered on every start and
 * unregistered on dismiss, and it registers the app id with the API again whenever the refresh
 * action arrives.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrenia.taoke.R;
import com.evrenia.taoke.utils.ToastUtil;

import java.util.List;

public class WebviewShareDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "WebviewShareDialog";
    /**
     * Only the constructor that takes a view sets this and contentView; onCreate, regToWx and the
     * receiver code all rely on both.
     */
    private Context context;
    private View contentView;

    //微信接口
    private IWXAPI api;
    //分享目标链接地址
    private String mUrl;
    //分享的标题、描述、缩略图
    private String mShareTitle;
    private String mShareDesc;
    private byte[] mThumbData;
    /**
     * 分享地址（0微信；1朋友圈）
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;

    private BroadcastReceiver wechatReceiver;

    public WebviewShareDialog(Context context) {
        super(context);
    }

    public WebviewShareDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * The context has to be stored before regToWx runs, because creating the API uses it.
     */
    public WebviewShareDialog(Context context, View view) {
        super(context, R.style.FqShareDialog);
        this.context = context;
        contentView = view;
        //微信的SDK
        regToWx();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The supplied view must contain llClose, tvWeixin and tvTimeLine, since their click
        // listeners are set without a null check.
        setContentView(contentView);
        contentView.findViewById(R.id.llClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.tvWeixin).setOnClickListener(this);
        contentView.findViewById(R.id.tvTimeLine).setOnClickListener(this);

        // Back presses still close the sheet, because onBackPressed dismisses it directly after
        // the non-cancelable super call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度为屏幕全宽
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应内容
            window.setAttributes(lp);
        }

        //注册刷新消息
        wechatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        };

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This pairs with the registration in onStart: each show registers the receiver
                // and each dismiss unregisters it.
                context.unregisterReceiver(wechatReceiver);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        context.registerReceiver(wechatReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvWeixin:
                mTargetScene = SendMessageToWX.Req.WXSceneSession;
                shareWithWechat();
                break;
            case R.id.tvTimeLine:
                mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                shareWithWechat();
                break;
            default:
                break;
        }
    }

    private void shareWithWechat() {
        // The install check comes first, so a missing app shows a toast and closes the sheet even
        // when no URL was set.
        if (!isWeixinAvailable(context)) {
            showToast("您还没有安装微信");
            dismiss();
            return;
        }
        if (TextUtils.isEmpty(mUrl)) {
            dismiss();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // An empty title or description is replaced with fixed placeholder text. A null thumbnail
        // leaves the message without one.
        if (!TextUtils.isEmpty(mShareTitle)) {
            msg.title = mShareTitle;
        } else {
            msg.title = "No title";
        }
        if (!TextUtils.isEmpty(mShareDesc)) {
            msg.description = mShareDesc;
        } else {
            msg.description = "No description";
        }

        if (mThumbData != null) {
            msg.thumbData = mThumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);

        dismiss();
    }


    private boolean isWeixinAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package for an exact package name match, so the cost grows with
        // the number of installed apps.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equals("com.tencent.mm")) {
                return true;
            }
        }
        return false;
    }

    public void showToast(String toast) {
        if (toast != null) {
            ToastUtil.showToast(context, toast);
        }
    }

    private String buildTransaction(final String type) {
        // With type "webpage" at 1000 ms, this returns "webpage1000". A null type returns the
        // milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Must be set before a share tap; an empty or null URL makes shareWithWechat dismiss without
     * sending anything.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setThumb(byte[] thumbData) {
        this.mThumbData = thumbData;
    }

    public void setShareTitle(String shareTitle) {
        this.mShareTitle = shareTitle;
    }

    public void setShareDescription(String shareDesc) {
        this.mShareDesc = shareDesc;
    }
}
