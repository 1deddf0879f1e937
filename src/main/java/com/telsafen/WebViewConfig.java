/*
 * Single-method contract for applying configuration to a given WebView.
 */
package com.telsafen;

import android.webkit.WebView;

public interface WebViewConfig {
    public void configWebView(WebView webView);
}
