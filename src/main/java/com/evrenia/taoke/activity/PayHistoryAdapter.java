/*
 * Binds pay history records into rows of the pay_history_item layout, one row per list element.
 * The list is shared by reference with the caller, which changes it and then notifies this
 * adapter. Each row shows a fixed type label, a formatted creation time, a status name and the
 * applied cash amount.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.model.bean.PayHistoryBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PayHistoryAdapter extends RecyclerView.Adapter<PayHistoryAdapter.ItemAdapterViewHolder> {
    private Context mContext;
    private List<PayHistoryBean> mData;

    public PayHistoryAdapter(Context context, List<PayHistoryBean> data) {
        this.mContext = context;
        // The list is stored by reference, not copied, so getItemCount and binding reflect
        // whatever the caller has put in it.
        this.mData = data;
    }

    @Override
    public ItemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is given to inflate, so the root's XML layout params are ignored; full-width,
        // wrap-height params are set next.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pay_history_item, null);
         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        ItemAdapterViewHolder viewHolder = new ItemAdapterViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemAdapterViewHolder holder, int position) {
        PayHistoryBean bean = mData.get(position);
        // Null elements are skipped, so that holder's views keep the text they already had.
        if (null != bean) {
            holder.mType.setText("用户提现");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // created_at is a string of whole seconds, scaled to milliseconds for Date, e.g. "90"
            // becomes 90,000 ms; Long.parseLong throws NumberFormatException for non-numeric text.
            long timeStamp = Long.parseLong(bean.getCreated_at()) * 1000;
            holder.mTime.setText(sdf.format(new Date(timeStamp)));
            holder.mStatus.setText(bean.getStatus_name());
            // The pay_history_cash string resource serves as a format pattern with apply_cash as
            // its single argument.
            holder.mCash.setText(String.format(mContext.getString(R.string.pay_history_cash),bean.getApply_cash()));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        private TextView mType;
        private TextView mCash;
        private TextView mTime;
        private TextView mStatus;

        public ItemAdapterViewHolder(View itemView) {
            super(itemView);
            mType = (TextView) itemView.findViewById(R.id.type);
            mCash = (TextView) itemView.findViewById(R.id.cash);
            mTime = (TextView) itemView.findViewById(R.id.timestamp);
            mStatus = (TextView) itemView.findViewById(R.id.status);
        }
    }
}
