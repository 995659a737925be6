/*
 * Sets up a RecyclerView with its own horizontal LinearLayoutManager and a PagerSnapHelper.
 * onLayout and onScrolled re-run the item transformer on every attached child. Each idle layout
 * pass and each return to idle asks the snap helper for the centred view, and listeners are told
 * whenever that view's adapter position differs from the last one reported. scrollToPosition
 * stores its target in mPending so the next idle layout centres that item instead of the nearest
 * one.
 */
package com.torlavik.haibao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavik.haibao.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 居中吸附一项的横向列表：其余各项按变换器缩放，停下时报告当前项。
 */
public class DiscreteScrollView extends RecyclerView {

    private final LinearLayoutManager mLayoutManager;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final List<OnItemChangedListener> mListeners = new ArrayList<>();
    private ScaleTransformer mTransformer;
    /**
     * Last adapter position passed to listeners. NO_POSITION makes the next notifyCurrentItem
     * report whatever is centred, even an unchanged item.
     */
    private int mCurrent = NO_POSITION;
    /**
     * Position requested through scrollToPosition; the next idle onLayout consumes it and clears
     * it.
     */
    private int mPending = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(mLayoutManager);
        mSnapHelper.attachToRecyclerView(this);
    }

    public void setOrientation(DSVOrientation orientation) {
        mLayoutManager.setOrientation(orientation.value);
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        mTransformer = transformer;
        transformItems();
    }

    public void addOnItemChangedListener(OnItemChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void scrollToPosition(int position) {
        mPending = position;
        // Clearing mCurrent makes the item reached by this jump get reported again, even if it
        // matches the previous report.
        mCurrent = NO_POSITION;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layouts during a scroll are left to the snap helper, because centring here would fight
        // the running scroll.
        if (getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        // 把跳转到的项（或离中心最近的项）移到正中
        View target = mPending != NO_POSITION ? mLayoutManager.findViewByPosition(mPending)
                : mSnapHelper.findSnapView(mLayoutManager);
        mPending = NO_POSITION;
        if (target != null) {
            int[] distance = mSnapHelper.calculateDistanceToFinalSnap(mLayoutManager, target);
            // Example: a 100-px item at left 0 in a 300-px view has its centre 100 px left of the
            // view's centre, so distance[0] is -100 and scrollBy moves the item to left 100.
            scrollBy(distance[0], distance[1]);
        }
        transformItems();
        notifyCurrentItem();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        transformItems();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE) {
            notifyCurrentItem();
        }
    }

    private void transformItems() {
        if (mTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 与中心的距离，以项宽为单位
            float position = (child.getLeft() + child.getRight() - getWidth()) / 2f / Math.max(1, child.getWidth());
            mTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    private void notifyCurrentItem() {
        View view = mSnapHelper.findSnapView(mLayoutManager);
        int position = view == null ? NO_POSITION : getChildAdapterPosition(view);
        // Repeats are dropped, so several layouts of the same centred item notify only once.
        if (position == NO_POSITION || position == mCurrent) {
            return;
        }
        mCurrent = position;
        for (OnItemChangedListener listener : mListeners) {
            listener.onCurrentItemChanged(getChildViewHolder(view), position);
        }
    }

    public interface OnItemChangedListener {
        void onCurrentItemChanged(ViewHolder viewHolder, int adapterPosition);
    }
}
