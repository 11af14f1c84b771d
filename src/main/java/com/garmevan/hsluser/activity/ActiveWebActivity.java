/*
 * Shows web content in a WebView. The content is either HTML passed as the "description" extra,
 * wrapped so images fit the width, or a page loaded from the "url" extra. Two JavaScript bridges
 * let the page open a product detail screen, or open a full-screen image viewer fed by a list of
 * image addresses that the page itself supplies. Links on the same host as the starting url stay
 * in the WebView; other links go to an outside app. onDestroy clears cookies and tears down the
 * WebView, and onResume and onPause report the page to the analytics agent.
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
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveWebActivity extends BaseActivity {

    // region 一些初始化
    private LinearLayout parentLayout;
    private ImageView backIv;
    private RelativeLayout backLayout;
    private TextView titleTv;
    private ImageView topRightIv;
    private RelativeLayout topRightLayout;
    private WebView webView;
    private ProgressBar progressBar;

    // endregion

    private String title;
    private String description;
    private String url;
    /**
     * Filled only by the page through setImages and read by openImage. Each entry maps the key
     * "net" to one image address, the form ZoomImageActivity receives under "NETLIST".
     */
    private List<Map<String, String>> imageList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_active_web;
    }

    @Override
    protected void initViews() {
        final RelativeLayout contentLayout = (RelativeLayout) findView(R.id.id_content_layout);
        parentLayout = (LinearLayout) findView(R.id.id_parent_layout);
        backIv = (ImageView) findView(R.id.id_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_back);
        titleTv = (TextView) findView(R.id.id_top_center_tv);
        topRightIv = (ImageView) findView(R.id.id_top_right_iv);
        topRightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        webView = (WebView) findView(R.id.id_web_view);
        progressBar = (ProgressBar) findView(R.id.progressBar);

        // mutate gives this view its own drawable copy, so alpha 0 makes only this header
        // background transparent and not others sharing the resource.
        parentLayout.getBackground().mutate().setAlpha(0);
        titleTv.setTextColor(getResources().getColor(R.color.color_424242));
        backIv.setImageResource(R.drawable.ic_back);
        setBottomViews(contentLayout, webView);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        url = getIntent().getStringExtra("url");
        float density = ViewUtils.getDensity();
        if (!TextUtils.isEmpty(url)) {
            // The screen density is appended as a Proportion parameter, so a url ending in "?id=5"
            // on a density-3.0 screen becomes "?id=5&Proportion=3.0". The separator is always "&",
            // so the incoming url is expected to carry a query already.
            url = url + "&Proportion=" + density;
        }
        titleTv.setText(title);
        // Must run after title, description and url are read, because initWebView chooses what to
        // load from them.
        initWebView();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.id_layout_back:
                    finish();
                    break;
            }
        }
    };

    private void initWebView() {
        LogUtil.logInfo("-=-url=-=-", url);

        // JavaScript must be enabled for either bridge below to be callable; file access is
        // switched off.
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);

        settings.setAppCacheEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //设置和JavaScript的绑定
        webView.addJavascriptInterface(new ImageJsInterface(), "imageClick");
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The second setCacheMode call replaces the first, so pages load without the cache, and
        // clearCache(true) also drops anything cached earlier.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);

        //设置和JavaScript的绑定
        webView.addJavascriptInterface(new ProductJsInterface(), "jsProduct");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it and updates its progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of sub-resources such as images are ignored. Only a main-frame failure
                // hides the progress bar, shows a toast and closes the screen.
                if (!request.isForMainFrame()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=-=-=", error.getDescription() + "===" + error.getErrorCode());
                showToast("");
                finish();
            }

            // Returning true stops the WebView from navigating by itself. Same-host links are
            // loaded explicitly with loadUrl, other links go to whatever app handles ACTION_VIEW,
            // and if no app can handle them the link is only logged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Other sites open in the browser, away from this page's bridges.
                if (isOwnSite(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtil.logInfo("-=-url=-=-", url);
                    }
                }
                return true;
            }
        });

        // Inline HTML takes priority over url. It loads with a null base URL, so relative
        // references in it have no site to resolve against. With neither extra, a fixed fallback
        // page loads.
        if (!TextUtils.isEmpty(description)) {
            webView.loadDataWithBaseURL(null, wrapHtml(description), "text/html", "UTF-8", null);
        } else {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl("https://www.baidu.com");
            }
        }
    }

    /**
     * Compares hosts only, so two links on the same host match even with different schemes or
     * paths. A link with no host, such as a mailto link, counts as external, and so does every
     * link when the starting url is empty.
     */
    private boolean isOwnSite(String link) {
        String host = Uri.parse(link).getHost();
        return host != null && !TextUtils.isEmpty(url) && host.equals(Uri.parse(url).getHost());
    }

    /**
     * 将html包装成图片自适应宽度的页面
     *
     * @param html 需要添加的html内容
     */
    private String wrapHtml(String html) {
        // The style rule caps every img at the view width while keeping its aspect ratio; the
        // given html is inserted unchanged between the body tags.
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        builder.append("<head>");
        builder.append("<style>img{max-width: 100%; width:auto; height: auto;}</style>");
        builder.append("</head>");
        builder.append("<body>");
        builder.append(html);
        builder.append("</body>");
        builder.append("</html>");
        return new String(builder);
    }

    /**
     * Bridge methods are called on a WebView background thread, not the UI thread; this one only
     * builds and starts an Intent for the given product id.
     */
    public class ProductJsInterface {
        @JavascriptInterface
        public void setProductId(int productId) {
            LogUtil.logInfo("", productId + "=======");
            openProductDetail(productId);
        }
    }

    private void openProductDetail(int productId) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("productId", productId);
        startActivity(intent);
    }

    /**
     * openImage sends whatever imageList holds at that moment, so the page must call setImages
     * first; position is an index into that list.
     */
    public class ImageJsInterface {
        @JavascriptInterface
        public void openImage(int position) {
            Intent intent = new Intent(activity, ZoomImageActivity.class);
            intent.putExtra("NETLIST", (Serializable) imageList);
            intent.putExtra("POSITION", position);
            startActivity(intent);
        }

        @JavascriptInterface
        public void setImages(String[] imagePathList) {
            // Each call replaces the whole list instead of appending, and a null array leaves it
            // empty.
            imageList.clear();
            if (imagePathList != null) {
                for (int i = 0; i < imagePathList.length; i++) {
                    String url = imagePathList[i];
                    Map<String, String> map = new HashMap<>();
                    map.put("net", url);
                    imageList.add(map);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * removeAllCookie clears the app-wide WebView cookie store, not just this page's cookies. The
     * clients and JavaScript are switched off, and the WebView is detached from its parent before
     * destroy, so no callbacks reach the finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        //释放资源
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name reported here must match the one given to onPageStart in onResume so the
        // analytics agent can pair them.
        MobclickAgent.onPageEnd("decorateLiveView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("decorateLiveView");
        MobclickAgent.onResume(this);
    }
}
