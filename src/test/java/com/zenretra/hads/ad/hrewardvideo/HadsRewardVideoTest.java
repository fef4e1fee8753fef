/*
 * Robolectric tests that drive the hads reward video end to end against a loopback HTTP server
 * from AdTestSupport. An ad JSON is written for a slot, loaded through a stored config and shown,
 * and the screen is built from the started intent. Each test fires player callbacks or taps by
 * hand and checks the listener's event order, the intent extras and which tracking paths reached
 * the server. The last test checks ReportClient's success, HTTP failure and bad-address cases.
 */
package com.zenretra.hads.ad.hrewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.zenretra.common.net.ReportClient;
import com.zenretra.common.net.callback.ReportCallback;
import com.zenretra.hads.core.common.HadsKeys;
import com.zenretra.hads.core.common.HadsReportListener;
import com.zenretra.reward.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class HadsRewardVideoTest extends AdTestSupport {
    private String url(String path) {
        return "http://127.0.0.1:" + server.port() + "/" + path;
    }

    /**
     * Loads the ad of posId through a stored hads config, shows it and returns the started intent.
     */
    private Intent loadAndShow(String posId, String adJson) throws Exception {
        // Every "URL/" in the JSON becomes the server's base address, so the ad's media and report
        // URLs all point at the test server.
        writeAd(ads.getRoot(), posId, adJson.replace("URL/", url("")));
        // The stored config's tracking URLs reach the server under paths such as
        // "/requestUrls/cfg", as the asserts below show.
        load(config("qa_hads", posId, 0, "cfg", server.port())).showAd(activity);
        // The intent that showAd started is taken from the application's record of started
        // activities; the screen itself is not launched here.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loadsAndStartsTheScreenWithTheAd() throws Exception {
        Intent intent = loadAndShow("7", "{\"adId\":\"ad7\",\"title\":\"T\",\"description\":\"D\",\"content\":\"<p>hi</p>\","
                + "\"contentType\":12,\"videoUrl\":\"URL/v.mp4\",\"videoDuration\":20,\"screenOrientation\":1,"
                + "\"iconImage\":\"URL/i.png\",\"landingUrl\":\"URL/land\",\"showUrls\":[\"URL/show\"],"
                + "\"videoCompleteUrls\":[\"URL/complete\"],\"rewardUrls\":[\"URL/reward\"]}");
        assertEquals(Collections.singletonList("onLoaded"), listener.events);
        assertEquals(HadsRewardVideoAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ad7", intent.getStringExtra(HadsKeys.KEY_AD_ID));
        assertEquals(url("v.mp4"), intent.getStringExtra(HadsKeys.KEY_VIDEO_URL));
        assertEquals(20, intent.getIntExtra(HadsKeys.KEY_VIDEO_DURATION, 0));
        assertEquals(1, intent.getIntExtra(HadsKeys.KEY_ORIENTATION, 0));
        // With contentType 12, the content goes into the page, so the page extra holds "<p>hi</p>"
        // inside a body.
        assertTrue(intent.getStringExtra(HadsKeys.KEY_PAGE).contains("<body><p>hi</p></body>"));
        // The completion and reward URLs are joined under one "video_complete" extra, which the
        // screen reports on completion.
        assertEquals(Arrays.asList(url("complete"), url("reward")), intent.getStringArrayListExtra("video_complete"));
        assertEquals("D", intent.getStringExtra("adInfo"));
        // The screen's info line reads "adInfo", which here holds the description "D", while
        // KEY_AD_INFO holds an empty string.
        assertEquals("", intent.getStringExtra(HadsKeys.KEY_AD_INFO));
        assertEquals(url("i.png"), intent.getStringExtra("iocImg"));
        // Loading reports the config's request and loaded URLs, and showing reports the ad's show
        // URL; no screen event has fired yet.
        assertReported("/requestUrls/cfg", "/loadedUrls/cfg", "/show");
    }

    @Test
    public void slotWithoutAdFails() throws Exception {
        // No ad was written for posId "0", so the server answers 404, and the message is
        // HadsRewardVideoAd's error text with the server's body.
        load(config("qa_hads", "0", 0, "cfg", server.port()));
        assertEquals(Collections.singletonList("onFailed hads request error 404: no ad for posId 0"), listener.events);
    }

    @Test
    public void screenPlaysTheAdThroughAndOpensItOnATap() throws Exception {
        Intent intent = loadAndShow("8", "{\"videoUrl\":\"URL/v.mp4\",\"videoDuration\":20,\"endCardHtml\":\"<b>end</b>\","
                + "\"landingUrl\":\"URL/land\",\"impressionUrls\":[\"URL/imp\"],\"videoStartUrls\":[\"URL/start\"],"
                + "\"firstQuartileUrls\":[\"URL/q1\"],\"midpointUrls\":[\"URL/q2\"],\"thirdQuartileUrls\":[\"URL/q3\"],"
                + "\"videoCompleteUrls\":[\"URL/complete\"],\"rewardUrls\":[\"URL/reward\"],\"clickUrls\":[\"URL/click\"]}");
        // setup runs the screen through onCreate to resume; the player callbacks are then invoked
        // directly through the shadow VideoView.
        HadsRewardVideoAdActivity screen = Robolectric.buildActivity(HadsRewardVideoAdActivity.class, intent).setup().get();
        shadowOf(screen.videoView).getOnPreparedListener().onPrepared(null);
        assertEquals(Arrays.asList("onLoaded", "onShow"), listener.events);
        // Prepare sends the config's expose URL along with impression and start, and onShow is the
        // only new event.
        assertReported("/exposeUrls/cfg", "/imp", "/start");

        // With a 20 s duration, 10001 ms passes the 5000 and 10000 ms thresholds but not 15000, so
        // the poll sends only q1 and q2.
        screen.videoView.seekTo(10001);
        // Idling 300 ms lets the posted poll run at least once on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertReported("/q1", "/q2");
        assertFalse(server.requests.contains("/q3"));

        // Completion catches up q3, reports the joined complete and reward URLs and the config's
        // complete URL, and hears onReward before onComplete.
        shadowOf(screen.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(Arrays.asList("onLoaded", "onShow", "onReward", "onComplete"), listener.events);
        assertReported("/q3", "/complete", "/reward", "/completeUrls/cfg");
        // endCardHtml wins over any page or image for the end card.
        assertEquals("<b>end</b>", shadowOf(screen.endCardView).getLastLoadDataWithBaseURL().data);

        ((android.view.View) screen.videoView.getParent()).performClick();
        assertEquals(url("land"), shadowOf(screen).getNextStartedActivity().getDataString());
        // The tap reports both the ad's and the config's click URLs.
        assertReported("/click", "/clickUrls/cfg");

        // Closing sends onClose as the last event and finishes the screen.
        screen.closeButton.performClick();
        assertEquals("onClose", listener.events.get(listener.events.size() - 1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadAdTapHandsTheDownloadToTheSystem() throws Exception {
        // The tap comes before any completion, so the video click URLs go out too. The landing URL
        // becomes a DownloadManager request instead of a started activity.
        Intent intent = loadAndShow("9", "{\"videoUrl\":\"URL/v.mp4\",\"landingUrl\":\"URL/app.apk\",\"isDownloadAd\":true,"
                + "\"downloadStartUrls\":[\"URL/dl\"],\"videoClickUrls\":[\"URL/vclick\"]}");
        HadsRewardVideoAdActivity screen = Robolectric.buildActivity(HadsRewardVideoAdActivity.class, intent).setup().get();
        ((android.view.View) screen.videoView.getParent()).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Activity.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertReported("/dl", "/vclick");
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void tapOpensTheDeepLinkWhenSomethingCanOpenIt() throws Exception {
        Intent intent = loadAndShow("11", "{\"videoUrl\":\"URL/v.mp4\",\"landingUrl\":\"URL/land\",\"deepLink\":\"shop://item/1\"}");
        // Registering a resolver for the exact deep-link intent lets resolveActivity find a
        // handler, so the deep link wins over the landing URL.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.shop";
        handler.activityInfo.name = "ItemActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("shop://item/1")), handler);
        HadsRewardVideoAdActivity screen = Robolectric.buildActivity(HadsRewardVideoAdActivity.class, intent).setup().get();
        ((android.view.View) screen.videoView.getParent()).performClick();
        assertEquals("shop://item/1", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void closingBeforeTheEndSkips() throws Exception {
        Intent intent = loadAndShow("10", "{\"videoUrl\":\"URL/v.mp4\",\"videoCompleteUrls\":[\"URL/complete\"]}");
        // The skip URLs are put on the intent by hand before the screen is built.
        intent.putStringArrayListExtra(HadsKeys.KEY_SKIP_URLS, new ArrayList<>(Collections.singletonList(url("skip"))));
        HadsRewardVideoAdActivity screen = Robolectric.buildActivity(HadsRewardVideoAdActivity.class, intent).setup().get();
        screen.closeButton.performClick();
        // onPrepared never ran, so there is no onShow; closing early reports the skip and not the
        // completion.
        assertEquals(Arrays.asList("onLoaded", "onClose"), listener.events);
        assertReported("/skip");
        assertFalse(server.requests.contains("/complete"));
    }

    @Test
    public void reportTellsSuccessAndFailure() throws InterruptedException {
        List<String> heard = new ArrayList<>();
        ReportCallback callback = new ReportCallback() {
            @Override
            public void onSuccess(Object result) {
                heard.add("success " + result);
            }

            @Override
            public void onFail(Object result) {
                heard.add("fail " + result);
            }
        };
        // Three reports, one at a time. A reachable path gives 200, a path with no ad gives 404
        // and an unparseable address gives -1. runUntil waits for each main-thread callback before
        // the next call, which fixes the order of heard.
        ReportClient.report(url("track"), 261, new HadsReportListener(), callback);
        runUntil(() -> heard.size() == 1);
        ReportClient.report(url("ad?posId=none"), 261, new HadsReportListener(), callback);
        runUntil(() -> heard.size() == 2);
        ReportClient.report("not a url", 261, new HadsReportListener(), callback);
        runUntil(() -> heard.size() == 3);
        assertEquals(Arrays.asList("success 200", "fail 404", "fail -1"), heard);
    }
}
