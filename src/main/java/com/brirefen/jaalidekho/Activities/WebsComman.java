/*
 * Fills the screen with a WebView and loads the address from the "path" intent extra; the plain
 * WebViewClient keeps link navigation inside this view instead of handing it to another app.
 */
package com.brirefen.jaalidekho.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page whose address comes in the "path" extra.
 */
public class WebsComman extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("path"));
    }
}
