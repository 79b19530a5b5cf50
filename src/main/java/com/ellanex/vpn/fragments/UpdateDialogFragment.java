/*
 * Shows an update dialog in two modes, chosen by whether a confirm listener is present. The
 * no-argument factory gives a one-button notice that the app is already current. The
 * three-argument factory stores the new version in the arguments and both listeners in fields,
 * which produces a confirm/cancel prompt naming that version. onClick forwards the press to the
 * matching listener and always dismisses.
 */
package com.ellanex.vpn.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ellanex.vpn.R;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener{

    private TextView messageText;
    private TextView hintText;
    private Button yesButton;
    private Button noButton;
    private View divider;

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    private ConfirmListener confirmListener;

    private CancelListener cancelListener;

    /**
     * Sets no arguments Bundle. This is workable because onCreateDialog reads the arguments only
     * in the branch that needs a confirm listener, which this instance lacks.
     */
    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    /**
     * A null confirmListener still selects the no-update layout, even when a version is given.
     */
    public static UpdateDialogFragment newInstance(String newVersion,ConfirmListener confirmListener,CancelListener cancelListener) {
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putString("newVersion", newVersion);
        dialog.setArguments(args);
        dialog.confirmListener = confirmListener;
        dialog.cancelListener = cancelListener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_update, null);
        messageText = (TextView) view.findViewById(R.id.message);
        yesButton = (Button) view.findViewById(R.id.yes);
        noButton = (Button) view.findViewById(R.id.no);
        divider = view.findViewById(R.id.line);
        hintText = (TextView) view.findViewById(R.id.hint);

        yesButton.setOnClickListener(this);
        // without a confirm listener the dialog only reports that no update is available
        if (confirmListener == null) {
            noButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            // The hint is made INVISIBLE rather than GONE, so it keeps its space in the layout
            // while the button and divider collapse.
            hintText.setVisibility(View.INVISIBLE);
            messageText.setText("现在已经是最新版本");
            yesButton.setText("确定");
        } else {
            noButton.setOnClickListener(this);
            noButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            // The version string is appended after the "V", so a newVersion of "2.1" makes the
            // message end in "V2.1".
            messageText.setText("当前最新版本为V" + getArguments().getString("newVersion"));
            yesButton.setText("立即更新");
            noButton.setText("取消");
        }

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);


        return alertDialog;
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id. In the no-update mode only the confirm button has this listener,
        // and with no confirm listener it just dismisses.
        switch (v.getId()){
            case R.id.yes:

                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                break;

            case R.id.no:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
        }
        dismiss();
    }
}
