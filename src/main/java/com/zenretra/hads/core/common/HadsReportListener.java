/*
 * Maps a report's HTTP status to the callback. 200 to 299 calls onSuccess with the status.
 * Anything else, including 404 and the -1 for no answer, calls onFail.
 */
package com.zenretra.hads.core.common;

import com.zenretra.common.net.callback.ReportCallback;

/**
 * Judges the answer to a tracking report and tells the callback.
 */
public class HadsReportListener {
    /**
     * @param what         the report's request code
     * @param responseCode the HTTP status, or -1 when no answer came
     */
    public void onResponse(int what, int responseCode, ReportCallback callback) {
        if (responseCode >= 200 && responseCode < 300) {
            callback.onSuccess(responseCode);
        } else {
            callback.onFail(responseCode);
        }
    }
}
