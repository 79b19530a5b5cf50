// Stand-in for AutoLayout's base screen (com.zhy.autolayout.AutoLayoutActivity).
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
