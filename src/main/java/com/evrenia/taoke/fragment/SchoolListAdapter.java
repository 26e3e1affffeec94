/*
 * Full list of items for a single school category, built from the results nested inside a
 * SchoolListResponse. Each row shows the item's image, title, update time and a play icon for type
 * "1". Tapping a row opens VideoPlayerActivity with the item's link, its title and a fixed
 * description. Unlike SchoolAdapter, setData shows the response exactly as given, with no
 * filtering.
 */
package com.evrenia.taoke.fragment;

import android.content.Intent;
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
import com.evrenia.taoke.activity.VideoPlayerActivity;
import com.evrenia.taoke.model.bean.SchoolListResponse;

public class SchoolListAdapter extends RecyclerView.Adapter<SchoolListAdapter.ItemViewHolder> {
    /**
     * Null until setData; getItemCount reports zero until then.
     */
    SchoolListResponse schoolListResponse;

    public void setData(SchoolListResponse schoolListResponse) {
        this.schoolListResponse = schoolListResponse;
        // Every update rebinds all rows.
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSchool;
        ImageView ivPlay;
        TextView tvTitle;
        TextView tvTime;

        public ItemViewHolder(View view) {
            super(view);
            ivSchool = view.findViewById(R.id.ivSchool);
            ivPlay = view.findViewById(R.id.ivPlay);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvTime = view.findViewById(R.id.tvTime);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_school_home_adapter_list_data_item, parent, false);
        return new ItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Reached only when getItemCount found the full chain of response and results non-null, so
        // this lookup can assume the list exists.
        final SchoolListResponse.ResponseBean.ResultsBean element = schoolListResponse.getResponse().getResults().get(position);
        if (null != element) {
            Glide.with(BaseApplication.getContext()).load(element.getImage()).into(holder.ivSchool);
            holder.tvTitle.setText(element.getTitle());
            holder.ivPlay.setVisibility(element.getType().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
            // The listener captures this row's element, so a tap opens the item that was bound
            // here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = element.getLink();
                    String title = element.getTitle();
                    Intent intent = new Intent(BaseApplication.getContext(), VideoPlayerActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("description", "点击查看>>");
                    // The activity is started from the application context, which requires the
                    // NEW_TASK flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getContext().startActivity(intent);
                }
            });
            // The update time is shown as the raw string from the response.
            holder.tvTime.setText(element.getUpdated_time());
        }
    }

    @Override
    public int getItemCount() {
        // A null at any level of response, inner response or results gives zero rows.
        if (null == schoolListResponse || null == schoolListResponse.getResponse() || null == schoolListResponse.getResponse().getResults()) {
            return 0;
        }
        return schoolListResponse.getResponse().getResults().size();
    }

}
