/*
 * Binds zero-buy order records into rows showing the buyer's avatar and name, the paid time, and
 * the ordered item's picture, title and subsidy. onBindViewHolder turns the paid-at field from a
 * seconds string into formatted local time. It also makes scheme-less image addresses absolute
 * before loading them with Glide. The constructor keeps the list by reference, and the mode
 * constants and setMode are read only by isSingleColumn, since getItemCount returns one row per
 * order. Click and long-click callbacks are optional and are checked when the event fires.
 */
package com.evrenia.taoke.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.R;
import com.evrenia.taoke.bean.ZeroBuyOrderListResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ZeroBuyOrderAdapter extends RecyclerView.Adapter<ZeroBuyOrderAdapter.ItemAdapterViewHolder> {
    private Context mContext;
    private List<ZeroBuyOrderListResponse.ResponseBean.ListBean> mData;

    public static final int MODE_SINGLE_COLUMN = 0;
    public static final int MODE_TWO_COLUMN = 1;
    /**
     * In this adapter the mode is read only by isSingleColumn and has no effect on counting or
     * binding.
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

    public ZeroBuyOrderAdapter(Context context, List<ZeroBuyOrderListResponse.ResponseBean.ListBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * There is a single view type, so viewType is ignored and every holder uses the order row
     * layout.
     */
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //通过LayoutInflater的inflate()方法将自定义的布局文件转换为View
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_zero_buy_order_item, null);
        //返回自定义的ViewHolder
        return new ItemAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemAdapterViewHolder holder, final int position) {
        ZeroBuyOrderListResponse.ResponseBean.ListBean data = mData.get(position);
        String img = data.getAvatar();
        // TextUtils.isEmpty is true for both null and "", so Glide is asked to load the avatar
        // only when an address is present.
        if (!TextUtils.isEmpty(img)) {
            Glide.with(mContext).load(img).into(holder.ivPhoto);
        }
        holder.tvTitle.setText(data.getItem_title());
        // The raw subsidy value is wrapped in both a "¥" prefix and a "元" suffix, e.g. "3" becomes
        // "补贴¥3元".
        holder.tvGodMoney.setText("补贴¥"+data.getSubsidy_fee()+"元");
        holder.tvName.setText(data.getScreen_name());
        // A new formatter is built on each bind. It uses the default locale and time zone with a
        // 24-hour pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // tk_paid_at is parsed as whole seconds and multiplied by 1000 because Date takes
        // milliseconds, e.g. "90" becomes 90000 ms. A null or non-numeric string makes
        // Long.parseLong throw NumberFormatException during binding.
        holder.tvTime.setText(simpleDateFormat.format(new Date(Long.parseLong(data.getTk_paid_at())*1000)));


        String imgIcon = data.getItem_img();
        // An address starting with "//" carries no scheme, so "http:" is prefixed. Null addresses
        // and addresses that already have a scheme reach Glide unchanged.
        if(imgIcon != null && imgIcon.startsWith("//")){
            imgIcon = "http:"+imgIcon;
        }
        Glide.with(mContext).load(imgIcon).into(holder.ivGoodIcon);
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
    }

    @Override
    public int getItemCount() {
        // Each holder binds one order, so both modes give one item per order. An empty list gives 0.
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Holds the six row views, looked up once per holder so binding only assigns images and text.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvName;
        TextView tvTime;
        ImageView ivGoodIcon;
        TextView tvTitle;
        TextView tvGodMoney;
        public ItemAdapterViewHolder(View view) {
            super(view);
            ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
            ivGoodIcon = (ImageView) view.findViewById(R.id.ivGoodIcon);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvGodMoney= (TextView) view.findViewById(R.id.tvGodMoney);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }
}
