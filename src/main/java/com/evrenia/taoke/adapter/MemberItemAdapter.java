/*
 * Binds a list of GroupMemberBean into checkable rows that show a rounded avatar, a nickname and a
 * selection box. The caller's list is only read. Checkbox changes and row taps are both reported
 * with the row position to one OnItemClickListener, which is expected to update isSelected and
 * refresh.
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
import com.evrenia.taoke.model.bean.GroupMemberBean;

import java.util.List;

public class MemberItemAdapter extends RecyclerView.Adapter<MemberItemAdapter.ItemAdapterViewHolder> {

    private static final String TAG = "MemberItemAdapter";

    private Context mContext;
    /**
     * Caller-owned list read live by count and bind; the caller notifies the adapter after
     * changing it.
     */
    private List<GroupMemberBean> mData;
    private OnItemClickListener onItemClickListener = null;

    public MemberItemAdapter(Context context, List<GroupMemberBean> data) {
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View retView = inflater.inflate(R.layout.wechat_member_item, parent, false);
        // Forces full width and wrap-content height, overriding whatever the row layout's root
        // declared.
        retView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ItemAdapterViewHolder(retView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAdapterViewHolder holder, final int position) {
         GroupMemberBean item = mData.get(position);
         if (item != null) {
             if (item.getHead_img_url() != null) {
                 // Avatar loaded as a bitmap with a 20-pixel corner radius.
                 Glide.with(mContext).asBitmap().load(item.getHead_img_url()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.icon);
             } else {
                 // Without an avatar URL, the pending load is cancelled and the image blanked, so
                 // a recycled row shows no stale avatar.
                 Glide.with(mContext).clear(holder.icon);
                 holder.icon.setImageDrawable(null);
             }

             if (item.getNickname() != null) {
                 holder.name.setText(item.getNickname());
             } else {
                 // An empty string clears a nickname left over from an earlier row.
                 holder.name.setText("");
             }

             // Stores the position on the checkbox so the listener below reads it when the change
             // happens.
             holder.select.setTag(position);
             if (item.isSelected()) {
                 holder.select.setChecked(true);
             } else {
                 holder.select.setChecked(false);
             }
         }
        // The position comes from the tag at event time, while the row click below uses the
        // position captured at bind time.
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemSelect((int)buttonView.getTag(), isChecked);
                }
            }
        });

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
     * onItemSelect passes the new checked state; keeping isSelected in step is up to the listener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemSelect(int position, boolean select);
    }

    /**
     * Reuses the group row's view ids, so icon, name and checkbox are found under the same ids as
     * in the group layout.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        CheckBox select;

        public ItemAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.group_icon);
            name = (TextView)itemView.findViewById(R.id.group_name);
            select = (CheckBox)itemView.findViewById(R.id.group_select);
        }
    }
}
