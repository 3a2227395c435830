/*
 * Shows a web page in an in-app WebView. startActivity puts the title and URL into the Intent;
 * initView sets the header title from it and configures the WebView, and initData then loads the
 * URL. The status bar is made translucent, and the action bar is padded down by the bar's height
 * so the title stays clear of it.
 */
package com.example.excellent_branch.ui.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.excellent_branch.R;
import com.example.excellent_branch.parent_class.BaseNoModelActivity;

/**
 * 网页：标题栏显示传入的标题，页面加载传入的地址
 */
public class WebViewActivity extends BaseNoModelActivity {

    private WebView webView;

    /**
     * Keeps the "title" and "url" extra keys in one place, so callers pass values only.
     */
    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int setContentLayoutView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        setTranslucentStatus(true);
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        setHeadTitle(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on so that script-driven pages and pages using web
        // storage run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Text that declares no charset is decoded as UTF-8.
        settings.setDefaultTextEncodingName("UTF-8");
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        // Relies on initView having already created webView.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
