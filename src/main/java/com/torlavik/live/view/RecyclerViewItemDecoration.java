/*
 * Spaces items of a two-column RecyclerView: each item gets the full space on top and mirrored
 * side gaps chosen by whether its adapter position is even or odd.
 */
package com.torlavik.live.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private int space = 0;
    private int pos = 0;

    public RecyclerViewItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;    //上间距
        //添加左右间距
        pos = parent.getChildAdapterPosition(view);
        // With space 20: even gets left 20, right 10; odd gets left 10, right 20; the middle gap
        // totals 20.
        if (pos % 2 == 0) {  //左
            outRect.left=space;
            outRect.right=space/2;
        }
        if (pos % 2 == 1) { //右
            outRect.left=space/2;
            outRect.right=space;
        }
    }
}
