/*
 * Runs a game recharge flow. start() stores the game, user and host service client, then shows the
 * options overlay at once if the cached session matches the same game and user; otherwise it first
 * dispatches an event request to SessionRequestCallback. Selecting an option and confirming hand
 * the session and chosen index to RechargeManager2, which calls back here for tokens, app ids and
 * the Midas payment. Each outcome records a type-16 statistics event and posts a toast. One shared
 * instance keeps the session, the selection and the loading dialog between calls, and UI work is
 * posted to the activity's UI thread.
 */
package com.tencent.mtt.game.internal.pay.recharge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.protocol.GameEventRequest;
import com.tencent.mtt.game.base.util.GameImageUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.base.util.GameSecurityUtils;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.login.LoadingDialog;
import com.tencent.mtt.game.internal.pay.MidasOrderBuilder;
import com.tencent.mtt.game.internal.pay.MidasPayHelper;
import com.tencent.mtt.game.internal.pay.PayListener;
import com.tencent.mtt.game.internal.recharge.ui.AmountGridView;
import com.tencent.mtt.game.internal.module.recharge.ui.RechargeOptionsView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RechargeManager implements RechargeOptionsView.Listener, RechargeManager2.RechargeCallback, RechargeManager2.TokenProvider{
	private static String TAG = "RechargeManager";
	
	/**
	 * Created lazily; getInstance is synchronized, so concurrent first calls still share one
	 * instance.
	 */
	private static RechargeManager instance;
	
	public static synchronized RechargeManager getInstance() {
		if(instance==null) {
			instance = new RechargeManager();
		}
		return instance;
	}
	
	/**
	 * When true, pay() and showOptionsDialog cancel instead of going on; start() always resets it
	 * to false.
	 */
	protected boolean payDisabled;

	/**
	 * Package-visible; start() reuses it without a new request when isSameUser matches the game id
	 * and user.
	 */
	RechargeSession session;
	private GameUserInfo userInfo;
	private GameStartInfo startInfo;
	/**
	 * Chosen option index, -1 until onOptionSelected accepts one; it survives between start()
	 * calls and is reapplied to each new dialog.
	 */
	private int selectedOption = -1;
	private IGamePlayerDefaultServiceClient serviceClient;
	
	private RechargeManager() {
		
	}
	
	/**
	 * Null or empty arguments become empty strings, so the text "null" never appears; only the
	 * nickname is URL-encoded, and qbId is inserted as is.
	 */
	public static String buildRechargeUrl(String qbId, String nickname) {
		return String.format("http://ag.qq.com/usercenter?ch=003503&qbid=%s&nickname=%s",
				TextUtils.isEmpty(qbId)?"":qbId,
						TextUtils.isEmpty(nickname)?"":GameSecurityUtils.urlEncode(nickname));
	}
	
	/**
	 * Records a cancel statistics event with the step as its third argument and, when an activity
	 * is given, posts a toast. Callers pass step 1 (options blocked), 2 (dialog dismissed), 3 (pay
	 * blocked) or 4 (cancelled inside payment).
	 */
	private void onCanceled(Activity activity, int step) {
		GameLog.log(TAG, "canceled : " + step);
		
		GameStatEventInfo statEventInfo = GameStatEventInfo.createErrorStatEvent(16, 0, step, 0L);
		GamePlayerStatistics.getInstance().statGameQuality(statEventInfo);

		if(activity!=null) {
			GameUtils.postToast(activity, GameImageUtils.getText("game_player_recharge_cancel_toast"));
		}
	}
	
	private void requestSession(GameStartInfo gameStartInfo, GameUserInfo userInfo, Activity activity) {
		// The hide is posted before dispatch; a null gameStartInfo or userInfo sends an empty id
		// rather than throwing.
		postHideLoading(activity);
		GameEventRequest request = new GameEventRequest();
		request.gameId = gameStartInfo==null?"":gameStartInfo.gameId;
		request.qbId = userInfo==null?"":userInfo.qbId;
		// SessionRequestCallback receives this manager, the activity and both infos to handle the
		// response.
		GameSdkDispatcher.dispatchEventRequest(request,
				new SessionRequestCallback(this, activity, gameStartInfo, userInfo));
	}
	
	final void onFailed( Activity activity, int step, int errorCode, final String msg) {
		GameLog.log(TAG, "failed : " + step + "|"+errorCode+"|"+(msg==null?"":msg));
		
		//统计用的错误码为步骤号加上偏移量1800
		int key = step + 1800;
		int error = errorCode;
		GameStatEventInfo statEventInfo = GameStatEventInfo.createErrorStatEvent(16, key, error, msg);
		GamePlayerStatistics.getInstance().statGameQuality(statEventInfo);
		
		// Example: step 5 with errorCode 0 shows "5" and records key 1805; step 5 with errorCode
		// 301 shows "5-301".
		String errorStr = String.valueOf(step);
		if(errorCode!=0) {
			errorStr += "-"+String.valueOf(errorCode);
		}
		
		// Step 22 comes from onRelogin and selects the re-login message; every other step uses the
		// generic failure text.
		if(step==22) {
			GameUtils.postToast(activity, String.format(GameImageUtils.getText("game_player_recharge_failed_need_relogin"),errorStr));
		} else {
			GameUtils.postToast(activity, String.format(GameImageUtils.getText("game_player_recharge_failed_toast"), errorStr));
		}
		
	}
	
	private void removeDialog(RechargeOptionsView dialog) {
		// Removal is skipped when the view is already detached, so a second call does nothing.
		if(dialog!=null && dialog.getParent()!=null) {
			((ViewGroup)dialog.getParent()).removeView(dialog);
		}
	}
	
	private LoadingDialog loadingDialog;
	private void postHideLoading(Activity activity) {
		if(activity!=null) {
			activity.runOnUiThread(new HideLoadingRunnable(this,activity));
		}
	}
	
	final void showLoading(Activity activity) {
		// Created once and reused until dismissLoading clears it; the message is set again on
		// every call.
		if(loadingDialog==null) {
			loadingDialog = new RechargeLoadingDialog(this,activity);
		}
		
		loadingDialog.setMessage(GameImageUtils.getText("game_player_recharging"));
		
		// Exceptions from show() are caught and printed, so a failed display does not abort the
		// caller.
		try {
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void showRechargeOptions(Activity activity) {
		GameLog.log(TAG, "showRechargeOptions");
		
		// Hide and show both go through runOnUiThread in this order, so the hide always runs
		// first.
		hideOptionsDialog(activity);
		if(activity!=null) {
			activity.runOnUiThread(new ShowOptionsRunnable(this,activity));
		}
		
	}
	
	void hideOptionsDialog(Activity activity) {
		if(activity!=null)
		{
			activity.runOnUiThread(new HideOptionsRunnable(this,activity));
		}
	}
	
	void dismissLoading(Activity activity) {
		// The reference is cleared only when the dialog is showing; a created but hidden dialog is
		// kept for reuse.
		if(loadingDialog!=null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	void reportFailure(Activity activity, int type, String subtitle) {
		onFailed(activity,type,0, subtitle);
	}

	@Override
	public void onError(Activity activity, int step, int errorCode, String msg) {
		hideOptionsDialog(activity);
		onFailed(activity, step, errorCode, msg);
	}

	@Override
	public void pay(Activity activity, String openId, String payStr, ValueCallback callback) {//调起midas支付
		GameLog.log(TAG, "doPayMidasOrder : "+payStr);
		
		if(payDisabled) {
			hideOptionsDialog(activity);
			onCanceled(activity, 3);
		} else {
			userInfo.tencentToken=openId;
			
			PayListener listener = new PayResultCallback(this,activity,callback);
			
			MidasPayHelper midasHelper = new MidasPayHelper(listener,activity,serviceClient,startInfo,userInfo);

			midasHelper.sendMidasPay(payStr,false);

			
		}

	}

	@Override
	public void onRelogin(Activity activity) {
		hideOptionsDialog(activity);
		reportFailure(activity, 22, "");
	}

	@Override
	public MidasOrderBuilder.MidasPayParams getMdsInfo(GameUserInfo userInfo) {
		return MidasOrderBuilder.MidasPayParams.create(serviceClient,userInfo);
	}

	@Override
	public String getAppId(String appId) {
		return serviceClient==null?"":serviceClient.getHostAppId(appId);
	}

	@Override
	public void getToken(String offerId, String weChatAppId,
			ValueCallback callback) {
		
		if(serviceClient != null)
		{
			serviceClient.getToken(offerId, weChatAppId, callback);
		}
		else
		{
			// Without a service client the callback still fires, with null, so the caller is not
			// left waiting.
			callback.onReceiveValue(null);
		}
	}

	@Override
	public void refreshToken(String offerId, String weChatAppId,
			ValueCallback callback) {
		if(serviceClient != null)
		{
			serviceClient.getToken(offerId, weChatAppId, callback);
		}
		else
		{
			callback.onReceiveValue(null);
		}
	}
	
	public void start(GameStartInfo startInfo,
			IGamePlayerDefaultServiceClient serviceClient,
			GameUserInfo userInfo, 
			Activity activity) {
		// A missing startInfo or serviceClient returns silently, with no statistics or UI;
		// userInfo may be null.
		if(startInfo==null || serviceClient==null) {
			return;
			
		}
		this.startInfo = startInfo;
		this.serviceClient = serviceClient;
		this.userInfo = userInfo;
		payDisabled = false;
		
		// The trigger event is counted before deciding whether a session request is needed.
		GameStatEventInfo statEventInfo = GameStatEventInfo.createTriggerStatEvent(16);
		GamePlayerStatistics.getInstance().statGameQuality(statEventInfo);
		
		//检查session是否信息完全
		if(session!=null && session.isSameUser(startInfo.gameId,userInfo)) {
			
			showRechargeOptions(activity);//显示充值选项界面
			
		} else {
			requestSession(startInfo,userInfo,activity);//请求支付信息
		}
	}

	@Override
	public void onConfirmed(RechargeOptionsView dialog) {
		GameLog.log(TAG, "onConfirmed");
		removeDialog(dialog);//隐藏支付信息选项界面
		Activity activity =  dialog.getActivity();
		// Confirming with no session is reported as a step 2 failure.
		if(session==null) {
			reportFailure(activity,2, "");
		} else {
			//Loading
			postHideLoading(activity);
			// A new RechargeManager2 is made for each confirmation, with this manager passed as
			// both callback and token provider.
			new RechargeManager2(this,session,selectedOption).startRecharge(activity,this);
		}
	}

	@Override
	public void onOptionSelected(RechargeOptionsView dialog, int selectedOption) {
		GameLog.log(TAG, "onOptionSelected : " + selectedOption);
		if(dialog!=null && session!=null) {
			// A negative index, including the initial -1, is clamped to 0, so the first option is
			// the default.
			if(selectedOption<0) {
				selectedOption = 0;
			}
			int optionValue = session.getOptionValue(selectedOption);
			// A negative option value leaves both the dialog and the stored selection unchanged.
			if(optionValue>=0) {
				dialog.setSelectedOption(selectedOption, String.valueOf(optionValue));
				this.selectedOption = selectedOption;
			}
		}
	}

	@Override
	public void onDialogCancel(RechargeOptionsView dialog) {
		removeDialog(dialog);//隐藏支付信息选项界面
		onCanceled(dialog.getActivity(), 2);
	}

	@Override
	public void onSuccess(Activity activity) {
		GameLog.log(TAG, "onMidasFinished");
		if(activity!=null) {
			// The statistics event is recorded even when activity is null and no UI is posted.
			activity.runOnUiThread(new PaySuccessRunnable(this,activity));
		}
		
		//支付成功
		GameStatEventInfo statEventInfo = GameStatEventInfo.createSuccessStatEvent(16);
		GamePlayerStatistics.getInstance().statGameQuality(statEventInfo);
	}

	@Override
	public void onCancel(Activity activity) {//用户取消,进入这里
		
		onCanceled(activity, 4);
	}

	@Override
	public void onPaying(Activity activity) {
		GameLog.log(TAG, "onRequestSuccess");
	}

	void showOptionsDialog(Activity activity) {
		if(payDisabled) {
			onCanceled(activity, 1);
		} else if(activity!=null && session!=null) {
			List items = session.getOptions();
			// A null or empty option list shows nothing and reports nothing.
			if(items!=null && !items.isEmpty()) {//支付信息选项界面UI
				RechargeOptionsView dialog = new RechargeOptionsView(activity);
				dialog.setListener(this);
				ArrayList amountItems = new ArrayList();
				Iterator it = items.iterator();
				while(it.hasNext()) {
					RechargeSession.RechargeOption option = (RechargeSession.RechargeOption)it.next();
					// Null options are skipped when building the grid items.
					if(option!=null) {
						amountItems.add(new AmountGridView.AmountItem(option.title, option.subtitle));
					}
				}
				dialog.setItems(amountItems);
				dialog.setNickname(session.getNickname());
				dialog.setTitle(session.getTitle());
				dialog.setFooter(session.getFooter());
				
				//Maybe some item changed after option removed.
				onOptionSelected(dialog,selectedOption);
				((ViewGroup)activity.getWindow().getDecorView()).addView(dialog);
				// Focus is requested only after addView, once the view is attached to the window.
				dialog.setFocusableInTouchMode(true);
				dialog.requestFocusFromTouch();
			}
		}
	}
}
