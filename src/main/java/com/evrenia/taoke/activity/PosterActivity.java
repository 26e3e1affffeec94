/*
 * Builds a shareable poster image for one product and lets the user pick among several source
 * images, save the poster, or return it to the caller. initData reads the item type, the item, its
 * share data and the image paths from the launching Intent. generatePoster inflates a poster
 * layout off-screen and fills it with a QR code, the chosen image and the item's price, sales,
 * shop and title fields. It then renders the layout to a bitmap and saves it as a JPEG in the
 * app's external cache. mPosterImages caches one saved path per image index and is filled lazily
 * as the user selects images. The save button copies the current poster to a "TBK" folder on
 * external storage, and back returns the current poster path and index to the caller.
 */
package com.evrenia.taoke.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.model.IPosterModel;
import com.evrenia.taoke.model.PosterModelImpl;
import com.evrenia.taoke.presenter.PosterPresenter;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRatesBean;
import com.evrenia.taoke.store.hjk.HjkItemBean;
import com.evrenia.taoke.store.hjk.PddDetailBean;
import com.evrenia.taoke.store.share.ImageAdapter;
import com.evrenia.taoke.store.share.ShareImageBean;
import com.evrenia.taoke.store.tdm.DouyinItemBean;
import com.evrenia.taoke.store.tdm.KaolaItemBean;
import com.evrenia.taoke.store.tdm.VipShopItemBean;
import com.evrenia.taoke.utils.QRCodeUtil;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.IPosterView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plugs into BaseActivity's model/view/presenter setup through the three create methods below, and
 * acts as its own IPosterView, click listener and image-list listener.
 */
