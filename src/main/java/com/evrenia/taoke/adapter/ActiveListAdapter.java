/*
 * Lists the entries of the activity_gather_11 array nested inside an ActiveListBeanResponse, one
 * card per entry with an image, titles and optional start and end times. setData replaces the
 * whole response and redraws every row. getItemCount walks the nested response with null checks
 * and reports zero until usable data arrives, so binding is asked only for positions that exist.
 * Tapping a card turns its entry into an ActivityBean through a JSON round trip and passes it to
 * IntentHelper to open a destination.
 */
package com.evrenia.taoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.bean.ActiveListBeanResponse;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.StringUtils;

public class ActiveListAdapter extends RecyclerView.Adapter<ActiveListAdapter.ItemViewHolder>{

    /**
     * Kept whole rather than as a list; every count and bind reads through it to the nested array.
     */
    ActiveListBeanResponse activeListBeanResponse;
    /**
     * Accepts null, which empties the list through getItemCount; all rows are redrawn because no
     * diff is computed.
     */
    public void setData(ActiveListBeanResponse activeListBeanResponse){
        this.activeListBeanResponse = activeListBeanResponse;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_active_adapter_list_data_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
        // Indexes the nested path without checks and relies on getItemCount having confirmed that
        // each level is non-null.
        ActiveListBeanResponse.ResponseBean.ContentBean.ActivityGather11Bean activeBean = activeListBeanResponse.getResponse().getContent().getActivity_gather_11().get(i);

        if(activeBean != null){
            Glide.with(BaseApplication.getContext()).load(activeBean.getImage()).into(itemViewHolder.ivProduct);
            itemViewHolder.tvActiveTitle.setText(activeBean.getName());

            // Each optional field sets its view's visibility in both branches, because holders are
            // recycled and can still carry the previous row's state; an empty value hides the view
            // with GONE.
            if(StringUtils.isNotEmpty(activeBean.getSubname())){
                itemViewHolder.tvActiveSecondTitle.setText(activeBean.getSubname());
                itemViewHolder.tvActiveSecondTitle.setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.tvActiveSecondTitle.setVisibility(View.GONE);
            }

            if(StringUtils.isNotEmpty(activeBean.getValid_start_time())){
                // Puts a fixed label in front of the raw time string from the server, without
                // reformatting it.
                itemViewHolder.tvActiveStartTime.setText("开始时间："+activeBean.getValid_start_time());
                itemViewHolder.tvActiveStartTime.setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.tvActiveStartTime.setVisibility(View.GONE);
            }

            if(StringUtils.isNotEmpty(activeBean.getValid_end_time())){
                itemViewHolder.tvActiveEndTime.setText("结束时间："+activeBean.getValid_end_time());
                itemViewHolder.tvActiveEndTime.setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.tvActiveEndTime.setVisibility(View.GONE);
            }


            // The lambda captures this row's entry, so each rebind installs a fresh listener for
            // the new entry.
            itemViewHolder.itemView.setOnClickListener(view -> {
                Context context = itemViewHolder.itemView.getContext();
                // Serializes the entry with Gson and parses that JSON back as ActivityBean through
                // JSONUtils, so data moves between the two types by JSON field name.
                IntentHelper.openActivityByScheme(context,
                        IntentHelper.OpenBean.convertBean(JSONUtils.fromJson(new Gson().toJson(activeBean), ActivityBean.class)));
            });
        }
    }

    @Override
    public int getItemCount() {
        // Any level may be null, e.g. a response without content yields 0 rows instead of an
        // exception.
        if(activeListBeanResponse != null && activeListBeanResponse.getResponse() != null && activeListBeanResponse.getResponse().getContent() != null && activeListBeanResponse.getResponse().getContent().getActivity_gather_11() != null){
            return activeListBeanResponse.getResponse().getContent().getActivity_gather_11().size();
        }else{
            return 0;
        }
    }

    /**
     * Looks up the five child views once per inflated row so binding does not search the tree
     * again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvActiveTitle;
        TextView tvActiveSecondTitle;
        TextView tvActiveStartTime;
        TextView tvActiveEndTime;
        ImageView ivProduct;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvActiveTitle =itemView.findViewById(R.id.tvActiveTitle);
            tvActiveSecondTitle =itemView.findViewById(R.id.tvActiveSecondTitle);
            tvActiveStartTime =itemView.findViewById(R.id.tvActiveStartTime);
            tvActiveEndTime =itemView.findViewById(R.id.tvActiveEndTime);
            ivProduct =itemView.findViewById(R.id.ivProduct);
        }
    }
}
