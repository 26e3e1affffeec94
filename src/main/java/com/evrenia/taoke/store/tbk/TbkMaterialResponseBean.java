/*
 * Mirrors the nesting of the material reply so a JSON parser can reach the items: result_list
 * wraps map_data, the list of NTbkMaterialItemBean rows.
 */
package com.evrenia.taoke.store.tbk;

import java.util.List;

/**
 * Body of tbk_dg_optimus_material_response: the material items under result_list.map_data.
 */
public class TbkMaterialResponseBean {

    private ResultListBean result_list;

    public ResultListBean getResult_list() {
        return result_list;
    }

    public static class ResultListBean {

        private List<NTbkMaterialItemBean> map_data;

        public List<NTbkMaterialItemBean> getMap_data() {
            return map_data;
        }
    }
}
