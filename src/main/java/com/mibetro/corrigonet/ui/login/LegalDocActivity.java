/*
 * Base screen that shows one legal document in a WebView and can be reached before login; each
 * subclass supplies only the address through getLegalDocUrl.
 */
package com.mibetro.corrigonet.ui.login;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mibetro.common.ui.core.ActivityWithEmptyDataSource;
import com.mibetro.enterprise.R;

@SuppressWarnings("WeakerAccess")
public abstract class LegalDocActivity extends ActivityWithEmptyDataSource {
    private WebView _webView;

    public abstract String getLegalDocUrl();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void createUI() {
        setContentView(R.layout.activity_legal_doc);

        _webView = findViewById(R.id.legal_doc_webview);
        // A WebViewClient keeps followed links inside this WebView, and clearing history and cache
        // makes each showing start fresh.
        _webView.setWebViewClient(new WebViewClient());
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.clearHistory();
        _webView.clearCache(true);
        _webView.loadUrl(getLegalDocUrl());
    }

    @Override
    public boolean isPreLoginActivity() {
        return true;
    }

    @Override
    public boolean onBackPressedImpl() {
        // Back steps through the page history first; false lets the default back handling run when
        // there is no earlier page.
        if (_webView.canGoBack()) {
            _webView.goBack();
            return true;
        }
        return false;
    }
}
