/*
 * RecyclerView adapter that renders each earning-history record as one row: a trade-source icon,
 * the type name, the creation time, the status name and the changed amount followed by 元. The
 * adapter keeps the list it is given rather than a copy, so getItemCount and binding always read
 * that list's current contents. Rows of type 15 or 16 show the amount struck through in light
 * gray. All other rows show it in red.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.model.bean.EarnHistoryBean;
import com.evrenia.taoke.utils.SourceIconUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EarnHistoryAdapter extends RecyclerView.Adapter<EarnHistoryAdapter.ItemAdapterViewHolder> {

    private Context mContext;
    private List<EarnHistoryBean> mData;

    public EarnHistoryAdapter(Context context, List<EarnHistoryBean> datas) {
        mContext = context;
        mData = datas;
    }

    @Override
    public ItemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout params from the XML, so full-width,
        // wrap-height params are set by hand on the next two lines.
        View view = LayoutInflater.from(mContext).inflate(R.layout.earn_history_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new ItemAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemAdapterViewHolder holder, int position) {
        EarnHistoryBean earnHistoryBean = mData.get(position);
        // A null entry skips binding entirely, so a recycled row keeps whatever the previous
        // record put into it.
        if (earnHistoryBean != null){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            holder.mIvEarnPhoto.setImageResource(SourceIconUtil.getResIdByTradeSource(earnHistoryBean.getTrade_source()));
            holder.mType.setText(earnHistoryBean.getType_name());
            // created_at is a string of epoch seconds, so it is multiplied by 1000 to get
            // milliseconds. For example, "1600000000" becomes 1600000000000 ms and is formatted in
            // the default time zone. A non-numeric value throws NumberFormatException.
            holder.mTime.setText(dateFormat.format(new Date(Long.parseLong(earnHistoryBean.getCreated_at()) * 1000L)));
            holder.mStatus.setText(earnHistoryBean.getStatus_name());
            holder.mCash.setText(String.format("%s元",earnHistoryBean.getChanged_fee()));

            // types 15 and 16 are shown struck through in light gray
            if (earnHistoryBean.getType() == 15 || earnHistoryBean.getType() == 16){
                holder.mCash.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mCash.setTextColor(mContext.getResources().getColor(R.color.text_color_lightgray));
            }else {
                // Holders are recycled, so the strike-through and gray set for types 15 and 16
                // must be undone here. Otherwise a reused row would keep the old style.
                holder.mCash.getPaint().setFlags(0);
                holder.mCash.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the five row views once per holder so that binding does not repeat findViewById.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvEarnPhoto;
        private TextView mType;
        private TextView mTime;
        private TextView mCash;
        private TextView mStatus;

        public ItemAdapterViewHolder(View itemView) {
            super(itemView);
            mIvEarnPhoto = itemView.findViewById(R.id.ivEarnPhoto);
            mType = itemView.findViewById(R.id.type);
            mCash = itemView.findViewById(R.id.cash);
            mTime = itemView.findViewById(R.id.timestamp);
            mStatus = itemView.findViewById(R.id.status);
        }
    }
}
