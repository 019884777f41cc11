/* Stand-in for the H5 game SDK report types as the statistics use them (Tencent, not served). */
package com.tencent.mtt.game.base.report;

public interface GameReportService {

    /** One key/value of a statistics event. */
    class Param extends com.tencent.mtt.game.base.service.GameReportService.ReportParam {
        public Param(String key, String value) {
            super(key, value);
        }
    }
}
