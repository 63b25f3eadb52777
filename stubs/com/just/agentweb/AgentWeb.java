// Stand-in for the AgentWeb library (com.just.agentweb), which no registry serves: puts a WebView
// (with an optional thin progress bar on top) into a parent view and loads a url in it.
package com.just.agentweb;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class AgentWeb {
    private final WebView mWebView;
    private final FrameLayout mLayout;
    private final WebLifeCycle mWebLifeCycle;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    private AgentWeb(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams, boolean indicator) {
        mLayout = new FrameLayout(activity);
        // This stub gives the view a plain WebViewClient, so every link is loaded in place
        // whatever its scheme; AgentWeb's own default client instead hands schemes such as tel:
        // and intent: over to other apps.
        mWebView = new WebView(activity);
        // Links open inside this web view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mLayout.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (indicator) {
            // A stock horizontal ProgressBar, hidden once progress reaches 100, takes the place of
            // AgentWeb's own drawn indicator line.
            final ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    activity.getResources().getDisplayMetrics());
            mLayout.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    bar.setProgress(newProgress);
                    bar.setVisibility(newProgress < 100 ? ProgressBar.VISIBLE : ProgressBar.GONE);
                }
            });
        }
        parent.addView(mLayout, layoutParams);
        mWebLifeCycle = new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
                mWebView.resumeTimers();
            }

            @Override
            public void onPause() {
                mWebView.onPause();
                mWebView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                mWebView.stopLoading();
                if (mLayout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mLayout.getParent()).removeView(mLayout);
                }
                mLayout.removeAllViews();
                mWebView.destroy();
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    public static final class AgentBuilder {
        private final Activity mActivity;

        private AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(mActivity, parent, layoutParams);
        }
    }

    public static final class IndicatorBuilder {
        private final Activity mActivity;
        private final ViewGroup mParent;
        private final ViewGroup.LayoutParams mLayoutParams;

        private IndicatorBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mActivity = activity;
            mParent = parent;
            mLayoutParams = layoutParams;
        }

        /** Shows a thin bar on top of the page while it loads. */
        public CommonBuilder useDefaultIndicator() {
            return new CommonBuilder(this, true);
        }
    }

    public static final class CommonBuilder {
        private final IndicatorBuilder mParts;
        private final boolean mIndicator;

        private CommonBuilder(IndicatorBuilder parts, boolean indicator) {
            mParts = parts;
            mIndicator = indicator;
        }

        /** Builds the web view and adds it to the parent. */
        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(mParts.mActivity, mParts.mParent, mParts.mLayoutParams, mIndicator));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb mAgentWeb;
        private boolean mReady;

        private PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        /** Applies the web settings: JavaScript and DOM storage on, pages fit the width. */
        public PreAgentWeb ready() {
            if (!mReady) {
                // Only these four settings are applied here, while AgentWeb's default settings
                // also set further options, such as the cache mode.
                WebSettings settings = mAgentWeb.mWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                mReady = true;
            }
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            mAgentWeb.mWebView.loadUrl(url);
            return mAgentWeb;
        }
    }
}
