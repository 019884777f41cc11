/*
 * Looks up the plugin package that PluginUtils loaded, chooses which activity to open and starts
 * it through the plugin manager, passing the four login values as extras. LoginStartTask posts it
 * to the handler only after a successful load.
 */
package com.ixlara.reader;

import android.text.TextUtils;

import com.ixlara.reader.loader.internal.DLIntent;
import com.ixlara.reader.loader.internal.DLPluginManager;
import com.ixlara.reader.loader.internal.DLPluginPackage;

final class LaunchLoginTask implements Runnable{

	final LoginStartTask task;

	LaunchLoginTask(LoginStartTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		
		DLPluginManager pluginManager		= DLPluginManager.getInstance(task.utils.mContext);
		DLPluginPackage pluginPackage 		= pluginManager.getPackage(PluginUtils.PACKAGENAME);
		
		// If no package is registered under PACKAGENAME, nothing is launched.
		if (pluginPackage != null) {
			String className 		= pluginPackage.defaultActivity;		
			// A null or empty loginAction picks the main-activity fallback; any other value picks
			// the third-party login one. Either fallback applies only when the package declares no
			// default activity.
			boolean autoLogin 		= TextUtils.isEmpty(task.loginAction);			
			
			if(autoLogin){
				if (TextUtils.isEmpty(className)) {
					className = PluginUtils.PACKAGENAME + ".MainActivity";
				}
			}else{
				if (TextUtils.isEmpty(className)) {
					className = PluginUtils.PACKAGENAME + ".ThiredLoginActivity";
				}
			}
		
			final DLIntent intent = new DLIntent(PluginUtils.PACKAGENAME, className);
			intent.putExtra("loginAction",task.loginAction);
			intent.putExtra("rechargeAction",task.rechargeAction);
			intent.putExtra("thirdToken",task.thirdToken);
			intent.putExtra("thirdOpenId",task.thirdOpenId);
			DLPluginManager.getInstance(task.utils.mContext).startPluginActivity(task.utils.mContext, intent);

		}		
	}	
}
