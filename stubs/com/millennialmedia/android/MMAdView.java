// Stand-in for the Millennial Media SDK 5.x (com.millennialmedia.android): banner view. getAd
// posts the result on the main thread; a filled request shows a plain placeholder banner.
package com.millennialmedia.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MMAdView extends FrameLayout implements MMAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mApid;
    private boolean mIgnoreDensity;
    private RequestListener mListener;
    private int mWidth;
    private int mHeight;
    private MMRequest mRequest;

    public MMAdView(Context context) {
        super(context);
    }

    public void setApid(String apid) { mApid = apid; }
    public void setIgnoresDensityScaling(boolean ignore) { mIgnoreDensity = ignore; }
    public void setListener(RequestListener listener) { mListener = listener; }
    public void setWidth(int width) { mWidth = width; }
    public void setHeight(int height) { mHeight = height; }
    public void setMMRequest(MMRequest request) { mRequest = request; }

    /**
     * Width, height, the density flag and the MMRequest are stored but never used, while the SDK
     * sends them with the request.
     */
    public void getAd() {
        final boolean fill = MMRequest.isFilled() && MMSDK.isInitialized();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (fill) {
                    removeAllViews();
                    TextView banner = new TextView(getContext());
                    banner.setText("Millennial " + mApid);
                    banner.setBackgroundColor(Color.GREEN);
                    addView(banner);
                    mListener.requestCompleted(MMAdView.this);
                } else {
                    mListener.requestFailed(MMAdView.this, new MMException(MMException.NO_FILL,
                            MMSDK.isInitialized() ? "No fill" : "MMSDK not initialized"));
                }
            }
        });
    }
}
