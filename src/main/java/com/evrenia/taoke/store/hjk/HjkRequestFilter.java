/*
 * Collects request parameters for HTTP calls and turns them into an OkHttp form body. Each setter
 * stores its value in a field and, in the same step, writes it as a string into the shared sorted
 * map mParams. The getters read only the fields, while getQueryParams and toPostBody read only the
 * map. A key reaches the request only once its setter has been called, and a later call overwrites
 * the earlier value under the same key. getQueryParams adds apikey and type when they are absent,
 * and toPostBody walks the map in key order to build the form.
 */
package com.evrenia.taoke.store.hjk;

import com.evrenia.taoke.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * No method removes a key from mParams, so every parameter set on an instance stays in each body
 * built from it afterwards.
 */
public class HjkRequestFilter {

    private String keyword;//关键词
    private int type;//转链类型，默认为1
    private String apikey;//请求密钥
    private int pageindex;//当前页
    private int pagesize = 20;//每页条数 默认20
    private String cid1;//一级分类id
    private String cid2;//2级分类id
    private String cid3;//3级分类id
    private String goods_ids;
    private String goods_id;
    private String goods_sign;
    private String zs_duo_id;
    private String minprice;//最低价格
    private String maxprice;//最高价格
    private String mincommission;//最低佣金
    private String maxcommission;//最高佣金
    private String sortname;//排序规则
    private String sort;//排序
    private String ispg;//是否拼购
    private int iscoupon;//是否有优惠券
    private int minpgpirce;//最低拼购价
    private int maxpgpirce;//最高拼购价
    private int ishot;//是否热销
    private String owner;//商家类型

    private String url;//推广链接
    private String custom_parameters;//自定义参数
    private int brandcode;//品牌id
    private int shopid;//店铺id
    private String isunion;//是否联盟商品
    private String couponurl;//优惠券地址

    private String positionid;//推广位

    private int eliteId;//分类id
    private int opt_id;//二级分类id
    private int channel_type;//渠道

    public String getApikey() {
        return apikey;
    }

    /**
     * A value set here wins over the default apikey from getQueryParams, because that default is
     * only inserted when the key is absent.
     */
    public void setApikey(String apikey) {
        this.apikey = apikey;
        mParams.put("apikey", apikey);
    }

    public int getPageindex() {
        return pageindex;
    }

