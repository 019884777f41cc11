/*
 * Posts InitFailedTask or InitSuccessTask to the PluginUtils handler, chosen by the static load
 * flag.
 */
package com.ixlara.reader;

final class SdkInitTask implements Runnable {

	final PluginUtils utils;

	SdkInitTask(PluginUtils utils) {
		this.utils = utils;
	}

	@Override
	public final void run() {
		
		if(!PluginUtils.loadedOK){
			utils.mhandler.post(new InitFailedTask(this));
		}else{		
			utils.mhandler.post(new InitSuccessTask(this));
		}
	}
}
