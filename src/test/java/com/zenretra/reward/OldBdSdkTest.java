/*
 * Runs the loader with only the old BD SDK classes. The new SDK's BDAdConfig must be missing, a
 * standalone BD ad must load and play through, and a BD primary slot whose video fails to download
 * must give way to its backup.
 */
package com.zenretra.reward;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Runs without the new BD SDK on the class path (the build's old-bd-sdk execution).
 */
@RunWith(RobolectricTestRunner.class)
public class OldBdSdkTest extends AdTestSupport {
    @Test(expected = ClassNotFoundException.class)
    public void newBdSdkIsMissing() throws ClassNotFoundException {
        // Passes only if this lookup throws, confirming the new SDK class is absent from this run.
        Class.forName("com.baidu.mobads.sdk.api.BDAdConfig");
    }

    @Test
    public void oldBdSdkLoadsAndShows() throws InterruptedException {
        RewardVideoLoader loader = load(config("qa_bd", "1", 0, "bd", server.port()));
        loader.showAd(activity);
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClick", "onReward", "onComplete", "onClose"), listener.events);
        assertReported("/requestUrls/bd", "/loadedUrls/bd", "/exposeUrls/bd", "/clickUrls/bd", "/completeUrls/bd");
    }

    @Test
    public void pairShowsTheBackupWhenThePrimaryVideoFailsToDownload() throws InterruptedException {
        // The old SDK classes report a failed video download for slot 9, so backup slot 1 is shown
        // and its show and expose URLs are hit.
        RewardVideoLoader loader = load(config("qa_bd", "9", 1, "primary", server.port(),
                config("qa_bd", "1", 2, "backup", server.port())));
        loader.showAd(activity);
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClick", "onReward", "onComplete", "onClose"), listener.events);
        assertReported("/showUrls/backup", "/exposeUrls/backup");
    }
}
