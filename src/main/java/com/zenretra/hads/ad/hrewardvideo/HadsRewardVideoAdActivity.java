/*
 * Shows a hads reward video built only from intent extras. onCreate builds the views in code and
 * starts the video. onPrepared reports impression and start once and begins a 250 ms progress poll
 * that reports each quartile. onCompletion stops the poll, reports any quartile it missed plus
 * completion, and swaps in the end card. Taps anywhere but the close button report a click and
 * open the ad by deep link, download or landing URL; close reports a skip only before completion.
 * Events go to the static listener, and every report is sent through ReportClient without waiting
 * for its outcome.
 */
package com.zenretra.hads.ad.hrewardvideo;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenretra.common.net.ReportClient;
import com.zenretra.common.net.callback.ReportCallback;
import com.zenretra.hads.core.common.HadsKeys;
import com.zenretra.hads.core.common.HadsReportListener;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The hads reward video screen: plays the ad's video, reports its progress, shows the end card
 * and opens the ad on a tap. RewardVideoLoader.showAd fills its intent.
 */
public class HadsRewardVideoAdActivity extends Activity implements View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, ReportCallback {
    /**
     * Indexed by quartilesReported, so the order first, midpoint, third must match the thresholds
     * at 1/4, 2/4 and 3/4 of the duration.
     */
    private static final String[] QUARTILE_KEYS = {HadsKeys.KEY_FIRST_QUARTILE_URLS, HadsKeys.KEY_MIDPOINT_URLS,
            HadsKeys.KEY_THIRD_QUARTILE_URLS};
    /**
     * Static so it can be set before the screen exists. It is shared by every instance and checked
     * for null before each call.
     */
    private static HadsRewardVideoListener listener;

    VideoView videoView;
    WebView endCardView;
    ImageView endImageView;
    Button closeButton;
    /**
     * Main-looper handler that runs the progress poll and delivers loaded bitmaps.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * started and completed make onPrepared and onCompletion act only once, even if the player
     * calls them again.
     */
    private boolean started;
    private boolean completed;
    /**
     * Number of quartiles already reported, from 0 to 3. It never goes back, so each quartile is
     * sent at most once.
     */
    private int quartilesReported;

    /**
     * Checks the play position against the quartiles while the video runs.
     */
    private final Runnable progressCheck = new Runnable() {
        @Override
        public void run() {
            // When the player knows no duration yet, the intent's duration in seconds is used
            // instead, so 20 becomes 20000 ms. When both are unknown, no quartile fires.
            int duration = videoView.getDuration();
            if (duration <= 0) {
                duration = getIntent().getIntExtra(HadsKeys.KEY_VIDEO_DURATION, 0) * 1000;
            }
            int position = videoView.getCurrentPosition();
            // One pass can send several quartiles. At 20000 ms and position 10001, the 5000 and
            // 10000 thresholds are passed, so first and midpoint are reported while 15000 waits.
            while (duration > 0 && quartilesReported < 3 && position >= duration * (quartilesReported + 1) / 4) {
                report(QUARTILE_KEYS[quartilesReported++]);
            }
            // Reposts itself every 250 ms until onCompletion or close removes it.
            handler.postDelayed(this, 250);
        }
    };

