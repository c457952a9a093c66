/*
 * Carries the fields of one ad server request. RequestData is a thin front over an inner Request
 * object that holds every field, and the outer getters and setters read and write that object.
 * getData returns the live Request, so changes made through it show up in this RequestData.
 * setValidCookies fills the cookie array from CookieManager. clone copies the Request deeply
 * enough that a copy's arrays, cookies and user agent info can change without touching the source.
 */
package com.rentavik.lib.network.beans;

import com.rentavik.lib.network.beans.cookie.CookieHolder;
import com.rentavik.lib.network.beans.cookie.CookieManager;
import com.rentavik.lib.network.beans.cookie.ICookieRequest;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The data to be sent to the ad server.
 */
public class RequestData implements ICookieRequest, Cloneable {
    /**
     * Shared by the outer class; Request declares its own TAG, which hides this one inside
     * Request.
     */
    protected static final String TAG = "RequestData";
    protected static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * Set in the constructor and replaced only in a clone; every outer accessor reads through it.
     */
    private Request data;

    public RequestData() {
        data = new Request();
    }

    public String getPublisher() {
        return data.publisher;
    }

    public void setPublisher(String publisher) {
        data.publisher = publisher;
    }

    /**
     * There is no outer setter for rvCR; it is set through getData().setRvCR.
     */
    public String getRvCR() {
        return data.rvCR;
    }

    public String getZone() {
        return data.zone;
    }

    /**
     * Returns the live Request, not a copy.
     */
    public Request getData() {
        return data;
    }

    public void setZone(String zone) {
        data.zone = zone;
    }

    public String getPubTargeting() {
        return data.pubTargeting;
    }

    public void setPubTargeting(String pubTargeting) {
        data.pubTargeting = pubTargeting;
    }

    public void setCrParms(String crParms) {
        data.crParms = crParms;
    }

    public String getCrParms() {
        return data.crParms;
    }
    
    /**
     * Replaces the whole cookie array with what CookieManager.getValidCookies returns, so cookies
     * set earlier are dropped.
     */
    @Override
    public void setValidCookies() {
        data.setCookie(CookieManager.getValidCookies());
    }

    /**
     * A non-static inner class, so each Request keeps a reference to the RequestData that created
     * it, and equals and hashCode include that reference.
     */
    public class Request implements Cloneable {
        protected static final String TAG = RequestData.TAG + ".Request";
        /**
         * String fields start as the empty string, except mac, encMAC, appUserId and cctDetailed,
         * which start as null along with zoneSize, selectThisCreative, cookie, userAgentInfo and
         * cct. equals, hashCode and toString all accept nulls.
         */
        private String acceptLanguage = "";
        private String mac;
        private String encMAC;
        private String[] zoneSize;
        private String[] selectThisCreative;
        private String Id = "";
        private String deviceId = "";
        private String androidId = "";
        private String encDevId = "";
        private String rvCR = "";
        private String type = "iq";
        private CookieHolder cookie[];
        private String bundleId = "";
        private String appUserId;
        private String pubTargeting = "";
        private String publisher = "";
        private UserAgentInfo userAgentInfo;
        private String zone = "";
        /**
         * Stamped once when the Request is built, not when it is sent. A Request kept across
         * minutes keeps the old time unless setClientDateTime replaces it.
         */
        private String clientDateTime = calculateClientDateTime();
        private String ipAddress = "";
        /**
         * noTrack, adPool and debugFlags are Integer objects that start at 0, so unlike cct they
         * stay non-null until a setter passes null.
         */
        private Integer noTrack = 0;
        private String placement = "";
        private Integer adPool = 0;
        private Integer debugFlags = 0;
        private String crParms = "";
        /**
         * Also taken only once, at construction, from Utils.getCCSString.
         */
        private String ccs = Utils.getCCSString();
        private Integer cct;
        private String cctDetailed;

        public String getBundleId() {
            return bundleId;
        }

        public void setBundleId(String bundleId) {
            this.bundleId = bundleId;
        }

        /**
         * Produces "day,time" with no padding. The day is Calendar.DAY_OF_WEEK, 1 for Sunday to 7
         * for Saturday, and the time is hours * 100 + minutes. Tuesday 09:05 gives 3 and 9 * 100 +
         * 5 = 905, so "3,905"; Sunday 00:07 gives "1,7". Calendar.getInstance uses the default
         * time zone and locale.
         */
        private String calculateClientDateTime() {
            final Calendar currentTime = Calendar.getInstance();

            final int mDay = currentTime.get(Calendar.DAY_OF_WEEK);
            final int mMinutes = currentTime.get(Calendar.MINUTE);
            final int mHours = currentTime.get(Calendar.HOUR_OF_DAY);

            StringBuilder sb = new StringBuilder();
            sb.append(mDay);
            sb.append(",");
            sb.append((mHours * 100) + mMinutes);

            return sb.toString();
        }

