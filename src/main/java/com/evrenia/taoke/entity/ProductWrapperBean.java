/*
 * Wraps one product record from any of six store item classes and exposes it through one uniform
 * set of string, drawable and Intent accessors. The constructor inspects the runtime class once,
 * stores a TYPE_ code in type and copies the record time. Every accessor then switches on type and
 * casts the held object back to the matching class. Numeric fields come back as strings, some
 * formatted to two decimals, so list and detail screens can show any store's product without
 * knowing its class.
 */
package com.evrenia.taoke.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evrenia.taoke.R;
import com.evrenia.taoke.activity.DouyinDetailActivity;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.JdDetailActivity;
import com.evrenia.taoke.activity.KaolaDetailActivity;
import com.evrenia.taoke.activity.PddDetailActivity;
import com.evrenia.taoke.activity.VipShopDetailActivity;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.PddItemBean;
import com.evrenia.taoke.store.tdm.DouyinItemBean;
import com.evrenia.taoke.store.tdm.KaolaItemBean;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.utils.StringUtils;

public class ProductWrapperBean {
    /**
     * Codes stored in type. For TYPE_NONE, the accessors return empty strings, the default
     * drawable or a null Intent.
     */
    public static final int TYPE_NONE=-1;
    public static final int TYPE_HDK=0;
    public static final int TYPE_JD=1;
    public static final int TYPE_PDD=2;
    public static final int TYPE_VIP_SHOP=3;
    public static final int TYPE_KAOLA=4;
    public static final int TYPE_DOUYIN=5;

    /**
     * Must agree with the class of obj, because the accessors cast obj according to this code;
     * setting it from outside to a code that does not match makes them throw ClassCastException.
     * It stays TYPE_HDK when the constructor receives null.
     */
    public int type=TYPE_HDK;

    /**
     * Copied once from the wrapped item during construction and never refreshed; it stays null for
     * TYPE_NONE or a null object.
     */
    public String recordTime;

    private static final String TAG="ProductWrapperBean";

    /**
     * Held as Object and cast back to the concrete item class chosen by type in every accessor.
     */
    private Object obj;

    /**
     * Picks the type through instanceof checks in a fixed order, where the first match wins; any
     * other class becomes TYPE_NONE and gets no record time.
     */
    public ProductWrapperBean(Object obj){
        this.obj=obj;
        Log.d(TAG,"ProductWrapperBean:"+obj);
        if(obj!=null){
            if(obj instanceof HdkItemBean){
                Log.d(TAG,"1");
                type=TYPE_HDK;
                recordTime=((HdkItemBean)obj).getRecord_time();
            }else if(obj instanceof HjkItemBean){
                type=TYPE_JD;
                recordTime=((HjkItemBean)obj).getRecord_time();
            }else if(obj instanceof PddItemBean){
                type=TYPE_PDD;
                recordTime=((PddItemBean)obj).getRecord_time();
            }else if(obj instanceof VipShopItemBean){
                type=TYPE_VIP_SHOP;
                recordTime=((VipShopItemBean)obj).getRecord_time();
            }else if(obj instanceof KaolaItemBean){
                type=TYPE_KAOLA;
                recordTime=((KaolaItemBean)obj).getRecord_time();
            }else if(obj instanceof DouyinItemBean){
                Log.d(TAG,"2");
                type=TYPE_DOUYIN;
                recordTime=((DouyinItemBean)obj).getRecord_time();
            }else{
                Log.d(TAG,"3");
                Log.d(TAG,"type is none");
                type=TYPE_NONE;
            }
        }
    }

    /**
     * Each store keeps its title in a differently named field; KaolaItemBean nests it inside
     * getBaseInfo(). TYPE_NONE gives "".
     */
    public String getProductTile(){
        switch(type){
            case TYPE_HDK:
                return ((HdkItemBean)obj).getItemtitle();
            case TYPE_JD:
                return ((HjkItemBean)obj).getGoods_short_name();
            case TYPE_PDD:
                return ((PddItemBean)obj).getGoods_short_name();
            case TYPE_VIP_SHOP:
                return ((VipShopItemBean)obj).getGoodsName();
            case TYPE_KAOLA:
                return ((KaolaItemBean)obj).getBaseInfo().getGoodsTitle();
            case TYPE_DOUYIN:
                return ((DouyinItemBean)obj).getProduct_title();
            default:
                return "";
        }
    }

