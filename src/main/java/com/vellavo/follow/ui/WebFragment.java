/*
 * Shows either a remote URL or an inline HTML snippet in a WebView, configured entirely through
 * fragment arguments. Setup runs after view binding only when url or data is non-empty. It
 * computes an image width from the screen width, applies the WebView settings, optionally shows a
 * progress dialog, and loads the url or a generated HTML page. The inner client keeps every
 * navigation inside the same WebView. After each finished page it passes the image width to a
 * page-side formatImg call for inline content and dismisses the dialog.
 */
package com.vellavo.follow.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellavo.follow.R;
import com.vellavo.follow.ui.base.BaseFragment;
import com.vellavo.follow.util.Utils;
import com.vellavo.ibase.util.DisplayHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class WebFragment extends BaseFragment {


    @ViewById
    WebView mWebView;
    @FragmentArg
    String data;
    @FragmentArg
    String url;
    /**
     * A value of 0 or below falls back to the default layout.
     */
    @FragmentArg
    int layout;
    /**
     * Sets the fraction of screen width given to images, and values of 0 or below are treated as
     * 1.
     */
    @FragmentArg
    float pctWidth;

    /**
     * Left at 0, the WebView's background is not changed.
     */
    @FragmentArg
    int webBackgroundColor = 0;
    @FragmentArg
    String style = "";
    @FragmentArg
    String format = "";
    /**
     * When true, a dialog is shown while loading and is closed on the first onPageFinished.
     */
    @FragmentArg
    boolean isPd = false;
    /**
     * This width is measured in dp, not pixels, and is passed to formatImg.
     */
    private int imageWidth;
    private ProgressDialog pd;

    @Override
    public int layout() {
        return layout > 0 ? layout : R.layout.bs_web_fragment;
    }

    @AfterViews
    void init() {
        // When both are empty, the WebView stays blank and no dialog is created.
        if (!TextUtils.isEmpty(data) || !TextUtils.isEmpty(url)) {
            initWidth();
            initWebView(mWebView, data);
        }
    }

    private void initWidth() {

        DisplayMetrics displayMetrics = DisplayHelper.getDisplayMetrics(getIActivity());
        pctWidth = pctWidth > 0 ? pctWidth : 1;
        // For example, a width of 1080 px at density 3.0 with pctWidth 0.5 gives 1080 / 3.0 * 0.5
        // = 180, and the cast truncates any fraction.
        imageWidth = (int) (displayMetrics.widthPixels / displayMetrics.density * pctWidth);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView(WebView webView, String data) {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setUseWideViewPort(true);
        if (webBackgroundColor != 0) {
            webView.setBackgroundColor(webBackgroundColor);
        }

        if (isPd) {
            pd = Utils.pd(getContext());
            pd.show();
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new Client());
        // A non-null url takes precedence, and data is then ignored.
        if (url != null) {
            webView.loadUrl(url);
        } else if (data != null) {

            // The format and style strings are inserted raw into the head, and both default to
            // empty. The viewport meta tag pins the scale at 1.0 and disables zooming.
            String html = "<html>" +
                    "<head>" +
                    "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>" +
                    "<meta name='viewport' content='width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no'>" +
                    format +
                    style +
                    "</head>" +
                    "<body>" +
                    data +
                    "</body>" +
                    "</html>";

            webView.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", null, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This covers a view destroyed before any page finished, which would otherwise leave the
        // dialog showing.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            // Returning true after loading into the same view keeps link navigation inside this
            // WebView.
            view.loadUrl(uri);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String uri, Bitmap favicon) {
            super.onPageStarted(view, uri, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String uri) {
            super.onPageFinished(view, uri);
            // Scale images in inline HTML content to the computed width
            if (data != null) {
                // This runs for inline content after every page finish, including pages reached by
                // following links.
                view.loadUrl("javascript:formatImg(" + imageWidth + ");");
            }
            // An exception from dismiss is only logged, so it never escapes the WebView callback.
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
