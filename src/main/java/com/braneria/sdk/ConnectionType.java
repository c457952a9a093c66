/*
 * Three network states: no connection, Wi-Fi, or a cellular link.
 */
package com.braneria.sdk;

enum ConnectionType {
    OFFLINE,
    WIFI,
    CELLULAR
}
