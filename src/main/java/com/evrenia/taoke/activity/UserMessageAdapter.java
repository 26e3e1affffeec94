/*
 * Feeds a list of user message beans into a RecyclerView, one row per bean, and passes row taps to
 * an optional listener. onCreateViewHolder inflates the row layout, and the view holder looks up
 * its five views once. onBindViewHolder fills those views from the bean at that position and
 * installs a click handler. The listener field is read at click time, so it may be set after the
 * adapter is attached.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.evrenia.taoke.R;
import com.evrenia.taoke.model.bean.UserMessageBean;

import java.util.List;

public class UserMessageAdapter extends RecyclerView.Adapter<UserMessageAdapter.ItemAdapterViewHolder> {
    private Context mContext;
    // 填充数据源
    private List<UserMessageBean> mData;
    // 事件回调监听
    private OnItemClickListener onItemClickListener = null;
    // 构造方法，传入数据
    public UserMessageAdapter(Context mContext, List<UserMessageBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }
    // 创建布局，返回自定义的ViewHolder
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout root's own parameters, so full width and
        // content height are set explicitly on the next line.
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_message_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemAdapterViewHolder(view);
    }
    // 进行布局数据的绑定
    @Override
    public void onBindViewHolder(ItemAdapterViewHolder holder, final int position) {
        UserMessageBean user = mData.get(position);
        // A null entry returns early, leaving the holder's views showing whatever they were last
        // bound to.
        if (user == null) {
            return;
        }
        holder.tvName.setText(user.getType_name());
        holder.tvTime.setText(user.getCreated_at());
        holder.tvTitle.setText(user.getTitle());
        holder.tvContent.setText(user.getContent());
        // Type "1" gets the launcher icon; any other value, including empty or null, gets the
        // default avatar.
        if (!TextUtils.isEmpty(user.getType()) && user.getType().equalsIgnoreCase("1")) {
            holder.ivPhoto.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            holder.ivPhoto.setImageResource(R.mipmap.head_default);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener!=null){
                    // The position is captured when the row is bound and passed to the listener as
                    // is.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The count is the list size, so the list given to the constructor must be non-null.
        return mData.size();
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView ivPhoto;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvContent;
        public ItemAdapterViewHolder(View view) {
            super(view);
            ivPhoto =view.findViewById(R.id.ivPhoto);
            tvName = view.findViewById(R.id.tvName);
            tvTime = view.findViewById(R.id.tvTime);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvContent = view.findViewById(R.id.tvContent);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int pos);
    }
}
