/*
 * Decides per-host feature switches for the running app. The app's package name is matched once
 * against knownPackages to get a host index. Each query checks a stored general feature switch in
 * TbsSettings and, when none is set, falls back to that host's entry in a defaults table. A single
 * shared instance holds the host index.
 */
package com.tencent.x5gamesdk.tbs.common.config;

import android.content.Context;
import com.tencent.x5gamesdk.tbs.common.settings.TbsSettings;

public class HostPackageSwitches {
    // Default switch values, indexed by the host's position in knownPackages
    private static final boolean[] switchDefaultsA = {true, true, true, true, true, false};
    private static final boolean[] switchDefaultsB = {true, false, true, true, true, false};
    private static final boolean[] switchDefaultsC = {false, false, true, false, false, false};
    private static final boolean[] switchDefaultsD = {true, true, true, true, true, false};
    private static final boolean[] switchDefaultsE = {true, true, true, true, true, false};
    private static final boolean[] switchDefaultsF = {true, true, true, true, true, false};
    private static final boolean[] switchDefaultsG = {true, true, true, true, true, false};
    private static final boolean[] switchDefaultsH = {false, false, true, false, false, false};
    private static final boolean[] switchDefaultsI = {false, false, false, false, false, false};
    private static final boolean[] switchDefaultsJ = {true, true, true, true, true, false};
    private static final boolean[] switchDefaultsK = {true, true, true, true, true, false};
    private static final boolean[] switchDefaultsL = {false, true, true, true, true, false};
    private static final boolean[] switchDefaultsM = {true, false, false, true, true, false};
    private static final boolean[] switchDefaultsN = {true, false, false, true, true, false};
    private static final boolean[] switchDefaultsO = {true, false, true, false, true, false};
    private static final boolean[] switchDefaultsP = {false, false, false, false, true, true};
    private static final boolean[] switchDefaultsQ = {true, true, true, false, true, false};
    private static final boolean[] switchDefaultsR = {false, false, false, false, false, false};
    private static final boolean[] silentDownloadDefaults = {false, false, false, false, true, false};
    private static final boolean[] switchDefaultsT = {true, true, false, true, true, true};
    private static final boolean[] switchDefaultsU = {true, false, true, false, true, false};
    private static final boolean[] switchDefaultsV = {false, true, false, false, false, false};
    private static final boolean[] switchDefaultsW = {false, true, false, false, false, false};
    private static final boolean[] switchDefaultsX = {false, true, false, false, false, false};
    private static final boolean[] switchDefaultsY = {true, true, true, true, true, true};
    private static final boolean[] switchDefaultsZ = {false, false, true, false, true, false};
    private static final boolean[] switchDefaultsAA = {true, true, false, true, true, false};
    private static final boolean[] switchDefaultsAB = {false, false, false, true, true, false};
    private static final boolean[] switchDefaultsAC = {true, false, false, false, true, false};
    private static final boolean[] gameSandboxDefaults = {true, true, true, true, true, true};
    private static final boolean[] switchDefaultsAE = {false, true, false, false, true, false};
    private static final boolean[] switchDefaultsAF = {false, false, false, false, false, false};
    private static final boolean[] switchDefaultsAG = {true, true, true, true, true, false};
    private static final boolean[] switchDefaultsAH = {true, false, true, true, true, false};
    private static final boolean[] switchDefaultsAI = {true, false, true, true, true, false};
    private static final boolean[] switchDefaultsAJ = {true, false, true, true, true, false};
    private static final boolean[] switchDefaultsAK = {true, true, true, true, true, false};
    private static final boolean[] switchDefaultsAL = {true, true, true, true, true, false};
    private static final boolean[] switchDefaultsAM = {true, true, true, true, true, false};
    private static final boolean[] switchDefaultsAN = {true, true, true, true, true, false};
    private static final boolean[] switchDefaultsAO = {false, true, true, true, true, false};

    /**
     * Slot positions line up with the six entries of every defaults array. Index 0 is used
     * whenever the package name matches no other entry.
     */
    private static final String[] knownPackages = {"", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone", "com.tencent.x5sdk.demo", "com.tencent.mtt"};

    private static HostPackageSwitches instance = null;
    private Context context;
    private String packageName;
    private int packageIndex;

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * retain a shorter-lived context. The scan stops at the first equal entry, so a package such
     * as "com.qzone" yields index 3. An unmatched package keeps the initial index 0.
     */
    private HostPackageSwitches(Context context) {
        this.context = context.getApplicationContext();
        this.packageName = this.context.getPackageName();
        this.packageIndex = 0;
        for (int i = 0; i < knownPackages.length; i++) {
            if (knownPackages[i].equals(this.packageName)) {
                this.packageIndex = i;
                break;
            }
        }
    }

    /**
     * Only the first call's context is used to build the instance; later calls return the same
     * object whatever context they pass. Locking on the class makes concurrent first calls
     * construct just one instance.
     */
    public static HostPackageSwitches getInstance(Context context) {
        synchronized (HostPackageSwitches.class) {
            if (instance == null) {
                instance = new HostPackageSwitches(context);
            }
        }
        return instance;
    }

    // A stored value of 0 or 1 overrides the default; anything else keeps it
    private boolean readSwitch(String key, boolean defaultValue) {
        // The stored value is fetched on every call rather than cached, so a changed setting takes
        // effect on the next query.
        switch (TbsSettings.getInstance(this.context).getTbsGeneralFeatureSwitch(key)) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return defaultValue;
        }
    }

    /**
     * Resets any out-of-range index to 0 before the defaults arrays are indexed, so a lookup
     * cannot throw ArrayIndexOutOfBoundsException.
     */
    private void clampPackageIndex() {
        if (this.packageIndex < 0 || this.packageIndex >= knownPackages.length) {
            this.packageIndex = 0;
        }
    }

    /**
     * The default comes from silentDownloadDefaults, which is true only at index 4. For example, a
     * host at index 4 with no stored switch gets true, and the same host with a stored 0 gets
     * false.
     */
    public boolean isSilentDownloadEnabled() {
        clampPackageIndex();
        return readSwitch("qb_silent_download_default", silentDownloadDefaults[this.packageIndex]);
    }

    /**
     * Every entry of gameSandboxDefaults is true, so this returns true for any host unless the
     * stored "game_sandbox" switch is 0.
     */
    public boolean isGameSandboxEnabled() {
        clampPackageIndex();
        return readSwitch("game_sandbox", gameSandboxDefaults[this.packageIndex]);
    }
}
