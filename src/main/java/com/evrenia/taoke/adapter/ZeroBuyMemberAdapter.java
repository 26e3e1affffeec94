/*
 * Binds zero-buy goods records into member-facing rows that add activity name, remark, subsidy fee
 * and remaining stock to the picture, title, coupon and price fields. The constructor keeps the
 * caller's list by reference, and the single/two-column mode affects only getItemCount. A
 * share-mode flag set through setShareMode is read in onBindViewHolder after all text is filled
 * and decides which groups stay visible. Toggling it therefore changes a row only when that row is
 * bound again. Click and long-click callbacks are optional and are checked when the event fires.
 */
package com.evrenia.taoke.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.R;
import com.evrenia.taoke.bean.ZeroBuyGoodsListResponse;

import java.util.List;

public class ZeroBuyMemberAdapter extends RecyclerView.Adapter<ZeroBuyMemberAdapter.ItemAdapterViewHolder> {
    private Context mContext;
    private List<ZeroBuyGoodsListResponse.ResponseBean.ListBean> mData;

    public static final int MODE_SINGLE_COLUMN = 0;
    public static final int MODE_TWO_COLUMN = 1;
    private int mAdapterMode = MODE_SINGLE_COLUMN;
    private OnItemClickListener onItemClickListener = null;
    /**
     * When true, bound rows hide the coupon group, subsidy group, remark and remaining count,
     * leaving picture, title, prices and activity name.
     */
    private boolean isShareMode = false;
    private OnItemLongClickListener onItemLongClickListener = null;

    public void setMode(int adapterMode) {
        mAdapterMode = adapterMode;
    }

    public boolean isSingleColumn(){
        return mAdapterMode == MODE_SINGLE_COLUMN;
    }

    public ZeroBuyMemberAdapter(Context context, List<ZeroBuyGoodsListResponse.ResponseBean.ListBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * There is a single view type, so viewType is ignored and every row uses the member goods
     * layout.
     */
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //通过LayoutInflater的inflate()方法将自定义的布局文件转换为View
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_zero_buy_member_goods_item, null);
        //返回自定义的ViewHolder
        return new ZeroBuyMemberAdapter.ItemAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemAdapterViewHolder holder, final int position) {
        ZeroBuyGoodsListResponse.ResponseBean.ListBean data = mData.get(position);
        String img = data.getItempic();
        Glide.with(mContext).load(img).into(holder.ivGoodIcon);
        holder.tvTitle.setText(data.getItemtitle());
        // The whole llDiscount group is toggled rather than just its text, so any label inside it
        // hides together with the amount. A value of "8" is shown as "8元".
        if (data.getCouponmoney().equalsIgnoreCase("0")) {
            holder.llDiscount.setVisibility(View.GONE);
            holder.tvDiscount.setText("");
        }
        else{
            holder.llDiscount.setVisibility(View.VISIBLE);
            holder.tvDiscount.setText(data.getCouponmoney()+"元");
        }
        holder.tvNowPrice.setText("¥" + data.getFinal_price());
        holder.tvOldPrice.setText("¥" + data.getItemprice());
        // Subsidy fee and remaining count are concatenated as returned, e.g. a remaining count of
        // 12 shows "剩余：12".
        holder.tvGodMoney.setText(data.getSubsidy_fee()+"元");
        holder.tvActivityName.setText(data.getActivity_name());
        holder.tvRemark.setText(data.getActivity_remark());
        holder.tvCount.setText("剩余："+data.getRemaining_num());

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
        // The long press is reported as consumed only when a listener is set; otherwise false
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
        // This block must stay after the coupon branch so that share mode overrides the VISIBLE
        // set there. Outside share mode, llGodMoney, tvRemark and tvCount are set back to VISIBLE.
        if(isShareMode){
            holder.llDiscount.setVisibility(View.GONE);
            holder.llGodMoney.setVisibility(View.GONE);
            holder.tvRemark.setVisibility(View.GONE);
            holder.tvCount.setVisibility(View.GONE);
        } else {
            holder.llGodMoney.setVisibility(View.VISIBLE);
            holder.tvRemark.setVisibility(View.VISIBLE);
            holder.tvCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // In two-column mode the count is the list size halved and rounded up, e.g. 7 records give
        // 7/2 + 1 = 4; an empty list gives 0.
        return isSingleColumn()? mData.size() : ((mData.size()%2==0)?(mData.size()/2):(mData.size()/2+1));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This setter only stores the flag. Rows already on screen keep their current visibility until
     * they are rebound, for example after the adapter is notified of a data change.
     */
    public void setShareMode(boolean shareMode) {
        this.isShareMode = shareMode;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGoodIcon;
        TextView tvTitle;
        TextView tvOldPrice;
        TextView tvGodMoney;
        LinearLayout llGodMoney;
        TextView tvNowPrice;
        TextView tvDiscount;
        LinearLayout llDiscount;
        TextView tvBuy;
        View viewLine;
        TextView tvActivityName;
        TextView tvRemark;
        TextView tvCount;

        /**
         * The views are found once per holder. setFlags replaces all paint flags with
         * strike-through, so anti-aliasing is re-enabled after it; swapping the two calls would
         * lose anti-aliasing.
         */
        public ItemAdapterViewHolder(View view) {
            super(view);
            ivGoodIcon = (ImageView) view.findViewById(R.id.ivGoodIcon);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
            llGodMoney = (LinearLayout) view.findViewById(R.id.llGodMoney);
            tvGodMoney = (TextView) view.findViewById(R.id.tvGodMoney);
            tvNowPrice = (TextView) view.findViewById(R.id.tvNowPrice);
            llDiscount = (LinearLayout) view.findViewById(R.id.llDiscount);
            tvDiscount= (TextView) view.findViewById(R.id.tvDiscount);
            tvBuy= (TextView) view.findViewById(R.id.tvBuy);
            viewLine = view.findViewById(R.id.viewLine);
            tvActivityName=(TextView) view.findViewById(R.id.tvActivityName);
            tvRemark= (TextView) view.findViewById(R.id.tvRemark);
            tvCount= (TextView) view.findViewById(R.id.tvCount);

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
