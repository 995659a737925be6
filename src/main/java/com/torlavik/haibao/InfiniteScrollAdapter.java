/*
 * Presents a wrapped adapter as Integer.MAX_VALUE positions and folds each position back with a
 * modulo. View types, holder creation and binding are all delegated to the wrapped adapter. The
 * adapter keeps the RecyclerView it is attached to, so that on attach, and whenever the wrapped
 * data set is reset or changes size, it can jump to a middle position that maps to real item 0.
 * That leaves room to scroll either way.
 */
package com.torlavik.haibao;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 无限循环的适配器：把被包装的各项无休止地重复，从中间开始。
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final RecyclerView.Adapter<T> mAdapter;
    private RecyclerView mRecyclerView;

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> adapter) {
        mAdapter = adapter;
        // Changes from the wrapped adapter are forwarded as full refreshes, because each real item
        // appears at many positions and a range cannot be mapped one-to-one.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                scrollToFirst();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // A content-only change refreshes without moving, so the item in view stays in
                // view.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserts and removals are handled like a reset, which re-centres on real item 0.
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
    }

    public int getRealPosition(int position) {
        // Example: with 3 items, position 1073741827 maps to 1073741827 % 3 = 1.
        return position % mAdapter.getItemCount();
    }

    // 中间位置上的第一项
    private void scrollToFirst() {
        int count = mAdapter.getItemCount();
        if (mRecyclerView != null && count > 0) {
            // Example: middle is 1073741823. With 5 items, 1073741823 % 5 = 3, so the view scrolls
            // to 1073741820, a multiple of 5, which getRealPosition maps to 0.
            int middle = Integer.MAX_VALUE / 2;
            mRecyclerView.scrollToPosition(middle - middle % count);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mAdapter.onAttachedToRecyclerView(recyclerView);
        scrollToFirst();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
        mAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // An empty wrapped adapter yields no positions at all, so getRealPosition is not reached
        // through binding with a zero count.
        return mAdapter.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(getRealPosition(position));
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        mAdapter.onBindViewHolder(holder, getRealPosition(position));
    }
}
