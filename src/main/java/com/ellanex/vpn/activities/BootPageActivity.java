/*
 * First-run guide: two full-screen pages in a ViewPager, with an indicator that follows the scroll
 * position. Reaching the second page stores a boolean preference, and the button on that page
 * opens SplashActivity and finishes this one. The adapter serves the same two inflated views each
 * time.
 */
package com.ellanex.vpn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.ellanex.vpn.R;
import com.ellanex.vpn.views.IndicatorView;

import java.util.ArrayList;

import com.ellanex.vpn.utils.SharedPreferencesUtils;

public class BootPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    private ViewPager viewPager;
    private IndicatorView indicator;
    private ArrayList<View> pages;
    private Button startButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bootpage_activity);
        initPager();
    }

    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.bootpage_vp);
        indicator = (IndicatorView) findViewById(R.id.bootpage_indicator);
        pages = new ArrayList<>(2);
        pages.add(View.inflate(this, R.layout.bootpage_item1, null));
        View v = View.inflate(this, R.layout.bootpage_item2, null);
        startButton = (Button) v.findViewById(R.id.activity_bootpage_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BootPageActivity.this, SplashActivity.class));
                BootPageActivity.this.finish();
            }
        });
        pages.add(v);
        viewPager.setAdapter(new PageAdapter());
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Passes the page index and the offset (0 to 1) so the indicator can move smoothly between
        // the two positions.
        indicator.setCtrlBean(i,v);
    }

    @Override
    public void onPageSelected(int i) {
        // Index 1 is the last of the two pages, so the flag is saved once the user has seen the
        // whole guide.
        if (i==1){
            //保存已进入过欢迎页状态
            SharedPreferencesUtils.putBoolean(BootPageActivity.this, "used_to_login", true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Pages are created once in initPager; the adapter only adds and removes those same views from
     * the container.
     */
    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }
}
