// Stand-in for the GDT ad SDK (see the README): only what RewardVideoLoader calls; every slot but "0" fills.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    /**
     * The SDK version that getIntegrationSDKVersion gives; a test may set an older one.
     */
    public static String integrationSDKVersion = "4.5.10";

    public static String getIntegrationSDKVersion() {
        return integrationSDKVersion;
    }
}
