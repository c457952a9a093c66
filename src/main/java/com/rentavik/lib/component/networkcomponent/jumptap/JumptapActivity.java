/*
 * Shows a Jumptap interstitial view full screen. JumptapAdaptor puts itself in a static field
 * before launch, and onCreate takes and clears that handoff. The static fields below let the
 * adaptor finish this activity and block a second launch while one is showing.
 */
package com.rentavik.lib.component.networkcomponent.jumptap;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.rentavik.lib.RentavikSdk;
import com.jumptap.adtag.JtAdInterstitial;

/**
 * Just a placeholder activity to hold Jumptap ads 'full screen'
 */
public class JumptapActivity extends Activity {

    private JumptapAdaptor mAdaptor;
    /**
     * Set on resume and cleared on destroy, so the adaptor's dismissal callback can finish
     * whichever instance is showing.
     */
    static Activity sJumptapActivity;
    static boolean sIsShowingNow;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RentavikSdk.init(this);

        mAdaptor = JumptapAdaptor.sJumptapAdaptor;
        // Cleared at once so no later activity reuses this adaptor. When no adaptor was handed
        // over, there is nothing to show and the activity closes.
        JumptapAdaptor.sJumptapAdaptor = null;
        if (mAdaptor == null) {
            finish();
        } else {
            final JtAdInterstitial interstitialView = mAdaptor.mInterstitialView;
            mAdaptor.mInterstitialView = null;
            setContentView(interstitialView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    @Override
    protected void onResume() {
        sJumptapActivity = this;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        sJumptapActivity = null;
        sIsShowingNow = false;
        super.onDestroy();
    }

}
