/*
 * Binds order rows from a list shared with its owner into a reused card layout. Each row is styled
 * from the order's source, type label, status codes and flags. Product-area clicks and copy taps
 * are passed, with the bound position, to a single OnItemClickListener, while a long-press opens a
 * same-item search screen directly. The mode set by setMode only matters for the long-press:
 * search mode disables it and mine mode adds an isMyself extra. Every visual flag is set on both
 * branches of its check because view holders are reused for other orders.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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
import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.OrderSearchResultActivity;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.bean.OrderBean;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;

import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ItemAdapterViewHolder> {
    /**
     * These are display modes for setMode; only TYPE_MINE_ORDER and TYPE_SEARCH_ORDER are tested,
     * both in the long-press handler.
     */
    public static final int TYPE_MINE_ORDER = 0x00;
    public static final int TYPE_FANS_ORDER = 0x01;
    public static final int TYPE_SEARCH_ORDER = 0x02;
    private int type = TYPE_MINE_ORDER;

    private Context mContext;
    /**
     * The caller's list is stored by reference, so the caller has to notify this adapter after
     * changing it.
     */
    private List<OrderBean> mData;

    private OnItemClickListener onItemClickListener = null;

    public OrderItemAdapter(Context context, List<OrderBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * The long-press listener reads this field at press time, so a change here also affects rows
     * that are already bound.
     */
    public void setMode(int mode) {
        this.type = mode;
    }

    @Override
    public ItemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemAdapterViewHolder itemAdapterViewHolder = null;
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_order_item, parent, false);
        // Replaces the params from the layout with LinearLayout params that fill the width and
        // wrap the height.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemAdapterViewHolder = new ItemAdapterViewHolder(view);
        return itemAdapterViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAdapterViewHolder holder, final int position) {
        // A null entry skips all of the styling below, and only the listeners are set for it.
        OrderBean orderBean = mData.get(position);
        if (orderBean != null) {
            OrderBean.ContentBean orderContentBean = orderBean.getContent();
            //处理图片url
            String strUrl = orderContentBean.getItem_img();
            if (null != strUrl && strUrl.startsWith("//")) {
                strUrl = "http:" + strUrl;
            }
            Glide.with(mContext).load(strUrl).into(holder.mImage);
            holder.mType.setText(orderContentBean.getOrder_type());
            holder.llProduct.setEnabled(true);

            //更新订单类型背景
            int type = 0;
            if (orderBean.getSource().equals("tbk")) {
                type = 10;
            } else if (orderBean.getSource().equals("jd")) {
                type = 12;
            } else if (orderBean.getSource().equals("pdd")) {
                type = 13;
            }
            // Labels are checked after the source, so a label match wins, while an unmatched or
            // empty label keeps the source's code. For example, source "jd" with an unknown label
            // stays at 12.
            if (StringUtils.isNotEmpty(orderContentBean.getOrder_type())) {
                if (orderContentBean.getOrder_type().equalsIgnoreCase("淘宝")) {
                    type = 10;
                } else if (orderContentBean.getOrder_type().equalsIgnoreCase("天猫") || orderContentBean.getOrder_type().equalsIgnoreCase("天猫国际")) {
                    type = 9;
                } else if (orderContentBean.getOrder_type().equalsIgnoreCase("聚划算")) {
                    type = 8;
                } else if (orderContentBean.getOrder_type().equalsIgnoreCase("京东")) {
                    type = 12;
                } else if (orderContentBean.getOrder_type().equalsIgnoreCase("拼多多")) {
                    type = 13;
                } else if (orderContentBean.getOrder_type().equalsIgnoreCase("饿了么")) {
                    type = 44;
                } else if (orderContentBean.getOrder_type().equalsIgnoreCase("美团")) {
                    type = 47;
                } else if (orderContentBean.getOrder_type().equalsIgnoreCase("肯德基")) {
                    type = 48;
                } else if (orderContentBean.getOrder_type().equalsIgnoreCase("航旅")) {
                    type = 50;
                } else if (orderContentBean.getOrder_type().equalsIgnoreCase("唯品会")) {
                    type = 51;
                } else if (orderContentBean.getOrder_type().equalsIgnoreCase("抖音")) {
                    type = 52;
                }
            }
            // Only codes 10, 44, 47, 48 and 52 get their own drawable; every other code, including
            // 0, 9, 12 and 13, keeps this default. For example, source "pdd" gives 13, which has
            // no case and falls through.
            int orderBg = R.drawable.shape_rect_2dp_tmall;// 天猫背景
            switch (type) {
                case 10:
                    orderBg = R.drawable.shape_rect_2dp_taobao;
                    break;
                case 47:
                    orderBg = R.drawable.shape_rect_2dp_meituan;
                    break;
                case 48:
                    orderBg = R.drawable.shape_rect_2dp_kfc;
                    break;
                case 44:
                    orderBg = R.drawable.shape_rect_2dp_eleme;
                    break;
                case 52:
                    orderBg = R.drawable.shape_rect_2dp_douyin;
                    break;
            }
            holder.mType.setBackgroundResource(orderBg);

            // The tag appears only when the flow source equals this exact string, and it opens a
            // help web view with a fixed title.
            if (StringUtils.equals(orderContentBean.getFlow_source(), "自主推广")) {
                holder.tvTbFlowSource.setVisibility(View.VISIBLE);
                holder.tvTbFlowSource.setText("比价");
                holder.tvTbFlowSource.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentHelper.openSimpleWebview(mContext, "https://api.shop.example/help/index.json?go=bijia", "什么是比价订单");
                    }
                });
            } else {
                holder.tvTbFlowSource.setVisibility(View.GONE);
            }

            //拼多多比价订单
            if (StringUtils.equals(orderBean.getSource(), "pdd") && orderBean.getContent().getPrice_compare_status() == 1) {
                holder.tvPddBiJia.setVisibility(View.VISIBLE);
                holder.tvPddBiJia.setText("比价");
                holder.tvPddBiJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentHelper.openSimpleWebview(mContext, "https://api.shop.example/help/index.json?go=pdd_bijia", "什么是拼多多比价订单");
                    }
                });
            } else {
                holder.tvPddBiJia.setVisibility(View.GONE);
            }

            //是否京东PLUS
            if (orderContentBean.getPlus() == 1) {
                holder.tvJdPlus.setVisibility(View.VISIBLE);
            } else {
                holder.tvJdPlus.setVisibility(View.GONE);
            }

            // Visible only for trace_type 3, and hidden otherwise for the same reason of holder
            // reuse.
            if (orderContentBean.getTrace_type() == 3) {
                holder.tvJdType.setVisibility(View.VISIBLE);
            } else {
                holder.tvJdType.setVisibility(View.GONE);
            }

            //拼多多订单显示
            if (orderContentBean.getPdd_type() == 0) {
                holder.tvPddType.setVisibility(View.GONE);
            } else if (orderContentBean.getPdd_type() == 64) {
                holder.tvPddType.setVisibility(View.VISIBLE);
                holder.tvPddType.setText("跨店订单");
            } else {
                holder.tvPddType.setVisibility(View.VISIBLE);
                holder.tvPddType.setText("活动订单");
            }

            holder.mNo.setText("订单号:" + StringUtils.abbreviate(orderBean.getTrade_id(), 23));
            holder.mTitle.setText(orderContentBean.getItem_title());
            holder.mTime.setText(String.format(mContext.getResources().getString(R.string.order_paid_time), orderBean.getTk_paid_time()));
            // The hide_order_commission preference overrides everything else and blanks the
            // earnings. Otherwise, status 3 or 99 uses the order_fee format and all other statuses
            // use order_pre_fee, both filled with share_fee_end.
            if (PrefUtils.getBoolean(mContext, "hide_order_commission", false)) {
                holder.mEarning.setText("");
            } else if (orderBean.getTk_status() == 3 || orderBean.getTk_status() == 99) {
                holder.mEarning.setText(String.format(mContext.getResources().getString(R.string.order_fee), orderBean.getShare_fee_end()));
            } else {
                holder.mEarning.setText(String.format(mContext.getResources().getString(R.string.order_pre_fee), orderBean.getShare_fee_end()));
            }

            //失败订单失效
            if (orderBean.getTk_status() == 13) {
                holder.mEarning.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                holder.mEarning.setTextColor(mContext.getResources().getColor(R.color.text_color_lightgray));

                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0.0f);
                ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
                holder.mImage.setColorFilter(cf);
            } else {
                holder.mEarning.getPaint().setFlags(0);
                holder.mEarning.setTextColor(mContext.getResources().getColor(R.color.text_color_red));

                holder.mImage.setColorFilter(null);
            }

            // 处理失败样式
            if (orderBean.getTk_status() == 13) { //失效订单
                holder.ivItemBg.setVisibility(View.GONE);

            } else if (orderBean.getTk_status() == 98) { //未付款
                holder.ivItemBg.setImageResource(R.mipmap.order_bg_no_pay);
                holder.ivItemBg.setVisibility(View.VISIBLE);
            } else {
                holder.ivItemBg.setVisibility(View.GONE);
            }
            // getString with an argument formats the pay price into the order_pay_price string.
            holder.mPrice.setText(mContext.getResources().getString(R.string.order_pay_price, orderContentBean.getAlipay_total_price()));
            holder.mStatus.setText(orderBean.getIncomingStatusDesc());

            if (orderBean.getIs_from_direct_fans() == 1) {
                holder.tvOrderFansType.setVisibility(View.VISIBLE);
            } else {
                holder.tvOrderFansType.setVisibility(View.GONE);
            }
        }
        //处理事件
        holder.llProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        // These are captured as finals for the long-press listener, and both are null for a null
        // entry.
        final String mId = orderBean != null ? orderBean.getContent().getItem_id() : null;
        final String mSource = orderBean != null ? orderBean.getSource() : null;
        holder.llProduct.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //过滤掉搜索界面的相同商品
                if (type == TYPE_SEARCH_ORDER) {
                    return false;
                }
                if (!StringUtils.equals(mSource,"tbk")){
                    return false;
                }
                // An item id of "0" skips the search and leaves the press unconsumed.
                if (StringUtils.equals(mId,"0")){
                    return false;
                }
                Intent intent = new Intent(mContext, OrderSearchResultActivity.class);
                intent.putExtra("keyword", mId);
                intent.putExtra("query_type", "itemid");
                intent.putExtra("title", "筛选相同商品");
                // Only mine mode adds the isMyself extra; fans mode opens the same search without
                // it.
                if (type == TYPE_MINE_ORDER) {
                    intent.putExtra("isMyself", true);
                }
                mContext.startActivity(intent);
                // Returning true consumes the long press, so no click is delivered when released.
                return true;
            }
        });

        // The copy button only reports the position; the fragment looks up and copies the order
        // number itself.
        holder.mCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onOderNoCopy(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // This counts the shared list, so the owner's changes show only after it notifies.
        return mData.size();
    }

    /**
     * Both callbacks receive the position captured at bind time, not a freshly looked-up adapter
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onOderNoCopy(int position);
    }

    /**
     * With no listener set, clicks and copy taps are ignored, while the long-press search still
     * works.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Every child view is looked up once per inflated row, so each bind only sets values.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {

        private View llProduct;
        private TextView mType;
        private TextView mNo;
        private TextView mCopy;
        private TextView mTitle;
        private TextView mTime;
        private TextView mEarning;
        private TextView mPrice;
        private TextView mStatus;
        private TextView tvOrderFansType;
        private ImageView mImage;
        private TextView tvJdPlus;
        private TextView tvPddType;
        private TextView tvJdType;
        private TextView tvTbFlowSource;//淘宝流量来源
        private TextView tvPddBiJia;//拼多多比价
        private ImageView ivItemBg;//未付款订单背景


        public ItemAdapterViewHolder(View itemView) {
            super(itemView);
            // trade_info is the area that takes both the item click and the long-press.
            llProduct = itemView.findViewById(R.id.trade_info);
            mType = (TextView) itemView.findViewById(R.id.type);
            mNo = (TextView) itemView.findViewById(R.id.order_no);
            mCopy = (TextView) itemView.findViewById(R.id.copy);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mEarning = (TextView) itemView.findViewById(R.id.earning);
            mPrice = (TextView) itemView.findViewById(R.id.price);
            mStatus = (TextView) itemView.findViewById(R.id.status);
            tvOrderFansType = (TextView) itemView.findViewById(R.id.tvOrderFansType);
            mImage = (ImageView) itemView.findViewById(R.id.image_view);
            tvJdPlus = itemView.findViewById(R.id.tvJdPlus);
            tvPddType = itemView.findViewById(R.id.tvPddType);
            tvJdType = itemView.findViewById(R.id.tvJdType);
            tvTbFlowSource = itemView.findViewById(R.id.tvTbFlowSource);
            tvPddBiJia = itemView.findViewById(R.id.tvPddBiJia);
            ivItemBg = itemView.findViewById(R.id.ivItemBg);
        }
    }
}
