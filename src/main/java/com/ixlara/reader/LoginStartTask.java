/*
 * Carries the login and recharge values from startSDK onto a worker thread. That thread reads the
 * static load flag set when PluginUtils was built and posts either a failure task or
 * LaunchLoginTask to the handler.
 */
package com.ixlara.reader;

final class LoginStartTask implements Runnable {

	final String loginAction;
	final String rechargeAction;
	final String thirdToken;
	final String thirdOpenId;
	
	final PluginUtils utils;

	LoginStartTask(PluginUtils utils,
					String loginAction,
					String rechargeAction,
					String thirdToken,
					String thirdOpenId){
		
		this.utils = utils;
		this.loginAction = loginAction;
		this.rechargeAction = rechargeAction;
		this.thirdToken = thirdToken;
		this.thirdOpenId = thirdOpenId;
	}
	
	@Override
	public final void run() {
		
		if(!PluginUtils.loadedOK){
			utils.mhandler.post(new LoadFailedTask(this));
		}else{		
			utils.mhandler.post(new LaunchLoginTask(this));			
		}
	}
}
