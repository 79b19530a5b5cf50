/*
 * Dialog that asks the user to pick male or female and reports the choice to a listener.
 * newInstance stores the listener on the new instance. onCreateDialog inflates the layout, sends
 * clicks on both text views to onClick, and wraps the layout in an AlertDialog whose window
 * background is transparent. onClick calls the listener method that matches the clicked view's id,
 * then dismisses the dialog.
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
import android.widget.TextView;

import com.ellanex.vpn.R;

public class CheckSexDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView maleView;
    private TextView femaleView;

    private SexSelectionListener listener;

    public static CheckSexDialogFragment newInstance(SexSelectionListener listener) {
        CheckSexDialogFragment dialog = new CheckSexDialogFragment();
        // The listener lives in a field, not in the arguments bundle, so an instance the system
        // recreates has none; onClick checks for null for that reason.
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.dialog_checksex, null);
        maleView = (TextView) root.findViewById(R.id.male);
        femaleView = (TextView) root.findViewById(R.id.female);
        maleView.setOnClickListener(CheckSexDialogFragment.this);
        femaleView.setOnClickListener(CheckSexDialogFragment.this);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(root)
                .create();
        final Window window = dialog.getWindow();
        // Clearing the window background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.male:
                if (listener != null) {
                    listener.onMaleSelected();
                }
                break;
            case R.id.female:
                if (listener != null) {
                    listener.onFemaleSelected();
                }
                break;
        }
        // Runs after every click, whether or not a listener was set.
        dismiss();
    }

    public interface SexSelectionListener {
        void onMaleSelected();

        void onFemaleSelected();
    }
}
