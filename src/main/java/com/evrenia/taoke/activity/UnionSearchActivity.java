/*
 * Runs one keyword search across five shopping platforms, one SearchFragment page each, behind a
 * tab indicator and a single input box. The launch intent may carry a keyword, which is searched
 * at once, and a source index, which picks the first page shown. Typing fetches suggestions after
 * a 300 ms pause, and every submitted term is saved to the union search history before it goes to
 * each page's fragment. Result layout, suggestion list and history or hot-word area share the
 * screen, and their visibility is switched by search, suggestion replies and back presses.
 * onCreate must build the views before initData, because fragment, pager and indicator setup all
 * use the pager that initView creates.
 */
package com.evrenia.taoke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.hymanme.tagflowlayout.bean.TagBean;
import com.evrenia.taoke.BaseApplication;
import com.evrenia.taoke.R;
import com.evrenia.taoke.controller.SearchController;
import com.evrenia.taoke.fragment.SearchFragment;
import com.evrenia.taoke.helper.ClipboardHelper;
import com.evrenia.taoke.model.SearchModel;
import com.evrenia.taoke.model.SearchModelImpl;
import com.evrenia.taoke.model.bean.HotWordsBean;
import com.evrenia.taoke.presenter.SearchPresenter;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.store.hjk.HjkItemListResponse;
import com.evrenia.taoke.store.hjk.PddItemListResponse;
import com.evrenia.taoke.store.tdm.DouyinItemListResponse;
import com.evrenia.taoke.store.tdm.VipShopSearchResponse;
import com.evrenia.taoke.store.ztk.SearchLinkWord;
import com.evrenia.taoke.utils.CrScreenUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.view.FlowLayout;
import com.evrenia.taoke.view.SearchView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 联合搜索,淘宝,京东,拼多多,唯品会,抖音
 */
