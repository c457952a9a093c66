package com.rentavik.lib.feature.testflight;

import android.app.Application;

/**
 * Interface declares an abstraction to work with TestFlight feature.
 */
public interface ITestFlightLayer {

    /**
     * Start flight path to the library.
     * @param application an application object;
     * @param takeOffToken a token that representing application at 
     * TestFlight service. 
     */
    void startFlightPath(Application application, String takeOffToken);
    
    /**
     * Declares a possibility to stop flight path.
     */
    void stopFlightPath();
    
    /**
     * Pass check point. This function allow to log necessary steps,
     * required at testing feature.
     * @param name a name of the check point.
     */
    void passCheckpoint(String name);
}
