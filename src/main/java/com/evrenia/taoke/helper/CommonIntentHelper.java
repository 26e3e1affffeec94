/*
 * Shows a notice dialog and opens a link in an installed app or through a generic view intent.
 * showFeizhuDialog appends the account's rid to a fixed link when the positive button is pressed.
 * openUrlInTaobao then picks how to launch it, based on checkPackage.
 */
package com.evrenia.taoke.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.widget.AlertMsgDialog;

import java.net.URISyntaxException;

public class CommonIntentHelper {

    public static void showFeizhuDialog(Context context) {
        // The dialog is not shown when the account has no rid, because the link needs it.
        if (TextUtils.isEmpty(CRAccount.getInstance().getRid())) {
            return;
        }

        new AlertMsgDialog(context, true)
                .title(R.string.dialog_title_common)
                .content("飞猪除了火车票、汽车票、酒店(信用住)，其他都有返佣，机票部分有返佣。")
                .positiveButtonText(R.string.i_got_it)
                .clickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The link is built only after the positive button is pressed, and the
                            // current rid is appended at its end.
                            String url = "https://s.click.taobao.com/t?e=m%3D2%26s%3DEo5w1ftsx78cQipKwQzePCperVdZeJviEViQ0P1Vf2kguMN8XjClAiZ6IE0NjByCcG8mMtTrH6O3FnCYrz%2BXpeUY%2BiSgl8U73Wq%2FUInyMgbtI%2BuLibYmlZq164Cr7Fy5fu6rqwtgiq7RDtA7JsJpDL0CYBEjBf0rnE0ssjA9BPadpikUEh8L%2FRhnzH0Xe5mrtIgnkDsvGLXC13C4s4MKnasauD0yTXqwRIvEu7eKTPyETlcjedV8dDlYbm1JWdqaomfkDJRs%2BhU%3D&relationId=&relationId="
                                    + CRAccount.getInstance().getRid();
                            openUrlInTaobao(url);
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    private static void openUrlInTaobao(String url) {
        if (url == null) {
            return;
        }

        String url2 = url.replace("https://", "taobao://");
        boolean check = checkPackage("com.taobao.taobao");
        if (check) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Needed because the activity is started from the application context rather than from
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (url2 != null) {
                Uri uri = Uri.parse(url2);
                intent.setData(uri);
            }
            BaseApplication.getContext().startActivity(intent);
        } else {
            Intent intent;
            try {
                // For a plain https link this gives an ACTION_VIEW intent for the URL. Clearing
                // the component lets the system choose the handler through intent filters, limited
                // to BROWSABLE ones.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                BaseApplication.getContext().startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean checkPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            // getApplicationInfo throws NameNotFoundException when the package is not known, which
            // is turned into false. GET_UNINSTALLED_PACKAGES also finds packages removed with
            // their data kept.
            BaseApplication.getContext().getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
