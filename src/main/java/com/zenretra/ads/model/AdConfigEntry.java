/*
 * Wraps one AdConfig for each key of the stored map; ConfigStore.loadConfigMap creates one per
 * key.
 */
package com.zenretra.ads.model;

/**
 * An entry of the stored config map.
 */
public class AdConfigEntry {
    public AdConfig adConfig;
}
