package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.ui.view.ObservableWebView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;

/**
 * 直播详情: the live room page at the "Url" extra, shown in a web view.
 */
public class ZhiboXiangqingActivity extends FastTitleActivity {

    private ObservableWebView webView;
    private String url;

    @Override
    public void beforeSetContentView() {
        url = getIntent().getStringExtra("Url");
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("直播详情");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_zhibo_xiangqing;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        webView = findViewById(R.id.web_view);
        // Same settings as the other web pages; the client keeps the room's links in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the room's audio and video with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
