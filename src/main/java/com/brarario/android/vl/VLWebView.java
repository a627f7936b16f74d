/*
 * Wraps a WebView that fills a FrameLayout, with JavaScript turned on and each followed link
 * loaded in the same WebView. Callers open pages through loadUrl and walk back through its history
 * with goBack.
 */
package com.brarario.android.vl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class VLWebView extends FrameLayout {

    private WebView mWebView;
    private WebViewClient mWebViewClient;

    public VLWebView(Context context) {
        super(context);
        init();
    }

    public VLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Keep navigation inside this view instead of an external browser
        mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here tells the WebView the request is
                // handled, so its default handling is skipped.
                mWebView.loadUrl(url);
                return true;
            }
        };

        mWebView = new WebView(getContext());
        mWebView.setLayoutParams(VLUtils.paramsFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(mWebViewClient);
        addView(mWebView);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Returns false when there is no history, so a caller such as a back-key handler can fall
     * through to its own behaviour.
     */
    public boolean goBack() {
        if (!mWebView.canGoBack())
            return false;
        mWebView.goBack();
        return true;
    }

}
