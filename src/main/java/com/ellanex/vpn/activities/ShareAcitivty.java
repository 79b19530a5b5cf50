/*
 * Shows a QR code image and a button that opens a share dialog, then reports each share outcome as
 * a toast. The activity listens for clicks itself and passes itself to
 * ShareDialogFragment.newInstance. It also implements PlatformActionListener, so share results
 * arrive in its onComplete, onError and onCancel methods. Each callback only posts a message to a
 * Handler. handleMessage maps the message kind, and for errors the throwable's type, to a toast
 * text.
 */
package com.ellanex.vpn.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.ellanex.vpn.R;
import com.ellanex.vpn.fragments.ShareDialogFragment;
import com.ellanex.vpn.utils.MyToast;
import com.ellanex.vpn.utils.QRCodeUtil;

import java.util.HashMap;

/**
* 分享页面
*/
public class ShareAcitivty extends BaseActivity implements View.OnClickListener, PlatformActionListener{

  // 标题上的图片
  @Bind(R.id.public_title_img)
  ImageView titleImg;
  // 标题上文字
  @Bind(R.id.public_title_txt)
  TextView titleTxt;
  // 分享页面的二维码图片
  @Bind(R.id.activity_share_img)
  ImageView shareImg;
  // 马上分享按钮
  @Bind(R.id.activity_share_btn)
  Button shareBtn;

  /**
   * These what codes connect the three callbacks with handleMessage, so they must stay distinct.
   * Being final with constant values lets them serve as switch case labels.
   */
  private final int shareSuccessWhat = 1;
  private final int shareCancelWhat = 2;
  private final int shareErrorWhat = 3;
  private final String wechatNotInstalledMsg = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
  private final String qqNotInstalledMsg = "QQ 版本过低或者没有安装，需要升级或安装QQ才能使用！";

  private final String retryLaterMsg = "请稍后发送";
  private final String shareFailedMsg = "分享失败";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.share_activity);
      ButterKnife.bind(this);
      initViews();
  }

  /**
   * Runs only after ButterKnife.bind in onCreate, because the bound fields are null before that.
   * The QR bitmap is generated at 520 by 520 pixels, with null passed as the last argument.
   */
  private void initViews(){
    // 默认为分享给好友
    titleImg.setOnClickListener(this);
    shareBtn.setOnClickListener(this);
    titleTxt.setText("分享给好友");
    // 生成二维码
    shareImg.setImageBitmap(QRCodeUtil.createQRImage("http://a.app.qq.com/o/simple.jsp?pkgname=com.ellanex.vpn", 520, 520, null));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()){
      case R.id.public_title_img:
        // 退出页面
        finish();
        break;
      case R.id.activity_share_btn:
        // 分享页面
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any fragment already added under the same tag is removed in this transaction before the
        // new dialog is shown, so repeated taps do not stack dialogs.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("");
        if (prev != null) {
            ft.remove(prev);
        }
        // newInstance receives this activity, which is also the listener whose callbacks follow.
        ShareDialogFragment newFragment = ShareDialogFragment.newInstance(this);
        newFragment.show(ft, "");
        break;
    }
  }


  @Override
  public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
      // Callbacks post to the handler instead of showing a toast directly, so the toast is shown
      // on the thread that created the handler.
      handler.sendEmptyMessage(shareSuccessWhat);
  }


  @Override
  public void onError(Platform platform, int i, Throwable throwable) {
      // The throwable travels in obj, so handleMessage can choose the text by its type.
      Message message = Message.obtain();
      message.what = shareErrorWhat;
      message.obj = throwable;
      handler.sendMessage(message);
  }

  /**
  * sharesdk 回调信息
  */
  @Override
  public void onCancel(Platform platform, int i) {
      handler.sendEmptyMessage(shareCancelWhat);
  }

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {

      @Override
      public void handleMessage(Message msg) {

          switch (msg.what) {
              case shareSuccessWhat:
                  MyToast.makeText(ShareAcitivty.this, "分享成功",
                          Toast.LENGTH_SHORT).show();
                  break;
              case shareCancelWhat:
                  MyToast.makeText(ShareAcitivty.this, "分享取消",
                          Toast.LENGTH_SHORT).show();
                  break;
              case shareErrorWhat:
                  Throwable throwable = (Throwable) msg.obj;
                  String errorMsg;
                  // Checks run from specific to generic. A missing client and an unsupported
                  // timeline both show the same install prompt. The two QQClientNotExistException
                  // classes, from the qzone and qq packages, both lead to the QQ prompt.
                  if (throwable instanceof WechatClientNotExistException) {
                      errorMsg = wechatNotInstalledMsg;
                  } else if (throwable instanceof WechatTimelineNotSupportedException) {
                      errorMsg = wechatNotInstalledMsg;
                  } else if (throwable instanceof QQClientNotExistException
                          || throwable instanceof
                          cn.sharesdk.tencent.qq.QQClientNotExistException) {
                      errorMsg = qqNotInstalledMsg;

                  } else if (throwable instanceof Throwable) {
                      if (msg.obj.toString() != null
                              && msg.obj.toString().contains(
                              "prevent duplicate publication")) {
                          errorMsg = retryLaterMsg;
                      } else {
                          errorMsg = shareFailedMsg;
                      }
                  } else {
                      errorMsg = shareFailedMsg;
                  }

                  MyToast.makeText(ShareAcitivty.this, errorMsg,
                          Toast.LENGTH_SHORT).show();
                  break;
              default:
                  break;
          }
      }

  };


}
