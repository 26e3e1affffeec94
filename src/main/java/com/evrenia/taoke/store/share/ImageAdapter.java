/*
 * Shows ShareImageBean entries as share_image_item rows, loading a preview with Glide and
 * mirroring each entry's checked flag in a radio button. The adapter keeps the very list object
 * passed in, so the checked flags it rewrites on a radio click are seen by the caller. It tracks
 * the drawn selection in mSelected so that only the two affected rows are rebound. Tapping a row
 * notifies the listener and then opens PhotoViewActivity on the full-size images, starting at the
 * tapped one.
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

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    /**
     * The caller's own list object; entries' checked flags are rewritten in place on selection.
     */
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

    public ImageAdapter(Context context, List<ShareImageBean> images, int selected) {
        mContext = context;
        mImages = images;
        mSelected = selected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_image_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Index of the row drawn as selected, seeded by the constructor; it should match the entry
     * whose flag is true, since only this row and the clicked one are rebound on a change.
     */
    private int mSelected;
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ShareImageBean image = mImages.get(position);
        // Prefers the small URL and falls back to the full one; with both null no load starts for
        // this row.
        if (image.getImageSmall() != null) {
            Glide.with(BaseApplication.getContext())
                    .load(image.getImageSmall())
                    .into(holder.iconImage);
        } else if (image.getImage() != null) {
            Glide.with(BaseApplication.getContext())
                    .load(image.getImage())
                    .into(holder.iconImage);
        }
        // Re-applied on every bind because holders are reused for other positions.
        holder.checkBox.setChecked(image.isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the clicked entry the only checked one, e.g. four images and a click on
                // position 2 give flags false, false, true, false.
                for (int i = 0; i < mImages.size(); ++i) {
                    mImages.get(i).setChecked(i == position);
                }
                // With mSelected 0 and a click on 2, rows 0 and 2 are rebound and mSelected
                // becomes 2; a click on the row already selected skips the refresh.
                if (position != mSelected) {
                    notifyItemChanged(mSelected);
                    mSelected = position;
                    notifyItemChanged(mSelected);
                }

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
                // Full-size URLs in list order, so the "index" extra points at the tapped image; a
                // null URL goes in as null.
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

    public interface OnItemClickListener {
        void onItemSelected(int index);
        void onItemClick(int index);
    }
}
