/*
 * Holds up to three people above the user, all with the same InviterBean shape. Both classes are
 * Serializable, so Java serialisation of the whole reply reaches the nested beans too.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;

/**
 * The user's inviter and the nearest director and partner above, each of which may be null.
 */
public class FansInviterInfoResponse implements Serializable {

    private InviterBean inviter;
    private InviterBean higher_director;
    private InviterBean higher_partner;

    public InviterBean getInviter() {
        return inviter;
    }

    public InviterBean getHigher_director() {
        return higher_director;
    }

    public InviterBean getHigher_partner() {
        return higher_partner;
    }

    /**
     * The one shape shared by all three roles. It has to stay Serializable, or serialising the
     * outer reply fails with NotSerializableException whenever a role is set.
     */
    public static class InviterBean implements Serializable {
        private String uid;
        private String screen_name;
        private String level_name;
        private String weixin;
        private String avatar;
        private String declaration;

        public String getUid() {
            return uid;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public String getLevel_name() {
            return level_name;
        }

        public String getWeixin() {
            return weixin;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDeclaration() {
            return declaration;
        }
    }
}
