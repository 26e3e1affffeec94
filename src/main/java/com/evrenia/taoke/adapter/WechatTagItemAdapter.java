/*
 * Binds WeChatTagBean items into rows with a label name and a checkbox. Only the checkbox reports
 * back, through onItemSelect, with the row position taken from its tag and the state it has after
 * the click.
 */
package com.evrenia.taoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.model.bean.WeChatTagBean;

import java.util.List;

public class WechatTagItemAdapter extends RecyclerView.Adapter<WechatTagItemAdapter.ItemAdapterViewHolder> {

    private static final String TAG = "WechatTagItemAdapter";

    private Context mContext;
    /**
     * Caller-owned list read live; the caller updates isSelected and notifies the adapter.
     */
    private List<WeChatTagBean> mData;
    private OnItemClickListener onItemClickListener = null;

    public WechatTagItemAdapter(Context context, List<WeChatTagBean> data) {
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View retView = inflater.inflate(R.layout.wechat_tag_item, parent, false);
        // Forces full width and wrap-content height regardless of the row layout's root params.
        retView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ItemAdapterViewHolder(retView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAdapterViewHolder holder, final int position) {
        WeChatTagBean item = mData.get(position);
        if (item != null) {
            if (item.getLabel_name() != null) {
                holder.name.setText(item.getLabel_name());
            } else {
                holder.name.setText("");
            }

            // The position travels in the tag so the click handler can recover which row was
            // clicked.
            holder.select.setTag(position);
            if (item.isSelected()) {
                holder.select.setChecked(true);
            } else {
                holder.select.setChecked(false);
            }
        }

        // A click listener rather than a checked-change listener, so the setChecked calls above
        // during binding report nothing; only user clicks do.
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The box has already toggled when onClick runs, so isChecked is the new
                    // state; e.g. ticking an empty box reports true.
                    onItemClickListener.onItemSelect((int)v.getTag(), ((CompoundButton)v).isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemSelect(int position, boolean select);
    }

    /**
     * Static, so the holder keeps no reference to the adapter; it caches the name view and the
     * checkbox.
     */
    static class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CheckBox select;

        public ItemAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.tag_name);
            select = (CheckBox)itemView.findViewById(R.id.tag_select);
        }
    }
}
