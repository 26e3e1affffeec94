/*
 * Binds a list of GroupInfoBean into checkable rows that show a rounded icon, a name, an owner
 * flag and a selection box. The adapter only reads the caller's list. Checkbox changes and row
 * taps go to a single OnItemClickListener with the row position, and the caller is left to update
 * isSelected and refresh.
 */
package com.evrenia.taoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrenia.taoke.R;
import com.evrenia.taoke.model.bean.GroupInfoBean;

import java.util.List;

public class GroupItemAdapter extends RecyclerView.Adapter<GroupItemAdapter.ItemAdapterViewHolder> {

    private static final String TAG = "GroupItemAdapter";

    private Context mContext;
    /**
     * Caller-owned list read live by count and bind, so the caller must notify the adapter after
     * changing it.
     */
    private List<GroupInfoBean> mData;
    private OnItemClickListener onItemClickListener = null;

    public GroupItemAdapter(Context context, List<GroupInfoBean> data) {
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View retView = inflater.inflate(R.layout.wechat_group_item, parent, false);
        // Replaces the inflated params with full-width, wrap-height LinearLayout params, whatever
        // the row layout's root declared.
        retView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ItemAdapterViewHolder(retView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAdapterViewHolder holder, final int position) {
         GroupInfoBean item = mData.get(position);
         if (item != null) {
             if (item.getImg_url() != null) {
                 // Loaded as a bitmap with corners rounded by a 20-pixel radius.
                 Glide.with(mContext).asBitmap().load(item.getImg_url()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.icon);
             } else {
                 // Cancels any pending load and blanks the image, so a recycled row does not keep
                 // the previous group's icon.
                 Glide.with(mContext).clear(holder.icon);
                 holder.icon.setImageDrawable(null);
             }

             if (item.getName() != null) {
                 holder.name.setText(item.getName());
             } else {
                 // An empty string rather than leaving the text alone, for the same recycling
                 // reason.
                 holder.name.setText("");
             }

             if (item.isOwner()) {
                 holder.isOwner.setText("Yes");
             } else
                 holder.isOwner.setText("No");


             // The position rides in the checkbox tag so the listener below can read which row
             // changed at event time.
             holder.select.setTag(position);
             if (item.isSelected()) {
                 holder.select.setChecked(true);
             } else {
                 holder.select.setChecked(false);
             }
         }

        // Reads the position from the tag when the change happens instead of capturing it at bind
        // time.
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemSelect((int)buttonView.getTag(), isChecked);
                }
            }
        });

        // Unlike the checkbox, the row click captures the position as it was at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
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

    /**
     * onItemSelect receives the new checked state; the adapter does not write that state back to
     * isSelected itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemSelect(int position, boolean select);
    }

    /**
     * Caches the icon, name, checkbox and owner views once per inflated row.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        CheckBox select;
        TextView isOwner;

        public ItemAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.group_icon);
            name = (TextView)itemView.findViewById(R.id.group_name);
            select = (CheckBox)itemView.findViewById(R.id.group_select);
            isOwner = (TextView)itemView.findViewById(R.id.is_group_owner);
        }
    }
}