        public void setUserAgentInfo(UserAgentInfo userAgentInfo) {
            this.userAgentInfo = userAgentInfo;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Combines the same fields that equals compares, with the usual 31 multiplier; arrays are
         * hashed by content through Arrays.hashCode. A new field must be added here and in equals
         * together, or equal Requests could get different hashes.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The enclosing RequestData adds its own hashCode. RequestData as shown does not
            // override hashCode, so this is its identity hash.
            result = prime * result + ((getOuterType() == null) ? 0 : getOuterType().hashCode());
            result = prime * result + ((Id == null) ? 0 : Id.hashCode());
            result = prime * result + ((acceptLanguage == null) ? 0 : acceptLanguage.hashCode());
            result = prime * result + ((adPool == null) ? 0 : adPool.hashCode());
            result = prime * result + Arrays.hashCode(zoneSize);
            result = prime * result + Arrays.hashCode(selectThisCreative);
            result = prime * result + ((bundleId == null) ? 0 : bundleId.hashCode());
            result = prime * result + ((ccs == null) ? 0 : ccs.hashCode());
            result = prime * result + ((cct == null) ? 0 : cct.hashCode());
            result = prime * result + ((cctDetailed == null) ? 0 : cctDetailed.hashCode());
            result = prime * result + ((clientDateTime == null) ? 0 : clientDateTime.hashCode());
            result = prime * result + Arrays.hashCode(cookie);
            result = prime * result + ((crParms == null) ? 0 : crParms.hashCode());
            result = prime * result + ((debugFlags == null) ? 0 : debugFlags.hashCode());
            result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
            result = prime * result + ((androidId == null) ? 0 : androidId.hashCode());
            result = prime * result + ((encDevId == null) ? 0 : encDevId.hashCode());
            result = prime * result + ((ipAddress == null) ? 0 : ipAddress.hashCode());
            result = prime * result + ((noTrack == null) ? 0 : noTrack.hashCode());
            result = prime * result + ((placement == null) ? 0 : placement.hashCode());
            result = prime * result + ((pubTargeting == null) ? 0 : pubTargeting.hashCode());
            result = prime * result + ((publisher == null) ? 0 : publisher.hashCode());
            result = prime * result + ((rvCR == null) ? 0 : rvCR.hashCode());
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            result = prime * result + ((userAgentInfo == null) ? 0 : userAgentInfo.hashCode());
            result = prime * result + ((zone == null) ? 0 : zone.hashCode());
            result = prime * result + ((appUserId == null) ? 0 : appUserId.hashCode());
            result = prime * result + ((mac == null) ? 0 : mac.hashCode());
            result = prime * result + ((encMAC == null) ? 0 : encMAC.hashCode());
            return result;
        }

