/*
 * Shows either an HTML fragment or a web page inside an Android WebView, under a title bar whose
 * back area closes the screen. initData reads the title, description and url extras and then calls
 * initWebView, which sets up the settings, the chrome and navigation clients and the jsProduct
 * bridge, and then loads the content. The host of url is the reference for isOwnSite, which
 * decides both geolocation grants and whether a link stays in this view or goes to an outside app.
 * Page script calls the bridge to open an image viewer or a product screen. onDestroy clears
 * cookies, stops location, detaches the WebView's clients and destroys the view.
 */
package com.garmevan.hsluser.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ImageUrlBean;
import com.garmevan.hsluser.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleView;
    private String title,description,url;

    /**
     * Filled by the bridge's setProductId and handed as a whole to the image viewer; it is cleared
     * at the start of each call, so only the latest image set is sent.
     */
    private List<Map<String, String>> imageList = new ArrayList<>();
    private com.amap.api.location.AMapLocationClient locationClient = new com.amap.api.location.AMapLocationClient(activity);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        backIcon= findView(R.id.id_top_back_iv);
        backLayout= findView(R.id.id_layout_back);
        titleView= findView(R.id.id_text_title_top);
        webView=findView(R.id.id_web_view);
        progressBar= findView(R.id.progressBar);

        backIcon.setImageResource(R.drawable.ic_back);
        // Hands the WebView to the location client in assistant mode; onDestroy stops this before
        // it destroys the client.
        locationClient.startAssistantLocation(webView);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        // Any of these extras may be missing and so null; initWebView falls back from description
        // to url, and then to a fixed address.
        url = getIntent().getStringExtra("url");
        titleView.setText(title);
        initWebView();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(backClickListener);
    }
    private View.OnClickListener backClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * 配置WebView并加载页面
     */
    private void initWebView() {
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With file access off, loaded pages cannot read local files through file URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Private app directory that the WebView uses as its geolocation database.
        String databasePath = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);
        webSettings.setAppCacheEnabled(false);
        // Cached copies are used even when expired, and the network is used only on a cache miss;
        // onDestroy clears this cache.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // 适配5.0不允许http和https混合使用情况
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Exposes WebJsBridge to page script as the global jsProduct; its methods run on a WebView
        // background thread, not the UI thread.
        webView.addJavascriptInterface(new WebJsBridge(), "jsProduct");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Location is granted only when the requesting origin's host equals the host of
                // the starting url, so any origin is refused when no url extra was given.
                callback.invoke(origin, isOwnSite(origin), false);//注意个函数，第二个参数就是是否同意定位权限(只给本页的站点)，第三个是是否希望内核记住
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // Script alert() calls are acknowledged at once and no dialog is shown; returning
                // true tells the WebView the result was handled.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                // Every confirm() is answered as cancelled without showing anything, so page
                // script always receives false.
                result.cancel();
                return true;
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100: a value of 40 shows the bar at 40, and 100 hides
                // it.
                if (newProgress == 100) {

                    progressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only hides the bar and logs the error's description and code; there is no retry
                // and no message to the user.
                progressBar.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=-=-=",error.getDescription()+"==="+error.getErrorCode());
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logInfo("--webview--",WebActivity.this.url);
                // Other sites open in the browser, away from this page's bridge.
                if(isOwnSite(url)) {
                    view. loadUrl(url);
                    return false;
                }else if (url.startsWith("hsluser:")) {
                    return true;//返回true代表当前WebView不处理，有其他程序处理，返回false代表webView自己处理
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The browsable category limits the match to activities that accept links
                    // opened from a browser.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app can take the link it is only logged; true is still returned,
                        // so the WebView stays on the current page.
                        LogUtil.logInfo("--webview--", "no handler: " + url);
                    }
                    return true;
                }
            }
        });

        // description takes priority over url; it is rendered as wrapped HTML with a null base
        // URL, so relative links and images in it have nothing to resolve against.
        if (!TextUtils.isEmpty(description)) {
            webView.loadDataWithBaseURL(null, wrapHtml(description), "text/html", "UTF-8", null);
        } else {
            if(!TextUtils.isEmpty(url)){
                webView.loadUrl(url);
            }else {
                // Fallback when neither extra is set; with url empty, isOwnSite is false for every
                // link, so each click leaves this view.
                webView.loadUrl("https://www.baidu.com");
            }

        }
    }

    /**
     * Compares hosts only, ignoring scheme, port and path: any link on host a matches a starting
     * url on host a, while a link with no host, such as tel:, or an empty url gives false.
     */
    private boolean isOwnSite(String link) {
        String host = Uri.parse(link).getHost();
        return host != null && !TextUtils.isEmpty(url) && host.equals(Uri.parse(url).getHost());
    }

    // 限制图片宽度以适配屏幕
    private String wrapHtml(String html) {
        // Wraps the fragment in a full document whose style caps every image at the page width and
        // keeps its aspect ratio; the fragment itself is inserted unchanged.
        return "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>" + html + "</body></html>";
    }
    @Override
    public void onBackPressed() {
        //点击返回按钮的时候判断有没有上一页
        if (webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回webView的上一页面
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logInfo("onDestroy","onDestroy");
        // Removes every cookie held by the process-wide CookieManager, not just this page's, then
        // syncs so the removal is written out.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager =CookieManager.getInstance();
        cookieManager.removeAllCookie();
        //同步cookie
        CookieSyncManager.getInstance().sync();
        locationClient.stopAssistantLocation();
        locationClient.onDestroy();
        // Detaching the clients and turning script off before clearCache and destroy means no
        // later page callback runs this activity's code; clearCache(true) also deletes disk files.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // The page is tracked in analytics as bannarView, ending here and starting again in
        // onResume, while the WebView pauses and resumes with the activity.
        MobclickAgent.onPageEnd("bannarView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        MobclickAgent.onPageStart("bannarView");
        MobclickAgent.onResume(this);
    }

    public class WebJsBridge {
        @JavascriptInterface
        public void setProductId(String json) {
            imageList.clear();
            LogUtil.logInfo("-=-webview-返回=-=-",json+"=======");
                List<ImageUrlBean>  imageBeans = new Gson().fromJson(json, new TypeToken<List<ImageUrlBean>>() {}.getType());
                for (ImageUrlBean bean : imageBeans) {
                    Map<String, String> map = new HashMap<>();
                    map.put("net", bean.getImageUrl());
                    imageList.add(map);
                }
                Intent intent = new Intent(activity, ZoomImageActivity.class);
                intent.putExtra("NETLIST", (Serializable) imageList);
                startActivity(intent);
        }
        @JavascriptInterface
        public void shopId(String productId) {
            LogUtil.logInfo("-=-webview-返回=-=-",productId+"=======");
            Intent intent = new Intent(activity, ProductDetailActivity.class);
            // productId must be a decimal integer string; text such as abc makes Integer.parseInt
            // throw NumberFormatException, and no screen opens.
            intent.putExtra("productId",Integer.parseInt(productId));
            startActivity(intent);
        }
    }
}
