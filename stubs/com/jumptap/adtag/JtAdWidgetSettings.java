// Stand-in for the Jumptap ad SDK (com.jumptap.adtag): widget settings sent with each request.
package com.jumptap.adtag;

import java.util.HashMap;
import java.util.Map;

public class JtAdWidgetSettings {
    final Map<String, String> values = new HashMap<String, String>();
    int width = -1;
    int height = -1;
    int backgroundColor = 0xFFFFFFFF;
    int interstitialShowTime = 10;
    /**
     * Stored only: JtAdView never reloads on this period, while the SDK refreshes the ad by it.
     */
    int refreshPeriod;
    boolean shouldSendLocation;

    JtAdWidgetSettings() {
    }

    public void setPublisherId(String v) { values.put("pub", v); }
    public void setSpotId(String v) { values.put("spot", v); }
    public void setSiteId(String v) { values.put("site", v); }
    public void setLanguage(String v) { values.put("lang", v); }
    public void setPostalCode(String v) { values.put("pc", v); }
    public void setCountry(String v) { values.put("country", v); }
    public void setAge(String v) { values.put("age", v); }
    public void setGender(String v) { values.put("gender", v); }
    public void setHHI(String v) { values.put("hhi", v); }
    public void setDismissButtonLabel(String v) { values.put("dismiss", v); }
    public void setApplicationId(String v) { values.put("app", v); }
    public void setApplicationVersion(String v) { values.put("appVer", v); }
    public void setAdultContentType(String v) { values.put("adult", v); }
    public void setRefreshPeriod(int seconds) { refreshPeriod = seconds; }
    public void setWidth(int w) { width = w; }
    public void setHeight(int h) { height = h; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setInterstitialshowTime(int seconds) { interstitialShowTime = seconds; }
    public void setShouldSendLocation(boolean send) { shouldSendLocation = send; }
}
