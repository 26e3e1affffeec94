/*
 * Shows a swipeable three-page introduction built from drawable resources and ends it when the
 * user taps the final image. The pager adapter inflates one page per entry of imageList. Tapping
 * the last page records through PrefUtils that the first-install guide has been seen and closes
 * the activity.
 */
package com.evrenia.taoke.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrenia.taoke.R;
import com.evrenia.taoke.utils.PrefUtils;

import java.util.ArrayList;

public class UserGuideActivity extends Activity {

    private ViewPager viewPager;
    private ArrayList<Integer> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);

        imageList = new ArrayList<>();
        imageList.add(R.drawable.splash_01);
        imageList.add(R.drawable.splash_02);
        imageList.add(R.drawable.splash_03);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setCurrentItem(0);
    }

    /**
     * Page objects are the inflated views themselves, which is why isViewFromObject compares by
     * identity and destroyItem casts the object back to a View.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.guide_photoview_layout, container, false);
            ImageView imageView = view.findViewById(R.id.ivImage);
            imageView.setImageResource(imageList.get(position));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the final page reacts; with three images that is position 2, and taps
                    // on positions 0 and 1 do nothing.
                    if (position == imageList.size() - 1) {
                        PrefUtils.setFirstInstall(UserGuideActivity.this, false);
                        UserGuideActivity.this.finish();
                    }
                }
            });
            // The page has to be added to the container here because inflate was called with
            // attachToRoot set to false.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


}
