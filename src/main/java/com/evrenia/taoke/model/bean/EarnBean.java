/*
 * Carries income figures as plain Java-serializable data: ten float totals, two int order counts
 * and five nested beans that break the figures down further. Each nested class has the same
 * sixteen fields. They form an income and an order count for four periods, first under own_ names
 * and then under team_ names. No method computes anything: every getter returns its field and
 * every setter stores its argument. The values are therefore only as consistent as the code that
 * fills them.
 */
package com.evrenia.taoke.model.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives the stream version from the class
 * shape. Adding, removing or retyping a field makes bytes written earlier fail to read back, with
 * InvalidClassException.
 */
public class EarnBean implements Serializable {

    /**
     * Float fields read 0.0f until set. A float keeps about seven significant digits, so whole
     * values above 16777216 round: 16777217 is stored as 16777216.
     */
    private float usable_income;
    private float drawn_income;
    private float today_income;
    /**
     * Order counts are int and hold at most 2147483647. Adding one to that value wraps to
     * -2147483648 with no error.
     */
    private int today_order_num;
    /**
     * The field and its accessors use the spelling yesderday as written, while the nested beans
     * use yesterday. Code that copies values between the two must pair these names by hand.
     */
    private float yesderday_income;
    private int yesderday_order_num;
    private float current_month_income;
    private float last_month_income;
    /**
     * Stored on its own like every other total. Nothing in this class sums the totals or checks
     * them against each other, so a caller that changes one must update any related figure itself.
     */
    private float income;
    private float planned_income;
    private float applying_income;
    private float accumulate_income;
    /**
     * Nested beans stay null until a setter or a deserializer supplies them. Callers must check
     * before calling their getters, or a NullPointerException follows.
     */
    private IncomeDataBean income_data;
    /**
     * This field and the three after it use the same sixteen-field layout as IncomeDataBean, but
     * each is a separate type. One cannot be assigned to another's field without copying the
     * values across one by one.
     */
    private TbkIncomeDataBean tbk_income_data;
    private PddIncomeDataBean pdd_income_data;
    private JdIncomeDataBean jd_income_data;
    private OtherIncomeDataBean other_income_data;

    /**
     * Returns the stored float unformatted, so display code must do its own formatting. For
     * example, 12.5f prints as 12.5, not 12.50.
     */
    public float getUsable_income() {
        return usable_income;
    }

    /**
     * Stores the argument without any check, so negative values, NaN and Infinity are kept exactly
     * as given.
     */
    public void setUsable_income(float usable_income) {
        this.usable_income = usable_income;
    }

    public float getDrawn_income() {
        return drawn_income;
    }

    public void setDrawn_income(float drawn_income) {
        this.drawn_income = drawn_income;
    }

    public float getToday_income() {
        return today_income;
    }

    public void setToday_income(float today_income) {
        this.today_income = today_income;
    }

    /**
     * An unset count reads 0, which cannot be told apart from a real zero. Calling code that
     * divides an income by this count needs a zero check: 45.5f / 0 gives Infinity as a float
     * rather than an exception.
     */
    public int getToday_order_num() {
        return today_order_num;
    }

    public void setToday_order_num(int today_order_num) {
        this.today_order_num = today_order_num;
    }

    public float getYesderday_income() {
        return yesderday_income;
    }

    public void setYesderday_income(float yesderday_income) {
        this.yesderday_income = yesderday_income;
    }

    public int getYesderday_order_num() {
        return yesderday_order_num;
    }

    public void setYesderday_order_num(int yesderday_order_num) {
        this.yesderday_order_num = yesderday_order_num;
    }

    public float getCurrent_month_income() {
        return current_month_income;
    }

    public void setCurrent_month_income(float current_month_income) {
        this.current_month_income = current_month_income;
    }

    public float getLast_month_income() {
        return last_month_income;
    }

    public void setLast_month_income(float last_month_income) {
        this.last_month_income = last_month_income;
    }

    public float getIncome() {
        return income;
    }

    /**
     * Replaces only this one total. Related totals such as current_month_income or
     * accumulate_income are left untouched.
     */
    public void setIncome(float income) {
        this.income = income;
    }

