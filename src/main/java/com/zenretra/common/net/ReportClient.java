/*
 * Sends one tracking GET per call on its own thread, with 10 s connect and read timeouts. The HTTP
 * status, or -1 when none came, goes to the given HadsReportListener on the main thread, which
 * then picks the callback's onSuccess or onFail. The response body is never read and nothing is
 * retried.
 */
package com.zenretra.common.net;

import android.os.Handler;
import android.os.Looper;

import com.zenretra.common.net.callback.ReportCallback;
import com.zenretra.hads.core.common.HadsReportListener;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends tracking reports: an HTTP GET off the main thread, whose outcome the report listener
 * hands to the callback on the main thread.
 */
public final class ReportClient {
    public static void report(final String url, final int what, final HadsReportListener reportListener, final ReportCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when opening, connecting or reading the status fails, as for the text
                // "not a url"; the listener then treats it as a failure.
                int responseCode = -1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    responseCode = connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception ex) {
                    // An unreachable host or a malformed URL is a failed report.
                }
                // Copied into a final local so the main-thread runnable can capture it.
                final int result = responseCode;
                // A new Handler on the main looper is made for each report, so the listener and
                // callback always run on the main thread, whatever thread called report.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // what passes through untouched; the hads screen uses 261 for every
                        // report.
                        reportListener.onResponse(what, result, callback);
                    }
                });
            }
        }).start();
    }
}
