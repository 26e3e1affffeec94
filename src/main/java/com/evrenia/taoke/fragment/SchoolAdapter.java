/*
 * Outer vertical list of the school home screen, with one row per category. Each row shows the
 * category name, a horizontal nested list of its items built with a fresh SchoolItemAdapter, and a
 * "look more" label that opens SchoolListActivity for that category. Tapping an item opens
 * VideoPlayerActivity with that item's link and title. setData filters out empty categories first,
 * so the row count equals the number of non-empty categories.
 */
package com.evrenia.taoke.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.SchoolListActivity;
import com.evrenia.taoke.activity.VideoPlayerActivity;
import com.evrenia.taoke.model.bean.SchoolHomeResponse;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.ItemViewHolder> {
    /**
     * Null until setData is first called; getItemCount returns 0 in that state.
     */
    SchoolHomeResponse schoolHomeResponse;

    public void setData(SchoolHomeResponse schoolHomeResponse) {

        // A response without a list (an error reply) gives no rows. Rows with null or empty data
        // are dropped, so every row has at least one item; for example, categories with 3, 0 and
        // 2 items give two rows.
        List<SchoolHomeResponse.ResponseBean> responseList = schoolHomeResponse.getResponse();
        List<SchoolHomeResponse.ResponseBean> responseListLatest = new ArrayList<SchoolHomeResponse.ResponseBean>();
        if (responseList != null) {
            for (SchoolHomeResponse.ResponseBean responseBean : responseList) {
                if(responseBean.getData() == null || responseBean.getData().size() == 0)
                    continue;
                responseListLatest.add(responseBean);
            }
        }
        // The filtered list is written back into the passed response object, so any other holder
        // of that object, such as SchoolFragment, also sees the filtered list.
        schoolHomeResponse.setResponse(responseListLatest);
        this.schoolHomeResponse = schoolHomeResponse;
        // Any change rebinds every row; no partial change notifications are sent.
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvSchoolList;
        TextView tvTitle;
        TextView tvLookMore;

        public ItemViewHolder(View view) {
            super(view);
            rvSchoolList = view.findViewById(R.id.rvSchoolList);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvLookMore = view.findViewById(R.id.tvLookMore);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_school_home_adapter_item, parent, false);
        return new ItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        SchoolHomeResponse.ResponseBean element = schoolHomeResponse.getResponse().get(position);
        // After the filtering in setData this guard should not trigger; if it does, the row keeps
        // whatever it showed from an earlier binding.
        if (null == element || null == element.getData() || 0 >= element.getData().size()) {
            return;
        }

        // A new layout manager and a new item adapter are created on every bind, so a recycled row
        // does not keep the previous category's horizontal scroll position.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rvSchoolList.setLayoutManager(layoutManager);
        List<SchoolHomeResponse.ResponseBean.DataBean> data = element.getData();
        final SchoolItemAdapter schoolItemAdapter = new SchoolItemAdapter(data);
        schoolItemAdapter.setOnItemClickListener(new SchoolItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The inner adapter's position indexes the same list it was given, so it maps
                // straight to the tapped DataBean.
                SchoolHomeResponse.ResponseBean.DataBean dataBean = data.get(position);
                String url = dataBean.getLink();
                String title = dataBean.getTitle();
                Intent intent = new Intent(BaseApplication.getContext(), VideoPlayerActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("description", "点击查看>>");
                // The activity is started from the application context rather than an Activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getContext().startActivity(intent);
            }
        });
        holder.rvSchoolList.setAdapter(schoolItemAdapter);

        holder.tvTitle.setText(element.getName());
        holder.tvLookMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The element is captured per row, so each "look more" label opens its own
                // category.
                openMoreListData(element.getCategory(), element.getName());
            }
        });
    }

    private void openMoreListData(int category, String title) {
        Intent intent = new Intent(BaseApplication.getContext(), SchoolListActivity.class);
        // The category is passed as a string extra; category 7 becomes "7".
        intent.putExtra("Category", "" + category);
        intent.putExtra("name", title);
        // setFlags replaces any existing flags with NEW_TASK, which a start from the application
        // context needs.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getContext().startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // No data yet, or a response without a list, gives an empty list.
        if (null == schoolHomeResponse || null == schoolHomeResponse.getResponse()) {
            return 0;
        }
        return schoolHomeResponse.getResponse().size();
    }
}
