/*
 * Checks RewardVideoLoader against the SDK classes under stubs and the tracking server. It covers
 * each network's load and show, with callback order and reported URLs, and the failures for a
 * missing config, an unknown type and no fill. It also covers showing before a load,
 * primary/backup pairs, and GDT's rules on repeat shows, expiry, old SDK versions and download
 * confirmation. Every stub fills any slot except "0", so posId picks the outcome.
 */
package com.zenretra.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.managers.status.SDKStatus;
import com.zenretra.reward.AdTestSupport.RecordingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class RewardVideoLoaderTest extends AdTestSupport {
    /**
     * Order after onLoaded for tt, gdt and ks; the new BD SDK gives onReward before onComplete, so
     * its test passes its own list.
     */
    private static final List<String> PLAYED = Arrays.asList("onShow", "onClick", "onComplete", "onReward", "onClose");

    /**
     * fillCode 0 with no backups, and the ad type doubles as the tag, e.g. qa_tt reports to
     * /requestUrls/qa_tt.
     */
    private String standalone(String adType, String posId) {
        return config(adType, posId, 0, adType, server.port());
    }

    /**
     * Loads a stored standalone config, shows it and checks the callbacks and its tracking reports.
     */
    private void loadAndShow(String adType, List<String> played) throws InterruptedException {
        RewardVideoLoader loader = load(standalone(adType, "1"));
        assertEquals(Collections.singletonList("onLoaded"), listener.events);
        assertTrue(RewardVideoLoader.isRewardReady());
        loader.showAd(activity);
        // Waits for onLoaded plus every expected callback, six events for PLAYED, then compares
        // everything after onLoaded.
        runUntil(() -> listener.events.size() > played.size());
        assertEquals(played, listener.events.subList(1, listener.events.size()));
        assertReported("/requestUrls/" + adType, "/loadedUrls/" + adType, "/exposeUrls/" + adType,
                "/clickUrls/" + adType, "/completeUrls/" + adType);
    }

    @Test
    public void ttLoadsAndShows() throws InterruptedException {
        loadAndShow("qa_tt", PLAYED);
    }

    @Test
    public void gdtLoadsAndShows() throws InterruptedException {
        loadAndShow("qa_gdt", PLAYED);
    }

    @Test
    public void ksLoadsAndShows() throws InterruptedException {
        loadAndShow("qa_ks", PLAYED);
    }

    @Test
    public void newBdSdkLoadsAndShows() throws InterruptedException {
        loadAndShow("qa_bd", Arrays.asList("onShow", "onClick", "onReward", "onComplete", "onClose"));
    }

    @Test
    public void missingConfigAndUnknownAdTypeFail() throws InterruptedException {
        // Nothing is stored for appId "other", so requestAd and showAd each fail. The assertion
        // runs without a looper pass, so both failures must be recorded synchronously.
        RewardVideoLoader loader = new RewardVideoLoader(activity, "other", listener);
        loader.requestAd();
        loader.showAd(activity);
        assertEquals(Arrays.asList("onFailed Request error 4009", "onFailed Request error 4022"), listener.events);

        // A fresh listener is needed because load waits on answered, which the two failures above
        // already satisfy.
        listener = new RecordingListener();
        load(standalone("qa_none", "1"));
        assertEquals(Collections.singletonList("onFailed Request error 4007"), listener.events);
    }

    @Test
    public void noFillReportsEachSdkError() throws InterruptedException {
        // Slot "0" makes each SDK report no fill in its own form. For example, TT's onError(20001,
        // "no ad") is expected as "20001 no ad", while GDT, KS and BD use their own separators or
        // plain text.
        String[][] cases = {{"qa_tt", "20001 no ad"}, {"qa_gdt", "5004&&no ad"}, {"qa_ks", "40003:no ad"}, {"qa_bd", "no fill"}};
        for (String[] noFill : cases) {
            listener = new RecordingListener();
            load(standalone(noFill[0], "0"));
            assertEquals(Collections.singletonList("onFailed " + noFill[1]), listener.events);
        }
    }

    @Test
    public void showBeforeLoadIsNotReady() {
        String notLoaded = "onFailed 成功加载广告后再进行广告展示！";
        // tt, gdt and bd share one not-loaded message, while ks and hads report "video is not
        // ready".
        String[][] cases = {{"qa_tt", notLoaded}, {"qa_gdt", notLoaded}, {"qa_bd", notLoaded},
                {"qa_ks", "onFailed video is not ready"}, {"qa_hads", "onFailed video is not ready"}};
        for (String[] notReady : cases) {
            listener = new RecordingListener();
            storeConfig(activity, "app1", standalone(notReady[0], "1"));
            // No requestAd is made. The config is still stored, so the failure comes from the
            // unloaded ad and not from a missing config, which would give 4022.
            new RewardVideoLoader(activity, "app1", listener).showAd(activity);
            assertEquals(notReady[0], Collections.singletonList(notReady[1]), listener.events);
        }
    }

    @Test
    public void pairPrimaryWins() throws InterruptedException {
        // TT slot 1 and KS slot 2 both fill. The extra wait for the backup's loaded report proves
        // a late backup load fires no second onLoaded.
        RewardVideoLoader loader = load(config("qa_tt", "1", 1, "primary", server.port(),
                config("qa_ks", "2", 2, "backup", server.port())));
        runUntil(() -> server.requests.contains("/loadedUrls/backup"));
        assertEquals(Collections.singletonList("onLoaded"), listener.events);
        loader.showAd(activity);
        assertEquals(PLAYED, listener.events.subList(1, listener.events.size()));
        assertReported("/showUrls/primary", "/exposeUrls/primary");
    }

    @Test
    public void pairFallsBackToBackupWhenPrimaryFails() throws InterruptedException {
        // TT slot 0 gets no fill, yet the pair still reports a single onLoaded and then plays the
        // GDT backup.
        RewardVideoLoader loader = load(config("qa_tt", "0", 1, "primary", server.port(),
                config("qa_gdt", "2", 2, "backup", server.port())));
        assertEquals(Collections.singletonList("onLoaded"), listener.events);
        loader.showAd(activity);
        assertEquals(PLAYED, listener.events.subList(1, listener.events.size()));
        assertReported("/showUrls/backup", "/exposeUrls/backup");
    }

    @Test
    public void pairOfOneNetworkShowsTheBackupWhenThePrimaryFails() throws Exception {
        // Puts 1.json in the server's ads folder for the qa_hads backup on slot 1.
        writeAd(ads.getRoot(), "1", "{}");
        // hads slot 0 has no ad; BD slot 9's video fails to download.
        String[][] cases = {{"qa_hads", "0"}, {"qa_bd", "9"}};
        for (String[] pair : cases) {
            listener = new RecordingListener();
            RewardVideoLoader loader = load(config(pair[0], pair[1], 1, "primary", server.port(),
                    config(pair[0], "1", 2, pair[0], server.port())));
            assertEquals(pair[0], Collections.singletonList("onLoaded"), listener.events);
            loader.showAd(activity);
            assertTrue(pair[0], listener.events.stream().noneMatch(e -> e.startsWith("onFailed")));
            assertReported("/showUrls/" + pair[0]);
        }
    }

    @Test
    public void pairFailsWhenBothFail() throws InterruptedException {
        // Both slots are "0", so neither fills and only one combined failure is reported, leaving
        // no reward ready.
        load(config("qa_tt", "0", 1, "primary", server.port(), config("qa_ks", "0", 2, "backup", server.port())));
        assertEquals(Collections.singletonList("onFailed Request error 4015"), listener.events);
        assertTrue(!RewardVideoLoader.isRewardReady());
    }

    @Test
    public void gdtAdShowsOnceAndNotWhenExpired() throws InterruptedException {
        RewardVideoLoader loader = load(standalone("qa_gdt", "1"));
        loader.showAd(activity);
        loader.showAd(activity);
        // Only the last event is checked: the second show of the same loaded ad must fail.
        assertEquals("onFailed 此条广告已经展示过，请再次请求广告后进行广告展示！", listener.events.get(listener.events.size() - 1));

        listener = new RecordingListener();
        loader = load(standalone("qa_gdt", "1"));
        // Showing 31 minutes after the load must fail as expired instead of playing.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        loader.showAd(activity);
        assertEquals(Arrays.asList("onLoaded", "onFailed 激励视频广告已过期，请再次请求广告后进行广告展示！"), listener.events);
    }

    @Test
    public void gdtLoadsOnAnOldSdkVersion() throws InterruptedException {
        // integrationSDKVersion is static, so the original is restored in finally, keeping later
        // tests on the default version.
        String version = SDKStatus.integrationSDKVersion;
        SDKStatus.integrationSDKVersion = "1.0.5";
        try {
            load(config("qa_gdt", "1", 1, "primary", server.port()));
            assertEquals(Collections.singletonList("onLoaded"), listener.events);
        } finally {
            SDKStatus.integrationSDKVersion = version;
        }
    }

    @Test
    public void ksNeedsNumericPosId() throws InterruptedException {
        // A non-numeric posId must give KS's generic failure instead of a load.
        load(standalone("qa_ks", "abc"));
        assertEquals(Collections.singletonList("onFailed reward video error"), listener.events);
    }

    @Test
    public void gdtDownloadWaitsForTheUsersAnswer() throws InterruptedException {
        // Inserts "downloadConfirm":1 by text replacement, which relies on standalone's output
        // containing "fillCode":0 exactly once.
        String config = standalone("qa_gdt", "1").replace("\"fillCode\":0", "\"fillCode\":0,\"downloadConfirm\":1");
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // The static download count is read before each round, so the round for the positive
            // button does not skew the negative one.
            int downloads = RewardVideoAD.downloads;
            load(config).showAd(activity);
            // Showing must not start a download until the dialog is answered; then the positive
            // button adds exactly one download and the negative adds none.
            assertEquals(downloads, RewardVideoAD.downloads);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Drains the looper so any work posted by the click has run before the count is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? downloads + 1 : downloads, RewardVideoAD.downloads);
        }
    }
}
