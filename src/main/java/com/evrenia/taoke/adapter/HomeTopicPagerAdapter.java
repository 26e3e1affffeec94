/*
 * Feeds a ViewPager from a list of ready-made RecyclerView pages. Each page view is also the key
 * object for its position, which is why isViewFromObject compares by identity. instantiateItem
 * detaches a page from any old parent before adding it, and destroyItem takes it out again. The
 * list is kept by reference, so the caller's later changes show up once the pager is told the data
 * changed.
 */
package com.evrenia.taoke.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * One page per prepared topic grid. The pages are built by the caller and only added to and
 * removed from the pager here.
 */
public class HomeTopicPagerAdapter extends PagerAdapter {

    private final ArrayList<RecyclerView> mPageViews;

    public HomeTopicPagerAdapter(ArrayList<RecyclerView> pageViews) {
        this.mPageViews = pageViews;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mPageViews == null ? 0 : mPageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so identity is the right match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView page = mPageViews.get(position);
        // A page can still hang on a parent when the pager rebuilds its views.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        // ViewGroup.addView throws IllegalStateException for a child that still has a parent,
        // hence the detach above.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }
}
