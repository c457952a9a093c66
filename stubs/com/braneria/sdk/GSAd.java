// Stand-in for the Braneria ad SDK (com.braneria.sdk): an ad reported to listeners.
package com.braneria.sdk;

public interface GSAd {
}
