/*
 * Creates a recharge order on the pay server and hands the reply to MidasPayHelper for the payment
 * itself. recharge either goes straight to doMidasOrder without an account, or first asks the
 * service for a token for the account named by sQBOpenid, keeping the order, coupon and params in
 * fields. doMidasOrder posts a createMidasOrder HTTPS request with this object as callback.
 * onResponse and onError rebuild the reply as a small JSON string for handlePayCallback, which
 * picks the pay path by appType. An iResult of 19 triggers a token refresh, whose
 * TokenRefreshCallback reads the same saved fields and calls doMidasOrder again.
 */
package com.tencent.mtt.game.internal.pay;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mtt.game.base.util.GameHttpsUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.net.GameHttpsRequest;
import com.tencent.mtt.game.base.net.GameHttpsResponse;
import com.tencent.mtt.game.base.net.HttpsCallback;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.login.GameAccountManager;
import com.tencent.mtt.game.internal.net.callback.HttpsRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <br>
 * <b>类名</b>：RechargeOrderHelper<br>
 * <b>功能说明</b>：创建米大师充值订单，并按返回的支付类型发起支付<br>
 */
public class RechargeOrderHelper implements HttpsCallback {
	private Context context;

	PayListener listener;
	/**
	 * onResponse clears this before a token refresh; doMidasOrder sets it to false for a request
	 * without an account and to true for a valid account.
	 */
	private boolean allowRetry = true;

	 GameUserInfo userInfo;
	 /**
	  * payParams, callback and pendingParams let TokenRefreshCallback resend the same order after
	  * a refresh; recharge fills them only on the token path, the only path that allows a refresh.
	  */
	 RechargeOrder payParams;
	Coupon callback;
	JSONObject pendingParams;
	private IGamePlayerDefaultServiceClient serviceClient;
	private GameStartInfo startInfo;

	public RechargeOrderHelper(PayListener listener,Context context, IGamePlayerDefaultServiceClient serviceClient, GameStartInfo startInfo) {
		this.context = context;
		this.listener = listener;
		this.serviceClient = serviceClient;
		this.startInfo = startInfo;
	}

	private void refreshAccountAndRetry() {
		GameLog.log("Game3rdPartyOrderHelper", "refreshAccountInfoAndRetry");
		GameStatEventInfo statEvent = new GameStatEventInfo();
		statEvent.eventType = 8;
		statEvent.eventResult = 4;
		statEvent.phase = 1;
		GamePlayerStatistics.getInstance().statGameQuality(statEvent);
		TokenRefreshCallback callback = new TokenRefreshCallback(this);
		String accountType = "qq";
		// Any account that is not a wx account is refreshed as qq.
		if (userInfo.isWXAccount()){
			accountType = "wx";
		}
		serviceClient.refreshToken(accountType, userInfo.tencentUin, callback);
	}
	final void doMidasOrder( RechargeOrder rechargeOrder ,
							 GameUserInfo accountInfo,Coupon couponController, JSONObject params) {
		// Without an account the order is still sent, with the encrypt key nologin, and a 19 reply
		// cannot trigger a refresh.
		if (accountInfo == null) {
			allowRetry = false;
			userInfo = null;
		} else {
			GameLog.log("Game3rdPartyOrderHelper", "AccountInfo: "
					+ accountInfo.tencentUin);
			userInfo = accountInfo;

			// Accounts that are not logged in or have no token are stopped here, with login
			// required and before any request is sent.
			if (this.userInfo == null || !this.userInfo.isLogined()|| TextUtils.isEmpty(this.userInfo.tencentToken)) {
				GameLog.log("Game3rdPartyOrderHelper", "AccountInfo Invalid");
				if (listener != null) {
					listener.onLoginRequired();
				}
				GameStatEventInfo ee = GameStatEventInfo.createErrorStatEvent(
						8, 902,0,"AccountInfo Invalid");
				GamePlayerStatistics.getInstance().statGameQuality(ee);
				return;
			}

			allowRetry = true;
		}

		try {
			GameLog.log("Game3rdPartyOrderHelper", "mDoMidasOrder allow retry: "
					+ allowRetry);
			// buildMidasOrder may throw JSONException, which is reported as pay error -1; the
			// trigger statistic below is recorded in both cases.
			JSONObject jsonpayPrepare= MidasOrderBuilder.buildMidasOrder(rechargeOrder, userInfo,couponController,
					 params,  startInfo,  serviceClient);

			GameLog.log("Game3rdPartyOrderHelper", "jsonproxy :" + jsonpayPrepare.toString());
			GameHttpsRequest request =new GameHttpsRequest();
			request.setUrl(GameUtils.getGamePayServer(startInfo));
			request.setFuncName("createMidasOrder");
			request.setRequestCallback(this);
			request.setEncryptKey(accountInfo != null ? accountInfo.qbOpenId
					: "nologin");
			request.setJsonBody(jsonpayPrepare);
			request.setEnabled(false);
			GameHttpsUtils.sendRequest(request);
			GameLog.log("Game3rdPartyOrderHelper", "wup - doRecharge " + String.format("server:%s func:%s", request.getServer(), request.getFuncName() ));

		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onPayError(-1, e.getMessage());
			}
		}

