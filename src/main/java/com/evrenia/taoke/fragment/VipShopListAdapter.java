/*
 * Shows a list of VipShopItemBean products in a RecyclerView, either one product per row or two
 * products side by side. The display mode stored by setDisplayMode controls four things: which
 * layout onCreateViewHolder inflates, which views the holder looks up, how getItemCount groups
 * products into rows, and which data indices onBindViewHolder reads. A holder only looks up the
 * views for the mode in force when it is built, so the mode must be set before the RecyclerView
 * creates holders. Taps are passed to an optional OnItemClickListener as indices into the data
 * list.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrenia.taoke.R;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.transform.CornerTransform;
import com.evrenia.taoke.utils.CrScreenUtils;

import java.util.List;

public class VipShopListAdapter extends RecyclerView.Adapter<VipShopListAdapter.ItemAdapterViewHolder> {
    /**
     * Used to inflate layouts, start Glide image loads and format string resources.
     */
    private Context mContext;
    /**
     * Kept as the caller's list reference, with no copy, so every count and bind reads the
     * caller's current contents.
     */
    private List<VipShopItemBean> mData;

    // adapter 展示的模式，单列显示/两列显示
    public static final int MODE_SINGLE_COLUMN = 0;
    /**
     * Any value other than MODE_SINGLE_COLUMN is treated as two-column, because isSingleColumn
     * only compares against MODE_SINGLE_COLUMN.
     */
    public static final int MODE_TWO_COLUMN = 1;
    /**
     * Starts in single-column mode until setDisplayMode is called.
     */
    private int mAdapterDisplayMode = MODE_SINGLE_COLUMN;

    public VipShopListAdapter(Context context, List<VipShopItemBean> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    // 设置组件显示的样式
    public void setDisplayMode(int modes) {
        // Stores the value without checking it or refreshing the list. getItemCount changes at
        // once, but holders that already exist keep the views they looked up under the old mode.
        mAdapterDisplayMode = modes;
    }

    public boolean isSingleColumn() {
        // The single check that the holder constructor, onCreateViewHolder, onBindViewHolder and
        // getItemCount all use to choose between the two layouts.
        return mAdapterDisplayMode == MODE_SINGLE_COLUMN;
    }

    /**
     * A non-static inner class, so its constructor can call the adapter's isSingleColumn. The
     * fields that belong to the other mode stay null.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {

        //单列的内容组件
        ImageView ivGoodIcon;
        TextView tvPlatform;
        TextView tvTitle;
        TextView tvOldPrice;
        TextView tvGodMoney;
        TextView tvNowPrice;
        LinearLayout llDiscount;
        TextView tvDiscount;
        View viewLine;
        TextView tvShopname;
        TextView tvItemSale;

        //双列的内容组件
        View llProduct1;
        /**
         * Left-hand cell of a two-column row. It receives the click and always shows data index
         * position*2.
         */
        ImageView ivGoodIcon1;
        TextView tvPlatform1;
        TextView tvTitle1;
        TextView tvOldPrice1;
        TextView tvGodMoney1;
        TextView tvNowPrice1;
        TextView tvDiscount1;
        TextView tvItemSale1;

        /**
         * Right-hand cell. onBindViewHolder hides it when the row has no second product.
         */
        View llProduct2;
        ImageView ivGoodIcon2;
        TextView tvPlatform2;
        TextView tvTitle2;
        TextView tvOldPrice2;
        TextView tvGodMoney2;
        TextView tvNowPrice2;
        TextView tvDiscount2;
        TextView tvItemSale2;


        /**
         * Reads the mode when the holder is built, so the view IDs it looks up must match the
         * layout that onCreateViewHolder inflated under the same mode.
         */
        public ItemAdapterViewHolder(View view) {
            super(view);
            if (isSingleColumn()) {
                ivGoodIcon = view.findViewById(R.id.ivGoodIcon);

                tvPlatform = view.findViewById(R.id.tvPlatformName);
                tvTitle = view.findViewById(R.id.tvTitle);
                tvOldPrice = view.findViewById(R.id.tvOldPrice);
                tvGodMoney = view.findViewById(R.id.tvGodMoney);
                tvNowPrice = view.findViewById(R.id.tvNowPrice);
                llDiscount = view.findViewById(R.id.llDiscount);
                tvDiscount = view.findViewById(R.id.tvDiscount);
                viewLine = view.findViewById(R.id.viewLine);
                tvShopname = view.findViewById(R.id.tvShopname);
                tvItemSale = view.findViewById(R.id.tvItemSale);
                // setFlags replaces every paint flag, including anti-aliasing, so the next line
                // turns anti-aliasing back on after the strike-through is applied.
                tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);                //中间横线
                tvOldPrice.getPaint().setAntiAlias(true);
            } else {
                llProduct1 = view.findViewById(R.id.llProduct1);
                ivGoodIcon1 = view.findViewById(R.id.ivGoodIcon1);
                tvPlatform1 = view.findViewById(R.id.tvPlatformName1);
                tvTitle1 = view.findViewById(R.id.tvTitle1);
                tvOldPrice1 = view.findViewById(R.id.tvOldPrice1);
                tvGodMoney1 = view.findViewById(R.id.tvGodMoney1);
                tvNowPrice1 = view.findViewById(R.id.tvNowPrice1);
                tvDiscount1 = view.findViewById(R.id.tvDiscount1);
                tvItemSale1 = view.findViewById(R.id.tvItemSale1);
                // Same as the single-column case: setFlags clears the other paint flags, so
                // anti-aliasing is restored on the next line.
                tvOldPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);                //中间横线
                tvOldPrice1.getPaint().setAntiAlias(true);


                llProduct2 = view.findViewById(R.id.llProduct2);
                ivGoodIcon2 = view.findViewById(R.id.ivGoodIcon2);
                tvPlatform2 = view.findViewById(R.id.tvPlatformName2);
                tvTitle2 = view.findViewById(R.id.tvTitle2);
                tvOldPrice2 = view.findViewById(R.id.tvOldPrice2);
                tvGodMoney2 = view.findViewById(R.id.tvGodMoney2);
                tvNowPrice2 = view.findViewById(R.id.tvNowPrice2);
                tvDiscount2 = view.findViewById(R.id.tvDiscount2);
                tvItemSale2 = view.findViewById(R.id.tvItemSale2);
                tvOldPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);                //中间横线
                tvOldPrice2.getPaint().setAntiAlias(true);
            }
        }
    }

    @NonNull
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The inflated layout has to match the view IDs that the holder constructor looks up under
        // the same mode check.
        if (isSingleColumn()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.pdd_product_item, viewGroup, false);
            // Replaces the inflated layout params so each row fills the width and wraps its
            // content height.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new ItemAdapterViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_goods_two_column_item, null, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new ItemAdapterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAdapterViewHolder itemViewHolder, int position) {
        // model2 stays null in single-column mode and in a two-column row that has no second
        // product.
        VipShopItemBean model1 = null;
        VipShopItemBean model2 = null;
        if (isSingleColumn()) {
            model1 = mData.get(position);
        } else {
            // Two-column row p covers data indices 2p and 2p+1. For example, with 5 products row 2
            // reads only index 4, because the size check below fails for index 5.
            model1 = mData.get(position * 2);
            // This check keeps the last row of an odd-sized list from reading past the end of the
            // list.
            if (mData.size() > (position * 2 + 1)) {
                model2 = mData.get(position * 2 + 1);
            }
        }

        if (model1 != null) {
            if (isSingleColumn()) {
                String url = model1.getGoodsMainPicture();
                // Protocol-relative URLs such as "//host/img.jpg" get an "http:" prefix so Glide
                // receives a full URL.
                if (url != null && url.startsWith("//")) {
                    url = "http:" + url;
                }
                // A null or empty URL skips the image load entirely.
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(mContext).load(url).into(itemViewHolder.ivGoodIcon);
                }

                itemViewHolder.tvTitle.setText(model1.getGoodsName());

                itemViewHolder.tvPlatform.setText("唯品会");
                itemViewHolder.tvPlatform.setBackgroundResource(R.drawable.shape_rect_2dp_jingdong);
                itemViewHolder.tvShopname.setText(model1.getStoreInfo().getStoreName());
                // The discount block is always hidden for these products.
                itemViewHolder.llDiscount.setVisibility(View.GONE);
                itemViewHolder.tvDiscount.setText("");
                itemViewHolder.tvNowPrice.setText("¥" + model1.getVipPrice());
                itemViewHolder.tvOldPrice.setText("¥" + model1.getMarketPrice());

                // A commission of zero hides the commission text with INVISIBLE rather than GONE,
                // so the row keeps its layout space.
                if (model1.getCommissionEnd() == 0) {
                    itemViewHolder.tvGodMoney.setVisibility(View.INVISIBLE);
                    itemViewHolder.tvGodMoney.setText("");
                } else {
                    itemViewHolder.tvGodMoney.setVisibility(View.VISIBLE);
                    itemViewHolder.tvGodMoney.setText(mContext.getString(R.string.gain_price_float, model1.getCommissionEnd()));
                }

                // The sales count is always hidden for these products.
                itemViewHolder.tvItemSale.setVisibility(View.INVISIBLE);

                // Hides the divider under the final row only. In this mode the row count equals
                // the list size.
                boolean isLastItem = position == getItemCount() - 1;
                itemViewHolder.viewLine.setVisibility(isLastItem ? View.GONE : View.VISIBLE);


                // Captures the bind-time position. In single-column mode the row index is the same
                // as the data index.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
            } else {
                // Holders are recycled, so both cells are made visible again first. Otherwise a
                // row that hid its right cell earlier would keep it hidden.
                itemViewHolder.llProduct1.setVisibility(View.VISIBLE);
                itemViewHolder.llProduct2.setVisibility(View.VISIBLE);

                if (model2 == null) {
                    itemViewHolder.llProduct2.setVisibility(View.GONE);
                }

                // The 8dp radius is converted to pixels for the bitmap transform. The same options
                // object is applied to both cells' images.
                CornerTransform transformation = new CornerTransform(mContext, CrScreenUtils.dp2px(mContext, 8));
                //只是绘制左上角和右上角圆角
                transformation.setExceptCorner(false, false, true, true);
                RequestOptions options = RequestOptions.bitmapTransform(transformation);


                String url = model1.getGoodsMainPicture();
                if (url != null && url.startsWith("//")) {
                    url = "http:" + url;
                }
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(mContext).load(url).apply(options).into(itemViewHolder.ivGoodIcon1);
                }
                itemViewHolder.tvTitle1.setText(model1.getGoodsName());

                itemViewHolder.tvPlatform1.setText("唯品会");
                itemViewHolder.tvPlatform1.setBackgroundResource(R.drawable.shape_rect_2dp_jingdong);
                itemViewHolder.tvDiscount1.setVisibility(View.GONE);
                itemViewHolder.tvDiscount1.setText("");
                itemViewHolder.tvNowPrice1.setText("¥" + model1.getVipPrice());
                itemViewHolder.tvOldPrice1.setText("¥" + model1.getMarketPrice());

                // Unlike single-column mode, a zero commission shows a fixed notice instead of
                // hiding the field.
                if (model1.getCommissionEnd() == 0) {
                    itemViewHolder.tvGodMoney1.setText("此商品不参与返利活动");
                } else {
                    itemViewHolder.tvGodMoney1.setText(mContext.getString(R.string.gain_price_float, model1.getCommissionEnd()));
                }

                itemViewHolder.tvItemSale1.setVisibility(View.INVISIBLE);

                // The left cell reports data index position*2. For row 2 that is index 4.
                itemViewHolder.llProduct1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position * 2);
                        }
                    }
                });

                // The right cell is filled only when a second product exists. Otherwise it stays
                // GONE from the reset above.
                if (model2 != null) {
                    String url2 = model2.getGoodsMainPicture();
                    // Same protocol-relative URL handling as for the left cell.
                    if (url2 != null && url2.startsWith("//")) {
                        url2 = "http:" + url2;
                    }
                    if (!TextUtils.isEmpty(url2)) {
                        Glide.with(mContext).load(url2).apply(options).into(itemViewHolder.ivGoodIcon2);
                    }
                    itemViewHolder.tvTitle2.setText(model2.getGoodsName());

                    itemViewHolder.tvPlatform2.setText("唯品会");
                    itemViewHolder.tvPlatform2.setBackgroundResource(R.drawable.shape_rect_2dp_jingdong);
                    itemViewHolder.tvDiscount2.setVisibility(View.GONE);
                    itemViewHolder.tvDiscount2.setText("");
                    itemViewHolder.tvNowPrice2.setText("¥" + model2.getVipPrice());
                    itemViewHolder.tvOldPrice2.setText("¥" + model2.getMarketPrice());

                    if (model2.getCommissionEnd() == 0) {
                        itemViewHolder.tvGodMoney2.setText("此商品不参与返利活动");
                    } else {
                        itemViewHolder.tvGodMoney2.setText(mContext.getString(R.string.gain_price_float, model2.getCommissionEnd()));
                    }

                    itemViewHolder.tvItemSale2.setVisibility(View.INVISIBLE);

                    itemViewHolder.llProduct2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(position * 2);
                            }
                        }
                    });


                    // A View keeps only one click listener, so this one replaces the listener set
                    // just above. Taps on the right cell report position*2+1, for example index 5
                    // in row 2.
                    itemViewHolder.llProduct2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(position * 2 + 1);
                            }
                        }
                    });
                }
            }


        }


    }


    @Override
    public int getItemCount() {
        if (isSingleColumn()) {
            return mData.size();
        }
        // Rounds up when halving: 5 products give 5/2 + 1 = 3 rows, 4 give 2, and an empty list
        // gives 0.
        return mData.size() % 2 == 0 ? mData.size() / 2 : (mData.size() / 2) + 1;
    }

    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // 创建一个回调接口
    public interface OnItemClickListener {
        /**
         * Receives an index into the data list, not a row index, in both display modes.
         */
        void onItemClick(int position);
    }
}
