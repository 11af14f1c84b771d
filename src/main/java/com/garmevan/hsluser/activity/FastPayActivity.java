/*
 * Hosts a WebView with JavaScript and DOM storage turned on, loads the url extra, and shows the
 * title extra. A WebViewClient checks each navigation. Ordinary addresses keep loading inside the
 * WebView, while an address starting with "hsluser:" ends the screen with a result chosen from its
 * text.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;

/**
 * 快钱支付: opens the pay page (extras url, title). The page ends by loading an "hsluser:" address;
 * one holding "success" returns RESULT_OK, any other RESULT_CANCELED, as does leaving the page.
 */
public class FastPayActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backIv;
    private TextView titleTv;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fast_pay;
    }

    @Override
    protected void initViews() {
        backLayout = findView(R.id.id_layout_top_left);
        backIv = findView(R.id.id_top_left_iv);
        titleTv = findView(R.id.id_top_center_tv);
        webView = findView(R.id.id_web_view);

        backIv.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
        titleTv.setText(getIntent().getStringExtra("title"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the prefix and the word "success" are checked. For example,
                // "hsluser:pay?result=success" gives RESULT_OK, while "hsluser:pay?result=fail"
                // gives RESULT_CANCELED.
                if (url.startsWith("hsluser:")) {
                    setResult(url.contains("success") ? RESULT_OK : RESULT_CANCELED);
                    finish();
                    return true;
                }
                // Returning false lets the WebView load the address itself, so navigation stays
                // inside this screen.
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
