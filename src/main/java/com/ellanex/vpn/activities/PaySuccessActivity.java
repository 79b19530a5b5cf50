/*
 * Shows the payment-success screen with the shared title bar, whose title reads 支付成功, and whose
 * back image closes the screen.
 */
package com.ellanex.vpn.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellanex.vpn.R;

/**
 * 支付成功
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleImg;
    private TextView titleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysuccess_activity);
        titleImg = (ImageView) findViewById(R.id.public_title_img);
        titleTxt = (TextView) findViewById(R.id.public_title_txt);
        titleTxt.setText("支付成功");
        // The back image is the only view given a click listener, so it is the only view onClick
        // receives.
        titleImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and nothing happens.
        switch (v.getId()) {
            case R.id.public_title_img:
                finish();
                break;
        }
    }
}
