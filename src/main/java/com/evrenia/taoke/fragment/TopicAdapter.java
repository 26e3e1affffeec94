/*
 * Binds a list of TopicBean entries into fixed-width grid cells that render in one of two ways. An
 * entry whose bean field is set shows the bean's title, optional subtitle and an image, which
 * Glide loads from a URL or which comes from a local resource when the URL is empty. Any other
 * entry shows its own title with an icon above it and no image or subtitle. Both forms report taps
 * to the OnItemClickListener, if one is set, passing the entry and its position. Each cell is
 * sized to one fifth of the screen width.
 */
package com.evrenia.taoke.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.context.KernelContext;
import com.bumptech.glide.Glide;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.model.bean.TopicBean;
import com.evrenia.taoke.utils.DeviceUtils;
import com.evrenia.taoke.utils.StringUtils;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

    /**
     * Kept as given and read on every bind and count, so changes to it need a notify call before
     * they show.
     */
    private List<TopicBean> mData;
    private OnItemClickListener onItemClickListener;

    public TopicAdapter(List<TopicBean> data) {
        mData = data;
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, final int position) {

        final TopicBean item = mData.get(position);
        // A null entry is left unbound.
        if (null == item) {
            return;
        }
        if (item.bean != null) {
            TopicBean mBean = item;
            // Clears any top icon left behind by an icon-style entry bound earlier to this
            // recycled holder.
            holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.title.setText(mBean.getBeanTitle());
            // The subtitle shows only when it is non-empty; otherwise it is GONE, which also frees
            // its space.
            if (StringUtils.isNotEmpty(mBean.getBeanSubTitle())) {
                holder.tvSubTitle.setVisibility(View.VISIBLE);
                holder.tvSubTitle.setText(mBean.getBeanSubTitle());
            } else {
                holder.tvSubTitle.setVisibility(View.GONE);
            }
            String imageUrl = mBean.getBeanImage();
            // Set back to visible because the icon-style branch hides the image and holders are
            // reused.
            holder.ivTopicImage.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(imageUrl)) {
                //设置本地图片
                int resId = mBean.getBeanResIdImage();
                // An empty or null URL falls back to the bean's local resource id.
                holder.ivTopicImage.setImageResource(resId);

            } else {
                // Loads with the application context, so the request is not tied to the lifecycle
                // of this view's activity.
                Glide.with(KernelContext.getApplicationContext()).load(imageUrl).into(holder.ivTopicImage);
            }
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onItemClickListener != null) {
                                // position is the one captured when this holder was bound.
                                onItemClickListener.onTopicItemClick(item, position);
                            }
                        }
                    });


        } else {
            holder.title.setText(item.getTitle());
            holder.ivTopicImage.setVisibility(View.GONE);
            holder.tvSubTitle.setVisibility(View.GONE);
            Drawable drawableAction = BaseApplication.getContext().getResources()
                    .getDrawable(item.getIcon() == 0 ? R.mipmap.icon_home_99 : item.getIcon());
            // The drawable is placed above the text, so the title doubles as an icon cell.
            holder.title.setCompoundDrawablesWithIntrinsicBounds(null, drawableAction, null, null);

            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onTopicItemClick(item, position);
                            }
                        }
                    });
        }
        // This cast requires the RecyclerView to use a GridLayoutManager.
        GridLayoutManager.LayoutParams layoutParams =
                (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // One fifth of the screen width, for example 216px per cell on a 1080px-wide screen, so
        // five cells span the width.
        int viewWidth = DeviceUtils.getScreenWidth(BaseApplication.getContext()) / 5;
        layoutParams.width = viewWidth;
        holder.itemView.setLayoutParams(layoutParams);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the same layout.
        return super.getItemViewType(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Receives the tapped entry and the position it was bound at.
     */
    public interface OnItemClickListener {
        void onTopicItemClick(TopicBean topicBean, int position);
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView tvSubTitle;
        public ImageView ivTopicImage;

        public TopicViewHolder(View itemView) {
            super(itemView);
            // These views come from layout_topic_item, which onCreateViewHolder inflates.
            title = (TextView) itemView.findViewById(R.id.title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tvSubTitle);
            ivTopicImage = (ImageView) itemView.findViewById(R.id.ivTopicImage);
        }


    }
}
