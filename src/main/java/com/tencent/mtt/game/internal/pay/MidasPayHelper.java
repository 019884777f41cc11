/*
 * Starts the payment step once an order exists and reports how it ends to a PayListener.
 * sendMidasPay and sendWxPay only pack their arguments into a request object and post it to a
 * Handler on the main looper. handleMessage then either opens a PayWebViewDialog or calls the host
 * service's pay method with a MidasPayCallback or WxPayCallback. Those callbacks and the dialog's
 * onFailed all end in onPayFinish, which turns the code into a listener call and a quality
 * statistic.
 */
package com.tencent.mtt.game.internal.pay;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSecurityUtils;
import com.tencent.mtt.game.base.util.GameServerUtils;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

/**
 * 充值助手，处理充值请求和充值回调
 * 
 * 
 */
public class MidasPayHelper implements Handler.Callback,
		PayWebViewDialog.PayWebListener {

	/**
	 * Only the latest dialog is kept, and handleMessage checks it so that a second dialog-path
	 * request opens no new dialog while one is showing.
	 */
	private PayWebViewDialog dialog;
	PayListener listener;
	private Context context;

	private Handler handler;

	/**
	 * When true, handleMessage opens no new dialog for a dialog-path request.
	 */
	private boolean dialogSuppressed;
	GameUserInfo userInfo;
	private IGamePlayerDefaultServiceClient serviceClient;
	private GameStartInfo startInfo;

	public MidasPayHelper(PayListener listener, Context context, IGamePlayerDefaultServiceClient serviceClient,
						  GameStartInfo startInfo, GameUserInfo userInfo) {

		this.context = context;
		this.listener = listener;
		this.serviceClient = serviceClient;
		this.startInfo = startInfo;
		this.userInfo = userInfo;

		// Bound to the main looper, so requests are handled on the UI thread whatever thread calls
		// sendMidasPay or sendWxPay; this helper is the Handler.Callback.
		handler = new Handler(Looper.getMainLooper(), this);
	}

	@Override
	public void onPrepared() {
		if (listener != null) {
			listener.onPayDismissed();
		}
	}

	/**
	 * Codes follow MidasPayCallback and WxPayCallback. -1 reports a cancel with stat error 0 and
	 * returns early, and 0 reports success. -3 asks for login, and any other code passes extra and
	 * msg to onPayError. Every code other than 0 and -1 is logged as stat error 1000, carrying msg
	 * and extra.
	 */
	void onPayFinish(int code,String msg,int extra) {
		GameLog.log("Game3rdPartyPayHelper", "onPayFinish: " + code + "  "
				+ msg);
		GameStatEventInfo ee;
		if (code == -1) {
			if (listener != null) {
				listener.onPayCancelled();
			}

			ee = GameStatEventInfo.createErrorStatEvent(
					9,
					0);
			GamePlayerStatistics.getInstance().statGameQuality(ee);
			return;
		}
		if (code == 0) {
			if (listener != null) {
				listener.onPayResult(0);
			}

			ee = GameStatEventInfo
					.createSuccessStatEvent(9);
			GamePlayerStatistics.getInstance().statGameQuality(ee);
		} else {
			if (listener != null) {
				if (code == -3) {
					listener.onLoginRequired();
				}
				else {
					listener.onPayError(extra, msg);
				}
			}

			ee = GameStatEventInfo.createErrorStatEvent(
					9,
					1000);
			ee.expand = msg ;
			ee.extraErrCode = extra;
			GamePlayerStatistics.getInstance().statGameQuality(ee);
		}
	}

	private class WxPayRequest{
		public String payParam;
		public String payUrl;
	}

	public void sendWxPay(String payParam,String payUrl){
		WxPayRequest wxPayRequest = new WxPayRequest();
		wxPayRequest.payParam = payParam;
		wxPayRequest.payUrl = payUrl;

		Message msg = handler.obtainMessage(1);
		msg.obj = wxPayRequest;
		handler.sendMessage(msg);

	}

	private class MidasPayRequest {
		public String orderParams;
		public String originalUrl;
		public String uin;
		public String token;
		public int loginType;
		public boolean useDialog;
		public boolean skipAccount;
	}

	public void sendMidasPay(String json, boolean skipAccount) {

		MidasPayRequest midasPayRequest = new MidasPayRequest();
		midasPayRequest.skipAccount = skipAccount;
		// A URL carrying params= keeps the full string for the dialog and uses
		// GameSecurityUtils.md5String of the params query value as orderParams. If parsing or
		// hashing throws, the raw string is used instead.
		if (json.contains("params=")) {
			midasPayRequest.originalUrl = json;
			Uri uri = Uri.parse(json);
			if (uri != null) {
				try {
					midasPayRequest.orderParams = GameSecurityUtils.md5String(uri.getQueryParameter("params"));
				} catch (Throwable e) {
					e.printStackTrace();
					midasPayRequest.orderParams = json;
				}
			} else {
				midasPayRequest.orderParams = json;
			}
		}
		else {
			midasPayRequest.orderParams = json;
			midasPayRequest.originalUrl = "";
		}
		// The host's own pay call is used only when it reports Midas support and a non-empty offer
		// id; otherwise the web dialog is used.
		if (serviceClient.getHostMidasSupport() && !TextUtils.isEmpty(serviceClient.getHostMidasOfferId())) {
			midasPayRequest.useDialog = false;
		} else {
			midasPayRequest.useDialog = true;
		}
		// With skipAccount, uin, token and loginType stay unset, so the dialog gets no cookies and
		// doPayMidasOrder gets a null uin.
		if (!midasPayRequest.skipAccount) {
			midasPayRequest.uin = userInfo.tencentUin;
			midasPayRequest.token = userInfo.tencentToken;
			midasPayRequest.loginType = userInfo.type;
		}
		Message msg = handler.obtainMessage(0);
		msg.obj = midasPayRequest;
		handler.sendMessage(msg);
	}

	@Override
	public void onFailed(int code, String msg, int errorCode) {
		onPayFinish(code, msg, errorCode);
	}

	/**
	 * Delegates to the listener; with no listener the dialog is told the payment is not finished.
	 */
	@Override
	public boolean isFinished() {
		if (listener != null)
			return listener.isPayFinished();

		return false;
	}

	@Override
	public boolean handleSmsUrl(String url, String fullUrl) {
		// Lets the host decide whether an SMS URL from the dialog is overridden; the answer is
		// false without a service client.
		if (serviceClient != null) {
			boolean result = serviceClient.shouldOverrideSmsBehavior(url,
					fullUrl);
			return result;
		}

		return false;
	}

	// 跳转到第三方支付 SDK 支付
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			MidasPayRequest midasPayRequest = (MidasPayRequest) msg.obj;

			GameStatEventInfo ee = GameStatEventInfo.createTriggerStatEvent(9);
			if (userInfo != null) {
				ee.qbopenid = userInfo.qbOpenId;
				ee.loginType = userInfo.type;
			}
			GamePlayerStatistics.getInstance().statGameQuality(ee);

			if (midasPayRequest.useDialog) {
				// A dialog that is already showing absorbs the request and nothing else happens.
				if (dialog != null && dialog.isShowing()) {

				} else if (!dialogSuppressed) {
					dialog = new PayWebViewDialog(context);
					dialog.setListener(this);
					dialog.setQueryString(midasPayRequest.originalUrl);
					if (!midasPayRequest.skipAccount) {
						dialog.setCookies(midasPayRequest.uin, midasPayRequest.token, midasPayRequest.loginType);
					}
					dialog.prepare();
				}
			}
			else {
				// Notifies the listener through onPrepared before the host takes over the payment.
				onPrepared();

				// Sandbox mode is on when startInfo has sandboxEnv 1 or GameServerUtils reports
				// any environment other than 0; for example, sandboxEnv 0 with environment 2 still
				// gives true.
				boolean env = startInfo != null ? (startInfo.sandboxEnv == 1) : false;
				if (GameServerUtils.getEnvironment() != 0) {
					env = true;
				}

				// userInfo may be null when skipAccount was set; no login type is passed then.
				String loginType = userInfo != null ? userInfo.getLoginTypeString() : null;

				// midas 支付SDK 跳转的地方
				serviceClient.doPayMidasOrder(loginType, midasPayRequest.uin,
						serviceClient.getHostMidasOfferId(), midasPayRequest.orderParams, env,
						new MidasPayCallback(this));
			}

			return true;
		} else if (msg.what == 1) {
			// wx pay
			onPrepared();
			GameStatEventInfo ee = GameStatEventInfo.createTriggerStatEvent(9);
			if (userInfo != null) {
				ee.qbopenid = userInfo.qbOpenId;
				ee.loginType = userInfo.type;
			}
			GamePlayerStatistics.getInstance().statGameQuality(ee);

			boolean env = startInfo != null ? (startInfo.sandboxEnv == 1) : false;
			if (GameServerUtils.getEnvironment() != 0) {
				env = true;
			}

			// The result arrives later through WxPayCallback, which ends in onPayFinish the same
			// way as the Midas path.
			WxPayRequest wxPayRequest = (WxPayRequest) msg.obj;
			serviceClient.doPayWxPayOrder(wxPayRequest.payParam, wxPayRequest.payUrl, env,
					new WxPayCallback(this));
			return true;
		}

		// Any other what value is left to the Handler's own handleMessage.
		return false;
	}

}
