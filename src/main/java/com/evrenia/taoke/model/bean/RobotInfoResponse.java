/*
 * Gson parses the reply so that response is a RobotBean directly, with no wrapper, and null when
 * the key is missing; callers check meta before reading the robot.
 */
package com.evrenia.taoke.model.bean;

import com.google.gson.Gson;

/**
 * Reply of get_wx_info.json and msg_sync.json: meta plus the robot itself as response.
 */
public class RobotInfoResponse {

    private MetaBean meta;
    private RobotBean response;

    public static RobotInfoResponse objectFromData(String str) {

        return new Gson().fromJson(str, RobotInfoResponse.class);
    }

    public MetaBean getMeta() {
        return meta;
    }

    public RobotBean getResponse() {
        return response;
    }
}
