/*
 * Gives each reward-video test a HadsAdServer built on port 0 over a temporary ads folder, with
 * AppConfig.hadsServerUrl pointed at the port the server reports, plus a bare activity; after the
 * test the server is stopped. load stores a config, requests an ad through RewardVideoLoader and
 * runs the main looper until the shared listener has answered. Tests must therefore use the
 * listener field. The config builder points every tracking list at that same server, so
 * assertReported can check by path which reports arrived.
 */
package com.zenretra.reward;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.zenretra.ads.app.AppConfig;
import com.zenretra.ads.store.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.hads.HadsAdServer;

/**
 * What the tests share: the hads server stand-in with its ads folder, a plain activity, storing a
 * config as a host does, a listener that records its callbacks and running the main looper until
 * something happens.
 */
public abstract class AdTestSupport {
    /**
     * JUnit creates this folder before startServer runs and deletes it after the test, so files
     * from writeAd never carry over to the next test.
     */
    @Rule
    public TemporaryFolder ads = new TemporaryFolder();
    protected HadsAdServer server;
    protected Activity activity;
    /**
     * Tests that call load more than once put a fresh recorder here first: load hands over
     * whatever this field holds, and an old recorder's answered would already be true.
     */
    protected RecordingListener listener = new RecordingListener();

    @Before
    public void startServer() throws IOException {
        server = new HadsAdServer(0, ads.getRoot());
        // Set only after the server exists, so the URL carries the port the server actually
        // reports.
        AppConfig.hadsServerUrl = "http://127.0.0.1:" + server.port();
        // setup() takes the activity through create, start and resume, so ads are shown from a
        // live activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Stores the config for "app1", requests its ad and waits for the answer.
     */
    protected RewardVideoLoader load(String config) throws InterruptedException {
        storeConfig(activity, "app1", config);
        RewardVideoLoader loader = new RewardVideoLoader(activity, "app1", listener);
        loader.requestAd();
        // Returns once onLoaded or any onFailed is recorded, or after ten seconds with neither;
        // callers then assert on listener.events themselves.
        runUntil(listener::answered);
        return loader;
    }

    /**
     * Waits up to ten seconds for every path to be received, then asserts; the failure message
     * lists every path the server did get. containsAll checks only membership, so order and
     * repeats go unchecked.
     */
    protected void assertReported(String... requests) throws InterruptedException {
        runUntil(() -> server.requests.containsAll(Arrays.asList(requests)));
        assertTrue(server.requests.toString(), server.requests.containsAll(Arrays.asList(requests)));
    }

    /**
     * Files.write truncates an existing file, so writing the same posId twice keeps only the last
     * JSON; e.g. posId "1" gives 1.json.
     */
    public static void writeAd(File adsDir, String posId, String json) throws IOException {
        Files.write(new File(adsDir, posId + ".json").toPath(), json.getBytes("UTF-8"));
    }

    /**
     * A config with each of its tracking lists pointing at the server under /NAME/TAG, e.g.
     * /requestUrls/tt; backups are nested configs.
     */
    public static String config(String adType, String posId, int fillCode, String tag, int port, String... backups) {
        StringBuilder json = new StringBuilder("{\"adType\":\"" + adType + "\",\"appId\":\"app1\",\"posId\":\"" + posId
                + "\",\"fillCode\":" + fillCode);
        for (String list : new String[]{"requestUrls", "loadedUrls", "showUrls", "exposeUrls", "clickUrls", "completeUrls"}) {
            json.append(",\"").append(list).append("\":[\"http://127.0.0.1:").append(port).append("/").append(list)
                    .append("/").append(tag).append("\"]");
        }
        // With no backups, String.join gives "" and so "backupConfigs":[]. Each backup is spliced
        // in raw, so it must already be a whole JSON object, such as another config(...) result.
        return json.append(",\"backupConfigs\":[").append(String.join(",", backups)).append("]}").toString();
    }

    /**
     * Wraps the config as {"app1_rewardVideo":{...}} for appId "app1" and replaces everything
     * under KEY_AD_CONFIG. commit writes synchronously, so the stored value is in place before a
     * loader is built.
     */
    public static void storeConfig(Context context, String appId, String config) {
        context.getSharedPreferences(ConfigStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ConfigStore.KEY_AD_CONFIG, "{\"" + appId + "_rewardVideo\":" + config + "}").commit();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs the looper's due tasks, then sleeps 10 ms so work on other threads can
        // progress and post back. At the deadline it gives up without failing.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last drain, so tasks posted after the final check still run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records each callback as a string, with any message appended after a space, e.g. "onFailed
     * no fill". The copy-on-write list can be read by runUntil while callbacks are being added.
     */
    public static class RecordingListener implements RewardAdListener {
        public final List<String> events = new CopyOnWriteArrayList<>();

        /**
         * Every callback passes through here, so a subclass can override this one method to watch
         * events, as RewardVideoExample does to print them.
         */
        protected void record(String event) {
            events.add(event);
        }

        public boolean answered() {
            // onPlayError does not count, so a play error alone leaves runUntil waiting out its
            // full ten seconds.
            return events.contains("onLoaded") || events.stream().anyMatch(e -> e.startsWith("onFailed"));
        }

        @Override
        public void onLoaded() {
            record("onLoaded");
        }

        @Override
        public void onFailed(String message) {
            record("onFailed " + message);
        }

        @Override
        public void onShow() {
            record("onShow");
        }

        @Override
        public void onClick() {
            record("onClick");
        }

        @Override
        public void onReward() {
            record("onReward");
        }

        @Override
        public void onComplete() {
            record("onComplete");
        }

        @Override
        public void onClose() {
            record("onClose");
        }

        @Override
        public void onPlayError(String message) {
            record("onPlayError " + message);
        }
    }
}