    public float getPlanned_income() {
        return planned_income;
    }

    public void setPlanned_income(float planned_income) {
        this.planned_income = planned_income;
    }

    public float getApplying_income() {
        return applying_income;
    }

    public void setApplying_income(float applying_income) {
        this.applying_income = applying_income;
    }

    public float getAccumulate_income() {
        return accumulate_income;
    }

    public void setAccumulate_income(float accumulate_income) {
        this.accumulate_income = accumulate_income;
    }

    /**
     * Returns the held reference, not a copy. Setters called on the result change the data inside
     * this EarnBean as well.
     */
    public IncomeDataBean getIncome_data() {
        return income_data;
    }

    /**
     * Keeps the caller's instance, so later changes the caller makes to it show through here.
     * Passing null clears the breakdown.
     */
    public void setIncome_data(IncomeDataBean income_data) {
        this.income_data = income_data;
    }

    /**
     * Returns the same shared reference as the other nested getters. The value is null until set,
     * so check before reading its fields.
     */
    public TbkIncomeDataBean getTbk_income_data() {
        return tbk_income_data;
    }

    public void setTbk_income_data(TbkIncomeDataBean tbk_income_data) {
        this.tbk_income_data = tbk_income_data;
    }

    public PddIncomeDataBean getPdd_income_data() {
        return pdd_income_data;
    }

    public void setPdd_income_data(PddIncomeDataBean pdd_income_data) {
        this.pdd_income_data = pdd_income_data;
    }

    public JdIncomeDataBean getJd_income_data() {
        return jd_income_data;
    }

    public void setJd_income_data(JdIncomeDataBean jd_income_data) {
        this.jd_income_data = jd_income_data;
    }

    public OtherIncomeDataBean getOther_income_data() {
        return other_income_data;
    }

    /**
     * Like the other nested setters, this stores the reference directly. Two EarnBean objects
     * given the same instance share every later change to it.
     */
    public void setOther_income_data(OtherIncomeDataBean other_income_data) {
        this.other_income_data = other_income_data;
    }

    /**
     * Implements Serializable itself because EarnBean holds it in a field. Without this,
     * serializing an EarnBean whose income_data is set would throw NotSerializableException. Being
     * static, it holds no hidden reference to an outer EarnBean, so it serializes and deserializes
     * on its own.
     */
    public static class IncomeDataBean implements Serializable {
        /**
         * Fields come in income and order-count pairs for four periods: today, yesterday, current
         * month and last month. The own_ set comes first and the team_ set second, and this layout
         * repeats in all five nested classes.
         */
        private float own_today_income;
        private int own_today_order_num;
        private float own_yesterday_income;
        private int own_yesterday_order_num;
        private float own_current_month_income;
        private int own_current_month_order_num;
        private float own_last_month_income;
        private int own_last_month_order_num;
        /**
         * The team_ figures are stored apart from the own_ figures. Nothing here adds the two sets
         * together or compares them.
         */
        private float team_today_income;
        private int team_today_order_num;
        private float team_yesterday_income;
        private int team_yesterday_order_num;
        private float team_current_month_income;
        private int team_current_month_order_num;
        private float team_last_month_income;
        private int team_last_month_order_num;

        /**
         * A plain field read. All five nested classes use identical accessor names, so which one
         * runs depends only on the static type the caller holds.
         */
        public float getOwn_today_income() {
            return own_today_income;
        }

        public void setOwn_today_income(float own_today_income) {
            this.own_today_income = own_today_income;
        }

        public int getOwn_today_order_num() {
            return own_today_order_num;
        }

        public void setOwn_today_order_num(int own_today_order_num) {
            this.own_today_order_num = own_today_order_num;
        }

        public float getOwn_yesterday_income() {
            return own_yesterday_income;
        }

        public void setOwn_yesterday_income(float own_yesterday_income) {
            this.own_yesterday_income = own_yesterday_income;
        }

        public int getOwn_yesterday_order_num() {
            return own_yesterday_order_num;
        }

