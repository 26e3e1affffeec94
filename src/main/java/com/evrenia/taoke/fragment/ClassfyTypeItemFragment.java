/*
 * Shows a pull-to-refresh list of goods for one category or special type, with an optional title
 * bar and keyword search. The special type picks one of four list adapters and one of three
 * loading paths. Types 8 and 9 fetch material lists directly over HTTP. Other lists are requested
 * through the presenter, and the results come back through the MainView callbacks that fill the
 * lists. onRefresh and onLoadMore drive every load by changing the shared pageNo, mLastMinId and
 * mKeyword before calling loadData, and each result handler ends the refresh and load-more
 * indicators.
 */
package com.evrenia.taoke.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ali.auth.third.core.context.KernelContext;
import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.BaseActivity;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.OauthActivity;
import com.evrenia.taoke.activity.RobotActivity;
import com.evrenia.taoke.data.SourceManager;
import com.evrenia.taoke.model.MainModel;
import com.evrenia.taoke.model.MainModelImpl;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.EntryLinkBean;
import com.evrenia.taoke.presenter.MainPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.store.banner.BannerResponse;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.dtk.DtkRequestFilter;
import com.evrenia.taoke.store.hdk.HdkFqItemResponse;
import com.evrenia.taoke.store.hdk.HdkFqResponse;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.store.xcsc.XcscItemResponse;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.MainView;
import com.evrenia.taoke.widget.AlertMsgDialog;
import com.evrenia.taoke.widget.AlertOAuthDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own item-click, pull-to-refresh, MainView and click listener. createView returns
 * this fragment, so presenter results arrive in the MainView methods below.
 */
