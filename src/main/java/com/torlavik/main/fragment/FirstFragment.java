/*
 * Builds a home screen from four stacked sections (an image banner, a sideways-swiping live
 * carousel, a two-column course grid and a full-width news list) inside one scroll view wrapped by
 * a pull-to-refresh layout. initView wires each section's view, adapter and click routing.
 * initData then fires four separate network requests, and each callback replaces one adapter's
 * data. A pull-down refresh reruns initData and hides the indicator after a fixed delay. User info
 * arrives over EventBus, so the registration in initView is paired with the unregister in
 * onDestroy.
 */
package com.torlavik.main.fragment;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torlavik.entity.CourseEntity;
import com.torlavik.entity.LiveEntity;
import com.torlavik.entity.NewsEntity;
import com.torlavik.entity.UserInfo;
import com.torlavik.haibao.DSVOrientation;
import com.torlavik.haibao.DiscreteScrollView;
import com.torlavik.haibao.InfiniteScrollAdapter;
import com.torlavik.haibao.transform.Pivot;
import com.torlavik.haibao.transform.ScaleTransformer;
import com.torlavik.kernel.fragment.BaseFragment;
import com.torlavik.kernel.utils.StringUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.kernel.utils.ViewFindUtils;
import com.torlavik.live.activity.LiveDetailActivity;
import com.torlavik.live.roomutil.commondef.RoomInfo;
import com.torlavik.main.MainNetRequest;
import com.torlavik.main.R;
import com.torlavik.main.activity.MainTabBack;
import com.torlavik.main.adapter.BannerAdapter;
import com.torlavik.main.adapter.FirstCourseAdapter;
import com.torlavik.main.adapter.FirstLiveAdapter;
import com.torlavik.main.adapter.FirstNewsAdapter;
import com.torlavik.main.entity.BannerEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener, carousel-change listener and refresh delegate. These
 * callbacks are invoked by the views wired up in initView rather than called directly.
 */
