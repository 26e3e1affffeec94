/*
 * Copies the image list from the intent, builds a ViewPager whose pages are ImageViews loaded by
 * Glide, and keeps the counter in step through a page listener. The BlackPresenter comes from the
 * base-class wiring; its callbacks do nothing here.
 */
package com.evrenia.taoke.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.R;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.BlackView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen preview of a set of images. Extras: "images", the image addresses (web urls or local
 * paths), and "index", the one to open at. The pages swipe, the counter shows "n/total", and a tap
 * on an image closes the preview.
 */
public class PhotoViewActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter> implements BlackView {

    private ViewPager mViewPager;
    private TextView mIndexView;
    private ArrayList<String> mImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        // The preview is not the place for the clipboard dialogs.
        setClipboardWatcherEnabled(false);
        initData();
        initView();
    }

    private void initData() {
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        if (images != null) {
            // A missing extra leaves the list empty, which initView treats as nothing to show.
            mImages.addAll(images);
        }
    }

    private void initView() {
        mViewPager = findViewById(R.id.vp_photos);
        mIndexView = findViewById(R.id.tv_photo_index);
        // The early return means no adapter is set on a screen that is finishing.
        if (mImages.isEmpty()) {
            ToastUtil.showToast(this, "没有可预览的图片");
            finish();
            return;
        }
        mViewPager.setAdapter(new PhotoPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
        // An index outside the list opens at the nearest end.
        int index = getIntent().getIntExtra("index", 0);
        // With three images, an index of 7 becomes 2 and an index of -1 becomes 0.
        index = Math.max(0, Math.min(index, mImages.size() - 1));
        // false skips the scroll animation. The counter is set directly because onPageSelected is
        // not relied on for the first page.
        mViewPager.setCurrentItem(index, false);
        updateIndex(index);
    }

    private void updateIndex(int position) {
        // Positions are zero-based, so page 0 of 3 reads "1/3".
        mIndexView.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, mImages.size()));
    }

    @Override
    public void setTextData(String msg) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String error) {
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.showToast(this, error);
        }
    }

    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackView createView() {
        return this;
    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Empty entries stay as a blank page so the positions still match the list.
            String image = mImages.get(position);
            if (!TextUtils.isEmpty(image)) {
                // Glide.with(activity) ties the request to this activity's lifecycle, so loads
                // stop when it is destroyed.
                Glide.with(PhotoViewActivity.this).load(image).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages that leave the pager's window are removed and rebuilt later, with a fresh
            // Glide load.
            container.removeView((View) object);
        }
    }
}
