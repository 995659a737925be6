/*
 * Shows a loading layout in a dialog styled by dialog_loading; callers construct it with a
 * Context, then show or dismiss it through the inherited Dialog methods.
 */
package com.torlavik.login.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.torlavik.login.R;

public class Loading extends Dialog {
    private LayoutInflater mInflater;
    private Context mContext;
    private View mView;

    public Loading(@NonNull Context context) {
        super(context, R.style.dialog_loading);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // Inflated with no parent, so the layout parameters on the layout's root are ignored and
        // the dialog window decides its size.
        mView = mInflater.inflate(R.layout.loading,null);
        setContentView(mView);
        // Both the back key and a tap outside the window dismiss it, so it may close before the
        // work it covers has finished.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        final WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
