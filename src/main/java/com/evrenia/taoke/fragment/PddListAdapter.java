/*
 * Binds goods items to list rows in one of two layouts chosen by the display mode: one item per
 * row, or two per row, where adapter position p shows items 2p and 2p+1. The mode has to be set
 * before any holder is created, because onCreateViewHolder, the holder constructor and
 * onBindViewHolder each check isSingleColumn, and a holder only looks up the views of the layout
 * for the mode in force when it was built. The item list is held by reference, so the owner
 * changes it and then calls a notify method. Clicks report an index into the data list, not the
 * adapter position, through OnItemClickListener.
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
import com.evrenia.taoke.store.hjk.PddItemBean;
import com.evrenia.taoke.transform.CornerTransform;
import com.evrenia.taoke.utils.CrScreenUtils;
import com.evrenia.taoke.utils.StringUtils;

import java.util.List;

public class PddListAdapter extends RecyclerView.Adapter<PddListAdapter.ItemAdapterViewHolder> {

    /**
     * 视图模式
     * 0 => 单列
     * 1 => 双列
     */
    public static final int MODE_SINGLE_COLUMN = 0;
    /**
     * Values for setDisplayMode; any value other than MODE_SINGLE_COLUMN is handled as two
     * columns.
     */
    public static final int MODE_TWO_COLUMN = 1;

    private Context mContext;
    private List<PddItemBean> mData;
    private int type = 0;//0=mine order，1=fans order
    private int mAdapterDisplayMode = MODE_SINGLE_COLUMN;
    private OnItemClickListener onItemClickListener = null;
    public static final int TYPE_MINE_ORDER = 0;
    public static final int TYPE_FANS_ORDER = 1;


    /**
     * The list is kept as given, not copied, so later changes by the caller show up after a notify
     * call.
     */
    public PddListAdapter(Context context, List<PddItemBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * @param type 1 is fans order
     */
    public void setMode(int type) {
        this.type = type;
    }


    /**
     * Set this before the list builds its first holder. Holders that already exist keep only the
     * views of the old mode's layout.
     */
    public void setDisplayMode(int mode) {
        this.mAdapterDisplayMode = mode;
    }

    public boolean isSingleColumn() {
        return mAdapterDisplayMode == MODE_SINGLE_COLUMN;
    }


    @NonNull
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen per holder, and the holder constructor reads the same flag to pick
        // which view IDs to look up.
        if (isSingleColumn()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.pdd_product_item, parent, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return new ItemAdapterViewHolder(view);
        } else {
            // This layout is inflated without a parent, so it has no layout params from one;
            // params are set on it explicitly below.
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_goods_two_column_item, null, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return new ItemAdapterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemAdapterViewHolder holder, final int position) {
        PddItemBean data1 = null;
        PddItemBean data2 = null;
        if (isSingleColumn()) {
            data1 = mData.get(position);
        } else {
            // Two-column mapping: position p shows item 2p, plus item 2p+1 when the list has one.
            // With 5 items, position 2 shows item 4 alone.
            data1 = mData.get(position * 2);
            if (mData.size() > position * 2 + 1) {
                data2 = mData.get(position * 2 + 1);
            }
        }
        // A null element leaves the recycled row showing whatever it was last bound to.
        if (data1 == null) {
            return;
        }

        if (isSingleColumn()) {
            String url = data1.getPicurl();
            // Image URLs that start with "//" have no scheme, so "http:" is added before Glide
            // loads them.
            if (StringUtils.startsWith(url, "//")) {
                url = "http:" + url;
            }
            Glide.with(mContext).load(url).into(holder.ivGoodIcon);
            holder.tvTitle.setText(data1.getGoods_short_name());
            holder.tvPlatform.setText("拼多多");
            holder.tvPlatform.setBackgroundResource(R.drawable.shape_rect_2dp_jingdong);
            holder.tvShopname.setText(data1.getShopname());
            // A zero discount hides the whole discount block. Otherwise the amount is shown
            // followed by a currency suffix.
            if (data1.getDiscount() == 0) {
                holder.llDiscount.setVisibility(View.GONE);
                holder.tvDiscount.setText("");
            } else {
                holder.llDiscount.setVisibility(View.VISIBLE);
                holder.tvDiscount.setText(data1.getDiscount() + "元");
            }
            // The single-column layout shows prices with two decimals; the two-column cards below
            // use one decimal.
            holder.tvNowPrice.setText(String.format("¥%.2f", data1.getPrice_after()));
            holder.tvOldPrice.setText(String.format("¥%.2f", data1.getPrice()));
            // INVISIBLE rather than GONE keeps the commission label's space, so rows with and
            // without commission stay aligned.
            if (data1.getCommissionEnd() == 0) {
                holder.tvGodMoney.setVisibility(View.INVISIBLE);
                holder.tvGodMoney.setText("");
            } else {
                holder.tvGodMoney.setVisibility(View.VISIBLE);
                holder.tvGodMoney.setText(mContext.getString(R.string.gain_price_float, data1.getCommissionEnd()));
            }
            holder.tvItemSale.setText(data1.getSales() + "人已买");
            // The divider is hidden on the last row only.
            boolean isLast = position == getItemCount() - 1;
            holder.viewLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
            // In single-column mode the captured adapter position is also the data index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        } else {
            // Holders are recycled, so both cards are made visible again first. A row that once
            // hid its second card would otherwise stay hidden after being rebound with two items.
            holder.llProduct1.setVisibility(View.VISIBLE);
            holder.llProduct2.setVisibility(View.VISIBLE);

            if (data2 == null) {
                holder.llProduct2.setVisibility(View.GONE);
            }

            // One rounded-corner transform with an 8 dp radius is built per bind and reused for
            // both card images.
            final CornerTransform transformation = new CornerTransform(mContext, CrScreenUtils.dp2px(mContext, 8));
            transformation.setExceptCorner(false, false, true, true);
            RequestOptions options = RequestOptions.bitmapTransform(transformation);
            String url = data1.getPicurl();
            if (url != null && url.startsWith("//")) {
                url = "http:" + url;
            }
            Glide.with(mContext).load(url).apply(options).into(holder.ivGoodIcon1);
            holder.tvTitle1.setText(data1.getGoods_short_name());
            holder.tvPlatform1.setText("拼多多");
            holder.tvPlatform1.setBackgroundResource(R.drawable.shape_rect_2dp_jingdong);
            if (data1.getDiscount() == 0) {
                holder.llDiscount1.setVisibility(View.GONE);
                holder.tvDiscount1.setText("");
            } else {
                holder.llDiscount1.setVisibility(View.VISIBLE);
                holder.tvDiscount1.setText(data1.getDiscount() + "元");
            }
            holder.tvNowPrice1.setText(String.format("¥%.1f", data1.getPrice_after()));
            holder.tvOldPrice1.setText(String.format("¥%.1f", data1.getPrice()));
            // A nonzero commission shows the formatted amount. A zero commission shows a fixed
            // notice instead of hiding the label.
            if (data1.getCommissionEnd() != 0) {
                holder.tvGodMoney1.setText(mContext.getString(R.string.gain_price_float, data1.getCommissionEnd()));
            } else {
                holder.tvGodMoney1.setText("此商品不参与返利活动");
            }
            holder.tvItemSale1.setText("月销" + data1.getSales());
            // The first card reports the data index 2p.
            holder.llProduct1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position * 2);
                    }
                }
            });
            if (data2 != null) {
                String url2 = data2.getPicurl();
                if (url2 != null && url2.startsWith("//")) {
                    url2 = "http:" + url2;
                }
                Glide.with(mContext).load(url2).apply(options).into(holder.ivGoodIcon2);
                holder.tvTitle2.setText(data2.getGoods_short_name());
                holder.tvPlatform2.setText("拼多多");
                holder.tvPlatform2.setBackgroundResource(R.drawable.shape_rect_2dp_jingdong);
                if (data2.getDiscount() == 0) {
                    holder.llDiscount2.setVisibility(View.GONE);
                    holder.tvDiscount2.setText("");
                } else {
                    holder.llDiscount2.setVisibility(View.VISIBLE);
                    holder.tvDiscount2.setText(data2.getDiscount() + "元");
                }
                holder.tvNowPrice2.setText(String.format("¥%.1f", data2.getPrice_after()));
                holder.tvOldPrice2.setText(String.format("¥%.1f", data2.getPrice()));
                if (data2.getCommissionEnd() != 0) {
                    holder.tvGodMoney2.setText(mContext.getString(R.string.gain_price_float, data2.getCommissionEnd()));
                } else {
                    holder.tvGodMoney2.setText("此商品不参与返利活动");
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

                // This listener replaces the one set just above, so tapping the second card
                // reports data index 2p+1.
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
            // Two-column count rounds up: 5 items give 3 rows and 4 items give 2.
            return mData.size() % 2 == 0 ? mData.size() / 2 : mData.size() / 2 + 1;
        }
    }



    /**
     * Only the fields for the mode in force at construction are looked up; the other set stays
     * null.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGoodIcon;
        TextView tvPlatform;
        TextView tvTitle;
        TextView tvOldPrice;
        TextView tvGodMoney;
        TextView tvNowPrice;
        LinearLayout llDiscount;
        TextView tvDiscount;
        TextView tvItemSale;
        View viewLine;
        TextView tvShopname;
        View llProduct1;
        ImageView ivGoodIcon1;
        TextView tvPlatform1;
        TextView tvTitle1;
        TextView tvOldPrice1;
        TextView tvGodMoney1;
        TextView tvNowPrice1;
        LinearLayout llDiscount1;
        TextView tvDiscount1;
        TextView tvItemSale1;
        View llProduct2;
        ImageView ivGoodIcon2;
        TextView tvPlatform2;
        TextView tvTitle2;
        TextView tvOldPrice2;
        TextView tvGodMoney2;
        TextView tvNowPrice2;
        LinearLayout llDiscount2;
        TextView tvDiscount2;
        TextView tvItemSale2;

        public ItemAdapterViewHolder(View view) {
            super(view);
            if (isSingleColumn()) {
                ivGoodIcon = (ImageView) view.findViewById(R.id.ivGoodIcon);
                tvPlatform = (TextView) view.findViewById(R.id.tvPlatformName);
                tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
                tvGodMoney = (TextView) view.findViewById(R.id.tvGodMoney);
                tvNowPrice = (TextView) view.findViewById(R.id.tvNowPrice);
                llDiscount = (LinearLayout) view.findViewById(R.id.llDiscount);
                tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
                viewLine = view.findViewById(R.id.viewLine);
                tvShopname = (TextView) view.findViewById(R.id.tvShopname);
                tvItemSale = (TextView) view.findViewById(R.id.tvItemSale);
                // setFlags replaces all paint flags, including anti-aliasing, so anti-aliasing is
                // switched back on right after the strike-through is applied.
                tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOldPrice.getPaint().setAntiAlias(true);//抗锯齿
            } else {
                llProduct1 = view.findViewById(R.id.llProduct1);
                ivGoodIcon1 = (ImageView) view.findViewById(R.id.ivGoodIcon1);
                tvPlatform1 = (TextView) view.findViewById(R.id.tvPlatformName1);
                tvTitle1 = (TextView) view.findViewById(R.id.tvTitle1);
                tvOldPrice1 = (TextView) view.findViewById(R.id.tvOldPrice1);
                tvGodMoney1 = (TextView) view.findViewById(R.id.tvGodMoney1);
                tvNowPrice1 = (TextView) view.findViewById(R.id.tvNowPrice1);
                llDiscount1 = (LinearLayout) view.findViewById(R.id.llDiscount1);
                tvDiscount1 = (TextView) view.findViewById(R.id.tvDiscount1);
                tvItemSale1 = (TextView) view.findViewById(R.id.tvItemSale1);
                tvOldPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Same reason as the single-column price: the strike-through flag replaced
                // anti-aliasing, which is restored here.
                tvOldPrice1.getPaint().setAntiAlias(true);//抗锯齿
                llProduct2 = view.findViewById(R.id.llProduct2);
                ivGoodIcon2 = (ImageView) view.findViewById(R.id.ivGoodIcon2);
                tvPlatform2 = (TextView) view.findViewById(R.id.tvPlatformName2);
                tvTitle2 = (TextView) view.findViewById(R.id.tvTitle2);
                tvOldPrice2 = (TextView) view.findViewById(R.id.tvOldPrice2);
                tvGodMoney2 = (TextView) view.findViewById(R.id.tvGodMoney2);
                tvNowPrice2 = (TextView) view.findViewById(R.id.tvNowPrice2);
                llDiscount2 = (LinearLayout) view.findViewById(R.id.llDiscount2);
                tvDiscount2 = (TextView) view.findViewById(R.id.tvDiscount2);
                tvItemSale2 = (TextView) view.findViewById(R.id.tvItemSale2);
                tvOldPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOldPrice2.getPaint().setAntiAlias(true);//抗锯齿
            }
        }
    }

    /**
     * Null is allowed; the click handlers check for it before calling.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives an index into the adapter's data list. In two-column mode that is 2p or 2p+1, never
     * the row position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
