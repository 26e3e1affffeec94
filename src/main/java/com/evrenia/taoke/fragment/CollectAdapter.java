/*
 * Feeds a RecyclerView from a list of ProductWrapperBean entries, laid out either one product per
 * row or two per row according to mAdapterMode. The mode is read in four places that have to
 * agree: the layout chosen in onCreateViewHolder, the view ids the holder constructor looks up,
 * the row count in getItemCount and the index arithmetic in onBindViewHolder. A holder built in
 * one mode leaves the other mode's view fields null. Click and long-click listeners set through
 * the setters receive the bound row position.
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
import com.evrenia.taoke.R;
import com.evrenia.taoke.entity.ProductWrapperBean;
import com.evrenia.taoke.utils.StringUtils;

import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.ItemAdapterViewHolder> {
    public static final int MODE_SINGLE_COLUMN = 0;
    public static final int MODE_TWO_COLUMN = 1;
    /**
     * Starts in single-column mode until setMode is called.
     */
    private int mAdapterMode = MODE_SINGLE_COLUMN;
    private Context mContext;
    /**
     * Holds the caller's list by reference, so entries the caller adds or removes appear once the
     * adapter is notified.
     */
    private List<ProductWrapperBean> mData;
    /**
     * Receives the row position that was tapped.
     */
    public interface OnItemClickListener{
        void onItemClick(int pos);
    }
    /**
     * Receives the pressed view and its row position.
     */
    public interface OnItemLongClickListener{
        void onItemLongClick(View view,int pos);
    }
    private OnItemClickListener onItemClickListener = null;
    private OnItemLongClickListener onItemLongClickListener = null;

    public CollectAdapter(Context context,List<ProductWrapperBean> data){
        mContext = context;
        mData = data;
    }

    /**
     * The value is not checked, so anything other than MODE_SINGLE_COLUMN behaves as two-column in
     * isSingleColumn.
     */
    public void setMode(int mode){
        mAdapterMode = mode;
    }

    public boolean isSingleColumn(){
        return mAdapterMode == MODE_SINGLE_COLUMN;
    }

    @NonNull
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Picks the row layout to match the holder constructor, which looks up ids from the same
        // mode.
        if(isSingleColumn()){
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_goods_item, null);
            ItemAdapterViewHolder holder = new ItemAdapterViewHolder(view);
            return holder;
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_goods_two_column_item, null);
            ItemAdapterViewHolder holder = new ItemAdapterViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAdapterViewHolder holder, final int position) {
        ProductWrapperBean bean = null;
        if(isSingleColumn()) {
            bean = mData.get(position);
        }else{
            // In two-column mode row n covers entries 2n and 2n+1, for example row 2 reads indices
            // 4 and 5.
            bean = mData.get(position * 2);
            ProductWrapperBean bean2 = null;
            // Reads the second entry only if it exists: with 5 entries, row 2 gets index 4 and
            // bean2 stays null.
            if(mData.size() > position * 2 + 1){
                bean2 = mData.get(position * 2 + 1);
            }
        }
        // Only the single-column branch fills views and attaches listeners.
        if(bean != null && isSingleColumn()) {
            String hdImg = bean.getProductPicUrl();
            Glide.with(mContext).load(hdImg).into(holder.ivGoodIcon);
            holder.tvTitle.setText(bean.getProductTile());
            holder.tvPlatform.setText(bean.getPlatform());
            holder.tvPlatform.setBackgroundResource(bean.getPlatformBackground());
            holder.tvShopname.setText(bean.getShopName());
            // A discount of "0" hides the discount block, and the text is also cleared so a
            // recycled row drops the earlier value.
            if ("0".equals(bean.getProductDiscount())) {
                holder.llDiscount.setVisibility(View.GONE);
                holder.tvDiscount.setText("");
            } else {
                holder.llDiscount.setVisibility(View.VISIBLE);
                holder.tvDiscount.setText(bean.getProductDiscount() + "元");
            }
            holder.tvNowPrice.setText("¥" + bean.getProductNowPrice());
            holder.tvOldPrice.setText("¥" + bean.getProductOldPrice());

            // A null or empty commission shows the fixed message instead of an amount.
            if(!TextUtils.isEmpty(bean.getProductCommission())){
            holder.tvGodMoney.setText(bean.getProductCommission() + "元");
            }else{
                holder.tvGodMoney.setText("此商品不参与返利活动");
            }
            // The sales line is written only when a sale value is present; there is no else
            // branch.
            if (StringUtils.isNotEmpty(bean.getProductSale())) {
                holder.tvItemSale.setText("本月销量" + bean.getProductSale());
            }
            // Hides the divider under the final row only, for example position 2 of 3 items.
            boolean isLastItem = position == getItemCount() - 1;
            holder.viewLine.setVisibility(isLastItem ? View.GONE : View.VISIBLE);

            // Bind click event
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                // The listener captures the position passed to this bind call.
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            // Returns true only when a long-click listener handled the press; otherwise the event
            // is reported as not consumed.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(onItemLongClickListener != null){
                        onItemLongClickListener.onItemLongClick(view,position);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Two-column mode rounds up so an odd last entry gets its own row: 5 entries give 3 rows,
        // 4 give 2, and an empty list gives 0.
        if(isSingleColumn()) {
            return mData.size();
        }else{
            if(mData.size() % 2 ==0){
                return (mData.size() / 2);
            }else{
                return (mData.size() / 2 + 1);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Non-static inner class so the constructor can ask the enclosing adapter which mode's views
     * to find.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        //single mode
        ImageView ivGoodIcon;
        TextView tvTitle;
        TextView tvShopname;
        TextView tvPlatform;
        TextView tvOldPrice;
        TextView tvGodMoney;
        TextView tvNowPrice;
        TextView tvItemSale;
        LinearLayout llDiscount;
        TextView tvDiscount;
        View viewLine;

        //two mode
        View llProduct1;
        ImageView ivGoodIcon1;
        TextView tvTitle1;
        TextView tvPlatform1;
        TextView tvOldPrice1;
        TextView tvGodMoney1;
        TextView tvNowPrice1;
        TextView tvDiscount1;
        TextView tvItemSale1;

        View llProduct2;
        ImageView ivGoodIcon2;
        TextView tvTitle2;
        TextView tvPlatform2;
        TextView tvOldPrice2;
        TextView tvGodMoney2;
        TextView tvNowPrice2;
        TextView tvDiscount2;
        TextView tvItemSale2;

        /**
         * Looks up one set of view ids per mode, so the layout that was inflated has to contain
         * exactly that set.
         */
        public ItemAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            if(isSingleColumn()) {
                ivGoodIcon = itemView.findViewById(R.id.ivGoodIcon);
                tvPlatform = itemView.findViewById(R.id.tvPlatformName);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvOldPrice = itemView.findViewById(R.id.tvOldPrice);
                tvGodMoney = itemView.findViewById(R.id.tvGodMoney);
                tvNowPrice = itemView.findViewById(R.id.tvNowPrice);
                llDiscount = itemView.findViewById(R.id.llDiscount);
                tvDiscount = itemView.findViewById(R.id.tvDiscount);
                viewLine = itemView.findViewById(R.id.viewLine);
                tvShopname = itemView.findViewById(R.id.tvShopname);
                tvItemSale = itemView.findViewById(R.id.tvItemSale);
                // Paint.setFlags replaces the whole flag set, which is why anti-aliasing is
                // switched back on right after.
                tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                tvOldPrice.getPaint().setAntiAlias(true);//抗锯齿
            }else{
                // The two-column row has two halves, suffixed 1 and 2, and each has its own
                // container and product views.
                llProduct1 = itemView.findViewById(R.id.llProduct1);
                ivGoodIcon1 = itemView.findViewById(R.id.ivGoodIcon1);
                tvPlatform1 = itemView.findViewById(R.id.tvPlatformName1);
                tvTitle1 = itemView.findViewById(R.id.tvTitle1);
                tvOldPrice1 = itemView.findViewById(R.id.tvOldPrice1);
                tvGodMoney1 = itemView.findViewById(R.id.tvGodMoney1);
                tvNowPrice1 = itemView.findViewById(R.id.tvNowPrice1);
                tvDiscount1 = itemView.findViewById(R.id.tvDiscount1);
                tvItemSale1 = itemView.findViewById(R.id.tvItemSale1);
                tvOldPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                tvOldPrice1.getPaint().setAntiAlias(true);//抗锯齿

                llProduct2 = itemView.findViewById(R.id.llProduct2);
                ivGoodIcon2 = itemView.findViewById(R.id.ivGoodIcon2);
                tvPlatform2 = itemView.findViewById(R.id.tvPlatformName2);
                tvTitle2 = itemView.findViewById(R.id.tvTitle2);
                tvOldPrice2 = itemView.findViewById(R.id.tvOldPrice2);
                tvGodMoney2 = itemView.findViewById(R.id.tvGodMoney2);
                tvNowPrice2 = itemView.findViewById(R.id.tvNowPrice2);
                tvDiscount2 = itemView.findViewById(R.id.tvDiscount2);
                tvItemSale2 = itemView.findViewById(R.id.tvItemSale2);
                tvOldPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                tvOldPrice2.getPaint().setAntiAlias(true);//抗锯齿
            }
        }
    }
}
