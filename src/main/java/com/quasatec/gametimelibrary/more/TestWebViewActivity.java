package com.quasatec.gametimelibrary.more;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.quasatec.gametimelibrary.parsers.MasterConfig;

/**
 * Debug screen (BuildConstants.SHOW_TEST_WEB_VIEW_MODE) that loads the intent's URL, or the
 * configured About page, in a plain WebView with JavaScript on.
 */
public class TestWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String url = getIntent().getDataString();
        webView.loadUrl(url != null ? url : MasterConfig.getInstance().getAboutGameTimeUrl());
    }
}
