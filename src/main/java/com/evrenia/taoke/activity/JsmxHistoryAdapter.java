/*
 * Turns each JsmxBean in a list owned by the caller into a row. The row shows the screen name, a
 * remark, the service fee and subsidy, two amounts, an icon picked from the record's source and
 * the creation time. The view holder looks up a row's child views once when that row is inflated,
 * and binding only sets their content. The item count follows the shared list, so the owner must
 * notify the adapter after changing it.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.model.bean.JsmxHistoryResponse;
import com.evrenia.taoke.utils.SourceIconUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JsmxHistoryAdapter extends RecyclerView.Adapter<JsmxHistoryAdapter.ItemAdapterViewHolder> {

    /**
     * Kept by reference from the constructor; the adapter never changes it.
     */
    private List<JsmxHistoryResponse.JsmxResponseBean.JsmxBean> mData;
    private Context mContext;

    public JsmxHistoryAdapter(Context context, List<JsmxHistoryResponse.JsmxResponseBean.JsmxBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ItemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // Inflated without a parent, so full-width, wrap-height parameters are attached
        // explicitly.
        itemView = LayoutInflater.from(mContext).inflate(R.layout.jsmx_history_item, null);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemAdapterViewHolder holder, int position) {
        JsmxHistoryResponse.JsmxResponseBean.JsmxBean dataBean = mData.get(position);
        // A null entry skips binding, so a recycled row keeps whatever it showed before.
        if (dataBean != null) {
            holder.title.setText(dataBean.getScreen_name());
            holder.tvBz.setText("备注：" + dataBean.getRemark());
            holder.tvFw.setText("服务费:￥"+dataBean.getCharge()+"        " +
                "额外补贴:￥" + dataBean.getSubsidy());
            holder.tvJsje.setText("￥" +dataBean.getOriginal_fee());
            holder.tvSjdz.setText("￥" +dataBean.getFee());

            holder.ivAvatar.setImageResource(SourceIconUtil.getResIdByTradeSource(dataBean.getSource()));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // created_at is parsed as whole seconds and multiplied by 1000 as a long to get
            // milliseconds. For example, "1600000000" becomes 1600000000000 ms, which is then
            // formatted in the device's default time zone.
            String date = format.format(new Date(Long.parseLong(dataBean.getCreated_at())*1000));
            holder.time.setText(date);
        }
    }

    @Override
    public int getItemCount() {
        // Reflects the shared list's current size directly.
        return mData.size();
    }

    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView title;
        private TextView time;
        private TextView tvJsje;
        private TextView tvSjdz;
        private TextView tvBz;
        private TextView tvFw;

        public ItemAdapterViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            tvJsje = (TextView) itemView.findViewById(R.id.tvJsje);
            tvSjdz = (TextView) itemView.findViewById(R.id.tvSjdz);
            tvFw = (TextView) itemView.findViewById(R.id.tvFw);
            tvBz = (TextView) itemView.findViewById(R.id.tvBz);
        }
    }

}
