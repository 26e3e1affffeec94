/*
 * Opens the share screen for an item, but only after two gates on CRAccount: a logged-out user is
 * sent to LoginActivity, and a logged-in user with an empty rid is offered an authorization
 * dialog. Once both pass, it requests a rate response for the item on an IO thread, then opens
 * ShareActivity on the main thread with the item and any returned data.
 */
package com.evrenia.taoke.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.OauthActivity;
import com.evrenia.taoke.activity.ShareActivity;
import com.evrenia.taoke.model.ItemDetailModelImpl;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.widget.AlertOAuthDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ShareHelper {


    public static void gotoShareActivity(final Context context, final HdkItemBean item) {
        if(!CRAccount.getInstance().isValid()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return;
        }
        final String rid = CRAccount.getInstance().getRid();
        if (TextUtils.isEmpty(rid)) {
            AlertOAuthDialog.showOAuthDialog(context, new AlertOAuthDialog.OnAuthListener() {
                @Override
                public void onOAuth() {
                    Intent intent = new Intent(context, OauthActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context passed in is
                    // not an Activity, such as an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
            // Leaves without sharing even if the user authorizes; sharing only happens when this
            // method is called again with a rid present.
            return;
        }
        ItemDetailModelImpl itemModel = new ItemDetailModelImpl();
        Observable<HdkRatesResponse> observable = itemModel.requestItemTaoWord(item.getItemid(), rid, item.getItemshorttitle(), null, item.getScene_id(), "2");
        // A null observable ends the flow with nothing shown to the user.
        if(observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HdkRatesResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(HdkRatesResponse response) {
                        Intent intent = new Intent(context, ShareActivity.class);
                        Bundle bundle = new Bundle();
                        // The item is always passed, while "rate" is added only for a non-null
                        // response, so ShareActivity may receive no "rate" extra.
                        bundle.putParcelable("item",item);
                        if(response != null) {
                            bundle.putParcelable("rate",response.getData());
                        }
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    // Errors are swallowed, so a failed request opens no screen and shows no
                    // message.
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
