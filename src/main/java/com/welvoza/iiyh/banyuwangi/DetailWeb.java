/*
 * Shows a web page in a WebView that fills the screen, titled from the title extra. With no URL
 * extra the view stays blank, and subclasses load their own content into it.
 */
package com.welvoza.iiyh.banyuwangi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DetailWeb extends AppCompatActivity {
    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        web = new WebView(this);
        // Setting a WebViewClient keeps followed links inside this view instead of handing them to
        // a browser.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        setTitle(getIntent().getStringExtra("title"));
        if (getIntent().getStringExtra("URL") != null) {
            web.loadUrl(getIntent().getStringExtra("URL"));
        }
    }
}
