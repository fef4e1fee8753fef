/*
 * Loads one hads reward video for a stored AdConfig. load marks status as loading and fetches the
 * server's answer for the config's appId and posId on a worker thread. The outcome is posted to
 * the main thread, which stores adData, sets status and tells the listener. adData stays null
 * until onLoaded, and the ReportCallback methods ignore report outcomes.
 */
package com.zenretra.hads.ad.hrewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenretra.ads.app.AppConfig;
import com.zenretra.ads.model.AdConfig;
import com.zenretra.common.net.callback.ReportCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The hads network's reward video: asks the hads ad server (AppConfig.hadsServerUrl) for an ad of
 * the config's app and slot.
 */
public class HadsRewardVideoAd implements ReportCallback {
    /**
     * 0: no ad, 1: loading, 2: ready.
     */
    public volatile int status = 0;
    public Context context;
    public HadsAdData adData;
    public HadsRewardVideoListener listener;
    /**
     * Only appId and posId are read from it, to build the request.
     */
    private final AdConfig config;

    public HadsRewardVideoAd(Context context, AdConfig config, HadsRewardVideoListener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
    }

    /**
     * Requests the ad off the main thread; the listener hears onLoaded or onError on the main
     * thread.
     */
    public void load() {
        // Set before the thread starts, so status reads as loading at once; only the main-thread
        // post later moves it to 2 or back to 0.
        status = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HadsAdData data = null;
                String error;
                try {
                    URL url = new URL(AppConfig.hadsServerUrl + "/ad?appId=" + URLEncoder.encode(config.appId, "UTF-8")
                            + "&posId=" + URLEncoder.encode(config.posId, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    // Only 200 counts. Any other status becomes an error built from the error
                    // body, so a 404 with body "no ad for posId 0" gives "hads request error 404:
                    // no ad for posId 0".
                    if (code == HttpURLConnection.HTTP_OK) {
                        // A 200 body that is not a JSON object throws JSONException, which the
                        // catch turns into an error message.
                        data = new HadsAdData(new JSONObject(readText(connection.getInputStream())));
                        error = null;
                    } else {
                        error = "hads request error " + code + ": " + readText(connection.getErrorStream());
                    }
                    connection.disconnect();
                } catch (Exception ex) {
                    error = "hads request error: " + ex.getMessage();
                }
                final HadsAdData result = data;
                final String message = error;
                // Posting to the main looper keeps adData, status and the listener calls on one
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            adData = result;
                            status = 2;
                            listener.onLoaded();
                        } else {
                            status = 0;
                            listener.onError(message);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns an empty text for a null stream, which getErrorStream can give. The
     * try-with-resources closes the stream, and read returns -1 at the end, which stops the loop.
     */
    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are gathered first and decoded once as UTF-8, so a multi-byte character
            // split across two 4096-byte reads stays whole.
            return out.toString("UTF-8");
        }
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFail(Object result) {
    }
}
