/*
 * Request body for the configuration fetch, filled by the service and its helper through setters
 * and then turned into JSON. It holds a fixed format version and three nested groups of
 * application, device and SDK details. Two setters accept a value and discard it, so those values
 * never reach the posted body.
 */
package com.rentavik.lib.service;

import com.rentavik.lib.constants.Constants;

public class ServerRequestBean {
    
        // field names are serialized as JSON keys
        private final String V;
        private final AppInfo AppInfo;
        private final DeviceInfo DeviceInfo;
        private final SDKInfo SDKInfo;
        
        public ServerRequestBean() {
            // The version is fixed at "1" here and cannot change, since the field is final and has
            // no setter.
            V = "1";
            AppInfo = new AppInfo();
            DeviceInfo = new DeviceInfo();
            SDKInfo = new SDKInfo();
        }
        
        public AppInfo getAppIngo() {
            return AppInfo;
        }
        
        public DeviceInfo getDeviceInfo () {
            return DeviceInfo;
        }

        public SDKInfo getSDKInfo() {
            return SDKInfo;
        }
        
        /**
         * Accepted only so callers filling the bean generically can call it; the value is dropped.
         */
        public void setRequestId(String requestId) {
            // do nothing
        }
        
        public void setBundleId(String bundleId) {
            AppInfo.BundleId = bundleId;
        }
        
        public void setPublisher(String publisher) {
            AppInfo.PublisherId = publisher;
        }
        
        public void setApplicationVersion(String applicationVersion) {
            AppInfo.Version = applicationVersion;
        }
        
        public void setApplicationVersionCode(int applicationVersionCode) {
            AppInfo.VersionInt = applicationVersionCode;
        }
        
        /**
         * Dropped in the same way, so no application user id is ever posted.
         */
        public void setAppUserId(String appUserId) {
            // do nothing
        }
        
        public void setAndroidId(String androidId) {
            DeviceInfo.AndroidId = androidId;
        }
        
        public void setCarrier(String carrier) {
            DeviceInfo.Carrier = carrier;
        }
        
        public void setClientDateTime(String clientDateTime) {
            DeviceInfo.ClientDateTime = clientDateTime;
        }
        
        /**
         * Stored as given; the field defaults to 0 when this setter is never called.
         */
        public void setConnectionType(int connectionType) {
            DeviceInfo.ConnectionType = connectionType;
        }
        
        public void setConnectionTypeDetailed(String connectionTypeDetailed) {
            DeviceInfo.ConnectionTypeDetailed = connectionTypeDetailed;
        }
        
        public void setDensity(String density) {
            DeviceInfo.Density = density;
        }
        
        public void setDevice(String device) {
            DeviceInfo.Device = device;
        }
        
        public void setDeviceFamily(String deviceFamily) {
            DeviceInfo.DeviceFamily = deviceFamily;
        }
        
        public void setDeviceId(String deviceId) {
            DeviceInfo.DeviceId = deviceId;
        }
        
        public void setIpAddress(String ipAddress) {
            DeviceInfo.IpAddress = ipAddress;
        }
        
        public void setMac(String mac) {
            DeviceInfo.MAC = mac;
        }
        
        public void setMNC(String mnc) {
            DeviceInfo.MNC = mnc;
        }
        
        public void setMCC(String mcc) {
            DeviceInfo.MCC = mcc;
        }
        
        public void setPlatformVersion(String platformVersion) {
            DeviceInfo.PlatformVersion = platformVersion;
        }
        
        public void setScreenResolution(String screenResolution) {
            DeviceInfo.ScreenResolution = screenResolution;
        }
        
        public void setWebUserAgent(String webUserAgent) {
            DeviceInfo.WebUserAgent = webUserAgent;
        }

        public void setMraidVersion(String mraid) {
                SDKInfo.MraidAPI = mraid;
        }

        public void setOrmmaVersion(String ormma) {
                SDKInfo.OrmmaAPI = ormma;
        }

        public void setRewardsVersion(String rewards) {
                SDKInfo.RewardsAPI = rewards;
        }
        
        /**
         * Fields initialised to the empty string are posted as empty when their setter is never
         * called; the others start out null.
         */
        private static class DeviceInfo {
            String AndroidId = "";
            String Carrier;
            String ClientDateTime = "";
            int ConnectionType;
            String ConnectionTypeDetailed = "";
            String Density;
            String Device;
            String DeviceFamily;
            String DeviceId = ""; 
            String IpAddress = ""; 
            String MAC;
            String MCC;
            String MNC;
            /**
             * Set only in the constructor, so every request reports the same platform.
             */
            final String Platform;
            String PlatformVersion;
            String ScreenResolution;
            String WebUserAgent;

            private DeviceInfo() {
                Platform = "Android";
            }
        }
        
        /**
         * Build id and SDK version are copied from constants when the bean is created and have no
         * setters; the three API versions default to empty and are filled by their setters.
         */
        private static class SDKInfo {
                private String BuildID = Constants.BUILD_ID;
                String MraidAPI = "";
                String OrmmaAPI = "";
                String RewardsAPI = "";
                private String Version = Constants.SDK_VERSION;
        }

        /**
         * Created fresh by each bean, so values never carry over between requests; VersionInt
         * stays 0 until setApplicationVersionCode is called.
         */
        private static class AppInfo {
            String BundleId = "";
            String PublisherId = "";
            int VersionInt;
            String Version = "";
        }
        
}
