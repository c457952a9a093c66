/*
 * Holds the data for one tracking request as an outer wrapper around a mutable inner Request bean,
 * which callers fill through setters and read back through getters. The wrapper implements
 * ICookieRequest, so cookies are pushed in through setValidCookies, which overwrites the Request's
 * cookie array with whatever CookieManager.getValidCookies returns. Each Request is a non-static
 * inner class bound to the TrackShowRequest that created it, and that binding takes part in its
 * equality and hash. No setter validates its input; fields keep their defaults until set.
 */
package com.rentavik.lib.network.beans;

import com.rentavik.lib.network.beans.cookie.CookieHolder;
import com.rentavik.lib.network.beans.cookie.CookieManager;
import com.rentavik.lib.network.beans.cookie.ICookieRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TrackShowRequest implements ICookieRequest{

    /**
     * Created once with the wrapper and never replaced, so getData always hands out this same
     * mutable instance; a caller's changes and a later setValidCookies call act on the same
     * object.
     */
    private Request data = new Request();
    
    public Request getData(){
        return data;
    }
    
    @Override
    public void setValidCookies(){
        // Replaces the whole array rather than merging, so an array stored earlier through
        // setCookie is dropped.
        data.setCookie(CookieManager.getValidCookies());
    }
    
    /**
     * appVersion, encData and placement start empty and type starts as "tq"; Id, publisher, zone,
     * failedCR, cookie, userAgentInfo and timeTrackData stay null until set.
     */
    public class Request{
        private String appVersion = "";
        private String Id;
        private CookieHolder cookie[];
        @SuppressWarnings("unused")
        private String encData = "";
        public String failedCR;
        private String placement = "";
        private String publisher;
        private String type = "tq";
        private String zone;
        private UserAgentInfo userAgentInfo;
        private List<Map<String, String>> timeTrackData;
        
        /**
         * Writes the same field as setAppVersion, so whichever of the two runs last wins.
         */
        public void setApplicationVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getApplicationVersion() {
            return appVersion;
        }
        
        public void setUserAgentInfo(UserAgentInfo userAgentInfo) {
            this.userAgentInfo = userAgentInfo;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public void setId(String id) {
            Id = id;
        }

        public void setEncData(String encData) {
            this.encData = encData;
        }
     
        /**
         * Keeps the caller's array reference itself, so later writes to that array show through
         * this request and through getCookie.
         */
        public void setCookie(CookieHolder cookie[]) {
            this.cookie = cookie;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public void setPlacement(String placement) {
            this.placement = placement;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFailedCR() {
            return failedCR;
        }

        public void setFailedCR(String failedCR) {
            this.failedCR = failedCR;
        }

        @Override
        public int hashCode() {
            // Starting from 1, each field folds in as result = 31 * result + h, with 0 for a null
            // field; appVersion is left out, matching equals.
            final int prime = 31;
            int result = 1;
            // TrackShowRequest does not override hashCode, so this term is the wrapper's identity
            // hash, and Requests held by different wrappers usually hash apart even with equal
            // fields.
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((Id == null) ? 0 : Id.hashCode());
            // Arrays.hashCode hashes element by element and gives 0 for a null array.
            result = prime * result + Arrays.hashCode(cookie);
            result = prime * result + ((encData == null) ? 0 : encData.hashCode());
            result = prime * result + ((failedCR == null) ? 0 : failedCR.hashCode());
            result = prime * result + ((placement == null) ? 0 : placement.hashCode());
            result = prime * result + ((publisher == null) ? 0 : publisher.hashCode());
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            result = prime * result + ((userAgentInfo == null) ? 0 : userAgentInfo.hashCode());
            result = prime * result + ((zone == null) ? 0 : zone.hashCode());
            // The list's hash follows its maps' contents, so changing the list after this Request
            // is stored in a hash-based collection changes its hash.
            result = prime * result + ((timeTrackData == null) ? 0 : timeTrackData.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            // Checks the same fields as hashCode, null-safely, so equal objects always hash alike.
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Request other = (Request) obj;
            // The wrapper does not override equals, so this passes only when both Requests belong
            // to the very same TrackShowRequest.
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (Id == null) {
                if (other.Id != null)
                    return false;
            } else if (!Id.equals(other.Id))
                return false;
            // Arrays.equals treats two null arrays as equal and otherwise compares length and then
            // each element with its own equals.
            if (!Arrays.equals(cookie, other.cookie))
                return false;
            if (encData == null) {
                if (other.encData != null)
                    return false;
            } else if (!encData.equals(other.encData))
                return false;
            if (failedCR == null) {
                if (other.failedCR != null)
                    return false;
            } else if (!failedCR.equals(other.failedCR))
                return false;
            if (placement == null) {
                if (other.placement != null)
                    return false;
            } else if (!placement.equals(other.placement))
                return false;
            if (publisher == null) {
                if (other.publisher != null)
                    return false;
            } else if (!publisher.equals(other.publisher))
                return false;
            if (type == null) {
                if (other.type != null)
                    return false;
            } else if (!type.equals(other.type))
                return false;
            if (userAgentInfo == null) {
                if (other.userAgentInfo != null)
                    return false;
            } else if (!userAgentInfo.equals(other.userAgentInfo))
                return false;
            if (zone == null) {
                if (other.zone != null)
                    return false;
            } else if (!zone.equals(other.zone))
                return false;
            if (timeTrackData == null) {
                if (other.timeTrackData != null)
                    return false;
            } else if (!timeTrackData.equals(other.timeTrackData))
                return false;
            return true;
        }

        /**
         * Exposes the enclosing instance so equals can read it on the other Request, which cannot
         * be reached as other.TrackShowRequest.this.
         */
        private TrackShowRequest getOuterType() {
            return TrackShowRequest.this;
        }

        public void setTimeTrackData(List<Map<String, String>> timeTrackData){
            this.timeTrackData = timeTrackData;
        }
        
        public String getAppVersion() {
            return appVersion;
        }
        
        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
        
        public UserAgentInfo getUserAgentInfo() {
            return userAgentInfo;
        }

        public String getZone() {
            return zone;
        }

        public String getId() {
            return Id;
        }

        public String getEncData() {
            return encData;
        }

        public String getPlacement() {
            return placement;
        }

        public CookieHolder[] getCookie() {
            return cookie;
        }

        public String getPublisher() {
            return publisher;
        }

        public String getType() {
            return type;
        }
        
        /**
         * Returns the stored list itself, not a copy.
         */
        public List<Map<String, String>> getTimeTrackData(){
            return timeTrackData;
        }

    };

}
