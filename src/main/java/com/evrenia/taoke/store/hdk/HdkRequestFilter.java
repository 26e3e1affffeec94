/*
 * Collects the query parameters for an item request. Most setters keep the value in a field and
 * also write it, as a string, into mParams under the matching parameter name. getQueryParams hands
 * back that same map. Entries are only added or overwritten, never removed, so a parameter that
 * was set once stays in the query. Because the map is a TreeMap, its keys come out sorted whatever
 * order the setters ran in.
 */
package com.evrenia.taoke.store.hdk;

import com.evrenia.taoke.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.TreeMap;

public class HdkRequestFilter {


    private int type;
    private String apikey;

    private int sale_type;
    private int nav;
    /**
     * page and page_no are separate parameters with separate keys; setting one leaves the other
     * unset.
     */
    private long page, page_no;
    private int cid;
    private int back;

    private String min_id;
    private int sort, price_min, price_max, sale_min, sale_max, coupon_min,
            coupon_max, tkrates_min, tkrates_max, tkmoney_min;
    private boolean is_coupon;
    private String shopid;
    private int item_type;

    private String keyword;
    private String itemid;
    private String relation_id;

    /**
     * This holds the keyword URL-encoded once, while the map gets it encoded twice; see
     * setKeyword.
     */
    private String keyword_url_encode;
    private long adzone_id;
    private long material_id;

    /**
     * These two never go into mParams; they are reached only through their own getters.
     */
    private String otherApiUrl;
    private String otherApiUrlType;

    public long getAdzone_id() {
        return adzone_id;
    }

    /**
     * Numbers enter the map as decimal text via String.valueOf. A numeric field left at 0 is
     * absent from the map until its setter runs, even if 0 is the value wanted.
     */
    public void setAdzone_id(long adzone_id) {
        this.adzone_id = adzone_id;
        mParams.put("adzone_id", String.valueOf(adzone_id));
    }

    public long getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(long material_id) {
        this.material_id = material_id;
        mParams.put("material_id", String.valueOf(material_id));
    }

    public long getPage_no() {
        return page_no;
    }

    public void setPage_no(long page_no) {
        this.page_no = page_no;
        mParams.put("page_no", String.valueOf(page_no));
    }

    public void setPage(long page) {
        this.page = page;
        mParams.put("page", String.valueOf(page));
    }

    public String getApikey() {
        return apikey;
    }

    /**
     * Strings go in as given. A null puts a null value under the key, because TreeMap rejects only
     * null keys, not null values.
     */
    public void setApikey(String apikey) {
        this.apikey = apikey;
        mParams.put("apikey", apikey);
    }

    public int getSale_type() {
        return sale_type;
    }

    public void setSale_type(int sale_type) {
        this.sale_type = sale_type;
        mParams.put("sale_type", String.valueOf(sale_type));
    }

    public int getNav() {
        return nav;
    }

    public void setNav(int nav) {
        this.nav = nav;
        mParams.put("nav", String.valueOf(nav));
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
        mParams.put("cid", String.valueOf(cid));
    }

    public int getBack() {
        return back;
    }

    public void setBack(int back) {
        this.back = back;
        mParams.put("back", String.valueOf(back));
    }

    public String getMin_id() {
        return min_id;
    }

    public void setMin_id(String min_id) {
        this.min_id = min_id;
        mParams.put("min_id", min_id);
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
        mParams.put("sort", String.valueOf(sort));
    }

    public int getPrice_min() {
        return price_min;
    }

    public void setPrice_min(int price_min) {
        this.price_min = price_min;
        mParams.put("price_min", String.valueOf(price_min));
    }

    public int getPrice_max() {
        return price_max;
    }

    public void setPrice_max(int price_max) {
        this.price_max = price_max;
        mParams.put("price_max", String.valueOf(price_max));
    }

    public int getSale_min() {
        return sale_min;
    }

    public void setSale_min(int sale_min) {
        this.sale_min = sale_min;
        mParams.put("sale_min", String.valueOf(sale_min));
    }

    public int getSale_max() {
        return sale_max;
    }

