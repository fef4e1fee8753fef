// Stand-in for the TT ad SDK (see the README): only what RewardVideoLoader calls; every slot but "0" fills.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        // Always succeeds at once; real init can fail.
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