        public void setOwn_yesterday_order_num(int own_yesterday_order_num) {
            this.own_yesterday_order_num = own_yesterday_order_num;
        }

        public float getOwn_current_month_income() {
            return own_current_month_income;
        }

        public void setOwn_current_month_income(float own_current_month_income) {
            this.own_current_month_income = own_current_month_income;
        }

        /**
         * Pairs with own_current_month_income to describe one period, for example 3 orders and
         * 45.5f income. The bean never derives one value from the other, so both must be set.
         */
        public int getOwn_current_month_order_num() {
            return own_current_month_order_num;
        }

        public void setOwn_current_month_order_num(int own_current_month_order_num) {
            this.own_current_month_order_num = own_current_month_order_num;
        }

        public float getOwn_last_month_income() {
            return own_last_month_income;
        }

        public void setOwn_last_month_income(float own_last_month_income) {
            this.own_last_month_income = own_last_month_income;
        }

        public int getOwn_last_month_order_num() {
            return own_last_month_order_num;
        }

        /**
         * Stores the count as given. A negative value is accepted, because no range check exists
         * anywhere in this class.
         */
        public void setOwn_last_month_order_num(int own_last_month_order_num) {
            this.own_last_month_order_num = own_last_month_order_num;
        }

        public float getTeam_today_income() {
            return team_today_income;
        }

        public void setTeam_today_income(float team_today_income) {
            this.team_today_income = team_today_income;
        }

        public int getTeam_today_order_num() {
            return team_today_order_num;
        }

        public void setTeam_today_order_num(int team_today_order_num) {
            this.team_today_order_num = team_today_order_num;
        }

        public float getTeam_yesterday_income() {
            return team_yesterday_income;
        }

        public void setTeam_yesterday_income(float team_yesterday_income) {
            this.team_yesterday_income = team_yesterday_income;
        }

        public int getTeam_yesterday_order_num() {
            return team_yesterday_order_num;
        }

        public void setTeam_yesterday_order_num(int team_yesterday_order_num) {
            this.team_yesterday_order_num = team_yesterday_order_num;
        }

        public float getTeam_current_month_income() {
            return team_current_month_income;
        }

        public void setTeam_current_month_income(float team_current_month_income) {
            this.team_current_month_income = team_current_month_income;
        }

        public int getTeam_current_month_order_num() {
            return team_current_month_order_num;
        }

        public void setTeam_current_month_order_num(int team_current_month_order_num) {
            this.team_current_month_order_num = team_current_month_order_num;
        }

        public float getTeam_last_month_income() {
            return team_last_month_income;
        }

        public void setTeam_last_month_income(float team_last_month_income) {
            this.team_last_month_income = team_last_month_income;
        }

        /**
         * Last accessor pair of this class. A field added to any nested class needs its own getter
         * and setter written by hand, as every existing field has.
         */
        public int getTeam_last_month_order_num() {
            return team_last_month_order_num;
        }

        public void setTeam_last_month_order_num(int team_last_month_order_num) {
            this.team_last_month_order_num = team_last_month_order_num;
        }
    }

    /**
     * Same fields and accessors as IncomeDataBean, but a distinct class. Editing one class's
     * fields leaves the others unchanged, so each must be edited separately to stay alike.
     */
    public static class TbkIncomeDataBean implements Serializable {
        /**
         * Each field starts at 0 or 0.0f, and a bean that was never filled reports zeros rather
         * than null.
         */
        private float own_today_income;
        private int own_today_order_num;
        private float own_yesterday_income;
        private int own_yesterday_order_num;
        private float own_current_month_income;
        private int own_current_month_order_num;
        private float own_last_month_income;
        private int own_last_month_order_num;
        private float team_today_income;
        private int team_today_order_num;
        private float team_yesterday_income;
        private int team_yesterday_order_num;
        private float team_current_month_income;
        private int team_current_month_order_num;
        private float team_last_month_income;
        private int team_last_month_order_num;

        /**
         * Returns this class's own copy of the value. It is independent of the same-named field in
         * IncomeDataBean or in the other nested classes.
         */
        public float getOwn_today_income() {
            return own_today_income;
        }