    public String getProductPicUrl(){
        String url="";
        switch(type){
            case TYPE_HDK:
                url=((HdkItemBean)obj).getItempic();
                if(!StringUtils.isEmpty(url)){
                    url+="_310x310.jpg";
                    if(url.startsWith("//"))
                        url="http:"+url;
                }
                break;
            case TYPE_JD:
                url=((HjkItemBean)obj).getPicurl();
                // Protocol-relative URLs that start with "//" get an http: scheme so the result is
                // absolute; TextUtils.isEmpty also guards against null.
                if(!TextUtils.isEmpty(url)&&url.startsWith("//")){
                    url="http:"+url;
                }
                break;
            case TYPE_PDD:
                url=((PddItemBean)obj).getPicurl();
                if(!TextUtils.isEmpty(url)&&url.startsWith("//")){
                    url="http:"+url;
                }
                break;
            case TYPE_VIP_SHOP:
                url=((VipShopItemBean)obj).getGoodsMainPicture();
                if(!TextUtils.isEmpty(url)&&url.startsWith("//")){
                    url="http:"+url;
                }
                break;
            case TYPE_KAOLA:
                // Only the first image in the list is used; an empty list throws
                // IndexOutOfBoundsException.
                url=((KaolaItemBean)obj).getBaseInfo().getImageList().get(0);
                if(!TextUtils.isEmpty(url)&&url.startsWith("//")){
                    url="http:"+url;
                }
                break;
            case TYPE_DOUYIN:
                // Returned as is, without the scheme prefix applied to the other stores.
                url=((DouyinItemBean)obj).getItem_pic();
                break;
        }
        return url;
    }
    /**
     * 优惠券价格
     */
    public String getProductDiscount(){
        // Starts at "0", so TYPE_VIP_SHOP and TYPE_KAOLA, which set nothing, report a zero coupon,
        // while TYPE_NONE resets it to "".
        String discount="0";
        switch(type){
            case TYPE_HDK:
                discount=((HdkItemBean)obj).getCouponmoney();
                break;
            case TYPE_JD:
                // The (int) cast truncates toward zero: a discount of 5.9 shows as "5".
                discount=""+(int)((HjkItemBean)obj).getDiscount();
                break;
            case TYPE_PDD:
                discount=""+((PddItemBean)obj).getDiscount();
                break;
            case TYPE_VIP_SHOP:
                break;
            case TYPE_KAOLA:
                break;
            case TYPE_DOUYIN:
                discount=""+((DouyinItemBean)obj).getCoupon_price();
                break;
            default:
                discount="";
                break;
        }
        return discount;
    }
    public String getProductNowPrice(){
        String nowPrice="";
        switch(type){
            case TYPE_HDK:
                nowPrice=((HdkItemBean)obj).getItemendprice();
                break;
            case TYPE_JD:
                nowPrice=""+((HjkItemBean)obj).getPrice_after();
                break;
            case TYPE_PDD:
                // Only this branch formats to two decimals, so 12.5 gives "12.50". String.format
                // uses the default locale, so its decimal separator can differ from the plain
                // concatenated branches.
                nowPrice=String.format("%.2f",((PddItemBean)obj).getPrice_after());
                break;
            case TYPE_VIP_SHOP:
                nowPrice=""+((VipShopItemBean)obj).getVipPrice();
                break;
            case TYPE_KAOLA:
                nowPrice=""+((KaolaItemBean)obj).getPriceInfo().getCurrentPrice();
                break;
            case TYPE_DOUYIN:
                nowPrice=""+((DouyinItemBean)obj).getEnd_price();
                break;
        }
        return nowPrice;
    }
    /**
     * 原价
     */
    public String getProductOldPrice(){
        String oldPrice="";
        switch(type){
            case TYPE_HDK:
                oldPrice=((HdkItemBean)obj).getItemprice();
                break;
            case TYPE_JD:
                oldPrice=""+((HjkItemBean)obj).getPrice();
                break;
            case TYPE_PDD:
                // Formatted the same way as the PDD current price, so both prices show two
                // decimals.
                oldPrice=String.format("%.2f",((PddItemBean)obj).getPrice());
                break;
            case TYPE_VIP_SHOP:
                oldPrice=""+((VipShopItemBean)obj).getMarketPrice();
                break;
            case TYPE_KAOLA:
                oldPrice=""+((KaolaItemBean)obj).getPriceInfo().getMarketPrice();
                break;
            case TYPE_DOUYIN:
                oldPrice=""+((DouyinItemBean)obj).getPrice();
                break;
        }
        return oldPrice;
    }

