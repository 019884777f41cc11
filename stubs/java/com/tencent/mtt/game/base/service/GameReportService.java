/* Stand-in for the H5 game SDK report service (Tencent, not served): statistics events (doStat with
 * ReportParam pairs), URL reports and flushing. report, flush and onAdClicked are the callers'
 * names for reportUrl and refresh. */
package com.tencent.mtt.game.base.service;

import java.util.List;

public interface GameReportService {

    class ReportParam {
        public String key;
        public String value;

        public ReportParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    void doStat(String type, List params, boolean isInstant);

    void reportUrl(String url);

    void refresh();

    default void report(String key) {
        reportUrl(key);
    }

    default void flush() {
        refresh();
    }

    default void onAdClicked(String adId) {
        reportUrl(adId);
    }
}
