package com.zenretra.ads.app;

/**
 * Process-wide ad settings.
 */
public final class AppConfig {
    /**
     * Set by the TT SDK's init callback.
     */
    public static volatile boolean ttInitialized = false;

    /**
     * Base URL of the hads ad server, e.g. "http://127.0.0.1:8080"; the host app sets it.
     */
    public static volatile String hadsServerUrl;
}
