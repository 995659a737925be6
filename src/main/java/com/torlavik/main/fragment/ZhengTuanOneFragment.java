/*
 * Shows a two-column vertical grid of course cards. initView finds the RecyclerView in the
 * inflated root view, sets a GridLayoutManager and a FirstCourseAdapter on it, then fills the
 * adapter with four default-constructed CourseEntity items.
 */
package com.torlavik.main.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torlavik.entity.CourseEntity;
import com.torlavik.kernel.fragment.BaseFragment;
import com.torlavik.kernel.utils.ViewFindUtils;
import com.torlavik.main.R;
import com.torlavik.main.adapter.FirstCourseAdapter;

public class ZhengTuanOneFragment extends BaseFragment {
    private RecyclerView mCourseRecyclerView;
    private FirstCourseAdapter mFirstCourseAdapter;

    /**
     * Takes no arguments, so it attaches no argument bundle and each instance starts with the same
     * content.
     */
    public static ZhengTuanOneFragment newInstance() {
        return new ZhengTuanOneFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zheng_tuan;
    }

    @Override
    protected void initView() {
        mCourseRecyclerView = ViewFindUtils.find(mRootView, R.id.recyclerView);
        // With nested scrolling off, the list does not take part in nested scrolling with an
        // enclosing scrolling parent.
        mCourseRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mCourseRecyclerView.getContext(), 2, GridLayoutManager.VERTICAL, false);
        mFirstCourseAdapter = new FirstCourseAdapter();
        mCourseRecyclerView.setLayoutManager(gridLayoutManager);
        // Every position gets span 1 out of 2, so each card fills one column and no item spans the
        // full width.
        mFirstCourseAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {

            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 1;
            }
        });
        mCourseRecyclerView.setAdapter(mFirstCourseAdapter);
        // Each addData call appends one entity, and with two columns the four items fill two rows
        // of two.
        mFirstCourseAdapter.addData(new CourseEntity());
        mFirstCourseAdapter.addData(new CourseEntity());
        mFirstCourseAdapter.addData(new CourseEntity());
        mFirstCourseAdapter.addData(new CourseEntity());
    }

}
