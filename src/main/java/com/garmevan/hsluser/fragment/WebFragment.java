/*
 * Renders an HTML description, passed in the fragment arguments, inside a WebView. It wraps the
 * description with CSS and a script that centers paragraphs and stretches images to full width.
 * After each page load it injects a script that collects every image URL and makes each image
 * clickable. Clicks go through a JavaScript bridge that opens a zoom screen at that image's index.
 * Links open outside the WebView through an ACTION_VIEW intent. onCreateView finds the WebView,
 * onActivityCreated reads the argument and loads it, and onDestroyView destroys the WebView.
 */
package com.garmevan.hsluser.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.garmevan.hsluser.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebFragment extends Fragment {


    private String description;
    private WebView webView;
    /**
     * Image URLs reported by the page, each wrapped in a map under the key net. The list is
     * rebuilt on each page load and passed whole to the zoom screen.
     */
    private List<Map<String, String>> images = new ArrayList<>();

    /**
     * CSS limits each image to the container width. A script run on window load centers every p
     * element and sets each img to full width with auto height. desc is inserted as-is, and a null
     * desc becomes the text null through string concatenation.
     */
    private String buildHtml(String desc) {
        return "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>"
                + desc
                + "<script type='text/javascript'>"
                + "window.onload = function(){"

                //遍历 p 标签设置居中
                + "for (var i=0;i<document.getElementsByTagName('p').length;i++){ document.getElementsByTagName('p')[i].style.textAlign = 'center' }"

                //遍历img，用js修改大小
                + "var $img = document.getElementsByTagName('img');"
                + "for(var p in  $img){"

                + "$img[p].style.width = '100%';"
                + "$img[p].style.height ='auto'"
                + "}"
                + "}"
                + "</script></body></html>";

    }


    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // Needed for both the onload script in buildHtml and the image script injected in
        // onPageFinished.
        settings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);


        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不支持文件访问
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(false);
        //有缓存时优先使用缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //支持屏幕缩放
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        // On KitKat and later, the WebView gets no separate layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the page may load some insecure content alongside secure
            // content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Exposes ImageClickBridge to page scripts as window.imageClick; the injected image script
        // calls both of its methods.
        webView.addJavascriptInterface(new ImageClickBridge(), "imageClick");

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in the browser, away from this page's bridge.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    LogUtil.logInfo("-=-url=-=-", url);
                }
                // Returning true keeps the WebView from loading the URL itself, whether or not an
                // app accepted the intent.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Collects every img src in document order, tags each img with its index and
                // reports the list through setImages, so the index passed to openImage matches the
                // position in images.
                webView.loadUrl("javascript:(function(){"
                        + "var objs = document.getElementsByTagName(\"img\"); "
                        + "var images = new Array(); "
                        + "for(var i=0;i<objs.length;i++) "
                        + " {"
                        + "    images[i] = objs[i].src;"
                        + "    objs[i].index = i;"
                        + "    objs[i].onclick=function()  "
                        + "    { "
                        + "         window.imageClick.openImage(this.index);  "
                        + "    }"
                        + "  }"
                        + "window.imageClick.setImages(images); "
                        + "})()");
            }
        });


        // Loads the generated HTML as UTF-8 text with no base URL.
        webView.loadDataWithBaseURL(null, buildHtml(description), "text/html", "UTF-8", null);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_web, container, false);

        // Only looked up here; it is set up later from onActivityCreated, after the arguments are
        // read.
        webView = (WebView) contentView.findViewById(R.id.id_productdescription_wb);

        return contentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires an arguments bundle holding a String under description; the cast fails for any
        // other type.
        description = (String) getArguments().get("description");

        initWebView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the WebView with the view hierarchy, after which it is not used again.
        webView.destroy();
    }

    public class ImageClickBridge {
        @JavascriptInterface
        public void setImages(String[] img) {
            // Cleared first so a repeated page load replaces the URLs instead of adding
            // duplicates.
            images.clear();
            if (null != img) {
                for (int i = 0; i < img.length; i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("net", img[i]);
                    images.add(map);
                }
            }
            images.toString();
        }

        @JavascriptInterface
        public void openImage(int position) {
            // Sends the whole URL list as NETLIST and the tapped index as POSITION; the ArrayList
            // of HashMaps is serializable, so the cast holds.
            Intent intent = new Intent(getContext(), ZoomImageActivity.class);
            intent.putExtra("NETLIST", (Serializable) images);
            intent.putExtra("POSITION", position);
            startActivity(intent);
        }

    }

}
