/*
 * Shows a list of Douyin products in a RecyclerView, either one product per row or two products
 * per row, using the display mode as the switch. The mode decides the row count in getItemCount,
 * the layout inflated in onCreateViewHolder, which views the holder looks up, and which branch
 * onBindViewHolder fills. In two-column mode row r shows data items 2r and 2r+1. Clicks are
 * reported through OnItemClickListener with data-list indices, not row numbers. The data list is
 * read live on every count and bind, so the caller must notify the adapter after changing it or
 * switching mode.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.graphics.Paint;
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
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;
import com.evrenia.taoke.transform.CornerTransform;
import com.evrenia.taoke.utils.CrScreenUtils;
import com.evrenia.taoke.utils.StringUtils;

import java.util.List;

public class DouyinListAdapter extends RecyclerView.Adapter<DouyinListAdapter.ItemAdapterViewHolder> {
    private Context mContext;
    private List<DouyinItemListResponse.DataBean> mData;
    private int type = TYPE_MINE_ORDER;
    public static final int TYPE_MINE_ORDER = 0;
    public static final int TYPE_FANS_ORDER = 1;
    public static final int MODE_SINGLE_COLUMN = 0;
    public static final int MODE_TWO_COLUMN = 1;
    private int mAdapterDisplayMode = MODE_SINGLE_COLUMN;
    private OnItemClickListener onItemClickListener = null;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits to that list show
     * up on the next count and bind.
     */
    public DouyinListAdapter(Context context, List<DouyinItemListResponse.DataBean> data) {
        mContext = context;
        mData = data;
    }

    public void setMode(int type) {
        this.type = type;
    }

    /**
     * getItemCount, the view type and binding all read this mode, so a switch only shows once the
     * adapter has been notified of a data change.
     */
    public void setDisplayMode(int mode) {
        this.mAdapterDisplayMode = mode;
    }

    public boolean isSingleColumn() {
        return mAdapterDisplayMode == MODE_SINGLE_COLUMN;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is just the display mode, so a pool of holders never mixes single-column
        // and two-column layouts.
        return mAdapterDisplayMode;
    }

    @NonNull
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The display mode is read here, in the holder constructor and in onBindViewHolder.
        // Each display mode is its own view type, so holders built for one mode are never
        // reused for the other.
        if (isSingleColumn()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.douyin_product_item, parent, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemAdapterViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_goods_two_column_item, null, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemAdapterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAdapterViewHolder holder, int position) {
        // product2 stays null in single-column mode and for a lone last item in two-column mode;
        // the second cell is filled only when it is set.
        DouyinItemListResponse.DataBean product1 = null;
        DouyinItemListResponse.DataBean product2 = null;
        if (isSingleColumn()) {
            product1 = mData.get(position);
        } else {
            // Row r maps to data items 2r and 2r+1; with 5 items, row 2 takes index 4, and since 5
            // > 5 is false, product2 stays null.
            product1 = mData.get(position * 2);
            if (mData.size() > 2 * position + 1) {
                product2 = mData.get(2 * position + 1);
            }
        }
        if (product1 != null) {
            if (isSingleColumn()) {
                String imgUrl = product1.getItem_pic();
                // Protocol-relative image URLs are given an "http:" scheme so Glide gets an
                // absolute URL to load.
                if (StringUtils.startsWith(imgUrl, "//")) {
                    imgUrl = "http:" + imgUrl;
                }
                Glide.with(mContext).load(imgUrl).into(holder.ivGoodIcon);
                holder.tvTitle.setText(product1.getItemtitle());
                holder.tvPlatform.setText("抖音");
                holder.tvPlatform.setBackgroundResource(R.drawable.shape_rect_2dp_douyin);
                holder.tvShopname.setText(product1.getShop_name());
                holder.llDiscount.setVisibility(View.GONE);
                // A zero coupon price hides the discount badge and clears its text, so a recycled
                // holder never shows a coupon left over from an earlier item.
                if (product1.getCoupon_price() == 0) {
                    holder.llDiscount.setVisibility(View.GONE);
                    holder.tvDiscount.setText("");
                } else {
                    holder.llDiscount.setVisibility(View.VISIBLE);
                    holder.tvDiscount.setText(product1.getCoupon_price() + "元");
                }
                // Single-column rows print prices to two decimals, while the two-column cells
                // below use one.
                holder.tvNowPrice.setText(String.format("¥%.2f", product1.getEnd_price()));
                holder.tvOldPrice.setText(String.format("¥%.2f", product1.getPrice()));
                // Commission values at or below 0.005 count as none and show the fixed
                // no-commission text instead of the formatted amount.
                if (product1.getCommissionEnd() > 0.005F) {
                    holder.tvGodMoney.setText(mContext.getString(R.string.gain_price_float, product1.getCommissionEnd()));
                } else {
                    holder.tvGodMoney.setText("此商品无佣金");
                }
                holder.tvItemSale.setText(product1.getSales() + "人已买");
                // The divider under a row is hidden only on the last row, so the list does not end
                // on a separator line.
                boolean isLast = position == getItemCount() - 1;
                holder.viewLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
                // The position is captured at bind time, so the listener receives the index this
                // holder was last bound with.
                holder.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
            } else {
                // Both cells are shown again before the check, because a recycled holder may still
                // have its second cell hidden from an odd last row.
                holder.llProduct1.setVisibility(View.VISIBLE);
                holder.llProduct2.setVisibility(View.VISIBLE);
                if (product2 == null) {
                    holder.llProduct2.setVisibility(View.GONE);
                }
                CornerTransform transformation = new CornerTransform(mContext, CrScreenUtils.dp2px(mContext, 8));
                //只是绘制左上角和右上角圆角
                transformation.setExceptCorner(false, false, true, true);

                // One set of request options is built per bind and shared by both cells, so both
                // images get the same rounded-corner transform.
                RequestOptions options = RequestOptions.bitmapTransform(transformation);

                String imgUrl = product1.getItem_pic();
                if (StringUtils.startsWith(imgUrl, "//")) {
                    imgUrl = "http:" + imgUrl;
                }
                Glide.with(mContext).load(imgUrl).apply(options).into(holder.ivGoodIcon1);
                holder.tvTitle1.setText(product1.getItemtitle());
                holder.tvPlatform1.setText("抖音");
                holder.tvPlatform1.setBackgroundResource(R.drawable.shape_rect_2dp_douyin);
                if (product1.getCoupon_price() == 0) {
                    holder.llDiscount1.setVisibility(View.GONE);
                    holder.tvDiscount1.setText("");
                } else {
                    holder.llDiscount1.setVisibility(View.VISIBLE);
                    holder.tvDiscount1.setText(product1.getCoupon_price() + "元");
                }
                holder.tvNowPrice1.setText(String.format("¥%.1f", product1.getEnd_price()));
                holder.tvOldPrice1.setText(String.format("¥%.1f", product1.getPrice()));
                if (product1.getCommissionEnd() > 0.005F) {
                    holder.tvGodMoney1.setText(mContext.getString(R.string.gain_price_float, product1.getCommissionEnd()));
                } else {
                    holder.tvGodMoney1.setText("此商品无佣金");
                }

                // The two-column cell uses a different sales label from the single-column row.
                holder.tvItemSale1.setText("月销" + product1.getSales());
                holder.llProduct1.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position * 2);
                        }
                    }
                });

                if (product2 != null) {
                    imgUrl = product2.getItem_pic();
                    if (StringUtils.startsWith(imgUrl, "//")) {
                        imgUrl = "http:" + imgUrl;
                    }
                    Glide.with(mContext).load(imgUrl).apply(options).into(holder.ivGoodIcon2);
                    holder.tvTitle2.setText(product2.getItemtitle());
                    holder.tvPlatform2.setText("抖音");
                    holder.tvPlatform2.setBackgroundResource(R.drawable.shape_rect_2dp_douyin);
                    if (product2.getCoupon_price() == 0) {
                        holder.llDiscount2.setVisibility(View.GONE);
                        holder.tvDiscount2.setText("");
                    } else {
                        holder.llDiscount2.setVisibility(View.VISIBLE);
                        holder.tvDiscount2.setText(product2.getCoupon_price() + "元");
                    }
                    holder.tvNowPrice2.setText(String.format("¥%.1f", product2.getEnd_price()));
                    holder.tvOldPrice2.setText(String.format("¥%.1f", product2.getPrice()));
                    if (product2.getCommissionEnd() != 0.00) {
                        holder.tvGodMoney2.setText(mContext.getString(R.string.gain_price_float, product2.getCommissionEnd()));
                    } else {
                        holder.tvGodMoney2.setText("此商品无佣金");
                    }
                    holder.tvItemSale2.setText("月销" + product2.getSales());
                    holder.llProduct2.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(position * 2);
                            }
                        }
                    });
                    holder.llProduct2.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            if (onItemClickListener != null) {
                                // The second cell reports data index 2r+1.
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
        // In two-column mode the row count is the item count divided by two, rounded up; for
        // example 5 items give 2 + 1 = 3 rows, and 4 items give 2.
        int size = 0;
        if (isSingleColumn()) {
            size = mData.size();
        } else {
            size = mData.size() % 2 == 0 ? mData.size() / 2 : mData.size() / 2 + 1;
        }
        return size;
    }

    /**
     * Holds view references for only one of the two layouts; the fields for the other layout stay
     * null, so bind code must only touch the set that matches the current mode.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        public View viewLine;
        public View llProduct1;
        public View llProduct2;
        public ImageView ivGoodIcon;
        public ImageView ivGoodIcon1;
        public ImageView ivGoodIcon2;
        public TextView tvTitle;
        public TextView tvTitle1;
        public TextView tvTitle2;
        public TextView tvDiscount;
        public TextView tvDiscount1;
        public TextView tvDiscount2;
        public TextView tvPlatform;
        public TextView tvPlatform1;
        public TextView tvPlatform2;
        public TextView tvShopname;
        public TextView tvNowPrice;
        public TextView tvNowPrice1;
        public TextView tvNowPrice2;
        public TextView tvOldPrice;
        public TextView tvOldPrice1;
        public TextView tvOldPrice2;
        public TextView tvGodMoney;
        public TextView tvGodMoney1;
        public TextView tvGodMoney2;
        public TextView tvItemSale;
        public TextView tvItemSale1;
        public TextView tvItemSale2;
        public LinearLayout llDiscount;
        public LinearLayout llDiscount1;
        public LinearLayout llDiscount2;

        public ItemAdapterViewHolder(View view) {
            super(view);

            // The mode is read at construction, so a holder is filled for whichever layout
            // onCreateViewHolder inflated just before it, while the mode is unchanged.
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
                // setFlags replaces every paint flag with the strike-through flag, so
                // anti-aliasing is switched back on right after to keep the crossed-out old price
                // smooth.
                tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOldPrice.getPaint().setAntiAlias(true);
            } else {
                llProduct1 = view.findViewById(R.id.llProduct1);
                ivGoodIcon1 = view.findViewById(R.id.ivGoodIcon1);
                tvPlatform1 = view.findViewById(R.id.tvPlatformName1);
                tvTitle1 = view.findViewById(R.id.tvTitle1);
                tvOldPrice1 = view.findViewById(R.id.tvOldPrice1);
                tvGodMoney1 = view.findViewById(R.id.tvGodMoney1);
                tvNowPrice1 = view.findViewById(R.id.tvNowPrice1);
                llDiscount1 = view.findViewById(R.id.llDiscount1);
                tvDiscount1 = view.findViewById(R.id.tvDiscount1);
                tvItemSale1 = view.findViewById(R.id.tvItemSale1);
                tvOldPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOldPrice1.getPaint().setAntiAlias(true);

                llProduct2 = view.findViewById(R.id.llProduct2);
                ivGoodIcon2 = view.findViewById(R.id.ivGoodIcon2);
                tvPlatform2 = view.findViewById(R.id.tvPlatformName2);
                tvTitle2 = view.findViewById(R.id.tvTitle2);
                tvOldPrice2 = view.findViewById(R.id.tvOldPrice2);
                tvGodMoney2 = view.findViewById(R.id.tvGodMoney2);
                tvNowPrice2 = view.findViewById(R.id.tvNowPrice2);
                llDiscount2 = view.findViewById(R.id.llDiscount2);
                tvDiscount2 = view.findViewById(R.id.tvDiscount2);
                tvItemSale2 = view.findViewById(R.id.tvItemSale2);
                tvOldPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOldPrice2.getPaint().setAntiAlias(true);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * The index passed in is a position in the data list; in two-column mode it is 2r or 2r+1 for
     * row r, not the adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
