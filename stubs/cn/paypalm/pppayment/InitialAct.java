// Stand-in for the PayPalm (掌上汇通) payment plug-in's entry Activity (cn.paypalm.pppayment.InitialAct).
// It takes the order (extra zsht_bundle_orders) and answers unpaid: it finishes with result -2.
package cn.paypalm.pppayment;

import android.app.Activity;
import android.os.Bundle;

public class InitialAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(-2);
        finish();
    }
}
