package com.meldenix.ccd.pluto.track.config;

/**
 * The config TrackUnion uses when none is given: every key gets the caller's default. Apps extend
 * it and override the keys they set.
 */
public class DefaultConfig implements IConfig {

    @Override
    public float get(String variable, float defaultValue) {
        return defaultValue;
    }

    @Override
    public int get(String variable, int defaultValue) {
        return defaultValue;
    }

    @Override
    public long get(String variable, long defaultValue) {
        return defaultValue;
    }

    @Override
    public String get(String variable, String defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean get(String variable, boolean defaultValue) {
        return defaultValue;
    }
}
