/*
 * Shows a class's live sessions in a two-column grid with pull-to-refresh. newInstance stores the
 * class id in the arguments and onCreate reads it back. initData requests the list for that id
 * through LiveNetRequest, marks the first entry as a full-width featured item, zeroes every price
 * and replaces the adapter's data. Pulling down reruns initData and ends the refresh indicator
 * after a fixed three seconds, and loading more is never offered. Tapping a tile opens
 * LiveDetailActivity with the tapped LiveEntity.
 */
package com.torlavik.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torlavik.entity.LiveEntity;
import com.torlavik.kernel.fragment.BaseFragment;
import com.torlavik.kernel.utils.DensityUtils;
import com.torlavik.kernel.utils.ViewFindUtils;
import com.torlavik.live.LiveNetRequest;
import com.torlavik.live.activity.LiveDetailActivity;
import com.torlavik.live.adapter.LiveAdapter;
import com.torlavik.live.view.RecyclerViewItemDecoration;
import com.torlavik.user.R;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ClassLiveFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String ARG_CLASS_ID = "param1";
    /**
     * Stays 0 when the fragment is created without arguments, and that 0 is then sent as the class
     * id.
     */
    private int mClassId;

    public ClassLiveFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param classId the id of the class whose lives are listed.
     * @return A new instance of fragment ClassLiveFragment.
     */
    public static ClassLiveFragment newInstance(int classId) {
        ClassLiveFragment fragment = new ClassLiveFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_ID, classId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mClassId = getArguments().getInt(ARG_CLASS_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_live;
    }

    private RecyclerView mRecyclerView;
    private LiveAdapter mAdaper;
    private BGARefreshLayout mRefreshLayout;

    @Override
    protected void initView() {
        mRecyclerView = ViewFindUtils.find(mRootView,R.id.recyclerView);
        // Two spans per row; each item's width comes from its own spanSize through the lookup set
        // below.
        final GridLayoutManager layoutManager = new GridLayoutManager(mRecyclerView.getContext(), 2,RecyclerView.VERTICAL,false);

        mAdaper = new LiveAdapter(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        final RecyclerViewItemDecoration itemDecoration = new RecyclerViewItemDecoration(DensityUtils.dip2px(getContext(),2));
        mRecyclerView.addItemDecoration(itemDecoration);
        mAdaper.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Reads the span from the entity, so the first item, set to span 2 in initData,
                // fills a whole row, while the others use whatever span their entity carries.
                return mAdaper.getData().get(position).getSpanSize();
            }
        });
        mRecyclerView.setAdapter(mAdaper);
        mAdaper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), LiveDetailActivity.class);
                Bundle b = new Bundle();
                // The entity goes in as a Serializable under liveEntity, inside a Bundle stored
                // under the data extra, so the receiving screen reads both keys.
                b.putSerializable("liveEntity",mAdaper.getData().get(position));
                intent.putExtra("data",b);
                startActivity(intent);
            }
        });
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        mRefreshLayout = mRootView.findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);
        // 设置下拉黏性刷新
        BGAStickinessRefreshViewHolder stickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(getContext(), false);
        // Sets the colour of the sticky drop; the rotate image is looked up by name in another
        // package, and getIdentifier returns 0 when no such resource exists.
        stickinessRefreshViewHolder.setStickinessColor(R.color.courseCatalog);
        stickinessRefreshViewHolder.setRotateImage(getContext().getResources().getIdentifier("ic_launcher", "mipmap",
                "com.torlavik.puyao"));
        mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
    }

    @Override
    protected void initData() {
        // Requests the list for mClassId; the callback receives the parsed response, whose rows
        // array holds the entries.
        LiveNetRequest.loadLive(getContext(), "1", String.valueOf(mClassId),new LiveNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject res) {
                List<LiveEntity> list = JSON.parseArray(res.getJSONArray("rows").toString(),LiveEntity.class);
                //设置列表第一个为精选，热点新闻
                if(list!=null && list.size()>0) {
                    list.get(0).setItemType(1);
                    list.get(0).setSpanSize(2);
                }
                for(LiveEntity item : list){
                    // Every entry's price is set to 0.0 before display, whatever the server sent.
                    item.setPrice(0.0);
                }
                // Clearing before adding makes each load, a refresh included, replace the list
                // rather than add to it.
                mAdaper.getData().clear();
                mAdaper.addData(list);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        initData();
        // A timer ends the indicator after 3000 ms rather than the request finishing, so the
        // spinner stops even when the request is slow or fails.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.endRefreshing();
            }
        }, 3000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout there is nothing more to load, so pulling up
        // never fetches another page.
        return false;
    }

}
