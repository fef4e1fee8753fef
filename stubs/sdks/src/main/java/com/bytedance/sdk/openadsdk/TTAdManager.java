// Stand-in for the TT ad SDK (see the README): only what RewardVideoLoader calls; every slot but "0" fills.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
