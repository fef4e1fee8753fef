// Stand-in for the TT ad SDK (see the README): only what RewardVideoLoader calls; every slot but "0" fills.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    /**
     * Every setter drops its value; the real builder stores them.
     */
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
