/*
 * Holds pivot choices for item transforms; CENTER puts a view's horizontal pivot at half its
 * current width, which is 0 before layout.
 */
package com.torlavik.haibao.transform;

import android.view.View;

public class Pivot {

    public enum X {
        CENTER;

        void setOn(View view) {
            view.setPivotX(view.getWidth() * 0.5f);
        }
    }
}
