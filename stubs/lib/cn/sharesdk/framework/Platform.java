// Stand-in for ShareSDK's share target (cn.sharesdk.framework.Platform): fails when the target's app is missing, else completes.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Platform {
    public static final int SHARE_WEBPAGE = 1;
    private static final int ACTION_SHARE = 1;

    public static class ShareParams {
        String title;
        String titleUrl;
        String text;
        String imageUrl;
        Bitmap imageData;
        String url;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Throwable error = null;
        if ((Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) && !installed("com.tencent.mm")) {
            error = new WechatClientNotExistException();
        } else if (QQ.NAME.equals(name) && !installed("com.tencent.mobileqq")) {
            error = new QQClientNotExistException();
        } else if (QZone.NAME.equals(name) && !installed("com.tencent.mobileqq")) {
            error = new cn.sharesdk.tencent.qzone.QQClientNotExistException();
        }
        Log.i("ShareSDK", name + ": " + params.title + " " + params.text + " " + (params.url != null ? params.url : params.titleUrl));
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onError(this, ACTION_SHARE, error);
        } else {
            // In this stub a share only logs and then completes at once with an empty result map,
            // without opening any target app. The real ShareSDK Platform hands the content to the
            // target platform to share.
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private boolean installed(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
