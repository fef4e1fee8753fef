// Stand-in for the KS ad SDK (see the README): only what RewardVideoLoader calls; every slot but 0 fills.
package com.kwad.sdk.api;

public class SdkConfig {
    public static class Builder {
        /**
         * Drops appId, unlike the real builder.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
