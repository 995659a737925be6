// Stand-in for BGARefreshLayout's BGAStickinessRefreshViewHolder (cn.bingoogolapple:bga-refreshlayout,
// not served for androidx): what the pull indicator looks like and whether loading more is on.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public class BGAStickinessRefreshViewHolder {
    final boolean mIsLoadingMoreEnabled;
    int mStickinessColorResId;
    int mRotateImageResId;

    public BGAStickinessRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public void setStickinessColor(int colorResId) {
        mStickinessColorResId = colorResId;
    }

    public void setRotateImage(int resId) {
        mRotateImageResId = resId;
    }
}
