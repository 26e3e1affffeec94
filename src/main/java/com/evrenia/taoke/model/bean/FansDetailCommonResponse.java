package com.evrenia.taoke.model.bean;

import java.io.Serializable;

/**
 * Serializing this only succeeds if MetaBean and FansDetailResponse are Serializable as well.
 */
public class FansDetailCommonResponse implements Serializable {

    /**
     *     "meta": {
     *         "errno": 0,
     *         "errmsg": "",
     *         "total": 0,
     *         "has_more": false
     *     },
     *     "response": {
     *         "uid": 用户id
     *         "remark": 备注
     *         "phone": 手机号
     *         "time_register": 注册时间
     *         "level": 等级
     *         "avatar": 头像
     *         "intive_num": 邀请人数
     *         "screen_name": 昵称
     *     }
     */
    public MetaBean meta;
    public FansDetailResponse response;

}
