/*
 * Shows a case page in an embedded web view, either rendering an HTML body passed in the launching
 * intent or loading a web address, under a title bar whose background fades in as the page scrolls
 * down. initData reads the "title", "description" and "url" extras and then calls initWebView,
 * which picks the content from them. Pages call back into the app through an object registered as
 * "imageClick": setImages fills imageUrls and openImage hands that list and an index to the zoom
 * screen. Links on the same host as url stay in the view, other http(s) links go to an outside
 * app, and the share button shares url.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.DataSource;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PopupManager;
import com.garmevan.hsluser.util.ShareHelper;
import com.garmevan.hsluser.util.ViewUtils;
import com.garmevan.hsluser.view.ScrollWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaseInstanceWebActivity extends BaseActivity {

    private LinearLayout topLayout;
    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout shareLayout;
    private ImageView backButton,shareButton;
    private ScrollWebView webView;
    private RelativeLayout contentLayout;
    private ProgressBar progressBar;

    private String title, description,url;
    /**
     * Filled only by ImageBridge.setImages, one map per image under the key "net", so it stays
     * empty until the page script calls setImages.
     */
    private List<Map<String, String>> imageUrls = new ArrayList<>();

    /**
     * Wraps an HTML fragment so its images shrink to the view width; the body goes in as raw
     * markup with no escaping.
     */
    private String wrapHtml(String body) {
        return "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>"+ body + "</body></html>";
    }

    private ScrollWebView.ScrollStateListener scrollListener = new ScrollWebView.ScrollStateListener() {

        // Keeps the last computed scroll fraction between callbacks, so the opaque shortcut below
        // depends on the previous event.
        private float ratio;

        @Override
        public void onReachTop(int l, int t, int oldl, int oldt) {
        }

        @Override
        public void onReachBottom(int l, int t, int oldl, int oldt) {
        }

        @Override
        public void onScrolledMiddle(int l, int t, int oldl, int oldt) {
            // The fade runs over 206 dp of vertical scroll, converted to pixels for the screen
            // density.
            int topOffset =  ViewUtils.dpToPx(206);
            // Past the fade distance, the bar is pinned opaque only if the previous event had
            // already reached a full ratio; otherwise the ratio is recomputed from t.
            if (t > topOffset && ratio >= 1.0f) {
                topLayout.getBackground().mutate().setAlpha(255);
            } else {
                // Example: at 3x density topOffset is 618 px, so t = 309 gives ratio 0.5 and alpha
                // (int)(0.5 * 255) = 127.
                ratio = (float) t / topOffset;
                int alpha = (int) (ratio * 255);
                topLayout.getBackground().mutate().setAlpha(alpha);

                // Past halfway the bar is mostly opaque, so dark icons and title are used; at or
                // below halfway, white ones over the page.
                if (ratio > 0.5f) {
                    backButton.setImageResource(R.drawable.ic_back);
                    shareButton.setImageResource(R.drawable.ic_transpond_black);
                    titleView.setTextColor(getResources().getColor(R.color.color_424242));
                } else {
                    backButton.setImageResource(R.drawable.ic_arrow_left_white);
                    shareButton.setImageResource(R.drawable.ic_transpond_white);
                    titleView.setTextColor(getResources().getColor(R.color.color_white));
                }
            }

            // Back at the very top the bar is reset to fully transparent with white icons,
            // overriding whatever the branch above set.
            if (t == 0) {
                topLayout.getBackground().mutate().setAlpha(0);
                backButton.setImageResource(R.drawable.ic_arrow_left_white);
                shareButton.setImageResource(R.drawable.ic_transpond_white);
                titleView.setTextColor(getResources().getColor(R.color.color_white));
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_activity_back_layout:
                    finish();
                    break;
                case R.id.id_layout_top_right:
                    showSharePopup();
                    break;
            }
        }
    };

    private void showSharePopup() {
        List<Map<String, Object>> items = DataSource.getShareItems();

        // The popup is anchored to backLayout, and the url extra is shared even when the page was
        // rendered from description.
        PopupManager.showSharePopup(activity, backLayout, items, new PopupManager.SharePlatformListener() {
            @Override
            public void onPlatformSelected(String platform) {
                ShareHelper.getInstance().shareUrl(activity, platform, url);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and leaves the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initWebView() {
        // 核心配置：开启JS和启用双向通信
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                 // 启用js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许弹出窗口打开js
        webSettings.setAllowFileAccess(false);                   // 禁止访问文件数据
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);                   // 禁用缓存
        // Uses a cached copy when one exists, even if it is stale, and goes to the network only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 加载模式
        webSettings.setBuiltInZoomControls(true);                // 是否缩放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// android 5.0+
            // Compatibility mode lets an https page load some http subresources; the setting
            // exists only from Android 5.0.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //JS and Java 通信实现
        webView.addJavascriptInterface(new ImageBridge(), "imageClick");//js注入,第2个参数是 js通过这个对象名 来 访问android的类及方法

        // 更新进度条
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Progress 100 hides the bar and anything lower shows it with that value, so each
                // new load shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // Hides the bar so a failed load does not leave it showing; the error is only
                // logged and the page is not replaced.
                progressBar.setVisibility(View.GONE);
                LogUtil.logInfo("-=-=-=-=", webResourceError.getDescription() + "===" + webResourceError.getErrorCode());
            }

            // Always returns true, so the view itself never follows a link: same-host http(s)
            // links are loaded again through loadUrl, other http(s) links go to an ACTION_VIEW
            // intent, and any other scheme is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Other sites open in the browser, away from this page's bridge.
                if (isWebUrl(s) && isOwnSite(s)) {
                    webView.loadUrl(s);
                    return true;
                } else if (isWebUrl(s)) {
                    try {
                        // ActivityNotFoundException means no installed app handles the link; it is
                        // only logged.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                    } catch (ActivityNotFoundException e) {
                        LogUtil.logInfo("-=-url=-=-", s);
                    }
                }
                return true;
            }
        });

        // description wins over url; with a null base URL, relative links and images inside it do
        // not resolve against any site.
        if (!TextUtils.isEmpty(description)) {
            webView.loadDataWithBaseURL(null, wrapHtml(description), "text/html", "UTF-8", null);
        } else {
            // A url that is null, empty or not http(s) is replaced by a fixed fallback address.
            webView.loadUrl(isWebUrl(url) ? url : "https://www.baidu.com");
        }
    }


    /**
     * Hosts must match exactly, so a subdomain counts as another site; a link with no host or an
     * empty url gives false.
     */
    private boolean isOwnSite(String link) {
        String host = Uri.parse(link).getHost();
        return host != null && !TextUtils.isEmpty(url) && host.equals(Uri.parse(url).getHost());
    }

    /**
     * The prefix check is case-sensitive, so an upper-case "HTTP:" link is not treated as a web
     * address.
     */
    private static boolean isWebUrl(String link) {
        return !TextUtils.isEmpty(link) && (link.startsWith("http:") || link.startsWith("https:"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_instance_web;
    }

    @Override
    protected void initViews() {
        topLayout = (LinearLayout) findView(R.id.id_parent_layout);
        backButton = (ImageView) findView(R.id.id_back_iv);
        backLayout = (RelativeLayout) findView(R.id.id_activity_back_layout);
        titleView = (TextView) findView(R.id.id_title_tv);
        shareButton = (ImageView) findView(R.id.id_top_right_iv);
        shareLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        webView = (ScrollWebView) findView(R.id.id_web_view);
        contentLayout = (RelativeLayout) findView(R.id.id_content_layout);
        progressBar = (ProgressBar) findView(R.id.progressBar);

        // mutate() keeps the alpha change from reaching other views that share the same background
        // drawable; the bar starts transparent with white title and icons, matching the scroll-top
        // state.
        topLayout.getBackground().mutate().setAlpha(0);
        titleView.setTextColor(getResources().getColor(R.color.color_white));
        backButton.setImageResource(R.drawable.ic_arrow_left_white);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        url = getIntent().getStringExtra("url");

        shareButton.setImageResource(R.drawable.ic_transpond_white);
        titleView.setText(title);

        // Must run after the extras are read, because it chooses between description and url.
        initWebView();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        webView.setOnScrollChangeListener(scrollListener);
    }

    // js 通信接口
    public class ImageBridge{

        @JavascriptInterface
        public void openImage(int index) {
            Intent intent = new Intent(activity, ZoomImageActivity.class);
            intent.putExtra("NETLIST", (Serializable)imageUrls);
            intent.putExtra("POSITION", index);
            startActivity(intent);
        }

        @JavascriptInterface
        public void setImages(String[] images){
            // Replaces any earlier list and keeps array order, so page indexes match list
            // positions; a null array leaves the list empty.
            imageUrls.clear();
            if (images !=null){
                for (int i = 0; i < images.length; i++) {
                    Map<String,String> map = new HashMap<>();
                    map.put("net",images[i]);
                    imageUrls.add(map);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除 Cookie
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // 释放 WebView 的回调并清理缓存
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.removeJavascriptInterface("imageClick");
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }


    /**
     * 页面统计
     */
    @Override
    public void onPause() {
        super.onPause();
        // This page name must match the one passed to onPageStart in onResume for the analytics
        // pair to close.
        MobclickAgent.onPageEnd("decorationSampleRoomView");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("decorationSampleRoomView");
        MobclickAgent.onResume(this);
    }
}