		GameStatEventInfo ee = GameStatEventInfo
				.createTriggerStatEvent(8);
		GamePlayerStatistics.getInstance().statGameQuality(ee);
	}

	/**
	 * Returns early once the listener says the payment is finished, so late replies start nothing.
	 * Each reply that passes gets a fresh MidasPayHelper built with the current userInfo.
	 */
	private void handlePayCallback(String callbackData) {
		if (listener != null && listener.isPayFinished()) {
			return;
		}
		MidasPayHelper payHelper = new MidasPayHelper(listener, context, serviceClient, startInfo, userInfo);
		GameLog.log("Game3rdPartyOrderHelper", "QBPay.requestRechargeCallback:" + callbackData);

		try {
			JSONObject json = new JSONObject(callbackData);
			int code = json.getInt("result");

			if (code == GameResultCode.RET_SUCCESS) {
				int appType = json.getInt("appType");
				// appType -1, 0, 1 and 5 go through sendMidasPay with payUrl, and 5 skips the
				// account data. 2 and 3 go through sendWxPay. Any other type starts no payment but
				// is still counted as success.
				switch (appType) {
					case -1:
					case 0:
					case 1:
                    case 5:
						String url = json.getString("payUrl");
						payHelper.sendMidasPay(url, appType == 5);
						break;

					case 2:
					case 3:
						payHelper.sendWxPay(json.getString("payParam"), json.getString("payUrl"));
						break;
					default:
						break;
				}


				{
					GameStatEventInfo ee = GameStatEventInfo
							.createSuccessStatEvent(8);
					ee.extraErrCode = json.optInt("sResult",0);
					ee.expand = json.optString("msg","");
					GamePlayerStatistics.getInstance().statGameQuality(ee);
				}
			} else {
				GameStatEventInfo ee = GameStatEventInfo
						.createErrorStatEvent(8,900,json.optInt("sResult",0),
								json.optString("msg",""));
				GamePlayerStatistics.getInstance().statGameQuality(ee);

				listener.onPayError(code, json.optString("msg",""));
			}
		}catch (JSONException e) {
			e.printStackTrace();
			GameStatEventInfo ee = GameStatEventInfo.createErrorStatEvent(8,900,0,
					e.getMessage());
			GamePlayerStatistics.getInstance().statGameQuality(ee);
			listener.onPayError(-1, e.getMessage());
		}
	}

	@Override
	public void onError(GameHttpsRequest request) {
		GameLog.log("Game3rdPartyOrderHelper", "GamePay.handleHttpsPostException");
		try {
			// The request type is passed as the result code and the request message as msg, so the
			// reply takes the failure branch. If the type equals RET_SUCCESS, the missing appType
			// makes getInt throw and the error is reported as -1.
			int code = request.getRequestType();
			String errorMsg = request.getMessage();
			JSONObject json = new JSONObject();
			json.put("result", code);
			json.put("msg", errorMsg);
			handlePayCallback(json.toString());
		} catch (Throwable e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onPayError(-1, e.getMessage());
			}
		}

	}

	@Override
	public void onResponse(GameHttpsRequest request, GameHttpsResponse response) {
		try {
			Object rsp = response.parse("rsp");
			JSONObject jsonResult = new JSONObject();

			GameLog.log("Game3rdPartyOrderHelper", "GamePay.handleResponse rsp="+rsp.toString());
			{
				JSONObject data = new JSONObject(rsp.toString());
				int iResult = data.getInt("iResult");


				// iResult 0 maps to success, 3 to need refresh token, and 19 to a single token
				// refresh while allowRetry holds; anything else maps to failed. The raw value is
				// kept as sResult for statistics.
				if (iResult == 0) {
					jsonResult.put("result", GameResultCode.RET_SUCCESS);
				} else if(iResult == 3) {
					jsonResult.put("result", GameResultCode.RET_NEED_REFRESH_TOKEN);

				} else {
					if (iResult == 19 && allowRetry) {
						allowRetry = false;
						refreshAccountAndRetry();
						// Nothing reaches handlePayCallback here; the order is resent from
						// TokenRefreshCallback.
						return;
					}
					jsonResult.put("result",GameResultCode.RET_FAILED);
				}

				jsonResult.put("sResult",iResult);
				// sErrMsg is required; if it is missing, getString throws and the catch reports
				// -1.
				jsonResult.put("msg", data.getString("sErrMsg"));
				// Without stParam the reply is a plain payUrl with appType -1. With it, iPlatType
				// chooses the type, defaulting to -1, and other types take sUrl and sParam instead
				// of sMdsPayUrl.
				JSONObject redirectData = data.optJSONObject("stParam");
				if ( redirectData == null ){
					// For a successful iResult, getString throws when sMdsPayUrl is missing; the
					// catch below reports this as pay error -1.
					jsonResult.put("payUrl", iResult == 0 ? data.getString("sMdsPayUrl")
							: data.optString("sMdsPayUrl", ""));
					jsonResult.put("appType", -1);
				} else {
					int appType = redirectData.optInt("iPlatType", -1);
					jsonResult.put("appType", appType);
					if (appType == -1) {
						jsonResult.put("payUrl", iResult == 0 ? data.getString("sMdsPayUrl")
								: data.optString("sMdsPayUrl", ""));
					}
					else {
						jsonResult.put("payUrl", redirectData.optString("sUrl", ""));
						jsonResult.put("payParam", redirectData.optString("sParam", ""));
					}
				}
			}

			handlePayCallback(jsonResult.toString());
		} catch (Throwable e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onPayError(-1, e.getMessage());
			}
		}
	}

	@Override
	public void onDispatch(GameHttpsRequest request) {
		HttpsRequestHelper.dispatchOnMainThread(context, request,
				HttpsRequestHelper.createDefaultCallback());
	}
    /**
     * 发起充值
     */
	public void recharge(final RechargeOrder rechargeOrder , JSONObject order,
			Coupon couponController,  String token,final  boolean isAmsSessionLost) {
		if (listener != null) {
			listener.onRechargeStart();
		}

		GameLog.log("Game3rdPartyOrderHelper", "recharge " + rechargeOrder);


		// A null token skips the account lookup, so the order goes out without an account and
		// cannot be refreshed.
		if ( token == null ){
			doMidasOrder(rechargeOrder,null ,couponController, order);
		} else {
			String qbOpenId = order.optString("sQBOpenid") ;

			payParams = rechargeOrder;
			pendingParams = order;
			callback = couponController;

            // If no account matches the sQBOpenid in the order JSON, no order is sent and the
            // listener only gets onLoginRequired.
            GameUserInfo userInfo = GameAccountManager
                    .getInstance().getUserInfoByQbOpenId(qbOpenId);

            //获取qbopenid指定的用户，再获取其票据
            if ( userInfo != null) {
				GetTokenCallback getTokenCallback = new GetTokenCallback(
						this,userInfo,rechargeOrder,callback,pendingParams);
				// GetTokenCallback receives the account together with the saved order, coupon and
				// params.
				serviceClient.getToken(userInfo.getLoginTypeString(),
						userInfo.tencentUin, getTokenCallback);
			} else if(listener != null){
                //未登录？还充什么充
                listener.onLoginRequired();
            }
		}
	}
}