        public void setOwn_today_income(float own_today_income) {
            this.own_today_income = own_today_income;
        }

        public int getOwn_today_order_num() {
            return own_today_order_num;
        }

        public void setOwn_today_order_num(int own_today_order_num) {
            this.own_today_order_num = own_today_order_num;
        }

        public float getOwn_yesterday_income() {
            return own_yesterday_income;
        }

        public void setOwn_yesterday_income(float own_yesterday_income) {
            this.own_yesterday_income = own_yesterday_income;
        }

        public int getOwn_yesterday_order_num() {
            return own_yesterday_order_num;
        }

        public void setOwn_yesterday_order_num(int own_yesterday_order_num) {
            this.own_yesterday_order_num = own_yesterday_order_num;
        }

        public float getOwn_current_month_income() {
            return own_current_month_income;
        }

        public void setOwn_current_month_income(float own_current_month_income) {
            this.own_current_month_income = own_current_month_income;
        }

        public int getOwn_current_month_order_num() {
            return own_current_month_order_num;
        }

        public void setOwn_current_month_order_num(int own_current_month_order_num) {
            this.own_current_month_order_num = own_current_month_order_num;
        }

        public float getOwn_last_month_income() {
            return own_last_month_income;
        }

        public void setOwn_last_month_income(float own_last_month_income) {
            this.own_last_month_income = own_last_month_income;
        }

        public int getOwn_last_month_order_num() {
            return own_last_month_order_num;
        }

        public void setOwn_last_month_order_num(int own_last_month_order_num) {
            this.own_last_month_order_num = own_last_month_order_num;
        }

        /**
         * Team figures for this breakdown follow the same period order as the own_ figures above
         * them.
         */
        public float getTeam_today_income() {
            return team_today_income;
        }

        public void setTeam_today_income(float team_today_income) {
            this.team_today_income = team_today_income;
        }

        public int getTeam_today_order_num() {
            return team_today_order_num;
        }

        public void setTeam_today_order_num(int team_today_order_num) {
            this.team_today_order_num = team_today_order_num;
        }

        public float getTeam_yesterday_income() {
            return team_yesterday_income;
        }

        public void setTeam_yesterday_income(float team_yesterday_income) {
            this.team_yesterday_income = team_yesterday_income;
        }

        public int getTeam_yesterday_order_num() {
            return team_yesterday_order_num;
        }

        public void setTeam_yesterday_order_num(int team_yesterday_order_num) {
            this.team_yesterday_order_num = team_yesterday_order_num;
        }

        public float getTeam_current_month_income() {
            return team_current_month_income;
        }

        public void setTeam_current_month_income(float team_current_month_income) {
            this.team_current_month_income = team_current_month_income;
        }

        public int getTeam_current_month_order_num() {
            return team_current_month_order_num;
        }

        public void setTeam_current_month_order_num(int team_current_month_order_num) {
            this.team_current_month_order_num = team_current_month_order_num;
        }

        public float getTeam_last_month_income() {
            return team_last_month_income;
        }

        public void setTeam_last_month_income(float team_last_month_income) {
            this.team_last_month_income = team_last_month_income;
        }

        public int getTeam_last_month_order_num() {
            return team_last_month_order_num;
        }

        public void setTeam_last_month_order_num(int team_last_month_order_num) {
            this.team_last_month_order_num = team_last_month_order_num;
        }
    }

    /**
     * A third copy of the sixteen-field layout. It is serializable on its own so that
     * pdd_income_data can travel inside a serialized EarnBean.
     */
    public static class PddIncomeDataBean implements Serializable {
        private float own_today_income;
        private int own_today_order_num;
        private float own_yesterday_income;
        private int own_yesterday_order_num;
        private float own_current_month_income;
        private int own_current_month_order_num;
        private float own_last_month_income;
        private int own_last_month_order_num;
        private float team_today_income;
        private int team_today_order_num;
        private float team_yesterday_income;
        private int team_yesterday_order_num;
        private float team_current_month_income;
        private int team_current_month_order_num;
        private float team_last_month_income;
        private int team_last_month_order_num;

