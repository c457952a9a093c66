package com.zentero.insdk;

import android.app.Activity;

// The payment SDK opens from here (the app starts it for result with token, seckey, function_code).
public class ContainerActivity extends Activity {
}