    public static void setListener(HadsRewardVideoListener hadsListener) {
        listener = hadsListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Orientation 1 means landscape and anything else portrait, matching screenOrientation in
        // HadsAdData.
        setRequestedOrientation(intent.getIntExtra(HadsKeys.KEY_ORIENTATION, 0) == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // Clicks that reach the root count as ad clicks; onClick tells them apart from the close
        // button.
        root.setOnClickListener(this);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(match, match, Gravity.CENTER));
        endCardView = new WebView(this);
        endCardView.setVisibility(View.GONE);
        root.addView(endCardView, new FrameLayout.LayoutParams(match, match));
        endImageView = new ImageView(this);
        endImageView.setVisibility(View.GONE);
        root.addView(endImageView, new FrameLayout.LayoutParams(match, match));

        LinearLayout infoBar = new LinearLayout(this);
        infoBar.setBackgroundColor(0x99000000);
        // Padding and icon size are raw pixels, not dp.
        infoBar.setPadding(16, 16, 16, 16);
        ImageView iconView = new ImageView(this);
        infoBar.addView(iconView, new LinearLayout.LayoutParams(96, 96));
        // The icon comes from the "iocImg" extra and loads in the background; without one the view
        // stays empty.
        loadImage(iconView, intent.getStringExtra("iocImg"));
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(16, 0, 0, 0);
        TextView titleView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setText(intent.getStringExtra("title"));
        texts.addView(titleView);
        TextView infoView = new TextView(this);
        infoView.setTextColor(Color.WHITE);
        infoView.setText(intent.getStringExtra("adInfo"));
        texts.addView(infoView);
        infoBar.addView(texts);
        root.addView(infoBar, new FrameLayout.LayoutParams(match, wrap, Gravity.BOTTOM));

        closeButton = new Button(this);
        closeButton.setText("Close");
        closeButton.setOnClickListener(this);
        // Added last so it is drawn above the video, end card and info bar, and stays tappable.
        root.addView(closeButton, new FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP | Gravity.END));
        setContentView(root);

        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // The listeners are attached before the URI is set, so the prepare, completion and error
        // events of this source all reach them.
        videoView.setVideoURI(Uri.parse(intent.getStringExtra(HadsKeys.KEY_VIDEO_URL)));
        videoView.start();
    }

    /**
     * The video starts.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        if (started) {
            return;
        }
        started = true;
        report(HadsKeys.KEY_IMPRESSION_URLS);
        report(HadsKeys.KEY_VIDEO_START_URLS);
        if (listener != null) {
            listener.onShow(0);
        }
        // The poll starts only after prepare, when the play position means something.
        handler.post(progressCheck);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (completed) {
            return;
        }
        completed = true;
        // The poll is stopped first so it cannot report a quartile after the catch-up loop below.
        handler.removeCallbacks(progressCheck);
        // Sends every quartile the poll had not reached, as with a 600 ms video, so a completed
        // view always reports all three, in order.
        while (quartilesReported < 3) {
            report(QUARTILE_KEYS[quartilesReported++]);
        }
        // As the tests show, the "video_complete" extra holds both the completion and the reward
        // URLs.
        report("video_complete");
        if (listener != null) {
            listener.onComplete();
        }
        // The end card replaces the hidden video. Taps still reach onClick, now without the video
        // click report.
        showEndCard();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (listener != null) {
            listener.onPlayError("video play error " + what + ":" + extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and no completion or reward is reported.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Besides the root, the close button is the only view with this listener.
        if (view == closeButton) {
            close();
            return;
        }
        report(HadsKeys.KEY_CLICK_URLS);
        // The "video_click" URLs go out only while the video has not finished; after that, only
        // the general click URLs are sent.
        if (!completed) {
            report("video_click");
        }
        if (listener != null) {
            listener.onClick();
        }
        Intent intent = getIntent();
        String deepLink = intent.getStringExtra(HadsKeys.KEY_DEEP_LINK);
        String landingUrl = intent.getStringExtra(HadsKeys.KEY_LANDING_URL);
        // Order of choice: a deep link that something on the device can open, then a download for
        // a download ad, then a view intent for the landing URL. With neither link, nothing opens,
        // but the click is still reported.
        Intent deepLinkIntent = TextUtils.isEmpty(deepLink) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        try {
            if (deepLinkIntent != null && deepLinkIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(deepLinkIntent);
            } else if (!TextUtils.isEmpty(landingUrl) && intent.getBooleanExtra(HadsKeys.KEY_DOWNLOAD_AD, false)) {
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The system DownloadManager fetches the landing URL itself; only the start of the
                // download is reported, not its end.
                downloadManager.enqueue(new DownloadManager.Request(Uri.parse(landingUrl)));
                report(HadsKeys.KEY_DOWNLOAD_START_URLS);
            } else if (!TextUtils.isEmpty(landingUrl)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)));
            }
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void close() {
        // Stops the poll before finishing, so no quartile is reported after the screen closes.
        handler.removeCallbacks(progressCheck);
        if (!completed) {
            // A close before completion counts as a skip; after completion only onClose is sent.
            report(HadsKeys.KEY_SKIP_URLS);
        }
        if (listener != null) {
            listener.onClose();
        }
        finish();
    }

    /**
     * The end card: the end card HTML, else the ad page, else the ad image.
     */
    private void showEndCard() {
        videoView.setVisibility(View.GONE);
        String html = getIntent().getStringExtra("endcardhtml");
        if (TextUtils.isEmpty(html)) {
            html = getIntent().getStringExtra(HadsKeys.KEY_PAGE);
        }
        if (!TextUtils.isEmpty(html)) {
            // The HTML is loaded with a null base URL, so its relative links do not resolve
            // against any host.
            endCardView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            endCardView.setVisibility(View.VISIBLE);
        } else {
            loadImage(endImageView, getIntent().getStringExtra(HadsKeys.KEY_IMAGE_URL));
            endImageView.setVisibility(View.VISIBLE);
        }
    }

    private void report(String key) {
        // A key without an extra sends nothing. Each URL gets its own ReportClient thread, and the
        // empty onSuccess and onFail here drop the outcome.
        ArrayList<String> urls = getIntent().getStringArrayListExtra(key);
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            ReportClient.report(url, 261, new HadsReportListener(), this);
        }
    }

    /**
     * Fetches the image off the main thread and shows it.
     */
    private void loadImage(final ImageView view, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream gives null for data it cannot decode, which clears the view;
                    // network errors are only printed.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The bitmap is set back on the main thread, since views may only be touched
                    // there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFail(Object result) {
    }
}