    public void setSale_max(int sale_max) {
        this.sale_max = sale_max;
        mParams.put("sale_max", String.valueOf(sale_max));
    }

    public int getCoupon_min() {
        return coupon_min;
    }

    public void setCoupon_min(int coupon_min) {
        this.coupon_min = coupon_min;
        mParams.put("coupon_min", String.valueOf(coupon_min));
    }

    public int getCoupon_max() {
        return coupon_max;
    }

    public void setCoupon_max(int coupon_max) {
        this.coupon_max = coupon_max;
        mParams.put("coupon_max", String.valueOf(coupon_max));
    }

    public int getTkrates_min() {
        return tkrates_min;
    }

    public void setTkrates_min(int tkrates_min) {
        this.tkrates_min = tkrates_min;
        mParams.put("tkrates_min", String.valueOf(tkrates_min));
    }

    public int getTkrates_max() {
        return tkrates_max;
    }

    public void setTkrates_max(int tkrates_max) {
        this.tkrates_max = tkrates_max;
        mParams.put("tkrates_max", String.valueOf(tkrates_max));
    }


    public int getTkmoney_min() {
        return tkmoney_min;
    }

    public void setTkmoney_min(int tkmoney_min) {
        this.tkmoney_min = tkmoney_min;
        mParams.put("tkmoney_min", String.valueOf(tkmoney_min));
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
        mParams.put("item_type", String.valueOf(item_type));
    }

    public String getKeyword() {
        return keyword;
    }

    public String getKeywordUrlEncoder() {
        return keyword_url_encode;
    }

    /**
     * keyword_url_encode starts as the raw keyword and keeps that value when StringUtils reports
     * the keyword empty. In that case the map is untouched, so an earlier keyword entry remains.
     * Otherwise the map gets the keyword encoded twice and the field gets it encoded once: "a b"
     * becomes "a+b" once and "a%2Bb" twice.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        this.keyword_url_encode = keyword;
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        try {
            mParams.put("keyword", URLEncoder.encode(URLEncoder.encode(this.keyword, "UTF-8"), "UTF-8"));
            this.keyword_url_encode = URLEncoder.encode(this.keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
        mParams.put("shopid", shopid);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        mParams.put("type", String.valueOf(type));
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
        mParams.put("itemid", itemid);
    }

    public String getOtherApiUrl() {
        return otherApiUrl;
    }

    public void setOtherApiUrl(String otherApiUrl) {
        this.otherApiUrl = otherApiUrl;
    }

    public String getOtherApiUrlType() {
        return otherApiUrlType;
    }

    public void setOtherApiUrlType(String otherApiUrlType) {
        this.otherApiUrlType = otherApiUrlType;
    }

    public boolean getIsCoupon() {
        return is_coupon;
    }

    /**
     * Only true writes an entry, with value "1"; false updates the field but writes nothing to the
     * map.
     */
    public void setIsCoupon(boolean isCoupon) {
        this.is_coupon = isCoupon;
        if (isCoupon) {
            mParams.put("is_coupon", "1");
        }
    }

    /**
     * This is the live map, so later setters and any edits made through it show up in both places.
     */
    public TreeMap<String, String> getQueryParams() {
        return mParams;
    }

    public String getRelation_id() {
        return relation_id;
    }

    /**
     * An empty relation_id is ignored: neither the field nor the map changes, so a previous value
     * stays.
     */
    public void setRelation_id(String relation_id) {
        if (StringUtils.isNotEmpty(relation_id)) {
            this.relation_id = relation_id;
            mParams.put("relation_id", relation_id);
        }
    }

    /**
     * Ordering is plain String.compareTo, the same as TreeMap's natural order, so keys sort by
     * UTF-16 code unit: "back" before "cid", and uppercase before lowercase. The field is
     * initialised during construction, before any setter can run, even though it is declared last.
     */
    private TreeMap<String, String> mParams = new TreeMap<>(new Comparator<String>() {

        @Override
        public int compare(String key, String other) {
            return key.compareTo(other);
        }

    });
}