public class ClassfyTypeItemFragment extends ClassfyBaseFragment implements ClassfyItemAdapter.OnItemClickListener,
        PullToRefreshListener, MainView, View.OnClickListener {

    private Context mContext;
    private View mRootView;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private ClassfyItemAdapter mItemAdapter;
    private ClassfyFqItemAdapter mFqItemAdapter;
    private ClassfyXcscItemAdapter mXcscItemAdapter;
    /**
     * Used only when the special type is 9. mXcscItemAdapter is used for type 8, and both use the
     * same adapter class over separate lists.
     */
    private ClassfyXcscItemAdapter mXcscZaoAnItemAdapter; //早安日趋

    /**
     * Each adapter shows its own list, and the adapters are built over these same list objects.
     * That is why the lists are cleared and refilled in place rather than replaced.
     */
    private List<HdkItemBean> mData = new ArrayList<>();
    private List<HdkFqItemResponse> mFqData = new ArrayList<>();
    private List<XcscItemResponse.ResponseBean.ResultsBean> mXcscData = new ArrayList<>();
    private List<XcscItemResponse.ResponseBean.ResultsBean> mZarqData = new ArrayList<>();

    private View mEmptyView;
    /**
     * Sent as min_id with each Hdk request and replaced by the tag or min_id of each response.
     * onRefresh resets it to "1" so a refresh starts over from the beginning.
     */
    private String mLastMinId = "1";
    private LinearLayout llTitlerBar;
    private TextView tvTitle;

    private LinearLayout llSearch;
    private EditText edSearch;
    private ImageView ivDelete;
    private String mKeyword = "";

    /**
     * Defaults to false, so the empty view is shown only after setShowEmptyView(true) and only
     * when no items are loaded.
     */
    private boolean isShowEmptyView = false;

    /**
     * One-based page counter. onRefresh resets it to 1, and loadMoreItems increments it before
     * loading. Result handlers clear their list only when it is 1.
     */
    private int pageNo = 1;

    private static final String TAG = "ClassfyTypeItemFragment";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called from all three visibility hooks, so the status bar color follows whether this
        // fragment is actually on screen.
        compactLowSdkStatusBar(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed fragment can still be hidden or off-page, so the status bar is changed only
        // when both checks show it is visible.
        if (getUserVisibleHint() && !isHidden()) {
            compactLowSdkStatusBar(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        compactLowSdkStatusBar(!hidden);
    }

    /**
     * Has an effect only for special type 3 while attached: transparent while shown, white while
     * hidden. It casts the host to BaseActivity, so it needs a host of that type.
     */
    private void compactLowSdkStatusBar(boolean show) {
        if (getSpecialType() == 3 && getActivity() != null) {
            if (show) {
                ((BaseActivity) requireActivity()).setStatusBarColor(Color.TRANSPARENT);
            } else {
                ((BaseActivity) requireActivity()).setStatusBarColor(Color.WHITE);
            }
        }
    }


    private LoadingUtil loadingUtil;

    @Override
    public void initView(View rootView) {
        this.mRootView = rootView;
        mContext = rootView.getContext();

        // Must run after mRootView is set, since it looks up the list and empty view inside it.
        initPullToRefreshView();
        llTitlerBar = rootView.findViewById(R.id.llTitlerBar);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        llTitlerBar.setVisibility(isShowTitleBar() ? View.VISIBLE : View.GONE);
        tvTitle.setText(getmTitle());

        llSearch = rootView.findViewById(R.id.llSearch);
        edSearch = rootView.findViewById(R.id.edSearch);
        // Wires up the delete icon's visibility. The watcher field is created with the fragment,
        // so it is ready before this line.
        edSearch.addTextChangedListener(textWatcher);
        ivDelete = rootView.findViewById(R.id.ivDelete);
        llSearch.setVisibility(getShowSearchBar() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.tvSearch).setOnClickListener(this);
        rootView.findViewById(R.id.ivDelete).setOnClickListener(this);

        // Searching from the soft keyboard does the same as tapping tvSearch: it takes the trimmed
        // text as the keyword and reloads from page 1.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = edSearch.getText().toString().trim();
                    onRefresh();
                    return true;
                }
                return false;
            }
        });
        loadingUtil = new LoadingUtil();

        // Runs last because loadData uses edSearch, through hideInputMethod, and the adapters
        // built above.
        onRefresh();
    }

    @Override
    public void gotoTop() {
        if (pullToRefreshRecyclerView != null) {
            pullToRefreshRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Builds all four adapters, because the list handlers refer to them whichever one is shown.
     * Only one adapter is attached, chosen by special type: 3 gets the Fq adapter, 8 and 9 get the
     * two Xcsc adapters, and any other type gets mItemAdapter.
     */
    private void initPullToRefreshView() {
        mItemAdapter = new ClassfyItemAdapter(getContext(), mData);
        mItemAdapter.setOnItemClickListener(this);

        mFqItemAdapter = new ClassfyFqItemAdapter(getActivity(), mFqData);
        // Tapping an Fq item opens the detail screen with the item id and scene id but no item
        // bean.
        mFqItemAdapter.setOnItemClickListener(new ClassfyFqItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HdkFqItemResponse fqItem = mFqData.get(position);
                if(fqItem != null) {
                    ItemDetailActivity.gotoActivity(getActivity(), fqItem.getItemid(), null, fqItem.getScene_id());
                }
            }

            // Quick share has three gates. A user who is not logged in goes to LoginActivity. A
            // user without a rid gets the OAuth dialog. Otherwise the position must be in range.
            // Each gate that fails returns before any request is made.
            @Override
            public void onQuickShare(int position) {
                if (!CRAccount.getInstance().isValid()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.isEmpty(CRAccount.getInstance().getRid())) {
                    Log.w("ClassfyTypeItemFragment", "wo should get rid first, so just show the oauth activity.");
                    AlertOAuthDialog.showOAuthDialog(mContext,
                            new AlertOAuthDialog.OnAuthListener() {
                                @Override
                                public void onOAuth() {
                                    Intent intent = new Intent(mContext, OauthActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    return;
                }

                if(position >=0 && position < mFqData.size()) {
                    HdkFqItemResponse fqItem = mFqData.get(position);

                    if (presenter != null) {
                        // Builds the share comment. With a "|", the split keeps empty trailing
                        // parts, and only the first two parts are formatted and rejoined, so
                        // "a|b|c" becomes formatTkl("a") + "|" + formatTkl("b").
                        String temp = formatText(fqItem.getCopy_comment());

                        if(StringUtils.isNotEmpty(temp) && temp.contains("|")) {
                            String [] split = temp.split("\\|", -1);
                            split[0] = formatTkl(split[0]);
                            split[1] = formatTkl(split[1]);
                            temp = split[0] + "|" + split[1];
                        } else {
                            temp = formatTkl(temp);
                        }

                        // Runs after formatTkl, so the "8" prefix and "/" suffix wrap the
                        // placeholder, and the taobao word then fills it in. Without a taobao word
                        // the placeholder stays in the text.
                        if(StringUtils.isNotEmpty(fqItem.getTaobao_word())) {
                            temp = temp.replace("$淘口令$", fqItem.getTaobao_word());
                        }

                        // The loading dialog is dismissed in onQuickShareResult when the presenter
                        // reports back.
                        loadingUtil.showLoadingDialog(getContext());
                        presenter.requestQuickShare(fqItem.getItemid(),
                                fqItem.getItemtitle(),
                                formatText(fqItem.getCopy_content()),
                                fqItem.getItempic(), temp,
                                fqItem.getScene_id(),
                                "2");
                    }
                }
            }

            // Returns "" for empty input. Otherwise it swaps ".<br>" for a newline before HTML
            // parsing, swaps any "<br>" left in the parsed text afterwards, and then replaces both
            // spellings "fu@zhi" and "fuzhi" with the same fixed escaped text.
            private String formatText(String content) {
                if (StringUtils.isEmpty(content)) {
                    return "";
                }
                return String.valueOf(Html.fromHtml(content.replace(".<br>", "\n"))).replace("<br>", "\n")
                        .replace("fu@zhi","\u5fa9\u88fd")
                        .replace("fuzhi","\u5fa9\u88fd");
            }


            // Changes only text that contains the placeholder. It trims the text, prefixes "8"
            // when the first character is not a digit, and appends "/" when the text does not
            // already end with one. For example, "abc $淘口令$" becomes "8abc $淘口令$/", while "9abc/"
            // without the placeholder comes back as it is.
            private String formatTkl(String temp) {
                if (StringUtils.isEmpty(temp)) {
                    return "";
                }
                temp = temp.trim();

                if (StringUtils.contains(temp, "$淘口令$")) {
                    //US35511qWgec4 这样的淘口令，最好拼接为8US35511qWgec4/这样
                    char t = temp.charAt(0);
                    // The text was trimmed and contains the placeholder, so it is not empty and
                    // charAt(0) is in range.
                    if (t < '0' || t > '9') {
                        temp = "8" + temp;
                    }

                    String tail = temp.substring(temp.length() - 1);
                    if (!StringUtils.equals(tail, "/")) {
                        temp += "/";
                    }
                }
                return temp;
            }
        });

        mXcscItemAdapter = new ClassfyXcscItemAdapter(getActivity(), mXcscData);
        mXcscZaoAnItemAdapter = new ClassfyXcscItemAdapter(getActivity(), mZarqData);

        // The list needs mRootView, which initView sets before calling this method.
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) mRootView.findViewById(R.id.ptrAll);
        this.pullToRefreshRecyclerView.setLoadingMoreEnabled(true);
        this.pullToRefreshRecyclerView.displayLastRefreshTime(true);
        this.pullToRefreshRecyclerView.setPullToRefreshListener(this);

        int specialType = getSpecialType();
        Log.d(TAG, "initPullToRefreshView special type : " + specialType);
        if (specialType == 3) {
            this.pullToRefreshRecyclerView.setAdapter(mFqItemAdapter);
        } else {
            if (specialType == 8) {
                this.pullToRefreshRecyclerView.setAdapter(mXcscItemAdapter);
            } else if (specialType == 9) {
                this.pullToRefreshRecyclerView.setAdapter(mXcscZaoAnItemAdapter);
            } else {
                this.pullToRefreshRecyclerView.setAdapter(mItemAdapter);
            }
        }

        // Sets the pull distance for a refresh to one eighth of the display height, for example
        // 1920 / 8 = 240 px.
        this.pullToRefreshRecyclerView.setRefreshLimitHeight(((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 8);
        this.pullToRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts with whatever visibility the layout gives it. onGoodsListUpdate is the only
        // method that changes it.
        mEmptyView = mRootView.findViewById(R.id.empty_tips);
    }

    public void setShowEmptyView(boolean showEmptyView) {
        isShowEmptyView = showEmptyView;
    }

    @Override
    public MainModel createModel() {
        return new MainModelImpl();
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    /**
     * Hides the keyboard, then loads page pageNo for the current mode. Types 8 and 9 of a special
     * fragment return early on the direct HTTP path. Every other case goes through the presenter,
     * and a null presenter means no request is sent.
     */
    private void loadData() {
        Log.d(TAG, "loadData : isSpecialFragment : " + isSpecialFragment());
        hideInputMethod();
        if (isSpecialFragment()) {
            int type = getSpecialType();
            Log.d(TAG, "loadData : type : " + type);
            if (type == 8 || type == 9) {
                Map<String, String> params = new HashMap<>();
                // The list_material endpoint takes the page number and type "1" for special type 8
                // or "2" for type 9. Those two values also decide which list and adapter receive
                // the results.
                params.put("page", "" + pageNo);
                if (type == 8) {
                    params.put("type", "1");
                } else if (type == 9) {
                    params.put("type", "2");
                }
                RequestWithResponseHelper.get("https://api.taoke-backend.example/common/list_material.json",
                        params,
                        new RequestWithResponseHelper.RequestCallBack() {
                            @Override
                            public void onCallBackSuccess(String json) {
                                Log.d(TAG, "loadData : url : https://api.taoke-backend.example/common/list_material.json : type : " + type + " , json : " + json);
                                if (!TextUtils.isEmpty(json)) {
                                    XcscItemResponse response = JSONUtils.fromJson(json, XcscItemResponse.class);
                                    Log.d(TAG, "loadData response  : " + response);
                                    // A non-empty meta error is shown as a toast and the lists are
                                    // left unchanged. The indicators are still completed below.
                                    if (response != null && response.getMeta() != null && !TextUtils.isEmpty(response.getMeta().getError())) {
                                        ToastUtil.showToast(KernelContext.getApplicationContext(), response.getMeta().getError());
                                    } else {
                                        if (response != null && response.getResponse() != null) {
                                            // Only the first page replaces the list contents.
                                            // Later pages are appended after the rows already
                                            // loaded.
                                            if(pageNo == 1) {
                                                if(type == 8) {
                                                    mXcscData.clear();
                                                } else {
                                                    mZarqData.clear();
                                                }
                                            }

                                            if(type == 8) {
                                                mXcscData.addAll(response.getResponse().getResults());
                                                mXcscItemAdapter.notifyDataSetChanged();
                                            } else {
                                                mZarqData.addAll(response.getResponse().getResults());
                                                mXcscZaoAnItemAdapter.notifyDataSetChanged();
                                            }
                                            // Load-more stays available only while the response
                                            // reports has_next.
                                            pullToRefreshRecyclerView.setLoadingMoreEnabled(response.getResponse().isHas_next());
                                        }
                                    }
                                    pullToRefreshRecyclerView.setLoadMoreComplete();
                                    pullToRefreshRecyclerView.setRefreshComplete();
                                }
                            }

                            @Override
                            public void onCallBackFail() {
                                Toast.makeText(KernelContext.getApplicationContext(), "请求数据错误", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, "loadData : onCallBackFail ");
                                // Undoes the increment from loadMoreItems, so the next load-more
                                // asks for the same page again. Page 1 is never lowered.
                                if (pageNo > 1) {
                                    pageNo--;
                                }
                                pullToRefreshRecyclerView.setLoadMoreComplete();
                                pullToRefreshRecyclerView.setRefreshComplete();
                            }
                        });
                return;
            }
        }


        Log.d(TAG, "Source: " + SourceManager.getInstance().getSource() + " , isSpecialFragment() : " + isSpecialFragment());

        if (presenter != null) {
            // Source 1, or any special fragment, uses an Hdk filter. Source 2 uses a Dtk filter.
            // Any other source sends no request.
            if (SourceManager.getInstance().getSource() == 1 || isSpecialFragment()) {
                HdkRequestFilter filter = new HdkRequestFilter();
                filter.setApikey("YOUR_HDK_API_KEY");
                // Defaults: nav 3 and sort 0, with the category, the last min id, the page and the
                // search keyword. The special-type branches below override or add fields.
                filter.setNav(3);
                filter.setSort(0);
                filter.setCid(getClassfyTypeValue());
                filter.setMin_id(mLastMinId);
                filter.setPage(pageNo);
                filter.setKeyword(mKeyword);
                if (isSpecialFragment()) {
                    int specialType = getSpecialType();
                    Log.d(TAG, "special type : " + specialType);
                    if (specialType == 1) {
                        filter.setSort(11);
                        filter.setTkrates_min(30);
                        filter.setTkmoney_min(10);
                    } else if (specialType == 2) {
                        filter.setSort(3);
                        filter.setCoupon_min(50);
                    } else if (specialType == 5) {
                        filter.setOtherApiUrl("http://v2.api.haodanku.com/sales_list");
                    } else if (specialType == 3) {
                        filter.setOtherApiUrl(getOtherApiUrl());
                        filter.setOtherApiUrlType(getOtherApiUrlType());
                        // Type 3 asks for the Fq list and returns, so its results arrive in
                        // requestUpdateHdkFqList rather than onGoodsListUpdate.
                        presenter.requestHdkFqList(filter);
                        return;
                    } else if (specialType == 0) {
                        filter.setType(2);
                        filter.setOtherApiUrl("https://api.taoke-backend.example/hdk/low_price_list.json");
                    } else if (specialType == 4) {
                        filter.setType(4);
                        filter.setOtherApiUrl("https://api.taoke-backend.example/hdk/low_price_list.json");
                    } else if (specialType == 6) {
                        filter.setSale_type(getBkTypeValue());
                        filter.setOtherApiUrl("http://v2.api.haodanku.com/sales_list");
                    } else if (specialType == 11) {
                        filter.setType(getBkTypeValue());
                        filter.setOtherApiUrl(getOtherApiUrl());
                        filter.setOtherApiUrlType(getOtherApiUrlType());
                    } else if (specialType == 7) {
                        filter.setOtherApiUrl(getSpecialSchemeUrl());
                        filter.setOtherApiUrlType("tdm");
                    } else if (specialType == 10) {
                        filter.setOtherApiUrl(getSpecialSchemeUrl());
                        filter.setOtherApiUrlType("hdk");
                    }
                }
                // All remaining Hdk cases, including special types with no branch, report back
                // through onGoodsListUpdate.
                presenter.requestGoodsList(filter);
            } else if (SourceManager.getInstance().getSource() == 2) {
                DtkRequestFilter filter = new DtkRequestFilter();
                filter.setSort("0");
                filter.setMonthSalesLowerLimit(500);
                filter.setPageSize(50);
                // A category value of 0 leaves cids unset, so the request is not limited to a
                // category.
                if(getClassfyTypeValue() != 0) {
                    filter.setCids(String.valueOf(getClassfyTypeValue()));
                }
                filter.setPageId(String.valueOf(pageNo));
                presenter.requestGoodsList(filter);
            }
        }
    }

    /**
     * Advances the page before loading. The 8/9 failure handler moves it back.
     */
    private void loadMoreItems() {
        Log.d(TAG, "loadMoreItems : specialType : " + getSpecialType());
        pageNo++;
        loadData();
    }

    /**
     * Starts over at page 1 with min id "1". Only mData is cleared here. The Fq and Xcsc lists are
     * cleared when their first-page response arrives.
     */
    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh : specialType : " + getSpecialType());
        pageNo = 1;
        mLastMinId = "1";
        mData.clear();
        mItemAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onLoadMore() {
        Log.d(TAG, "onLoadMore : specialType : " + getSpecialType());
        loadMoreItems();
    }

    /**
     * Opens the detail screen for an item of mData. A normal fragment passes the item bean along,
     * while a special fragment passes null with the id and scene id.
     */
    @Override
    public void onItemClick(int position) {
        HdkItemBean item = mData.get(position);
        if (item == null) {
            return;
        }
        if (!isSpecialFragment()) {
            ItemDetailActivity.gotoActivity(getActivity(), item.getItemid(), item, item.getScene_id());
        } else {
            ItemDetailActivity.gotoActivity(getActivity(), item.getItemid(), null, item.getScene_id());
        }
    }

    @Override
    public void updateBanner(BannerResponse bannerResponse) {

    }

    @Override
    public void onUpdateEntry(String url, EntryLinkBean links, int size) {

    }

    @Override
    public void showProgress() {

    }

    /**
     * Only ends the refresh and load-more indicators. The lists keep what they had.
     */
    @Override
    public void onRequestError(Throwable t) {
        Log.d(TAG, "loadData : onRequestError : " + t.getMessage());
        if (pullToRefreshRecyclerView != null) {
            pullToRefreshRecyclerView.setRefreshComplete();
            pullToRefreshRecyclerView.setLoadMoreComplete();
        }
    }

    /**
     * Handles goods-list results for every presenter path except type 3. A non-empty list replaces
     * the data on page 1 and is appended on later pages.
     */
    @Override
    public void onGoodsListUpdate(MaterialListResponse response) {
        Log.d(TAG, "loadData : onGoodsListUpdate : " + response);
        if (response != null && response.getList() != null && response.getList().size() > 0) {
            if (pageNo == 1) {
                mData.clear();
            }
            for (HdkItemBean item : response.getList()) {
                // Skips null items and items with empty titles, so mData can grow by fewer rows
                // than the response held.
                if (item != null && StringUtils.isNotEmpty(item.getItemtitle())) {
                    // For special type 11, bk type 1 or 2 becomes sale mode 1 or 2. Any other
                    // value leaves the item's sale mode as it was.
                    if (getSpecialType() == 11) {
                        if (getBkTypeValue() == 1) {
                            item.setSale_mode(1);
                        } else if (getBkTypeValue() == 2) {
                            item.setSale_mode(2);
                        }
                    }
                    mData.add(item);
                }
            }
            // The response tag becomes the min id for the next page request.
            mLastMinId = response.getTag();
            mEmptyView.setVisibility(View.INVISIBLE);
        } else {
            // An empty or null response shows the empty view only when it is enabled and nothing
            // is loaded yet. On a later page the rows already loaded stay on screen.
            if (isShowEmptyView && mData.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
        mItemAdapter.notifyDataSetChanged();
        if (pullToRefreshRecyclerView != null) {
            pullToRefreshRecyclerView.setRefreshComplete();
            pullToRefreshRecyclerView.setLoadMoreComplete();
        }
        // Load-more follows the response's hasNext. A null response leaves the current setting.
        if (response != null && pullToRefreshRecyclerView != null) {
            pullToRefreshRecyclerView.setLoadingMoreEnabled(response.isHasNext());
        }
    }

    @Override
    public void requestUpdateHdkFqList(HdkFqResponse response) {
        Log.d(TAG, "loadData : requestUpdateHdkFqList : " + response);
        if (response != null && response.getData() != null && response.getData().size() > 0) {
            if (pageNo == 1) {
                mFqData.clear();
            }
            for (HdkFqItemResponse item : response.getData()) {
                if (item != null && StringUtils.isNotEmpty(item.getItemtitle())) {
                    mFqData.add(item);
                }
            }
            Log.d(TAG, "loadData : mFqData : " + mFqData.size());
            mLastMinId = String.valueOf(response.getMin_id());

        }
        Log.d(TAG, "loadData : requestUpdateHdkFqList notifyDataSetChanged");
        mFqItemAdapter.notifyDataSetChanged();

        if (pullToRefreshRecyclerView != null) {
            pullToRefreshRecyclerView.setRefreshComplete();
            pullToRefreshRecyclerView.setLoadMoreComplete();
        }
    }

    /**
     * Dismisses the loading dialog shown by onQuickShare, then reports the outcome. Code 17001
     * shows a dialog whose positive button opens RobotActivity. Code 0 shows the server message or
     * a fixed success text. Any other code shows the meta error or a fixed failure text.
     */
    @Override
    public void onQuickShareResult(CommonResponse response) {
        loadingUtil.dismissLoadingDialog();
        if (response != null && response.getMeta() != null) {
            if (response.getMeta().getCode() == 17001) {
                new AlertMsgDialog(getActivity(), true).title(R.string.dialog_title_common).
                        content(response.getMeta().getError()).
                        positiveButtonText(R.string.i_got_it).
                        clickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), RobotActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }).show();
            } else if (response.getMeta().getCode() == 0) {
                if (StringUtils.isNotEmpty(response.getResponse().getMsg())) {
                    showToast(response.getResponse().getMsg());
                } else {
                    showToast("发圈成功");
                }
            } else {
                if (StringUtils.isNotEmpty(response.getMeta().getError())) {
                    showToast(response.getMeta().getError());
                } else {
                    showToast("发圈失败");
                }
            }
        } else {
            showToast("一键发圈失败");
        }
    }

    /**
     * Null tips are ignored.
     */
    @Override
    public void showToast(String tip) {
        if (tip != null) {
            ToastUtil.showToast(getActivity(), tip);
        }
    }

    @Override
    public void onClick(View v) {
        // tvSearch reloads with the trimmed input as keyword. ivDelete clears both the field and
        // the keyword, then reloads. Clearing the field also fires the text watcher, which hides
        // ivDelete.
        switch (v.getId()) {
            case R.id.tvSearch: {
                mKeyword = edSearch.getText().toString().trim();
                onRefresh();
            }
            break;
            case R.id.ivDelete: {
                edSearch.setText("");
                mKeyword = "";
                onRefresh();
            }
            break;
        }
    }

    /**
     * Shows the delete icon only while the trimmed input is non-empty, so input of only spaces
     * keeps it hidden.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int len = s.toString().trim().length();
            ivDelete.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Uses edSearch's window token, so edSearch must be set, as initView does before its first
     * onRefresh.
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0); //隐藏键盘
        }
    }

    @Override
    public MainView createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classfy_normal;
    }
}
