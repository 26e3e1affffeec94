/*
 * Shows score records from the caller's list, one row each with the record's creation time,
 * changed score and remark, looked up by position.
 */
package com.evrenia.taoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.model.bean.MemberScoreResponse;

import java.util.List;

public class MemberActiveAwardAdapter extends RecyclerView.Adapter<MemberActiveAwardAdapter.ItemAdapterViewHolder> {

    private Context mContext;
    /**
     * Caller-owned list read on every count and bind, so changes need a notify call from the
     * caller.
     */
    private List<MemberScoreResponse.ResponseBean.ScoreRecordsBean> mData;
    private OnItemClickListener onItemClickListener = null;

    public MemberActiveAwardAdapter(Context context, List<MemberScoreResponse.ResponseBean.ScoreRecordsBean> data) {
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the root's width and height from the layout XML are not
        // applied and the RecyclerView gives the row its default params.
        View retView = inflater.inflate(R.layout.list_score_award_item, null);
        return new ItemAdapterViewHolder(retView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAdapterViewHolder holder, final int position) {
         MemberScoreResponse.ResponseBean.ScoreRecordsBean item = mData.get(position);

         // Each row copies three record fields straight into its text views, with no fallback for
         // missing values.
         holder.tvTime.setText(item.getCreated_time());
         holder.tvScore.setText(item.getChanged_score());
         holder.tvMark.setText(item.getRemark());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Caches the three text views once per inflated row.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvScore;
        TextView tvMark;

        public ItemAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = (TextView)itemView.findViewById(R.id.tvTime);
            tvScore = (TextView)itemView.findViewById(R.id.tvScore);
            tvMark = (TextView)itemView.findViewById(R.id.tvMark);
        }
    }
}
