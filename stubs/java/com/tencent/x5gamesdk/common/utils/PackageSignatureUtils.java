/* Stand-in for the x5gamesdk package signature reader (Tencent, not served): the signatures of an
 * installed package, null when it is not installed. */
package com.tencent.x5gamesdk.common.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;

public class PackageSignatureUtils {

    public static Signature[] getSignatures(String packageName) {
        try {
            PackageInfo info = TbsManager.getAppContext().getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return info.signatures;
        } catch (Exception e) {
            return null;
        }
    }
}
