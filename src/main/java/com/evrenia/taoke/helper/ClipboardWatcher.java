/*
 * Reads the clipboard text, turns it into a queue of candidate keywords and resolves them one at a
 * time into LiteItemBean results for one registered OnCheckListener. check() fills the queue with
 * URLs whose hosts HostUtils accepts, the whole text as a DOUYIN entry, and strict TaoWordsUtils
 * matches. It then either hands the text straight to onTransform or starts parsing the head of the
 * queue with this watcher as the callback. onSuccess and onError take the next entry until one
 * yields an item with an id or the queue is empty, then make a single listener call. The queue,
 * results, text and isChecking flag are shared across these calls.
 */
package com.evrenia.taoke.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.data.KeywordsManager;
import com.evrenia.taoke.model.bean.LiteItemBean;
import com.evrenia.taoke.model.bean.LiteItemBean.BeanType;
import com.evrenia.taoke.model.bean.LiteItemBean.KeywordBean;
import com.evrenia.taoke.utils.HostUtils;
import com.evrenia.taoke.utils.TaoWordsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardWatcher implements LiteItemConverter.OnConvertCallback {

    private static final String TAG = "ClipboardWatcher";

    /**
     * Passed to TaoWordsUtils.extractTaoWordsStrict as its third argument on both the plain pass
     * and the emoji-stripped retry.
     */
    private static final int MAX_TAO_WORDS_ALLOWED = 3;

    /**
     * Held weakly so the watcher does not keep the listener alive; every use checks both wrf and
     * wrf.get() for null.
     */
    private WeakReference<OnCheckListener> wrf;

    /**
     * Work queue for one check: entries are taken from index 0, and each onSuccess or onError
     * takes the next one until the list is empty.
     */
    private List<KeywordBean> mKeywords = new ArrayList<>();

    /**
     * Every item returned during the current check, with or without an id; onCheckResult receives
     * this same list.
     */
    private List<LiteItemBean> mLiteItemBeans = new ArrayList<>();

    /**
     * Set when a check starts and cleared on every path that ends it, so a check() call made while
     * parsing is still running does nothing.
     */
    private boolean isChecking;

    /**
     * The clipboard text of the current check; markAsChecked stores it, and the callbacks re-scan
     * it for their fallback.
     */
    private String mContent;

    private static ClipboardWatcher INSTANCE;

    /**
     * Only creation is synchronized; the state the other methods touch has no locking.
     */
    public static synchronized ClipboardWatcher getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClipboardWatcher();
        }
        return INSTANCE;
    }

    private ClipboardWatcher() {

    }

    public interface OnCheckListener {
        void onCheckResult(List<LiteItemBean> liteItems);

        void onCheckError(int code, String msg);

        void onActionSearch(String keywords);

        void onTransform(String content, BeanType type);
    }

    /**
     * Only the first live listener is kept: a second register is logged and ignored until
     * unregister() runs or the first listener has been collected.
     */
    public void register(OnCheckListener listener) {
        if (wrf != null && wrf.get() != null) {
            Log.w(TAG, "there is already an activity register the clipboard watcher.");
            return;
        }
        wrf = new WeakReference<>(listener);
    }

    public void unregister() {
        wrf = null;
    }

    /**
     * Clears both the clipboard and the remembered content in KeywordsManager, so text copied
     * after this is not compared with an earlier check.
     */
    public void reset() {
        ClipboardHelper clipboardHelper = ClipboardHelper.getInstance(BaseApplication.getContext());
        clipboardHelper.clearClip();

        KeywordsManager manager = KeywordsManager.getInstance();
        manager.setContent("");
    }

    /**
     * Does nothing while a check is running. Text equal to the content stored by markAsChecked is
     * skipped, so the same clipboard text is processed once.
     */
    public void check() {
        if (isChecking) {
            return;
        }

        isChecking = true;

        // Results and queue from an earlier check are dropped before new text is read.
        mLiteItemBeans.clear();
        mKeywords.clear();

        ClipboardHelper clipboardHelper = ClipboardHelper
                                .getInstance(BaseApplication.getContext());
        mContent = clipboardHelper.getClipText();

        KeywordsManager manager = KeywordsManager.getInstance();
        String lastContent = manager.getContent();

        if (!TextUtils.isEmpty(mContent) && !TextUtils.equals(lastContent, mContent)) {
            mKeywords = extractKeywords(mContent);
            if (mKeywords != null && mKeywords.size() > 0) {
                // The tests run in a fixed order, and the first match sends the whole text to
                // onTransform without parsing anything. Each URL type needs at least two entries,
                // so one JINGDONG link goes through parsing, but two do not. DOUYIN never matches
                // here: extractDouWords adds exactly one entry, and 1 > 1 is false.
                if (isMultiKeywords(mKeywords, BeanType.JINGDONG, 1)) {
                    isChecking = false;
                    if (wrf != null && wrf.get() != null) {
                        wrf.get().onTransform(mContent, BeanType.JINGDONG);
                    }
                } else if (isMultiKeywords(mKeywords, BeanType.PINDUODUO, 1)) {
                    isChecking = false;
                    if (wrf != null && wrf.get() != null) {
                        wrf.get().onTransform(mContent, BeanType.PINDUODUO);
                    }
                } else if (isMultiKeywords(mKeywords, BeanType.VIP_SHOP, 1)) {
                    isChecking = false;
                    if (wrf != null && wrf.get() != null) {
                        wrf.get().onTransform(mContent, BeanType.VIP_SHOP);
                    }
                } else if (isMultiKeywords(mKeywords, BeanType.KAOLA, 1)) {
                    isChecking = false;
                    if (wrf != null && wrf.get() != null) {
                        wrf.get().onTransform(mContent, BeanType.KAOLA);
                    }
                } else if (isMultiKeywords(mKeywords, BeanType.DOUYIN, 1)) {
                    isChecking = false;
                    if (wrf != null && wrf.get() != null) {
                        wrf.get().onTransform(mContent, BeanType.DOUYIN);
                    }
                } else if (isMultiKeywords(mKeywords, BeanType.SUNING, 0)) {
                    isChecking = false;
                    if (wrf != null && wrf.get() != null) {
                        wrf.get().onTransform(mContent, BeanType.SUNING);
                    }
                } else {
                    // The queue always holds the DOUYIN entry, so this branch runs for any
                    // non-empty text that passed the tests above. The head entry is parsed first,
                    // and the other entries stay queued for the callbacks.
                    KeywordBean keywordBean = mKeywords.remove(0);
                    keywordBean.parse(this);
                }
            } else if (isValid(mContent)) {
                isChecking = false;
                if (wrf != null && wrf.get() != null) {
                    wrf.get().onActionSearch(mContent);
                }
            } else {
                isChecking = false;
            }
        } else {
            isChecking = false;
        }
    }

    /**
     * Counts the entries of the given type and returns true only when that count is greater than
     * maxSize; a null list counts as zero.
     */
    private boolean isMultiKeywords(List<KeywordBean> beans, BeanType type, int maxSize) {
        int len = beans == null ? 0 : beans.size();
        int num = 0;
        for (int i = 0; i < len; i++) {
            if (beans.get(i).getType() == type) {
                num++;
            }
        }

        return num > maxSize;
    }

    // 待解析列表
    private List<KeywordBean> extractKeywords(String content) {
        // The entries are appended in a fixed order, and that order is the parse order: URL
        // entries first, then the DOUYIN entry for the whole text, then the TAOBAO words and the
        // TAOBAO_URL entries.
        Log.d(TAG, "getClipText=" + content);
        List<KeywordBean> list = new ArrayList<>();

        List<KeywordBean> jingdongList = extractJingdongUrl(content);
        List<KeywordBean> pinduoduoList = extractPinduoduoUrl(content);
        List<KeywordBean> vipShopList = extractVipShopUrl(content);
        List<KeywordBean> kaolaList = extractKaolaUrl(content);
        List<KeywordBean> suningList = extractSuningUrl(content);

        List<KeywordBean> douList = extractDouWords(content);

        List<KeywordBean> taowordsList = extractTaoWords(content);
        List<KeywordBean> taobaoList = extractTaobaoUrl(content);
        list.addAll(jingdongList);
        list.addAll(pinduoduoList);
        list.addAll(vipShopList);
        list.addAll(kaolaList);
        list.addAll(suningList);
        list.addAll(douList);
        list.addAll(taowordsList);
        list.addAll(taobaoList);

        return list;
    }

    public void markAsChecked() {
        KeywordsManager manager = KeywordsManager.getInstance();
        manager.setContent(mContent);
    }

    private List<KeywordBean> extractJingdongUrl(String content) {
        List<KeywordBean> list = new ArrayList<>();
        Pattern pattern = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
        Matcher matcher = pattern.matcher(content);
        int start = 0;
        // Each search resumes at the end of the last match, so the matches never overlap. A match
        // is kept only if Uri.parse finds a host that HostUtils accepts.
        while (matcher.find(start)) {
            String url = content.substring(matcher.start(), matcher.end());
            String host = Uri.parse(url).getHost();
            if (HostUtils.isJdHost(host)) {
                // Unlike the extractors below, this one does not test list.contains, so the same
                // link pasted twice gives two JINGDONG entries. That is enough for
                // isMultiKeywords(..., 1) to report a multi-link text.
                list.add(new KeywordBean(url, BeanType.JINGDONG));
            }

            start = matcher.end();
        }

        return list;
    }

    private List<KeywordBean> extractPinduoduoUrl(String content) {
        List<KeywordBean> list = new ArrayList<>();
        Pattern pattern = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
        Matcher matcher = pattern.matcher(content);
        int start = 0;
        while (matcher.find(start)) {
            String url = content.substring(matcher.start(), matcher.end());
            String host = Uri.parse(url).getHost();
            KeywordBean bean = new KeywordBean(url, BeanType.PINDUODUO);

            // contains relies on KeywordBean.equals, so each link appears once per type in this
            // list.
            if (HostUtils.isPddHost(host) && !list.contains(bean)) {
                list.add(bean);
            }

            start = matcher.end();
        }

        return list;
    }

    private List<KeywordBean> extractVipShopUrl(String content) {
        List<KeywordBean> list = new ArrayList<>();
        Pattern pattern = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
        Matcher matcher = pattern.matcher(content);
        int start = 0;
        while (matcher.find(start)) {
            String url = content.substring(matcher.start(), matcher.end());
            String host = Uri.parse(url).getHost();
            KeywordBean bean = new KeywordBean(url, BeanType.VIP_SHOP);
            if (HostUtils.isVipShopHost(host) && !list.contains(bean)) {
                list.add(bean);
            }

            start = matcher.end();
        }

        return list;
    }

    private List<KeywordBean> extractKaolaUrl(String content) {
        List<KeywordBean> list = new ArrayList<>();
        Pattern pattern = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
        Matcher matcher = pattern.matcher(content);
        int start = 0;
        while (matcher.find(start)) {
            String url = content.substring(matcher.start(), matcher.end());
            String host = Uri.parse(url).getHost();
            KeywordBean bean = new KeywordBean(url, BeanType.KAOLA);
            if (HostUtils.isKaolaHost(host) && !list.contains(bean)) {
                list.add(bean);
            }

            start = matcher.end();
        }

        return list;
    }

    private List<KeywordBean> extractDouWords(String content) {
        List<KeywordBean> list = new ArrayList<>();
        // Always one entry holding the full text, whatever it contains; this keeps the queue
        // non-empty for any non-empty clipboard text.
        list.add(new KeywordBean(content, BeanType.DOUYIN));

        return list;
    }

    // 查找苏宁商品链接
    private List<KeywordBean> extractSuningUrl(String content) {
        // Same scan as the other URL extractors, filtered with HostUtils.isSuningHost.
        List<KeywordBean> list = new ArrayList<>();
        Pattern pattern = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
        Matcher matcher = pattern.matcher(content);
        int start = 0;
        while (matcher.find(start)) {
            String url = content.substring(matcher.start(), matcher.end());
            String host = Uri.parse(url).getHost();
            KeywordBean bean = new KeywordBean(url, BeanType.SUNING);

            if (HostUtils.isSuningHost(host) && !list.contains(bean)) {
                list.add(bean);
            }

            start = matcher.end();
        }

        return list;
    }

    // 查找淘宝商品链接
    private List<KeywordBean> extractTaobaoUrl(String content) {
        List<KeywordBean> list = new ArrayList<>();
        Pattern pattern = Pattern.compile("(http|https)(://[A-Za-z0-9_#?.&:,=/\\-\\%]+)");
        Matcher matcher = pattern.matcher(content);
        int start = 0;
        while (matcher.find(start)) {
            String url = content.substring(matcher.start(), matcher.end());
            String host = Uri.parse(url).getHost();
            // These entries get the type TAOBAO_URL rather than TAOBAO, so isMultiKeywords never
            // counts them with the tao words, and they are placed last in the queue.
            KeywordBean bean = new KeywordBean(url, BeanType.TAOBAO_URL);
            if (HostUtils.isTaobaoHost(host) && !list.contains(bean)) {
                list.add(bean);
            }

            start = matcher.end();
        }

        return list;
    }

    // 查找淘口令
    private List<KeywordBean> extractTaoWords(String content) {
        List<KeywordBean> list = new ArrayList<>();
        List<String> taoWords = TaoWordsUtils.extractTaoWordsStrict(content, null, MAX_TAO_WORDS_ALLOWED);
        // If the text as pasted yields no tao words, the search runs once more on the text with
        // emoji removed.
        if (taoWords.size() == 0) {
            taoWords = TaoWordsUtils.extractTaoWordsStrict(TaoWordsUtils.removeEmoji(content, ""),
                    null, MAX_TAO_WORDS_ALLOWED);
        }
        for (String t : taoWords) {
            list.add(new KeywordBean(t, BeanType.TAOBAO));
        }

        return list;
    }

    /**
     * Rejects null or blank text, text made only of ASCII letters, digits and whitespace, and text
     * that as a whole is a web URL or an email address. For example "abc 123" is rejected, while
     * text with any other character passes.
     */
    private boolean isValid(String words) {
        return !(words == null || TextUtils.isEmpty(words.trim())
                || words.matches("^[\\d\\sa-zA-Z0-9]+$") || words.matches(Patterns.WEB_URL.pattern())
                || words.matches(Patterns.EMAIL_ADDRESS.pattern()));
    }

    @Override
    public void onSuccess(LiteItemBean liteItemBean) {
        // Each item is tagged with the full clipboard text it came from. A null item adds nothing,
        // but it still moves on to the next entry.
        if (liteItemBean != null) {
            liteItemBean.setOriginal(mContent);
            mLiteItemBeans.add(liteItemBean);
        }

        // An item with a non-empty id ends the check at once, even when entries are still queued.
        boolean transformed = (liteItemBean != null && !TextUtils.isEmpty(liteItemBean.getId()));

        if (mKeywords != null && mKeywords.size() > 0 && !transformed) {
            KeywordBean keywordBean = mKeywords.remove(0);
            keywordBean.parse(this);
        } else {
            // The flag is cleared before the listener check, so a check can still end without a
            // live listener.
            isChecking = false;

            if (wrf == null || wrf.get() == null) {
                return;
            }

            // Any item with an id, from this or an earlier entry of the same check, leads to
            // onCheckResult with the whole result list, items without an id included.
            boolean found = false;
            for (LiteItemBean bean : mLiteItemBeans) {
                if (!TextUtils.isEmpty(bean.getId())) {
                    found = true;
                    break;
                }
            }

            // If no item was resolved, the text is scanned again, and the first URL type present
            // picks onTransform, tested in the same order as in check(). Text with no such URL
            // falls through to onActionSearch.
            List<KeywordBean> jds = extractJingdongUrl(mContent);
            List<KeywordBean> pdds = extractPinduoduoUrl(mContent);
            List<KeywordBean> vips = extractVipShopUrl(mContent);
            List<KeywordBean> kaolas = extractKaolaUrl(mContent);
            List<KeywordBean> sns = extractSuningUrl(mContent);
            if (found) {
                wrf.get().onCheckResult(mLiteItemBeans);
            } else if (!jds.isEmpty()) {
                wrf.get().onTransform(mContent, BeanType.JINGDONG);
            } else if (!pdds.isEmpty()) {
                wrf.get().onTransform(mContent, BeanType.PINDUODUO);
            } else if (!vips.isEmpty()) {
                wrf.get().onTransform(mContent, BeanType.VIP_SHOP);
            } else if (!kaolas.isEmpty()) {
                wrf.get().onTransform(mContent, BeanType.KAOLA);
            } else if (!sns.isEmpty()) {
                wrf.get().onTransform(mContent, BeanType.SUNING);
            } else {
                wrf.get().onActionSearch(mContent);
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        Log.e(TAG, "convert failed, code = " + code + ", msg : " + message);

        // A failed entry adds no item; the next queued entry is tried. Once the queue is empty,
        // the result is picked exactly as in onSuccess.
        if (mKeywords != null && mKeywords.size() > 0) {
            KeywordBean keywordBean = mKeywords.remove(0);
            keywordBean.parse(this);
        } else {
            isChecking = false;

            if (wrf == null || wrf.get() == null) {
                return;
            }

            boolean found = false;
            for (LiteItemBean bean : mLiteItemBeans) {
                if (!TextUtils.isEmpty(bean.getId())) {
                    found = true;
                    break;
                }
            }

            List<KeywordBean> jds = extractJingdongUrl(mContent);
            List<KeywordBean> pdds = extractPinduoduoUrl(mContent);
            List<KeywordBean> vips = extractVipShopUrl(mContent);
            List<KeywordBean> kaolas = extractKaolaUrl(mContent);
            List<KeywordBean> sns = extractSuningUrl(mContent);
            if (found) {
                wrf.get().onCheckResult(mLiteItemBeans);
            } else if (!jds.isEmpty()) {
                wrf.get().onTransform(mContent, BeanType.JINGDONG);
            } else if (!pdds.isEmpty()) {
                wrf.get().onTransform(mContent, BeanType.PINDUODUO);
            } else if (!vips.isEmpty()) {
                wrf.get().onTransform(mContent, BeanType.VIP_SHOP);
            } else if (!kaolas.isEmpty()) {
                wrf.get().onTransform(mContent, BeanType.KAOLA);
            } else if (!sns.isEmpty()) {
                wrf.get().onTransform(mContent, BeanType.SUNING);
            } else {
                wrf.get().onActionSearch(mContent);
            }
        }
    }
}
