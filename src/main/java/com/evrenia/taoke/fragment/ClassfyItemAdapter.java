/*
 * Shows a list of HdkItemBean goods in a RecyclerView, either one item per row or two items side
 * by side per row. The mode field drives each step: onCreateViewHolder picks the row layout, the
 * ViewHolder constructor looks up only that layout's views, getItemCount counts rows, and
 * onBindViewHolder maps a row position to one or two list indices. Binding loads a sized image
 * through Glide and fills the title, price, coupon, rebate and sales texts. It also installs click
 * handlers that pass the data-list index to an optional OnItemClickListener.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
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
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.transform.CornerTransform;
import com.evrenia.taoke.utils.CrScreenUtils;
import com.evrenia.taoke.utils.StringUtils;

import java.util.List;

public class ClassfyItemAdapter extends RecyclerView.Adapter<ClassfyItemAdapter.ItemAdapterViewHolder> {
    private Context mContext;
    /**
     * Kept as the reference passed to the constructor and not copied, so later changes to that
     * list show up in getItemCount and binding.
     */
    private List<HdkItemBean> mData;

    public static final int MODE_SINGLE_COLUMN = 0;//单列
    public static final int MODE_TWO_COLUMN = 1;//双列
    /**
     * Read at holder creation, counting and binding time, so all three must see the same value for
     * a given set of rows.
     */
    private int mAdapterMode = MODE_SINGLE_COLUMN;

    private OnItemClickListener onItemClickListener = null;

    public ClassfyItemAdapter(Context context, List<HdkItemBean> news) {
        this.mContext = context;
        mData = news;
    }

    /**
     * Holders only look up the views of the mode active when they were built, and this setter does
     * not refresh the adapter. The mode is meant to be set before rows are created, or the adapter
     * rebuilt afterwards.
     */
    public void setMode(int mode) {
        this.mAdapterMode = mode;
    }

    public boolean isSingleColumn() {
        return mAdapterMode == MODE_SINGLE_COLUMN;
    }

    @Override
    public ItemAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches inflate without a parent; only the layout resource differs between the
        // modes.
        if (isSingleColumn()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_goods_item, null);
            ItemAdapterViewHolder holder = new ItemAdapterViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_goods_two_column_item, null);
            ItemAdapterViewHolder holder = new ItemAdapterViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAdapterViewHolder holder, int position) {
        // item2 stays null in single-column mode and for the last row of an odd-length list in
        // two-column mode.
        HdkItemBean item = null;
        HdkItemBean item2 = null;

        if (isSingleColumn()) {
            item = mData.get(position);
        } else {
            // Row p in two-column mode holds list items 2p and 2p+1, for example row 2 shows
            // indices 4 and 5.
            item = mData.get(2 * position);
            // The size check keeps the second cell empty when the list ends on the left cell, for
            // example size 5 at row 2.
            if (mData.size() > 2 * position + 1) {
                item2 = mData.get(2 * position + 1);
            }
        }

        // A null element in the list skips all binding, leaving whatever the recycled holder last
        // showed.
        if (item != null) {
            if (isSingleColumn()) {
                // Adds a fixed size suffix to the picture address. An address that starts with
                // "//" has no scheme, so "http:" is prepended before Glide loads it.
                String url = item.getItempic() + "_310x310.jpg";
                if (url.startsWith("//")) {
                    url = "http:" + url;
                }
                Glide.with(mContext).load(url).into(holder.ivGoodIcon);
                holder.tvTitle.setText(item.getItemtitle());
                boolean isTmall = false;//是不是天猫
                String platformName = "天猫";
                // Maps the shop type codes B, C, J and D to a label. Any other code keeps the
                // initial label and a false isTmall, so it gets the B text with the non-B
                // background. A null shop type throws a NullPointerException from the string
                // switch.
                switch (item.getShoptype()) {
                    case "B":
                        isTmall = true;
                        platformName = "天猫";
                        break;
                    case "C":
                        isTmall = false;
                        platformName = "淘宝";
                        break;
                    case "J":
                        isTmall = false;
                        platformName = "京东";
                        break;
                    case "D":
                        isTmall = false;
                        platformName = "拼多多";
                        break;
                }
                holder.tvPlatform.setText(platformName);
                holder.tvPlatform.setBackgroundResource(isTmall ? R.drawable.shape_rect_2dp_tmall : R.drawable.shape_rect_2dp_taobao);

                holder.tvShopname.setText(item.getShopname());
                // A coupon value of exactly "0" hides the coupon row. The text is cleared as well,
                // so a recycled holder does not keep an old amount.
                if ("0".equals(item.getCouponmoney())) {
                    holder.llDiscount.setVisibility(View.GONE);
                    holder.tvDiscount.setText("");
                } else {
                    holder.llDiscount.setVisibility(View.VISIBLE);
                    holder.tvDiscount.setText( item.getCouponmoney() + "元");
                }
                holder.tvNowPrice.setText("¥" + item.getItemendprice());
                holder.tvOldPrice.setText("¥" + item.getItemprice());
                // With no end rebate amount a fixed notice is shown. With no commission value only
                // the amount plus the currency unit is shown. With both, the string resource is
                // formatted with commission and amount and parsed as HTML.
                if (!TextUtils.isEmpty(item.getTkmoneyEnd())) {
                    if (StringUtils.isEmpty(item.getTkmoneyComm())) { // 금액만 표시
                        holder.tvGodMoney.setText(item.getTkmoneyEnd() + "元");
                    } else { //붙은 경우 값 표시
                        Spanned text = Html.fromHtml(mContext.getString(R.string.orientation_tkmoney_info, item.getTkmoneyComm(), item.getTkmoneyEnd()));
                        holder.tvGodMoney.setText(text);
                    }
                } else {
                    holder.tvGodMoney.setText("此商品不参与返利活动");
                }

                // sales_mode 1 shows the two-hour sales figure and 2 shows today's sales; any
                // other value falls back to the monthly figure. Nothing is set when the monthly
                // figure is empty.
                if (StringUtils.isNotEmpty(item.getItemsale())) { //월판매량 &시간판매량 표시
                    if (item.getSales_mode() == 1) {
                        holder.tvItemSale.setText("最近2小时销量" + item.getItemsale2());
                    } else if (item.getSales_mode() == 2) {
                        holder.tvItemSale.setText("今日销量" + item.getTodaysale());
                    } else {
                        holder.tvItemSale.setText("本月销量" + item.getItemsale());
                    }
                }
                //화선숨김
                boolean isLast = position == getItemCount() - 1;
                // Hides the divider under the final row, the one at getItemCount() - 1.
                holder.viewLine.setVisibility(isLast ? View.GONE : View.VISIBLE);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            // The position captured at bind time is reported, which in this mode
                            // equals the data-list index.
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
            } else {
                // Both cells are reset to visible first because holders are recycled. A row that
                // once hid its right cell may later hold two items.
                holder.llProduct1.setVisibility(View.VISIBLE);
                holder.llProduct2.setVisibility(View.VISIBLE);
                if (item2 == null) {
                    holder.llProduct2.setVisibility(View.GONE);
                }
                RequestOptions requestOptions = null;
                // One transform and one options object are built per bind and shared by both
                // cells. The 8dp radius is converted to pixels, and the four flags passed to
                // setExceptCorner set how the corners are rounded.
                CornerTransform transform = new CornerTransform(mContext, CrScreenUtils.dp2px(mContext, 8));
                transform.setExceptCorner(false, false, true, true);
                requestOptions = RequestOptions.bitmapTransform(transform);

                String url = item.getItempic() + "_310x310.jpg";
                if (url.startsWith("//")) {
                    url = "http:" + url;
                }
                Glide.with(mContext).load(url).apply(requestOptions).into(holder.ivGoodIcon1);
                holder.tvTitle1.setText(item.getItemtitle());
                // Unlike the single-column branch, only "B" in either case counts here; every
                // other code, J and D included, gets the second label and background.
                boolean isTmall = item.getShoptype().equalsIgnoreCase("B")? true: false;
                holder.tvPlatform1.setText(isTmall ? "天猫" : "淘宝");
                holder.tvPlatform1.setBackgroundResource(isTmall ? R.drawable.shape_rect_2dp_tmall : R.drawable.shape_rect_2dp_taobao);
                if ("0".equals(item.getCouponmoney())) {
                    holder.llDiscount1.setVisibility(View.GONE);
                    holder.tvDiscount1.setText("");
                } else {
                    holder.llDiscount1.setVisibility(View.VISIBLE);
                    holder.tvDiscount1.setText(item.getCouponmoney() + "元");
                }
                holder.tvNowPrice1.setText("¥" + item.getItemendprice());
                holder.tvOldPrice1.setText("¥" + item.getItemprice());
                if (!TextUtils.isEmpty(item.getTkmoneyEnd())) {
                    holder.tvGodMoney1.setText(item.getTkmoneyEnd() + "元");
                } else {
                    holder.tvGodMoney1.setText("此商品不参与返利活动");
                }
                // Only a null monthly sales value skips the text; an empty string still shows the
                // prefix with nothing after it.
                if (item.getItemsale() != null) {
                    holder.tvItemSale1.setText("月销" + item.getItemsale());
                }
                holder.llProduct1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            // Reports the left cell's data-list index, so the listener gets an
                            // index into mData in both modes.
                            onItemClickListener.onItemClick(2 * position);
                        }
                    }
                });

                // The right cell is bound only when a second item exists; otherwise it was hidden
                // above and keeps no click handler from this bind.
                if (item2 != null) {
                    String url2 = item2.getItempic() + "_310x310.jpg";
                    if (url2.startsWith("//")) {
                        url2 = "http:" + url2;
                    }
                    Glide.with(mContext).load(url2).apply(requestOptions).into(holder.ivGoodIcon2);
                    holder.tvTitle2.setText(item2.getItemtitle());
                    boolean isTmall2 = item2.getShoptype().equalsIgnoreCase("B")? true: false;
                    holder.tvPlatform2.setText(isTmall2 ? "天猫" : "淘宝");
                    holder.tvPlatform2.setBackgroundResource(isTmall2 ? R.drawable.shape_rect_2dp_tmall : R.drawable.shape_rect_2dp_taobao);
                    if ("0".equals(item2.getCouponmoney())) {
                        holder.llDiscount2.setVisibility(View.GONE);
                        holder.tvDiscount2.setText("");
                    } else {
                        holder.llDiscount2.setVisibility(View.VISIBLE);
                        holder.tvDiscount2.setText(item2.getCouponmoney() + "元");
                    }
                    holder.tvNowPrice2.setText("¥" + item2.getItemendprice());
                    holder.tvOldPrice2.setText("¥" + item2.getItemprice());
                    if (!TextUtils.isEmpty(item2.getTkmoneyEnd())) {
                        holder.tvGodMoney2.setText(item2.getTkmoneyEnd() + "元");
                    } else {
                        holder.tvGodMoney2.setText("此商品不参与返利活动");
                    }
                    if (item2.getItemsale() != null) {
                        holder.tvItemSale2.setText("月销" + item2.getItemsale());
                    }
                    holder.llProduct2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onItemClickListener != null) {
                                // The right cell maps to the odd index 2p+1, the neighbour of the
                                // left cell's 2p.
                                onItemClickListener.onItemClick(2 * position + 1);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // In single-column mode each item is its own row.
        if (isSingleColumn()) {
            return mData.size();
        } else {
            // Two-column rows are the item count divided by two, rounded up: 5 items give 2 full
            // rows plus 1 half row, 3 in all; 4 items give 2.
            return mData.size() % 2 == 0 ? mData.size() / 2 : mData.size() / 2 + 1;
        }
    }

    /**
     * Holds the views of both layouts, but only the group matching the mode at construction is
     * filled; the other group stays null.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        //单列
        private ImageView ivGoodIcon;
        private TextView tvTitle;
        private TextView tvShopname;
        private TextView tvPlatform;
        private TextView tvDiscount;
        private LinearLayout llDiscount;
        private TextView tvNowPrice;
        private TextView tvOldPrice;
        private TextView tvItemSale;
        private TextView tvGodMoney;
        private View viewLine;
        //双列
        private View llProduct1;
        private ImageView ivGoodIcon1;
        private TextView tvTitle1;
        private LinearLayout llDiscount1;
        private TextView tvDiscount1;
        private TextView tvPlatform1;
        private TextView tvNowPrice1;
        private TextView tvOldPrice1;
        private TextView tvItemSale1;
        private TextView tvGodMoney1;

        private View llProduct2;
        private ImageView ivGoodIcon2;
        private TextView tvTitle2;
        private LinearLayout llDiscount2;
        private TextView tvDiscount2;
        private TextView tvPlatform2;
        private TextView tvNowPrice2;
        private TextView tvOldPrice2;
        private TextView tvItemSale2;
        private TextView tvGodMoney2;

        /**
         * Must be built in the same mode that onCreateViewHolder used to inflate the view, or
         * findViewById looks for ids missing from the layout.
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

                // setFlags replaces every paint flag with strike-through alone, so anti-aliasing
                // is turned back on afterwards to keep the struck-out old price smooth.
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
                // The same strike-through and anti-alias reset applies to the old price in the
                // left cell.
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
                // And to the old price in the right cell.
                tvOldPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOldPrice2.getPaint().setAntiAlias(true);
            }
        }
    }


    /**
     * Receives an index into the data list, not the row position, so in two-column mode one row
     * can report two different indices.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Read at click time, not bind time, so a listener set or cleared after binding still
        // takes effect; null means clicks are ignored.
        this.onItemClickListener = listener;
    }

}
