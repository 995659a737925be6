/*
 * Displays a list of orders handed in by the caller rather than fetched from the network. initView
 * wires the back button, the title and a one-column grid with an empty OrderAdapter. initData then
 * takes the "orderList" entry from the intent's "data" bundle extra and appends it. The launching
 * intent must carry that bundle, because initData reads it directly.
 */
package com.torlavik.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torlavik.entity.OrderEntity;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.user.R;
import com.torlavik.user.adapter.OrderAdapter;

import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView mRecyclerView;
    private TextView mTitleTextView;
    private OrderAdapter mAdapter;

    private List<OrderEntity> mOrderList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.back)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("back_green", "drawable", "com.torlavik.puyao")));

        // The activity itself is the listener, and onClick dispatches on the view id, so only
        // R.id.back has an effect.
        findViewById(R.id.back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTitleTextView = findViewById(R.id.title_text_view);
        mTitleTextView.setText("我的订单");

        // The divider drawable is resolved by name from another package, not through this module's
        // R. A 0 id from getIdentifier makes getRecyclerViewDivider fail when it loads the
        // drawable.
        mRecyclerView.addItemDecoration(getRecyclerViewDivider(getResources().getIdentifier("inset_recyclerview_divider", "drawable", "com.torlavik.puyao")));
        mRecyclerView.setNestedScrollingEnabled(true);

        // A vertical grid with a span count of 1 lays items out as a single column, like a plain
        // vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mRecyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        mAdapter = new OrderAdapter();

        mRecyclerView.setLayoutManager(gridLayoutManager);

        // Every item takes one span, which in a one-column grid is the full row width.
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return 1;
            }
        });


        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getBundleExtra("data");
        // The cast is unchecked: whatever Serializable is stored under "orderList" is treated as
        // List<OrderEntity>. A missing entry gives null, and the list then stays empty.
        mOrderList = (List<OrderEntity>) bundle.getSerializable("orderList");
        if (mOrderList != null)
            mAdapter.addData(mOrderList);
    }

    /**
     * Builds a vertical divider that draws the drawable with the given id between rows.
     */
    public RecyclerView.ItemDecoration getRecyclerViewDivider(int drawableId) {
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(drawableId));
        return divider;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
