/* Stand-in for the BirdQuality network-quality probe (com.nius.bird, not served): a plain host. No probe runs and no report is sent. */
package com.nius.bird;

import android.content.Context;

public class BirdQuality {
    public static void fly(Context context, IQualityParams params, IQualityTaskListener listener) {
    }

    public static void setReportStatus(Context context, boolean status, int index) {
    }

    public static void sendReport(Context context, String reason, int index) {
    }

    public interface IQualityParams {
        String getVersion();

        String getChannel();

        String getMac();

        String getUrl();
    }

    public interface IQualityTaskListener {
        void onStep(int index);

        void onExit(String reason);
    }
}
