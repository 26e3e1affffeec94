/*
 * Binds a list of product records to a RecyclerView, showing either one product per row or two
 * products side by side per row. The display mode decides which layout onCreateViewHolder
 * inflates, which views the holder looks up, how getItemCount maps list items to rows and which
 * branch onBindViewHolder fills. The mode must therefore be set before holders are created,
 * because a holder built under one mode leaves the other mode's view fields null. Clicks are
 * reported to the listener as an index into the backing list, not as a row position.
 */
package com.evrenia.taoke.fragment;

import android.annotation.SuppressLint;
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
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.transform.CornerTransform;
import com.evrenia.taoke.utils.CrScreenUtils;

import java.util.List;

public class JdListAdapter extends RecyclerView.Adapter<JdListAdapter.ItemAdapterViewHolder> {

    private int type = 0;

    /**
     * 单列显示
     */
    public static final int MODE_SINGLE_COLUMN = 0;
    /**
     * 双列显示
     */
    public static final int MODE_TWO_COLUMN = 1;


    /**
     * 订单类型   我的订单
     */
    public static final int TYPE_MINE_ORDER = 0;

    /**
     * 订单类型   粉丝人气订单
     */
    public static final int TYPE_FANS_ORDER = 1;
    /**
     * Holds MODE_SINGLE_COLUMN or MODE_TWO_COLUMN and starts as single column; isSingleColumn
     * treats any value other than MODE_SINGLE_COLUMN as two-column.
     */
    private int mAdapterDisplayMode = 0;
    /**
     * Stays null until setOnItemClickListener is called; each click handler checks for null, so
     * clicks are ignored until then.
     */
    private OnItemClickListener onItemClickListener = null;
    private Context mContext;
    /**
     * The caller's list is stored by reference, so getItemCount and onBindViewHolder always read
     * its current contents.
     */
    private List<HjkItemBean> mData;

    public JdListAdapter(Context mContext, List<HjkItemBean> mData) {
        this.mContext = mContext;
        this.mData = mData;

    }
    public void setMode(int type) {
        this.type = type;

    }
    /**
     * Only stores the mode; rows are not rebound here, and holders that already exist keep the
     * views of the layout they were built with.
     */
    public void setDisplayMode(int mode) {
        this.mAdapterDisplayMode = mode;
    }

    public boolean isSingleColumn() {
        return mAdapterDisplayMode == MODE_SINGLE_COLUMN;
    }

