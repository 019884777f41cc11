/*
 * Starts the PluginUtils reader SDK with the fully qualified login and recharge activity names it
 * should open. Any Throwable from construction or start is swallowed, so on failure the SDK stays
 * unstarted and the caller is not affected.
 */
package com.evvenix.report;

import android.content.Context;

import com.evvenix.support.component.util.AndroidApiUtils;
import com.ixlara.reader.PluginUtils;

public class ImreadHelper {

/**
 * Static instance set by init; it stays null if construction fails.
 */
private static PluginUtils pluginUtils;

	// 登录
	private static String ACTION_LOGIN = "com.evvenix.module.user.account.WoquBlankLoginActivity";
	// 充值
	private static String ACTION_RECHAGE = "com.evvenix.wallet.ui.activity.OpenSdkRechargeActivity";


	public static void init(Context context) {
		try{
		pluginUtils = new PluginUtils(context);
			String packageName= AndroidApiUtils.getPackageName(context);
			// Activity names are prefixed with the app package, e.g.
			// "<package>.com.evvenix.wallet.ui.activity.OpenSdkRechargeActivity".
			pluginUtils.startSDK(
					packageName + "."
							+ ACTION_LOGIN,
					packageName + "."
							+ ACTION_RECHAGE,
					"",
					"");
		}catch (Throwable e){

		}
	}
}
