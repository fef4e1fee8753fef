// Stand-in for the GDT ad SDK (see the README): only what RewardVideoLoader calls; every slot but "0" fills.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        // Always true, unlike the real SDK.
        return true;
    }
}