        /**
         * Reads 0.0f until a value is stored. A real zero income and missing data look the same to
         * the caller.
         */
        public float getOwn_today_income() {
            return own_today_income;
        }

        public void setOwn_today_income(float own_today_income) {
            this.own_today_income = own_today_income;
        }

        public int getOwn_today_order_num() {
            return own_today_order_num;
        }

        public void setOwn_today_order_num(int own_today_order_num) {
            this.own_today_order_num = own_today_order_num;
        }

        public float getOwn_yesterday_income() {
            return own_yesterday_income;
        }

        public void setOwn_yesterday_income(float own_yesterday_income) {
            this.own_yesterday_income = own_yesterday_income;
        }

        public int getOwn_yesterday_order_num() {
            return own_yesterday_order_num;
        }

        public void setOwn_yesterday_order_num(int own_yesterday_order_num) {
            this.own_yesterday_order_num = own_yesterday_order_num;
        }

        public float getOwn_current_month_income() {
            return own_current_month_income;
        }

        public void setOwn_current_month_income(float own_current_month_income) {
            this.own_current_month_income = own_current_month_income;
        }

        public int getOwn_current_month_order_num() {
            return own_current_month_order_num;
        }

        public void setOwn_current_month_order_num(int own_current_month_order_num) {
            this.own_current_month_order_num = own_current_month_order_num;
        }

        public float getOwn_last_month_income() {
            return own_last_month_income;
        }

        public void setOwn_last_month_income(float own_last_month_income) {
            this.own_last_month_income = own_last_month_income;
        }

        public int getOwn_last_month_order_num() {
            return own_last_month_order_num;
        }

        public void setOwn_last_month_order_num(int own_last_month_order_num) {
            this.own_last_month_order_num = own_last_month_order_num;
        }

        /**
         * The team_ income for today is kept apart from own_today_income. A caller wanting a
         * combined figure must add the two itself.
         */
        public float getTeam_today_income() {
            return team_today_income;
        }

        public void setTeam_today_income(float team_today_income) {
            this.team_today_income = team_today_income;
        }

        public int getTeam_today_order_num() {
            return team_today_order_num;
        }

        public void setTeam_today_order_num(int team_today_order_num) {
            this.team_today_order_num = team_today_order_num;
        }

        public float getTeam_yesterday_income() {
            return team_yesterday_income;
        }

        public void setTeam_yesterday_income(float team_yesterday_income) {
            this.team_yesterday_income = team_yesterday_income;
        }

        public int getTeam_yesterday_order_num() {
            return team_yesterday_order_num;
        }

        public void setTeam_yesterday_order_num(int team_yesterday_order_num) {
            this.team_yesterday_order_num = team_yesterday_order_num;
        }

        public float getTeam_current_month_income() {
            return team_current_month_income;
        }

        public void setTeam_current_month_income(float team_current_month_income) {
            this.team_current_month_income = team_current_month_income;
        }

        public int getTeam_current_month_order_num() {
            return team_current_month_order_num;
        }

        public void setTeam_current_month_order_num(int team_current_month_order_num) {
            this.team_current_month_order_num = team_current_month_order_num;
        }

        public float getTeam_last_month_income() {
            return team_last_month_income;
        }

        public void setTeam_last_month_income(float team_last_month_income) {
            this.team_last_month_income = team_last_month_income;
        }

        public int getTeam_last_month_order_num() {
            return team_last_month_order_num;
        }

        public void setTeam_last_month_order_num(int team_last_month_order_num) {
            this.team_last_month_order_num = team_last_month_order_num;
        }
    }

    /**
     * A fourth copy of the layout, held by jd_income_data. Its Serializable marker is needed for
     * the same reason as in IncomeDataBean.
     */
    public static class JdIncomeDataBean implements Serializable {
        private float own_today_income;
        private int own_today_order_num;
        private float own_yesterday_income;
        private int own_yesterday_order_num;
        private float own_current_month_income;
        private int own_current_month_order_num;
        private float own_last_month_income;
        private int own_last_month_order_num;
        private float team_today_income;
        private int team_today_order_num;
        private float team_yesterday_income;
        private int team_yesterday_order_num;
        private float team_current_month_income;
        private int team_current_month_order_num;
        private float team_last_month_income;
        private int team_last_month_order_num;

