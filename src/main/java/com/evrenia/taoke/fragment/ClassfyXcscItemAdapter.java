/*
 * Binds a list of result beans into RecyclerView rows, each showing formatted text, then a picture
 * grid, a single picture or a video thumbnail, and an optional comment, with buttons to copy text,
 * share, download everything and post through a server endpoint. onBindViewHolder splits the
 * bean's comma-separated images field into one URL list per row. That list feeds the grid's
 * ImgAdapter, the image preview, the share dialog and the download paths. Writes to external
 * storage go through requestPermission first, and both image saving and video downloading write
 * into the folder held in dirFile. Blocking work, such as frame extraction and synchronous image
 * loads, runs on RxJava's io scheduler and reports back on the main thread.
 */
package com.evrenia.taoke.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.othershe.dutil.DUtil;
import com.othershe.dutil.callback.DownloadCallback;
import com.othershe.dutil.data.DownloadData;
import com.othershe.dutil.download.DownloadManger;
import com.rain.library.weidget.LoadingDialog;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.OauthActivity;
import com.evrenia.taoke.activity.RobotActivity;
import com.evrenia.taoke.activity.VideoPlayerActivity;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.store.xcsc.XcscItemResponse;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.utils.VideoUtils;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertOAuthDialog;
import com.evrenia.taoke.widget.MyGridView;
import com.evrenia.taoke.widget.XcShareDialog;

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
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ClassfyXcscItemAdapter extends RecyclerView.Adapter<ClassfyXcscItemAdapter.ItemAdapterViewHolder> {

    private static final String TAG = "ClassfyXcscItemAdapter";
    /**
     * Request code passed to ActivityCompat.requestPermissions; the host Activity receives the
     * user's answer with this code in its own permission result callback, not in this adapter.
     */
    public static final int REQUEST_CODE_SDCARD = 100;

    private Context mContext;
    /**
     * Held by reference, not copied, so binding and getItemCount see later changes to the caller's
     * list; the caller still has to notify the adapter of them.
     */
    private List<XcscItemResponse.ResponseBean.ResultsBean> mData;
    private ClassfyXcscItemAdapter.OnItemClickListener onItemClickListener = null;
    /**
     * The same object as mContext, kept with its Activity type for permission requests, dialogs,
     * Glide loads and the image preview.
     */
    private Activity activity;
    private File dirFile;

    /**
     * 适配器
     *
     */
    public ClassfyXcscItemAdapter(Activity context, List<XcscItemResponse.ResponseBean.ResultsBean> data) {
        this.activity = context;
        this.mContext = context;
        this.mData = data;
        // Pictures/taoke is created here, and again before an image save if it is missing. Image
        // saves, video downloads and the preview's download folder all point at it.
        File dirFile1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        dirFile = new File(dirFile1, "taoke");

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    @Override
    public ClassfyXcscItemAdapter.ItemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row's layout is inflated fresh here; the holder looks up its child views once in
        // its constructor and keeps them for every later bind.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_xc_item, null);
        return new ClassfyXcscItemAdapter.ItemAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemAdapterViewHolder holder, int position) {
        final XcscItemResponse.ResponseBean.ResultsBean bean = mData.get(position);
        // The tag is set before the null check. The asynchronous thumbnail callback compares
        // against it to tell whether this holder has since been rebound to another item.
        holder.itemView.setTag(bean);

        // A null entry returns early, leaving the recycled holder's views and listeners as they
        // were for its previous item.
        if (bean == null) {
            return;
        }

        // itemStr stays null when the images field is empty, which leaves picArr empty.
        String[] itemStr = null;
        final List<String> picArr = new ArrayList<>();
        if (!TextUtils.isEmpty(bean.getImages())) {
            String split = ",";
            itemStr = bean.getImages().split(split);
        }
        if (itemStr != null) {
            // With exactly four URLs a, b, c, d the list becomes a, b, "", c, d. A three-column
            // grid then shows a, b and a blank cell in the first row and c, d in the second, a
            // two-by-two look. Any other count is copied unchanged.
            if (itemStr.length == 4) {//仅替换4图时添加占位图
                picArr.add(itemStr[0]);
                picArr.add(itemStr[1]);
                picArr.add("");
                picArr.add(itemStr[2]);
                picArr.add(itemStr[3]);
            } else {
                for (int i = 0; i < itemStr.length; i++) {
                    picArr.add(itemStr[i]);
                }
            }
        }

        //去掉第一行多余的话
        holder.tvContent.setText(formatText(bean.getContent()));
        // Returning false leaves the long click unconsumed, so the view's own long-click handling
        // can still run after the copy. The formatted text also goes to KeywordsManager alongside
        // the clipboard.
        holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //长按复制功能
                ClipboardHelper.getInstance(mContext).copyText("copy_comment", formatText(bean.getContent()));
                KeywordsManager.getInstance().setContent(formatText(bean.getContent()));
                ToastUtil.showToast(mContext, mContext.getString(R.string.copy_success));
                return false;
            }
        });

        //复制口令
        holder.tvCopyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardHelper.getInstance(mContext).copyText("copy_comment", formatText(bean.getContent()));
                KeywordsManager.getInstance().setContent(formatText(bean.getContent()));
                ToastUtil.showToast(mContext, mContext.getString(R.string.copy_success));
            }
        });

        //展示数据
        ImgAdapter imgAdapter = new ImgAdapter(picArr);
        // The grid adapter shares this same picArr object, placeholder included, so grid position
        // i is picArr index i; showImageActivity relies on that match.
        holder.gvPic.setAdapter(imgAdapter);

        holder.gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When permission is missing, the request is fired and this tap is dropped; the
                // user has to tap again after granting it.
                if (!requestPermission()) {
                    //未获取到权限
                    return;
                }

                showImageActivity(activity, picArr, position);
            }
        });

        // Set for every row. In the video branch below it is replaced, so for videos the single
        // picture opens the player instead of the preview.
        holder.ivSinglePic.setOnClickListener(view -> {
            showImageActivity(activity, picArr, 0);
        });

        // Only is_video equal to 1 picks the video layout; any other value is treated as pictures.
        boolean isVideo = bean.getIs_video() == 1;
        if (isVideo) {
            holder.ivSinglePlayVideo.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            holder.ivSinglePic.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            holder.gvPic.setVisibility(View.GONE);

            //视频
            String[] finalItemStr = itemStr;
            // For video items the first entry of the images field is taken as the video URL, both
            // for this thumbnail frame and for the player. The frame is extracted on the io
            // scheduler and applied on the main thread. Only a non-null Bitmap is set, and only
            // while the holder still shows this item.
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                // An exception thrown here goes to onError, which does nothing, so the view keeps
                // whatever image it already had.
                Bitmap bit = VideoUtils.getNetVideoBitmap(finalItemStr[0]);
                emitter.onNext(bit);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object value) {
                            if (value != null && value instanceof Bitmap && holder.itemView.getTag() == bean) {
                                Bitmap bitmap = (Bitmap) value;
                                holder.ivSinglePic.setImageBitmap(bitmap);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            holder.ivSinglePic.setOnClickListener(view -> {
                // The player receives the first images entry under "url" and the formatted text
                // under "title".
                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                intent.putExtra("url", finalItemStr[0]);
                intent.putExtra("title", formatText(bean.getContent()));
                mContext.startActivity(intent);
            });

        } else {
            holder.ivSinglePlayVideo.setVisibility(View.GONE);
            // Exactly one picture: the grid is hidden and Glide loads that URL into the single
            // view. Zero, or two or more entries, use the visible three-column grid, which stays
            // empty for zero. A four-image post has five entries here.
            if (picArr.size() == 1) {
                holder.gvPic.setNumColumns(2);
                holder.gvPic.setVisibility(View.GONE);
                holder.ivSinglePic.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(picArr.get(0)).into(holder.ivSinglePic);
            } else {
                holder.gvPic.setNumColumns(3);
                holder.gvPic.setVisibility(View.VISIBLE);
                holder.ivSinglePic.setVisibility(View.GONE);
            }
        }

        //分享
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogContainer = LinearLayout.inflate(mContext, R.layout.dialog_fq_share_layout, null);
                // The dialog gets the bean and the display list, which for four-image posts still
                // holds the empty placeholder entry.
                XcShareDialog xcShareDialog = new XcShareDialog(activity, dialogContainer);
                xcShareDialog.setItemBean(bean);
                xcShareDialog.setDataSource(picArr);
                xcShareDialog.show();
            }
        });

        //全部下载
        holder.tvDownloadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!requestPermission()) {
                    return;
                }
                // Videos download from the first list entry only; for pictures every entry is
                // loaded and saved.
                if (bean.getIs_video() == 1) {
                    //保存视频素材
                    downloadVideo(picArr);
                } else {
                    //保存图片素材
                    saveBitmapToFile(picArr);
                }
            }
        });

        holder.tvQuickShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick share requires, in this order, a valid account (otherwise the login screen
                // opens) and a non-empty rid (otherwise the OAuth prompt shows). The request is
                // built only after both checks pass.
                if (!CRAccount.getInstance().isValid()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    return;
                }

                if (TextUtils.isEmpty(CRAccount.getInstance().getRid())) {
                    Log.w(TAG, "wo should get rid first, so just show the oauth activity.");
                    AlertOAuthDialog.showOAuthDialog(mContext, new AlertOAuthDialog.OnAuthListener() {
                        @Override
                        public void onOAuth() {
                            Intent intent = new Intent(mContext, OauthActivity.class);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            //do nothing.
                        }
                    });

                    return;
                }

                // Rebuilt here without the four-image placeholder, so the server gets only the
                // URLs from the images field; this local list shadows the row's picArr.
                final List<String> picArr = new ArrayList<>();
                String[] itemStr = null;
                if (!TextUtils.isEmpty(bean.getImages())) {
                    String split = ",";
                    itemStr = bean.getImages().split(split);
                }
                if (itemStr != null) {
                    for (int i = 0; i < itemStr.length; i++) {
                        picArr.add(itemStr[i]);
                    }
                }

                // Builds a JSON array of quoted URLs by hand: a and b give ["a","b"], and no
                // images give [].
                StringBuilder imgsSb = new StringBuilder();
                imgsSb.append("[");
                if (picArr.size() > 0) {
                    imgsSb.append("\"" + picArr.get(0) + "\"");
                    for (int i = 1; i < picArr.size(); i++) {
                        imgsSb.append(",");
                        imgsSb.append("\"" + picArr.get(i) + "\"");
                    }
                }
                imgsSb.append("]");

                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("itemid", bean.getId());
                paramMap.put("content", bean.getContent());
                paramMap.put("comment", bean.getComment());
                paramMap.put("img_list", imgsSb.toString());

                // The loading dialog is dismissed in both the success and the failure callback, so
                // it closes once the request ends either way.
                LoadingDialog loadingDialog = new LoadingDialog(mContext);
                loadingDialog.show();
                RequestWithResponseHelper.post("https://api.shop.example/wx_robot/send_friend_circle.json", paramMap, new RequestWithResponseHelper.RequestCallBack() {
                    @Override
                    public void onCallBackSuccess(String json) {
                        loadingDialog.dismiss();
                        // An empty response body only closes the dialog, with no toast.
                        if (!TextUtils.isEmpty(json)) {
                            Log.d("ClassfyXcscItemAdapter", "json:" + json);
                            CommonResponse commonResponse = JSONUtils.fromJson(json, CommonResponse.class);
                            if (commonResponse != null && commonResponse.getMeta() != null) {
                                // Meta code 17001 shows the server's error text in a dialog whose
                                // positive button opens RobotActivity. Code 0 toasts the response
                                // message, or a default success text when it is empty. Any other
                                // code toasts the meta error or a default failure text. A body
                                // that does not parse, or has no meta, gets a third default toast.
                                if (commonResponse.getMeta().getCode() == 17001) {
                                    //弹窗提示后跳转至机器人页
                                    new AlertMsgDialog(mContext, true)
                                            .title(R.string.dialog_title_common)
                                            .content(commonResponse.getMeta().getError())
                                            .positiveButtonText(R.string.i_got_it)
                                            .clickListener(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        dialog.dismiss();
                                                        Intent intent = new Intent(mContext, RobotActivity.class);
                                                        mContext.startActivity(intent);
                                                    }
                                                }
                                            })
                                            .show();
                                } else {
                                    if (commonResponse.getMeta().getCode() == 0) {
                                        if (StringUtils.isNotEmpty(commonResponse.getResponse().getMsg())) {
                                            ToastUtil.showToast(mContext, commonResponse.getResponse().getMsg());
                                        } else {
                                            ToastUtil.showToast(mContext, "发圈成功");
                                        }
                                    } else {
                                        if (StringUtils.isNotEmpty(commonResponse.getMeta().getError())) {
                                            ToastUtil.showToast(mContext, commonResponse.getMeta().getError());
                                        } else {
                                            ToastUtil.showToast(mContext, "发圈失败");
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.showToast(mContext, "一键发圈失败");
                            }
                        }
                    }

                    @Override
                    public void onCallBackFail() {
                        // A failed request only closes the dialog; no message is shown.
                        loadingDialog.dismiss();
                    }
                });
            }
        });

        holder.tvCopyComment1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back from the TextView, which holds bean.getComment() as set below, and
                // applies the same formatText cleanup as the main text.
                String comment1 = formatText(holder.tvShareComment1.getText().toString());
                ClipboardHelper.getInstance(mContext).copyText("copy_comment", comment1);
                KeywordsManager.getInstance().setContent(comment1);
                ToastUtil.showToast(mContext, mContext.getString(R.string.comment_copy_success));
            }
        });

        holder.tvShareComment1.setText(bean.getComment());

        // The send-time view always shows a fixed label rather than a value from the bean.
        holder.tvSendTime.setText("示例商城");

        // The comment block is hidden when the bean's comment is null or empty.
        if (TextUtils.isEmpty(bean.getComment())) {
            holder.llContent.setVisibility(View.GONE);
        } else {
            holder.llContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when writing external storage may proceed now. Below API 23 permissions are
     * granted at install, so it returns true at once. Otherwise, without WRITE_EXTERNAL_STORAGE,
     * it asks for write and read access with REQUEST_CODE_SDCARD and returns false so the caller
     * aborts; the answer arrives later in the Activity's callback.
     */
    private boolean requestPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        int result = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //如果没有授予该权限，就去提示用户请求
        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_SDCARD);
            return false;
        }
        return true;
    }

    /**
     * Downloads the first URL into dirFile as <millis>.mp4. First DownloadManger's record for that
     * URL is checked: if it names a file that still exists, the user is shown its path and nothing
     * is downloaded again.
     */
    private void downloadVideo(List<String> picArr) {
        String videoName = System.currentTimeMillis() + ".mp4";
        DownloadData currentData = DownloadManger.getInstance(mContext).getCurrentData(picArr.get(0));
        if (currentData != null) {
            File file = new File(currentData.getPath() + File.separator + currentData.getName());
            if (file.exists()) {
                ToastUtil.showToast(mContext, "视频素材下载完成: " + file.getPath());
                return;
            }
        }

        // DUtil splits the transfer over three child tasks. onFinish toasts the path and
        // broadcasts a media scan so the gallery picks up the file; wait, progress, pause and
        // cancel events are ignored.
        DUtil.init(mContext)
                .url(picArr.get(0))
                .path(dirFile.getPath())
                .childTaskCount(3)
                .name(videoName)
                .build()
                .start(new DownloadCallback() {
                    @Override
                    public void onWait() {

                    }

                    @Override
                    public void onStart(long total, long progress, float progressF) {
                        ToastUtil.showToast(mContext, "视频素材开始下载");
                    }

                    @Override
                    public void onProgress(long total, long progress, float speed) {

                    }

                    @Override
                    public void onFinish(File file) {
                        ToastUtil.showToast(mContext, "视频素材下载完成: " + file.getPath());
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String errMsg) {
                        ToastUtil.showToast(mContext, "视频素材下载错误: " + errMsg);
                    }
                });
    }

    /**
     * 去除掉第一行不符合规范的文案
     */
    private String formatText(String content) {
        // Null or empty input yields an empty string, so callers pass bean fields straight in.
        if (StringUtils.isEmpty(content)) {
            return "";
        }
        //进行文本的处理
        CharSequence charSequence = Html.fromHtml(content.replace("\n", "<br>"));
        // Newlines were turned into <br> before parsing because HTML parsing collapses plain
        // whitespace; String.valueOf flattens the Spanned result to plain text.
        String splitTextContent = String.valueOf(charSequence);
        // The regex ^.<br>* matches one character at the very start, then "<br", then any number
        // of ">", so "x<br>rest" becomes "rest". Remaining ".<br>" and then "<br>" become
        // newlines, in that order so a dot goes away with its tag.
        String finalContent = splitTextContent
                .replaceFirst("^.<br>*", "")
                .replace(".<br>", "\n")
                .replace("<br>", "\n");

        // Both spellings are mapped to the same replacement string, one replace call each.
        finalContent = finalContent.replace("fu@zhi", "復製");
        finalContent = finalContent.replace("fuzhi", "復製");
        return finalContent;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up each row view once; the references are reused whenever RecyclerView rebinds this
     * holder to another position.
     */
    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tvShare;
        TextView tvContent;
        TextView tvCopyContent;
        TextView tvDownloadAll;

        TextView tvQuickShare;

        TextView tvSendTime;
        TextView tvCopyComment1;
        TextView tvShareComment1;
        View llContent;
        MyGridView gvPic;
        ImageView ivSinglePic;
        ImageView ivSinglePlayVideo;

        public ItemAdapterViewHolder(View itemView) {
            super(itemView);
            tvShare = itemView.findViewById(R.id.tvShare);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvCopyContent = itemView.findViewById(R.id.tvCopyContent);
            tvShare = itemView.findViewById(R.id.tvShare);
            tvDownloadAll = itemView.findViewById(R.id.tvDownloadAll);

            tvQuickShare = itemView.findViewById(R.id.tvQuickShare);

            tvSendTime = itemView.findViewById(R.id.tvSendTime);
            tvCopyComment1 = itemView.findViewById(R.id.tvCopyComment1);
            tvShareComment1 = itemView.findViewById(R.id.tvShareComment1);
            llContent = itemView.findViewById(R.id.llContent);

            gvPic = itemView.findViewById(R.id.gvPic);
            ivSinglePic = itemView.findViewById(R.id.ivSinglePic);
            ivSinglePlayVideo = itemView.findViewById(R.id.ivSinglePlayVideo);

            // Quick share is hidden for the user whose uid equals the value compared here. This is
            // decided once when the holder is created, using the account state at that moment, not
            // at each bind.
            if (CRAccount.getInstance().getUserInfo() != null && StringUtils.equals(CRAccount.getInstance().getUserInfo().getUid(), "10037")) {
                tvQuickShare.setVisibility(View.GONE);
            }

            // Default of three columns; onBindViewHolder sets the count again for every non-video
            // item.
            gvPic.setNumColumns(3);
        }
    }

    /**
     * Grid adapter over one row's URL list, the same list object the row's click handlers use, so
     * grid position i is list index i.
     */
    class ImgAdapter extends BaseAdapter {
        List<String> data = new ArrayList<>();

        public ImgAdapter(List<String> list) {
            data = list;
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
            // convertView is reused when the grid recycles cells; the MyHolder tag spares a
            // findViewById on each reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_fq_item_pic,
                        parent, false);
            }
            if (convertView.getTag() == null) {
                MyHolder holder = new MyHolder();
                holder.ivPic = convertView.findViewById(R.id.ivPic);
                convertView.setTag(holder);
            }
            MyHolder holder = (MyHolder) convertView.getTag();
            String item = (String) getItem(position);
            // The four-image placeholder is an empty string and is passed to Glide like any other
            // entry.
            Glide.with(mContext).load(item).into(holder.ivPic);
            return convertView;
        }

        class MyHolder {
            public ImageView ivPic;
        }
    }

    public void setOnItemClickListener(ClassfyXcscItemAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Drops empty placeholder entries and shifts the start index to match. Example: list a, b, "",
     * c, d with position 3 (c); the empty entry at index 2 is at or before 3, so pos becomes 2,
     * and webList a, b, c, d opens at index 2, which is c. A tap on the placeholder itself,
     * position 2, lands on b. pos never goes below zero.
     */
    private void showImageActivity(Activity activity, List<String> list, int position) {
        ArrayList<String> webList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            int pos = position;
            for (int i = 0; i < list.size(); i++) {
                if (StringUtils.isEmpty(list.get(i))) {
                    if (i <= pos) {
                        if (pos > 0) {
                            pos = pos - 1;
                        }
                    }
                } else {
                    webList.add(list.get(i));
                }
            }

            // The preview's own download button saves into Pictures/taoke, the same folder dirFile
            // points at. A null or empty list opens nothing.
            ImagePreview.getInstance()
                    .setContext(activity)
                    .setIndex(pos)
                    .setImageList(webList)
                    .setFolderName(Environment.DIRECTORY_PICTURES + "/taoke")  //保存图片路径
                    .setDownIconResId(R.mipmap.icon_photoview_download)
                    .start();
        }
    }

    /**
     * 一次性把所有的图片都保存到文件夹
     *
     * @param picArr
     */
    private void saveBitmapToFile(List<String> picArr) {
        // A null or empty list returns before any dialog is shown.
        if (picArr == null || picArr.size() == 0) {
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                for (String url : picArr) {
                    Drawable drawable = null;
                    try {
                        // get() blocks until Glide has the full-size drawable, which is why this
                        // loop runs on the io scheduler. A load that fails or is interrupted is
                        // printed and skipped, and the remaining URLs still proceed.
                        drawable = Glide.with(activity).load(url).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (ExecutionException executionException) {
                        executionException.printStackTrace();
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    if (drawable != null) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        saveImageToGallery(activity, bitmapDrawable.getBitmap());
                    }
                }
                // One onNext after the loop dismisses the dialog on the main thread, then
                // onComplete toasts the folder path, even when some images were skipped. Only an
                // exception escaping the loop reaches onError, which dismisses the dialog and
                // toasts a failure.
                e.onNext(new Object());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object aBoolean) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(activity, "图片保存失败");
                    }

                    @Override
                    public void onComplete() {
                        ToastUtil.showToast(activity, "图片保存路径：" + dirFile.getAbsolutePath());
                    }
                });
    }


    /**
     * Writes bmp as a JPEG at quality 100 into dirFile under a millisecond timestamp name, then
     * broadcasts a media scan of that file so the gallery lists it.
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
        } finally {
            // Closing in finally releases the file handle whether the compress and flush succeeded
            // or threw.
            try {
                if (fos != null) {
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
