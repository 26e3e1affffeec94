/*
 * Shows a product found from a copied code or link in a dialog and lets the user act on it through
 * three buttons, the item panel and a convert link. The constructor binds every view once, and
 * show(bean) fills them for one LiteItemBean each time. show(bean) works out two flags from the
 * item type and the CRAccount state: transformEnable controls the convert row and supportTaoke
 * controls the negative button. It also fills in the price, coupon, subsidy and platform label.
 * Clicks go to a single DialogInterface.OnClickListener as BUTTON_POSITIVE, BUTTON_NEGATIVE or
 * BUTTON_NEUTRAL, or dismiss the dialog when none is set. A subsidised item is the one exception:
 * its negative button opens a web page instead.
 */
package com.evrenia.taoke.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrovan.lib.widget.NiceImageView;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.model.bean.LiteItemBean.BeanType;
import com.evrenia.taoke.utils.StringCalUtils;
import com.evrenia.taoke.utils.StringUtils;

import java.util.Locale;

/**
 * 1，淘口令转链
 * 2，分享赚
 */
public class TransformTaoCodeDialog extends Dialog implements
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener, View.OnClickListener {
    private static final String RMB_SYMBOL = "¥ ";
    private LineSpacingTextView contentTextView;
    private LinearLayout llDiscount;
    private TextView tvDiscount;
    private LinearLayout llSubsidy;
    private TextView tvSubsidy;
    private NiceImageView itemImageView;
    private TextView tvPlatformName;
    private TextView priceInfoText;
    private TextView strikeThroughPriceText;
    private TextView titleTextView;
    private TextView tvGodMoney;
    private Button btn_negative;

    private Button btn_positive;

    private DialogInterface.OnClickListener mActionClickListener;
    private LinearLayout llConvert;
    private TextView tvConvert;
    /**
     * Text the layout gives tvConvert, captured in the constructor before any show(bean) so the
     * subsidy branch can replace it and later calls can put it back.
     */
    private CharSequence mDefaultConvertText;
    /**
     * When non-empty, the negative button opens this page instead of calling the listener. Only
     * the subsidy branch of show(bean) assigns it, and show(bean) clears it for other items.
     */
    private String mUrlPddSubsidy = "";

    public TransformTaoCodeDialog(Context context) {
        super(context, R.style.common_dialog_style);
        setContentView(R.layout.dialog_transform_taocode);

        contentTextView = findViewById(R.id.tv_content);

        llDiscount = findViewById(R.id.llDiscount);
        tvDiscount = findViewById(R.id.tvDiscount);
        llSubsidy = findViewById(R.id.llSubsidy);
        tvSubsidy = findViewById(R.id.tvSubsidy);


        itemImageView = findViewById(R.id.image_view);

        tvPlatformName = findViewById(R.id.tvPlatformName);
        priceInfoText = findViewById(R.id.tv_price_info);
        strikeThroughPriceText = findViewById(R.id.tv_strike_through_price);
        titleTextView = findViewById(R.id.tv_title);
        tvGodMoney = findViewById(R.id.tvGodMoney);
        btn_negative = findViewById(R.id.btn_negative);
        btn_negative.setOnClickListener(this);
        btn_positive = findViewById(R.id.btn_positive);
        btn_positive.setOnClickListener(this);
        findViewById(R.id.item_info_panel).setOnClickListener(this);
        findViewById(R.id.image_view).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        setOnShowListener(this);
        setOnDismissListener(this);

        setCanceledOnTouchOutside(false);

        llConvert = findViewById(R.id.llConvert);
        tvConvert = findViewById(R.id.tvConvert);
        // Must be read here, before show(bean) first overwrites tvConvert, or the default text is
        // lost.
        mDefaultConvertText = tvConvert.getText();
        tvConvert.setOnClickListener(this);

        // setFlags replaces every paint flag with the strike-through flag, so anti-aliasing has to
        // be switched back on in the next line.
        strikeThroughPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        strikeThroughPriceText.getPaint().setAntiAlias(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Clicks reach the listener and do not dismiss the dialog themselves, so the listener is
        // responsible for closing it. Only btn_close cancels, which also fires the dismiss
        // callback.
        switch (v.getId()) {
            case R.id.btn_close:
                cancel();
                break;
            case R.id.image_view:
            case R.id.item_info_panel:
            case R.id.btn_positive:
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_negative:
                //拼多多出单，出单可以赚钱
                if (StringUtils.isNotEmpty(mUrlPddSubsidy)) {
                    IntentHelper.WebExtra webExtra = new IntentHelper.WebExtra();
                    webExtra.type = 8;
                    webExtra.url = mUrlPddSubsidy;
                    webExtra.title = "拼多多千万补贴";
                    webExtra.bEnbleScheme = true;
                    webExtra.bEnableRefresh = true;
                    webExtra.bEnableHome = true;
                    IntentHelper.openWebview(BaseApplication.getContext(), webExtra);
                    dismiss();
                    return;
                }
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
                break;
            // tvConvert has clickable set to false in the subsidy case of show(bean), so this
            // branch only runs for items without a subsidy.
            case R.id.tvConvert:
                if (mActionClickListener != null) {
                    mActionClickListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null makes every action button just dismiss.
     */
    public void setListener(DialogInterface.OnClickListener clickListener) {
        mActionClickListener = clickListener;
    }

    /**
     * Fills every view from the bean and then calls show(); it can be called again on the same
     * dialog because each visibility, text and background it touches is set on both branches. The
     * title and picture are the exception: when they are empty, the views keep the previous item's
     * content.
     */
    public void show(LiteItemBean bean) {
        bean.getId();
        String content = bean.getTitle();
        String pic = bean.getPic();
        float coupon = bean.getCoupon();
        float endPrice = bean.getEndprice();
        float tkmoneyend = bean.getTkmoneyend();
        // The convert row starts enabled for every type except TAOBAO_URL. The account checks
        // below can only turn the two flags off, never back on.
        boolean transformEnable = bean.getType() != BeanType.TAOBAO_URL;

        boolean supportTaoke = true;

        if (!CRAccount.getInstance().isValid()) {
            transformEnable = false;
            supportTaoke = false;
        }

        // TAOBAO and TAOBAO_URL items also need a non-empty rid on the account; without it, both
        // the convert row and the negative button are hidden.
        if ((bean.getType() == BeanType.TAOBAO_URL || bean.getType() == BeanType.TAOBAO)
                && StringUtils.isEmpty(CRAccount.getInstance().getRid())) {
            transformEnable = false;
            supportTaoke = false;
        }
        //未授权，不允许出单
        if (bean.getType() == BeanType.PINDUODUO
                && CRAccount.getInstance().getIs_pdd_authority() == 0) {
            supportTaoke = false;
        }

        if (!TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
        }

        if (!TextUtils.isEmpty(pic)) {
            Glide.with(getContext()).load(pic).into(itemImageView);
        }

        // 默认标题
        titleTextView.setText(R.string.tao_code_item_dialog_title);
        String strPlatformName = "";
        int platformBgRes;
        //优惠额度
        if (coupon > 0) {
            llDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(((int) coupon) + "元");

            priceInfoText.setText(String.format(Locale.getDefault(), "¥%.2f", endPrice));
            strikeThroughPriceText.setVisibility(View.VISIBLE);
            strikeThroughPriceText.setText(String.format("¥%.2f", endPrice + coupon));

            btn_negative.setText(String.format(
                    getContext().getString(R.string.tao_code_go_to_item_details), coupon + tkmoneyend));
        } else {
            llDiscount.setVisibility(View.GONE);
            tvDiscount.setText("");
            priceInfoText.setText(String.format("¥%.2f", endPrice));
            strikeThroughPriceText.setVisibility(View.INVISIBLE);
            strikeThroughPriceText.setText("");

            btn_negative.setText(String.format(
                    getContext().getString(R.string.tao_code_go_to_item_details), tkmoneyend));
        }
        //补贴商品
        if (bean.getSubsidy_amount() > 0) {
            titleTextView.setText("检测到会场补贴商品");
            btn_positive.setVisibility(View.GONE);
            tvConvert.setText("注：去活动会场购买或分享链接才有补贴");
            tvConvert.setClickable(false);
            btn_negative.setText("去会场出单可额外补贴" + String.format("%.2f", bean.getSubsidy_amount() / 100f) + "元");
            mUrlPddSubsidy = "https://h5.shop.example/act/activity_pdd_qianwan.html?uid="
                    + CRAccount.getInstance().getUid()
                    + "&positionGoods=" + bean.getGoods_sign();
        } else {
            btn_positive.setVisibility(View.VISIBLE);
            tvConvert.setText(mDefaultConvertText);
            tvConvert.setClickable(true);
            // Clearing the URL here stops a subsidy link from an earlier item being opened by the
            // negative button for this one.
            mUrlPddSubsidy = "";
        }


        //App内佣金，才是自己的赚的钱
        if (tkmoneyend > 0) {
            tvGodMoney.setVisibility(View.VISIBLE);
            tvGodMoney.setText(String.format("%.2f元", tkmoneyend));
        } else {
            tvGodMoney.setVisibility(View.INVISIBLE);
            tvGodMoney.setText("");
        }

        //转换前置
        if (transformEnable) {
            llConvert.setVisibility(View.VISIBLE);
        } else {
            llConvert.setVisibility(View.GONE);
        }

        // 赚钱按钮如果可用的话，买按钮会变为stroke
        if (supportTaoke) {
            btn_negative.setVisibility(View.VISIBLE);

            btn_positive.setBackgroundResource(R.drawable.btn_state_list_round_stroke);
            btn_positive.setTextColor(getContext().getResources().getColor(R.color.text_color_red));
        } else {
            btn_negative.setVisibility(View.GONE);

            btn_positive.setBackgroundResource(R.drawable.shape_rect_25dp_red);
            btn_positive.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
        }

        // A TAOBAO or TAOBAO_URL item is split on taobao_type "B". KAOLA reuses the VIP_SHOP
        // background. Any other type gets an empty label on the first branch's background.
        if (bean.getType() == BeanType.TAOBAO_URL || bean.getType() == BeanType.TAOBAO) {
            if (StringUtils.equals(bean.getTaobao_type(), "B")) {
                strPlatformName = "天猫";
                platformBgRes = R.drawable.shape_rect_2dp_tmall;
            } else {
                strPlatformName = "淘宝";
                platformBgRes = R.drawable.shape_rect_2dp_taobao;
            }
        } else if (bean.getType() == BeanType.JINGDONG) {
            strPlatformName = "京东";
            platformBgRes = R.drawable.shape_rect_2dp_jingdong;
        } else if (bean.getType() == BeanType.PINDUODUO) {
            strPlatformName = "拼多多";
            platformBgRes = R.drawable.shape_rect_2dp_pdd;
        } else if (bean.getType() == BeanType.VIP_SHOP) {
            strPlatformName = "唯品会";
            platformBgRes = R.drawable.shape_rect_2dp_vip;
        } else if (bean.getType() == BeanType.KAOLA) {
            strPlatformName = "考拉";
            platformBgRes = R.drawable.shape_rect_2dp_vip;
        } else if (bean.getType() == BeanType.DOUYIN) {
            strPlatformName = "抖音";
            platformBgRes = R.drawable.shape_rect_2dp_douyin;
        } else {
            platformBgRes = R.drawable.shape_rect_2dp_tmall;
        }
        tvPlatformName.setBackgroundResource(platformBgRes);
        tvPlatformName.setText(strPlatformName);

        show();
    }

    /**
     * Shows the value with two decimals, using the same sized spans as getDisplayedPrice, and
     * strikes through only the digits after the symbol.
     */
    private void displayStrikeThroughPrice(Double commission) {
        strikeThroughPriceText.setVisibility(View.VISIBLE);

        String price = StringCalUtils.twoDecimalStr(commission);

        SpannableStringBuilder builder = getDisplayedPrice(price);

        builder.setSpan(new StrikethroughSpan(), RMB_SYMBOL.length(),
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        strikeThroughPriceText.setText(builder);
    }

    /**
     * RMB_SYMBOL is two characters, so for "12.50" the text is "¥ 12.50": positions 0 to 2 get
     * 10dp and positions 2 to 7 get 14dp, since the true flag makes the sizes dip.
     */
    private SpannableStringBuilder getDisplayedPrice(String price) {
        SpannableStringBuilder builder = new SpannableStringBuilder(RMB_SYMBOL);
        builder.append(price);

        builder.setSpan(new AbsoluteSizeSpan(10, true), 0, RMB_SYMBOL.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(14, true), RMB_SYMBOL.length(),
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Uses the same two size spans as getDisplayedPrice and adds bold over the digits only.
     */
    private SpannableStringBuilder getBoldStylePrice(String price) {
        SpannableStringBuilder builder = new SpannableStringBuilder(RMB_SYMBOL);
        builder.append(price);
        builder.setSpan(new AbsoluteSizeSpan(10, true), 0, RMB_SYMBOL.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(14, true), RMB_SYMBOL.length(),
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), RMB_SYMBOL.length(),
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Truncates toward zero rather than rounding, so 9.99 gives "9" and -1.5 gives "-1". Null and
     * NaN both give an empty string.
     */
    private String intValueStr(Double price) {
        if (price == null || Double.isNaN(price)) {
            return "";
        }

        return String.valueOf(price.intValue());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onShow(DialogInterface dialog) {

    }
}