        /**
         * Same behaviour as the matching getter in each sibling class: it returns the field
         * unchanged.
         */
        public float getOwn_today_income() {
            return own_today_income;
        }

        public void setOwn_today_income(float own_today_income) {
            this.own_today_income = own_today_income;
        }

        public int getOwn_today_order_num() {
            return own_today_order_num;
        }

        public void setOwn_today_order_num(int own_today_order_num) {
            this.own_today_order_num = own_today_order_num;
        }

        public float getOwn_yesterday_income() {
            return own_yesterday_income;
        }

        public void setOwn_yesterday_income(float own_yesterday_income) {
            this.own_yesterday_income = own_yesterday_income;
        }

        public int getOwn_yesterday_order_num() {
            return own_yesterday_order_num;
        }

        public void setOwn_yesterday_order_num(int own_yesterday_order_num) {
            this.own_yesterday_order_num = own_yesterday_order_num;
        }

        public float getOwn_current_month_income() {
            return own_current_month_income;
        }

        public void setOwn_current_month_income(float own_current_month_income) {
            this.own_current_month_income = own_current_month_income;
        }

        public int getOwn_current_month_order_num() {
            return own_current_month_order_num;
        }

        public void setOwn_current_month_order_num(int own_current_month_order_num) {
            this.own_current_month_order_num = own_current_month_order_num;
        }

        public float getOwn_last_month_income() {
            return own_last_month_income;
        }

        public void setOwn_last_month_income(float own_last_month_income) {
            this.own_last_month_income = own_last_month_income;
        }

        public int getOwn_last_month_order_num() {
            return own_last_month_order_num;
        }

        public void setOwn_last_month_order_num(int own_last_month_order_num) {
            this.own_last_month_order_num = own_last_month_order_num;
        }

        public float getTeam_today_income() {
            return team_today_income;
        }

        public void setTeam_today_income(float team_today_income) {
            this.team_today_income = team_today_income;
        }

        public int getTeam_today_order_num() {
            return team_today_order_num;
        }

        public void setTeam_today_order_num(int team_today_order_num) {
            this.team_today_order_num = team_today_order_num;
        }

        public float getTeam_yesterday_income() {
            return team_yesterday_income;
        }

        public void setTeam_yesterday_income(float team_yesterday_income) {
            this.team_yesterday_income = team_yesterday_income;
        }

        public int getTeam_yesterday_order_num() {
            return team_yesterday_order_num;
        }

        public void setTeam_yesterday_order_num(int team_yesterday_order_num) {
            this.team_yesterday_order_num = team_yesterday_order_num;
        }

        /**
         * Float sums built from these values collect rounding error. For example, adding 0.1f ten
         * times does not give exactly 1.0f, so compare such totals with a tolerance.
         */
        public float getTeam_current_month_income() {
            return team_current_month_income;
        }

        public void setTeam_current_month_income(float team_current_month_income) {
            this.team_current_month_income = team_current_month_income;
        }

        public int getTeam_current_month_order_num() {
            return team_current_month_order_num;
        }

        public void setTeam_current_month_order_num(int team_current_month_order_num) {
            this.team_current_month_order_num = team_current_month_order_num;
        }

        public float getTeam_last_month_income() {
            return team_last_month_income;
        }

        public void setTeam_last_month_income(float team_last_month_income) {
            this.team_last_month_income = team_last_month_income;
        }

        public int getTeam_last_month_order_num() {
            return team_last_month_order_num;
        }

        public void setTeam_last_month_order_num(int team_last_month_order_num) {
            this.team_last_month_order_num = team_last_month_order_num;
        }
    }

    /**
     * A fifth copy of the layout, held by other_income_data. A field added to the other four
     * classes is not added here unless it is written here too.
     */
    public static class OtherIncomeDataBean implements Serializable {
        private float own_today_income;
        private int own_today_order_num;
        private float own_yesterday_income;
        private int own_yesterday_order_num;
        private float own_current_month_income;
        private int own_current_month_order_num;
        private float own_last_month_income;
        private int own_last_month_order_num;
        private float team_today_income;
        private int team_today_order_num;
        private float team_yesterday_income;
        private int team_yesterday_order_num;
        private float team_current_month_income;
        private int team_current_month_order_num;
        private float team_last_month_income;
        private int team_last_month_order_num;

