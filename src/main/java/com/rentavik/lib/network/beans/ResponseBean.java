/*
 * Holds the ad server's reply: creatives, cookies, status and size, each as a nullable field
 * filled from JSON. Equality and hash codes are defined by content, and arrays are compared
 * element by element, so two replies parsed from the same JSON are equal. The isLoadedFromCache
 * flag is left out of both, so a cached copy still equals the same reply fresh from the server.
 * The static helpers eq and valid serve the nested StatusData, ResponseData and AdType classes,
 * which are Serializable too, so a whole reply can be written out.
 */
package com.rentavik.lib.network.beans;

import com.rentavik.lib.network.beans.cookie.CookieHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad server's reply to an ad request. JSON keys are the field names (JacksonProcessor reads fields).
 * Serializable, because the last reply of a zone is saved to a file (ResponseSaver).
 */
public class ResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Creatives of the reply; equals and hashCode compare them element by element, using
     * ResponseData's content-based equality.
     */
    private ResponseData[] data;
    private CookieHolder[] cookie;
    private StatusData status;
    private Integer width;
    private Integer height;
    private Integer offer;
    /**
     * Left out of equals and hashCode, so marking a reply as loaded from cache does not change how
     * it compares.
     */
    private boolean isLoadedFromCache;

    public ResponseData[] getData() {
        return data;
    }

    public void setData(ResponseData[] data) {
        this.data = data;
    }

    public CookieHolder[] getCookie() {
        return cookie;
    }

    public StatusData getStatus() {
        return status;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getOffer() {
        return offer;
    }

    public boolean isIsLoadedFromCache() {
        return isLoadedFromCache;
    }

    public void setIsLoadedFromCache(boolean isLoadedFromCache) {
        this.isLoadedFromCache = isLoadedFromCache;
    }

    @Override
    public int hashCode() {
        // Arrays are hashed by their elements, because an array's own hashCode depends on identity
        // and would give equal replies different hashes. The per-array hashes and the scalar
        // fields are then combined by one more Arrays.hashCode.
        return Arrays.hashCode(new Object[] {Arrays.hashCode(data), Arrays.hashCode(cookie), status, width,
                height, offer});
    }

    @Override
    public boolean equals(Object obj) {
        // Shortcut for the same instance.
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof ResponseBean)) {
            return false;
        }
        ResponseBean o = (ResponseBean) obj;
        // Arrays.equals compares element by element with each element's equals, matching the
        // element-based hash above, and treats two null arrays as equal.
        return Arrays.equals(data, o.data) && Arrays.equals(cookie, o.cookie) && eq(status, o.status)
                && eq(width, o.width) && eq(height, o.height) && eq(offer, o.offer);
    }

    /**
     * Equality that accepts nulls: two nulls are equal, and a null and a non-null are not.
     */
    static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Drops null and empty URLs and keeps the order; for example {"a", null, "", "b"} gives {"a",
     * "b"}. A null input returns null rather than an empty array, so callers must check for null.
     */
    static String[] valid(String[] urls) {
        if (urls == null) {
            return null;
        }
        // The input length is used as capacity because the result can hold at most that many
        // entries.
        List<String> result = new ArrayList<String>(urls.length);
        for (String url : urls) {
            if (url != null && url.length() > 0) {
                result.add(url);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /** Status of the reply: code (403 = forbidden) and message. */
    public static class StatusData implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer code;
        private String message;

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public int hashCode() {
            // Combines code and message with Arrays.hashCode, counting null as 0, to match the
            // field-by-field equals below.
            return Arrays.hashCode(new Object[] {code, message});
        }

        @Override
        public boolean equals(Object obj) {
            // instanceof also rejects null, and both fields are compared with the null-tolerant
            // eq.
            return obj instanceof StatusData && eq(code, ((StatusData) obj).code)
                    && eq(message, ((StatusData) obj).message);
        }
    }

    /** One creative of the reply. */
    public static class ResponseData implements Serializable {

        private static final long serialVersionUID = 1L;

        private AdType adType;
        private Integer expires;
        /**
         * The setter boxes a primitive long, so once it has been set this field is never null.
         */
        private Long expiresAfter;
        private String parms;
        private String name;
        private Integer dataType;
        private Integer textAdType;
        private Integer crid;
        private String feedName;
        private Integer interstitialShowtime;
        private Integer isInterstital;
        private Integer sessionLength;
        private String iTrkData;
        private String clkData;
        /**
         * cbi, cbm and cbe are read through getters that filter out null and empty URLs, while
         * cbca has only a raw getter and may come back null or with empty entries.
         */
        private String[] cbi;
        private String[] cbca;
        private String[] cbm;
        private String[] cbe;
        private Integer destType;
        /**
         * Per-creative cookies, separate from the reply-level cookie array; both are hashed by
         * their elements.
         */
        private CookieHolder[] cookie;
        private String data;
        private String url;
        private String imageUrl;
        private String videoUrl;
        private String cachingKey;
        private Integer skipButtonActivationTime;

        public AdType getAdType() {
            return adType;
        }

        /** Minutes the creative may be reused from the cache. */
        public Integer getExpires() {
            return expires;
        }

        public Long getExpiresAfter() {
            return expiresAfter;
        }

        public void setExpiresAfter(long expiresAfter) {
            this.expiresAfter = Long.valueOf(expiresAfter);
        }

        /** For a third-party creative: "network?{json}". */
        public String getParms() {
            return parms;
        }

        public String getName() {
            return name;
        }

        public Integer getDataType() {
            return dataType;
        }

        public Integer getTextAdType() {
            return textAdType;
        }

        public Integer getCrid() {
            return crid;
        }

        public String getFeedName() {
            return feedName;
        }

        public Integer getInterstitialShowtime() {
            return interstitialShowtime;
        }

        public Integer getIsInterstital() {
            return isInterstital;
        }

        public Integer getSessionLength() {
            return sessionLength;
        }

        public String getiTrkData() {
            return iTrkData;
        }

        public String getClkData() {
            return clkData;
        }

        /** Show pixel URLs without null or empty entries. */
        public String[] getValidCbiArray() {
            // Builds a new filtered array on each call, or returns null when the reply had no cbi
            // array.
            return valid(cbi);
        }

        public String[] getCbca() {
            return cbca;
        }

        /** Video middle point pixel URLs without null or empty entries. */
        public String[] getValidCbmArray() {
            return valid(cbm);
        }

        /** Video end pixel URLs without null or empty entries. */
        public String[] getValidCbeArray() {
            return valid(cbe);
        }

        public Integer getDestType() {
            return destType;
        }

        public CookieHolder[] getCookie() {
            return cookie;
        }

        public String getData() {
            return data;
        }

        public String getUrl() {
            return url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getCachingKey() {
            return cachingKey;
        }

        /** Seconds before the close button of an interstitial becomes active. */
        public Integer getSkipButtonActivationTime() {
            return skipButtonActivationTime;
        }

        /**
         * Lists every field in one array for equals and hashCode. Array fields enter as their
         * element hashes, so two creatives count as equal when those hashes match. A field added
         * to the class must be added here to take part in equality.
         */
        private Object[] content() {
            return new Object[] {adType, expires, expiresAfter, parms, name, dataType, textAdType, crid, feedName,
                interstitialShowtime, isInterstital, sessionLength, iTrkData, clkData, Arrays.hashCode(cbi),
                Arrays.hashCode(cbca), Arrays.hashCode(cbm), Arrays.hashCode(cbe), destType,
                Arrays.hashCode(cookie), data, url, imageUrl, videoUrl, cachingKey, skipButtonActivationTime};
        }

        @Override
        public int hashCode() {
            // Stays consistent with equals because both are computed from content().
            return Arrays.hashCode(content());
        }

        @Override
        public boolean equals(Object obj) {
            // Arrays.equals over the two content arrays compares each boxed value with equals, so
            // numeric fields must match by value, not by identity.
            return obj instanceof ResponseData && Arrays.equals(content(), ((ResponseData) obj).content());
        }

        /** Size and extended properties of the creative (0x400 ORMMA, 0x800 MRAID, 0x2000 no hw acceleration). */
        public static class AdType implements Serializable {

            private static final long serialVersionUID = 1L;

            private Integer width;
            private Integer height;
            private Integer extendedProperty;

            public Integer getWidth() {
                return width;
            }

            public Integer getHeight() {
                return height;
            }

            public Integer getExtendedProperty() {
                return extendedProperty;
            }

            @Override
            public int hashCode() {
                // Combines the three boxed values, counting null as 0, to match the field-by-field
                // equals below.
                return Arrays.hashCode(new Object[] {width, height, extendedProperty});
            }

            @Override
            public boolean equals(Object obj) {
                return obj instanceof AdType && eq(width, ((AdType) obj).width)
                        && eq(height, ((AdType) obj).height)
                        && eq(extendedProperty, ((AdType) obj).extendedProperty);
            }
        }
    }
}
