/*
 * Shows a workshop panorama tour in a com.tencent.smtt WebView, with a share button in the title
 * bar. initData reads the title, description, url and share extras, appends a fixed suffix to the
 * title and then configures and loads the web view. The share button opens a platform popup and
 * shares url together with shareText through ShareHelper. isOwnSite keeps same-host links inside
 * the view and sends all others to outside apps, and the jsProduct bridge opens image and product
 * screens. onDestroy clears cookies, stops location, and detaches and destroys the view.
 */
package com.garmevan.hsluser.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ImageUrlBean;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.ShareHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全景漫游
 */

public class WorkShopWebview extends BaseActivity {
    private ImageView backIcon,topRightIcon;
    private RelativeLayout backLayout,topRightLayout;
    private TextView titleView;
    private String title,description,url,shareText;
    private WebView webView;
    private ProgressBar progressBar;

    private List<Map<String, String>> imageList = new ArrayList<>();
    /**
     * Used only in onDestroy, where it is stopped and then destroyed.
     */
    private com.amap.api.location.AMapLocationClient locationClient = new com.amap.api.location.AMapLocationClient(activity);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_shop_webview;
    }

    @Override
    protected void initViews() {
        backIcon= findView(R.id.id_top_back_iv);
        backLayout= findView(R.id.id_layout_back);
        titleView= findView(R.id.id_text_title_top);
        webView=findView(R.id.id_web_view);
        progressBar= findView(R.id.progressBar);
        topRightIcon=findView(R.id.id_top_right_iv);
        topRightLayout= findView(R.id.id_layout_top_right);

        backIcon.setImageResource(R.drawable.ic_back);
        topRightIcon.setImageResource(R.drawable.ic_transpond_black);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        url = getIntent().getStringExtra("url");
        shareText = getIntent().getStringExtra("share");
        // A missing title extra makes the concatenation show the text null in front of the suffix.
        titleView.setText(title+"全景漫游");
        initWebView();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        topRightLayout.setOnClickListener(clickListener);
    }
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_back:
                    finish();
                    break;
                case R.id.id_layout_top_right:
                    // Opens the share panel; the back area and this button share one listener,
                    // told apart by view id.
                    showSharePopup();
                    break;
            }
        }
    };

    /**
     * 弹出分享面板
     */
    private void showSharePopup() {
        // The popup is filled from DataSource items and anchored at backLayout; the chosen
        // platform is shared with url and shareText, and shareText is null when the share extra is
        // missing.
        List<Map<String, Object>> items = DataSource.getShareItems();
        PopupManager.showSharePopup(activity, backLayout, items, new PopupManager.SharePlatformListener() {
            @Override
            public void onPlatformSelected(String platform) {
                ShareHelper.getInstance().shareWithImage(activity, platform,url,shareText);
            }
        });
    }

    /**
     * 配置WebView并加载页面
     */
    private void initWebView() {
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // 适配5.0不允许http和https混合使用情况
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The same global name, jsProduct, as the bridge in WebActivity, so one page script can
        // call either screen.
        webView.addJavascriptInterface(new WorkShopWebJsBridge(), "jsProduct");
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100; for example, 60 shows it at 60.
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
                // Only the default handling runs, so the progress bar is hidden only through
                // onProgressChanged reaching 100.
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Other sites open in the browser, away from this page's bridge.
                if(isOwnSite(url)) {
                    // A same-host link is loaded here by hand, and true tells the WebView not to
                    // load it a second time itself.
                    view. loadUrl(url);
                    return true;
                }else {
                    LogUtil.logInfo("--url--",url);
                    // http and https links open with VIEW; any other scheme, such as tel:, is sent
                    // as a DIAL intent carrying the full URI.
                    Intent intent = new Intent(url.startsWith("http:")||url.startsWith("https:") ? Intent.ACTION_VIEW : Intent.ACTION_DIAL);
                    Uri data = Uri.parse(url);
                    intent.setData(data);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app can take the intent it is only logged, and true keeps the
                        // current page showing.
                        LogUtil.logInfo("--url--",url);
                    }
                    return true;
                }
            }
        });

        // description takes priority over url and is rendered with a null base, so relative links
        // in it have no base; the fixed fallback address is used only when both extras are empty.
        if (!TextUtils.isEmpty(description)) {
            webView.loadDataWithBaseURL(null, wrapHtml(description), "text/html", "UTF-8", null);
        } else {
            if(!TextUtils.isEmpty(url)){
                webView.loadUrl(url);
            }else {
                webView.loadUrl("https://www.baidu.com");
            }

        }
    }

    private boolean isOwnSite(String link) {
        // Matches on host only: a link with no host, or an empty url extra, gives false, which
        // sends that link to an outside app.
        String host = Uri.parse(link).getHost();
        return host != null && !TextUtils.isEmpty(url) && host.equals(Uri.parse(url).getHost());
    }

    // 限制图片宽度以适配屏幕
    private String wrapHtml(String html) {
        // Caps every image in the fragment at the page width and keeps its aspect ratio.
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
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager =CookieManager.getInstance();
        // Clears every cookie held by the process-wide CookieManager, not only this page's, and
        // then syncs the change.
        cookieManager.removeAllCookie();
        //同步cookie
        CookieSyncManager.getInstance().sync();
        locationClient.stopAssistantLocation();
        locationClient.onDestroy();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the WebView is paused and resumed here; this screen makes no analytics calls.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    public class WorkShopWebJsBridge {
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
            // A non-numeric productId makes Integer.parseInt throw NumberFormatException on the
            // bridge thread, and the detail screen does not open.
            intent.putExtra("productId",Integer.parseInt(productId));
            startActivity(intent);
        }
    }
}
