/*
 * Shows a web page, whose address comes from the WEB_URL intent extra, in a WebView created in
 * code and added to the bound container. onCreate sets the title for a few known addresses. It
 * then adds, configures, bridges and loads the WebView in that order, because each later step uses
 * the view created first. The lifecycle methods pause and resume the WebView together with the
 * activity. Back presses walk the page history before leaving, and onDestroy empties and detaches
 * the view before destroying it.
 */
package com.ellanex.vpn.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellanex.vpn.R;

/**
* 网页展示页面
*/
public class WebActivity extends BaseActivity {
  @Bind(R.id.framelayout)
  LinearLayout mFramelayout;
  protected WebView webView;
  boolean paused;
  private String url;

  @Bind(R.id.public_title_img)
  ImageView titleImg;

  @Bind(R.id.public_title_txt)
  TextView titleTxt;

  @SuppressLint("WrongConstant")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
      setContentView(R.layout.web_activity);
      ButterKnife.bind(this);
      Intent intent = this.getIntent();//获取已有的intent对象
      // The caller must supply WEB_URL, because switching on a null string throws
      // NullPointerException.
      url = intent.getStringExtra("WEB_URL");


      // Any other address keeps the layout's title. For the agreement page, the type extra picks
      // between two titles, and any other type leaves the title unchanged.
      switch (url){
        // 版本说明
        case "http://h5.example/product/app/web/imprint/index.html":
          titleTxt.setText("版本说明");
          break;
        // 注册协议 / 服务协议
        case "http://h5.example/product/app/web/register/prompt.html":
          if ("register".equals(intent.getStringExtra("type"))) {
            titleTxt.setText("注册协议");
          }else if ("server".equals(intent.getStringExtra("type"))) {
            titleTxt.setText("服务协议");
          }
          break;
        // 购买流量包规则协议
        case "http://h5.example/product/app/web/buy/index.html":
          titleTxt.setText("6G流量包");
          break;
      }

      addWebView();
      configureWebSettings();
      addJsInterface();
      loadUrlAndClients();
  }

  private void addJsInterface(){
    webView.addJavascriptInterface(new WebJsInterface(), "android");
  }


  /**
   * Page scripts call its method as android.gotoGoodList(). It opens the goods list and closes
   * this page. The call arrives on the WebView's JavaScript thread, not the UI thread.
   */
  private class WebJsInterface {

      @JavascriptInterface
      public void gotoGoodList() {
          startActivity(new Intent(WebActivity.this,GoodListActivity.class));
          finish();
      }
  }


  @Override
  public void onPause() {
      super.onPause();
      try {
          // paused is set only once the WebView has actually been paused, so onResume resumes only
          // a view this activity paused.
          if (webView != null) {
              webView.onPause();
              paused = true;
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  @Override
  public void onResume() {
      super.onResume();
      try {
          if (paused) {
              if (webView != null) {
                  webView.onResume();
              }
              paused = false;
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  /**
   * mFramelayout must already be bound, since the new full-size, transparent WebView is added to
   * it.
   */
  private void addWebView() {
      FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      webView = new WebView(this);
      webView.setLayoutParams(frameParams);
      webView.setBackgroundColor(Color.TRANSPARENT);
      mFramelayout.addView(webView);
  }



  /**
   * url must be set before this runs, because the app cache path is the files directory plus a
   * slash plus the full address, giving each address its own path. LOAD_NO_CACHE fetches pages
   * from the network instead of the HTTP cache, while DOM storage, database and app cache stay
   * enabled.
   */
  private void configureWebSettings() {
      WebSettings settings = webView.getSettings();

      settings.setJavaScriptEnabled(true);
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);
      settings.setSupportZoom(false);
      settings.setPluginState(WebSettings.PluginState.ON);
      settings.setAllowFileAccess(true);
      // The two file-URL restrictions exist only from Jelly Bean on, so older versions skip them.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          settings.setAllowFileAccessFromFileURLs(false);
          settings.setAllowUniversalAccessFromFileURLs(false);
      }
      settings.setJavaScriptCanOpenWindowsAutomatically(true);

      settings.setLoadsImagesAutomatically(true);
      settings.setDefaultTextEncodingName("utf-8");
      settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

      // 缓存目录
      String methodUrl="/"+url;
      settings.setAppCachePath(this.getFilesDir().getAbsolutePath() + methodUrl);
      settings.setDomStorageEnabled(true);
      settings.setDatabaseEnabled(true);
      settings.setAppCacheEnabled(true);

  }

  private void loadUrlAndClients() {
      // 设置打开的页面地址，表示WebView加载网页


      webView.loadUrl(url);
      // Both overrides keep the default behaviour. Setting a plain WebViewClient keeps link
      // navigation inside this WebView instead of handing it to a browser.
      webView.setWebChromeClient(new WebChromeClient() {
          @Override
          public void onProgressChanged(WebView view, int newProgress) {

          }


          @Override
          public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
              return super.onJsAlert(view, url, message, result);
          }




      });

      webView.setWebViewClient(new WebViewClient());


  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

      // Back first steps through the page history. Only when there is none left does the default
      // handling close the activity.
      if ((keyCode == KeyEvent.KEYCODE_BACK) ) {

          if (webView.canGoBack()) {
              webView.goBack(); // goBack()表示返回webView的上一页面
              return true;
          }
      }
      return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
     // The page is emptied and its history cleared, and the view is removed from its parent before
     // destroy. webView is then nulled so later null checks skip it.
     if (webView != null) {
          webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
          webView.clearHistory();

          ((ViewGroup) webView.getParent()).removeView(webView);
          webView.destroy();
          webView = null;
      }
      super.onDestroy();

  }


  @OnClick(R.id.public_title_img)
  public void onViewClicked() {
      finish();
  }
}
