/*
 * Shows a modal confirmation dialog with a title, a message, a yes button and an optional no
 * button. Callers store texts and listeners through the setters before the dialog is first shown.
 * onCreate then inflates the layout, sizes the text from the screen height, copies the stored
 * texts onto the views and wires the clicks to the listeners.
 */
package com.ellanex.vpn.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellanex.vpn.R;
import com.ellanex.vpn.utils.SystemUtils;

/**
 * 带确认框的弹窗
 */
public class ConfirmDialog extends Dialog {

    private Button yesButton;
    private Button noButton;
    private TextView titleView;
    private TextView messageView;

    private String message;
    private String title;
    private String noText;
    private String yesText;
    private View divider;
    /**
     * Fixed by the constructor; when false, initViews hides the no button and its divider, so the
     * negative listener cannot fire.
     */
    private boolean   showNoButton;// true 表示显示noButton



    private OnConfirmListener positiveListener;

    private OnNegativeListener negativeListener;

    /**
     * A null text keeps the earlier text or the layout's own label, but the listener is always
     * replaced, and a null listener makes the click do nothing.
     */
    public void setNoButton(String text, OnNegativeListener listener) {
        if (text != null) {
            noText = text;
        }
        negativeListener = listener;
    }

    /**
     * Same null handling as setNoButton, for the confirm button.
     */
    public void setYesButton(String text, OnConfirmListener listener) {
        if (text != null) {
            yesText = text;
        }
        this.positiveListener = listener;
    }

    public ConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
        showNoButton=true;
    }

    public ConfirmDialog(Context context, boolean isShowNo) {
        super(context, R.style.MyDialog);
        showNoButton=isShowNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        // Views must be looked up first, because applyTexts and setListeners both dereference
        // them.
        initViews();
        applyTexts();
        setListeners();
    }

    private void setListeners() {
        // Clicks only forward to the listener; neither button dismisses the dialog, so a listener
        // has to do that itself.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onPositiveClick();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onNegativeClick();
                }
            }
        });
    }

    /**
     * Runs only from onCreate, so setters called after the dialog has been created do not change
     * the texts on screen.
     */
    private void applyTexts() {
        if (title != null) {
            titleView.setText(title);
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (yesText != null) {
            yesButton.setText(yesText);
        }
        if (noText != null) {
            noButton.setText(noText);
        }
    }

    private void initViews() {
        divider = findViewById(R.id.line);
        yesButton = (Button) this.findViewById(R.id.yes);
        // Sizes are in pixels, scaled as a share of a 1920 reference height: when
        // SystemUtils.SCREEN_HEIGH is 1920, the buttons get 40 px and the title 48 px.
        yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH*40/1920);
        noButton = (Button) this.findViewById(R.id.no);
        if (showNoButton){
            noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH*40/1920);
        }else {
            noButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        titleView = (TextView) this.findViewById(R.id.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH*48/1920);
        messageView = (TextView) this.findViewById(R.id.message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.SCREEN_HEIGH*40/1920);
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setMessageText(String message) {
        this.message = message;
    }

    /**
     * 否定按钮被点击的监听器
     *
     */
    public interface OnNegativeListener {
        void onNegativeClick();
    }

    /**
     * 肯定按钮被点击的监听器
     *
     */
    public interface OnConfirmListener {
        void onPositiveClick();
    }


}
