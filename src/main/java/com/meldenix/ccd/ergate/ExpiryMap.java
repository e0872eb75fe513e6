package com.meldenix.ccd.ergate;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A map whose entries each live for their own duration. get returns null once an entry has
 * expired, and drops it.
 */
class ExpiryMap<K, V> {

    private final ConcurrentHashMap<K, V> values = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<K, Long> expiries = new ConcurrentHashMap<>();

    /**
     * A null value is not stored, so the next get reads null again.
     */
    synchronized void put(K key, V value, long durationMs) {
        if (value == null) {
            remove(key);
            return;
        }
        values.put(key, value);
        expiries.put(key, System.currentTimeMillis() + durationMs);
    }

    synchronized V get(Object key) {
        Long expiry = expiries.get(key);
        if (expiry == null || System.currentTimeMillis() >= expiry) {
            remove(key);
            return null;
        }
        return values.get(key);
    }

    private void remove(Object key) {
        values.remove(key);
        expiries.remove(key);
    }
}
