/*
 * Holds fan-count statistics for one uid as a serializable bean: direct, indirect and team counts
 * of fans, valid fans, members, directors and partners, new direct and team fans for today and
 * yesterday, an unbind count, and a nested active-progress object. Fields are private and read
 * through getters named after their underscore-style names; every field but active_progress also
 * has a setter. Nothing is computed or validated, so each value is returned exactly as it was
 * stored.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;

/**
 * Its counter fields match FansDetailResponse.FansStatBean one for one, plus unbind_wechat_num and
 * active_progress. No serialVersionUID is declared, so any member change alters the derived serial
 * version and breaks reading of earlier serialized instances.
 */
public class FansStatResponse implements Serializable {
    private String uid;
    /**
     * Every count is a primitive int that reads 0 when never set, so a missing count cannot be
     * told apart from a real zero; no field is checked against another, for example
     * direct_valid_fans_num is not kept at or below direct_fans_num.
     */
    private int direct_fans_num;
    private int direct_valid_fans_num;
    private int indirect_fans_num;
    private int indirect_valid_fans_num;
    private int direct_member_num;
    private int direct_director_num;
    private int direct_valid_member_num;
    private int direct_partner_num;
    private int indirect_member_num;
    private int indirect_valid_member_num;
    private int indirect_director_num;
    private int indirect_partner_num;
    private int team_member_num;
    private int team_director_num;
    private int team_partner_num;
    private int today_new_direct_fans_num;
    private int today_new_team_fans_num;
    private int yestoday_new_direct_fans_num;
    private int yestoday_new_team_fans_num;
    /**
     * Present only in this type, not in FansDetailResponse.FansStatBean, so copying between the
     * two must leave it out.
     */
    private int unbind_wechat_num;
    /**
     * Starts as null and has no setter, so it is assigned only by direct field access; callers
     * must null-check it before reading its figures.
     */
    private ActiveProgressBean active_progress;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public int getDirect_fans_num() {
        return direct_fans_num;
    }

    public void setDirect_fans_num(int direct_fans_num) {
        this.direct_fans_num = direct_fans_num;
    }

    public int getDirect_valid_fans_num() {
        return direct_valid_fans_num;
    }

    public void setDirect_valid_fans_num(int direct_valid_fans_num) {
        this.direct_valid_fans_num = direct_valid_fans_num;
    }

    public int getIndirect_fans_num() {
        return indirect_fans_num;
    }

    public void setIndirect_fans_num(int indirect_fans_num) {
        this.indirect_fans_num = indirect_fans_num;
    }

    public int getIndirect_valid_fans_num() {
        return indirect_valid_fans_num;
    }

    public void setIndirect_valid_fans_num(int indirect_valid_fans_num) {
        this.indirect_valid_fans_num = indirect_valid_fans_num;
    }

    public int getDirect_member_num() {
        return direct_member_num;
    }

    public void setDirect_member_num(int direct_member_num) {
        this.direct_member_num = direct_member_num;
    }

    public int getDirect_director_num() {
        return direct_director_num;
    }

    public void setDirect_director_num(int direct_director_num) {
        this.direct_director_num = direct_director_num;
    }

    public int getDirect_valid_member_num() {
        return direct_valid_member_num;
    }

    public void setDirect_valid_member_num(int direct_valid_member_num) {
        this.direct_valid_member_num = direct_valid_member_num;
    }

    public int getDirect_partner_num() {
        return direct_partner_num;
    }

    public void setDirect_partner_num(int direct_partner_num) {
        this.direct_partner_num = direct_partner_num;
    }

    public int getIndirect_member_num() {
        return indirect_member_num;
    }

    public void setIndirect_member_num(int indirect_member_num) {
        this.indirect_member_num = indirect_member_num;
    }

    public int getIndirect_valid_member_num() {
        return indirect_valid_member_num;
    }

