// Stand-in for BGARefreshLayout (cn.bingoogolapple:bga-refreshlayout, only served on the support
// library): pull to refresh through androidx SwipeRefreshLayout, whose spinner takes the holder's colour.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class BGARefreshLayout extends SwipeRefreshLayout {
    private BGARefreshLayoutDelegate mDelegate;
    private BGAStickinessRefreshViewHolder mRefreshViewHolder;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A pull released far enough starts refreshing: the delegate hears it at once, as in BGARefreshLayout. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean refreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!refreshing && isRefreshing() && mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
        return handled;
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Only the holder's stickiness colour is used, on the spinner; its rotate image is stored but
     * never shown, unlike BGARefreshLayout's own stickiness indicator.
     */
    public void setRefreshViewHolder(BGAStickinessRefreshViewHolder refreshViewHolder) {
        mRefreshViewHolder = refreshViewHolder;
        if (refreshViewHolder.mStickinessColorResId != 0) {
            setColorSchemeResources(refreshViewHolder.mStickinessColorResId);
        }
    }

    public void setPullDownRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    public void beginRefreshing() {
        if (!isRefreshing()) {
            setRefreshing(true);
            if (mDelegate != null) {
                mDelegate.onBGARefreshLayoutBeginRefreshing(this);
            }
        }
    }

    public void endRefreshing() {
        setRefreshing(false);
    }

    public void beginLoadingMore() {
        if (mDelegate != null && mRefreshViewHolder != null && mRefreshViewHolder.mIsLoadingMoreEnabled) {
            mDelegate.onBGARefreshLayoutBeginLoadingMore(this);
        }
    }

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
