/*
 * Reads the stored ad config back into a map from key to AdConfigEntry. loadConfigMap fetches the
 * JSON string from SharedPreferences and parses every top-level key with parseConfig. parseConfig
 * recurses into backupConfigs, so a backup may carry backups of its own. urls is shared with
 * HadsAdData so that string arrays are read the same way everywhere.
 */
package com.zenretra.ads.store;

import android.content.Context;

import com.zenretra.ads.model.AdConfig;
import com.zenretra.ads.model.AdConfigEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The ad config that the host app stores: a JSON object in the SharedPreferences file
 * PREFS_NAME under KEY_AD_CONFIG, mapping keys such as "123_rewardVideo" to configs, each with
 * its backups nested under "backupConfigs".
 */
public final class ConfigStore {
    public static final String PREFS_NAME = "zenretra_ads";
    public static final String KEY_AD_CONFIG = "ad_config";

    /**
     * Returns null when nothing, or nothing readable, is stored.
     */
    public static HashMap<String, AdConfigEntry> loadConfigMap(Context context) {
        // MODE_PRIVATE keeps the file to this app; a missing key yields null here, and so a null
        // map.
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_AD_CONFIG, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            HashMap<String, AdConfigEntry> configMap = new HashMap<>();
            // A malformed text, or any key whose value is not a JSON object, throws JSONException.
            // The whole map is then dropped, not just that entry.
            for (Iterator<String> keys = root.keys(); keys.hasNext(); ) {
                String key = keys.next();
                AdConfigEntry entry = new AdConfigEntry();
                entry.adConfig = parseConfig(root.getJSONObject(key));
                configMap.put(key, entry);
            }
            return configMap;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Missing fields fall back to optString's empty string and optInt's 0, so a config without
     * fillCode is NOFILL. A non-object inside backupConfigs throws and fails the whole load.
     */
    private static AdConfig parseConfig(JSONObject json) throws JSONException {
        AdConfig config = new AdConfig();
        config.adType = json.optString("adType");
        config.appId = json.optString("appId");
        config.posId = json.optString("posId");
        config.fillCode = json.optInt("fillCode");
        config.downloadConfirm = json.optInt("downloadConfirm");
        config.showUrls = urls(json, "showUrls");
        config.loadedUrls = urls(json, "loadedUrls");
        config.requestUrls = urls(json, "requestUrls");
        config.exposeUrls = urls(json, "exposeUrls");
        config.clickUrls = urls(json, "clickUrls");
        config.completeUrls = urls(json, "completeUrls");
        JSONArray backups = json.optJSONArray("backupConfigs");
        for (int i = 0; backups != null && i < backups.length(); i++) {
            config.backupConfigs.add(parseConfig(backups.getJSONObject(i)));
        }
        return config;
    }

    /**
     * The string array under name, empty when it is missing.
     */
    public static ArrayList<String> urls(JSONObject json, String name) {
        // Always returns a new list, never null, so callers can iterate without checks; a value
        // under name that is not an array counts as missing, since optJSONArray gives null for it.
        ArrayList<String> urls = new ArrayList<>();
        JSONArray array = json.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }
}
