/*
 * Drives the host flow once against a HadsAdServer on a fixed port and prints what happens instead
 * of asserting. It stores the config file's bytes as the whole ad config, then requests and shows
 * an ad. If the show started HadsRewardVideoAdActivity, it builds that screen from the started
 * intent and fakes playback by hand. Output lines come from three sources: the recording listener
 * (callback), the shadow application's started-activity queue (started) and the shadow
 * DownloadManager (download). Without properties it uses port 8080, example/ads,
 * example/config.json and appId 1001.
 */
package com.zenretra.reward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.zenretra.ads.app.AppConfig;
import com.zenretra.ads.store.ConfigStore;
import com.zenretra.hads.ad.hrewardvideo.HadsRewardVideoAdActivity;
import com.zenretra.hads.core.common.HadsKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stub.hads.HadsAdServer;

/**
 * The host app's part: stores the ad config, loads and shows one rewarded video and, for a hads
 * ad, watches its screen through, taps it once and closes it. Run by the README's example command
 * with -Dconfig, -DappId, -Dads and -Dport.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoExample {
    @Test
    public void run() throws Exception {
        int port = Integer.parseInt(System.getProperty("port", "8080"));
        HadsAdServer server = new HadsAdServer(port, new File(System.getProperty("ads", "example/ads")));
        AppConfig.hadsServerUrl = "http://127.0.0.1:" + port;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String config = new String(Files.readAllBytes(new File(System.getProperty("config", "example/config.json")).toPath()), "UTF-8");
        // Stored as is, unlike AdTestSupport.storeConfig, so the file is expected to hold the
        // outer object that storeConfig builds, e.g. {"1001_rewardVideo":{...}}.
        activity.getSharedPreferences(ConfigStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ConfigStore.KEY_AD_CONFIG, config).commit();

        // Echoes each callback to stdout as it arrives and still keeps it, so answered goes on
        // working.
        AdTestSupport.RecordingListener listener = new AdTestSupport.RecordingListener() {
            @Override
            protected void record(String event) {
                super.record(event);
                System.out.println("callback: " + event);
            }
        };
        RewardVideoLoader loader = new RewardVideoLoader(activity, System.getProperty("appId", "1001"), listener);
        loader.requestAd();
        AdTestSupport.runUntil(listener::answered);
        System.out.println("isRewardReady: " + RewardVideoLoader.isRewardReady());
        loader.showAd(activity);
        // A second of looper runs before the started-activity queue is read.
        runFor(1000);

        // peek leaves the intent queued, so the printStarted call just below still prints it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        printStarted();
        if (started != null && started.getComponent() != null
                && started.getComponent().getClassName().equals(HadsRewardVideoAdActivity.class.getName())) {
            // Built from the same intent, so the screen gets the extras showAd put there, such as
            // the video duration.
            Activity screen = Robolectric.buildActivity(HadsRewardVideoAdActivity.class, started).setup().get();
            // Relies on the screen's layout: content's first child is a container whose first
            // child is the VideoView and whose last child is the close Button. Another layout
            // makes these casts throw.
            ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            VideoView video = (VideoView) root.getChildAt(0);
            Button close = (Button) root.getChildAt(root.getChildCount() - 1);
            // Robolectric does not prepare media on its own, so the prepared and completion
            // listeners are invoked by hand with a null player.
            shadowOf(video).getOnPreparedListener().onPrepared(null);
            // The extra is taken as seconds. For example, 30 gives 30000 ms, and the loop seeks to
            // 7501, 15001 and 22501, just past each quarter. A missing extra gives 0, and every
            // seek goes to 1.
            int duration = started.getIntExtra(HadsKeys.KEY_VIDEO_DURATION, 0) * 1000;
            for (int quarter = 1; quarter <= 3; quarter++) {
                video.seekTo(duration * quarter / 4 + 1);
                // idleFor moves the looper clock 300 ms so delayed tasks come due; runFor then
                // gives 300 ms of real time as well.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                runFor(300);
            }
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            runFor(500);
            root.performClick();
            runFor(500);
            close.performClick();
        }
        runFor(1500);
        printStarted();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        for (int id = 0; id < downloads.getRequestCount(); id++) {
            System.out.println("download: " + shadowOf(downloads.getRequest(id)).getUri());
        }
        server.stop();
    }

    /**
     * Unlike AdTestSupport.runUntil, this always spends the full time, draining the main looper
     * every 10 ms of wall clock.
     */
    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void printStarted() {
        // Uses getNext, which removes each intent, so each one prints once. Intents without a
        // component print their action and data string instead.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + (intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getAction() + " " + intent.getDataString()));
        }
    }
}
