/*
 * Shows the user's saved favourite products as a list and lets them open or remove each one.
 * onResume reloads the list from PrefUtils each time the screen returns. A tap starts the
 * product's own Intent, and a long press opens a remove menu that clears the product's stored
 * entries and drops its row. dispatchTouchEvent records each touch-down point in x and y, and
 * showPopupMenu turns that point into an offset from the pressed row so the menu opens near the
 * finger.
 */
package com.evrenia.taoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidkun.PullToRefreshRecyclerView;
import com.evrenia.taoke.R;
import com.evrenia.taoke.entity.ProductWrapperBean;
import com.evrenia.taoke.fragment.CollectAdapter;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.BlackView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter>
        implements BlackView, CollectAdapter.OnItemClickListener, CollectAdapter.OnItemLongClickListener {

    /**
     * collectAdapter holds this same list, so clearing or filling it and then calling
     * notifyDataSetChanged is what redraws the rows.
     */
    List<ProductWrapperBean> mData = new ArrayList<>();
    CollectAdapter collectAdapter;

    View mEmptyView;

    PullToRefreshRecyclerView recyclerView;

    /**
     * Holds the raw screen point of the latest touch-down, written by dispatchTouchEvent and
     * overwritten with an anchor-relative offset by showPopupMenu.
     */
    int x = 0;
    int y = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_layout);
        setStatusBar();

        collectAdapter = new CollectAdapter(this.getApplicationContext(), mData);
        collectAdapter.setOnItemClickListener(this);
        collectAdapter.setOnItemLongClickListener(this);
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.rvCollect);
        recyclerView.setAdapter(collectAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));

        // Pull to refresh and load more are both off because the whole list is read from local
        // storage in onResume.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        mEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView)mEmptyView.findViewById(R.id.tips)).setText("当前暂无收藏商品");
        recyclerView.setEmptyView(mEmptyView);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, not once in onCreate, so favourites changed on
        // other screens show up when the user comes back.
        mData.clear();
        mData.addAll(PrefUtils.getCollectList(this.getApplicationContext()));
        // The empty tips show only when nothing is saved; INVISIBLE still keeps their space in the
        // layout.
        mEmptyView.findViewById(R.id.empty_tips).setVisibility(mData.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        collectAdapter.notifyDataSetChanged();
    }

    @Override
    public BlackView createView() {
        return this;
    }

    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void setTextData(String data) {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void onItemClick(int position) {
        Intent intent = mData.get(position).getIntent(this);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View v, final int position) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_remove, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.removeCollect) {
                    // The key is the type's prefix plus the product id, for example type 1 with id
                    // 123 gives collectjd_123. Both the collect flag and the stored item are
                    // written under that key.
                    ProductWrapperBean data = mData.get(position);
                    String key = "";
                    if (data.type == 0) {
                        key = "collecttb_"+data.getProductItemId();
                    } else if (data.type == 1) {
                        key = "collectjd_"+data.getProductItemId();
                    } else if (data.type == 2) {
                        key = "collectpdd_"+data.getProductItemId();
                    } else if (data.type == 3) {
                        key = "collectvipshop_"+data.getProductItemId();
                    }

                    PrefUtils.saveCollect(CollectActivity.this.getApplicationContext(), key, false);
                    PrefUtils.saveCollectItem(CollectActivity.this.getApplicationContext(), key, "");
                    ToastUtil.showToast(CollectActivity.this.getApplicationContext(), "已取消收藏该商品");
                    // The row is removed from the in-memory list at once, so the screen updates
                    // without waiting for the next onResume reload.
                    mData.remove(position);
                    collectAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        showPopupMenu(popupMenu, v);
    }

    // Positions the popup at the last touch point through its internal helper
    private void showPopupMenu(PopupMenu popupMenu, View v) {
        try {
            // Reads the popup's private mPopup helper and calls its show(int, int) by reflection
            // so an offset can be passed in.
            Field popup = popupMenu.getClass().getDeclaredField("mPopup");
            popup.setAccessible(true);
            Object menuPopupHelper = popup.get(popupMenu);

            Method setForceIcons = menuPopupHelper.getClass().getMethod("show", new Class[]{int.class,int.class});
            int[] l = new int[2];
            v.getLocationInWindow(l);
            // Turns the screen touch point into an offset from the anchor: x from the view's left
            // edge, y from its bottom edge. A touch at (300, 900) on a row placed at (0, 800) with
            // height 100 gives (300, 0).
            x = x - l[0];
            y = y - l[1] - v.getHeight();

            setForceIcons.invoke(menuPopupHelper, new Object[]{x, y});
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } finally {
            // Runs whether the reflective call succeeded or threw one of the caught exceptions.
            popupMenu.show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Remember the touch-down position for the popup menu
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            x = (int) ev.getRawX();
            y = (int) ev.getRawY();
        }

        // The event is always passed on to super, so recording the point never changes normal
        // touch handling.
        return super.dispatchTouchEvent(ev);
    }
}
