/*
 * Maps a JSON document with the single top-level key tbk_dg_optimus_material_response onto this
 * object; objectFromData parses a raw string with Gson, which matches the field to that key by its
 * exact underscored name.
 */
package com.evrenia.taoke.store.tbk;

import com.google.gson.Gson;

public class TbkMaterialResponse {

    private TbkMaterialResponseBean tbk_dg_optimus_material_response;

    public TbkMaterialResponseBean getTbk_dg_optimus_material_response() {
        return tbk_dg_optimus_material_response;
    }

    public void setTbk_dg_optimus_material_response(TbkMaterialResponseBean tbk_dg_optimus_material_response) {
        this.tbk_dg_optimus_material_response = tbk_dg_optimus_material_response;
    }

    public static TbkMaterialResponse objectFromData(String str) {

        return new Gson().fromJson(str, TbkMaterialResponse.class);
    }

}
