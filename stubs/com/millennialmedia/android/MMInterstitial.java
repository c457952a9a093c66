// Stand-in for the Millennial Media SDK 5.x (com.millennialmedia.android): interstitial. fetch
// posts the result on the main thread; display() puts a plain full-screen placeholder over the
// activity.
package com.millennialmedia.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public class MMInterstitial implements MMAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private String mApid;
    private boolean mIgnoreDensity;
    private RequestListener mListener;
    private MMRequest mRequest;
    private boolean mFetched;

    public MMInterstitial(Context context) {
        mContext = context;
    }

    public void setApid(String apid) { mApid = apid; }
    public void setIgnoresDensityScaling(boolean ignore) { mIgnoreDensity = ignore; }
    public void setListener(RequestListener listener) { mListener = listener; }
    public void setMMRequest(MMRequest request) { mRequest = request; }

    /**
     * The apid, the density flag and the MMRequest are never used, while the SDK sends them with
     * the request.
     */
    public void fetch() {
        mFetched = false;
        final boolean fill = MMRequest.isFilled() && MMSDK.isInitialized();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (fill) {
                    mFetched = true;
                    mListener.requestCompleted(MMInterstitial.this);
                } else {
                    mListener.requestFailed(MMInterstitial.this, new MMException(MMException.NO_FILL,
                            MMSDK.isInitialized() ? "No fill" : "MMSDK not initialized"));
                }
            }
        });
    }

    /**
     * Nothing ever removes the placeholder or calls MMAdOverlayClosed, unlike the SDK, which
     * reports when its overlay closes.
     */
    public boolean display() {
        if (!mFetched) {
            return false;
        }
        mFetched = false;
        if (mContext instanceof Activity) {
            TextView view = new TextView(mContext);
            view.setText("Millennial interstitial " + mApid);
            view.setBackgroundColor(Color.BLUE);
            ((Activity) mContext).addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mListener != null) {
            mListener.MMAdOverlayLaunched(this);
        }
        return true;
    }
}
