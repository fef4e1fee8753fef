// Stand-in for the new BD ad SDK (see the README): only what RewardVideoLoader calls; every slot but "0" fills.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    /**
     * Does nothing, whereas the real init starts the SDK.
     */
    public void init() {
    }

    public static class Builder {
        public Builder setAppsid(String appSid) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig();
        }
    }
}
