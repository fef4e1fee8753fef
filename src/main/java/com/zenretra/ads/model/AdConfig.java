/*
 * Plain data holder for one ad slot, filled by ConfigStore.parseConfig from the stored JSON. The
 * int fillCode is compared with the FillType codes, and backupConfigs holds the nested backup
 * slots, parsed recursively.
 */
package com.zenretra.ads.model;

import java.util.ArrayList;

/**
 * One ad slot of the stored ad config: the network (adType), its app and slot ids, how it is
 * paired (fillCode) and the tracking URLs reported for it.
 */
public class AdConfig {
    /**
     * NOFILL: a standalone config; SUBAD: the primary of a pair, whose backups load in parallel;
     * BACKUP: a backup of a pair.
     */
    public enum FillType {
        NOFILL(0), SUBAD(1), BACKUP(2);

        /**
         * The stored value of the type, matched against fillCode; fillCode values outside 0 to 2
         * match none of the three.
         */
        public final int code;

        FillType(int code) {
            this.code = code;
        }
    }

    public String adType;
    public String appId;
    public String posId;
    public int fillCode;
    public int downloadConfirm;
    public ArrayList<String> showUrls = new ArrayList<>();
    public ArrayList<String> loadedUrls = new ArrayList<>();
    public ArrayList<String> requestUrls = new ArrayList<>();
    public ArrayList<String> exposeUrls = new ArrayList<>();
    public ArrayList<String> clickUrls = new ArrayList<>();
    public ArrayList<String> completeUrls = new ArrayList<>();
    /**
     * Stays empty, not null, when the JSON has no backups, because ConfigStore only appends to
     * this list.
     */
    public ArrayList<AdConfig> backupConfigs = new ArrayList<>();

    /**
     * True for the primary of a pair, whose backup is loaded in parallel.
     */
    public boolean isPairPrimary() {
        // A missing fillCode parses as 0, so such a config counts as NOFILL and not as a primary.
        return fillCode == FillType.SUBAD.code;
    }
}
