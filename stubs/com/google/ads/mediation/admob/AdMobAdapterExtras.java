// Stand-in for the old Google AdMob SDK (com.google.ads.mediation.admob): extra request values.
package com.google.ads.mediation.admob;

import java.util.HashMap;
import java.util.Map;

public class AdMobAdapterExtras {
    private final Map<String, Object> mExtras = new HashMap<String, Object>();

    public void setExtras(Map<String, Object> extras) {
        mExtras.clear();
        mExtras.putAll(extras);
    }
}
