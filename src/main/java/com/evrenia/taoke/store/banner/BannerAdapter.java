/*
 * Supplies one full-size ImageView per entry of the banner's list, loading each image with Glide,
 * optionally with 8 dp rounded corners, and forwards taps with the page position. The list is the
 * banner's own list object, so padding changes show up here once the banner calls
 * notifyDataSetChanged, and getItemPosition makes the pager rebuild every page when that happens.
 */
package com.evrenia.taoke.store.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrenia.taoke.R;
import com.evrenia.taoke.utils.CrScreenUtils;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Not copied: the banner adds and removes its padding copies in this same list.
     */
    private List<ActivityBean> mData;

    private boolean isRound = true;

    public BannerAdapter(Context context, List<ActivityBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    public void setRound(boolean round) {
        isRound = round;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView iv = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (isRound) {
            // Glide applies the rounded-corner transform to the loaded bitmap, with an 8 dp radius
            // converted to pixels.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(CrScreenUtils.dp2px(mContext, 8)));

            Glide.with(mContext).
                    load(mData.get(position).getImage())
                    .apply(requestOptions)
                    .into(iv);
        } else {
            Glide.with(mContext).
                    load(mData.get(position).getImage())
                    .into(iv);
        }

        // The page position is kept on the view under R.id.tag and read back on click, so the
        // listener receives an index into the padded list.
        iv.setTag(R.id.tag, position);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag(R.id.tag);
                if (null != onPositionClickListener) {
                    onPositionClickListener.onPositionClick(v, position);
                }
            }
        });
        // The returned object is the view itself, which is what isViewFromObject compares by
        // identity.
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public int getItemPosition(Object object) {
        // Padding shifts every item's index when data changes, so all pages are reported as gone
        // and rebuilt from the current list.
        return POSITION_NONE;
    }


    private BannerAdapter.OnPositionClickListener onPositionClickListener;

    public void setOnPositionClickListener(BannerAdapter.OnPositionClickListener onPositionClickListener) {
        this.onPositionClickListener = onPositionClickListener;
    }

    public interface OnPositionClickListener {

        void onPositionClick(View view, int position);
    }
}
