/*
 * Shows a screen whose body is a GoodListFragment placed in a frame container, under a title bar
 * whose icon closes the screen. onCreate sets the layout, binds the title views and then calls
 * initViews, which needs those bound fields to be non-null.
 */
package com.ellanex.vpn.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellanex.vpn.R;
import com.ellanex.vpn.fragments.GoodListFragment;

public class GoodListActivity extends BaseActivity {
    @Bind(R.id.public_title_img)
    ImageView titleImg;

    @Bind(R.id.public_title_txt)
    TextView titleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodlist_activity);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        titleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTxt.setText("套餐系列");
        // A new fragment is built on every call, but it is attached only when the tag lookup below
        // finds nothing; otherwise it goes unused.
        GoodListFragment goodListFragment = new GoodListFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A recreated screen has its list back already.
        if (fm.findFragmentByTag("goodList") == null) {
            ft.add(R.id.activity_goodlist_fl, goodListFragment, "goodList");
        }
        // Committed in both branches, so when nothing was added the transaction is empty.
        ft.commit();
    }
}
