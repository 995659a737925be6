/*
 * Shows a centered, cancelable dialog built from the dialog_menu layout and reports taps on its
 * delete view to the OnDelClick callback passed in at construction.
 */
package com.torlavik.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.torlavik.live.R;

public class DelDialog extends Dialog {

    private LayoutInflater mInflater;
    private Context mContext;
    private View mView;
    private OnDelClick mOnDelClick;

    public DelDialog(Context context, OnDelClick onDelClick) {
        super(context, R.style.dialog_common);

        mInflater = LayoutInflater.from(context);
        mContext = context;
        mOnDelClick = onDelClick;
        // Inflated without a parent, so layout attributes on the layout's root element are not
        // applied.
        mView = mInflater.inflate(R.layout.dialog_menu, null);

        setContentView(mView);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        mView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the dialog is already closing when the callback
                // runs; the index passed is always 0.
                dismiss();
                mOnDelClick.onDelClick(0);
            }
        });
    }


    public interface OnDelClick {
        void onDelClick(int index);
    }
}
