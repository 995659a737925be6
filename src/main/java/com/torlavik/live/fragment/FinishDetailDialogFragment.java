/*
 * Shows a summary dialog whose time, heart count and total member count come as strings from the
 * fragment's arguments; its close button dismisses the dialog and finishes the host activity.
 */
package com.torlavik.live.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlavik.live.R;

public class FinishDetailDialogFragment extends DialogFragment {

    private Dialog mDetailDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDetailDialog = new Dialog(getActivity(), R.style.dialog);
        mDetailDialog.setContentView(R.layout.dialog_publish_detail);
        // With cancel disabled, back presses and outside taps cannot close the dialog, leaving the
        // close button as the exit.
        mDetailDialog.setCancelable(false);
        //关闭
        mDetailDialog.findViewById(R.id.anchor_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailDialog.dismiss();
                getActivity().finish();
            }
        });

        TextView tvTime = mDetailDialog.findViewById(R.id.tv_time);
        TextView tvAdmires = mDetailDialog.findViewById(R.id.tv_admires);
        TextView tvMembers = mDetailDialog.findViewById(R.id.tv_members);
        // Arguments must be set before the dialog is created; a missing key gives null, which the
        // text view shows as empty.
        tvTime.setText(getArguments().getString("time"));
        tvAdmires.setText(getArguments().getString("heartCount"));
        tvMembers.setText(getArguments().getString("totalMemberCount"));

        return mDetailDialog;
    }
}
