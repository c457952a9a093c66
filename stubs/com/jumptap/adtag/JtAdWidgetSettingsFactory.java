// Stand-in for the Jumptap ad SDK (com.jumptap.adtag): makes widget settings.
package com.jumptap.adtag;

public final class JtAdWidgetSettingsFactory {
    private JtAdWidgetSettingsFactory() {
    }

    public static JtAdWidgetSettings createWidgetSettings() {
        return new JtAdWidgetSettings();
    }
}