    /**
     * 佣金
     */
    public String getProductCommission(){
        String commission="";
        switch(type){
            case TYPE_HDK:
                // The TYPE_HDK commission is already a string and passes through unformatted; the
                // others are rounded to two decimals, so 3.456 gives "3.46".
                commission=((HdkItemBean)obj).getTkmoneyEnd();
                break;
            case TYPE_JD:
                commission=String.format("%.2f",((HjkItemBean)obj).getCommissionEnd());
                break;
            case TYPE_PDD:
                commission=String.format("%.2f",((PddItemBean)obj).getCommissionEnd());
                break;
            case TYPE_VIP_SHOP:
                commission=String.format("%.2f",((VipShopItemBean)obj).getCommissionEnd());
                break;
            case TYPE_KAOLA:
                commission=String.format("%.2f",((KaolaItemBean)obj).getCommissionEnd());
                break;
            case TYPE_DOUYIN:
                commission=String.format("%.2f",((DouyinItemBean)obj).getCommissionEnd());
                break;
        }
        return commission;
    }

    public String getProductSale(){
        String sale="";
        switch(type){
            case TYPE_HDK:
                break;
            case TYPE_JD:
                break;
            case TYPE_PDD:
                break;
            case TYPE_VIP_SHOP:
                break;
            case TYPE_KAOLA:
                break;
            case TYPE_DOUYIN:
                break;
        }
        return sale;
    }

    public String getProductItemId(){
        String id="";
        switch(type){
            case TYPE_HDK:
                // TYPE_HDK's id is already a string; the other ids are converted by concatenation.
                // TYPE_NONE gives "".
                id=((HdkItemBean)obj).getItemid();
                break;
            case TYPE_JD:
                id=""+((HjkItemBean)obj).getGoods_id();
                break;
            case TYPE_PDD:
                id=""+((PddItemBean)obj).getGoods_id();
                break;
            case TYPE_VIP_SHOP:
                id=""+((VipShopItemBean)obj).getGoodsId();
                break;
            case TYPE_KAOLA:
                id=""+((KaolaItemBean)obj).getGoodsId();
                break;
            case TYPE_DOUYIN:
                id=""+ ((DouyinItemBean)obj).getProduct_id();
                break;
        }
        return id;
    }

    public int getPlatformBackground(){
        switch(type){
            case TYPE_HDK:
                // An empty or null shoptype gets the first drawable; only "B", in either case,
                // selects the other one.
                if(TextUtils.isEmpty(((HdkItemBean)obj).getShoptype())){
                    return R.drawable.shape_rect_2dp_taobao;
                }else{
                    if(((HdkItemBean)obj).getShoptype().equalsIgnoreCase("B")){
                        return R.drawable.shape_rect_2dp_tmall;
                    }else{
                        return R.drawable.shape_rect_2dp_taobao;
                    }
                }
            case TYPE_JD:
                return R.drawable.shape_rect_2dp_jingdong;
            // TYPE_JD, TYPE_PDD, TYPE_VIP_SHOP and TYPE_KAOLA all return the same drawable.
            case TYPE_PDD:
                return R.drawable.shape_rect_2dp_jingdong;
            case TYPE_VIP_SHOP:
                return R.drawable.shape_rect_2dp_jingdong;
            case TYPE_KAOLA:
                return R.drawable.shape_rect_2dp_jingdong;
            case TYPE_DOUYIN:
                return R.drawable.shape_rect_2dp_douyin;
        }
        // Reached only for TYPE_NONE, which gets the same drawable as a TYPE_HDK item whose
        // shoptype is "B".
        return R.drawable.shape_rect_2dp_tmall;
    }

    /**
     * Returns a display label. The TYPE_HDK branch tests shoptype the same way as
     * getPlatformBackground, so the label and the background agree.
     */
    public String getPlatform(){
        switch(type){
            case TYPE_HDK:
                if(TextUtils.isEmpty(((HdkItemBean)obj).getShoptype())){
                    return "淘宝";
                }else{
                    if(((HdkItemBean)obj).getShoptype().equalsIgnoreCase("B")){
                        return "天猫";
                    }else{
                        return "淘宝";
                    }
                }
            case TYPE_JD:
                if(TextUtils.isEmpty(((HjkItemBean)obj).getOwner())){
                    return "京东";
                }else{
                    // Unlike the case-insensitive "B" test above, owner must equal lowercase "g"
                    // exactly to get the second label.
                    if("g".equals(((HjkItemBean)obj).getOwner())){
                        return "自营";
                    }else{
                        return "京东";
                    }
                }
            case TYPE_PDD:
                return "拼多多";
            case TYPE_VIP_SHOP:
                return "唯品会";
            case TYPE_KAOLA:{
                // getSelf() equal to 1 picks the first label; any other value picks the second.
                if(((KaolaItemBean)obj).getBaseInfo().getSelf()==1){
                    return "考拉自营";
                }else{
                    return "考拉";
                }
            }
            case TYPE_DOUYIN:
                return "抖音";
        }
        return "";
    }

