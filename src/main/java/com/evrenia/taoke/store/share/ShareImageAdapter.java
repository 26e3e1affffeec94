/*
 * Binds ShareImageBean entries into share_image_item rows the way ImageAdapter does: Glide loads
 * the small URL or else the full one, and the radio button shows the entry's checked flag. A radio
 * click here only reports the position to the listener. The adapter changes no flags and rebinds
 * no rows, so the checked state on screen moves only when the caller updates the list and notifies
 * the adapter. A row tap reports the position, then opens PhotoViewActivity with every full-size
 * URL and the tapped index.
 */
package com.evrenia.taoke.store.share;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.PhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareImageAdapter extends RecyclerView.Adapter<ShareImageAdapter.ViewHolder> {
    private List<ShareImageBean> mImages;
    private Context mContext;
    private OnItemClickListener onItemClickListener = null;

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        RadioButton checkBox;

        public ViewHolder(View view) {
            super(view);
            iconImage = (ImageView) view.findViewById(R.id.image);
            checkBox = (RadioButton) view.findViewById(R.id.checkbox);
        }
    }

    public ShareImageAdapter(Context context, List<ShareImageBean> images) {
        mContext = context;
        mImages = images;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_image_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ShareImageBean image = mImages.get(position);
        // Small URL first, full URL as fallback; with neither, no load is started for this row.
        if (image.getImageSmall() != null) {
            Glide.with(BaseApplication.getContext())
                    .load(image.getImageSmall())
                    .into(holder.iconImage);
        } else if (image.getImage() != null) {
            Glide.with(BaseApplication.getContext())
                    .load(image.getImage())
                    .into(holder.iconImage);
        }
        // Re-applied on each bind since holders are recycled; it only changes when the list entry
        // does.
        holder.checkBox.setChecked(image.isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a radio click has no effect beyond the button's own checked
                // change.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemSelected(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }

                Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                // Full-size URLs in list order, so "index" matches the tapped row in the viewer.
                for (int i = 0; i < mImages.size(); ++i) {
                        list.add(mImages.get(i).getImage());
                }
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("index", position);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onItemSelected comes from the radio button, onItemClick from a row tap just before the
     * viewer opens.
     */
    public interface OnItemClickListener {
        void onItemSelected(int index);
        void onItemClick(int index);
    }
}
