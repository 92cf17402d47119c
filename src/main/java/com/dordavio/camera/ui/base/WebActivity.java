/*
 * Shows one web page whose URL and title come from the launching Intent extras WEB_URL and
 * WEB_HEADER_TEXT. onCreate inflates the layout and calls initView. initView reads both extras,
 * configures the WebView through initWebView, registers the activity itself as a JavaScript
 * interface named "android", and only then loads the URL, so the settings and clients already
 * apply to the first page. The chrome client drives the progress bar while pages load.
 */
package com.dordavio.camera.ui.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.utils.TextUtils;

/**
 * 显示网页的Activity
 */
public class WebActivity extends BaseActivity {
    /**
     * 网页的头部文字
     */
    public static final String WEB_HEADER_TEXT = "web_header_text";
    /**
     * 网页的url
     */
    public static final String WEB_URL = "web_url";

    private WebView mWebView;

    private ProgressBar mProgressBar;

    /**
     * Read once from the WEB_URL extra; it is null when the extra is absent and is passed to
     * loadUrl as is.
     */
    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        ((TextView) findViewById(R.id.title_text)).setText(TextUtils.nullStrToStr(getIntent().getStringExtra(WEB_HEADER_TEXT), ""));
        mWebView = (WebView) findViewById(R.id.webView);
        webUrl = getIntent().getStringExtra(WEB_URL);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        initWebView(mWebView);
        // Page scripts reach this activity as window.android; on API 17 and later only methods
        // annotated with @JavascriptInterface are callable from the page.
        mWebView.addJavascriptInterface(this, "android");
        mWebView.loadUrl(webUrl);
    }

    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 设置内置的缩放控件。 若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);

        // 设置自适应屏幕，两者合用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Used with setUseWideViewPort, the page is laid out at its viewport width and then zoomed
        // out to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // 辅助WebView设置处理关于页面跳转，页面请求等操作
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets this WebView load every navigated link itself instead of
                // handing it to another app.
                return false;
            }
        });
        // 辅助WebView处理Javascript的对话框、网站图标、网站title、加载进度等
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again if it was hidden, so a
                // later navigation brings it back: 100 hides it, then a following 10 makes it
                // visible with progress 10.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

}
