package com.rentavik.lib.util;

import java.util.Hashtable;

/**
 * Hashtable whose put accepts null: a null key or value stores nothing and removes the key's old
 * value, so absent fields can be put in without checks.
 */
public class NullSafeHashtable<K, V> extends Hashtable<K, V> {

    @Override
    public synchronized V put(K key, V value) {
        if (key == null) {
            return null;
        }
        if (value == null) {
            return remove(key);
        }
        return super.put(key, value);
    }
}
