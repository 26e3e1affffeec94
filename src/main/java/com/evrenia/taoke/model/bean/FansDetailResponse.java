/*
 * Holds the detail record for one fan account as a plain serializable bean: identity and contact
 * strings, registration and last-login times kept as text, a numeric level with its name, and five
 * nested objects for the inviter, fan counts, scores, income and active progress. Every field is
 * private and has a getter named after its underscore-style field name, but not every field has a
 * setter. The nested classes are static and Serializable, so the whole tree can go through Java
 * serialization as one object graph. No method computes or checks anything; values are only stored
 * and returned.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared here or in the nested classes, so Java serialization derives one
 * from each class's members; adding, removing or renaming a member makes instances serialized
 * before the change unreadable afterwards.
 */
public class FansDetailResponse implements Serializable {
    /**
     * Boxed Boolean set to false at construction, so a new instance reports false rather than
     * null; setIs_follow_fan can still store null, and code that unboxes the result to a boolean
     * then throws NullPointerException.
     */
    private Boolean is_follow_fan = false;
    private String status;
    private String uid;
    private String  screen_name;
    private String avatar;
    /**
     * Stored as int, not boolean, and nothing in this class limits it to 0 or 1; like every
     * primitive field here it reads 0 when never set, so an unset value and a real 0 look the
     * same.
     */
    private int has_phone;
    private int has_weixin;
    private String phone_with_mask;
    private String weixin;
    /**
     * Both times are plain strings; this class neither parses nor checks their format, so any
     * comparison or date arithmetic must parse them first.
     */
    private String time_register;
    private String time_last_login;
    /**
     * Every nested object reference starts as null and stays null unless assigned, so callers must
     * null-check inviter, fans_stat, score_info, income_data and active_progress before reading
     * through them.
     */
    private InviterBean inviter;
    private FansStatBean fans_stat;
    private ScoreInfoBean score_info;
    private IncomeDataBean income_data;
    private ActiveProgressBean active_progress;
    private String sex;
    private String invite_code;
    /**
     * An int here, while InviterBean.level is a String, so comparing a fan's level with the
     * inviter's needs a conversion on one side.
     */
    private int level;
    private String level_name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public int getHas_phone() {
        return has_phone;
    }

    public void setHas_phone(int has_phone) {
        this.has_phone = has_phone;
    }

    public int getHas_weixin() {
        return has_weixin;
    }

