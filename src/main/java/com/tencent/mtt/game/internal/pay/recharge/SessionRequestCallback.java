/*
 * Handles the server reply to a request for recharge options for one activity, game and user.
 * Every outcome first hides the manager's options dialog. A cancellation reports failure 4 with no
 * message, while errors and failures pass 4 with the server's code and message to onFailed.
 * Success replaces manager.session and shows the options.
 */
package com.tencent.mtt.game.internal.pay.recharge;

import android.app.Activity;

import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.protocol.GameEventRequest;
import com.tencent.mtt.game.base.protocol.RechargeInfo;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

class SessionRequestCallback implements GameCallback<GameEventRequest, RechargeInfo> {
	final RechargeManager manager;
	final Activity activity;
	final GameStartInfo startInfo;
	final GameUserInfo userInfo;
	
	SessionRequestCallback(final RechargeManager manager,  Activity activity, GameStartInfo startInfo, GameUserInfo userInfo) {
		this.manager = manager;
		this.activity = activity;
		this.startInfo = startInfo;
		this.userInfo = userInfo;
	}

	@Override
	public void onRequestCancelled(GameEventRequest request) {
		manager.hideOptionsDialog(activity);
		manager.reportFailure(activity,4,"");
	}

	@Override
	public void onRequestError(GameEventRequest request, int code, String msg) {
		manager.hideOptionsDialog(activity);
		manager.onFailed(activity, 4, code, msg);
	}

	@Override
	public void onRequestFailed(GameEventRequest request, int code, String msg) {
		manager.hideOptionsDialog(activity);
		manager.onFailed(activity, 4, code, msg);
	}

	@Override
	public void onRequestSuccess(GameEventRequest request, RechargeInfo rechargeInfo) {
		manager.hideOptionsDialog(activity);
		manager.session = new RechargeSession(startInfo, userInfo, rechargeInfo.options);
		// A session without a user is reported as failure 2 instead of being shown. This includes
		// a session whose filtered option list is empty, because hasUser requires at least one
		// option.
		if(manager.session==null || !manager.session.hasUser()) {
			manager.reportFailure(activity,2,"");
		} else {
			// The titles and footer come from the same reply as the options.
			manager.session.setTexts(rechargeInfo.title,rechargeInfo.subtitle,rechargeInfo.footer);
			manager.showRechargeOptions(activity);
		}
	}

}
