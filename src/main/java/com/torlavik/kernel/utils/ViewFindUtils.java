/*
 * Looks up a view by id beneath the given view, cast unchecked to the type the caller expects.
 */
package com.torlavik.kernel.utils;

import android.view.View;

public class ViewFindUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
