/*
 * Lists the single scroll orientation the carousel supports, carrying RecyclerView's horizontal
 * constant in a package-visible field.
 */
package com.torlavik.haibao;

import androidx.recyclerview.widget.RecyclerView;

public enum DSVOrientation {
    HORIZONTAL(RecyclerView.HORIZONTAL);

    final int value;

    DSVOrientation(int value) {
        this.value = value;
    }
}