    public String getShopName(){
        String shopName="";
        switch(type){
            case TYPE_HDK:
                shopName=((HdkItemBean)obj).getShopname();
                break;
            case TYPE_JD:
                shopName=((HjkItemBean)obj).getShopname();
                break;
            case TYPE_PDD:
                shopName=((PddItemBean)obj).getShopname();
                break;
            case TYPE_VIP_SHOP:
                // Store info may be absent, in which case the name stays "".
                VipShopItemBean.StoreInfoBean storeInfoBean=((VipShopItemBean)obj).getStoreInfo();
                if(storeInfoBean!=null){
                    shopName=storeInfoBean.getStoreName();
                }
                break;
            case TYPE_KAOLA:
                // Joins the brand name and the brand country with "|", as in "BrandA|CountryB"; a
                // null part shows up as "null" through string concatenation.
                shopName=((KaolaItemBean)obj).getBaseInfo().getBrandName()+"|"+((KaolaItemBean)obj).getBaseInfo().getBrandCountryName();
                break;
            case TYPE_DOUYIN:
                shopName=((DouyinItemBean)obj).getShop_name();
                break;
        }
        return shopName;
    }

    /**
     * Builds an explicit Intent for the detail activity matching the wrapped item's store. It
     * returns null for TYPE_NONE, so callers must check the result before starting it.
     */
    public Intent getIntent(Context context){
        switch(type){
            case TYPE_HDK:
                Intent intent1=new Intent(context,ItemDetailActivity.class);
                if(obj!=null){
                    // TYPE_HDK, TYPE_JD, TYPE_PDD and TYPE_VIP_SHOP pass the whole item under
                    // "item_bean" and the id under "id" in the id's own type. TYPE_HDK also adds
                    // "scene_id".
                    intent1.putExtra("item_bean",(HdkItemBean)obj);
                    intent1.putExtra("scene_id",((HdkItemBean)obj).getScene_id());
                    intent1.putExtra("id",((HdkItemBean)obj).getItemid());
                }
                return intent1;
            case TYPE_JD:
                Intent intent2=new Intent(context,JdDetailActivity.class);
                if(obj!=null){
                    intent2.putExtra("item_bean",(HjkItemBean)obj);
                    intent2.putExtra("id",((HjkItemBean)obj).getGoods_id());
                }
                return intent2;
            case TYPE_PDD:
                Intent intent3=new Intent(context,PddDetailActivity.class);
                if(obj!=null){
                    intent3.putExtra("item_bean",(PddItemBean)obj);
                    intent3.putExtra("id",((PddItemBean)obj).getGoods_id());
                    // The PDD detail screen additionally receives goods_sign and zs_duo_id
                    // alongside the item and its id.
                    intent3.putExtra("goods_sign",((PddItemBean)obj).getGoods_sign());
                    intent3.putExtra("zs_duo_id",((PddItemBean)obj).getZs_duo_id());
                }
                return intent3;
            case TYPE_VIP_SHOP:
                Intent intent4=new Intent(context,VipShopDetailActivity.class);
                if(obj!=null){
                    intent4.putExtra("item_bean",(VipShopItemBean)obj);
                    intent4.putExtra("id",((VipShopItemBean)obj).getGoodsId());
                }
                return intent4;
            case TYPE_KAOLA:
                Intent intent5=new Intent(context,KaolaDetailActivity.class);
                if(obj!=null){
                    // TYPE_KAOLA and TYPE_DOUYIN send only the id, converted to a String, and no
                    // item object.
                    intent5.putExtra("id",((KaolaItemBean)obj).getGoodsId()+"");
                }
                return intent5;
            case TYPE_DOUYIN:
                Intent intent6=new Intent(context,DouyinDetailActivity.class);
                if(obj!=null){
                    intent6.putExtra("id",""+ ((DouyinItemBean)obj).getProduct_id());
                }
                return intent6;
        }
        return null;
    }
}