        /**
         * Two Requests are equal only if they have exactly the same class, share the same
         * enclosing RequestData and match in every field. A null field matches only null, and
         * arrays match element by element.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Uses getClass rather than instanceof, so a subclass of Request is never equal to a
            // plain Request.
            if (getClass() != obj.getClass())
                return false;
            Request other = (Request) obj;
            // RequestData does not override equals, so Requests from two different RequestData
            // objects are never equal, even when all their fields match.
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (Id == null) {
                if (other.Id != null)
                    return false;
            } else if (!Id.equals(other.Id))
                return false;
            if (acceptLanguage == null) {
                if (other.acceptLanguage != null)
                    return false;
            } else if (!acceptLanguage.equals(other.acceptLanguage))
                return false;
            if (adPool == null) {
                if (other.adPool != null)
                    return false;
            } else if (!adPool.equals(other.adPool))
                return false;
            // Arrays.equals treats two null arrays as equal, and a null array as unequal to an
            // empty one.
            if (!Arrays.equals(zoneSize, other.zoneSize))
                return false;
            if (!Arrays.equals(selectThisCreative, other.selectThisCreative))
                return false;
            if (bundleId == null) {
                if (other.bundleId != null)
                    return false;
            } else if (!bundleId.equals(other.bundleId))
                return false;
            if (ccs == null) {
                if (other.ccs != null)
                    return false;
            } else if (!ccs.equals(other.ccs))
                return false;
            if (cct == null) {
                if (other.cct != null)
                    return false;
            } else if (!cct.equals(other.cct))
                return false;
            if (cctDetailed == null) {
                if (other.cctDetailed != null)
                    return false;
            } else if (!cctDetailed.equals(other.cctDetailed))
                return false;
            if (clientDateTime == null) {
                if (other.clientDateTime != null)
                    return false;
            } else if (!clientDateTime.equals(other.clientDateTime))
                return false;
            // Cookies are compared element by element with CookieHolder.equals.
            if (!Arrays.equals(cookie, other.cookie))
                return false;
            if (crParms == null) {
                if (other.crParms != null)
                    return false;
            } else if (!crParms.equals(other.crParms))
                return false;
            if (debugFlags == null) {
                if (other.debugFlags != null)
                    return false;
            } else if (!debugFlags.equals(other.debugFlags))
                return false;
            if (deviceId == null) {
                if (other.deviceId != null)
                    return false;
            } else if (!deviceId.equals(other.deviceId))
                return false;
            if (androidId == null) {
                if (other.androidId != null)
                    return false;
            } else if (!androidId.equals(other.androidId))
                return false;
            if (encDevId == null) {
                if (other.encDevId != null)
                    return false;
            } else if (!encDevId.equals(other.encDevId))
                return false;
            if (ipAddress == null) {
                if (other.ipAddress != null)
                    return false;
            } else if (!ipAddress.equals(other.ipAddress))
                return false;
            if (noTrack == null) {
                if (other.noTrack != null)
                    return false;
            } else if (!noTrack.equals(other.noTrack))
                return false;
            if (placement == null) {
                if (other.placement != null)
                    return false;
            } else if (!placement.equals(other.placement))
                return false;
            if (pubTargeting == null) {
                if (other.pubTargeting != null)
                    return false;
            } else if (!pubTargeting.equals(other.pubTargeting))
                return false;
            if (publisher == null) {
                if (other.publisher != null)
                    return false;
            } else if (!publisher.equals(other.publisher))
                return false;
            if (rvCR == null) {
                if (other.rvCR != null)
                    return false;
            } else if (!rvCR.equals(other.rvCR))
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
            if (appUserId == null) {
                if (other.appUserId != null)
                    return false;
            } else if (!appUserId.equals(other.appUserId))
                return false;
            if (mac == null) {
                if (other.mac != null)
                    return false;
            } else if (!mac.equals(other.mac))
                return false;
            if (encMAC == null) {
                if (other.encMAC != null)
                    return false;
            } else if (!encMAC.equals(other.encMAC))
                return false;
            return true;
        }

        /**
         * Lets equals and hashCode reach the enclosing RequestData.
         */
        private RequestData getOuterType() {
            return RequestData.this;
        }

        public String getRvCR() {
            return rvCR;
        }

        public void setRvCR(String rvCR) {
            this.rvCR = rvCR;
        }

        public String getAppUserId() {
            return appUserId;
        }

        public void setAppUserId(String appUserId) {
            this.appUserId = appUserId;
        }

        /**
         * Wraps one size string in a one-element zoneSize array, so "s" becomes ["s"]; null clears
         * the array.
         */
        public void setAdSize(String adSizes) {
            if (adSizes != null) {
                zoneSize = new String[1];
                zoneSize[0] = adSizes;
            } else {
                zoneSize = null;
            }
        }

        /**
         * Returns the same array as getZoneSize, not a copy, so a caller that changes it changes
         * this Request.
         */
        public String[] getAdSize() {
            return zoneSize;
        }

        public CookieHolder[] getCookie() {
            return cookie;
        }

        /**
         * Keeps the caller's array itself; only clone copies it.
         */
        public void setCookie(CookieHolder[] cookie) {
            this.cookie = cookie;
        }

        /**
         * Lists every field, with zoneSize shown under the label adSizes and arrays expanded by
         * Arrays.toString.
         */
        @Override
        public String toString() {
            return "Request [Id=" + Id + ", acceptLanguage=" + acceptLanguage + ", adSizes=" + Arrays.toString(zoneSize) + ", deviceId=" + deviceId
                    + ", androidId=" + androidId + ", encDevId=" + encDevId + ", rvCR=" + rvCR + ", type=" + type + ", cookie=" + Arrays.toString(cookie) + ", bundleId="
                    + bundleId + ", appUserId=" + appUserId + ", pubTargeting=" + pubTargeting + ", publisher=" + publisher + ", userAgentInfo="
                    + userAgentInfo + ", zone=" + zone + ", clientDateTime=" + clientDateTime + ", ipAddress=" + ipAddress + ", noTrack=" + noTrack
                    + ", placement=" + placement + ", adPool=" + adPool + ", debugFlags=" + debugFlags + ", crParms=" + crParms + ", ccs=" + ccs + ", cct=" + cct + ", cctDetailed="
                    + cctDetailed + ", mac=" + mac + ", encMAC=" + encMAC + ", selectThisCreative=" + Arrays.toString(selectThisCreative) + "]";
        }

