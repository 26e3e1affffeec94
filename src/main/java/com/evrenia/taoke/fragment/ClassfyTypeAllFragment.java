/*
 * Drives a home feed screen. It shows a pull-to-refresh list of goods under a header that holds an
 * image banner, a block of activity images, a sideways-scrolling topic grid and a bottom alert
 * bar. initView wires the views and paints whatever banner, activity and topic JSON was cached
 * earlier, then fires config requests whose callbacks re-render and re-cache that content. Goods
 * pages go through the presenter, which answers in onGoodsListUpdate or onRequestError; loadData,
 * onGoodsListUpdate and onRefresh share the paging state in pageNo, mLastMinId and mBack. Clicks
 * that need a server-issued link set isPendingOpen, request the link, and are completed in
 * onUpdateEntry.
 */
package com.evrenia.taoke.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.bumptech.glide.Glide;
import com.github.hymanme.tagflowlayout.utils.DensityUtils;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evrenia.taoke.R;
import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.activity.ElmeActivity;
import com.evrenia.taoke.activity.HomeItemActivity;
import com.evrenia.taoke.activity.ItemDetailActivity;
import com.evrenia.taoke.activity.JdMallActivity;
import com.evrenia.taoke.activity.LoginActivity;
import com.evrenia.taoke.activity.MeituanActivity;
import com.evrenia.taoke.activity.PddMallActivity;
import com.evrenia.taoke.adapter.HomeTopicPagerAdapter;
import com.evrenia.taoke.data.GlobalData;
import com.evrenia.taoke.data.SourceManager;
import com.evrenia.taoke.floatview.utils.FloatViewUtil;
import com.evrenia.taoke.helper.CommonIntentHelper;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.helper.IntentHelper.OpenBean;
import com.evrenia.taoke.model.MainModel;
import com.evrenia.taoke.model.MainModelImpl;
import com.evrenia.taoke.model.bean.CommonResponse;
import com.evrenia.taoke.model.bean.EntryLinkBean;
import com.evrenia.taoke.model.bean.GlobalConfigBeanResponse;
import com.evrenia.taoke.model.bean.TopicBean;
import com.evrenia.taoke.presenter.MainPresenter;
import com.evrenia.taoke.request.RequestWithResponseHelper;
import com.evrenia.taoke.store.banner.ActivityBean;
import com.evrenia.taoke.store.banner.Banner;
import com.evrenia.taoke.store.banner.BannerAdapter;
import com.evrenia.taoke.store.banner.BannerResponse;
import com.evrenia.taoke.store.bean.HomePopResponse;
import com.evrenia.taoke.store.bean.MaterialListResponse;
import com.evrenia.taoke.store.cache.DiskCacheLoader;
import com.evrenia.taoke.store.dtk.DtkRequestFilter;
import com.evrenia.taoke.store.hdk.HdkFqResponse;
import com.evrenia.taoke.store.hdk.HdkItemBean;
import com.evrenia.taoke.store.hdk.HdkRequestFilter;
import com.evrenia.taoke.utils.JSONUtils;
import com.evrenia.taoke.utils.LoadingUtil;
import com.evrenia.taoke.utils.PrefUtils;
import com.evrenia.taoke.utils.StringUtils;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.MainView;
import com.evrenia.taoke.widget.AlertImageDialog;
import com.evrenia.taoke.widget.FocusTextView;
import com.evrenia.taoke.widget.HorizontalRecyclerView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView;

/**
 * Acts as its own MainView, since createView returns this. It is also the list's refresh and
 * load-more listener, and the click listener for both goods rows and topic cells.
 */
public class ClassfyTypeAllFragment extends ClassfyBaseFragment implements MainView, PullToRefreshListener, ClassfyItemAdapter.OnItemClickListener, TopicAdapter.OnItemClickListener {

    private final String TAG = ClassfyTypeAllFragment.class.getSimpleName();

    /**
     * Goods backing the list adapter. onGoodsListUpdate clears it only when pageNo is 1 and
     * otherwise appends, so the adapter holds every page loaded since the last refresh.
     */
    private List<HdkItemBean> mData = new ArrayList<>();
    private ClassfyItemAdapter mItemAdapter;

    private View mRootView;

    private PullToRefreshRecyclerView pullToRefreshRecyclerView;

    /**
     * Cursor for the source-1 request. It starts at "1", is replaced by the tag of each non-empty
     * response, and is set back to "1" by onRefresh.
     */
    private String mLastMinId = "1";
    /**
     * Size of the last received page, counted before rows without a title are dropped. Requests
     * ask for 50 items, so any other value means the last page came back short and loadData stops
     * paging. It starts at 50 so that the first request goes out.
     */
    private int mBack = 50;

    private View mBannerView;
    private LoadingUtil loadingUtil;
    /**
     * Set by openSpecialItem while a click waits for an entry link. onUpdateEntry opens the link
     * only while this is true, then clears it.
     */
    private boolean isPendingOpen;
    private boolean isPendingRequest;

    /**
     * Cells of the horizontal topic grid. showTopic fills it from server JSON, or
     * loadLocalTopicData fills it with the built-in list; onUpdateEntry re-enables cells in it by
     * position.
     */
    private ArrayList<TopicBean> mTopicData = new ArrayList<>();
    private TopicAdapter mTopicAdapter;
    /**
     * Entry links stored by onUpdateEntry. Once a link is non-empty, openSpecialItem opens it
     * directly instead of requesting it again.
     */
    private String mMeituanLink;
    private String mKfcLink;
    private String mKuaiDianLink;
    private String mKuaiDianSeq;

    private LinearLayout llAlert;
    private FocusTextView tvAlertTitle;
    private ImageView ivAlertClose;
    /**
     * Holds whichever alert bean loadAlertListData assigned last. The bottom bar's click listener
     * reads it at tap time, not when the listener is set.
     */
    private OpenBean mAlertbean;
    private Banner mBanner;
    private View rlActiveLayout;
    private RoundedImageView ivBgTop;
    private RoundedImageView ivActive1;
    private RoundedImageView ivActive2;
    private RoundedImageView ivActive3;
    private RoundedImageView ivActive4;
    private RoundedImageView ivActive5;
    private RoundedImageView ivActive6;
    private RoundedImageView ivActive7;
    private RoundedImageView ivActive8;
    private LinearLayout llActivityLine4;
    private LinearLayout llActivityLine3;
    /**
     * Items currently shown by mBanner. The banner click listener uses them to map a clicked
     * position back to an item.
     */
    private List<ActivityBean> mBannerList;
    private ViewPager topicViewPager;
    private MagicIndicator topicIndicator;
    /**
     * Page number for the source-2 request. loadMoreItems increments it and onRefresh sets it back
     * to 1; the value 1 also tells onGoodsListUpdate to replace the rows rather than append.
     */
    private int pageNo = 1;
    private Context mContext;