    /**
     * Writes the page number under three key spellings and derives offset from the current
     * pagesize. For example, pageindex 3 with pagesize 20 gives offset (3 - 1) * 20 = 40. Because
     * offset is computed here, setPagesize must be called first; a later size change leaves offset
     * based on the old size. Page 1 gives offset 0, and page 0 gives a negative offset.
     */
    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
        mParams.put("pageindex", String.valueOf(pageindex));
        mParams.put("pageIndex", String.valueOf(pageindex));
        mParams.put("page", String.valueOf(pageindex));
        mParams.put("offset", String.valueOf((pageindex - 1) * pagesize));
    }

    public int getPagesize() {
        return pagesize;
    }

    /**
     * Writes the size under four keys, including limit, so one call covers whichever name the
     * endpoint reads. It does not recompute offset.
     */
    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
        mParams.put("pagesize", String.valueOf(pagesize));
        mParams.put("pageSize", String.valueOf(pagesize));
        mParams.put("page_size", String.valueOf(pagesize));
        mParams.put("limit", String.valueOf(pagesize));
    }

    public String getCid1() {
        return cid1;
    }

    public void setCid1(String cid1) {
        this.cid1 = cid1;
        mParams.put("cid1", cid1);
    }

    public String getCid2() {
        return cid2;
    }

    public void setCid2(String cid2) {
        this.cid2 = cid2;
        mParams.put("cid2", cid2);
    }

    public String getCid3() {
        return cid3;
    }

    public void setCid3(String cid3) {
        this.cid3 = cid3;
        mParams.put("cid3", cid3);
    }

    public String getGoods_ids() {
        return goods_ids;
    }

    public void setGoods_ids(String goods_ids) {
        this.goods_ids = goods_ids;
        mParams.put("goods_ids", goods_ids);
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
        mParams.put("goods_id", goods_id);
    }

    public String getGoods_sign() {
        return goods_sign;
    }

    public void setGoods_sign(String goods_sign) {
        this.goods_sign = goods_sign;
        mParams.put("goods_sign", goods_sign);
    }

    public String getZs_duo_id() {
        return zs_duo_id;
    }

    /**
     * The string "0" is not written to mParams, so a zero id leaves any earlier zs_duo_id entry in
     * place instead of sending it. Other values are stored through string concatenation.
     */
    public void setZs_duo_id(String zs_duo_id) {
        this.zs_duo_id = zs_duo_id;
        if (!StringUtils.equals(zs_duo_id, "0"))
            mParams.put("zs_duo_id", "" + zs_duo_id);
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * A null keyword updates the field but returns before touching mParams, so a keyword set
     * earlier stays in the request. Non-null values are stored percent-encoded as UTF-8; for
     * example, a space becomes "+". toPostBody later passes this already encoded text to
     * FormBody.Builder.add, which applies its own form encoding on top.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (keyword == null)
            return;
        try {
            mParams.put("keyword", URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
        mParams.put("minprice", minprice);
    }

    public String getMaxprice() {
        return maxprice;
    }

    public void setMaxprice(String maxprice) {
        this.maxprice = maxprice;
        mParams.put("maxprice", maxprice);
    }

    public String getMincommission() {
        return mincommission;
    }

    public void setMincommission(String mincommission) {
        this.mincommission = mincommission;
        mParams.put("mincommission", mincommission);
    }

    public String getMaxcommission() {
        return maxcommission;
    }

    public void setMaxcommission(String maxcommission) {
        this.maxcommission = maxcommission;
        mParams.put("maxcommission", maxcommission);
    }

    public String getSortname() {
        return sortname;
    }

    public void setSortname(String sortname) {
        this.sortname = sortname;
        mParams.put("sortname", sortname);
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
        mParams.put("sort", sort);
    }

    public String getIspg() {
        return ispg;
    }

    public void setIspg(String ispg) {
        this.ispg = ispg;
        mParams.put("ispg", ispg);
    }

    public int getIscoupon() {
        return iscoupon;
    }

    public void setIscoupon(int iscoupon) {
        this.iscoupon = iscoupon;
        mParams.put("iscoupon", String.valueOf(iscoupon));
    }

    public int getMinpgpirce() {
        return minpgpirce;
    }

    public void setMinpgpirce(int minpgpirce) {
        this.minpgpirce = minpgpirce;
        mParams.put("minpgpirce", String.valueOf(minpgpirce));
    }

    public int getMaxpgpirce() {
        return maxpgpirce;
    }

    public void setMaxpgpirce(int maxpgpirce) {
        this.maxpgpirce = maxpgpirce;
        mParams.put("maxpgpirce", String.valueOf(maxpgpirce));
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
        mParams.put("ishot", String.valueOf(ishot));
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
        mParams.put("owner", owner);
    }

    public int getBrandcode() {
        return brandcode;
    }

    public void setBrandcode(int brandcode) {
        this.brandcode = brandcode;
        mParams.put("brandcode", String.valueOf(brandcode));
    }

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
        mParams.put("shopid", String.valueOf(shopid));
    }

    public String getIsunion() {
        return isunion;
    }

    public void setIsunion(String isunion) {
        this.isunion = isunion;
        mParams.put("isunion", isunion);
    }

    public String getCouponurl() {
        return couponurl;
    }

    /**
     * The value is encoded like keyword, but there is no early return, so the value goes straight
     * to URLEncoder.encode.
     */
    public void setCouponurl(String couponurl) {
        this.couponurl = couponurl;
        try {
            mParams.put("couponurl", URLEncoder.encode(couponurl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getPositionid() {
        return positionid;
    }

    public void setPositionid(String positionid) {
        this.positionid = positionid;
        mParams.put("positionid", positionid);
    }

    public String getCustom_parameters() {
        return custom_parameters;
    }

    public void setCustom_parameters(String custom_parameters) {
        this.custom_parameters = custom_parameters;
        mParams.put("custom_parameters", custom_parameters);
    }

    public int getType() {
        return type;
    }

    /**
     * An explicit type replaces the "1" that getQueryParams would otherwise insert.
     */
    public void setType(int type) {
        this.type = type;
        mParams.put("type", String.valueOf(type));
    }

    public int getEliteId() {
        return eliteId;
    }

    public void setEliteId(int eliteId) {
        this.eliteId = eliteId;
        mParams.put("eliteId", String.valueOf(eliteId));
    }

    public int getOpt_id() {
        return opt_id;
    }

    public void setOpt_id(int opt_id) {
        this.opt_id = opt_id;
        mParams.put("opt_id", String.valueOf(opt_id));
    }

    public int getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(int channel_type) {
        this.channel_type = channel_type;
        mParams.put("channel_type", String.valueOf(channel_type));
    }

    public String getUrl() {
        return url;
    }

    /**
     * url is kept only in the field. Unlike the other setters, it writes nothing to mParams, so it
     * never reaches getQueryParams or toPostBody.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getWith_coupon() {
        return with_coupon;
    }

    public void setWith_coupon(String with_coupon) {
        this.with_coupon = with_coupon;
        mParams.put("with_coupon", with_coupon);
    }

    private String with_coupon;//是否输出优惠券信息
    private String sort_type;//排序方式

    public String getSort_type() {
        return sort_type;
    }

    public void setSort_type(String sort_type) {
        this.sort_type = sort_type;
        mParams.put("sort_type", sort_type);
    }

    /**
     * Keys are sorted by String.compareTo, which orders by UTF-16 code unit, so uppercase sorts
     * before lowercase. For example, "pageIndex" comes before "page_size", which comes before
     * "pageindex", because 'I' < '_' < 'i'. Values may be null when a setter received null.
     */
    private TreeMap<String, String> mParams = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    });

    /**
     * Returns the live map, not a copy, so changes made by the caller alter this filter's request.
     * The call also inserts the defaults into mParams permanently. The type field itself stays 0
     * when only this default is used.
     */
    public TreeMap<String, String> getQueryParams() {
        if (!mParams.containsKey("apikey"))
            mParams.put("apikey", "YOUR_HJK_API_KEY");

        if (!mParams.containsKey("type"))
            mParams.put("type", "1");

        return mParams;
    }

    /**
     * Goes through getQueryParams, so the apikey and type defaults are applied here as well.
     * Entries are added in the map's sorted key order.
     */
    public RequestBody toPostBody() {
        FormBody.Builder builder = new FormBody.Builder();
        TreeMap<String, String> treeMap = getQueryParams();
        Iterator<String> iterator = treeMap.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = treeMap.get(key);
            // A null value from a setter called with null is sent as an empty field instead of
            // being skipped, because FormBody.Builder.add needs a non-null value.
            if (value == null)
                value = "";
            builder = builder.add(key, value);
        }

        return builder.build();
    }
}