    public void setIndirect_valid_member_num(int indirect_valid_member_num) {
        this.indirect_valid_member_num = indirect_valid_member_num;
    }

    public int getIndirect_director_num() {
        return indirect_director_num;
    }

    public void setIndirect_director_num(int indirect_director_num) {
        this.indirect_director_num = indirect_director_num;
    }

    public int getIndirect_partner_num() {
        return indirect_partner_num;
    }

    public void setIndirect_partner_num(int indirect_partner_num) {
        this.indirect_partner_num = indirect_partner_num;
    }

    public int getTeam_member_num() {
        return team_member_num;
    }

    public void setTeam_member_num(int team_member_num) {
        this.team_member_num = team_member_num;
    }

    public int getTeam_director_num() {
        return team_director_num;
    }

    public void setTeam_director_num(int team_director_num) {
        this.team_director_num = team_director_num;
    }

    public int getTeam_partner_num() {
        return team_partner_num;
    }

    public void setTeam_partner_num(int team_partner_num) {
        this.team_partner_num = team_partner_num;
    }

    public int getToday_new_direct_fans_num() {
        return today_new_direct_fans_num;
    }

    public void setToday_new_direct_fans_num(int today_new_direct_fans_num) {
        this.today_new_direct_fans_num = today_new_direct_fans_num;
    }

    public int getToday_new_team_fans_num() {
        return today_new_team_fans_num;
    }

    public void setToday_new_team_fans_num(int today_new_team_fans_num) {
        this.today_new_team_fans_num = today_new_team_fans_num;
    }

    public int getYestoday_new_direct_fans_num() {
        return yestoday_new_direct_fans_num;
    }

    public void setYestoday_new_direct_fans_num(int yestoday_new_direct_fans_num) {
        this.yestoday_new_direct_fans_num = yestoday_new_direct_fans_num;
    }

    public int getYestoday_new_team_fans_num() {
        return yestoday_new_team_fans_num;
    }

    public void setYestoday_new_team_fans_num(int yestoday_new_team_fans_num) {
        this.yestoday_new_team_fans_num = yestoday_new_team_fans_num;
    }

    public int getUnbind_wechat_num() {
        return unbind_wechat_num;
    }

    public void setUnbind_wechat_num(int unbind_wechat_num) {
        this.unbind_wechat_num = unbind_wechat_num;
    }

    /**
     * Returns null unless active_progress was written by direct field access.
     */
    public ActiveProgressBean getActive_progress() {
        return active_progress;
    }

    /**
     * Read-only activity figures with getters only, so each field stays 0 unless written directly.
     * Static, so it holds no reference to the enclosing FansStatResponse. Although its fields
     * match FansDetailResponse.ActiveProgressBean exactly, it is a separate type and cannot be
     * assigned to that one.
     */
    public static class ActiveProgressBean implements Serializable {
        /**
         * Both fees are float, with about seven significant digits: 1234567.89 is stored as
         * 1234567.875, so amounts of that size lose their cents.
         */
        private float latest_month_checkout_fee;
        private int direct_active_director_num;
        private float latest_month_self_checkout_fee;
        private int direct_active_member_num;
        private int direct_and_indirect_active_director_num;
        private int latest_month_self_checkout_order_num;

        public float getLatest_month_checkout_fee() {
            return latest_month_checkout_fee;
        }

        public int getDirect_active_director_num() {
            return direct_active_director_num;
        }

        public float getLatest_month_self_checkout_fee() {
            return latest_month_self_checkout_fee;
        }

        public int getDirect_active_member_num() {
            return direct_active_member_num;
        }

        public int getDirect_and_indirect_active_director_num() {
            return direct_and_indirect_active_director_num;
        }

        /**
         * An int order count kept beside the float fee it relates to; nothing here divides one by
         * the other, so a caller computing an average per order must guard against a count of 0.
         */
        public int getLatest_month_self_checkout_order_num() {
            return latest_month_self_checkout_order_num;
        }
    }

}
