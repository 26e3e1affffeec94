package com.evrenia.taoke.model.bean;

import java.io.Serializable;

/**
 * Serializing this only succeeds if MetaBean and EarnBean are Serializable too; otherwise
 * NotSerializableException is thrown.
 */
public class EarnResponse implements Serializable {

    /**
     * "meta": {
     *         "errno": 0,
     *         "errmsg": "",
     *         "total": 9,
     *         "has_more": false
     *     },
     *     "response": {
     *         "order_num_2": "0.00",
     *         "order_num_3": "0.00",
     *         "team_award": "0.00",
     *         "fans_new": "0.00",
     *         "fans_fee": "0.00",
     *         "user_new": "2.00",
     *         "degree_award": "0.00",
     *         "multi_user_new": "0.00",
     *         "multi_fee": "0.00",
     *         "multi_user_award_new": "0.00"
     *     }
     */
    public MetaBean meta;
    public EarnBean response;
}
