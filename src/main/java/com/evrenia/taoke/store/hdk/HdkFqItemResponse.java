/*
 * Holds one shared-item record for display and copying: pictures, title, prices, coupon,
 * commission rate and the text written about the item. Most members only store and return values.
 * Two members read the signed-in user's data from CRAccount on every call. getCopy_comment
 * rewrites the stored copy text with the user's templates, and getTkmoneyEnd works out a
 * two-decimal commission figure from the post-coupon price, the rate and two account ratios.
 * Neither method changes a stored field, so their results follow the account's current state.
 */
package com.evrenia.taoke.store.hdk;

import android.text.TextUtils;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.bean.UserInfoBean;

import java.util.List;

public class HdkFqItemResponse {

    private static final String TAG = "HdkFqItemResponse";

    private String author_name;
    private String author_photo;
    private String edit_id;
    private String itemid;
    private List<String> itempic; //图集
    private String itemtitle; //商品标题
    private float itemendprice; //商品券后价
    private float itemprice; //商品原价
    private long show_time;
    private float couponmoney;//优惠券金额
    private String couponurl;//优惠券链接
    private String content; //吐槽内容
    private String comment; //评论内容
    private String taobao_word;//淘口令
    private float tkrates; //佣金比例
    private String scene_id; //场景ID
    private String dummy_click_statistics;//添加统计用的参数字段

    /**
     * These are display/copy pairs for content and comment. Of the four, only copy_comment is
     * rewritten when read (see getCopy_comment); the other three return exactly what was stored.
     */
    private String show_content;
    private String copy_content;
    private String show_comment;
    private String copy_comment;

    public String getEdit_id() {
        return edit_id;
    }

    public void setEdit_id(String edit_id) {
        this.edit_id = edit_id;
    }

    public List<String> getItempic() {
        return itempic;
    }

    public void setItempic(List<String> itempic) {
        this.itempic = itempic;
    }

    public String getItemtitle() {
        return itemtitle;
    }

    public void setItemtitle(String itemtitle) {
        this.itemtitle = itemtitle;
    }

    public String getCouponurl() {
        return couponurl;
    }

    public void setCouponurl(String couponurl) {
        this.couponurl = couponurl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getShow_time() {
        return show_time;
    }

    public void setShow_time(long show_time) {
        this.show_time = show_time;
    }

    public float getItemendprice() {
        return itemendprice;
    }

    public void setItemendprice(float itemendprice) {
        this.itemendprice = itemendprice;
    }

    public float getCouponmoney() {
        return couponmoney;
    }

    public void setCouponmoney(float couponmoney) {
        this.couponmoney = couponmoney;
    }

    public float getItemprice() {
        return itemprice;
    }

    public void setItemprice(float itemprice) {
        this.itemprice = itemprice;
    }

    public float getTkrates() {
        return tkrates;
    }

    public void setTkrates(float tkrates) {
        this.tkrates = tkrates;
    }

    public String getDummy_click_statistics() {
        return dummy_click_statistics;
    }

    public void setDummy_click_statistics(String dummy_click_statistics) {
        this.dummy_click_statistics = dummy_click_statistics;
    }

    public String getShow_content() {
        return show_content;
    }

    public void setShow_content(String show_content) {
        this.show_content = show_content;
    }

    public String getCopy_content() {
        return copy_content;
    }

    public void setCopy_content(String copy_content) {
        this.copy_content = copy_content;
    }

    public String getShow_comment() {
        return show_comment;
    }

    public void setShow_comment(String show_comment) {
        this.show_comment = show_comment;
    }

    /**
     * Builds the text to copy from the raw copy_comment, which stays as stored. Each template
     * falls back to its built-in default unless UserInfoBean is present and its own template is
     * non-empty; the two templates are checked separately.
     */
    public String getCopy_comment() {
        UserInfoBean bean = CRAccount.getInstance().getUserInfo();

        // Each default has one %s, where the placeholder token goes.
        String all_tpl = "8復制Tao寶购/%s/";
        String any_tpl = "/%s/";
        if(bean != null && !TextUtils.isEmpty(bean.getTaoword_template()))
        {
            all_tpl = bean.getTaoword_template();
        }

        if(bean != null && !TextUtils.isEmpty(bean.getTaoword_template_simple()))
        {
            any_tpl = bean.getTaoword_template_simple();
        }

        // This is an exact match only. A text holding the token plus other words takes the replace
        // path below. The token itself is the format argument, so the result still carries the
        // token, now inside the full template.
        if(copy_comment != null && copy_comment.equals("$淘口令$"))
        {
            return String.format(all_tpl, copy_comment);
        }
        // replace swaps every occurrence, not just the first. With the default simple template, a
        // text "buy T now", where T is the token, becomes "buy /T/ now". A null copy_comment stays
        // null.
        return copy_comment == null ? null : copy_comment.replace("$淘口令$", String.format(any_tpl, "$淘口令$"));
    }

    public void setCopy_comment(String copy_comment) {
        this.copy_comment = copy_comment;
    }

    /**
     * author_name and author_photo have getters but no setters in this class.
     */
    public String getAuthor_name() {
        return author_name;
    }

    public String getAuthor_photo() {
        return author_photo;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getTaobao_word()
    {
        return taobao_word;
    }

    public void setTaobao_word(String taobao_word) {
        this.taobao_word = taobao_word;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    /**
     * tkrates is used as a percent (times 0.01), then scaled by both account ratios. Taking 0.005
     * off before "%.2f" rounds half-up makes the cent round downward. For example, itemendprice
     * 12.38, tkrates 10 and both ratios 1 give 1.238; minus 0.005 that is 1.233, shown as "1.23"
     * rather than "1.24". Amounts of 0.005 or less, including 0, skip the subtraction, so 0 shows
     * as "0.00".
     */
    public String getTkmoneyEnd() {
        final float taoke_ratio = CRAccount.getInstance().getUser_ratio_tb();
        final float smartStow_ratio = CRAccount.getInstance().getTaobao_ratio();
        float money = itemendprice * tkrates * 0.01f * smartStow_ratio * taoke_ratio;
        if (money > 0.005f) {
            money = money - 0.005f;
        }
        return String.format("%.2f", money);
    }
}
