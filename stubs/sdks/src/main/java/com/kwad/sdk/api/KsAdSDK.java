// Stand-in for the KS ad SDK (see the README): only what RewardVideoLoader calls; every slot but 0 fills.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    public static boolean init(Context context, SdkConfig config) {
        // Always true, unlike the real init.
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return new KsLoadManager();
    }
}
