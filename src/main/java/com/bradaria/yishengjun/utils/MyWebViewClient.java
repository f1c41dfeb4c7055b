package com.bradaria.yishengjun.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Fits the pictures of a loaded page to the width of the screen.
 */
public class MyWebViewClient extends WebViewClient {
    private WebView webView;

    public MyWebViewClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after every page load. It only changes img elements present at that moment.
        webView.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){imgs[i].style.maxWidth='100%';imgs[i].style.height='auto';}})()");
    }
}
