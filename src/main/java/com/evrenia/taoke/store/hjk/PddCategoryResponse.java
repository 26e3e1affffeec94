/*
 * Gson parses the pdd/cats reply through a nested DataBean to reach goods_cats_list, with one
 * PddCategoryBean per category. A missing data key leaves getData null, so reaching the list takes
 * two null checks.
 */
package com.evrenia.taoke.store.hjk;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of haojingke pdd/cats: the child categories of one parent under data.goods_cats_list.
 */
public class PddCategoryResponse {

    private DataBean data;

    public static PddCategoryResponse objectFromData(String str) {

        return new Gson().fromJson(str, PddCategoryResponse.class);
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<PddCategoryBean> goods_cats_list;

        public List<PddCategoryBean> getGoods_cats_list() {
            return goods_cats_list;
        }
    }
}
