/*
 * Offers a two-way choice, shown as boy and girl image views with values 0 and 1. It marks the
 * current value and reports a tap through OnSexChange. The constructor inflates the layout and
 * wires both rows. Tapping a row selects it, dismisses and calls the listener. Only show(int,
 * OnSexChange) sets the listener, so a row tap after a plain show() call would hit a null
 * listener.
 */
package com.torlavik.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torlavik.kernel.utils.ViewFindUtils;
import com.torlavik.live.R;

public class SexDialog extends Dialog {

    private LayoutInflater mInflater;
    private Context mContext;
    private View mView;
    private ImageView mBoyImageView;
    private ImageView mGirlImageView;
    private OnSexChange mOnSexChange;


    public SexDialog(Context context) {
        super(context, R.style.dialog_common);

        mInflater = LayoutInflater.from(context);
        mContext = context;

        mView = mInflater.inflate(R.layout.dialog_sex, null);

        setContentView(mView);

        mBoyImageView = ViewFindUtils.find(mView, R.id.boy_image_view);
        mGirlImageView = ViewFindUtils.find(mView, R.id.girl_image_view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Preselects 0 so the views have a state before show is called.
        radioSel(0);
        ViewFindUtils.find(mView, R.id.linear_boy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioSel(0);
                dismiss();
                mOnSexChange.change(0);
            }
        });

        ViewFindUtils.find(mView, R.id.linear_girl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioSel(1);
                dismiss();
                mOnSexChange.change(1);
            }
        });
    }

    public void show(int sex, OnSexChange onSexChange) {
        mOnSexChange = onSexChange;
        show();
        // Runs after show so the caller's value overrides the default; any value other than 0
        // selects the second option.
        radioSel(sex);
    }

    public void radioSel(int value) {
        if (value == 0) {
            mBoyImageView.setSelected(true);
            mGirlImageView.setSelected(false);
        } else {
            mBoyImageView.setSelected(false);
            mGirlImageView.setSelected(true);
        }
    }

    public interface OnSexChange {
        void change(int value);
    }
}