public class UnionSearchActivity extends BaseActivity<SearchModel, SearchView, SearchPresenter> implements SearchView, View.OnClickListener {
    public static final String EXTRA_KEY_WORDS = "key_words";
    public static final String EXTRA_SOURCE = "source";
    private static final String TAG = "UnionSearchActivity";
    /**
     * Cap on how many history tags are rendered and how many hot words are kept.
     */
    public static final int MAX_HISTORY_NUM = 10;
    /**
     * Page size set on the hot-word filter built in requestHotWord.
     */
    private int REQUEST_BACK_COUNT = 20;
    private FlowLayout mHistory;
    private FlowLayout flHotWords;
    private LinearLayout mHistoryLayout;
    private LinearLayout mResultLayout;
    private RecyclerView mLinkWordsList;
    private EditText mSearchField;
    private ImageView mDelete;
    private TextView tvDeleteHistory;
    private ArrayList<TagBean> mTagDataList = new ArrayList<>();
    private ArrayList<HotWordsBean> mHotWordList = new ArrayList<>();
    /**
     * Last keyword placed in the field by a tap or a search.
     */
    private String keyword = "";
    /**
     * Keyword taken from the launching or a new intent; empty or null means no automatic search.
     */
    private String mQueryParam;
    /**
     * Start page from EXTRA_SOURCE, defaulting to 0, the first tab.
     */
    private int mInitIndex;
    /**
     * Last term actually submitted; onUpdateLinkWords uses it to keep a late suggestion reply for
     * that same term from covering the results.
     */
    private String currentUpdateSearchWord = "";
    private ViewPager mResultViewPager;
    private MagicIndicator mIndicator;
    private ChildFragmentPageAdapter mAdapter;
    private List<SearchFragment> mFragmentList = new ArrayList<>();
    private LinearLayout mQuickSearchLayout;
    private TextView mClipBoardText;
    /**
     * Tab titles; the position in this array is the pager position, the fragment index and the
     * index into sourceId.
     */
    private String[] sourceType = {"淘宝", "京东", "拼多多", "唯品会", "抖音"};
    /**
     * Source code passed to each new SearchFragment, in the same order as sourceType.
     */
    private int[] sourceId = {0, 1, 2, 3, 4};
    private LinkWordsAdapter mLinkWordsAdapter;
    /**
     * The same list object the suggestion adapter reads, so it must be changed in place and
     * followed by notifyDataSetChanged.
     */
    List<String> mLinkWordsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before super.onCreate and setContentView install the
        // window decor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_search);
        setStatusBar();
        initView();
        initData();
        requestHotWord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //取得焦点时的复制文本栏目 更新
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Re-read the clipboard each time the window regains focus, so text copied in another
            // app shows up on return.
            updateQuickSearchTips();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            mQueryParam = intent.getStringExtra(EXTRA_KEY_WORDS);
            mInitIndex = intent.getIntExtra(EXTRA_SOURCE, 0);
        }
        // Fragments are created after the intent is read so that new fragments receive
        // mQueryParam.
        createFragments();
        initIndicator();
        updateHistory();
        updateQuickSearchTips();
        if (!TextUtils.isEmpty(mQueryParam)) {
            setSearchText(mQueryParam);
            // requestSearch reads the field itself, so the keyword must be set into the field
            // first.
            requestSearch(mSearchField.getText().toString().trim());
        }
        // setCurrentItem runs last, after the adapter holds all five fragments.
        mResultViewPager.setCurrentItem(mInitIndex);
    }

    private void updateQuickSearchTips() {
        final String content = ClipboardHelper.getInstance(BaseApplication.getContext()).getClipText();
        // The tip is shown only when the clipboard holds some non-whitespace text; for "  " it
        // stays hidden.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            mQuickSearchLayout.setVisibility(View.VISIBLE);
            // The listener is replaced on each refresh and captures the content read now, so a tap
            // searches the text shown in the tip.
            mQuickSearchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSearchText(content.trim());
                    requestSearch(mSearchField.getText().toString().trim());
                }
            });
            mClipBoardText.setText(content.trim());
        } else {
            mQuickSearchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            // Only the keyword is re-read here; the source index is ignored, so the current page
            // stays as it is.
            mQueryParam = intent.getStringExtra(EXTRA_KEY_WORDS);
        }
        // With no keyword the screen is left unchanged.
        if (!TextUtils.isEmpty(mQueryParam)) {
            setSearchText(mQueryParam);
            requestSearch(mSearchField.getText().toString().trim());
        }
    }

    private void initView() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                // Goes through the overridden onBackPressed, so the back arrow first closes
                // results or suggestions before leaving.
                onBackPressed();
            }
        });
        mHistory = findViewById(R.id.flHistory);
        flHotWords = findViewById(R.id.flHotword);
        mHistoryLayout = findViewById(R.id.llHistory);
        mResultLayout = findViewById(R.id.result_layout);
        mQuickSearchLayout = findViewById(R.id.ll_quick_search);
        mClipBoardText = findViewById(R.id.content_clip_board);
        mLinkWordsList = findViewById(R.id.link_words_list);
        mLinkWordsData = new ArrayList<>();
        mLinkWordsAdapter = new LinkWordsAdapter(mLinkWordsData);
        // The suggestion list is created empty and becomes visible only when onUpdateLinkWords has
        // words for the current input.
        mLinkWordsList.addItemDecoration(new DividerItemDecoration(UnionSearchActivity.this, DividerItemDecoration.VERTICAL));
        mLinkWordsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mLinkWordsList.setAdapter(mLinkWordsAdapter);

        findViewById(R.id.tvSearch).setOnClickListener(this);
        mSearchField = findViewById(R.id.edSearch);
        mSearchField.addTextChangedListener(textWatcher);
        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestSearch(mSearchField.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        mSearchField.requestFocus();
        mDelete = findViewById(R.id.ivDelete);
        tvDeleteHistory = findViewById(R.id.tvDeleteHistory);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with an empty string, which also empties and
                // hides the suggestions.
                mSearchField.setText("");
            }
        });
        tvDeleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving a null list for the UNION source clears the stored history, then the tag
                // area is rebuilt and hidden.
                SearchController.getInstance(getApplicationContext()).saveHistoryList(null, SearchController.SourceType.UNION);
                updateHistory();
            }
        });

        mResultViewPager = findViewById(R.id.result_view_pager);
        mAdapter = new ChildFragmentPageAdapter(getSupportFragmentManager(), mFragmentList);
        mResultViewPager.setAdapter(mAdapter);
        // One page on each side stays alive, so adjacent platforms keep their results while
        // swiping.
        mResultViewPager.setOffscreenPageLimit(1);
    }

    private void createFragments() {
        // Clearing first keeps the list at exactly five entries if this runs again.
        mFragmentList.clear();
        for (int i : sourceId) {
            // After recreation the pager reuses fragments the manager restored under its own tags.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mResultViewPager.getId() + ":" + mFragmentList.size());
            // A restored fragment keeps its own state and source; only new ones get the source
            // code and mQueryParam.
            SearchFragment fragment = restored instanceof SearchFragment ? (SearchFragment) restored : SearchFragment.newInstance(i, mQueryParam);
            mFragmentList.add(fragment);
        }
        // The adapter shares mFragmentList, so it only needs to be told the count changed.
        mAdapter.notifyDataSetChanged();
    }

    private void initIndicator() {
        mIndicator = findViewById(R.id.search_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // A pivot of 0.75 keeps the selected title toward the right side when the navigator
        // scrolls.
        commonNavigator.setScrollPivotX(0.75f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return sourceType == null ? 0 : sourceType.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colours are the same, so only the line indicator marks the
                // chosen tab.
                colorTransitionPagerTitleView.setNormalColor(0xFFFE4800);
                colorTransitionPagerTitleView.setSelectedColor(0xFFFE4800);
                // Each title is a fifth of the screen width, so the five tabs fill the bar
                // exactly.
                colorTransitionPagerTitleView.setWidth(CrScreenUtils.getScreenWidth() / 5);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                colorTransitionPagerTitleView.setText(sourceType[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mResultViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 20));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#FE4800"));
                // MODE_EXACTLY draws the line at the fixed 20 dp width instead of the title width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                linePagerIndicator.setColors(0xFFFE4800);
                linePagerIndicator.setYOffset(UIUtil.dip2px(context, 2));
                return linePagerIndicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with swipes; title clicks drive the pager the other
        // way.
        ViewPagerHelper.bind(mIndicator, mResultViewPager);
    }

    private void updateHistory() {
        // The controller's list is the source of truth; mTagDataList is rebuilt from it on each
        // call.
        List<String> history_list = SearchController.getInstance(getApplicationContext()).getHistoryList(SearchController.SourceType.UNION);
        int history_list_size = history_list.size();
        mTagDataList.clear();
        for (String s : history_list) {
            TagBean tagBean = new TagBean();
            tagBean.setName(s);
            mTagDataList.add(tagBean);
        }
        // The whole history section is hidden when nothing is stored, even though rendering below
        // caps at ten tags.
        mHistoryLayout.setVisibility(history_list_size > 0 ? View.VISIBLE : View.GONE);
        updateHistoryDataToUi();
    }

    @Override
    public SearchModel createModel() {
        return new SearchModelImpl();
    }

    @Override
    public SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    public SearchView createView() {
        return this;
    }

    /**
     * The view callbacks below are left empty, so messages and per-platform results passed to them
     * through SearchView change nothing on this screen.
     */
    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onUpdateTaobaoResult(MaterialListResponse response) {

    }

    @Override
    public void onUpdateJdResult(HjkItemListResponse.DataBean dataBean) {

    }

    @Override
    public void onUpdatePddResult(PddItemListResponse.DataBean dataBean) {

    }

    @Override
    public void onUpdateVipShopResult(VipShopSearchResponse response) {

    }

    @Override
    public void onUpdateDouyinResult(DouyinItemListResponse response) {

    }

    @Override
    public void onClick(View v) {
        // tvSearch is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.tvSearch:
                requestSearch(mSearchField.getText().toString().trim());
                break;
        }
    }


    private void hideInputMethod() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Flag 0 hides the keyboard unconditionally, whichever way it was opened.
            inputManager.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);
        }
    }


    private void requestHotWord() {
        // The hot-word request is made only once a presenter exists.
        if (null != presenter) {
            HdkRequestFilter filter = new HdkRequestFilter();
            filter.setApikey("YOUR_HDK_APIKEY");
            filter.setMin_id("1");
            filter.setBack(REQUEST_BACK_COUNT);
            presenter.requestHotWords();
        }
    }

    private void requestSearchLinkWords(final String content) {
        if (null != presenter) {
            // Any request still waiting is dropped, so only the last input within 300 ms is sent;
            // typing "ab" then "abc" quickly requests only "abc".
            mDelayRequestHandler.removeCallbacksAndMessages(null);
            // Set now, not when the request fires, so replies for older input are ignored at once.
            currentSearchLinkWord = content;
            mDelayRequestHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.requestSearchLinkWords(content);
                }
            }, 300L);
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onBackPressed() {
        //添加自定对手机返回按钮的响应
        if (mResultLayout.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the result area's space in the layout while hiding it.
            mResultLayout.setVisibility(View.INVISIBLE);
        } else if (mLinkWordsList.getVisibility() == View.VISIBLE) {
            mLinkWordsList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void setSearchText(String keyword) {
        this.keyword = keyword;
        // The watcher is taken off so text set by code does not start a suggestion request; it is
        // added back at the end.
        mSearchField.removeTextChangedListener(textWatcher);
        mSearchField.setText(this.keyword);
        // The clear button is set here because the detached watcher will not update it.
        mDelete.setVisibility(this.keyword.length() > 0 ? View.VISIBLE : View.GONE);
        // Puts the cursor after the last character of the new text.
        mSearchField.setSelection(this.keyword.length());
        mSearchField.requestFocus();
        mSearchField.addTextChangedListener(textWatcher);
    }

    @Override
    public void onUpdateHotWords(List<HotWordsBean> hotWords) {
        if (null != hotWords) {
            // An empty or null list leaves the current hot words in place.
            if (hotWords.size() > 0) {
                mHotWordList.clear();
                // Keeps at most ten words: 25 received gives the first 10, 3 received gives all 3.
                for (int i = 0; i < MAX_HISTORY_NUM; i++) {
                    if (i < hotWords.size()) {
                        mHotWordList.add(hotWords.get(i));
                    }
                }
                updateHotWord(flHotWords);
            }
        }
    }

    @Override
    public void onUpdateLinkWords(SearchLinkWord words) {
        // Only a reply whose request text matches the latest input, ignoring case, replaces the
        // suggestions; a reply for "ab" that arrives after "abc" was typed is dropped.
        if (words != null && StringUtils.isNotEmpty(words.requestContent) && words.requestContent.equalsIgnoreCase(currentSearchLinkWord)) {
            mLinkWordsData.clear();
            if (words.result != null && !words.result.isEmpty()) {
                // Only the first string of each inner list is used: [["a","x"],[],["b"]] gives "a"
                // and "b".
                for (List<String> list : words.result) {
                    if (list != null && !list.isEmpty()) {
                        mLinkWordsData.add(list.get(0));
                    }
                }
            }
            mLinkWordsAdapter.notifyDataSetChanged();
        }
        // The list is hidden when there is nothing to show or the field was emptied while the
        // request was pending.
        if (mLinkWordsData.isEmpty() || !StringUtils.isNotEmpty(mSearchField.getText().toString())) {
            mLinkWordsList.setVisibility(View.GONE);
        } else {
            if (words != null) {
                // A reply for the term just submitted would hide the results, so suggestions
                // appear only for text that differs from currentUpdateSearchWord.
                if (!words.requestContent.equalsIgnoreCase(currentUpdateSearchWord)) {
                    mResultLayout.setVisibility(View.INVISIBLE);
                    mLinkWordsList.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onSearchError(Throwable e) {

    }

    @Override
    public void requestSearch(final String keyword) {
        // The field text, not the argument, decides whether to search and what goes into history;
        // an empty field stops here even when a keyword is passed.
        String inputKeyword = mSearchField.getText().toString().trim();
        if (TextUtils.isEmpty(inputKeyword)) {
            return;
        }
        this.keyword = inputKeyword;
        currentUpdateSearchWord = inputKeyword;
        // The term is stored before updateHistory reads the list back, so the new tag appears at
        // once.
        SearchController.getInstance(getApplicationContext()).saveOneHistory(inputKeyword, SearchController.SourceType.UNION);
        updateHistory();
        // Dropping focus and the keyboard gives the result pages the screen.
        mSearchField.clearFocus();
        hideInputMethod();
        mResultLayout.setVisibility(View.VISIBLE);
        mLinkWordsList.setVisibility(View.GONE);
        for (SearchFragment fragment : mFragmentList) {
            if (fragment != null) {
                // Each fragment receives the argument as passed, which callers take from the field
                // or from the tapped word.
                fragment.requestSearch(keyword);
            }
        }
    }

    @Override
    public void clearResult() {
        for (SearchFragment fragment : mFragmentList) {
            if (fragment != null) {
                fragment.clearResult();
            }
        }
    }

    @Override
    public void hideLinkWords() {
        mLinkWordsList.setVisibility(View.GONE);
    }

    private void updateHotWord(FlowLayout layout) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        int tagCount = mHotWordList.size();
        for (int i = 0; i < tagCount; i++) {
            final HotWordsBean hotWordsBean = mHotWordList.get(i);
            // Tags are inflated with the FlowLayout as parent for layout params but attached by
            // addView below.
            View view = mInflater.inflate(R.layout.history_textview, layout, false);
            TextView tag_name = view.findViewById(R.id.tvTagName);
            tag_name.setText(hotWordsBean.getKeyword());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a hot word fills the field and searches it, which also adds it to
                    // history.
                    keyword = hotWordsBean.getKeyword();
                    setSearchText(keyword);
                    requestSearch(keyword);
                }
            });
            layout.addView(view);
        }
    }

    private void updateHistoryDataToUi() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        int tagCount = mTagDataList.size();
        // Old tags are removed first, so each call shows the current history once.
        mHistory.removeAllViews();
        // At most ten tags are drawn, however many the controller returns.
        for (int i = 0; i < tagCount && i < MAX_HISTORY_NUM; i++) {
            final TagBean bean = mTagDataList.get(i);
            final View view;
            view = mInflater.inflate(R.layout.history_textview, mHistory, false);
            TextView tag_name = view.findViewById(R.id.tvTagName);
            tag_name.setText(bean.getName());
            // One line with a trailing ellipsis keeps long entries from widening the flow layout.
            tag_name.setLines(1);
            tag_name.setEllipsize(TextUtils.TruncateAt.END);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword = bean.getName();
                    setSearchText(keyword);
                    requestSearch(keyword);
                }
            });
            mHistory.addView(view);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text is trimmed, so input of only spaces counts as empty.
            String keyword = s.toString().trim();
            int keywordLength = keyword.length();
            mDelete.setVisibility(keywordLength > 0 ? View.VISIBLE : View.GONE);
            // Non-empty input schedules a suggestion request; empty input clears and hides the
            // list at once.
            if (keywordLength > 0) {
                requestSearchLinkWords(keyword);
            } else {
                mLinkWordsData.clear();
                mLinkWordsAdapter.notifyDataSetChanged();
                mLinkWordsList.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Pages come from the shared mFragmentList, so position i is the platform at sourceType[i].
     */
    private class ChildFragmentPageAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private List<SearchFragment> fragments;

        public ChildFragmentPageAdapter(FragmentManager fm, List<SearchFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the list end yields null rather than an exception.
            if (fragments != null && fragments.size() > position) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * The data list is the activity's mLinkWordsData, so changes there show after
     * notifyDataSetChanged.
     */
    private class LinkWordsAdapter extends RecyclerView.Adapter<LinkWordsAdapter.SearchViewHolder> {

        List<String> data;

        public LinkWordsAdapter(List<String> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Views are inflated with the application context, so item styling does not take the
            // activity theme.
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_item_search_single, parent, false);
            return new SearchViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchViewHolder holder, final int position) {
            String linkWord = data.get(position);
            holder.tvSearchTitle.setText(linkWord);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at click time with a size check, because it may have
                    // been cleared or refilled since this row was bound.
                    if (null != mLinkWordsData && mLinkWordsData.size() > position) {
                        String word = mLinkWordsData.get(position);
                        if (StringUtils.isNotEmpty(word)) {
                            keyword = word;
                            setSearchText(keyword);
                            // Searching the field text trims the chosen word, the same way manual
                            // searches are trimmed.
                            requestSearch(mSearchField.getText().toString().trim());
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class SearchViewHolder extends RecyclerView.ViewHolder {
            public TextView tvSearchTitle;

            public SearchViewHolder(@NonNull View itemView) {
                super(itemView);
                tvSearchTitle = itemView.findViewById(R.id.tvSearchTitle);
            }
        }
    }

    /**
     * Created on the main thread during construction, so delayed suggestion requests run on the
     * main looper.
     */
    Handler mDelayRequestHandler = new Handler();
    /**
     * The latest input that suggestions were requested for; starts empty so no reply matches
     * before typing.
     */
    private String currentSearchLinkWord = "";
}
