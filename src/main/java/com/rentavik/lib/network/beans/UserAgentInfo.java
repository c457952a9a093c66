/*
 * Gathers device, platform, build and network details into one mutable bean, with a toString that
 * prints the main device fields and an equals and hashCode that compare them. Most fields are
 * plain strings set one at a time; the build fields start from Constants, Platform starts as
 * "Android" and v as "1". The optional API version strings live in a nested holder, and the
 * adaptor versions sit in one static set that every instance shares and that grows only through
 * addAdaptorInfo. clone makes a shallow copy, so the nested holder and the adaptor set stay shared
 * with the original.
 */
package com.rentavik.lib.network.beans;

import com.rentavik.lib.constants.Constants;
import com.rentavik.lib.util.LoggerExt;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

public class UserAgentInfo implements Cloneable {

    protected static final LoggerExt LOG = LoggerExt.getInstance();

    protected static final String TAG = UserAgentInfo.class.getSimpleName();

    /**
     * getEnvironment returns the lowercase string given to each constant, not its name(); for
     * example UNITY_PLUGIN gives "unity_plugin".
     */
    public static enum Environment {
        NONE("none"),
        UNITY("unity"),
        UNITY_PLUGIN("unity_plugin"),
        ADOBE_AIR("adobe_air"),
        ADOBE_AIR_PLUGIN("adobe_air_plugin"),
        MRAMALADE("marmalade"),
        PHONEGAP("phonegap"),
        CORONA("corona"),
        SENCH_TOUCH("sencha_touch"),
        TITANIUM("titanium");

        private final String environment;

        private Environment(String environment) {
            this.environment = environment;
        }

        public String getEnvironment() {
            return environment;
        }

    }

    /**
     * Holds the three optional API version strings, each null until its setter runs; reached only
     * through the getter and setter pairs further down.
     */
    private static class ApiVersions {
        String rewards;
        String mraid;
        String ormma;
    }

    
    /**
     * Static, so one set serves every instance; HashSet drops an entry equal to one already
     * present, as judged by AdaptorVersion's equals and hashCode.
     */
    private static final Set<AdaptorVersion> ADAPTOR_VERSIONS =
            new HashSet<AdaptorVersion>();
    
    private static final String SDK_VERSION = Constants.SDK_VERSION;

    private static final String BUILD_ID = Constants.BUILD_ID;

    /**
     * Points at the static set rather than a copy, so every instance and every clone sees each
     * adaptor added later.
     */
    private Set<AdaptorVersion> adapters = ADAPTOR_VERSIONS;

    private Environment environment = Environment.NONE;
 
    private String v = "1";

    /**
     * Starts at the SDK version, and setBuild can overwrite it per instance; BuildID has no setter
     * and keeps its default.
     */
    private String Build = SDK_VERSION;

    private String BuildID = BUILD_ID;

    private String Carrier;

    private String Density;

    private String androidDensityID;

    private String Device;

    private String DeviceFamily;

    private String MCC;
    private String MNC;

    private String Platform = "Android";

    private String PlatformVersion;

    private String appVersion = "";

    /**
     * Stays 0 until setApplicationVersionCode runs.
     */
    private int appVersionInt;

    /**
     * Final and created per instance, yet clone copies only the reference, so a clone and its
     * original share one holder and a version set on either shows in both.
     */
    private final ApiVersions apiVersions = new ApiVersions();

    private String ScreenResolution;

    private String webUserAgent;

    public void setPlatformVersion(String value) {
        PlatformVersion = value;
    }

    public void setDevice(String value) {
        Device = value;
    }

    public void setDeviceFamily(String value) {
        DeviceFamily = value;
    }

    public void setBuild(String value) {
        Build = value;
    }

    public void setDensity(String value) {
        Density = value;
    }

    public void setAndroidDensityId(int density) {
        // Stores the int as its decimal string, so 320 becomes "320" and compares and prints like
        // the other string fields.
        androidDensityID = Integer.toString(density);
    }

    @Override
    public String toString() {
        // MessageFormat fills {0} to {10} from the arguments in order and prints null fields as
        // "null"; Carrier, MCC, MNC, the app and API versions and the environment are not printed.
        return MessageFormat.format(
                "[v={0}, Platform={1}, PlatformVersion={2}, Device={3}, " +
            "DeviceFamily={4}, Build={5}, BuildID={6}, Density={7}, androidDensityID={8}, " +
            "ScreenResolution={9}, webUserAgent={10}]",
            v, Platform, PlatformVersion, Device,
            DeviceFamily, Build, BuildID, Density, androidDensityID,
            ScreenResolution, webUserAgent);
    }

    public String getScreenResolution() {
        return ScreenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        ScreenResolution = screenResolution;
    }

