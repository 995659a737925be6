/*
 * Shrinks carousel items by how far they sit from the centre, scaling both axes about the pivot
 * chosen in the Builder. A Builder sets the minimum scale and the pivot, then hands out the
 * configured transformer.
 */
package com.torlavik.haibao.transform;

import android.view.View;

/**
 * 按与中心的距离缩放：正中的项原大，相距一项及以上的缩到 minScale。
 */
public class ScaleTransformer {

    private Pivot.X mPivotX = Pivot.X.CENTER;
    private float mMinScale = 0.8f;

    /** position：与中心的距离，以项宽为单位，-1 到 1。 */
    public void transformItem(View item, float position) {
        mPivotX.setOn(item);
        // The scale falls linearly from 1 at the centre to mMinScale at distance 1. With the
        // default 0.8 and position -0.5, that is 1 - 0.2 * 0.5 = 0.9. Values past ±1 are not
        // clamped, so 1.5 gives 0.7.
        float scale = 1f - (1f - mMinScale) * Math.abs(position);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    /**
     * Every setter writes straight into the single instance that build() returns, so calling a
     * setter after build() still changes that transformer.
     */
    public static class Builder {

        private final ScaleTransformer mTransformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            mTransformer.mMinScale = scale;
            return this;
        }

        public Builder setPivotX(Pivot.X pivotX) {
            mTransformer.mPivotX = pivotX;
            return this;
        }

        public ScaleTransformer build() {
            return mTransformer;
        }
    }
}
