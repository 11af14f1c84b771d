/*
 * Shows a terms page in a WebView, loaded from the URL given in the "ruleUrl" extra. A loading
 * overlay replaces the WebView from the start of each page load until it finishes. An error
 * loading the main page closes the screen. Back presses walk back through the WebView's history
 * before they leave the screen.
 */
package com.garmevan.hsluser.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.LogUtil;

public class UserRuleActivity extends BaseActivity {
    private RelativeLayout backLayout;
    private TextView titleText;
    private ImageView backImage;

    private WebView webView;
    private RelativeLayout loadingLayout;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.id_back_layout:
                    finish();
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_rule;
    }

    @Override
    protected void initViews() {
        backImage = findView(R.id.id_back_iv);
        backLayout = findView(R.id.id_back_layout);
        titleText = findView(R.id.id_title_text);

        webView = findView(R.id.id_web_view);
        loadingLayout = findView(R.id.id_loading_layout);

        backImage.setImageResource(R.drawable.ic_back);
        titleText.setText("用户协议");

    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("ruleUrl");
        // Without a URL, the WebView is neither configured nor loaded.
        if(TextUtils.isEmpty(url)){
            return;
        }
        LogUtil.logInfo("=-=-页面url=-=-=",url);

        //支持JavaScript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //不允许访问本地文件
        webSettings.setAllowFileAccess(false);
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);

        //软件渲染
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sets a software layer for the WebView on KitKat and later.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //解决https 转 http 问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http subresources. The setting exists only from Lollipop,
            // hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs on every navigation inside the WebView, not just the first load, so
                // following a link also shows the overlay.
                webView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            // This overload with WebResourceRequest is called only from Marshmallow onward, so on
            // older devices load errors never reach it.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of subresources such as images or scripts are ignored. Only a failed
                // main document shows the message and closes the screen.
                if (!request.isForMainFrame()) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                showMessage("网络异常，请稍后重试!");
                finish();
            }
        });
        webView.loadUrl(url);

    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
    }


    @Override
    public void onBackPressed() {
        // Goes back one page inside the WebView while it has history, and leaves the screen only
        // when it has none.
        if (webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

}