    @Override
    public void initView(View view) {
        // The order here matters. initPullToRefreshView inflates mBannerView, which createBanner
        // needs, and creates mTopicAdapter, which showTopic needs.
        mRootView = view;
        mContext = view.getContext();
        initPullToRefreshView();
        createBanner();
        loadData();
        // JSON cached from earlier successful requests is painted first, so the header has content
        // before the network replies. The load calls below then refresh that content and re-cache
        // it.
        showTopic(PrefUtils.getTopicJson(mContext));
        showActive(PrefUtils.getActiveJson(mContext));
        loadBanner();
        loadActiveData();
        loadNetworkTopicData();
        loadGlobalConfig();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The alert list is fetched once per view creation. The header configs, by contrast, are
        // requested again by onResume and onRefresh.
        loadAlertListData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requests the three header configs each time the fragment resumes. The goods list and
        // the global config are left to initView and onRefresh.
        loadBanner();
        loadActiveData();
        loadNetworkTopicData();
    }

    private void loadBanner() {
        HashMap<String, String> params = new HashMap<>();
        // Every config request in this class sends the same stored banner cfg_version. Only
        // showBanner updates that stored value, taking it from each banner response.
        params.put("access_token", CRAccount.getInstance().getToken());
        params.put("name","home_banner");
        params.put("cfg_version",PrefUtils.getBannerVersion(mContext));
        RequestWithResponseHelper.get("https://api.shop.example/activity/get_config.json",params, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String json) {
                // An empty body leaves both the cached JSON and the shown banner untouched.
                // Failures are ignored, so whatever banner was shown stays.
                if (!TextUtils.isEmpty(json)){
                    PrefUtils.saveBannerJson(mContext,json);
                    showBanner(json);
                }
            }

            @Override
            public void onCallBackFail() {

            }
        });
    }

    private void showBanner(String json) {
        if (!TextUtils.isEmpty(json)){
            BannerResponse bannerResponse = JSONUtils.fromJson(json,BannerResponse.class);
            // If any level of the response is missing, the update is skipped and the previous
            // banner data stays in place.
            if (bannerResponse!=null&&bannerResponse.getResponse()!=null&&bannerResponse.getResponse().getContent()!=null){
                mBannerList = bannerResponse.getResponse().getContent().getHome_banner();
                mBanner.setNewData(mBannerList);
                PrefUtils.saveBannerVersion(mContext,bannerResponse.getResponse().getCfg_version());
                // The list is also written to the disk cache under the key that createBanner
                // reads. The next start can then show it before loadBanner replies.
                DiskCacheLoader.getInstance().put("store_banner_new",bannerResponse.getResponse().getContent().getHome_banner());
            }
        }
    }

    @Override
    public void gotoTop() {
        // The list is null until initView has run.
        if (pullToRefreshRecyclerView != null) {
            pullToRefreshRecyclerView.scrollToPosition(0);
        }
    }

    private void initPullToRefreshView() {
        // Mode 1 is passed to the adapter as is; what it changes is decided inside
        // ClassfyItemAdapter.
        mItemAdapter = new ClassfyItemAdapter(mContext, mData);
        mItemAdapter.setMode(1);
        mItemAdapter.setOnItemClickListener(this);

        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) mRootView.findViewById(R.id.ptrAll);
        pullToRefreshRecyclerView.setLoadingMoreEnabled(true);
        pullToRefreshRecyclerView.displayLastRefreshTime(true);
        pullToRefreshRecyclerView.setPullToRefreshListener(this);
        pullToRefreshRecyclerView.setAdapter(mItemAdapter);
        // A refresh triggers after a pull of one eighth of the display height. For example, a 1920
        // px tall display gives a limit of 240 px.
        int height = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        pullToRefreshRecyclerView.setRefreshLimitHeight(height / 8);
        pullToRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        FloatViewUtil.bindRecyclerView(pullToRefreshRecyclerView);

        // The header is inflated against the list without being attached. addHeaderView below
        // attaches it once all its child views and listeners are set up.
        mBannerView = getBannerAndFunctionView();

        // init active view
        rlActiveLayout = mBannerView.findViewById(R.id.rlActiveLayout);
        ivBgTop = mBannerView.findViewById(R.id.ivBgTop);
        ivActive1 = mBannerView.findViewById(R.id.ivActive1);
        ivActive2 = mBannerView.findViewById(R.id.ivActive2);
        ivActive3 = mBannerView.findViewById(R.id.ivActive3);
        ivActive4 = mBannerView.findViewById(R.id.ivActive4);
        ivActive5 = mBannerView.findViewById(R.id.ivActive5);
        ivActive6 = mBannerView.findViewById(R.id.ivActive6);
        ivActive7 = mBannerView.findViewById(R.id.ivActive7);
        ivActive8 = mBannerView.findViewById(R.id.ivActive8);
        llActivityLine3 = mBannerView.findViewById(R.id.llActivityLine3);
        llActivityLine4 = mBannerView.findViewById(R.id.llActivityLine4);

        // init topic view
        topicViewPager = mBannerView.findViewById(R.id.topicViewPager);
        topicIndicator = mBannerView.findViewById(R.id.topicIndicator);

        //初始化topic view
        HorizontalRecyclerView topic_recycler_view = mBannerView.findViewById(R.id.topic_recycler_view);
        mTopicAdapter = new TopicAdapter(mTopicData);
        mTopicAdapter.setOnItemClickListener(this);
        topic_recycler_view.setAdapter(mTopicAdapter);
        // The grid has two rows laid out horizontally, so cells fill column by column and the grid
        // scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        View parent_layout = mBannerView.findViewById(R.id.parent_layout);
        View main_line = mBannerView.findViewById(R.id.main_line);

        topic_recycler_view.setLayoutManager(layoutManager);
        topic_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx>0 right move,else left move
                int itemWidth = recyclerView.computeHorizontalScrollExtent();
                // Moves main_line inside parent_layout in step with the grid's sideways scroll,
                // like a scrollbar thumb. The scrolled fraction is offset divided by (range minus
                // extent). With a range of 1000, an extent of 400 and an offset of 300, the
                // fraction is 0.5.
                int widthRange = recyclerView.computeHorizontalScrollRange();
                float offset = recyclerView.computeHorizontalScrollOffset();
                float ferageOffst = offset / (widthRange - itemWidth);

                // The line can travel the parent width minus its own width. With widths of 100 and
                // 40 it can travel 60 px, so at a fraction of 0.5 it is moved 30 px.
                int i = parent_layout.getWidth() - main_line.getWidth();
                main_line.setTranslationX(i * ferageOffst);
            }
        });
        // The header is added after all its views are found. createBanner, which initView runs
        // next, still locates the banner inside mBannerView.
        pullToRefreshRecyclerView.addHeaderView(mBannerView);
        // The alert bar is looked up in the fragment root, so it sits outside the scrolling
        // header.
        llAlert = mRootView.findViewById(R.id.llAlert);
        tvAlertTitle = mRootView.findViewById(R.id.tvAlertTitle);
        ivAlertClose = mRootView.findViewById(R.id.ivAlertClose);
    }

    /**
     * Builds the fallback topic list, used when the server gives no topic data or the topic
     * request fails. Each entry pairs an icon and title with either a target Activity class plus
     * an int argument, or a description key that onTopicItemClick matches as a string. Every entry
     * starts enabled.
     */
    private void loadLocalTopicData() {

        // init topic item view
        mTopicData.clear();

        mTopicData.add(new TopicBean(R.mipmap.icon_home_99, "9块9包邮", null, HomeItemActivity.class, 0, true));
        mTopicData.add(new TopicBean(R.mipmap.icon_home_today_jingdong, "京东", null, JdMallActivity.class, 0, true));
        mTopicData.add(new TopicBean(com.evrenia.taoke.R.mipmap.icon_home_gaoyong, "高佣排名", null, HomeItemActivity.class, 1, true));
        mTopicData.add(new TopicBean(R.mipmap.icon_home_pdd, "拼多多", null, PddMallActivity.class, 0, true));
        mTopicData.add(new TopicBean(com.evrenia.taoke.R.mipmap.icon_home_big_quan, "大额优惠券", null, HomeItemActivity.class, 2, true));
        mTopicData.add(new TopicBean(R.mipmap.icon_home_elm, "饿了么", "elm", ElmeActivity.class, 0, true));
        mTopicData.add(new TopicBean(R.mipmap.icon_home_today_bao, "今日爆款", null, HomeItemActivity.class, 5, true));
        mTopicData.add(new TopicBean(com.evrenia.taoke.R.mipmap.icon_home_feizhu, "飞猪", "taobao_feizhu", null, 0, true));
        mTopicData.add(new TopicBean(com.evrenia.taoke.R.mipmap.icon_home_low_price, "超低价", null, HomeItemActivity.class, 4, true));
        mTopicData.add(new TopicBean(com.evrenia.taoke.R.mipmap.icon_home_tmall_chaoshi, "天猫超市", "tmall_chaoshi", null, 0, true));
        mTopicData.add(new TopicBean(com.evrenia.taoke.R.mipmap.icon_home_kfc, "肯德基", "kfc", null, 0, true));
        mTopicData.add(new TopicBean(com.evrenia.taoke.R.mipmap.icon_home_meituan, "美团", "meituan", null, 0, true));

        // The grid adapter was built over mTopicData itself, so a notify is all that is needed.
        mTopicAdapter.notifyDataSetChanged();
    }

    /**
     * Splits datas into ViewPager pages of row * colum cells. Each page is a RecyclerView grid of
     * colum columns with its own TopicAdapter. With row 2, colum 5 and 12 items, pageCount is 10
     * and pageSize is 1, plus 1 for the remainder, giving pages of items 0-9 and 10-11.
     */
    private void initTopicViewPager(ArrayList<TopicBean> datas, int row, int colum) {
        int pageCount = row * colum;
        int pageSize = datas.size() / pageCount;
        if (datas.size() % pageCount > 0) {
            pageSize += 1;
        }
        ArrayList<RecyclerView> pageViews = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            RecyclerView recyclerView = new RecyclerView(getActivity());
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), colum));
            int start = pageCount * i;
            // The last page's end is clamped to the list size so that subList never runs past the
            // end.
            int end = pageCount * (i + 1);
            if (end > datas.size()) {
                end = datas.size();
            }
            // Each page gets its own copy of its slice, so later changes to datas do not reach the
            // pages.
            ArrayList<TopicBean> items = new ArrayList<>(datas.subList(start, end));
            TopicAdapter topicAdapter = new TopicAdapter(items);
            topicAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(topicAdapter);
            pageViews.add(recyclerView);
        }
        HomeTopicPagerAdapter pagerAdapter = new HomeTopicPagerAdapter(pageViews);
        topicViewPager.setAdapter(pagerAdapter);
        int height = DensityUtils.dp2px(mContext, 76);
        // Each row is 76 dp tall. The pager is row rows tall when there are more items than one
        // row holds, and one row tall otherwise; with row 2, colum 5 and 12 items it is 152 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, datas.size() > colum ? height * row : height);
        topicViewPager.setLayoutParams(params);
        // The offscreen limit is the page count minus one, which keeps every page in memory.
        topicViewPager.setOffscreenPageLimit(pageSize - 1);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        int finalPageSize = pageSize;
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return finalPageSize;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                DummyPagerTitleView simplePagerTitleView = new DummyPagerTitleView(context);
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                // This is integer division. With 2 pages each segment is 33 dp wide, and with 4
                // pages it is 16 dp.
                indicator.setLineWidth(UIUtil.dip2px(context, 66 / finalPageSize));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(3));
                indicator.setColors(ContextCompat.getColor(context, R.color.colorRecBackgroundRed));
                return indicator;
            }

        });
        topicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow the pager's scrolling and page selection.
        ViewPagerHelper.bind(topicIndicator,topicViewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classfy_all;
    }


    @Override
    public MainModel createModel() {
        return new MainModelImpl();
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    public MainView createView() {
        // The fragment is its own view, so presenter callbacks land in the methods below.
        return this;
    }

    @Override
    public void updateBanner(BannerResponse bannerResponse) {

    }

    @Override
    public void requestUpdateHdkFqList(HdkFqResponse result) {

    }

    @Override
    public void onQuickShareResult(CommonResponse response) {

    }

    @Override
    public void onRequestError(Throwable e) {
        // Stops both spinners so that a failed refresh or load-more does not stay stuck. The list
        // contents are left as they were.
        if (pullToRefreshRecyclerView != null) {
            pullToRefreshRecyclerView.setRefreshComplete();
            pullToRefreshRecyclerView.setLoadMoreComplete();
        }
    }

    @Override
    public void onGoodsListUpdate(MaterialListResponse hdkGoodsResponse) {
        // An empty or missing list changes nothing apart from stopping the spinners below.
        // mLastMinId and mBack keep their old values.
        if (hdkGoodsResponse != null && hdkGoodsResponse.getList() != null && hdkGoodsResponse.getList().size() > 0) {
            // A pageNo of 1 means a first load or a refresh, so the old rows are dropped. Later
            // pages are appended.
            if (pageNo==1){
                mData.clear();
            }
            List<HdkItemBean> list = hdkGoodsResponse.getList();
            // Sorts by getItemsale2 in descending order, so values of 120, 900 and 500 end up as
            // 900, 500, 120. The sort covers this page only, so rows from earlier pages keep their
            // place above.
            Collections.sort(list, new Comparator<HdkItemBean>() {
                @Override
                public int compare(HdkItemBean o1, HdkItemBean o2) {
                    if (o1.getItemsale2() > o2.getItemsale2()) {
                        return -1;
                    }
                    if (o1.getItemsale2() < o2.getItemsale2()) {
                        return 1;
                    }
                    return 0;
                }
            });
            for (HdkItemBean bean : list) {
                // Rows with no title are dropped after sorting, but they still count toward mBack
                // below.
                if (bean != null && StringUtils.isNotEmpty(bean.getItemtitle())) {
                    mData.add(bean);
                }
            }
            // The tag becomes the source-1 cursor. The unfiltered page size becomes mBack, which
            // loadData compares with 50 to decide whether more pages exist.
            mLastMinId = hdkGoodsResponse.getTag();
            mBack = list.size();
            mItemAdapter.notifyDataSetChanged();
        }
        if (pullToRefreshRecyclerView != null) {
            pullToRefreshRecyclerView.setRefreshComplete();
            pullToRefreshRecyclerView.setLoadMoreComplete();
        }
    }

    @Override
    public void onUpdateEntry(String type, EntryLinkBean entryLinkBean, int pos) {
        // pos is the topic cell that openSpecialItem disabled while waiting. Activity images pass
        // -1, and they disable nothing.
        if (pos >= 0) {
            mTopicData.get(pos).setEnable(true);
        }
        if (loadingUtil != null) {
            loadingUtil.dismissLoadingDialog();
        }
        // With no link bean, the loading dialog has already been dismissed above and nothing is
        // opened.
        if (entryLinkBean == null) {
            return;
        }
        // type is the key that openSpecialItem passed to the presenter. Links are kept in fields
        // so that later clicks can open them directly. Each branch opens a link only if a click is
        // still waiting and the link is non-empty.
        if ("meituan".equals(type)) {
            mMeituanLink = entryLinkBean.getMeituan_url();
            Gson gson = new Gson();
            // For this key, the whole bean is also persisted as JSON.
            PrefUtils.saveMeituanEntryJson(getActivity(),gson.toJson(entryLinkBean));
            if (isPendingOpen&&!TextUtils.isEmpty(mMeituanLink)){
                IntentHelper.openWebview(getActivity(), mMeituanLink, "美团",false,0,true);
            }
        }else if ("meituan_official".equals(type)){
            mMeituanLink = entryLinkBean.getMeituan_url();
            Gson gson = new Gson();
            PrefUtils.saveMeituanEntryJson(getActivity(),gson.toJson(entryLinkBean));
            if (isPendingOpen&&!TextUtils.isEmpty(mMeituanLink)){
                // This key opens a dedicated Activity instead of a web view. The link is only
                // checked for presence; the intent carries no extras.
                Intent intent = new Intent(getActivity(), MeituanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if ("kfc".equals(type)) {
            mKfcLink = entryLinkBean.getKfc_url();
            if (isPendingOpen&&!TextUtils.isEmpty(mKfcLink)){
                IntentHelper.openWebview(getActivity(), mKfcLink, "肯德基",false,0,true);
            }
        } else if ("kuai_dian".equals(type)) {
            mKuaiDianLink = entryLinkBean.getKuai_dian_url();
            // The seq value is stored together with the link and is passed to the web view along
            // with it.
            mKuaiDianSeq = entryLinkBean.getKuai_dian_seq();
            if (isPendingOpen&&!TextUtils.isEmpty(mKuaiDianLink)){
                IntentHelper.openWebview(getActivity(), mKuaiDianLink, "汽车充电",mKuaiDianSeq,false,0,true);
            }
        } else {
            Log.e(TAG,"unknown type : "+type);
        }
        // Reached for every non-null bean, including unknown types, so a single reply consumes the
        // waiting click.
        isPendingOpen = false;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String msg) {
        // Null messages are ignored.
        if (msg != null) {
            ToastUtil.showToast(getActivity(), msg);
        }
    }

    private View getBannerAndFunctionView() {
        // Passing the list as the parent with attach set to false gives the header proper layout
        // params without adding it to the list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_classfy_header_banner, pullToRefreshRecyclerView, false);
        return view;
    }

    private void createBanner() {
        // Needs mBannerView, so this must run after initPullToRefreshView has inflated it.
        this.mBanner = Banner.create(mBannerView)
        .scaleXy(0.39285714285714285);//图片宽高比例
        mBanner.setOnPositionClickListener(new BannerAdapter.OnPositionClickListener() {
            @Override
            public void onPositionClick(View view, int position) {
                ActivityBean bean = null;
                // Position 0 reads item 0, and any later position p reads item p - 1, each only
                // when the index is in range. An out-of-range position yields no item, and the
                // click does nothing.
                if(position==0&&position<mBannerList.size()){
                    bean = mBannerList.get(position);
                }else if(position>0&&position<mBannerList.size()+1){
                    bean = mBannerList.get(position-1);
                }
                // Only items that have a scheme open anything.
                if (bean!=null&&!TextUtils.isEmpty(bean.getScheme()))
                    IntentHelper.openActivityByScheme(getActivity(),IntentHelper.OpenBean.convertBean(bean));
            }
        });
        // Restores the list that showBanner saved, so the banner has content before loadBanner
        // replies. A missing or empty cache leaves the banner with no data.
        mBannerList = DiskCacheLoader.getInstance().getList("store_banner_new",ActivityBean[].class);

        if (mBannerList!=null&&mBannerList.size()>0){
            mBanner.setNewData(mBannerList);
        }
    }

    private void loadData() {
        // Without a presenter, nothing is requested and no spinner is stopped.
        if (presenter != null) {
            // The two data sources page differently: source 1 pages by the mLastMinId cursor and
            // source 2 by pageNo. Any other source value requests nothing.
            if (SourceManager.getInstance().getSource() == 1) {
                HdkRequestFilter filter = new HdkRequestFilter();
                filter.setApikey("YOUR_HDK_APIKEY");
                filter.setNav(3);
                filter.setSort(0);
                filter.setCid(getClassfyTypeValue());
                // Asks for 50 items per page, the same value that mBack is compared with.
                filter.setBack(50);
                filter.setSale_min(500);
                filter.setMin_id(mLastMinId);

                // The check comes after the filter is built. If the last page was shorter than 50,
                // load-more is turned off and no request is sent. onRefresh resets mBack to 50 and
                // turns load-more back on.
                if (mBack != 50) {
                    pullToRefreshRecyclerView.setLoadingMoreEnabled(false);
                    return;
                }
                presenter.requestGoodsList(filter);
            } else if (SourceManager.getInstance().getSource() == 2) {

                DtkRequestFilter filter = new DtkRequestFilter();
                filter.setSort("0");
                filter.setMonthSalesLowerLimit(500);
                filter.setPageSize(50);
                if (mBack != 50) {
                    pullToRefreshRecyclerView.setLoadingMoreEnabled(false);
                    return;
                }
                // pageNo has already been advanced by loadMoreItems for a load-more, or reset to 1
                // by onRefresh.
                filter.setPageId(String.valueOf(pageNo));
                presenter.requestGoodsList(filter);
            }
        }
    }

    /**
     * Uses the same config endpoint as the banner, but for the activity image block. A non-empty
     * body is cached for the next start and then rendered.
     */
    private void loadActiveData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CRAccount.getInstance().getToken());
        params.put("name","home_activity");
        params.put("cfg_version",PrefUtils.getBannerVersion(mContext));
        RequestWithResponseHelper.get("https://api.shop.example/activity/get_config.json",params, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String json) {
                if (!TextUtils.isEmpty(json)){
                    PrefUtils.saveActiveJson(mContext,json);
                    showActive(json);
                }
            }

            @Override
            public void onCallBackFail() {
                // A failure hides the whole activity block, even if cached content was shown
                // earlier.
                rlActiveLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Renders up to nine images: slot 0 is the top background and slots 1-8 are the smaller tiles.
     * Rows 3 and 4 are first made visible and then hidden by item count. Fewer than 9 items hides
     * row 4 and fewer than 7 hides row 3, so 7 or 8 items show rows 1 to 3.
     */
    private void showActive(String json) {
        BannerResponse bannerResponse = JSONUtils.fromJson(json,BannerResponse.class);
        if (bannerResponse!=null&&bannerResponse.getResponse()!=null&&bannerResponse.getResponse().getContent()!=null){
            BannerResponse.ResponseBean.ContentBean contentBean = bannerResponse.getResponse().getContent();
            if (contentBean!=null&&contentBean.getHome_activity()!=null&&contentBean.getHome_activity().size()>0){
                llActivityLine4.setVisibility(View.VISIBLE);
                ivActive7.setVisibility(View.VISIBLE);
                ivActive8.setVisibility(View.VISIBLE);
                llActivityLine3.setVisibility(View.VISIBLE);
                ivActive5.setVisibility(View.VISIBLE);
                ivActive6.setVisibility(View.VISIBLE);
                if (contentBean.getHome_activity().size()<9){
                    llActivityLine4.setVisibility(View.GONE);
                    ivActive7.setVisibility(View.GONE);
                    ivActive8.setVisibility(View.GONE);
                }
                if (contentBean.getHome_activity().size()<7){
                    llActivityLine3.setVisibility(View.GONE);
                    ivActive5.setVisibility(View.GONE);
                    ivActive6.setVisibility(View.GONE);
                }
                rlActiveLayout.setVisibility(View.VISIBLE);
                int index = 0;
                // Items with an empty image are skipped without advancing index, so images fill
                // the slots in order. The row counts above use the full list size, including items
                // with empty images.
                for (final ActivityBean bean : contentBean.getHome_activity()
                     ) {
                    String img_url = bean.getImage();
                    if (TextUtils.isEmpty(img_url)){
                        continue;
                    }
                    RoundedImageView imageView = null;
                    // An index above 8 matches no case and leaves imageView null, so extra items
                    // are not shown.
                    switch (index){
                        case 0:
                            imageView = ivBgTop;
                            break;
                        case 1:
                            imageView = ivActive1;
                            break;
                        case 2:
                            imageView = ivActive2;
                            break;
                        case 3:
                            imageView = ivActive3;
                            break;
                        case 4:
                            imageView = ivActive4;
                            break;
                        case 5:
                            imageView = ivActive5;
                            break;
                        case 6:
                            imageView = ivActive6;
                            break;
                        case 7:
                            imageView = ivActive7;
                            break;
                        case 8:
                            imageView = ivActive8;
                            break;
                    }
                    FragmentActivity activity = getActivity();
                    // Skipped when the fragment is detached and getActivity returns null.
                    if (imageView!=null&&activity!=null){
                        Glide.with((Activity) activity).load(img_url).into(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes -1 as the position, so onUpdateEntry re-enables no topic
                                // cell.
                                openTopicItem(bean,-1);
                            }
                        });
                    }
                    index++;
                }


            }else {
                // An empty or missing activity list hides the block. A response that fails to
                // parse leaves the block as it was.
                rlActiveLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A non-empty body is cached, but showTopic is called either way, so an empty body falls back
     * to the local topic list.
     */
    private void loadNetworkTopicData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CRAccount.getInstance().getToken());
        params.put("name","home_hot_category");
        params.put("cfg_version",PrefUtils.getBannerVersion(mContext));
        RequestWithResponseHelper.get("https://api.shop.example/activity/get_config.json",params, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String json) {
                if (!TextUtils.isEmpty(json)){
                    PrefUtils.saveTopicJson(mContext,json);
                }
                showTopic(json);
            }

            @Override
            public void onCallBackFail() {
                // A failed request also falls back to the local list, which replaces any cached
                // topics shown earlier.
                loadLocalTopicData();
            }
        });
    }

    /**
     * Fetches the server alert list and stores it in GlobalData.alertList. For each alert kind, it
     * compares the alert's timestamp with the one stored last time; a changed timestamp marks the
     * alert as new by resetting its stored show flag or counter. It then shows the home pop
     * dialog, the float view and the bottom bar according to those stored values.
     */
    private void loadAlertListData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CRAccount.getInstance().getToken());
        params.put("name","alert_list");
        params.put("cfg_version",PrefUtils.getBannerVersion(mContext));
        RequestWithResponseHelper.get("https://api.shop.example/activity/get_config.json",params, new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String json) {
                if (!TextUtils.isEmpty(json)){
                    HomePopResponse response = JSONUtils.fromJson(json, HomePopResponse.class);
                    if (response!=null&&response.getResponse()!=null&&response.getResponse().getContent()!=null){
                        if (response.getResponse().getContent().getAlert_list().size()>0){
                            GlobalData.alertList = response.getResponse().getContent().getAlert_list();
                            // Lookups use the IntentHelper.ALERT_TYPE_* keys. A kind that yields
                            // null is skipped.
                            OpenBean popBean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_HOME_POP_DIALOG);
                            String pop_timestamp = PrefUtils.getString(mContext,"home_pop_timestamp");
                            // A new timestamp resets the dialog's show budget: 3 for auto-close
                            // mode, 1 for manual-close mode and 100 for any other mode.
                            if (popBean!=null&&!StringUtils.equals(popBean.getTimestamp(),pop_timestamp)){
                                PrefUtils.saveString(mContext,"home_pop_timestamp",popBean.getTimestamp());
                                int pop_show_count = 100;
                                if (popBean.getShow_mode()==IntentHelper.SHOWMODE_AUTO_CLOSE){
                                    pop_show_count = 3;
                                }else if (popBean.getShow_mode()==IntentHelper.SHOWMODE_MANUAL_CLOSE){
                                    pop_show_count = 1;
                                }
                                PrefUtils.saveInteger(mContext,"home_pop_show_count",pop_show_count);
                            }

                            OpenBean floatviewBean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_HOME_FLOAT_VIEW);
                            String float_view_timestamp = PrefUtils.getString(mContext,"home_float_view_timestamp");
                            if (floatviewBean!=null&&!StringUtils.equals(floatviewBean.getTimestamp(),float_view_timestamp)){
                                PrefUtils.saveString(mContext,"home_float_view_timestamp",floatviewBean.getTimestamp());
                                // A changed timestamp switches the flag back on, even if it was
                                // turned off before. An unchanged timestamp leaves the flag alone.
                                PrefUtils.saveBoolean(mContext,"home_float_view_show",true);
                            }

                            OpenBean bottomtipsBean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_HOME_BOTTOM_TIPS);
                            String bottom_timestamp = PrefUtils.getString(mContext,"home_bottom_tips_timestamp");
                            if (bottomtipsBean!=null&&!StringUtils.equals(bottomtipsBean.getTimestamp(),bottom_timestamp)){
                                PrefUtils.saveString(mContext,"home_bottom_tips_timestamp",bottomtipsBean.getTimestamp());
                                PrefUtils.saveBoolean(mContext,"home_bottom_tips_show",true);
                            }

                            OpenBean tbBottomtipsBean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_TB_DETAIL_TIPS);
                            String tb_bottom_timestamp = PrefUtils.getString(mContext,"tb_detail_tips_timestamp");
                            if (tbBottomtipsBean!=null&&!StringUtils.equals(tbBottomtipsBean.getTimestamp(),tb_bottom_timestamp)){
                                PrefUtils.saveString(mContext,"tb_detail_tips_timestamp",tbBottomtipsBean.getTimestamp());
                                PrefUtils.saveBoolean(mContext,"tb_detail_tips_show",true);
                            }

                            OpenBean jdBottomtipsBean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_JD_DETAIL_TIPS);
                            String jd_bottom_timestamp = PrefUtils.getString(mContext,"jd_detail_tips_timestamp");
                            if (jdBottomtipsBean!=null&&!StringUtils.equals(jdBottomtipsBean.getTimestamp(),jd_bottom_timestamp)){
                                PrefUtils.saveString(mContext,"jd_detail_tips_timestamp",jdBottomtipsBean.getTimestamp());
                                PrefUtils.saveBoolean(mContext,"jd_detail_tips_show",true);
                            }

                            OpenBean pddBottomtipsBean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_PDD_DETAIL_TIPS);
                            String pdd_bottom_timestamp = PrefUtils.getString(mContext,"pdd_detail_tips_timestamp");
                            if (pddBottomtipsBean!=null&&!StringUtils.equals(pddBottomtipsBean.getTimestamp(),pdd_bottom_timestamp)){
                                PrefUtils.saveString(mContext,"pdd_detail_tips_timestamp",pddBottomtipsBean.getTimestamp());
                                PrefUtils.saveBoolean(mContext,"pdd_detail_tips_show",true);
                            }

                            OpenBean orderBean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_MY_ORDER_TIPS);
                            String order_bottom_timestamp = PrefUtils.getString(mContext,"my_order_tips_timestamp");
                            if (orderBean!=null&&!StringUtils.equals(orderBean.getTimestamp(),order_bottom_timestamp)){
                                PrefUtils.saveString(mContext,"my_order_tips_timestamp",orderBean.getTimestamp());
                                PrefUtils.saveBoolean(mContext,"my_order_tips_show",true);
                            }

                            OpenBean teamBean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_TEAM_ORDER_TIPS);
                            String team_bottom_timestamp = PrefUtils.getString(mContext,"team_order_tips_timestamp");
                            if (teamBean!=null&&!StringUtils.equals(teamBean.getTimestamp(),team_bottom_timestamp)){
                                PrefUtils.saveString(mContext,"team_order_tips_timestamp",teamBean.getTimestamp());
                                PrefUtils.saveBoolean(mContext,"team_order_tips_show",true);
                            }
                            // Each display uses up one from the budget. For example, a new
                            // auto-close dialog sets the budget to 3; this load shows it and
                            // stores 2, and it shows on two more loads before the budget reaches
                            // 0.
                            int pop_show_count = PrefUtils.getInteger(mContext,"home_pop_show_count");
                            OpenBean pop_bean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_HOME_POP_DIALOG);
                            // Nothing is shown once the fragment has left its screen.
                            if (pop_bean!=null&&!TextUtils.isEmpty(pop_bean.getImage())&&pop_show_count>0&&isAdded()){
                                PrefUtils.saveInteger(mContext,"home_pop_show_count",pop_show_count-1);
                                // The dialog stays up on taps outside it. It receives the image,
                                // the bean and the full response JSON.
                                AlertImageDialog imageDialog = new AlertImageDialog(requireActivity(),pop_bean.getImage(),pop_bean,json).canceledOnClickOutside(false);
                                imageDialog.show();
                            }
                            // When no flag has been stored, the float view defaults to showing.
                            Boolean isfloat_view_show = PrefUtils.getBoolean(mContext,"home_float_view_show",true);
                            mAlertbean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_HOME_FLOAT_VIEW);
                            // The float view is shown only while the fragment is attached and only
                            // when its bean has an image.
                            if (mAlertbean!=null&&!TextUtils.isEmpty(mAlertbean.getImage())&&isfloat_view_show&&isAdded()){
                                FloatViewUtil.showFloatView(requireActivity());
                            }
                            Boolean isbottom_tips_show = PrefUtils.getBoolean(mContext,"home_bottom_tips_show",true);
                            // mAlertbean is reassigned here, so the bar's click listener opens the
                            // bottom-tips bean.
                            mAlertbean = GlobalData.alertList.get(IntentHelper.ALERT_TYPE_HOME_BOTTOM_TIPS);
                            if (mAlertbean!=null&&!TextUtils.isEmpty(mAlertbean.getName())&&isbottom_tips_show){
                                llAlert.setVisibility(View.VISIBLE);
                                tvAlertTitle.setText(mAlertbean.getName());
                                llAlert.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IntentHelper.openActivityByScheme(mContext,mAlertbean);
                                    }
                                });
                                // The close button is made visible only in manual-close mode.
                                // Closing hides the bar and stores false, which keeps it hidden
                                // until its timestamp changes.
                                if (mAlertbean.getShow_mode()==IntentHelper.SHOWMODE_MANUAL_CLOSE){
                                    ivAlertClose.setVisibility(View.VISIBLE);
                                    ivAlertClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            llAlert.setVisibility(View.GONE);
                                            PrefUtils.saveBoolean(mContext,"home_bottom_tips_show",false);
                                        }
                                    });
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void onCallBackFail() {

            }
        });

    }

    /**
     * Fetches the shared config from another path on the same host. A meta error is shown as a
     * toast and nothing is stored; otherwise the common_cfg block is handed to CRAccount. Failures
     * are ignored.
     */
    private void loadGlobalConfig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token",CRAccount.getInstance().getToken());
        params.put("name","common_cfg");
        params.put("cfg_version",PrefUtils.getBannerVersion(mContext));
        RequestWithResponseHelper.get("https://api.shop.example/mhc/get_config.json", params,new RequestWithResponseHelper.RequestCallBack() {
            @Override
            public void onCallBackSuccess(String json) {
                if (!TextUtils.isEmpty(json)){
                    GlobalConfigBeanResponse globalConfigBeanResponse = JSONUtils.fromJson(json, GlobalConfigBeanResponse.class);
                    if (globalConfigBeanResponse!=null){
                        if(globalConfigBeanResponse.getMeta()!=null&&!TextUtils.isEmpty(globalConfigBeanResponse.getMeta().getError())){
                            ToastUtil.showToast(mContext,globalConfigBeanResponse.getMeta().getError());
                        }else if(globalConfigBeanResponse.getResponse()!=null&&globalConfigBeanResponse.getResponse().getExtra()!=null
                                &&globalConfigBeanResponse.getResponse().getExtra().getCommon_cfg()!=null){
                            CRAccount.getInstance().setGlobalConfigInfo(globalConfigBeanResponse.getResponse().getExtra().getCommon_cfg());
                        }
                    }
                }
            }

            @Override
            public void onCallBackFail() {

            }
        });
    }

    /**
     * Replaces the topic cells with the server's home_hot_category items, each enabled. Anything
     * else, such as empty JSON, a parse failure or an empty list, falls back to
     * loadLocalTopicData, so the grid always ends up with cells.
     */
    private void showTopic(String json) {
        boolean shouldReload = true;
        if ((!TextUtils.isEmpty(json))){
            BannerResponse bannerResponse = JSONUtils.fromJson(json,BannerResponse.class);
            if (bannerResponse!=null&&bannerResponse.getResponse()!=null&&bannerResponse.getResponse().getContent()!=null){
                BannerResponse.ResponseBean.ContentBean contentBean = bannerResponse.getResponse().getContent();
                if (contentBean!=null&&contentBean.getHome_hot_category()!=null&&contentBean.getHome_hot_category().size()>0){
                    shouldReload = false;
                    mTopicData.clear();
                    for (ActivityBean bean:contentBean.getHome_hot_category()){
                        TopicBean topicBean = new TopicBean(bean);
                        topicBean.setEnable(true);
                        mTopicData.add(topicBean);
                    }
                    mTopicAdapter.notifyDataSetChanged();
                }
            }

        }
        if (shouldReload){
            loadLocalTopicData();
        }
    }

    private void loadMoreItems() {
        // pageNo advances for both sources, but only source 2 sends it; source 1 pages by its
        // cursor.
        pageNo++;
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resets all paging state before loadData runs. Otherwise loadData would refuse to request
        // after a short last page, and pageNo 1 makes onGoodsListUpdate replace the rows.
        pageNo = 1;
        mLastMinId = "1";
        mBack = 50;

        pullToRefreshRecyclerView.setLoadingMoreEnabled(true);
        loadData();
        // Also reloads every header config and the global config; the alert list is not fetched
        // again.
        loadActiveData();
        loadBanner();
        loadNetworkTopicData();
        loadGlobalConfig();
    }

    @Override
    public void onLoadMore() {
        loadMoreItems();
    }

    @Override
    public void onItemClick(int position) {
        // position is used directly as an index into mData.
        HdkItemBean item = mData.get(position);
        if (item != null) {
            ItemDetailActivity.gotoActivity(getActivity(), item.getItemid(), item, item.getScene_id());
        }
    }

    @Override
    public void onTopicItemClick(TopicBean item, int pos) {
        // Cells are disabled while their entry link is being requested. Repeated taps are ignored
        // until onUpdateEntry re-enables the cell.
        if (item==null||!item.isEnabled())
            return;

        // Server-built cells carry an ActivityBean and go through scheme handling. Local cells are
        // matched on their description key.
        if (item.bean!=null){
            openTopicItem(item,pos);
        }else if ("pinduoduo_bill".equals(item.getDescription())) {
            String deeplink = "pinduoduo://com.xunmeng.pinduoduo/duo_transfer_channel.html?resourceType=39997&pid=YOUR_PDD_PID&cpsSign=YOUR_CPS_SIGN&duoduo_type=2&_p_launch_id=10784_1583480469833_btegeh2pfp";
            String url = "https://p.pinduoduo.com/d3tQogpL";
            openUrlInPdd(url,deeplink);
        }else if ("tmall_chaoshi".equals(item.getDescription())) {
            String url = "https://chaoshi.m.tmall.com";
            IntentHelper.openWebview(getActivity(), url, "天猫超市",true,0,false);
        }else if ("jd_shanmu".equals(item.getDescription())) {
            String url = "https://shop.m.jd.com/?shopId=598847";
            IntentHelper.openWebview(getActivity(), url, "京东山姆旗舰店",true,0,false);
        }else if ("taobao_feizhu".equals(item.getDescription())) {
            CommonIntentHelper.showFeizhuDialog(mContext);
        }else if ("meituan".equals(item.getDescription())) {
            // No link is passed, so a logged-in tap always sends a fresh request, with position 0,
            // and the link opens through onUpdateEntry.
            openSpecialItem(item,null,null,"meituan_official",0,"美团");
        }else if ("kfc".equals(item.getDescription())) {
            // Uses the link once onUpdateEntry has stored one; until then, each tap requests it.
            openSpecialItem(item,mKfcLink,null,"kfc",0,"肯德基");
        }else if ("kuaidian".equals(item.getDescription())) {
            openSpecialItem(item,mKuaiDianLink,mKuaiDianSeq,"kuai_dian",0,"汽车充电");
        }else {
            // Any other local cell opens its Activity class through the intent the bean builds.
            Intent intent = item.getIntent(getActivity());
            if (intent != null) {
                startActivity(intent);
            }else if (item.bean!=null){
                IntentHelper.openActivityByScheme(getActivity(),IntentHelper.OpenBean.convertBean(item.bean));
            }
        }
    }

    /**
     * If not logged in, this opens the login screen and nothing else. If logged in with no link,
     * it disables the cell, marks a pending open, shows a loading dialog and asks the presenter,
     * whose reply reaches onUpdateEntry. If a link is present, it opens the link in a web view at
     * once.
     */
    private void openSpecialItem(TopicBean item,String link,String link_seq,String key,int pos,String title){
        if (!CRAccount.getInstance().isValid()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (presenter != null&&TextUtils.isEmpty(link)) {
            if (item!=null)
                item.setEnable(false);
            isPendingOpen = true;
            if (loadingUtil==null)
                loadingUtil = new LoadingUtil();
            loadingUtil.showLoadingDialog(getActivity());
            // This key requests the link together with a location. A false return means no request
            // was made, so the dialog is closed here instead of in onUpdateEntry.
            if ("kuai_dian".equals(key)){
                if (!presenter.requestEntryLinkWithLocation(key,pos)&&loadingUtil!=null)
                    loadingUtil.dismissLoadingDialog();
            }else {
                // All other keys are requested with zero coordinates.
                presenter.requestEntryLink(key, pos,0.0,0.0);
            }
        }else if(link!=null){
            IntentHelper.openWebview(getActivity(), link, title,link_seq,false,0,true);
        }
    }

    /**
     * Accepts either a TopicBean, meaning a server-built topic cell whose bean is read, or an
     * ActivityBean, meaning an activity image. The scheme string selects one of four entry-link
     * keys. Any other scheme is opened through IntentHelper's scheme routing.
     */
    private void openTopicItem(Object item,int pos){
        if (item==null)
            return;
        String description = "";
        OpenBean openBean = null;
        // Stays null for ActivityBean input, so openSpecialItem disables no cell.
        TopicBean topicBean = null;
        if (item instanceof TopicBean){
            TopicBean topicItem = (TopicBean) item;
            topicBean = topicItem;
            description = topicItem.bean.getScheme();
            openBean = OpenBean.convertBean(topicItem.bean);
        }else if(item instanceof ActivityBean){
            ActivityBean topicItem = (ActivityBean) item;
            description = topicItem.getScheme();
            openBean = OpenBean.convertBean(topicItem);
        }

        // Scheme 11 uses its stored link, scheme 18 always requests a fresh one, and schemes 10
        // and 17 use their stored links.
        if(!TextUtils.isEmpty(description)&&description.equalsIgnoreCase("11")){
            openSpecialItem(topicBean,mMeituanLink,null,"meituan",pos,"美团");
        }else if (!TextUtils.isEmpty(description)&&description.equalsIgnoreCase("18")){
            openSpecialItem(topicBean,null,null,"meituan_official",pos,"美团");
        }else if (!TextUtils.isEmpty(description)&&description.equalsIgnoreCase("10")){
            openSpecialItem(topicBean,mKfcLink,null,"kfc",pos,"肯德基");
        }else if (!TextUtils.isEmpty(description)&&description.equalsIgnoreCase("17")){
            openSpecialItem(topicBean,mKuaiDianLink,mKuaiDianSeq,"kuai_dian",pos,"汽车充电");
        }else if (openBean!=null){
            IntentHelper.openActivityByScheme(getActivity(),openBean);
        }
    }
    /**
     * Opens url through an ACTION_VIEW intent in a new task.
     */
    private void openUrlInBrowser(String url){
        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url=Uri.parse(url);
        intent.setData(content_url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * If the target app is installed, opens the deeplink in it. Otherwise it parses url as an
     * intent URI and launches it as a browsable intent with no explicit component.
     */
    private void openUrlInPdd(String url,String deeplink){
        if (CommonIntentHelper.checkPackage("com.xunmeng.pinduoduo")){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (url!=null){
                Uri contentUrl = Uri.parse(deeplink);
                intent.setData(contentUrl);
            }else {
                intent.setPackage("com.xunmeng.pinduoduo");
            }
            startActivity(intent);
        }else {
            Intent intent1;
            try {
                // URI_INTENT_SCHEME lets url use the intent: syntax; a plain https URL parses to a
                // VIEW intent with that data.
                intent1 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent1.addCategory("android.intent.category.BROWSABLE");
                // forbid launching activities without BROWSABLE category
                // forbid explicit call
                intent1.setComponent(null);
                startActivity(intent1);
            } catch (URISyntaxException e){
                // A malformed url is only logged, and nothing is opened.
                e.printStackTrace();
            }
        }
    }

}
