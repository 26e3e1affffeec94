/*
 * Binds MessageBean rows from a caller-owned list into item views. Each row shows an icon picked
 * by type code, a timestamp, and content text that can be tapped. The content first gets URL spans
 * from TextHelper. Then the first token matched by a regex gets its own clickable span, which
 * copies the token to the clipboard, hands it to KeywordsManager, and launches the Taobao app if
 * it is installed. Taps on the content view go to the registered OnItemClickListener along with
 * the row position.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.helper.SpannableBuilderExt;
import com.evrenia.taoke.helper.TextHelper;
import com.evrenia.taoke.model.bean.MessageBean;
import com.evrenia.taoke.utils.TimeUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageItemAdapter extends RecyclerView.Adapter<MessageItemAdapter.ItemAdapterViewHolder> {
    private Context mContext;
    /**
     * This is the caller's list, not a copy, so the caller must notify this adapter after changing
     * it.
     */
    private List<MessageBean> mData;

    public MessageItemAdapter(Context context, List<MessageBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ItemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_message_item, parent, false);
        return new ItemAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemAdapterViewHolder holder, final int position) {
        MessageBean messageBean = mData.get(position);
        // For a null entry the recycled views keep what they were last bound to, but the click
        // listener below is still attached.
        if (messageBean != null) {
            SpannableBuilderExt ext = new TextHelper(mContext).identifyUrl(messageBean.getContent());
            checkTaoCode(messageBean.getContent(), ext);
            holder.head.setImageResource(getHeadResId(messageBean.getType()));
            holder.content.setText(ext);
            // LinkMovementMethod is what routes taps to the ClickableSpans. Without it, neither
            // the URL spans nor the code span respond.
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            // Appending "000" multiplies the stored value by 1000 as text, so "1600000000" becomes
            // 1600000000000 ms. A value that is not all digits makes parseLong throw.
            holder.timestamp.setText(TimeUtil.getDateAndTimeString(Long.parseLong(messageBean.getCreated_at() + "000")));
        }
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reports the position this row was bound with.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    private SpannableBuilderExt checkTaoCode(String content, SpannableBuilderExt ext) {
        // Matches a currency symbol or "(" followed by 8 to 12 characters from [A-Za-z0-9_] and
        // then another currency symbol or "(". For example, "(Ab12cd34(" matches. The span and the
        // copied text include both delimiters.
        Pattern pattern = Pattern.compile("([\\p{Sc}\\(])\\w{8,12}([\\p{Sc}\\(])");
        Matcher matcher = pattern.matcher(content);
        // Only the first match gets a span, and any later matches stay plain text.
        if (matcher.find()) {
            ext.setSpan(new URLSpanExt(matcher.group(), mContext),
                    matcher.start(),
                    matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ext;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ItemAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView timestamp;
        TextView content;

        public ItemAdapterViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.head);
            timestamp = itemView.findViewById(R.id.timestamp);
            content = itemView.findViewById(R.id.content);
        }
    }

    private class URLSpanExt extends ClickableSpan {
        private Context mContext;
        private String mTaoCode;

        URLSpanExt(String taoCode, Context context) {
            mContext = context;
            mTaoCode = taoCode;
        }

        @Override
        public void onClick(View v) {
            ClipboardHelper.getInstance(mContext).copyText(mTaoCode, mTaoCode);
            KeywordsManager.getInstance().setContent(mTaoCode);
            // The launch intent is null when the package is not installed. In that case the click
            // only copies the code and stores it in KeywordsManager.
            Intent taobaoIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
            if (taobaoIntent != null) {
                mContext.startActivity(taobaoIntent);
            }
        }
    }

    /**
     * Until a listener is set, taps on the content are ignored.
     */
    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Codes 21 and 22 share one icon, and any code not listed, such as 15 or 0, falls back to the
     * default icon.
     */
    public int getHeadResId(int type){
        switch (type){
            /* 电商 */
            case 10:
                return R.mipmap.head_tb;
            case 11:
                return R.mipmap.head_zfb;
            case 12:
                return R.mipmap.head_jd;
            case 13:
                return R.mipmap.head_pdd;
            case 14:
                return R.mipmap.head_sn;
            /* 银行 */
            case 20:
                return R.mipmap.head_jtyh;
            case 21:
            case 22:
                return R.mipmap.head_jsyh;
            case 23:
                return R.mipmap.head_zssh;
            /* 三大运营商 */
            case 30:
                return R.mipmap.head_zgyd;
            case 31:
                return R.mipmap.head_zgdx;
            case 32:
                return R.mipmap.head_zglt;
            /* 其他 */
            case 40:
                return R.mipmap.head_wx;
            case 41:
                return R.mipmap.head_weibo;
            case 42:
                return R.mipmap.head_wy;
            case 43:
                return R.mipmap.head_sf;
            case 44:
                return R.mipmap.head_elm;
            case 45:
                return R.mipmap.head_ysf;
            case 46:
                return R.mipmap.head_didi;
            /* 默认 */
            default:
                return R.mipmap.head_default;
        }
    }

}
