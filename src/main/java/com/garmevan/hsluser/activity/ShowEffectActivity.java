package com.garmevan.hsluser.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.LogUtil;

public class ShowEffectActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backIcon;
    private TextView titleText;

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_effect;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_back_view);
        backLayout = (RelativeLayout) findView(R.id.id_back_layout);
        titleText = (TextView) findView(R.id.id_title_text_view);
        webView = (WebView)  findView(R.id.id_web_view);
        progressBar = (ProgressBar) findView(R.id.progressBar);

        titleText.setText("全景图");
        backIcon.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
        //图片效果地址
        String link = getIntent().getStringExtra("link");

        WebSettings settings = webView.getSettings();
        // Pages are fetched from the network instead of the cache; JavaScript, DOM storage and
        // script-opened windows are enabled for the loaded page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, compatibility mode lets a secure page load some insecure
            // subresources, such as images, instead of blocking them all.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it with that percentage, so it
                // reappears for each new page load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.logInfo("--webview--", url);
                // http and https links are loaded into this same view and return false; any other
                // scheme, such as tel:, returns true, which cancels the navigation without opening
                // anything.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    webView.loadUrl(url);
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // A load error hides the progress bar and shows a toast, while the default error
                // handling runs first through super.
                progressBar.setVisibility(View.GONE);
                showToast("网络异常，请稍后重试!");
            }
        });

        // 地址不带协议时补上https
        if(link.startsWith("http:") || link.startsWith("https:")){
            // A link starting with an http or https scheme is loaded as it is.
            webView.loadUrl(link);
        }else {
            LogUtil.logInfo("---https---",link);
            webView.loadUrl("https://"+link);
        }
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(backClickListener);
    }

    // 点击事件
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.id_back_layout:
                    finish();
                    break;
            }
        }
    };

    // 返回上一层webView的页面
    @Override
    public void onBackPressed() {
        // Back steps through pages visited inside the WebView first, and the activity closes only
        // once no history remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached before being destroyed; removeAllViews on the parent removes
            // it along with any sibling views.
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeAllViews();
            }
            // Clients are cleared before destroy so their callbacks, which touch the progress bar,
            // are no longer registered.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.setVisibility(View.GONE);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            // Dropping the reference after destroy leaves the activity holding no destroyed
            // WebView.
            webView = null;
        }
        // The superclass teardown runs only after the WebView has been destroyed.
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // onPause pauses this view, while pauseTimers pauses layout, parsing and JavaScript timers
        // for all WebViews in the process; onResume reverses both.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

}
