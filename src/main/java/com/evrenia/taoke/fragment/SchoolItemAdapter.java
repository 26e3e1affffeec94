/*
 * Horizontal list of the items in one school category, as used inside each SchoolAdapter row. The
 * caller supplies the item list and a click listener; a tapped row reports its bound position to
 * that listener. Each row shows the item's image, title and remark text, plus a play icon only for
 * items of type "1".
 */
package com.evrenia.taoke.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.model.bean.SchoolHomeResponse;

import java.util.List;

public class SchoolItemAdapter extends RecyclerView.Adapter<SchoolItemAdapter.ItemViewHolder> {

    /**
     * Kept by reference, so SchoolAdapter's listener can use the same list to turn a reported
     * position back into an item.
     */
    List<SchoolHomeResponse.ResponseBean.DataBean> dataBeanList;

    public SchoolItemAdapter(List<SchoolHomeResponse.ResponseBean.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSchool;
        ImageView ivPlay;
        TextView tvTitle;
        TextView tvLookCount;

        public ItemViewHolder(View view) {
            super(view);
            ivSchool = view.findViewById(R.id.ivSchool);
            ivPlay = view.findViewById(R.id.ivPlay);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvLookCount = view.findViewById(R.id.tvLookCount);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_school_home_adapter_data_item, parent, false);
        return new ItemViewHolder(inflate);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Null until setOnItemClickListener is called; clicks are ignored in that state.
     */
    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        SchoolHomeResponse.ResponseBean.DataBean dataBean = dataBeanList.get(position);
        // A null entry leaves the holder showing whatever it bound before.
        if (dataBean != null) {
            Glide.with(BaseApplication.getContext()).load(dataBean.getImage()).into(holder.ivSchool);
            holder.tvTitle.setText(dataBean.getTitle());
            holder.tvLookCount.setText(dataBean.getRemark());
            // The play icon is shown when the type equals "1", ignoring case; otherwise it is GONE
            // and takes no space.
            holder.ivPlay.setVisibility(dataBean.getType().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        // The reported position is the one captured when this row was bound.
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (null == dataBeanList) {
            return 0;
        }
        return dataBeanList.size();
    }
}
