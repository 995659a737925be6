/*
 * Builds a loading dialog styled with dialog_loading whose content comes from the loading layout;
 * the constructor does all setup, so the dialog can be shown right after construction, and back
 * press or an outside touch dismisses it.
 */
package com.torlavik.upload.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.torlavik.upload.R;

public class Loading extends Dialog {
    private LayoutInflater mInflater;
    private View mView;
    private Context mContext;

    public Loading(Context context) {
        super(context, R.style.dialog_loading);
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        // Inflating with a null parent drops the layout root's own layout params, leaving sizing
        // to the dialog window.
        this.mView = mInflater.inflate(R.layout.loading, null);

        setContentView(mView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    }
}
