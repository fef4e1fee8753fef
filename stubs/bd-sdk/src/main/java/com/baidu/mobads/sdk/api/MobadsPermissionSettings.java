// Stand-in for the new BD ad SDK (see the README): only what RewardVideoLoader calls; every slot but "0" fills.
package com.baidu.mobads.sdk.api;

/**
 * Every flag is ignored here; the real SDK applies them.
 */
public class MobadsPermissionSettings {
    public static void setPermissionReadDeviceID(boolean allowed) {
    }

    public static void setPermissionLocation(boolean allowed) {
    }

    public static void setPermissionStorage(boolean allowed) {
    }

    public static void setPermissionAppList(boolean allowed) {
    }
}
