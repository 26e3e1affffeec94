/*
 * Collects query parameters for an item-list request in a sorted map and signs them. Each setter
 * stores its value in a field and also puts the value's string form into mParams. As a result,
 * only parameters that were set reach the request, plus the appKey and version seeded by the
 * constructor. getQueryParams adds a sign computed by SignMD5Util over the current map and returns
 * the map itself.
 */
package com.evrenia.taoke.store.dtk;

import com.evrenia.taoke.utils.SignMD5Util;

import java.util.Comparator;
import java.util.TreeMap;

public class DtkRequestFilter {
    /**
     * Orders keys by String.compareTo, which is case-sensitive code-unit order: "pageId" sorts
     * before "pageSize" because 'I' precedes 'S'.
     */
    private TreeMap<String, String> mParams = new TreeMap<String, String>(new Comparator<String>() {
        @Override
        public int compare(String s, String t1) {
            return s.compareTo(t1);
        }
    });

    /**
     * These fields only back the getters; the map is what getQueryParams returns.
     */
    private String appKey;
    private String version;
    private int pageSize;
    private String pageId;
    private String sort;


    private String cids;

    private int subcid;
    private int specialId;
    private int juHuaSuan;
    private int taoQiangGou;
    private int tmall;
    private int tchaoshi;

    private int goldSeller;
    private int haitao;
    private int pre;
    private int brand;
    private String brandIds;

    private double priceLowerLimit;
    private double priceUpperLimit;
    private double couponPriceLowerLimit;
    private double commissionRateLowerLimit;
    private int monthSalesLowerLimit;
    private int rankType;

    /**
     * Seeds the map directly without setting the appKey and version fields, so getAppKey and
     * getVersion return null until their setters run, even though the map already holds values.
     */
    public DtkRequestFilter() {
        mParams.put("appKey", "YOUR_DTK_APP_KEY");
        mParams.put("version", "v1.3.0");
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
        // Replaces the seeded entry, because TreeMap.put overwrites an existing key.
        mParams.put("appKey", appKey);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
        mParams.put("version", version);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        // Numbers go in as String.valueOf text, so a page size of 20 is sent as "20".
        mParams.put("pageSize", String.valueOf(pageSize));
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
        // String values go in unchanged; a null is stored as a null value under the key rather
        // than removing the key.
        mParams.put("pageId", pageId);
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
        mParams.put("sort", sort);
    }

    public String getCids() {
        return cids;
    }

    public void setCids(String cids) {
        this.cids = cids;
        mParams.put("cids", cids);
    }

    public int getSubcid() {
        return subcid;
    }

    public void setSubcid(int subcid) {
        this.subcid = subcid;
        // Once a parameter is set it stays in the map, and setting it to 0 still sends "0".
        mParams.put("subcid", String.valueOf(subcid));
    }

    public int getSpecialId() {
        return specialId;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
        mParams.put("specialId", String.valueOf(specialId));
    }

    public int getJuHuaSuan() {
        return juHuaSuan;
    }

    public void setJuHuaSuan(int juHuaSuan) {
        this.juHuaSuan = juHuaSuan;
        mParams.put("juHuaSuan", String.valueOf(juHuaSuan));
    }

    public int getTaoQiangGou() {
        return taoQiangGou;
    }

    public void setTaoQiangGou(int taoQiangGou) {
        this.taoQiangGou = taoQiangGou;
        mParams.put("taoQiangGou", String.valueOf(taoQiangGou));
    }

    public int getTmall() {
        return tmall;
    }

    public void setTmall(int tmall) {
        this.tmall = tmall;
        mParams.put("tmall", String.valueOf(tmall));
    }

    public int getTchaoshi() {
        return tchaoshi;
    }

    public void setTchaoshi(int tchaoshi) {
        this.tchaoshi = tchaoshi;
        mParams.put("tchaoshi", String.valueOf(tchaoshi));
    }

    public int getGoldSeller() {
        return goldSeller;
    }

    public void setGoldSeller(int goldSeller) {
        this.goldSeller = goldSeller;
        mParams.put("goldSeller", String.valueOf(goldSeller));
    }

    public int getHaitao() {
        return haitao;
    }

    public void setHaitao(int haitao) {
        this.haitao = haitao;
        mParams.put("haitao", String.valueOf(haitao));
    }

    public int getPre() {
        return pre;
    }

    public void setPre(int pre) {
        this.pre = pre;
        mParams.put("pre", String.valueOf(pre));
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
        mParams.put("brand", String.valueOf(brand));
    }

    public String getBrandIds() {
        return brandIds;
    }

    public void setBrandIds(String brandIds) {
        this.brandIds = brandIds;
        mParams.put("brandIds", brandIds);
    }

    public double getPriceLowerLimit() {
        return priceLowerLimit;
    }

    public void setPriceLowerLimit(double priceLowerLimit) {
        this.priceLowerLimit = priceLowerLimit;
        // Doubles are formatted by String.valueOf, so a limit of 10 becomes "10.0" while 9.9 stays
        // "9.9".
        mParams.put("priceLowerLimit", String.valueOf(priceLowerLimit));
    }

    public double getPriceUpperLimit() {
        return priceUpperLimit;
    }

    public void setPriceUpperLimit(double priceUpperLimit) {
        this.priceUpperLimit = priceUpperLimit;
        mParams.put("priceUpperLimit", String.valueOf(priceUpperLimit));
    }

    public double getCouponPriceLowerLimit() {
        return couponPriceLowerLimit;
    }

    public void setCouponPriceLowerLimit(double couponPriceLowerLimit) {
        this.couponPriceLowerLimit = couponPriceLowerLimit;
        mParams.put("couponPriceLowerLimit", String.valueOf(couponPriceLowerLimit));
    }

    public double getCommissionRateLowerLimit() {
        return commissionRateLowerLimit;
    }

    public void setCommissionRateLowerLimit(double commissionRateLowerLimit) {
        this.commissionRateLowerLimit = commissionRateLowerLimit;
        mParams.put("commissionRateLowerLimit", String.valueOf(commissionRateLowerLimit));
    }

    public int getMonthSalesLowerLimit() {
        return monthSalesLowerLimit;
    }

    public void setMonthSalesLowerLimit(int monthSalesLowerLimit) {
        this.monthSalesLowerLimit = monthSalesLowerLimit;
        mParams.put("monthSalesLowerLimit", String.valueOf(monthSalesLowerLimit));
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
        // Like the other setters, this records the value in the map, so getQueryParams includes it
        // in the signed set.
        mParams.put("rankType", String.valueOf(rankType));
    }

    public TreeMap<String, String> getQueryParams() {
        // Set every parameter before calling this, because the sign covers only the entries
        // present now. The returned map is the live map, so later setters change it without
        // updating the sign.
        mParams.put("sign", SignMD5Util.getSignStr(mParams, "YOUR_DTK_APP_SECRET"));
        return mParams;
    }
}
