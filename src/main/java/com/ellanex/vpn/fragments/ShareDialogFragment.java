/*
 * Shows a share sheet at the bottom of the screen. initItems builds five fixed share targets, lays
 * them out four to a page in LinearLayouts, and hands those pages to a ViewPager whose scroll
 * listener drives a two-state indicator. Tapping a target calls share, which fills ShareSDK share
 * parameters according to the platform, dispatches them, and forwards results to the
 * PlatformActionListener passed to newInstance. The close text only dismisses. initItems uses
 * pager and indicator, so onCreateDialog looks them up before calling it.
 */
package com.ellanex.vpn.fragments;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ellanex.vpn.R;
import com.ellanex.vpn.views.ShareIndicatorView;

import java.util.ArrayList;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    private ViewPager pager;
    private ShareIndicatorView indicator;
    private TextView closeText;

    /**
     * Holds the share targets in display order. Each page in pages holds up to four of them.
     */
    private ArrayList<ShareItem> shareItems;
    private ArrayList<LinearLayout> pages;

    private PlatformActionListener actionListener;

    /**
     * The listener may be null, in which case share attaches none to the platform.
     */
    public static ShareDialogFragment newInstance(PlatformActionListener actionListener) {
        ShareDialogFragment dialog = new ShareDialogFragment();
        dialog.actionListener = actionListener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_share, null);
        pager = (ViewPager) view.findViewById(R.id.dialog_share_vp);
        indicator = (ShareIndicatorView) view.findViewById(R.id.dialog_share_iv);
        closeText = (TextView) view.findViewById(R.id.dialog_share_tv);
        closeText.setOnClickListener(this);
        initItems();
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);

        // Zeroing the decor view padding removes the window's default inset, so the MATCH_PARENT
        // width below reaches the screen edges.
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        // Touches outside the sheet are ignored, so it closes only through the close text, a
        // share, or the back key.
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    private void initItems(){
        // The capacities match the five items added below and the two pages they fill.
        shareItems = new ArrayList<>(5);
        pages = new ArrayList<>(2);

        ShareItem wechat = new ShareItem();
        //微信好友
        wechat.platformName = Wechat.NAME;
        wechat.label = "微信好友";
        wechat.iconRes = R.drawable.wechat;
        wechat.defaultIcon = R.drawable.ic_launcher;
        // The WeChat entries carry a url, because share() sends url for those platforms.
        wechat.title = getString(R.string.share_title);
        wechat.text = getString(R.string.share_text);
        wechat.url = "http://share.example/register/index.html";
        shareItems.add(wechat);

        //微信朋友圈
        ShareItem wechatMoments = new ShareItem();
        wechatMoments.platformName = WechatMoments.NAME;
        wechatMoments.iconRes = R.drawable.wechatmoments;
        wechatMoments.label = "微信朋友圈";
        wechatMoments.defaultIcon = R.drawable.ic_launcher;
        wechatMoments.title = getString(R.string.share_title);
        wechatMoments.text = getString(R.string.share_text);
        wechatMoments.url = "http://share.example/register/index.html";
        shareItems.add(wechatMoments);

        //QQ好友
        ShareItem qq = new ShareItem();
        qq.platformName = QQ.NAME;
        qq.iconRes = R.drawable.qq;
        qq.label = "QQ";
        qq.defaultIcon = R.drawable.ic_launcher;
        qq.title = getString(R.string.share_title);
        qq.text = getString(R.string.share_text);
        // The QQ entries set titleUrl instead of url, because share() calls setTitleUrl for QQ and
        // QZone.
        qq.titleUrl = "http://share.example/register/index.html";
        shareItems.add(qq);

        //QQ空间
        ShareItem qzone = new ShareItem();
        qzone.platformName = QZone.NAME;
        qzone.iconRes = R.drawable.qzone;
        qzone.label = "QQ空间";
        qzone.imageUrl = "http://pp.myapp.com/ma_icon/0/icon_52596765_1514272040/96";
        qzone.title = getString(R.string.share_title);
        qzone.text = getString(R.string.share_text);
        qzone.titleUrl = "http://share.example/register/index.html";
        shareItems.add(qzone);

        //新浪微博
        ShareItem sinaWeibo = new ShareItem();
        sinaWeibo.label = "新浪微博";
        sinaWeibo.platformName = SinaWeibo.NAME;
        sinaWeibo.iconRes = R.drawable.sinaweibo;
        // The Weibo entry joins the title and link into its text, because the fallback branch in
        // share() sends only text and imageUrl.
        sinaWeibo.text = getString(R.string.share_title) + " " + "http://share.example/register/index.html";
        shareItems.add(sinaWeibo);

        LinearLayout page = null;

        // A new page starts whenever i is a multiple of four. Index 0 opens page 0, which takes
        // items 0–3, and index 4 opens page 1, which takes item 4, so five items make two pages.
        for (int i = 0; i < shareItems.size(); i++) {

            // four items per page
            if (i % 4 == 0) {
                page = new LinearLayout(getActivity());
                pages.add(page);
            }

            View item = View.inflate(getActivity(), R.layout.share_item, null);
            item.setClickable(true);

            ImageView imageView = (ImageView) item.findViewById(R.id.gv_item_img);
            TextView textView = (TextView) item.findViewById(R.id.gv_item_txt);
            imageView.setImageResource(shareItems.get(i).iconRes);
            textView.setText(shareItems.get(i).label);
            // The tag carries the ShareItem so the click handler can read back which target was
            // tapped.
            item.setTag(shareItems.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share((ShareItem) item.getTag());
                }
            });
            // page is always assigned at i = 0, before the first item is added.
            if (page != null) {
                page.addView(item);
            }
        }

        // The adapter is set after pages is filled, because getCount reads pages.size().
        pager.setAdapter(new SharePagerAdapter());

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator stays on 0 only while the pager sits on page 0 and has moved at
                // most halfway. At position 0 with offset 0.6, or at any position 1, it switches
                // to 1.
                if (positionOffset <= 0.5 && position == 0) {
                    indicator.setCtrlBean(position);
                } else {
                    indicator.setCtrlBean(1);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void share(ShareItem shareItem) {

        Platform.ShareParams sp = new Platform.ShareParams();

        // ShareSDK looks up the platform by the name stored on the item.
        Platform sharePlatform = ShareSDK.getPlatform(shareItem.platformName);


        if (actionListener != null) {
            sharePlatform.setPlatformActionListener(actionListener);
        }

        // The platform decides which fields are sent. QQ and QZone get title, titleUrl, text and
        // imageUrl.
        if (QQ.NAME.equals(shareItem.platformName) || QZone.NAME.equals(shareItem.platformName)) {
            sp.setImageUrl(shareItem.imageUrl);
            sp.setTitle(shareItem.title);
            sp.setTitleUrl(shareItem.titleUrl);
            sp.setText(shareItem.text);
        } else if (Wechat.NAME.equals(shareItem.platformName) || WechatMoments.NAME.equals(shareItem.platformName)) {

            // The WeChat targets send the launcher icon as bitmap data and mark the share as
            // SHARE_WEBPAGE, with the item's url.
            sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            sp.setTitle(shareItem.title);
            sp.setUrl(shareItem.url);
            sp.setText(shareItem.text);
            sp.setShareType(Platform.SHARE_WEBPAGE);

        } else {
            // Only the Weibo entry reaches this branch.
            sp.setText(shareItem.text);
            sp.setImageUrl(shareItem.imageUrl);
        }
        sharePlatform.share(sp);
        // The sheet closes right after dispatch. Any outcome is reported later through the
        // platform action listener.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the close text uses this listener. Share items have their own anonymous click
        // handlers.
        switch (v.getId()) {
            case R.id.dialog_share_tv:
                dismiss();
                break;
        }
    }

    /**
     * Holds one target's share data. Which fields share() actually reads depends on the platform
     * branch it takes.
     */
    private class ShareItem {
        public String platformName;
        public String label;
        public String imageUrl;
        public String title;
        public String text;
        public String url;
        public String titleUrl;
        public int iconRes;
        public int defaultIcon;
    }

    /**
     * Serves the prebuilt pages instead of creating views. instantiateItem returns the page itself
     * as the key, so isViewFromObject compares by identity. destroyItem only detaches the page,
     * and the list keeps it for reuse.
     */
    private class SharePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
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