    /**
     * Receives a list index: in two-column mode the right product of row 3 reports 7 and the left
     * product reports 6.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    @NonNull
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemAdapterViewHolder viewHolder;
        View view;
        if (isSingleColumn()) {
            // Passing parent with false lets the layout params come from the parent's type without
            // attaching the view, since RecyclerView attaches it itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.jd_product_item,parent,false);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new ItemAdapterViewHolder(view);
        } else {
            // Inflated with no parent, so the root's XML layout params are dropped; the next line
            // supplies full width and wrapped height.
            view = View.inflate(mContext, R.layout.fragment_home_goods_two_column_item, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new ItemAdapterViewHolder(view);
        }

        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemAdapterViewHolder holder, int position) {

        HjkItemBean data1;
        HjkItemBean data2;

        if (isSingleColumn()) {
            data1 =  mData.get(position);
            data2 = null;
        } else {
            // Row p shows items 2p and 2p+1; with 5 items, row 2 gets item 4 and data2 is null
            // because index 5 is out of range.
            data1 = mData.get(position * 2);
            data2 = mData.size() > position * 2 + 1 ? mData.get(position * 2 + 1) : null;
        }

        // A null entry returns before binding, so the recycled holder keeps whatever the previous
        // item put in it.
        if (data1 == null) {
            return;
        }

        if (isSingleColumn()) {
            // icon图标
            String url = data1.getPicurl();
            // Protocol-relative URLs such as "//host/a.jpg" get an "http:" prefix so Glide
            // receives a URL with a scheme.
            url = url.startsWith("//") ? ("http:" + url) : url;
            Glide.with(mContext).load(url).into(holder.ivGoodIcon);

            // 商品标题
            holder.tvTitle.setText(data1.getGoods_short_name());

            // An owner of exactly "g" selects the first platform label; any other value, including
            // null, selects the second.
            if ("g".equals(data1.getOwner())) {
                holder.tvPlatform.setText("京东自营");
                holder.tvPlatform.setVisibility(View.VISIBLE);
            } else {
                holder.tvPlatform.setText("京东");
                holder.tvPlatform.setVisibility(View.VISIBLE);
            }

            holder.tvShopname.setText(data1.getShopname());
            // The discount is compared exactly with zero, and the cast to int truncates, so 5.9 is
            // shown as "5元".
            if (data1.getDiscount() == 0f) {
                holder.llDiscount.setVisibility(View.GONE);
                holder.tvDiscount.setText("");
            } else {
                holder.llDiscount.setVisibility(View.VISIBLE);
                holder.tvDiscount.setText((int) data1.getDiscount() + "元");
            }

            // 券后价
            holder.tvNowPrice.setText(String.format("¥%.2f", data1.getPrice_after()));

            // 券前价
            holder.tvOldPrice.setText("¥" + data1.getPrice());
            // INVISIBLE keeps the view's space in the row, unlike GONE on the discount block, so a
            // zero commission leaves a blank gap.
            if (data1.getCommissionEnd() == 0f) {
                holder.tvGodMoney.setVisibility(View.INVISIBLE);
                holder.tvGodMoney.setText("");
            } else {
                holder.tvGodMoney.setVisibility(View.VISIBLE);
                holder.tvGodMoney.setText(mContext.getString(R.string.gain_price_float, data1.getCommissionEnd()));
            }
            holder.tvItemSale.setText(data1.getSales() + "人已买");

            // In this mode getItemCount equals the list size, so the last list item hides its
            // divider line.
            boolean isLast = position == getItemCount() - 1;
            holder.viewLine.setVisibility(isLast ? View.GONE : View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position captured at bind time is reported; in single-column mode it
                        // equals the list index.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });

        } else {
            // 列表中的2个商品
            holder.llProduct1.setVisibility(View.VISIBLE);
            // Both halves are made visible first because a recycled holder may have hidden the
            // right half for an earlier odd-sized last row.
            holder.llProduct2.setVisibility(View.VISIBLE);

            // 没有第二个商品时隐藏右侧
            if (data2 == null) {
                holder.llProduct2.setVisibility(View.GONE);
            }

            // A new rounding transformation with an 8dp radius, converted to pixels for this
            // context, is built on each bind and shared by both images in the row.
            CornerTransform transformation = new CornerTransform(mContext, CrScreenUtils.dp2px(mContext, 8));
            transformation.setExceptCorner(false, false, true, true);
            RequestOptions options = RequestOptions.bitmapTransform(transformation);

            String url = data1.getPicurl();
            url = url.startsWith("//") ? ("http:" + url) : url;
            Glide.with(mContext).load(url).apply(options).into(holder.ivGoodIcon1);

            // 商品标题
            holder.tvTitle1.setText(data1.getGoods_short_name());

            if ("g".equals(data1.getOwner())) {
                holder.tvPlatform1.setText("京东自营");
                holder.tvPlatform1.setVisibility(View.VISIBLE);
                // The background resource is set only in this branch; the other branch leaves the
                // background as it already is.
                holder.tvPlatform1.setBackgroundResource(R.drawable.shape_rect_2dp_tmall);
            } else {
                holder.tvPlatform1.setText("京东");
                holder.tvPlatform1.setVisibility(View.VISIBLE);
            }

            if (data1.getDiscount() == 0f) {
                holder.llDiscount1.setVisibility(View.GONE);
                holder.tvDiscount1.setText("");
            } else {
                holder.llDiscount1.setVisibility(View.VISIBLE);
                holder.tvDiscount1.setText((int) data1.getDiscount() + "元");
            }

            holder.tvNowPrice1.setText(String.format("¥%.2f", data1.getPrice_after()));
            holder.tvOldPrice1.setText("¥" + data1.getPrice());
            // In two-column mode a zero commission shows a fixed notice instead of hiding the view
            // as the single-column branch does.
            if (data1.getCommissionEnd() == 0f) {
                holder.tvGodMoney1.setText("此商品不参与返利活动");
            } else {
                holder.tvGodMoney1.setText(mContext.getString(R.string.gain_price_float, data1.getCommissionEnd()));
            }
            // Sales are shown here with a prefix, while the single-column branch appends a suffix
            // to the same count.
            holder.tvItemSale1.setText("月销" + data1.getSales());

            holder.llProduct1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The left product reports index 2p, the first of the pair this row shows.
                        onItemClickListener.onItemClick(position * 2);
                    }
                }
            });

            // With no second product the right half is already GONE, so none of its views are
            // bound.
            if (data2 != null) {

                String url1 = data2.getPicurl();
                url1 = url1.startsWith("//") ? ("http:" + url1) : url1;
                Glide.with(mContext).load(url1).apply(options).into(holder.ivGoodIcon2);

                // 商品标题
                holder.tvTitle2.setText(data2.getGoods_short_name());

                if ("g".equals(data2.getOwner())) {
                    holder.tvPlatform2.setText("京东自营");
                    holder.tvPlatform2.setVisibility(View.VISIBLE);
                    holder.tvPlatform2.setBackgroundResource(R.drawable.shape_rect_2dp_tmall);
                } else {
                    holder.tvPlatform2.setText("京东");
                    holder.tvPlatform2.setVisibility(View.VISIBLE);
                }

                if (data2.getDiscount() == 0f) {
                    holder.llDiscount2.setVisibility(View.GONE);
                    holder.tvDiscount2.setText("");
                } else {
                    holder.llDiscount2.setVisibility(View.VISIBLE);
                    holder.tvDiscount2.setText((int) data2.getDiscount() + "元");
                }

                holder.tvNowPrice2.setText(String.format("¥%.2f", data2.getPrice_after()));
                holder.tvOldPrice2.setText("¥" + data2.getPrice());
                if (data2.getCommissionEnd() == 0f) {
                    holder.tvGodMoney2.setText("此商品不参与返利活动");
                } else {
                    holder.tvGodMoney2.setText(mContext.getString(R.string.gain_price_float, data2.getCommissionEnd()));
                }
                holder.tvItemSale2.setText("月销" + data2.getSales());

                holder.llProduct2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position * 2);
                        }
                    }
                });

                // setOnClickListener keeps only the last listener, so this one replaces the
                // listener set just above and the right product reports index 2p+1.
                holder.llProduct2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position * 2 + 1);
                        }
                    }
                });

            }
        }

    }

    @Override
    public int getItemCount() {
        if (isSingleColumn()) {
            return mData.size();
        } else {
            // Rounds up so an odd last item still gets a row: 5 items give 5/2 + 1 = 3 rows, 4
            // give 2, and an empty list gives 0.
            return mData.size() % 2 == 0 ? mData.size() / 2 : (mData.size() / 2 + 1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Inner class so its constructor can read the adapter's current mode; it looks up only the
     * views of that mode's layout, leaving the other group's fields null.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        // 单列
        ImageView ivGoodIcon;
        TextView tvTitle;
        TextView tvPlatform;
        TextView tvNowPrice;
        TextView tvOldPrice;
        TextView tvGodMoney;
        TextView tvItemSale;
        LinearLayout llDiscount;
        TextView tvDiscount;
        TextView tvShopname;
        View viewLine;

        // 双列
        View llProduct1;
        ImageView ivGoodIcon1;
        TextView tvTitle1;
        TextView tvPlatform1;
        TextView tvNowPrice1;
        TextView tvOldPrice1;
        TextView tvGodMoney1;
        TextView tvItemSale1;
        LinearLayout llDiscount1;
        TextView tvDiscount1;

        View llProduct2;
        ImageView ivGoodIcon2;
        TextView tvTitle2;
        TextView tvPlatform2;
        TextView tvNowPrice2;
        TextView tvOldPrice2;
        TextView tvGodMoney2;
        TextView tvItemSale2;
        LinearLayout llDiscount2;
        TextView tvDiscount2;

        public ItemAdapterViewHolder(View itemView) {
            super(itemView);
            // The mode is read when the holder is created, so the set of views found matches the
            // layout chosen in onCreateViewHolder only if the mode has not changed in between.
            if (isSingleColumn()) {
                // 单列
                ivGoodIcon = (ImageView) itemView.findViewById(R.id.ivGoodIcon);
                tvPlatform = (TextView) itemView.findViewById(R.id.tvPlatformName);
                tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
                tvOldPrice = (TextView) itemView.findViewById(R.id.tvOldPrice);
                tvGodMoney = (TextView) itemView.findViewById(R.id.tvGodMoney);
                tvNowPrice = (TextView) itemView.findViewById(R.id.tvNowPrice);
                llDiscount = (LinearLayout) itemView.findViewById(R.id.llDiscount);
                tvDiscount = (TextView) itemView.findViewById(R.id.tvDiscount);
                viewLine = itemView.findViewById(R.id.viewLine);
                tvShopname = (TextView) itemView.findViewById(R.id.tvShopname);
                tvItemSale = (TextView) itemView.findViewById(R.id.tvItemSale);

                // setFlags replaces every paint flag with strike-through alone, which clears
                // anti-aliasing, so the next line turns it back on.
                tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOldPrice.getPaint().setAntiAlias(true);
            } else {
                // 双列

                llProduct1 = itemView.findViewById(R.id.llProduct1);
                ivGoodIcon1 = (ImageView) itemView.findViewById(R.id.ivGoodIcon1);
                tvPlatform1 = (TextView) itemView.findViewById(R.id.tvPlatformName1);
                tvTitle1 = (TextView) itemView.findViewById(R.id.tvTitle1);
                tvOldPrice1 = (TextView) itemView.findViewById(R.id.tvOldPrice1);
                tvGodMoney1 = (TextView) itemView.findViewById(R.id.tvGodMoney1);
                tvNowPrice1 = (TextView) itemView.findViewById(R.id.tvNowPrice1);
                llDiscount1 = (LinearLayout) itemView.findViewById(R.id.llDiscount1);
                tvDiscount1 = (TextView) itemView.findViewById(R.id.tvDiscount1);
                tvItemSale1 = (TextView) itemView.findViewById(R.id.tvItemSale1);

                // Same flag reset as in the single-column branch, applied to the left product's
                // old price.
                tvOldPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOldPrice1.getPaint().setAntiAlias(true);

                llProduct2 = itemView.findViewById(R.id.llProduct2);
                ivGoodIcon2 = (ImageView) itemView.findViewById(R.id.ivGoodIcon2);
                tvPlatform2 = (TextView) itemView.findViewById(R.id.tvPlatformName2);
                tvTitle2 = (TextView) itemView.findViewById(R.id.tvTitle2);
                tvOldPrice2 = (TextView) itemView.findViewById(R.id.tvOldPrice2);
                tvGodMoney2 = (TextView) itemView.findViewById(R.id.tvGodMoney2);
                tvNowPrice2 = (TextView) itemView.findViewById(R.id.tvNowPrice2);
                llDiscount2 = (LinearLayout) itemView.findViewById(R.id.llDiscount2);
                tvDiscount2 = (TextView) itemView.findViewById(R.id.tvDiscount2);
                tvItemSale2 = (TextView) itemView.findViewById(R.id.tvItemSale2);

                // Same flag reset again, for the right product's old price, so both halves show
                // the old price struck through.
                tvOldPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOldPrice2.getPaint().setAntiAlias(true);
            }

        }
    }
}
