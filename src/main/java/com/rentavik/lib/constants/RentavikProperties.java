package com.rentavik.lib.constants;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings (hosts, URIs, version), read from the classpath resource rentavik.properties next to this
 * class. They are loaded in the static block because Constants and UriConstants read them in their own static
 * initializers, before any context exists.
 */
public final class RentavikProperties {

    private static final String RESOURCE = "rentavik.properties";

    private static final Properties PROPERTIES = new Properties();

    static {
        InputStream in = RentavikProperties.class.getResourceAsStream(RESOURCE);
        if (in != null) {
            try {
                PROPERTIES.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Can not read " + RESOURCE, e);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    private RentavikProperties() {
    }

    /**
     * Called by RentavikSdk.init; loading happens in the static block, so this only makes sure the class is
     * loaded before the constants are read.
     */
    public static void initProperties(Context context) {
    }

    public static String getString(String key) {
        return PROPERTIES.getProperty(key);
    }
}
