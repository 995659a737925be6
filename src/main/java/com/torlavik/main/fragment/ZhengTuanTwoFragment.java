/*
 * Shows a two-column vertical grid of live cards. It inflates the same layout name as the course
 * grid. initView finds the RecyclerView, gives it a GridLayoutManager and a spacing decoration,
 * attaches a LiveAdapter built with the fragment's context, then appends two default-constructed
 * LiveEntity items.
 */
package com.torlavik.main.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torlavik.entity.LiveEntity;
import com.torlavik.kernel.fragment.BaseFragment;
import com.torlavik.kernel.utils.ViewFindUtils;
import com.torlavik.live.adapter.LiveAdapter;
import com.torlavik.live.view.RecyclerViewItemDecoration;
import com.torlavik.main.R;

public class ZhengTuanTwoFragment extends BaseFragment {
    private LiveAdapter mLiveAdapter;
    private RecyclerView mRecyclerView;

    public static ZhengTuanTwoFragment newInstance() {
        return new ZhengTuanTwoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zheng_tuan;
    }

    @Override
    protected void initView() {
        // The view id is resolved through the live module's R class, while getLayoutId uses this
        // module's R.
        mRecyclerView = ViewFindUtils.find(mRootView, com.torlavik.live.R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mRecyclerView.getContext(), 2, GridLayoutManager.VERTICAL, false);
        mLiveAdapter = new LiveAdapter(getContext());
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The decoration is added once here; initView running again on the same RecyclerView would
        // stack a second one.
        RecyclerViewItemDecoration itemDecoration = new RecyclerViewItemDecoration(32);
        mRecyclerView.addItemDecoration(itemDecoration);
        mLiveAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {

            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 1;
            }
        });
        mRecyclerView.setAdapter(mLiveAdapter);
        // Two items at span 1 of 2 fill a single row side by side.
        mLiveAdapter.addData(new LiveEntity());
        mLiveAdapter.addData(new LiveEntity());
    }

}
