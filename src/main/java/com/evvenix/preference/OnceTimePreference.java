package com.evvenix.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags for things shown to the user only once: the VIP red dot and the guess notice.
 */
public class OnceTimePreference {
    /**
     * The preferences file name. Renaming it loses every stored flag.
     */
    private static final String SP_NAME = "once_time";
    private static final String KEY_VIP_RED_DOTE_CLOSE = "vip_red_dote_close";
    /**
     * The defaults differ. The red dot counts as not closed and the notice as still to show until
     * each is set.
     */
    private static final String KEY_LEYING_GUESS_NOTICE = "leying_guess_notice";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isVipRedDoteClose(Context context) {
        return getSp(context).getBoolean(KEY_VIP_RED_DOTE_CLOSE, false);
    }

    public static void setVipRedDoteClose(Context context, boolean close) {
        // apply() writes in the background. A read right after it already sees the new value.
        getSp(context).edit().putBoolean(KEY_VIP_RED_DOTE_CLOSE, close).apply();
    }

    /**
     * True until the notice was marked as shown.
     */
    public static boolean isShowLeyingGuessNotice(Context context) {
        return getSp(context).getBoolean(KEY_LEYING_GUESS_NOTICE, true);
    }

    public static void setLeyingGuessNotice(Context context, boolean show) {
        getSp(context).edit().putBoolean(KEY_LEYING_GUESS_NOTICE, show).apply();
    }
}
