/*
 * Base fragment that keeps a list of OkHttp calls and shows simple message dialogs. The requests
 * list exists only between onCreate and onDestroy. onDestroy cancels every call in it that is not
 * already cancelled, then sets the list to null. Each of the three dialog helpers removes any
 * fragment already shown under the same tag and shows a new SimpleDialogFragment in the same
 * transaction. The helpers differ only in which button labels and listeners they pass on.
 */
package com.ellanex.vpn.fragments;

import okhttp3.Call;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    // Pending requests, cancelled when the fragment is destroyed
    public List<Call> requests;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than at construction, so the list is null before onCreate and again
        // after onDestroy.
        requests = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls that are already cancelled are skipped, and the list is dropped once the loop
        // ends.
        for (Call call : requests) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        requests = null;
    }

    protected void showMessageDialog(AppCompatActivity activity, String title, String message, String btnOKText) {
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Looks up an earlier dialog under the tag the new one uses, so that removing it and
        // adding the new one happen in one transaction and only one stays on screen.
        final Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("");
        if (prev != null) {
            ft.remove(prev);
        }
        SimpleDialogFragment dialogFragment = SimpleDialogFragment.newInstance(title, message, btnOKText);
        // show adds the dialog to the given transaction and commits it, which also applies the
        // removal above.
        dialogFragment.show(ft, "");
    }

    protected void showMessageDialogWithCallback(AppCompatActivity activity, String title, String message, String btnOKText, SimpleDialogFragment.ConfirmListener onOkListener) {
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        final Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("");
        if (prev != null) {
            ft.remove(prev);
        }

        SimpleDialogFragment dialogFragment = SimpleDialogFragment.newInstance(title, message, btnOKText, onOkListener);
        dialogFragment.show(ft, "");
    }

    /**
     * Same steps as the helpers above, but this one also passes a cancel button label and a
     * listener for it.
     */
    protected void showMessageDialogWithActions(AppCompatActivity activity, String title, String message, String btnOKText, SimpleDialogFragment.ConfirmListener onOkListener, String btnCancelText, SimpleDialogFragment.CancelListener onCancelListener) {
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        final Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("");
        if (prev != null) {
            ft.remove(prev);
        }
        SimpleDialogFragment dialogFragment = SimpleDialogFragment.newInstance(title, message, btnOKText, onOkListener, btnCancelText, onCancelListener);
        dialogFragment.show(ft, "");
    }
}