    @Override
    public int hashCode() {
        // Folds the eleven fields that equals checks as result = 31 * result + h, with 0 for null;
        // Carrier, MCC, MNC, appVersion, appVersionInt, environment, apiVersions and adapters play
        // no part, so instances differing only there are equal and hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((BuildID == null) ? 0 : BuildID.hashCode());
        result = prime * result + ((androidDensityID == null) ? 0 : androidDensityID.hashCode());
        result = prime * result + ((Build == null) ? 0 : Build.hashCode());
        result = prime * result + ((Density == null) ? 0 : Density.hashCode());
        result = prime * result + ((Device == null) ? 0 : Device.hashCode());
        result = prime * result + ((DeviceFamily == null) ? 0 : DeviceFamily.hashCode());
        result = prime * result + ((Platform == null) ? 0 : Platform.hashCode());
        result = prime * result + ((PlatformVersion == null) ? 0 : PlatformVersion.hashCode());
        result = prime * result + ((ScreenResolution == null) ? 0 : ScreenResolution.hashCode());
        result = prime * result + ((v == null) ? 0 : v.hashCode());
        result = prime * result + ((webUserAgent == null) ? 0 : webUserAgent.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means a subclass instance never equals a plain UserAgentInfo,
        // even with identical fields.
        if (getClass() != obj.getClass())
            return false;
        UserAgentInfo other = (UserAgentInfo) obj;
        // Each field matches when both sides are null or both are equal by String.equals.
        if (Build == null) {
            if (other.Build != null)
                return false;
        } else if (!Build.equals(other.Build))
            return false;
        if (BuildID == null) {
            if (other.BuildID != null)
                return false;
        } else if (!BuildID.equals(other.BuildID))
            return false;
        if (Density == null) {
            if (other.Density != null)
                return false;
        } else if (!Density.equals(other.Density))
            return false;
        if (androidDensityID == null) {
            if (other.androidDensityID != null)
                return false;
        } else if (!androidDensityID.equals(other.androidDensityID))
            return false;
        if (Device == null) {
            if (other.Device != null)
                return false;
        } else if (!Device.equals(other.Device))
            return false;
        if (DeviceFamily == null) {
            if (other.DeviceFamily != null)
                return false;
        } else if (!DeviceFamily.equals(other.DeviceFamily))
            return false;
        if (Platform == null) {
            if (other.Platform != null)
                return false;
        } else if (!Platform.equals(other.Platform))
            return false;
        if (PlatformVersion == null) {
            if (other.PlatformVersion != null)
                return false;
        } else if (!PlatformVersion.equals(other.PlatformVersion))
            return false;
        if (ScreenResolution == null) {
            if (other.ScreenResolution != null)
                return false;
        } else if (!ScreenResolution.equals(other.ScreenResolution))
            return false;
        if (v == null) {
            if (other.v != null)
                return false;
        } else if (!v.equals(other.v))
            return false;
        if (webUserAgent == null) {
            if (other.webUserAgent != null)
                return false;
        } else if (!webUserAgent.equals(other.webUserAgent))
            return false;
        return true;
    }

    @Override
    public UserAgentInfo clone() throws CloneNotSupportedException {
        UserAgentInfo object = null;
        try {
            // The class implements Cloneable, so Object.clone copies every field by reference; if
            // the call did throw, the exception is only logged and null is returned instead of
            // being passed on.
            object = (UserAgentInfo) super.clone();
        } catch (CloneNotSupportedException ex) {
            LOG.logThrowable(TAG, ex);
        }
        return object;
    }

    public String getCarrier() {
        return Carrier;
    }

    public void setCarrier(String carrier) {
        Carrier = carrier;
    }

    public String getMCC() {
        return MCC;
    }

    public void setMCC(String mCC) {
        MCC = mCC;
    }

    public String getMNC() {
        return MNC;
    }

    public void setMNC(String mNC) {
        MNC = mNC;
    }

    public String getWebUserAgent() {
        return webUserAgent;
    }

    public void setWebUserAgent(String webUserAgent) {
        this.webUserAgent = webUserAgent;
    }

    public void setApplicationVersion(String version) {
        appVersion = version;
    }

    public String getApplicationVersion() {
        return appVersion;
    }

    public void setApplicationVersionCode(int versionCode) {
        this.appVersionInt = versionCode;
    }

    public int getApplicationVersionCode() {
        return appVersionInt;
    }
    
    public String getMraidVersion() {
        return apiVersions.mraid;
    }

    public void setMraidVersion(String version) {
        apiVersions.mraid = version;
    }

    public String getOrmmaVersion() {
        return apiVersions.ormma;
    }

    public void setOrmmaVersion(String version) {
        apiVersions.ormma = version;
    }
    
    public String getRewardsVersion() {
        return apiVersions.rewards;
    }

    public void setRewardsVersion(String version) {
        apiVersions.rewards = version;
    }

    public static void addAdaptorInfo(AdaptorVersion adapterInfo) {
        // Adds to the shared static set, so the adaptor appears in every existing and future
        // instance at once.
        ADAPTOR_VERSIONS.add(adapterInfo);
    }
    
    public Environment getEnvironment() {
        return environment;
    }
    
    public void setEnvironment(Environment environment) {
        // Stored as given with no check, so null replaces the NONE default if passed.
        this.environment = environment;
    }
}