public class FirstFragment extends BaseFragment implements DiscreteScrollView.OnItemChangedListener,
        View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private final String TAG = FirstFragment.class.getSimpleName();
    private BGABanner mBanner;
    private DiscreteScrollView itemLive;

    private RecyclerView mCourseRecyclerView;

    private RecyclerView mNewsRecyclerView;

    private NestedScrollView mScrollView;

    private InfiniteScrollAdapter infiniteAdapter;
    private FirstLiveAdapter mFirstLiveAdapter;
    private FirstCourseAdapter mFirstCourseAdapter;
    private FirstNewsAdapter mFirstNewsAdapter;

    private BGARefreshLayout mRefreshLayout;

    /**
     * Room records searched by findRoomInfo when a live card is tapped. While the list is empty,
     * every lookup returns null.
     */
    private ArrayList<RoomInfo> mRoomInfos = new ArrayList<>();

    /**
     * Holds the most recent UserInfo posted on the EventBus, and stays null until the first post
     * arrives.
     */
    private UserInfo mUserInfo;

    /**
     * Lets the "all" links switch the host's tab instead of opening new screens. It is set by the
     * constructor, or taken from the activity in initView.
     */
    private MainTabBack mainTabBack;

    private BannerAdapter mBannerAdapter;


    public FirstFragment() {
        // 由 FragmentManager 恢复时使用，mainTabBack 取自宿主 Activity
    }

    public FirstFragment(MainTabBack mainTabBack) {
        this.mainTabBack = mainTabBack;
    }

    /**
     * The callback is kept in a field, not in the fragment arguments. An instance re-created
     * through the empty constructor therefore gets it from the fallback in initView.
     */
    public static FirstFragment newInstance(MainTabBack mainTabBack) {
        FirstFragment firstFragment = new FirstFragment(mainTabBack);
        return firstFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void initView() {
        // A restored fragment arrives here with a null callback, so the host activity is used
        // instead. That activity must implement MainTabBack, or this cast throws
        // ClassCastException.
        if (mainTabBack == null) {
            mainTabBack = (MainTabBack) mActivity;
        }
        // Subscribes onMessageEvent to UserInfo posts until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initBanner();
        initLive();
        initCourse();
        initNews();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        mScrollView = mRootView.findViewById(R.id.scroll_view);

        mRefreshLayout =  mRootView.findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);

        BGAStickinessRefreshViewHolder stickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(getContext(), false);
        stickinessRefreshViewHolder.setStickinessColor(R.color.courseCatalog);
        // Resolves the launcher icon by name from a fixed package at runtime. getIdentifier
        // returns 0 when no such resource exists there.
        stickinessRefreshViewHolder.setRotateImage(getContext().getResources().getIdentifier("ic_launcher", "mipmap", "com.torlavik.puyao"));
        mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
        // Pull-down refresh is allowed only while the scroll view is at its very top. For example,
        // after scrolling 40 px down, scrollY is 40 and refresh is off, so a downward drag scrolls
        // the content back instead of starting a refresh.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = mScrollView.getScrollY();
                mRefreshLayout.setPullDownRefreshEnable(scrollY == 0);
            }
        });
    }

    @Override
    protected void initData() {

        // The four requests are independent and may finish in any order. Each callback only
        // touches its own section's adapter or view.
        loadBanner();
        loadLive();
        loadCourse();
        loadNews();

    }

    private void initBanner() {

        mBanner = mRootView.findViewById(R.id.banner_view);
        BGALocalImageSize localImageSize = new BGALocalImageSize(670, 350, 670, 350);

        mBannerAdapter = new BannerAdapter(getContext());
        mBanner.setAdapter(mBannerAdapter);
        mBanner.setAutoPlayAble(true);
        mBanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {

                // The banner passes back the model given to setData, so each model is a
                // BannerEntity from loadBanner. Its address and remark become the web route's url
                // and title.
                BannerEntity bannerEntity = (BannerEntity) model;
                ARouter.getInstance().build("/app/web")
                        .withString("url", bannerEntity.getAddressUrl())
                        .withString("title", bannerEntity.getRemarks())
                        .navigation();
            }
        });

        // The four shortcut rows and the search box share this fragment's onClick, which tells
        // them apart by view id.
        mRootView.findViewById(R.id.line1).setOnClickListener(this);
        mRootView.findViewById(R.id.line2).setOnClickListener(this);
        mRootView.findViewById(R.id.line3).setOnClickListener(this);
        mRootView.findViewById(R.id.line4).setOnClickListener(this);
        mRootView.findViewById(R.id.search_view).setOnClickListener(this);
    }

    private void initLive() {
        itemLive = mRootView.findViewById(R.id.item_picker);

        itemLive.setOrientation(DSVOrientation.HORIZONTAL);
        itemLive.addOnItemChangedListener(this);

        mFirstLiveAdapter = new FirstLiveAdapter(new FirstLiveAdapter.OnLiveClick() {
            @Override
            public void onClick(LiveEntity liveEntity) {

                Intent intent = new Intent(getContext(), LiveDetailActivity.class);
                Bundle bundle=new Bundle();
                // Looks the room up by the entity's id converted to a string. When nothing
                // matches, a null room goes into the bundle alongside the entity.
                RoomInfo roomInfo = findRoomInfo(String.valueOf(liveEntity.getId()));
                bundle.putParcelable("liveRoom", roomInfo);
                bundle.putSerializable("liveEntity", liveEntity);
                intent.putExtra("data", bundle);
                startActivity(intent);
            }
        });
        // Wrapping makes the carousel appear endless. Its adapter positions therefore differ from
        // positions in the live list and must be mapped back with getRealPosition.
        infiniteAdapter = InfiniteScrollAdapter.wrap(mFirstLiveAdapter);
        itemLive.setAdapter(infiniteAdapter);
        // Carousel items are scaled down to no less than 0.9, pivoting on their horizontal centre.
        itemLive.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.9f)
                .setPivotX(Pivot.X.CENTER)
                .build());

        mRootView.findViewById(R.id.all_live).setOnClickListener(

                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Switches the host to its tab at index 2, so this index must match the
                        // host's tab order.
                        mainTabBack.tabSel(2);

                    }
                }
        );

    }

    @Override
    public void onStart() {
        super.onStart();

        if (mUserInfo == null) {
        }
    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int position) {

        int positionInDataSet = infiniteAdapter.getRealPosition(position);
    }

    private void initCourse() {
        mCourseRecyclerView = ViewFindUtils.find(mRootView, R.id.two_recyclerView);
        // Nested scrolling is off so this grid lays out fully inside the outer NestedScrollView
        // and the whole page scrolls as one.
        mCourseRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                mCourseRecyclerView.getContext(), 2, LinearLayoutManager.VERTICAL, false);
        mFirstCourseAdapter = new FirstCourseAdapter();
        mCourseRecyclerView.setLayoutManager(gridLayoutManager);
        // Each course takes one of the grid's two spans, which gives two cards per row.
        mFirstCourseAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 1;
            }
        });
        mCourseRecyclerView.setAdapter(mFirstCourseAdapter);

        mFirstCourseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The course id is sent to the play route as parentId, together with its remark
                // and content.
                CourseEntity courseEntity = mFirstCourseAdapter.getItem(position);
                ARouter.getInstance().build("/live/play")
                        .withInt("parentId", courseEntity.getId())
                        .withString("remark", courseEntity.getRemarks())
                        .withString("content", courseEntity.getContent())
                        .navigation();
            }
        });

        mRootView.findViewById(R.id.all_course).setOnClickListener(

                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Same pattern as the live link, but switching to the host's tab at index
                        // 1.
                        mainTabBack.tabSel(1);

                    }
                }
        );

        // A separate course request fired during setup, apart from loadCourse in initData. Its
        // result is not read here.
        MainNetRequest.loadCourse1(getContext());
    }


    private void initNews() {
        mNewsRecyclerView = ViewFindUtils.find(mRootView, R.id.three_recyclerView);
        mNewsRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mNewsRecyclerView.getContext(), 2, LinearLayoutManager.VERTICAL, false);
        mFirstNewsAdapter = new FirstNewsAdapter();
        mNewsRecyclerView.setLayoutManager(gridLayoutManager);
        // A span size of 2 in a two-span grid makes every news item fill a whole row, so this grid
        // behaves like a single-column list.
        mFirstNewsAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 2;
            }
        });
        mNewsRecyclerView.setAdapter(mFirstNewsAdapter);
        mFirstNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsEntity newsEntity = mFirstNewsAdapter.getItem(position);
                String url = newsEntity.getHtmlUrl();
                // An empty link stops here with a toast rather than opening a blank page.
                if (StringUtils.isEmpty(url)) {
                    ToastUtils.showToast(getContext(), "链接地址为空");
                    return;
                }
                // 相对地址拼接站点前缀
                if (!url.startsWith("http")) {
                    // Any url not starting with "http" (a test that also passes "https") counts as
                    // relative. For example, "/news/1.html" becomes the site prefix followed by
                    // that path.
                    url = "https://px.portal.example" + newsEntity.getHtmlUrl();
                }
                ARouter.getInstance().build("/app/web")
                .withString("url", url)
                .withString("title", newsEntity.getTitle())
                .navigation();
            }
        });
    }

    private void loadBanner() {
        MainNetRequest.loadBanner(getContext(),
                "0", "0",
                new MainNetRequest.OnRequestResult() {
                    @Override
                    public void onResult(JSONObject jsonObject) {
                        // Only the "rows" array of the response is parsed. If the response has no
                        // such key, fastjson's getJSONArray returns null and the toString call
                        // throws.
                        List<BannerEntity> bannerEntities = JSON.parseArray(
                                jsonObject.getJSONArray("rows").toString(), BannerEntity.class);

                        List<BannerEntity> mList = new ArrayList<>();

                        for (BannerEntity bannerEntity : bannerEntities) {

                            // Keeps only banners whose status is "1". For example, rows with
                            // statuses "1", "0", "1" leave two slides.
                            if (bannerEntity.getStatus().equals("1")) {

                                mList.add(bannerEntity);

                            }
                        }

                        mBanner.setData(mList, null);
                    }
                });
    }

    private void loadLive() {
        MainNetRequest.loadLive(getContext(), new MainNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject jsonObject) {

                List<LiveEntity> liveEntities = JSON.parseArray(
                        jsonObject.getJSONArray("rows").toString(), LiveEntity.class);

                // Clearing before addData makes each load replace the carousel's list instead of
                // appending to it, so repeated refreshes never duplicate cards.
                mFirstLiveAdapter.getData().clear();
                mFirstLiveAdapter.addData(liveEntities);

            }
        });
    }

    private void loadCourse() {
        MainNetRequest.loadCourse(getContext(), new MainNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                List<CourseEntity> courseEntities = JSON.parseArray(
                        jsonObject.getJSONArray("rows").toString(), CourseEntity.class);
                // Same replace-not-append step as the live list, applied to the course grid.
                mFirstCourseAdapter.getData().clear();
                mFirstCourseAdapter.addData(courseEntities);
            }
        });
    }

    private void loadNews() {
        MainNetRequest.loadNews(getContext(), new MainNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                List<NewsEntity> newsEntities = JSON.parseArray(
                        jsonObject.getJSONArray("rows").toString(), NewsEntity.class);
                // Same replace-not-append step, applied to the news list.
                mFirstNewsAdapter.getData().clear();
                mFirstNewsAdapter.addData(newsEntities);
            }
        });
    }

    private void onItemChanged(ClipData.Item data) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each of the four shortcut rows opens the same route, passing a type of 1 to 4 that
        // matches its row. The search box opens the search route without extras.
        if (id == R.id.line1) {
            ARouter.getInstance().build("/app/zhengtuan")
                    .withInt("type", 1)
                    .navigation();
        } else if (id == R.id.line2) {
            ARouter.getInstance().build("/app/zhengtuan")
                    .withInt("type", 2)
                    .navigation();
        } else if (id == R.id.line3) {
            ARouter.getInstance().build("/app/zhengtuan")
                    .withInt("type", 3)
                    .navigation();
        } else if (id == R.id.line4) {
            ARouter.getInstance().build("/app/zhengtuan")
                    .withInt("type", 4)
                    .navigation();
        } else if (id == R.id.search_view) {
            ARouter.getInstance().build("/app/search")
                    .navigation();
        }
    }

    /**
     * Delivered on the main thread, so mUserInfo is only ever written from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfo userInfo) {

        mUserInfo = userInfo;

    }


    //根据房间id，查找本地保存的房间信息，没找到则返回null
    private RoomInfo findRoomInfo(String classId) {
        if (mRoomInfos == null) return null;

        // A linear scan that compares each record's roomInfo field with the id string and returns
        // the first match. Later records with the same value are never reached.
        for (RoomInfo roomInfo : mRoomInfos) {
            if (roomInfo.roomInfo.equals(classId))
                return roomInfo;
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus deliveries to this instance, so the bus no longer holds a reference to
        // it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        initData();
        // The indicator closes after a fixed 3000 ms whether or not the four requests have
        // returned, because none of their callbacks ends the refresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 结束刷新
                mRefreshLayout.endRefreshing();
            }
        }, 3000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load, so pulling up at the
        // bottom starts no load.
        return false;
    }

    /**
     * Lets the host start a refresh from outside, which leads the layout to call
     * onBGARefreshLayoutBeginRefreshing. It needs initView to have run first, or mRefreshLayout is
     * still null.
     */
    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    public void beginLoadingMore() {
        mRefreshLayout.beginLoadingMore();
    }
}
