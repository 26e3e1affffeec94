/*
 * Gives Gloading one status view type: it reuses the passed-in view when it is already a
 * GlobalLoadingStatusView, otherwise builds one with the holder's retry task, then applies the
 * status.
 */
package com.evrenia.taoke.adapter;

import android.view.View;

import com.billy.android.loading.Gloading;
import com.evrenia.taoke.adapter.view.GlobalLoadingStatusView;

public class GlobalAdapter implements Gloading.Adapter {
    @Override
    public View getView(Gloading.Holder holder, View convertView, int status) {

        GlobalLoadingStatusView adapterView = null;

        if (convertView != null && convertView instanceof GlobalLoadingStatusView) {

            adapterView = (GlobalLoadingStatusView) convertView;

        }

        if (adapterView == null) {

            adapterView = new GlobalLoadingStatusView(holder.getContext(), holder.getRetryTask());

        }

        adapterView.setStatus(status);
        // The message is hidden only when the holder's data equals this exact marker string; any
        // other data, null included, shows it.
        adapterView.setMsgViewVisibility(!"hide_loading_status_msg".equals(holder.getData()));

        return adapterView;
    }

}
