/*
 * Binds a list of HdkFqItemResponse entries into RecyclerView cards. Each card shows a title,
 * prices, a coupon, the author, the formatted post text, up to two share comments and a 3-column
 * picture grid. onBindViewHolder wires each card's buttons: copy actions put formatted text on the
 * clipboard and into KeywordsManager, picture taps open ImagePreview, and "download all" loads
 * each picture through Glide on an io thread and writes it as a JPEG into the Pictures/taoke
 * folder held in dirFile. A comment copy on an item with no stored code first goes through
 * requestTaobaoWord, which fetches the code, stores it on the bean and refreshes the list. Storage
 * actions first pass requestPermission, and card clicks and quick share are handed to the caller's
 * OnItemClickListener.
 */
package com.evrenia.taoke.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rain.library.weidget.LoadingDialog;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.OauthActivity;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.ItemDetailModelImpl;
import com.evrenia.taoke.store.hdk.HdkFqItemResponse;
import com.evrenia.taoke.store.hdk.HdkRatesResponse;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.TimeUtil;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.widget.AlertOAuthDialog;
import com.evrenia.taoke.widget.FqShareDialog;
import com.evrenia.taoke.widget.MyGridView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ClassfyFqItemAdapter extends RecyclerView.Adapter<ClassfyFqItemAdapter.ItemAdapterViewHolder> {

    /**
     * Optional; while it is null, taps on the card body and on quick share do nothing.
     */
    private OnItemClickListener onItemClickListener = null;
    /**
     * Passed to requestPermissions, so the permission result arrives at the host activity under
     * this code; the adapter does not resume the blocked action itself.
     */
    public static final int REQUEST_CODE_SDCARD=100;


    /**
     * Both context fields point at the same Activity passed to the constructor.
     */
    private Context mContext;
    private Activity activity;
    /**
     * Held as given, so the caller's later changes show up after the next notify call.
     */
    private List<HdkFqItemResponse> mData;

    /**
     * Besides storing its arguments, the constructor resolves the public Pictures/taoke directory
     * and creates it if absent; saveImageToGallery repeats the existence check before each write.
     */
    public ClassfyFqItemAdapter(Activity activity, List<HdkFqItemResponse> mData) {
        this.activity=activity;
        this.mContext = activity;
        this.mData = mData;
        File externalRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        dirFile = new File(externalRoot, "taoke");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    @Override
    public ItemAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent; RecyclerView attaches the view itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_fq_item, null);
        ItemAdapterViewHolder holder = new ItemAdapterViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemAdapterViewHolder holder, final int position) {
        // A null entry leaves the holder as it is and attaches no listeners.
        final HdkFqItemResponse bean = mData.get(position);
        if (bean != null) {
            // picArr feeds the grid, the preview and the share dialog and may contain an
            // empty-string placeholder, while "download all" uses bean.getItempic() directly.
            final List<String> picArr=new ArrayList<>();
            // With four pictures an empty slot is put in the middle of the 3-column grid
            if (bean.getItempic().size() == 4) {
                // Example: pictures A,B,C,D become A,B,"",C,D, so the grid shows A B _ on the
                // first row and C D on the second.
                picArr.add(bean.getItempic().get(0));
                picArr.add(bean.getItempic().get(1));
                picArr.add("");
                picArr.add(bean.getItempic().get(2));
                picArr.add(bean.getItempic().get(3));
            } else {
                for (int i = 0; i < bean.getItempic().size(); i++) {
                    picArr.add(bean.getItempic().get(i));
                }
            }

            holder.tvTitle.setText(bean.getItemtitle());


            // formatText turns the HTML post text into plain text with line breaks.
            holder.tvContent.setText(formatText(bean.getCopy_content()));

            // 长按复制内容
            holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardHelper.getInstance(mContext).copyText("copy_comment", formatText(bean.getCopy_content()));
                    KeywordsManager.getInstance().setContent(formatText(bean.getCopy_content()));
                    ToastUtil.showToast(mContext, mContext.getString(R.string.copy_success));
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            // The comment field may hold two comments separated by "|".
            String shareComment = formatText(bean.getCopy_comment());

            if (!TextUtils.isEmpty(shareComment) && shareComment.contains("|")) {
                // The limit of -1 keeps trailing empty parts: "a|" gives ["a",""], and the second
                // row is shown with empty text.
                String[] temCommentArg = shareComment.split("\\|", -1);
                // formatTkl fills the placeholder token with the stored code when the item already
                // has one.
                holder.tvShareComment1.setText(formatTkl(temCommentArg[0], bean.getTaobao_word()));
                holder.tvShareComment2.setText(formatTkl(temCommentArg[1], bean.getTaobao_word()));
                holder.llComment2.setVisibility(View.VISIBLE);
            } else {
                holder.tvShareComment1.setText(formatTkl(shareComment, bean.getTaobao_word()));
                holder.llComment2.setVisibility(View.GONE);
            }

            // show_time is in seconds; multiplying by the long literal gives milliseconds and
            // keeps the product out of int range.
            holder.tvSendTime.setText(TimeUtil.getDateString2(bean.getShow_time() * 1000L));

            // A fresh ImgAdapter is built on each bind, so a recycled grid never shows the
            // previous item's pictures.
            ImgAdapter imgAdapter = new ImgAdapter(picArr);
            holder.gvPic.setAdapter(imgAdapter);

            holder.gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    // position1 indexes picArr, placeholder included; showImageActivity maps it to
                    // the preview index. Without permission the request dialog appears and this
                    // tap is dropped.
                    if(requestPermission()) {
                        showImageActivity(activity, picArr, position1);
                    }
                }
            });

            // The first picture is also the card's main image; the placeholder only ever sits at
            // index 2, so index 0 is a real URL.
            if (!picArr.isEmpty() && picArr.get(0) != null) {
                // Same size suffix rule that ImgAdapter applies to grid pictures.
                if (StringUtils.contains(picArr.get(0), "img.alicdn.com")) {
                    Glide.with(mContext).load(picArr.get(0) + "_310x310.jpg").into(holder.ivGoodItemImage);
                } else {
                    Glide.with(mContext).load(picArr.get(0)).into(holder.ivGoodItemImage);
                }
            }

            // An exact zero hides the coupon row.
            if (bean.getCouponmoney() == 0) {
                holder.llDiscount.setVisibility(View.GONE);
                holder.tvDiscount.setText("");
            } else {
                holder.llDiscount.setVisibility(View.VISIBLE);
                // The cast truncates, so a coupon of 5.9 is shown as "5元".
                holder.tvDiscount.setText((int)bean.getCouponmoney() + "元");
            }

            holder.tvNowPrice.setText("¥" + bean.getItemendprice());
            holder.tvOldPrice.setText("¥" + bean.getItemprice());

            if (!TextUtils.isEmpty(bean.getTkmoneyEnd())) {
                holder.tvGodMoney.setText(bean.getTkmoneyEnd() + "元");
                holder.tvGodMoney.setVisibility(View.VISIBLE);
            } else {
                holder.tvGodMoney.setText("");
                // INVISIBLE rather than GONE keeps the row's space, so neighbouring views do not
                // shift.
                holder.tvGodMoney.setVisibility(View.INVISIBLE);
            }

            // Author name and avatar are only set when present.
            if (StringUtils.isNotEmpty(bean.getAuthor_name())) {
                holder.tvOwner.setText(bean.getAuthor_name());
                holder.tvOwner2.setText(bean.getAuthor_name() + ":");
                holder.tvOwner1.setText(bean.getAuthor_name() + ":");

            }
            if (StringUtils.isNotEmpty(bean.getAuthor_photo())) {
                Glide.with(mContext).load(bean.getAuthor_photo()).into(holder.IVAvatar);
            }


            // 复制成文
            holder.tvCopyContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardHelper.getInstance(mContext).copyText("copy_comment", formatText(bean.getCopy_content()));
                    KeywordsManager.getInstance().setContent(formatText(bean.getCopy_content()));
                    ToastUtil.showToast(mContext, mContext.getString(R.string.copy_success));
                }
            });

            // 复制评论1
            holder.tvCopyComment1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a stored code, requestTaobaoWord fetches it and copies the comment
                    // itself once it arrives; with one, the text already on screen is copied.
                    if (StringUtils.isEmpty(bean.getTaobao_word())) {
                        requestTaobaoWord(mContext,bean,holder.tvCopyComment1);
                    } else {
                        // Copies the displayed text, which formatTkl has already completed, rather
                        // than the raw bean field.
                        String copyComment = formatText(holder.tvShareComment1.getText().toString());
                        ClipboardHelper.getInstance(mContext).copyText("copy_comment", copyComment);
                        KeywordsManager.getInstance().setContent(copyComment);
                        ToastUtil.showToast(mContext, mContext.getString(R.string.comment_copy_success));
                    }
                }
            });

            // 复制评论2
            holder.tvCopyComment2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (StringUtils.isEmpty(bean.getTaobao_word())) {
                        // The button view is passed so requestTaobaoWord can tell by its id which
                        // of the two comments to copy.
                        requestTaobaoWord(mContext,bean,holder.tvCopyComment2);
                    } else {
                        String copyComment = formatText(holder.tvShareComment2.getText().toString());
                        ClipboardHelper.getInstance(mContext).copyText("copy_comment", copyComment);
                        KeywordsManager.getInstance().setContent(copyComment);
                        ToastUtil.showToast(mContext, mContext.getString(R.string.comment_copy_success));
                    }
                }
            });

            // 打开分享详情
            holder.llGoodItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports the position captured when this card was bound.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });

            // 分享
            holder.tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share dialog receives picArr, including any empty placeholder slot.
                    View mShareView = LinearLayout.inflate(mContext, R.layout.dialog_fq_share_layout, null);
                    FqShareDialog fqShareDialog = new FqShareDialog(activity, mShareView);
                    fqShareDialog.setItemBean(bean);
                    fqShareDialog.setDataSource(picArr);
                    fqShareDialog.show();
                }
            });

            holder.tvDownloadAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(requestPermission()) {
                        // Downloads the bean's own picture list, which never contains the grid
                        // placeholder.
                        saveBitmapToFile(bean.getItempic());
                    }
                }
            });
            holder.tvQuickShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onQuickShare(position);
                    }
                }
            });

        }
    }

    /**
     * Returns true when storage can be written now. Below API 23 the install-time grant is enough;
     * otherwise a missing write grant triggers a request for read and write and returns false, so
     * the calling action is skipped until the user taps again.
     */
    private boolean requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_SDCARD);
            return false;
        }
        return true;
    }

    /**
     * Returns "" for null or empty input. ".<br>" is turned into a newline before HTML parsing,
     * and any literal "<br>" still present after parsing (for example from escaped markup) is
     * turned into a newline afterwards. Two spelled-out forms are then rewritten to a fixed
     * replacement.
     */
    private String formatText(String content) {
        if (StringUtils.isEmpty(content)) return "";
        String text = String.valueOf(Html.fromHtml(content.replace(".<br>", "\n")));
        text = text.replace("<br>", "\n");
        String temp = text.replace("fu@zhi", "復制");
        temp = temp.replace("fuzhi", "復制");
        return temp;

    }

    /**
     * Trims the text and only reshapes it when it contains the placeholder token. It prefixes "8"
     * if the text does not start with a digit, appends "/" if it does not end with one, and
     * substitutes the code when tbw is non-empty. Example: " buy TOKEN " with code XYZ becomes
     * "8buy TOKEN/" and then "8buy XYZ/". Text without the token comes back trimmed only.
     */
    private String formatTkl(String tkl, String tbw) {
        if (StringUtils.isEmpty(tkl)) return "";

        String t = tkl.trim();

        if (StringUtils.contains(t, "$淘口令$")) {
            // The text is non-empty here because it contains the token, so charAt(0) and the
            // last-character substring are in range.
            char first = t.charAt(0);

            if (first < '0' || first > '9') {
                t = "8" + t;
            }
            String last = t.substring(t.length() - 1);
            if (!StringUtils.equals(last, "/")) {
                t = t + "/";
            }

            if (StringUtils.isNotEmpty(tbw)) {
                t = t.replace("$淘口令$", tbw);
            }
        }

        return t;
    }


    @Override
    public int getItemCount() {
        // One card per list entry, null entries included.
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Implemented by the host to handle card-body taps and quick-share taps; both receive the
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int adapterPosition);

        void onQuickShare(int position);
    }

    /**
     * Drops empty placeholder slots and shifts the clicked index left once for each slot at or
     * before it. Example: picArr A,B,"",C,D with a tap on index 3 (C): at i=2 the index drops to
     * 2, and the preview list A,B,C,D opens at C. A tap on the placeholder itself opens B. Nothing
     * opens for a null or empty list.
     */
    private void showImageActivity(Activity activity, List<String> imgs, int clickPosition) {
        List<String> temList = new ArrayList<>();

        if (imgs != null && imgs.size() > 0) {

            // Empty placeholder slots are skipped and the clicked index shifted accordingly
            List<String> images = new ArrayList<>();
            for (int i = 0; i < imgs.size(); i++) {
                if (StringUtils.isEmpty(imgs.get(i))) {
                    if (i <= clickPosition && clickPosition > 0) {
                        clickPosition--;
                    }
                    continue;
                }
                images.add(imgs.get(i));
            }

            ImagePreview.getInstance()
                    .setContext(activity)
                    .setIndex(clickPosition)
                    .setImageList(images)
                    .setFolderName(Environment.DIRECTORY_PICTURES+"/taoke")
                    .setDownIconResId(R.mipmap.icon_photoview_download)
                    .start();
        }
    }

    /**
     * Grid adapter for one card's pictures. Recycled cells keep their ImageView in a MyHolder
     * stored as the view tag.
     */
    class ImgAdapter extends BaseAdapter {
        List<String> data = new ArrayList<>();

        public ImgAdapter(List<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_fq_item_pic, parent, false);
            }

            // The tag is checked separately so that a recycled view still gets a holder if it has
            // none.
            if (convertView.getTag() == null) {
                MyHolder holder = new MyHolder();
                holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
                convertView.setTag(holder);
            }
            MyHolder myHolder = (MyHolder) convertView.getTag();

            String url = (String) getItem(position);
            // Image CDN URLs get the "_310x310.jpg" suffix, and protocol-relative "//" URLs get
            // "http:" in front. The empty placeholder passes through unchanged.
            if (StringUtils.contains(url, "img.alicdn.com")) {
                url = url+ "_310x310.jpg";
            }

            if (url.startsWith("//")) {
                url = "http:" + url;
            }

            Glide.with(mContext).load(url).into(myHolder.ivPic);

            return convertView;
        }

        class MyHolder {
            public ImageView ivPic;
        }
    }

    /**
     * Caches every view a card binds so that onBindViewHolder needs no lookups.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvOldPrice;
        TextView tvGodMoney;
        TextView tvNowPrice;
        LinearLayout llDiscount;
        TextView tvDiscount;
        TextView tvContent;
        TextView tvCopyContent;
        TextView tvSendTime;
        TextView tvShare;
        TextView tvQuickShare;
        TextView tvDownloadAll;
        TextView tvCopyComment1;
        TextView tvCopyComment2;
        TextView tvShareComment1;
        TextView tvShareComment2;
        LinearLayout llComment2;
        MyGridView gvPic;
        TextView tvOwner;
        TextView tvOwner1;
        TextView tvOwner2;

        LinearLayout llGoodItem;

        ImageView ivGoodItemImage;
        RoundedImageView IVAvatar;

        public ItemAdapterViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvOldPrice = (TextView) itemView.findViewById(R.id.tvOldPrice);
            tvGodMoney = (TextView) itemView.findViewById(R.id.tvGodMoney);
            tvNowPrice = (TextView) itemView.findViewById(R.id.tvNowPrice);
            llDiscount = (LinearLayout) itemView.findViewById(R.id.llDiscount);
            tvDiscount = (TextView) itemView.findViewById(R.id.tvDiscount);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tvCopyContent = (TextView) itemView.findViewById(R.id.tvCopyContent);
            tvSendTime = (TextView) itemView.findViewById(R.id.tvSendTime);
            tvShare = (TextView) itemView.findViewById(R.id.tvShare);
            tvQuickShare = (TextView) itemView.findViewById(R.id.tvQuickShare);
            tvDownloadAll = (TextView) itemView.findViewById(R.id.tvDownloadAll);
            tvCopyComment1 = (TextView) itemView.findViewById(R.id.tvCopyComment1);
            tvCopyComment2 = (TextView) itemView.findViewById(R.id.tvCopyComment2);
            tvShareComment1 = (TextView) itemView.findViewById(R.id.tvShareComment1);
            tvShareComment2 = (TextView) itemView.findViewById(R.id.tvShareComment2);
            llComment2 = (LinearLayout) itemView.findViewById(R.id.llComment2);
            gvPic = (MyGridView) itemView.findViewById(R.id.gvPic);
            tvOwner = (TextView) itemView.findViewById(R.id.tvOwner);
            tvOwner1 = (TextView) itemView.findViewById(R.id.tvOwner1);
            tvOwner2 = (TextView) itemView.findViewById(R.id.tvOwner2);
            llGoodItem = (LinearLayout) itemView.findViewById(R.id.llGoodItem);

            ivGoodItemImage = (ImageView) itemView.findViewById(R.id.ivGoodItemImage);
            IVAvatar = (RoundedImageView) itemView.findViewById(R.id.IVAvatar);


            // setFlags replaces all paint flags with strike-through only, so anti-aliasing is
            // turned back on in the next line.
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOldPrice.getPaint().setAntiAlias(true);


            // Quick share is hidden when the logged-in account's uid equals this literal. The
            // check runs once per holder at creation, so a later login change does not affect
            // holders that already exist.
            if (CRAccount.getInstance().getUserInfo() != null && StringUtils.equals(CRAccount.getInstance().getUserInfo().getUid(), "10037")) {
                tvQuickShare.setVisibility(View.GONE);
            }

            // Three columns match the layout that the four-picture placeholder in onBindViewHolder
            // is built for.
            gvPic.setNumColumns(3);
        }
    }

    /**
     * 从服务端获取淘口令
     *
     * @param response
     * @param tvCopyComment
     */
    private void requestTaobaoWord(Context context, HdkFqItemResponse response, TextView tvCopyComment) {

        // Runs in this order: a logged-out user is sent to LoginActivity; a user without an rid
        // gets the OAuth dialog; otherwise a loading dialog is shown and the code is requested.
        if (!CRAccount.getInstance().isValid()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        //绑定权限
        final String pid = CRAccount.getInstance().getRid();

        if(TextUtils.isEmpty(pid)){
            AlertOAuthDialog.showOAuthDialog(context, new AlertOAuthDialog.OnAuthListener() {
                @Override
                public void onOAuth() {
                    Intent intent = new Intent(context, OauthActivity.class);
                    // NEW_TASK lets the OAuth screen start from whatever context was passed in.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
            return;
        }

        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();

        // The returned code depends on the item id, the user's rid and the item's scene id.
        Observable<HdkRatesResponse> observable = new ItemDetailModelImpl().requestItemTaoWord(response.getItemid(), pid,response.getItemtitle(), null,response.getScene_id(),"2");

        if (observable == null) return;
        // The request runs on the io scheduler, and results are handled on the main thread so
        // views and dialogs can be touched.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HdkRatesResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HdkRatesResponse ratesResponse) {
                        if (ratesResponse != null && ratesResponse.getData() != null) {
                            String pwd = ratesResponse.getData().getTaoword();
                            if (pwd != null) {
                                // The currency sign is stripped before the code is stored on the
                                // bean, so later taps on either comment button copy directly
                                // without a new request.
                                pwd = pwd.replace("￥", "");
                            }
                            response.setTaobao_word(pwd);
                            String comment = response.getCopy_comment();
                            // The raw comment gets the code in place of the placeholder token.
                            // With a null code the comment is used as is, and with a null comment
                            // nothing is copied.
                            String content = comment == null ? "" : (pwd == null ? comment : comment.replace("$淘口令$", pwd));

                            if (!TextUtils.isEmpty(content)) {
                                String[] temCommentArg = content.split("\\|", -1);

                                // The button id chooses part 0 or part 1 of the "|"-split comment.
                                String copyComment = tvCopyComment.getId() == R.id.tvCopyComment1 ? temCommentArg[0] : temCommentArg[1];
                                copyComment = formatText(copyComment);
                                ClipboardHelper.getInstance(mContext).copyText("copy_comment", copyComment);
                                KeywordsManager.getInstance().setContent(copyComment);
                                ToastUtil.showToast(mContext, "拷贝评论成功");
                            }

                            // Rebinding makes the displayed comments pick up the stored code
                            // through formatTkl.
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both termination paths close the loading dialog; an error shows nothing
                        // else to the user.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                });
    }

    /** 下载文件*/
    private void saveBitmapToFile(final List<String> picArr){
        // With no pictures it returns before any dialog appears.
        if(picArr== null ||picArr.size()==0) return;

        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();

        // Runs on an io thread, so Glide's blocking get() is allowed. Each URL is loaded at
        // original size one after another; a load that fails or is interrupted is logged and
        // skipped.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                for(String url : picArr){
                    Drawable drawable = null;
                    try {
                        drawable = Glide.with(activity).load(url).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(drawable!=null) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        saveImageToGallery(activity, bitmapDrawable.getBitmap());
                    }
                }
                // A single onNext closes the dialog, and onComplete then shows the save folder
                // path.
                emitter.onNext(new Object());
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // Errors raised inside the loop end the whole batch here with the failure toast.
                dialog.dismiss();
                ToastUtil.showToast(activity, "图片保存失败");
            }

            @Override
            public void onComplete() {
                ToastUtil.showToast(activity, "图片保存路径："+ dirFile.getAbsolutePath());
            }
        });

    }

    /**
     * Set in the constructor and shared by saveImageToGallery and the completion toast.
     */
    private  File dirFile;

    /**
     * Writes the bitmap as a JPEG at quality 100 into dirFile under a name made from the current
     * time in milliseconds, then broadcasts a media-scanner request so the gallery lists the new
     * file. I/O errors are logged, and the stream is closed in finally.
     */
    private void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dirFile, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(fos!=null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));

    }


}
