// Stand-in for the Braneria ad SDK (com.braneria.sdk), internal: keys of Config.
package com.braneria.sdk;

enum ConfigKey {
    LOG_LEVEL
}
