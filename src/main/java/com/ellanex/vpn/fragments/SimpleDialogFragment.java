/*
 * Shows a general message dialog with a confirm button and an optional cancel button. Three
 * newInstance overloads write the title, message and button texts into the fragment arguments and
 * keep any listeners in fields. onCreate copies the arguments into fields, onCreateDialog binds
 * them to the dialog_simple layout, and onClick forwards the press and dismisses. The second
 * button appears only when the six-argument overload is given a non-empty noText.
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
import android.widget.TextView;

import com.ellanex.vpn.R;

public class SimpleDialogFragment extends DialogFragment implements View.OnClickListener{
    private String title;
    private String message;
    private String okText;
    private String noText;

    private TextView titleText;
    private TextView messageText;
    private Button yesButton;
    private Button noButton;
    View divider;

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    private ConfirmListener confirmListener;

    private CancelListener cancelListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones the factories write. When "noStr" is absent, noText is
        // null.
        Bundle arguments = getArguments();
        message = arguments.getString("msg");
        title = arguments.getString("title");
        okText = arguments.getString("okStr");
        noText = arguments.getString("noStr");

    }

    /**
     * Without a listener, pressing the confirm button only dismisses the dialog.
     */
    public static SimpleDialogFragment newInstance(String title,String message,String okText) {
        SimpleDialogFragment dialog = new SimpleDialogFragment();
        Bundle args=new Bundle();
        args.putString("title",title);
        args.putString("msg",message);
        args.putString("okStr",okText);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Adds a confirm listener. No cancel text is stored, so the dialog still shows a single
     * button.
     */
    public static SimpleDialogFragment newInstance(String title,String message,String okText, ConfirmListener confirmListener) {
        SimpleDialogFragment dialog = new SimpleDialogFragment();
        Bundle args=new Bundle();
        args.putString("title",title);
        args.putString("msg",message);
        args.putString("okStr",okText);
        dialog.setArguments(args);
        dialog.confirmListener = confirmListener;
        return dialog;
    }

    /**
     * The only overload that stores noStr and a cancel listener, which is what makes the second
     * button appear.
     */
    public static SimpleDialogFragment newInstance(String title,String message,String okText, ConfirmListener confirmListener,String noText, CancelListener cancelListener) {
        SimpleDialogFragment dialog = new SimpleDialogFragment();
        Bundle args=new Bundle();
        args.putString("title",title);
        args.putString("msg",message);
        args.putString("okStr",okText);
        args.putString("noStr",noText);
        dialog.setArguments(args);
        dialog.confirmListener = confirmListener;
        dialog.cancelListener = cancelListener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.dialog_simple, null);
        titleText = (TextView) view.findViewById(R.id.title);
        messageText = (TextView) view.findViewById(R.id.message);
        yesButton = (Button) view.findViewById(R.id.yes);
        noButton = (Button) view.findViewById(R.id.no);
        divider = view.findViewById(R.id.line);

        yesButton.setOnClickListener(this);
        yesButton.setText(okText);

        // TextUtils.isEmpty treats null and "" alike. The no button and divider are set to GONE so
        // they take no space.
        if (!TextUtils.isEmpty(noText)) {
            noButton.setOnClickListener(this);
            noButton.setText(noText);
        }else {
            noButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        titleText.setText(title);
        messageText.setText(message);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog are ignored, so one of the buttons or the back key must close
        // it.
        alertDialog.setCanceledOnTouchOutside(false);


        return alertDialog;
    }

    @Override
    public void onClick(View view) {

        // Dispatches by view id. Each branch calls its listener only if one was set.
        switch (view.getId()){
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
        // Both buttons dismiss the dialog after notifying the listener.
        dismiss();
    }



}
