/*
 * Contract for starting a request that returns a String and for stopping it.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;

public interface BlackModel extends Model {

    //停止请求
    public void stopRequest();

    //发起请求
    public String requestData();
}
