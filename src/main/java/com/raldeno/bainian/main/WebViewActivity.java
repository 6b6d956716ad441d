/*
 * Shows a web page inside the app, taking its title bar text from the "title" extra and its
 * address from the "url" extra. A WebViewClient keeps every followed link loading in the same
 * WebView, so navigation does not hand off to an external browser.
 */
package com.raldeno.bainian.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;

public class WebViewActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    private WebView wvContent;

    private String mTitle;
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        wvContent = (WebView) findViewById(R.id.wv_content);
    }

    private void initInstance() {

    }

    private void initData() {
        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra("title");
            setCommonTitle(mTitle);
            mUrl = getIntent().getStringExtra("url");
            wvContent.loadUrl(mUrl);
            // 使得在本应用内显示网页，而不是系统浏览器

            wvContent.setWebViewClient(new HelloWebViewClient());
        }

    }

    private void initListener() {

    }

    @Override
    public void onClick(View view) {

    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in the same view and returning true keeps the navigation inside
            // this WebView.
            view.loadUrl(url);
            return true;
        }
    }
}
