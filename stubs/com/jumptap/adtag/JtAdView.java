// Stand-in for the Jumptap ad SDK (com.jumptap.adtag): ad view. Like the SDK, it loads only from
// the private loadUrlIfVisible() while its private isWindowVisible flag is set (the adaptor reaches
// both by reflection). The result is posted on the main thread; there is no ad server, so it is
// "no ad found" unless a test calls setStandInFill(true), which shows a plain placeholder ad.
package com.jumptap.adtag;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends FrameLayout {
    private static boolean sFill;

    final Handler mHandler = new Handler(Looper.getMainLooper());
    final JtAdWidgetSettings mSettings;
    JtAdViewListener mListener;
    private boolean isWindowVisible;

    public JtAdView(Context context, JtAdWidgetSettings settings) throws JtException {
        super(context);
        if (settings == null || settings.values.get("pub") == null) {
            throw new JtException("Publisher id is required");
        }
        mSettings = settings;
        setBackgroundColor(settings.backgroundColor);
    }

    /** Stand-in switch: true makes the following loads find an ad. */
    public static void setStandInFill(boolean fill) {
        sFill = fill;
    }

    public void setAdViewListener(JtAdViewListener listener) {
        mListener = listener;
    }

    private void loadUrlIfVisible() {
        if (!isWindowVisible) {
            return;
        }
        final boolean fill = sFill;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (fill) {
                    removeAllViews();
                    TextView ad = new TextView(getContext());
                    ad.setText("Jumptap " + mSettings.values.get("pub"));
                    ad.setBackgroundColor(Color.GREEN);
                    addView(ad);
                    mListener.onNewAd(JtAdView.this, getId(), mSettings.values.get("pub"));
                } else {
                    mListener.onNoAdFound(JtAdView.this, getId());
                }
            }
        });
    }
}
