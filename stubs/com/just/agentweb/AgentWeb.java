// Stand-in for AgentWeb (com.just.agentweb): puts a plain android.webkit.WebView (with an optional
// thin progress bar) into the given parent and offers back/key/lifecycle helpers on it.
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {

    private final WebView webView;
    private final IndicatorController indicatorController;
    private final WebLifeCycle webLifeCycle;

    private AgentWeb(Activity activity, ViewGroup parent, ViewGroup.LayoutParams lp,
                     Integer indicatorColor, android.webkit.WebChromeClient chromeClient) {
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        // Only JavaScript and DOM storage are switched on here; AgentWeb's default settings change
        // many more.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // links open inside this view rather than in a browser
        webView.setWebViewClient(new WebViewClient());
        // The client is set as given, so the indicator moves only when the caller calls
        // setProgress; AgentWeb wraps the client and drives its indicator from page progress
        // itself.
        if (chromeClient != null) webView.setWebChromeClient(chromeClient);

        FrameLayout frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        ProgressBar bar = null;
        if (indicatorColor != null) {
            bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            bar.setProgressTintList(ColorStateList.valueOf(indicatorColor));
            int h = (int) (3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(bar, new FrameLayout.LayoutParams(-1, h, Gravity.TOP));
        }
        parent.addView(frame, lp);
        indicatorController = new IndicatorController(bar);
        webLifeCycle = new WebLifeCycle(webView);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /** Goes back in page history when it can; returns whether it did. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** The back key steps back through history; other keys are not handled. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public void clearWebCache() {
        webView.clearCache(true);
    }

    public IndicatorController getIndicatorController() {
        return indicatorController;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams lp;
        private Integer indicatorColor;
        private android.webkit.WebChromeClient chromeClient;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.lp = lp;
            return this;
        }

        public AgentBuilder useDefaultIndicator(int color) {
            this.indicatorColor = color;
            return this;
        }

        public AgentBuilder setWebChromeClient(android.webkit.WebChromeClient client) {
            this.chromeClient = client;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(activity, parent, lp, indicatorColor, chromeClient));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /**
         * Does nothing here, since the view was already built and added to the parent in
         * createAgentWeb; AgentWeb itself does that setup in ready().
         */
        public PreAgentWeb ready() {
            return this;
        }

        /** Loads the url (nothing for a null/empty one) and returns the AgentWeb. */
        public AgentWeb go(String url) {
            if (url != null && !url.isEmpty()) agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }

    public static class IndicatorController {
        private final ProgressBar bar;

        IndicatorController(ProgressBar bar) {
            this.bar = bar;
        }

        /** Shows the bar while loading and hides it at 100. */
        public void setProgress(int newProgress) {
            if (bar == null) return;
            bar.setProgress(newProgress);
            bar.setVisibility(newProgress >= 100 ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    public static class WebLifeCycle {
        private final WebView webView;

        WebLifeCycle(WebView webView) {
            this.webView = webView;
        }

        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }
}
