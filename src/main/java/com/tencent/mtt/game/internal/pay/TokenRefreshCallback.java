/*
 * Handles the reply to RechargeOrderHelper's token refresh. On result 0 it stores the new token in
 * the helper's userInfo and resends the saved order through doMidasOrder. A need_relogin flag asks
 * for login, and any other failure becomes a pay error. Every outcome ends with a phase-2 refresh
 * statistic carrying the result.
 */
package com.tencent.mtt.game.internal.pay;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;

import org.json.JSONObject;

/**
 * 
 * <br>
 * <b>类名</b>：TokenRefreshCallback<br>
 * <b>功能说明</b>：refreshToken的回调<br>
 */
class TokenRefreshCallback implements ValueCallback {
	final RechargeOrderHelper helper;

	TokenRefreshCallback(RechargeOrderHelper callback) {
		this.helper = callback;
	}

	public void onReceiveValue(Object data) {
		handleRefreshResult((JSONObject) data);
	}

	public void handleRefreshResult(JSONObject data) {
		GameLog.log("Game3rdPartyOrderHelper", "refreshToken value"
				+ data.optInt("result", -2));
		int result = data.optInt("result", -2);
		if (result == 0) {
			// The token goes into the helper's userInfo before doMidasOrder reads it, so the
			// resent order is built with the new token.
			helper.userInfo.tencentToken = data.optString("token");
			helper.doMidasOrder(helper.payParams, helper.userInfo, helper.callback,
					helper.pendingParams);
		} else if (data.optBoolean("need_relogin", false)) {
			GameLog.log("Game3rdPartyOrderHelper", "onRefreshToken fail INVALIDATE");
			if (helper.listener != null) {
				helper.listener.onLoginRequired();
			}
			GameStatEventInfo ee = GameStatEventInfo.createErrorStatEvent(
					8,
					902,
					data.optInt("errorCode"),
					"onRefreshToken fail INVALIDATE");
			GamePlayerStatistics.getInstance().statGameQuality(ee);
		} else {
			GameLog.log("Game3rdPartyOrderHelper",
					"onRefreshToken fail OTHER ERROR");
			if (helper.listener != null) {
				helper.listener.onPayError(result, "onRefreshToken fail OTHER ERROR");
			}

			GameStatEventInfo ee = GameStatEventInfo.createErrorStatEvent(
					8,
					900,
					data.optInt("errorCode"),
					"onRefreshToken fail OTHER ERROR");
			GamePlayerStatistics.getInstance().statGameQuality(ee);
		}

		GameStatEventInfo ee = new GameStatEventInfo();
		ee.eventType = 8;
		ee.eventResult = 4;
		ee.phase = 2;
		ee.extraErrCode = result;
		GamePlayerStatistics.getInstance().statGameQuality(ee);
	}
}
