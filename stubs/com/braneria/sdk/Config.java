// Stand-in for the Braneria ad SDK (com.braneria.sdk), internal: SDK settings read by Logger.
package com.braneria.sdk;

import java.util.EnumMap;
import java.util.Map;

final class Config {
    private static final Map<ConfigKey, String> VALUES = new EnumMap<ConfigKey, String>(ConfigKey.class);

    private Config() {
    }

    static String get(ConfigKey key) {
        return VALUES.get(key);
    }
}