    public void setHas_weixin(int has_weixin) {
        this.has_weixin = has_weixin;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhone_with_mask() {
        return phone_with_mask;
    }

    public void setPhone_with_mask(String phone_with_mask) {
        this.phone_with_mask = phone_with_mask;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getTime_register() {
        return time_register;
    }

    public void setTime_register(String time_register) {
        this.time_register = time_register;
    }

    public String getTime_last_login() {
        return time_last_login;
    }

    public void setTime_last_login(String time_last_login) {
        this.time_last_login = time_last_login;
    }

    /**
     * Returns the stored Boolean as is; it is false from the initialiser but can be null if null
     * was set.
     */
    public Boolean getIs_follow_fan() {
        return is_follow_fan;
    }

    public void setIs_follow_fan(Boolean is_follow_fan) {
        this.is_follow_fan = is_follow_fan;
    }

    public InviterBean getInviter() {
        return inviter;
    }

    public void setInviter(InviterBean inviter) {
        this.inviter = inviter;
    }

    public IncomeDataBean getIncome_data() {
        return income_data;
    }

    public void setIncome_data(IncomeDataBean income_data) {
        this.income_data = income_data;
    }

    public FansStatBean getFans_stat() {
        return fans_stat;
    }

    public void setFans_stat(FansStatBean fans_stat) {
        this.fans_stat = fans_stat;
    }

    public ScoreInfoBean getScore_info() {
        return score_info;
    }

    public void setScore_info(ScoreInfoBean score_info) {
        this.score_info = score_info;
    }

    /**
     * No setter is declared for active_progress, so within this class it is assigned only by
     * direct field access; otherwise this returns null.
     */
    public ActiveProgressBean getActive_progress() {
        return active_progress;
    }

    /**
     * Read-only group of activity figures: only getters exist, so its fields keep 0 unless written
     * by direct field access. Its field list matches FansStatResponse.ActiveProgressBean exactly,
     * yet the two are distinct types and an instance of one cannot be assigned to a variable of
     * the other.
     */
    public static class ActiveProgressBean implements Serializable {
        /**
         * Fees are float, with about seven significant digits: 12345.67 keeps its cents, but
         * 1234567.89 is stored as 1234567.875, so large amounts lose cents here while
         * IncomeDataBean keeps incomes as double.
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

        public int getLatest_month_self_checkout_order_num() {
            return latest_month_self_checkout_order_num;
        }
    }

    /**
     * Four independent int scores; no total is computed here, and a caller summing them uses int
     * arithmetic, which wraps to a negative number past 2147483647.
     */
    public static class ScoreInfoBean implements Serializable {
        private int direct_invite_score;
        private int indirect_invite_score;
        private int direct_fans_upgrade_score;
        private int indirect_fans_upgrade_score;

        public int getDirect_invite_score() {
            return direct_invite_score;
        }

        public void setDirect_invite_score(int direct_invite_score) {
            this.direct_invite_score = direct_invite_score;
        }

        public int getIndirect_invite_score() {
            return indirect_invite_score;
        }

        public void setIndirect_invite_score(int indirect_invite_score) {
            this.indirect_invite_score = indirect_invite_score;
        }

        public int getDirect_fans_upgrade_score() {
            return direct_fans_upgrade_score;
        }

        public void setDirect_fans_upgrade_score(int direct_fans_upgrade_score) {
            this.direct_fans_upgrade_score = direct_fans_upgrade_score;
        }

        public int getIndirect_fans_upgrade_score() {
            return indirect_fans_upgrade_score;
        }

        public void setIndirect_fans_upgrade_score(int indirect_fans_upgrade_score) {
            this.indirect_fans_upgrade_score = indirect_fans_upgrade_score;
        }
    }

    /**
     * Groups order counts and incomes for the account itself (own_) and for its team (team_)
     * across four periods: today, yesterday, current month and last month. The class does not
     * derive any value from another, so a team figure is not checked against the matching own
     * figure and each is taken exactly as set.
     */
    public static class IncomeDataBean implements Serializable {

        /**
         * Incomes are double, so binary rounding shows up in arithmetic: 0.1 + 0.2 gives
         * 0.30000000000000004, and sums should be rounded before display or comparison.
         */
        private double own_today_income;
        private int own_today_order_num;
        private double own_yesterday_income;
        private int own_yesterday_order_num;
        private int today_sid_num;
        private int yesterday_sid_num;
        /**
         * The four sid counts have getters but no setters, so they stay 0 unless written by direct
         * field access.
         */
        private int current_month_sid_num;
        private int last_month_sid_num;
        private double own_current_month_income;
        private int own_current_month_order_num;
        private double own_last_month_income;
        private int own_last_month_order_num;
        private double team_today_income;
        private int team_today_order_num;
        private double team_yesterday_income;
        private int team_yesterday_order_num;
        private double team_current_month_income;
        private int team_current_month_order_num;
        private double team_last_month_income;
        private int team_last_month_order_num;

        public double getOwn_today_income() {
            return own_today_income;
        }

        public void setOwn_today_income(double own_today_income) {
            this.own_today_income = own_today_income;
        }

        public int getOwn_today_order_num() {
            return own_today_order_num;
        }

        public void setOwn_today_order_num(int own_today_order_num) {
            this.own_today_order_num = own_today_order_num;
        }

        public double getOwn_yesterday_income() {
            return own_yesterday_income;
        }

        public void setOwn_yesterday_income(double own_yesterday_income) {
            this.own_yesterday_income = own_yesterday_income;
        }

        public int getOwn_yesterday_order_num() {
            return own_yesterday_order_num;
        }

        public void setOwn_yesterday_order_num(int own_yesterday_order_num) {
            this.own_yesterday_order_num = own_yesterday_order_num;
        }

        public double getOwn_current_month_income() {
            return own_current_month_income;
        }

        public void setOwn_current_month_income(double own_current_month_income) {
            this.own_current_month_income = own_current_month_income;
        }

        public int getOwn_current_month_order_num() {
            return own_current_month_order_num;
        }

        public void setOwn_current_month_order_num(int own_current_month_order_num) {
            this.own_current_month_order_num = own_current_month_order_num;
        }

        public double getOwn_last_month_income() {
            return own_last_month_income;
        }

        public void setOwn_last_month_income(double own_last_month_income) {
            this.own_last_month_income = own_last_month_income;
        }

        public int getOwn_last_month_order_num() {
            return own_last_month_order_num;
        }

        public void setOwn_last_month_order_num(int own_last_month_order_num) {
            this.own_last_month_order_num = own_last_month_order_num;
        }

        public double getTeam_today_income() {
            return team_today_income;
        }

        public void setTeam_today_income(double team_today_income) {
            this.team_today_income = team_today_income;
        }

        public int getTeam_today_order_num() {
            return team_today_order_num;
        }

        public void setTeam_today_order_num(int team_today_order_num) {
            this.team_today_order_num = team_today_order_num;
        }

        public double getTeam_yesterday_income() {
            return team_yesterday_income;
        }

        public void setTeam_yesterday_income(double team_yesterday_income) {
            this.team_yesterday_income = team_yesterday_income;
        }

        public int getTeam_yesterday_order_num() {
            return team_yesterday_order_num;
        }

        public void setTeam_yesterday_order_num(int team_yesterday_order_num) {
            this.team_yesterday_order_num = team_yesterday_order_num;
        }

        public double getTeam_current_month_income() {
            return team_current_month_income;
        }

        public void setTeam_current_month_income(double team_current_month_income) {
            this.team_current_month_income = team_current_month_income;
        }

        public int getTeam_current_month_order_num() {
            return team_current_month_order_num;
        }

        public void setTeam_current_month_order_num(int team_current_month_order_num) {
            this.team_current_month_order_num = team_current_month_order_num;
        }

        public double getTeam_last_month_income() {
            return team_last_month_income;
        }

        public void setTeam_last_month_income(double team_last_month_income) {
            this.team_last_month_income = team_last_month_income;
        }

        public int getTeam_last_month_order_num() {
            return team_last_month_order_num;
        }

        public void setTeam_last_month_order_num(int team_last_month_order_num) {
            this.team_last_month_order_num = team_last_month_order_num;
        }

        /**
         * Returns the stored count, which reads 0 both when nothing was written and when the real
         * value is 0.
         */
        public int getToday_sid_num() {
            return today_sid_num;
        }

        public int getYesterday_sid_num() {
            return yesterday_sid_num;
        }

        public int getCurrent_month_sid_num() {
            return current_month_sid_num;
        }

        public int getLast_month_sid_num() {
            return last_month_sid_num;
        }
    }

  /**
   * Holds the same counter fields as FansStatResponse, one for one, but without unbind_wechat_num
   * and active_progress; the two are separate types and nothing shown converts between them. Being
   * static, it carries no reference to the enclosing FansDetailResponse, so it can be built and
   * serialized on its own.
   */
  public  static class FansStatBean implements Serializable {
        /**
         * Independent of the outer uid field; nothing in this class ties the two together or keeps
         * them equal.
         */
        private String uid;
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
        /**
         * New-fan counts for today and yesterday sit beside the cumulative counts above; no field
         * is computed from another, so these need not add up to any total here.
         */
        private int today_new_direct_fans_num;
        private int today_new_team_fans_num;
        private int yestoday_new_direct_fans_num;
        private int yestoday_new_team_fans_num;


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
    }

   /**
    * Identity subset for the account that invited this fan: uid, display name, avatar, weixin and
    * level, all held as strings and all with getters and setters.
    */
   public  static class InviterBean implements Serializable {
        private String uid;
        private String screen_name;
        private String avatar;
        private String weixin;
        /**
         * A String here, unlike the int level on the enclosing class, so numeric use needs
         * parsing, which throws NumberFormatException on text that is not a whole number.
         */
        private String level;
        private String level_name;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getWeixin() {
            return weixin;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }
    }

}
