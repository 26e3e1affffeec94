/*
 * Stand-in for the unserved TagFlowLayout library (com.github.hymanme.tagflowlayout): the list
 * adapter behind a flow of tags; a subclass makes the view of each tag.
 */
package com.github.hymanme.tagflowlayout;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> extends BaseAdapter {
    private final List<T> mTags = new ArrayList<>();

    public void addAllTags(List<T> tags) {
        if (tags != null) {
            mTags.addAll(tags);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mTags.size();
    }

    @Override
    public T getItem(int position) {
        return mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
