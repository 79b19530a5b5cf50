/*
 * About screen: after the layout is inflated and bound, it shows the app name and installed
 * version and wires every tappable view to one click handler. Whether an update hint or an update
 * dialog appears depends on the static MainActivity.newVersion result compared with the installed
 * version code. That result is read again when the user confirms a download, so it must still be
 * set then. Other taps either close the screen or open other activities.
 */
package com.ellanex.vpn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellanex.vpn.R;
import com.ellanex.vpn.fragments.UpdateDialogFragment;
import com.ellanex.vpn.utils.MyToast;
import com.ellanex.vpn.utils.SystemUtils;

/**
 * 关于我们
 */
public class AboutUsAvtivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by the generated binder through ButterKnife.bind in onCreate, so
     * they must stay non-private and are null before binding.
     */
    @Bind(R.id.public_title_img)
    ImageView titleImg;
    @Bind(R.id.public_title_txt)
    TextView titleTxt;
    @Bind(R.id.activity_aboutus_updatahint)
    TextView updatehint;
    @Bind(R.id.activity_aboutus_checkversion)
    FrameLayout checkversion;
    @Bind(R.id.activity_aboutus_versionname)
    TextView versionname;
    @Bind(R.id.activity_aboutus_versionmsg)
    TextView versionmsg;
    @Bind(R.id.activity_aboutus_share)
    TextView share;
    @Bind(R.id.activity_aboutus_xieyi)
    TextView xieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_activity);
        // Binding must follow setContentView, because the binder searches the inflated layout for
        // each id.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleTxt.setText(R.string.title_aboutus);
        // For example, with a version name of 1.2 this shows the app name followed by "V1.2".
        versionname.setText(getText(R.string.app_name) + "V" + SystemUtils.getVersionName(this));
        titleImg.setOnClickListener(this);
        checkversion.setOnClickListener(this);
        versionmsg.setOnClickListener(this);
        share.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        // The hint shows only when a response exists, its code is 2000, it carries data and the
        // server's version_code is greater than the installed one; for example, installed 5 and
        // server 6 shows it, while 6 and 6 hides it.
        if (MainActivity.newVersion == null) {
            //http请求未成功或还未请求
            updatehint.setVisibility(View.INVISIBLE);
        } else if (MainActivity.newVersion.code == 2000 && MainActivity.newVersion.data != null && MainActivity.newVersion.data.version_code > SystemUtils.getVersionCode(this)) {
            updatehint.setVisibility(View.VISIBLE);
        } else {
            //网络请求数据为最新版本
            updatehint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by id; every id handled here is registered with this listener in initView,
        // and any other id does nothing.
        switch (v.getId()) {
            case R.id.public_title_img:
                finish();
                break;
            case R.id.activity_aboutus_checkversion:
                checkVersion();
                break;
            case R.id.activity_aboutus_versionmsg:
                Intent intent2 = new Intent(this, WebActivity.class);
                intent2.putExtra("WEB_URL", "http://h5.example/product/app/web/imprint/index.html");
                startActivity(intent2);
                break;
            case R.id.activity_aboutus_share:
                startActivity(new Intent(this, ShareAcitivty.class));
                break;
            case R.id.activity_aboutus_xieyi:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("WEB_URL", "http://h5.example/product/app/web/register/prompt.html");
                intent.putExtra("type", "server");
                startActivity(intent);
                break;
        }
    }

    /**
     * Uses the same update test as initView: when a newer version exists, it shows the dialog with
     * the new version and confirm and cancel actions; otherwise it shows the no-argument dialog.
     */
    private void checkVersion() {
        //弹出版本更新提示弹框
        if (MainActivity.newVersion != null && MainActivity.newVersion.code == 2000 && MainActivity.newVersion.data != null && SystemUtils.getVersionCode(this) < MainActivity.newVersion.data.version_code) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Any dialog already shown under this tag is removed in the same transaction that
            // shows the new one, so repeated taps do not stack dialogs.
            final Fragment prev = getSupportFragmentManager().findFragmentByTag("");
            if (prev != null) {
                ft.remove(prev);
            }
            UpdateDialogFragment.newInstance(MainActivity.newVersion.data.app_version, new UpdateDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Reads MainActivity.newVersion at confirm time, not when the dialog was
                    // built, to get the download URL and version.
                    SystemUtils.downLoadFile(AboutUsAvtivity.this, MainActivity.newVersion.data.download_url, MainActivity.newVersion.data.app_version);
                    MyToast.makeText(AboutUsAvtivity.this, "正在下载最新版本...", Toast.LENGTH_SHORT).show();
                }
            }, new UpdateDialogFragment.CancelListener() {
                @Override
                public void onCancel() {
                    MyToast.makeText(AboutUsAvtivity.this, "取消下载", Toast.LENGTH_SHORT).show();
                }
            }).show(ft, "");
        } else {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            final Fragment prev = getSupportFragmentManager().findFragmentByTag("");
            if (prev != null) {
                ft.remove(prev);
            }
            UpdateDialogFragment.newInstance().
                    show(ft, "");
        }
    }
}
