/*
 * Web view that can show an indeterminate progress bar in its top-left corner, and drops that bar
 * the first time content is loaded through loadDataWithBaseURL.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.rentavik.lib.util.UiSafeWebView;

/**
 * Web view that can show a progress bar until its content is loaded with loadDataWithBaseURL.
 */
@SuppressWarnings("deprecation")
public class LoadingAwareWebView extends UiSafeWebView {

    private ProgressBar mLoadingBar;

    public LoadingAwareWebView(Context context) {
        super(context);
    }

    /**
     * The null check adds the bar at most once, so repeated calls do not stack bars. The web view
     * is an AbsoluteLayout, so the bar sits at x 0, y 0 at its own size.
     */
    public void showLoadingBar() {
        if (mLoadingBar == null) {
            mLoadingBar = new ProgressBar(getContext());
            mLoadingBar.setIndeterminate(true);
            addView(mLoadingBar, new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        if (mLoadingBar != null) {
            removeView(mLoadingBar);
            mLoadingBar = null;
        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
