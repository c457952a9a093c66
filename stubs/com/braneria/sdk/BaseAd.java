// Stand-in for the Braneria ad SDK (com.braneria.sdk), internal: an ad request of one kind (parameter "s") and its
// listeners. The fetch result is posted on the main thread.
package com.braneria.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class BaseAd {
    final Context context;
    final Map<String, String> parameters = new HashMap<String, String>();
    final List<GSAdListener> listeners = new ArrayList<GSAdListener>();
    final Handler handler = new Handler(Looper.getMainLooper());
    /** The public object reported to listeners. */
    GSAd owner;
    /** The view that shows this ad's content. */
    AdViewBase view;
    boolean pending;

    BaseAd(Context context) {
        this.context = context;
    }

    void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void addListener(GSAdListener listener) {
        listeners.add(listener);
    }

    abstract void enableLimit();

    abstract void disableLimit();

    abstract void reset();

    protected void fetchAd() {
        pending = true;
        final boolean fill = GSSdkInfo.isFilled();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    for (GSAdListener l : new ArrayList<GSAdListener>(listeners)) {
                        l.onFetchedAd(owner);
                    }
                } else {
                    notifyFetchFailed(GSAdErrorCode.NO_FILL);
                }
            }
        });
    }

    void notifyFetchFailed(GSAdErrorCode code) {
        pending = false;
        for (GSAdListener l : new ArrayList<GSAdListener>(listeners)) {
            l.onFailedToFetchAd(owner, code);
        }
    }

    void notifyDismissed() {
        for (GSAdListener l : new ArrayList<GSAdListener>(listeners)) {
            l.onAdDismissal(owner);
        }
    }

    void display() {
        if (view != null) {
            view.showContent();
        }
    }

    void onTransitionEnd() {
        Logger.debug("transition end s=%s", parameters.get("s"));
    }
}
