/*
 * Built only through newInstance, which stores the caller's PhotoSourceListener. onCreateDialog
 * puts the two text options into an AlertDialog, and onClick forwards the chosen option before
 * dismissing.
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

/**
 * Dialog asking where the new avatar comes from: the gallery or the camera. It reports the choice
 * to the listener and closes on any click.
 */
public class TakePhotoDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView galleryView;
    private TextView cameraView;

    private PhotoSourceListener listener;

    public static TakePhotoDialogFragment newInstance(PhotoSourceListener listener) {
        TakePhotoDialogFragment dialog = new TakePhotoDialogFragment();
        // Held in a field like CheckSexDialogFragment's: after recreation clicks only dismiss.
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog's setView supplies the container.
        View root = View.inflate(getActivity(), R.layout.dialog_takephoto, null);
        galleryView = (TextView) root.findViewById(R.id.gallery);
        cameraView = (TextView) root.findViewById(R.id.camera);
        galleryView.setOnClickListener(TakePhotoDialogFragment.this);
        cameraView.setOnClickListener(TakePhotoDialogFragment.this);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(root)
                .create();
        // getWindow returns the window once create() has run. The transparent drawable replaces
        // the dialog window's default background behind the custom view.
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery:
                if (listener != null) {
                    listener.onPickFromGallery();
                }
                break;
            case R.id.camera:
                if (listener != null) {
                    listener.onTakePhoto();
                }
                break;
        }
        // Runs after either branch and for any other id as well, so every click closes the dialog,
        // and the listener is called before the dialog closes.
        dismiss();
    }

    /**
     * Implemented by the screen that needs the avatar, which then starts the gallery pick or the
     * camera itself.
     */
    public interface PhotoSourceListener {
        void onPickFromGallery();

        void onTakePhoto();
    }
}
