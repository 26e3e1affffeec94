/*
 * Binds a list of NTbkMaterialItemBean goods into list rows, one item_goods_lv row per bean.
 * getCount, getItem and getView all read the objects list given to the constructor directly. Each
 * row shows the picture, loaded through Glide, along with the title, coupon text and sales volume.
 * Rows are recycled through a ViewHolder kept in the view's tag, so the row layout is inflated
 * only when convertView is null.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.R;
import com.evrenia.taoke.store.tbk.NTbkMaterialItemBean;

import java.util.List;

public class MaterialListAdapter extends ArrayAdapter<NTbkMaterialItemBean> {
    private static final String TAG = "MaterialListAdapter";
    private int resoureId;
    /**
     * The same list passed to the ArrayAdapter superclass; this class reads it directly.
     */
    private List<NTbkMaterialItemBean> objects;
    private Context context;

    public MaterialListAdapter(@NonNull Context context, int resource, @NonNull List<NTbkMaterialItemBean> objects) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Nullable
    @Override
    public NTbkMaterialItemBean getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the row id, so an id follows its row position and not its item when the
        // list changes.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_lv, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_good_gv_img);
            holder.title = (TextView) convertView.findViewById(R.id.item_good_gv_tv_name);//商品名称
            holder.content = (TextView) convertView.findViewById(R.id.item_good_gv_tv_tkmoney);//提成
            holder.coupon = (TextView) convertView.findViewById(R.id.item_good_gv_tv_coupon);//优惠券
            holder.sales = (TextView) convertView.findViewById(R.id.item_good_gv_tv_sales);//销量
            convertView.setTag(holder);
        } else {
            // On a recycled row the holder saved in its tag gives the child views without another
            // lookup.
            holder = (ViewHolder) convertView.getTag();
        }
        final NTbkMaterialItemBean item = objects.get(position);
        if (item != null) {
            String imageUrl = item.getPict_url();
            // A picture address that starts with // has no scheme, so http: is put in front before
            // Glide loads it.
            if (imageUrl.startsWith("//")) {
                imageUrl = "http:" + imageUrl;
            }
            Glide.with(context).load(imageUrl).into(holder.imageView);
            //商品名称
            holder.title.setText(item.getTitle());

            //赚
            holder.content.setText(item.getCoupon_info());
            //优惠券
            holder.coupon.setText(item.getCoupon_info());
            //销量
            holder.sales.setText(item.getVolume() + "");//销量
        }
        return convertView;
    }

    /**
     * Holds the row's child views once they have been looked up, and is kept in the row's tag.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView title;//商品名称
        TextView content;//提成
        TextView coupon;//优惠券
        TextView sales;//销量
    }
}