public class PosterActivity extends BaseActivity<IPosterModel, IPosterView, PosterPresenter>
        implements IPosterView, View.OnClickListener, ImageAdapter.OnItemClickListener {
    private static final String TAG = "PosterActivity";

    /**
     * Filled only when mShareType is 1; together with mRatesBean it supplies every field that
     * type's poster shows.
     */
    private HdkItemBean mItem;
    private HdkRatesBean mRatesBean;
    /**
     * One bean per path in the "images" extra, in the same order; only the bean at the starting
     * index is created with its flag set to true.
     */
    private List<ShareImageBean> mData;
    /**
     * QR code content for every type except 1, which builds its QR text from mRatesBean instead.
     */
    private String mShareUrl;
    /**
     * Chooses which item bean generatePoster and saveBitmapToGallery read; it is set once from the
     * "item_type" extra and never changes.
     */
    private int mShareType;

    private HjkItemBean mJdItem;
    private PddDetailBean mPddItem;
    /**
     * Index of the currently selected image. It starts from the "index" extra (default 0), changes
     * on item click or selection, and is sent back in onBackPressed.
     */
    private int mIndex;
    private ImageAdapter mAdapter;
    private ImageView mPoster;
    /**
     * Runs parallel to mData, holding each index's saved poster path. A null entry means that
     * poster has not been generated yet or its generation failed, so a later selection tries
     * again.
     */
    private String[] mPosterImages;
    private DouyinItemBean mDouyinItem;
    private VipShopItemBean mVipShopItem;
    private KaolaItemBean mKaolaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);

        setStatusBar();

        // initData must run first: initView passes mData and mIndex to the adapter and reads
        // mPosterImages.length, which are still null before initData.
        initData();
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save_poster).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the same list and starting index that initData built, so its selection
        // matches the poster loaded below.
        mAdapter = new ImageAdapter(this, mData, mIndex);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        mPoster = findViewById(R.id.poster);

        // If the index is out of range, the poster view stays empty. For example, an index of 5
        // with 3 images skips the load.
        if (mIndex >= 0 && mIndex < mPosterImages.length) {
            Glide.with(this).load(mPosterImages[mIndex]).into(mPoster);
        }
    }

    /**
     * The "item_type" extra picks which bean holds the item and defaults to 1. Type 1 fills mItem
     * and the "rate" extra. Types 2, 3, 4, 5 and 6 fill mJdItem, mPddItem, mVipShopItem,
     * mKaolaItem or mDouyinItem plus the "url" extra. Any other value leaves every item bean null.
     */
    private void initData() {
        Intent data = getIntent();
        int type = data.getIntExtra("item_type", 1);
        mShareType = type;
        if (type == 1) {
            mItem = data.getParcelableExtra("item");
            mRatesBean = data.getParcelableExtra("rate");
        } else if (type == 2) {
            mJdItem = data.getParcelableExtra("item");
            mShareUrl = data.getStringExtra("url");
        } else if (type == 3) {
            mPddItem = data.getParcelableExtra("item");
            mShareUrl = data.getStringExtra("url");
        } else if (type == 4) {
            mVipShopItem = data.getParcelableExtra("item");
            mShareUrl = data.getStringExtra("url");
        } else if (type == 5) {
            mKaolaItem = data.getParcelableExtra("item");
            mShareUrl = data.getStringExtra("url");
        } else if (type == 6) {
            mDouyinItem = data.getParcelableExtra("item");
            mShareUrl = data.getStringExtra("url");
        }
        mData = new ArrayList<>();
        // The index is read before the loop because each bean's selected flag is computed by
        // comparing its position with it.
        mIndex = data.getIntExtra("index", 0);

        ArrayList<String> images = data.getStringArrayListExtra("images");
        for (int i = 0; i < images.size(); ++i) {
            // For example, images [a, b, c] with index 1 give flags false, true, false.
            ShareImageBean bean = new ShareImageBean(images.get(i), i == mIndex);
            mData.add(bean);
        }

        // Only the poster for the starting index is generated up front; onItemClick and
        // onItemSelected generate the others on demand. An empty image list leaves a zero-length
        // array, so every later bounds check fails and no poster is shown.
        mPosterImages = new String[mData.size()];
        if (!mData.isEmpty()) {
            mPosterImages[mIndex] = generatePoster(mIndex);
        }
    }

    /**
     * Returns the absolute path of the saved poster JPEG. It returns null for an out-of-range
     * index, missing share data, a failed QR code or a failed save.
     */
    private String generatePoster(int index) {
        if (index < 0 || index >= mData.size()) {
            Log.w(TAG, "can NOT generate poster, index = " + index);
            return null;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent, so the view is never attached to a window; the measure and
        // layout calls below give it a size before it is drawn.
        View view = layoutInflater.inflate(R.layout.layout_share_poster, null);

        // The image string is a file path, because it is decoded below with
        // BitmapFactory.decodeFile.
        String image = mData.get(index).getImage();

        if (mShareType == 1) {
            // For type 1, a missing rates bean or empty taoword also closes the activity. When
            // this runs from initData during onCreate, the screen shuts before it is shown.
            if (mRatesBean == null || TextUtils.isEmpty(mRatesBean.getTaoword())) {
                Log.w(TAG, "no QR Code for share...");
                showToast(getString(R.string.toast_share_failed_taoword_error));
                finish();
                return null;
            }
        }

        // Types 2 to 5 only toast and return null when the URL is empty, leaving the activity
        // open. Type 6 has no such check here, so its URL goes straight to QRCodeUtil.
        if (mShareType == 2 && TextUtils.isEmpty(mShareUrl)) {
            Log.w(TAG, "no QR Code for share...");
            showToast(getString(R.string.toast_share_failed));
            return null;
        }
        if (mShareType == 3 && TextUtils.isEmpty(mShareUrl)) {
            Log.w(TAG, "no QR Code for share...");
            showToast(getString(R.string.toast_share_failed));
            return null;
        }
        if (mShareType == 4 && TextUtils.isEmpty(mShareUrl)) {
            Log.w(TAG, "no QR Code for share...");
            showToast(getString(R.string.toast_share_failed));
            return null;
        }
        if (mShareType == 5 && TextUtils.isEmpty(mShareUrl)) {
            Log.w(TAG, "no QR Code for share...");
            showToast(getString(R.string.toast_share_failed));
            return null;
        }
        ImageView qrCodeView = view.findViewById(R.id.qr_code);
        Bitmap qrcode;
        // Type 1 encodes the account's shared QR prefix followed by the taoword; every other type
        // encodes mShareUrl as it is.
        if (mShareType == 1) {
            qrcode = QRCodeUtil.createQRCode(CRAccount.getInstance().getUrlSharedQrcode() + mRatesBean.getTaoword());
        } else {
            qrcode = QRCodeUtil.createQRCode(mShareUrl);
        }

        // Stops before any text is filled, so nothing is saved and the caller stores null for this
        // index.
        if (qrcode == null) {
            Log.e(TAG, "create QR Code failed...");
            return null;
        } else {
            qrCodeView.setImageBitmap(qrcode);
        }

        // If the path cannot be decoded, the bitmap is null and the image view keeps whatever the
        // layout defines.
        Bitmap bitmap = BitmapFactory.decodeFile(image);
        if (bitmap != null) {
            ImageView imageView = view.findViewById(R.id.image);
            imageView.setImageBitmap(bitmap);
        }

        // Each branch fills the same view ids (prices, sales, coupon, platform label, shop and
        // title) from its own item bean. The branch is chosen by mShareType.
        if (mShareType == 1) {
            TextView endPrise = view.findViewById(R.id.end_prise);
            endPrise.setText(mItem.getItemendprice());
            TextView endPrise2 = view.findViewById(R.id.end_prise2);
            endPrise2.setText(mItem.getItemendprice());
            // 月销量
            TextView sale = view.findViewById(R.id.sales);
            sale.setText(String.format(getString(R.string.format_sale), mItem.getItemsale()));
            // 原价
            TextView originPrice = view.findViewById(R.id.original_prise);
            // 优惠券
            TextView couponPrice = view.findViewById(R.id.cop_price);
            // Only the exact string "0" counts as no coupon and hides both the original price and
            // the coupon views; any other value shows them.
            if ("0".equals(mItem.getCouponmoney())) {
                // 无优惠券
                originPrice.setVisibility(View.GONE);
                couponPrice.setVisibility(View.GONE);
            } else {
                // setFlags replaces the paint's whole flag set with strike-through plus
                // anti-aliasing, which draws the original price crossed out.
                originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originPrice.setText(String.format(getString(R.string.format_price), mItem.getItemprice()));
                couponPrice.setText(String.format(getString(R.string.format_coupon), mItem.getCouponmoney()));
            }
            // 平台名称
            TextView platformName = view.findViewById(R.id.tvPlatformName);
            // Shop type "B", in any letter case, selects the first label and background; every
            // other value gets the second pair.
            if (mItem.getShoptype().equalsIgnoreCase("B")) {
                platformName.setText("天猫");
                platformName.setBackgroundResource(R.drawable.shape_rect_2dp_tmall);
            } else {
                platformName.setText("淘宝");
                platformName.setBackgroundResource(R.drawable.shape_rect_2dp_taobao);
            }
            // 店名
            TextView shopName = view.findViewById(R.id.tvShopname);
            shopName.setText(mItem.getShopname());
            // 宝贝标题
            TextView itemTitle = view.findViewById(R.id.item_title);
            itemTitle.setText(mItem.getItemtitle());
        } else if (mShareType == 2) {
            TextView endPrise = view.findViewById(R.id.end_prise);
            // Formats to two decimals; for example, 12.5 becomes "12.50".
            endPrise.setText(String.format("%.2f", mJdItem.getPrice_after()));
            TextView endPrise2 = view.findViewById(R.id.end_prise2);
            endPrise2.setText(String.format("%.2f", mJdItem.getPrice_after()));

            // 原价
            TextView originPrice = view.findViewById(R.id.original_prise);
            // 优惠券
            TextView couponPrice = view.findViewById(R.id.cop_price);
            // A discount below 0.01 counts as no coupon; for example, 0.005 hides both views while
            // 0.01 shows them.
            if (mJdItem.getDiscount() < 0.01f) {
                // 无优惠券
                originPrice.setVisibility(View.GONE);
                couponPrice.setVisibility(View.GONE);
            } else {
                originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originPrice.setText(String.format(getString(R.string.format_price), mJdItem.getPrice()));
                couponPrice.setText(String.format(getString(R.string.format_coupon_float), mJdItem.getDiscount()));
            }
            // 月销量 或 好评率
            TextView sale = view.findViewById(R.id.sales);
            // Sales of 1000 or more show the sales format. Below that, the good-comment share is
            // shown if it is non-empty; otherwise the view keeps the layout's text.
            if (mJdItem.getSales() >= 1000) {
                sale.setText(String.format(getString(R.string.format_jd_sales), mJdItem.getSales()));
            } else if (!TextUtils.isEmpty(mJdItem.getGoodcommentsshare())) {
                sale.setText("好评率: " + mJdItem.getGoodcommentsshare());
            }
            // 平台名称
            TextView platformName = view.findViewById(R.id.tvPlatformName);
            platformName.setText("京东");
            platformName.setBackgroundResource(R.drawable.shape_rect_2dp_jingdong);
            // 店名
            TextView shopName = view.findViewById(R.id.tvShopname);
            shopName.setText(mJdItem.getShopname());
            // 标题
            TextView itemTitle = view.findViewById(R.id.item_title);
            itemTitle.setText(mJdItem.getGoods_short_name());
        } else if (mShareType == 3) {
            TextView endPrise = view.findViewById(R.id.end_prise);
            // String.valueOf prints the price without fixed decimals, unlike the two-decimal
            // format used for type 2.
            endPrise.setText(String.valueOf(mPddItem.getPrice_after()));
            TextView endPrise2 = view.findViewById(R.id.end_prise2);
            endPrise2.setText(String.valueOf(mPddItem.getPrice_after()));

            // 原价
            TextView originPrice = view.findViewById(R.id.original_prise);
            // 优惠券
            TextView couponPrice = view.findViewById(R.id.cop_price);
            // Any non-positive discount hides the original price and the coupon.
            if (mPddItem.getDiscount() <= 0) {
                // 无优惠券
                originPrice.setVisibility(View.GONE);
                couponPrice.setVisibility(View.GONE);
            } else {
                originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originPrice.setText(String.format(getString(R.string.format_price), String.valueOf(mPddItem.getPrice())));
                couponPrice.setText(String.format(getString(R.string.format_coupon_float), mPddItem.getDiscount()));
            }
            // 月销量
            TextView sale = view.findViewById(R.id.sales);
            sale.setText(String.format(getString(R.string.format_sale), String.valueOf(mPddItem.getSales())));
            // 平台名称
            TextView platformName = view.findViewById(R.id.tvPlatformName);
            platformName.setText("拼多多");
            platformName.setBackgroundResource(R.drawable.shape_rect_2dp_pdd);
            // 店名
            TextView shopName = view.findViewById(R.id.tvShopname);
            shopName.setText(mPddItem.getShopname());
            // 标题
            TextView itemTitle = view.findViewById(R.id.item_title);
            itemTitle.setText(mPddItem.getGoods_short_name());
        } else if (mShareType == 4) {
            TextView endPrise = view.findViewById(R.id.end_prise);
            endPrise.setText(mVipShopItem.getVipPrice());
            TextView endPrise2 = view.findViewById(R.id.end_prise2);
            endPrise2.setText(mVipShopItem.getVipPrice());

            // 原价
            TextView originPrice = view.findViewById(R.id.original_prise);
            // 优惠券
            TextView couponPrice = view.findViewById(R.id.cop_price);
            // A null discount short-circuits before parsing. Otherwise the string is parsed as a
            // float, so "5" shows the coupon and "0" hides it.
            if (mVipShopItem.getDiscount() == null || Float.parseFloat(mVipShopItem.getDiscount()) <= 0) {
                // 无优惠券
                originPrice.setVisibility(View.GONE);
                couponPrice.setVisibility(View.GONE);
            } else {
                originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originPrice.setText(String.format(getString(R.string.format_price), mVipShopItem.getMarketPrice()));
                couponPrice.setText(String.format(getString(R.string.format_coupon_float), Float.parseFloat(mVipShopItem.getDiscount())));
            }

            // 平台名称
            TextView platformName = view.findViewById(R.id.tvPlatformName);
            platformName.setText("唯品会");
            platformName.setBackgroundResource(R.drawable.shape_rect_2dp_pdd);
            // 店名
            TextView shopName = view.findViewById(R.id.tvShopname);
            // The shop name comes from the nested store info rather than from a field on the item
            // itself.
            shopName.setText(mVipShopItem.getStoreInfo().getStoreName());
            // 标题
            TextView itemTitle = view.findViewById(R.id.item_title);
            itemTitle.setText(mVipShopItem.getGoodsName());
        } else if (mShareType == 5) {
            TextView endPrise = view.findViewById(R.id.end_prise);
            endPrise.setText(mKaolaItem.getPriceInfo().getCurrentPrice());
            TextView endPrise2 = view.findViewById(R.id.end_prise2);
            endPrise2.setText(mKaolaItem.getPriceInfo().getCurrentPrice());

            // 原价
            TextView originPrice = view.findViewById(R.id.original_prise);
            // Type 5 always shows the market price struck through and never shows a coupon, so it
            // has no discount test.
            originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originPrice.setText(mKaolaItem.getPriceInfo().getMarketPrice());
            // 优惠券
            TextView couponPrice = view.findViewById(R.id.cop_price);
            couponPrice.setVisibility(View.GONE);

            // 平台名称
            TextView platformName = view.findViewById(R.id.tvPlatformName);
            platformName.setText("考拉");
            platformName.setBackgroundResource(R.drawable.shape_rect_2dp_jingdong);
            // 店名
            TextView shopName = view.findViewById(R.id.tvShopname);
            shopName.setText(mKaolaItem.getBaseInfo().getBrandName());
            // 标题
            TextView itemTitle = view.findViewById(R.id.item_title);
            itemTitle.setText(mKaolaItem.getBaseInfo().getGoodsTitle());
        } else if (mShareType == 6) {
            TextView endPrise = view.findViewById(R.id.end_prise);
            // Concatenating with "" turns the numeric end price into text for setText.
            endPrise.setText("" + mDouyinItem.getEnd_price());
            TextView endPrise2 = view.findViewById(R.id.end_prise2);
            endPrise2.setText("" + mDouyinItem.getEnd_price());
            // 销量
            TextView sale = view.findViewById(R.id.sales);
            sale.setText("销量：" + mDouyinItem.getSales());
            // 原价
            TextView originPrice = view.findViewById(R.id.original_prise);
            // 优惠券
            TextView couponPrice = view.findViewById(R.id.cop_price);
            // Only a coupon price of exactly 0 hides the original-price and coupon views.
            if (mDouyinItem.getCoupon_price() == 0) {
                // 无优惠券
                originPrice.setVisibility(View.GONE);
                couponPrice.setVisibility(View.GONE);
            } else {
                originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originPrice.setText(String.format(getString(R.string.format_price), "" + mDouyinItem.getPrice()));
                couponPrice.setText(String.format(getString(R.string.format_coupon), "" + mDouyinItem.getCoupon_price()));
            }
            // 平台名称
            TextView platformName = view.findViewById(R.id.tvPlatformName);
            platformName.setText("抖音");
            platformName.setBackgroundResource(R.drawable.shape_rect_2dp_douyin);

            // 店名
            TextView shopName = view.findViewById(R.id.tvShopname);
            shopName.setText(mDouyinItem.getShop_name());
            // 标题
            TextView itemTitle = view.findViewById(R.id.item_title);
            itemTitle.setText(mDouyinItem.getProduct_title());

            // Type 6 is the only type that replaces the QR hint text; the others keep the layout's
            // default.
            TextView qrHint = view.findViewById(R.id.qrhint);
            qrHint.setText("抖音扫一扫识别");
        }

        view.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs in both directions let the poster take its natural content size, and
        // layout then places it at (0, 0) with that size. Without these two calls the unattached
        // view would have zero size and nothing to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Captures the laid-out view through its drawing cache, which setDrawingCacheEnabled
        // turned on above; the cache is released right after.
        Bitmap bitmapPoster = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();

        // Every caller stores the returned path, or null on failure, in mPosterImages at the same
        // index.
        return saveBitmapToGallery(bitmapPoster, index);
    }


    /**
     * Writes the bitmap into a "share" subfolder of the app's external cache and asks the media
     * scanner to index it. It returns the file's absolute path, or null after an IOException.
     */
    private String saveBitmapToGallery(Bitmap bitmap, int index) {
        // create directory
        File directory = getExternalCacheDir();
        directory = new File(directory, "share");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The file name is "<item id>_<index>.jpg", e.g. item 123 at index 2 gives "123_2.jpg".
        // Regenerating the same name overwrites the earlier file.
        String name = index + ".jpg";
        if (mShareType == 1) {
            name = mItem.getItemid() + "_" + name;
        } else if (mShareType == 2) {
            name = mJdItem.getGoods_id() + "_" + name;
        } else if (mShareType == 3) {
            name = mPddItem.getGoods_id() + "_" + name;
        } else if (mShareType == 4) {
            name = mVipShopItem.getGoodsId() + "_" + name;
        } else if (mShareType == 5) {
            name = mKaolaItem.getGoodsId() + "_" + name;
        } else if (mShareType == 6) {
            name = mDouyinItem.getProduct_id() + "_" + name;
        }

        File image = new File(directory, name);

        // write
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(image);
            // Quality 100 is the JPEG encoder's highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();

            // notify system to refresh gallery
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                    , Uri.fromFile(new File(image.getPath())));
            // The scan request goes out after flush but before the stream is closed in the finally
            // block.
            sendBroadcast(intent);

            // Returning from inside try still runs the finally block, so the stream is closed on
            // success too.
            return image.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when an IOException was caught above.
        return null;
    }

    @Override
    public IPosterModel createModel() {
        return new PosterModelImpl();
    }

    @Override
    public IPosterView createView() {
        // The activity is its own view, so presenter callbacks arrive at showProgress and
        // showToast here.
        return this;
    }

    @Override
    public PosterPresenter createPresenter() {
        return new PosterPresenter();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void showToast(String info) {
        // A null message is ignored instead of being passed to ToastUtil.
        if (info != null) {
            ToastUtil.showToast(this, info);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.save_poster) {
            // 保存海报
            File file = Environment.getExternalStorageDirectory();
            File directory = new File(file, "TBK");
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // If the current poster is missing or the index is out of range, nothing is copied and
            // no toast appears.
            if (mIndex >= 0 && mIndex < mPosterImages.length && mPosterImages[mIndex] != null) {
                // Keeps the cache file's name; for example, ".../share/123_2.jpg" becomes
                // "123_2.jpg", so saving the same poster twice overwrites the first copy.
                String imageName = mPosterImages[mIndex].substring(mPosterImages[mIndex].lastIndexOf('/') + 1);
                File destImage = new File(directory, imageName);
                copy(new File(mPosterImages[mIndex]), destImage);

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                        , Uri.fromFile(new File(destImage.getPath())));
                // Goes through the application context, so the scan request does not depend on
                // this activity's lifecycle.
                BaseApplication.getContext().sendBroadcast(intent);

                showToast(getString(R.string.toast_poster_saved));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(int position) {
        // Updates the selection and generates the poster lazily, but unlike onItemSelected it does
        // not load the result into mPoster.
        if (position >= 0 && position < mPosterImages.length) {
            mIndex = position;
            if (mPosterImages[position] == null) {
                mPosterImages[position] = generatePoster(position);
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Generates the poster on first selection, then shows it. An entry that failed before is
        // still null, so selecting it again retries generation.
        if (position >= 0 && position < mPosterImages.length) {
            mIndex = position;
            if (mPosterImages[position] == null) {
                mPosterImages[position] = generatePoster(position);
            }
            // Loads mPosterImages[mIndex], which is null if generation just failed.
            Glide.with(this).load(mPosterImages[mIndex]).into(mPoster);
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // The "poster" extra is added only for an in-range index and may still be null; "index" is
        // always sent.
        if (mIndex >= 0 && mIndex < mPosterImages.length) {
            data.putExtra("poster", mPosterImages[mIndex]);
        }
        data.putExtra("index", mIndex);
        // The result must be set before super.onBackPressed, which finishes the activity and
        // delivers it.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Streams the file in 1024-byte chunks until read stops returning a positive count. Exceptions
     * are printed and swallowed, so the caller gets no signal of failure and a partly written
     * destination file can remain.
     */
    private void copy(File from, File to) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(from);
            outputStream = new FileOutputStream(to);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