        public String getCcs() {
            return ccs;
        }

        public void setCcs(String ccs) {
            this.ccs = ccs;
        }

        public Integer getCct() {
            return cct;
        }

        public void setCct(Integer cct) {
            this.cct = cct;
        }

        public String getCctDetailed() {
            return cctDetailed;
        }

        public void setCctDetailed(String cctDetailed) {
            this.cctDetailed = cctDetailed;
        }

        public String getEncDevId() {
            return encDevId;
        }

        public void setEncDevId(String encDevId) {
            this.encDevId = encDevId;
        }

        public String getAndroidId() {
            return androidId;
        }

        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }

        /**
         * Object.clone copies every field shallowly, including the hidden reference to the
         * enclosing RequestData, so the copy still belongs to the original RequestData. The steps
         * below then give the copy its own arrays, CookieHolder objects and UserAgentInfo. Strings
         * and Integers stay shared because they cannot change. Without these steps, editing a
         * copy's zone sizes or cookies would also edit the source.
         */
        @Override
        public Request clone() {
            Request result = null;
            try {
                result = (Request) super.clone();
                if (zoneSize != null) {
                    result.zoneSize = zoneSize.clone();
                }
                if (selectThisCreative != null) {
                    result.selectThisCreative = selectThisCreative.clone();
                }
                if (cookie != null) {
                    result.cookie = new CookieHolder[cookie.length];
                    // Each element is cloned, so every cookie slot must be non-null at this point.
                    for (int i = 0; i < cookie.length; i++) {
                        result.cookie[i] = cookie[i].clone();
                    }
                }
                if (userAgentInfo != null) {
                    result.userAgentInfo = userAgentInfo.clone();
                }
            } catch (CloneNotSupportedException e) {
                RequestData.LOG.logThrowable(TAG, e);
                result = null;
            }
            return result;
        }

        public String getAcceptLanguage() {
            return acceptLanguage;
        }

        public void setAcceptLanguage(String acceptLanguage) {
            this.acceptLanguage = acceptLanguage;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getEncMAC() {
            return encMAC;
        }

        public void setEncMAC(String encMAC) {
            this.encMAC = encMAC;
        }

        /**
         * Keeps the caller's array without copying it.
         */
        public void setSelectThisCreative(String[] selectThisCreative) {
            this.selectThisCreative = selectThisCreative;
        }

        public String[] getSelectThisCreative() {
            return selectThisCreative;
        }

        public String[] getZoneSize() {
            return zoneSize;
        }

        public void setZoneSize(String[] zoneSize) {
            this.zoneSize = zoneSize;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPubTargeting() {
            return pubTargeting;
        }

        public void setPubTargeting(String pubTargeting) {
            this.pubTargeting = pubTargeting;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getZone() {
            return zone;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public String getClientDateTime() {
            return clientDateTime;
        }

        /**
         * Replaces the timestamp set at construction; the value is stored as given.
         */
        public void setClientDateTime(String clientDateTime) {
            this.clientDateTime = clientDateTime;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public Integer getNoTrack() {
            return noTrack;
        }

        public void setNoTrack(Integer noTrack) {
            this.noTrack = noTrack;
        }

        public String getPlacement() {
            return placement;
        }

        public void setPlacement(String placement) {
            this.placement = placement;
        }

        public Integer getAdPool() {
            return adPool;
        }

        public void setAdPool(Integer adPool) {
            this.adPool = adPool;
        }

        public Integer getDebugFlags() {
            return debugFlags;
        }

        public void setDebugFlags(Integer debugFlags) {
            this.debugFlags = debugFlags;
        }

        public String getCrParms() {
            return crParms;
        }

        public void setCrParms(String crParms) {
            this.crParms = crParms;
        }

        public String getId() {
            return Id;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public UserAgentInfo getUserAgentInfo() {
            return userAgentInfo;
        }
    }

    /**
     * Copies the outer object, then replaces data with data.clone() so the copy gets its own
     * Request. That Request's outer reference still points to this RequestData, not to the copy,
     * so its equals and hashCode are tied to the source object.
     */
    @Override
    public RequestData clone() {
        RequestData result = null;
        try {
            result = (RequestData) super.clone();
            if (data != null) {
                result.data = data.clone();
            }
        } catch (CloneNotSupportedException e) {
            LOG.logThrowable(TAG, e);
            result = null;
        }
        return result;
    }
}
