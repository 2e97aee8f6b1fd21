/*
 * Shows a web page inside the app. The title comes from the "title" extra and the page from the
 * "url" extra. Only the title bar's back button does anything, and it closes the screen; title and
 * menu taps are left empty.
 */
package com.lanvezo.xjctoolbox.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.lanvezo.xjctoolbox.R;

//网页：extras "title"、"url"
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_webview);
        TitleBarView titleBar = findViewById(R.id.id_title_bar);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onMenuClick(View v) {
            }
        });
        WebView webView = findViewById(R.id.u_webview);
        // JavaScript is switched on so that scripted pages work, since WebView disables it by
        // default.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());//在本页内打开链接
        // The url is read once in onCreate; a new intent sent to an existing instance does not
        // reload the page.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
