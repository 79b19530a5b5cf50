/*
 * Shows a dialog for editing a nickname. newInstance puts the old nickname and the confirm-button
 * text into the fragment arguments and keeps the confirm listener in a field. onCreate reads those
 * arguments back, and onCreateDialog then builds the view from them, which the fragment lifecycle
 * runs in that order. Either button goes through onClick, which passes the trimmed text to the
 * confirm listener or calls the cancel listener, then dismisses. The listeners live in fields
 * rather than in the Bundle, so a fragment the system recreates from its arguments has none.
 */
package com.ellanex.vpn.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ellanex.vpn.R;

public class NicknameDialogFragment extends DialogFragment implements View.OnClickListener {
    private String okText;
    private String noText;
    private String oldNickname;
    private Button yesButton;
    private Button noButton;
    View divider;

    private EditText input;

    public interface ConfirmListener {
        void onConfirm(String nickname);
    }

    public interface CancelListener {
        void onCancel();
    }

    private ConfirmListener confirmListener;

    private CancelListener cancelListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys read here must match the ones newInstance writes. newInstance never writes
        // "noStr", so noText stays null for dialogs built through it.
        Bundle arguments = getArguments();
        okText = arguments.getString("okStr");
        noText = arguments.getString("noStr");
        oldNickname = arguments.getString("OldNickname");

    }

    public static NicknameDialogFragment newInstance(String oldNickname,String okText, ConfirmListener confirmListener) {
        NicknameDialogFragment dialog = new NicknameDialogFragment();
        Bundle args = new Bundle();
        args.putString("okStr", okText);
        args.putString("OldNickname", oldNickname);
        dialog.setArguments(args);
        dialog.confirmListener = confirmListener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.dialog_nickname, null);
        input = (EditText) view.findViewById(R.id.message);
        yesButton = (Button) view.findViewById(R.id.yes);
        noButton = (Button) view.findViewById(R.id.no);
        divider = view.findViewById(R.id.line);

        yesButton.setOnClickListener(this);
        yesButton.setText(okText);

        input.setText(oldNickname);
        // The emptiness check also covers a null nickname, where length() would throw.
        if (!TextUtils.isEmpty(oldNickname)) {
            // place the cursor after the existing nickname
            input.setSelection(oldNickname.length());
        }

        // TextUtils.isEmpty treats null and "" alike. In either case the no button and its divider
        // are set to GONE rather than INVISIBLE, so they take no space.
        if (!TextUtils.isEmpty(noText)) {
            noButton.setOnClickListener(this);
            noButton.setText(noText);
        } else {
            noButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        Window window = alertDialog.getWindow();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return alertDialog;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.yes:
                if (confirmListener != null) {
                    // The text is trimmed before it is handed over, so "  bob " arrives as "bob"
                    // and an all-space entry arrives as "".
                    confirmListener.onConfirm(input.getText().toString().trim());
                }
                break;

            case R.id.no:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
        }
        // Both buttons dismiss the dialog, whether or not a listener was set.
        dismiss();
    }

}
