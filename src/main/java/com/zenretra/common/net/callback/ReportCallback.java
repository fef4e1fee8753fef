/*
 * Outcome of one tracking report; through HadsReportListener the result is the Integer HTTP
 * status, or -1.
 */
package com.zenretra.common.net.callback;

/**
 * Hears the outcome of a tracking report on the main thread.
 */
public interface ReportCallback {
    void onSuccess(Object result);

    void onFail(Object result);
}
