/*
 * A value object for one cookie, equal and hashed by name, value and max age, so it can be used as
 * a set element or map key. clone builds a new holder from the same three fields instead of
 * calling Object.clone, so no CloneNotSupportedException has to be handled. The strings and the
 * Integer are immutable, so sharing them between copies is enough.
 */
package com.rentavik.lib.network.beans.cookie;

import java.io.Serializable;

/**
 * A cookie sent by the ad server: name, value and max age in seconds. JSON keys are the field names.
 */
public class CookieHolder implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
    private Integer maxage;

    /**
     * An empty constructor lets a holder be created first and then filled field by field, as
     * reflection-based JSON readers do.
     */
    public CookieHolder() {
    }

    public CookieHolder(String name, String value, Integer maxage) {
        this.name = name;
        this.value = value;
        this.maxage = maxage;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Integer getMaxage() {
        return maxage;
    }

    public void setMaxage(int maxage) {
        this.maxage = Integer.valueOf(maxage);
    }

    @Override
    public CookieHolder clone() {
        return new CookieHolder(name, value, maxage);
    }

    @Override
    public int hashCode() {
        // A 31-multiplier hash that counts null fields as 0 and uses the same fields as equals.
        // With all three null: 31, then 31*31 = 961, then 31*961 = 29791.
        int result = 31 + (name == null ? 0 : name.hashCode());
        result = 31 * result + (value == null ? 0 : value.hashCode());
        return 31 * result + (maxage == null ? 0 : maxage.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CookieHolder)) {
            return false;
        }
        CookieHolder other = (CookieHolder) obj;
        return eq(name, other.name) && eq(value, other.value) && eq(maxage, other.maxage);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
