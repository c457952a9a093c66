/*
 * Picks FrameLayout layout parameters for an ad view from sizes the server sent. It tries the ad
 * type's width and height first, then the full response's, and falls back to WRAP_CONTENT. Each
 * size is multiplied by the scale, which must be set through setScale before resolveParameters to
 * take effect. A new params object is built on every call.
 */
package com.rentavik.lib.component;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.LoggerExt;

public class LayoutParametersResolver {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private final ResponseBean mFullResponse;

    private final ResponseBean.ResponseData mResponseData;

    private final String mTag;

    /**
     * Multiplier applied to server sizes; the default of 1.0 leaves them unchanged.
     */
    private float mScale = 1.0f;

    public LayoutParametersResolver(ResponseBean fullResponse, ResponseBean.ResponseData responseData,
            String tag) {
        mFullResponse = fullResponse;
        mResponseData = responseData;
        mTag = tag;
    }

    public ViewGroup.LayoutParams resolveParameters() {
        return getLayoutParams();
    }

    private ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams params = null;
        // With no response data there is nothing to size from, so both dimensions wrap their
        // content.
        if(mResponseData == null) {
            LOG.logWarning(mTag, "Current ad data has not been set in GS adaptor. Using WRAP_CONTENT...");
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            final ResponseBean.ResponseData.AdType adType = mResponseData.getAdType();
            if(adType != null) {
                LOG.logInfo(mTag, "Parsing width and height from AdType...");
                params = createLayoutParams(adType.getWidth(), adType.getHeight());
            }
            
            // Reached when the AdType is missing or its sizes are null or not above zero. If the
            // full response is also missing, the method returns WRAP_CONTENT at once.
            if(params == null) {
                if(mFullResponse == null) {
                    LOG.logWarning(mTag, "Full response has not been set in adaptor. Using WRAP_CONTENT...");
                    params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    return params;
                }
                LOG.logInfo(mTag, "Invalid parameters are in AdType. Parsing width and height from Response...");
                params = createLayoutParams(
                        mFullResponse.getWidth(),
                        mFullResponse.getHeight());
            }
            // Reached only with a non-null full response whose sizes were rejected as well, so its
            // values are there to log.
            if(params == null) {
                LOG.logInfo(mTag, "Invalid sizes (width : {0}, height: {1}) are passed from server. Using WRAP_CONTENT...",
                            mFullResponse.getWidth(), mFullResponse.getHeight());
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        
        return params;
    }

    private FrameLayout.LayoutParams createLayoutParams(Integer width, Integer height) {
        LOG.logInfo(mTag, "Width : {0}, height: {1} are passed from server. ", width, height);
        FrameLayout.LayoutParams params = null;
        // Both sizes must be non-null and above zero; otherwise null is returned and the caller
        // moves to its next source. For example, width 320 and height 50 at scale 1.5 give 480 by
        // 75.
        if(width != null && width > 0 && height != null && height > 0) {
            final int w = parseSize(width, mScale);
            final int h = parseSize(height, mScale);
            params = new FrameLayout.LayoutParams(w, h);
        }
        return params;
    }

    private int parseSize(int srcSize, float scale) {
        // The int cast truncates toward zero, so 301 at scale 1.5 becomes 451.
        return (int)(srcSize > 0 ? srcSize * scale : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }
}
