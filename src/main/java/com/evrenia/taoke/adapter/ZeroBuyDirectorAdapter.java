/*
 * Binds a list of zero-buy goods records into RecyclerView rows that show the item picture, title,
 * coupon, current price, struck-through old price and subsidy cost. The constructor keeps the
 * caller's list by reference, so the caller must change it and notify the adapter. The mode set
 * through setMode changes only the count that getItemCount reports, while onBindViewHolder always
 * reads the record at the bound position. Click and long-click listeners are optional and are read
 * when the event fires, so they can be set before or after binding.
 */
package com.evrenia.taoke.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.R;
import com.evrenia.taoke.bean.ZeroBuyGoodsListResponse;

import java.util.List;

public class ZeroBuyDirectorAdapter extends RecyclerView.Adapter<ZeroBuyDirectorAdapter.ItemAdapterViewHolder> {
    private Context mContext;
    private List<ZeroBuyGoodsListResponse.ResponseBean.ListBean> mData;

    public static final int MODE_SINGLE_COLUMN = 0;
    public static final int MODE_TWO_COLUMN = 1;
    /**
     * Any value other than MODE_SINGLE_COLUMN, not only MODE_TWO_COLUMN, makes isSingleColumn
     * return false.
     */
    private int mAdapterMode = MODE_SINGLE_COLUMN;
    private OnItemClickListener onItemClickListener = null;
    private OnItemLongClickListener onItemLongClickListener = null;

    public void setMode(int adapterMode) {
        mAdapterMode = adapterMode;
    }

    public boolean isSingleColumn(){
        return mAdapterMode == MODE_SINGLE_COLUMN;
    }

    public ZeroBuyDirectorAdapter(Context context, List<ZeroBuyGoodsListResponse.ResponseBean.ListBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * There is a single view type, so viewType is ignored and every holder gets the same goods row
     * layout.
     */
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //通过LayoutInflater的inflate()方法将自定义的布局文件转换为View
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_zero_buy_director_goods_item, null);
        //返回自定义的ViewHolder
        return new ZeroBuyDirectorAdapter.ItemAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemAdapterViewHolder holder, final int position) {
        ZeroBuyGoodsListResponse.ResponseBean.ListBean data = mData.get(position);
        String img = data.getItempic();
        Glide.with(mContext).load(img).into(holder.ivGoodIcon);
        holder.tvTitle.setText(data.getItemtitle());
        // Both branches set the badge's visibility because holders are reused, so a row without a
        // coupon cannot inherit a visible badge from an earlier row. Only the string "0" hides it;
        // any other value is shown with the "元券" suffix, e.g. "5" becomes "5元券".
        if (data.getCouponmoney().equalsIgnoreCase("0")) {
            holder.tvDiscount.setVisibility(View.GONE);
            holder.tvDiscount.setText("");
        }
        else{
            holder.tvDiscount.setVisibility(View.VISIBLE);
            holder.tvDiscount.setText(data.getCouponmoney()+"元券");
        }
        holder.tvNowPrice.setText("¥" + data.getFinal_price());
        holder.tvOldPrice.setText("¥" + data.getItemprice());
        holder.tvGodMoney.setText("补贴成本¥" + data.getMarketer_cost());


        final int lastItemIndex = getItemCount() - 1;
        //添加点击监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        // The long press is reported as consumed only when a listener is set; returning false
        // leaves it unhandled.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v,position);
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // In two-column mode the count is the list size halved and rounded up, e.g. 5 records give
        // 5/2 + 1 = 3 and 4 records give 2; an empty list gives 0 in both modes.
        return isSingleColumn()? mData.size() : ((mData.size()%2==0)?(mData.size()/2):(mData.size()/2+1));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGoodIcon;
        TextView tvTitle;
        TextView tvOldPrice;
        TextView tvGodMoney;
        TextView tvNowPrice;
        TextView tvDiscount;
        View viewLine;
        /**
         * The row's views are looked up once per holder, so binding only sets data. setFlags
         * replaces all paint flags with the strike-through flag, so anti-aliasing is turned back
         * on afterwards; the reverse order would drop it.
         */
        public ItemAdapterViewHolder(View view) {
            super(view);
            ivGoodIcon = (ImageView) view.findViewById(R.id.ivGoodIcon);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
            tvGodMoney = (TextView) view.findViewById(R.id.tvGodMoney);
            tvNowPrice = (TextView) view.findViewById(R.id.tvNowPrice);
            tvDiscount= (TextView) view.findViewById(R.id.tvDiscount);
            viewLine = view.findViewById(R.id.viewLine);

            //删除线
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
           //抗锯齿
            tvOldPrice.getPaint().setAntiAlias(true);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }
}