        /**
         * Returns the stored value with no fallback. A null other_income_data must be checked
         * before this call can even be reached.
         */
        public float getOwn_today_income() {
            return own_today_income;
        }

        public void setOwn_today_income(float own_today_income) {
            this.own_today_income = own_today_income;
        }

        public int getOwn_today_order_num() {
            return own_today_order_num;
        }

        public void setOwn_today_order_num(int own_today_order_num) {
            this.own_today_order_num = own_today_order_num;
        }

        public float getOwn_yesterday_income() {
            return own_yesterday_income;
        }

        public void setOwn_yesterday_income(float own_yesterday_income) {
            this.own_yesterday_income = own_yesterday_income;
        }

        public int getOwn_yesterday_order_num() {
            return own_yesterday_order_num;
        }

        public void setOwn_yesterday_order_num(int own_yesterday_order_num) {
            this.own_yesterday_order_num = own_yesterday_order_num;
        }

        public float getOwn_current_month_income() {
            return own_current_month_income;
        }

        public void setOwn_current_month_income(float own_current_month_income) {
            this.own_current_month_income = own_current_month_income;
        }

        public int getOwn_current_month_order_num() {
            return own_current_month_order_num;
        }

        public void setOwn_current_month_order_num(int own_current_month_order_num) {
            this.own_current_month_order_num = own_current_month_order_num;
        }

        public float getOwn_last_month_income() {
            return own_last_month_income;
        }

        public void setOwn_last_month_income(float own_last_month_income) {
            this.own_last_month_income = own_last_month_income;
        }

        public int getOwn_last_month_order_num() {
            return own_last_month_order_num;
        }

        public void setOwn_last_month_order_num(int own_last_month_order_num) {
            this.own_last_month_order_num = own_last_month_order_num;
        }

        public float getTeam_today_income() {
            return team_today_income;
        }

        public void setTeam_today_income(float team_today_income) {
            this.team_today_income = team_today_income;
        }

        public int getTeam_today_order_num() {
            return team_today_order_num;
        }

        public void setTeam_today_order_num(int team_today_order_num) {
            this.team_today_order_num = team_today_order_num;
        }

        public float getTeam_yesterday_income() {
            return team_yesterday_income;
        }

        public void setTeam_yesterday_income(float team_yesterday_income) {
            this.team_yesterday_income = team_yesterday_income;
        }

        public int getTeam_yesterday_order_num() {
            return team_yesterday_order_num;
        }

        public void setTeam_yesterday_order_num(int team_yesterday_order_num) {
            this.team_yesterday_order_num = team_yesterday_order_num;
        }

        /**
         * Team current-month income for this breakdown, stored apart from the matching
         * team_current_month_order_num.
         */
        public float getTeam_current_month_income() {
            return team_current_month_income;
        }

        public void setTeam_current_month_income(float team_current_month_income) {
            this.team_current_month_income = team_current_month_income;
        }

        public int getTeam_current_month_order_num() {
            return team_current_month_order_num;
        }

        public void setTeam_current_month_order_num(int team_current_month_order_num) {
            this.team_current_month_order_num = team_current_month_order_num;
        }

        public float getTeam_last_month_income() {
            return team_last_month_income;
        }

        public void setTeam_last_month_income(float team_last_month_income) {
            this.team_last_month_income = team_last_month_income;
        }

        /**
         * Last team count in the file, an int with the same range limits as every other order
         * count here.
         */
        public int getTeam_last_month_order_num() {
            return team_last_month_order_num;
        }

        /**
         * Stores the count as given. Like every setter in these classes, it returns nothing and
         * affects no other field.
         */
        public void setTeam_last_month_order_num(int team_last_month_order_num) {
            this.team_last_month_order_num = team_last_month_order_num;
        }
    }
}
