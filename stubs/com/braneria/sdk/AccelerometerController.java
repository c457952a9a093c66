// Stand-in for the Braneria ad SDK (com.braneria.sdk), internal: feeds accelerometer readings to an ad page.
package com.braneria.sdk;

final class AccelerometerController {
    AdViewBase adWebView;
}
