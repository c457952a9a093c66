/*
 * Connects server configuration to the TestFlight feature. prepareToFlight registers one shared
 * instance with ServerConfigurationService. Each later configure call starts the flight path if
 * the configuration has a token under tf.app_token, and stops it if not. Nothing happens when
 * FeatureFactory returns no TestFlight layer.
 */
package com.rentavik.lib.feature.testflight;

import android.app.Application;

import com.rentavik.lib.feature.FeatureFactory;
import com.rentavik.lib.service.ServerConfigurationService;
import com.rentavik.lib.util.Utils;

import java.util.Map;

public class TestFlightComponent implements ServerConfigurationService.IServerConfigurable {
   
    private static final String TF_APP_TOKEN = "tf.app_token";
    private static boolean sPreparedToFlight = false;
    private static TestFlightComponent sTestFlightComponent;
    
    private TestFlightComponent() {
    }
    
    /**
     * Allow to prepare to start takeoff immediately after
     * settings configuration is finished.
     */
    public synchronized static void prepareToFlight() {
        // The static flag makes repeat calls do nothing, so the component is registered only once.
        if (!sPreparedToFlight) {
            sTestFlightComponent = new TestFlightComponent();
            ServerConfigurationService.addRecipient(sTestFlightComponent);
            sPreparedToFlight = true;
        }
    }

    @Override
    public boolean isConstantRecepient() {
        return true;
    }

    @Override
    public void configure(Map<String, Object> configurationData) {
        final String token = (String) configurationData.get(TF_APP_TOKEN);
        final ITestFlightLayer testLayer = FeatureFactory.getTestFlightFeature();
        if (testLayer != null) {
            if (token != null) {
                // The application context is cast to Application because startFlightPath takes an
                // Application.
                testLayer.startFlightPath((Application) Utils.
                        getApplicationContext(), token);
            } else {
                testLayer.stopFlightPath();
            }
        }
    }
}
