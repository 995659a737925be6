/*
 * Shows the courses of one catalog as a single-column list with pull-to-refresh. newInstance
 * stores the catalog id in the fragment arguments, onCreate reads it back, and loadCourse sends it
 * with each request. Each response replaces the adapter's data and closes the refresh indicator.
 * Tapping a course opens the play route with its id, remark and content.
 */
package com.torlavik.main.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torlavik.course.CourseNetRequest;
import com.torlavik.entity.CourseEntity;
import com.torlavik.kernel.fragment.BaseFragment;
import com.torlavik.kernel.utils.ViewFindUtils;
import com.torlavik.main.R;
import com.torlavik.main.adapter.GroupCourseAdapter;

import java.util.List;

/**
 * Use the {@link GroupChildFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GroupChildFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * newInstance writes the catalog id under this key and onCreate reads it back, so both must
     * use the same constant.
     */
    private static final String ARG_CATALOG_ID = "param1";

    /**
     * Stays 0 when the fragment has no arguments, and requests are then sent with 0.
     */
    private int mCatalogId;

    private RecyclerView mRecyclerView;

    private GroupCourseAdapter mAdapter;

    private BGARefreshLayout mRefreshLayout;

    public GroupChildFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param catalogId the id of the course catalog to list.
     * @return A new instance of fragment GroupChildFragment.
     */
    public static GroupChildFragment newInstance(int catalogId) {
        GroupChildFragment fragment = new GroupChildFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATALOG_ID, catalogId);
        // Keeping the id in the arguments rather than only in a field preserves it when the system
        // re-creates the fragment through the empty constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCatalogId = getArguments().getInt(ARG_CATALOG_ID);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_child;
    }

    @Override
    protected void initView() {
        mRecyclerView = ViewFindUtils.find(mRootView, R.id.recyclerView);
        // Unlike the home page's grids, this list scrolls on its own, so nested scrolling stays
        // on.
        mRecyclerView.setNestedScrollingEnabled(true);
        // A single span, with every item taking one span, turns the grid into a plain vertical
        // list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mRecyclerView.getContext(),
                1, LinearLayoutManager.VERTICAL, false);
        mAdapter = new GroupCourseAdapter();
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 1;
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseEntity courseEntity = mAdapter.getItem(position);
                ARouter.getInstance().build("/live/play").withInt("parentId", courseEntity.getId())
                        .withString("remark", courseEntity.getRemarks())
                        .withString("content", courseEntity.getContent())
                        .navigation();
            }
        });

        initRefreshLayout();
    }

    /**
     * Builds a vertical divider from the given drawable resource. Callers must add the returned
     * decoration to a RecyclerView themselves.
     */
    public RecyclerView.ItemDecoration getRecyclerViewDivider(int drawableId){
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = getResources().getDrawable(drawableId);
        itemDecoration.setDrawable(dividerDrawable);
        return itemDecoration;
    }

    private void initRefreshLayout() {
        mRefreshLayout = mRootView.findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);
        BGAStickinessRefreshViewHolder stickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(getContext(), false);
        stickinessRefreshViewHolder.setStickinessColor(R.color.courseCatalog);
        stickinessRefreshViewHolder.setRotateImage(getContext().getResources().getIdentifier("ic_launcher", "mipmap", "com.torlavik.puyao"));
        mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
    }


    @Override
    protected void initData() {
        loadCourse();
    }

    private void loadCourse() {
        CourseNetRequest.loadCourse(getContext(), mCatalogId, new CourseNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                List<CourseEntity> courseEntities = JSON.parseArray(
                        jsonObject.getJSONArray("rows").toString(), CourseEntity.class);
                // Clearing first makes every load, including each refresh, replace the list
                // instead of growing it.
                mAdapter.getData().clear();
                mAdapter.addData(courseEntities);
                // Closes the indicator as soon as data arrives. The 3-second timer in the refresh
                // callback covers a request that never calls back.
                mRefreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        // Reloads the same catalog, using the mCatalogId read in onCreate.
        loadCourse();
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
        // This list has no load-more, so a pull-up at the bottom starts nothing.
        return false;
    }
}
