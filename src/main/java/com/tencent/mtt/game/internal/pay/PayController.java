/*
 * Runs one in-game payment. createOrder stores the caller's identity and order details, shows a
 * loading dialog and sends a createOrder request, and each reply is routed by request type through
 * handleResponse. A created order goes to proceedWithOrder. That either posts a confirmation view
 * when the order carries a reward, or goes straight to confirmOrder, which launches the recharge
 * through RechargeOrderHelper. The view may instead lead to a receiveDeductConfirm or
 * userCancelOrder request. Results reach the caller as JSON through the finish methods. userInfo,
 * requestOpenId and retryFlag are shared by all three requests, so createOrder must run first.
 */
package com.tencent.mtt.game.internal.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameHttpsUtils;
import com.tencent.mtt.game.base.util.GameImageUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.net.GameHttpsRequest;
import com.tencent.mtt.game.base.net.GameHttpsResponse;
import com.tencent.mtt.game.base.net.HttpsCallback;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.gameplayer.utils.MainThreadPoster;
import com.tencent.mtt.game.internal.login.GameAccountManager;
import com.tencent.mtt.game.internal.module.login.GameLoadingDialog;
import com.tencent.mtt.game.internal.net.callback.HttpsRequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayController implements Handler.Callback, HttpsCallback, PayListener {
	private String gameName;
    /**
     * Identity block built by buildParams and sent as stUserInfo in every request. It is also the
     * object handed to RechargeOrderHelper.
     */
    private JSONObject userInfo;
    /**
     * Package-private because ConfirmViewTask passes it to the confirmation view.
     */
    String payInfo;
    private int saveNum;
    private String customMeta;
    private long reqTime;
    private String payItem;
    private String qbOpenId;
    private String qbOpenKey;
    /**
     * True when createOrder received an empty openId. In that case requests use a "nologin"
     * identity and jumpToRecharge skips the qbId lookup.
     */
    private boolean noLogin;
    /**
     * The encryption key of every request: the openId, or "nologin" in guest mode.
     */
    private String requestOpenId;
    /**
     * Passed to setEnabled on each request and refreshed from each successful request's isEnabled,
     * so it carries over to the next request. It starts false.
     */
    private boolean retryFlag;
    
	private ValueCallback resultCallback;
	private GameLoadingDialog loadingDialog;
	private RechargeOrderHelper rechargeLauncher;
	/**
	 * Package-private for ConfirmViewTask. proceedWithOrder does nothing while it is null.
	 */
	Activity activity;
	private IGamePlayerDefaultServiceClient client;
	private GameStartInfo startInfo;
	/**
	 * Reset to false only when a new loading dialog is created. If it is true when a created order
	 * arrives, proceedWithOrder cancels the order instead of confirming it.
	 */
	public boolean canceled;
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	public PayController(Activity activity, IGamePlayerDefaultServiceClient client, 
			GameStartInfo startInfo) {
		this.activity = activity;
		this.client = client;
		this.startInfo = startInfo;
	}

	
	/**
	 * In guest mode, the "nologin" marker replaces both QB credentials. noLogin, qbOpenId and
	 * qbOpenKey must therefore be set first, as createOrder does.
	 */
	private JSONObject buildParams(String appid, String url, String sign) throws JSONException {
		JSONObject path = new JSONObject();
		path.put("sAppSig", sign);
		path.put("sUrl", url);
		path.put("sAppid", appid);
		if (noLogin) {
			path.put("sQBOpenKey", "nologin");
			path.put("sQBOpenid", "nologin");
		} else {
		    path.put("sQBOpenKey", qbOpenKey);
	        path.put("sQBOpenid", qbOpenId);
		}
		return path;
	}
	
	/**
	 * Request type 8: the reply reaches finishCanceled, through either handleResponse or
	 * handleHttpsError.
	 */
	private void sendCancelOrder(String orderNo) {
		GameLog.log("GamePayController", "sendCancelOrderJSONStr Timestamp: " +
				System.currentTimeMillis());
        try {
			JSONObject data = new JSONObject();
            data.put("sOrderNo", orderNo);
            data.put("stUserInfo", userInfo);
    		JSONObject path = new JSONObject();
    		path.put("obj", GameUtils.getGamePayServer(startInfo));
    		path.put("func", "userCancelOrder");
    		path.put("data", data);
    		
    		GameHttpsRequest request = new GameHttpsRequest();
            request.setUrl(GameUtils.getGamePayServer(startInfo));
            request.setFunction("userCancelOrder");
            request.setRequestCallback(this);
            // Every request is keyed on requestOpenId and carries the same obj/func/data envelope,
            // with the server URL and function repeated on the request object.
            request.setEncryptKey(requestOpenId);
            request.setJsonBody(path);
            request.setRequestType((byte) 8);
            request.setEnabled(retryFlag);
            GameHttpsUtils.sendRequest(request);
            GameLog.log("GamePayController", "cancel order https request send Timestamp: " + 
                    System.currentTimeMillis());
		} catch (JSONException e) {
		    e.printStackTrace();
		    finishWithCode(GameResultCode.RET_FAILED, "json parse error", 0);
		}
	}

	/**
	 * Returns true once the request has been handed to GameHttpsUtils, not when the server
	 * answers; the type 9 reply ends in finishWithResult. On a JSON failure the payment is
	 * finished as failed, and false tells confirmWithCoupon to skip its statistic.
	 */
	private boolean sendConfirmOrder(String orderNo, Coupon coupon) {
		GameLog.log("GamePayController", "sendConfirmOrderJSONStr Timestamp: " + 
                System.currentTimeMillis());
	    try {
            GamePlayerStatistics.getInstance().statEvent(5, 2, -1, 0, "");
			JSONObject data = new JSONObject();
            data.put("sOrderNo", orderNo);
            data.put("lReqTime", System.currentTimeMillis());
            if (coupon != null) {
            	JSONArray array = new JSONArray();
            	array.put(coupon.couponNo);
            	data.put("vPaymentCoupon", array);
            }

            data.put("stUserInfo", userInfo);
            
    		JSONObject path = new JSONObject();
    		path.put("obj", GameUtils.getGamePayServer(startInfo));
    		path.put("func", "receiveDeductConfirm");
    		path.put("data", data);
    		
    		GameHttpsRequest request = new GameHttpsRequest();
            request.setUrl(GameUtils.getGamePayServer(startInfo));
            request.setFunction("receiveDeductConfirm");
            request.setRequestCallback(this);
            request.setEncryptKey(requestOpenId);
            request.setJsonBody(path);
            request.setRequestType((byte) 9);
            request.setEnabled(retryFlag);
            GameHttpsUtils.sendRequest(request);
            GameLog.log("GamePayController", "confirm order https request send TimeStamp: " +
                    System.currentTimeMillis());
			GamePlayerStatistics.getInstance().statEvent(5, 0, -1, 0, "");
			return true;
		} catch (JSONException e) {
		    e.printStackTrace();
		    finishWithCode(GameResultCode.RET_FAILED, "json parse error", 0);
		    GamePlayerStatistics.getInstance().statEvent(5, 1, 600, 0, "json parse error " + e.getMessage());
		    return false;
		}
	}

    /**
     * Reads the fields that createOrder assigns just before calling it. The Midas app id falls
     * back to the fixed offer id when the host lacks Midas support or returns an empty id, as
     * MidasPayParams.create does.
     */
    private void sendCreateOrder() {
        try {
            JSONObject data = new JSONObject();
            data.put("lReqTime", reqTime);
            data.put("sCustomMeta", customMeta);
            data.put("sPayInfo", payInfo);
            data.put("sPayItem", payItem);
            
            if (!client.getHostMidasSupport()) {
            	data.put("sMdsAppid", "YOUR_MIDAS_OFFER_ID");
            } else {
        	    String offer = client.getHostMidasOfferId();
        	    if (TextUtils.isEmpty(offer)) {
        		    data.put("sMdsAppid", "YOUR_MIDAS_OFFER_ID");
        	    } else {
        	        data.put("sMdsAppid", offer);
        	    }
            }
          
        	// The channel is sent only when the start info has a non-empty one.
        	if (startInfo != null && !TextUtils.isEmpty(startInfo.ch)) {
        		data.put("sChannel", startInfo.ch);
        	}

        	data.put("stUserInfo", userInfo);
        	
    		JSONObject path = new JSONObject();
    		path.put("obj", GameUtils.getGamePayServer(startInfo));
    		path.put("func", "createOrder");
    		path.put("data", data);
    		
    		GameHttpsRequest request = new GameHttpsRequest();
            request.setUrl(GameUtils.getGamePayServer(startInfo));
            request.setFunction("createOrder");
            request.setRequestCallback(this);
            request.setEncryptKey(requestOpenId);
            request.setJsonBody(path);
            request.setRequestType((byte) 7);
            request.setEnabled(retryFlag);
            GameHttpsUtils.sendRequest(request);
            GameLog.log("GamePayController", "createOrder Https Request send Timestamp: " +
                    System.currentTimeMillis());
            GameLog.log("GamePayController", "wup - createOrder " + String.format("server:%s func:%s", path.opt("obj"), path.opt("func")));
            // A toast is shown when the start info marks a sandbox environment.
            if (GameUtils.isSandbox(startInfo)) {
            	GameUtils.postToast(activity, "沙箱环境" );
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finishWithCode(GameResultCode.RET_FAILED, "Json parse error", 0);
            GamePlayerStatistics.getInstance().statEvent(4, 1, 500, 0, "json parse error " + e.getMessage());
        }
    }
    
    /**
     * An existing dialog is reused, so canceled is reset only when a fresh dialog is built.
     * Exceptions from show are caught and printed, so a failure there does not stop the request
     * that follows.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
        	canceled = false;
        	loadingDialog = new com.tencent.mtt.game.internal.module.pay.LoadingDialog(this, activity);
        	loadingDialog.setMessage(GameImageUtils.getText("game_player_paying"));
        }
        
        try{
            loadingDialog.show();
        }catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Dropping the reference makes the next showLoadingDialog build a new dialog and reset
     * canceled.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
        	loadingDialog.dismiss();
        	loadingDialog = null;
        }
    }

    @Override
	public void onStart() {}

	/**
	 * These PayListener callbacks from the recharge flow each map to one GameResultCode through
	 * finishWithCode.
	 */
	@Override
	public void onNeedRelogin() {
		finishWithCode(GameResultCode.RET_NEED_RELOGIN, "need relogin", 0);
	}

	@Override
	public void onDismiss() {
		dismissLoadingDialog();
	}

	@Override
	public void onUserCancel() {
		finishWithCode(GameResultCode.RET_CANCEL, "user cancel", 0);
	}

    /**
     * The saved amount is reported as realSaveNum.
     */
    @Override
	public void onPaySuccess(int saveNum) {
	    finishWithCode(GameResultCode.RET_SUCCESS, "", saveNum);
	}

    /**
     * Message and code are joined as "msg;code"; for example, "timeout" with -1 gives
     * "timeout;-1".
     */
    @Override
	public void onError(int errCode, String msg) {
		finishWithCode(GameResultCode.RET_FAILED, msg + ";" + errCode, 0);
	}

    @Override
	public boolean isCanceled() {
		return canceled;
	}
    
    /**
     * Ends the confirm path. It delivers result, sResult and msg, records success or failure by
     * result, and then clears resultCallback, so any later finish call reaches no caller.
     */
    public void finishWithResult(int result, int sResult, String msg) {
        try {
            JSONObject info = new JSONObject();
            info.put("sResult", sResult);
            info.put("msg", msg);
            info.put("result", result);
            dismissLoadingDialog();
            if(resultCallback != null) {
                resultCallback.onReceiveValue(info);
            }
            if (info.optInt("result") == GameResultCode.RET_SUCCESS) {
                GamePlayerStatistics.getInstance().statEvent(6, 0, -1, sResult, msg);
            } else {
                GamePlayerStatistics.getInstance().statEvent(6, 1, 700, sResult, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            GamePlayerStatistics.getInstance().statEvent(6, 1, 700, 0, "json parse error " + e.getMessage());
            finishWithCode(GameResultCode.RET_FAILED, "json parse failed", 0);
        }
        resultCallback = null;
    }
    
    /**
     * Always reports RET_CANCEL, whatever the server returned, with the server code passed as
     * sResult. Unlike finishWithResult, it leaves resultCallback set.
     */
    public void finishCanceled(int sResult, String msg) {
        try {
            JSONObject info = new JSONObject();
            info.put("sResult", sResult);
            info.put("msg", msg);
            info.put("result", GameResultCode.RET_CANCEL);
            dismissLoadingDialog();
            if(resultCallback != null) {
                resultCallback.onReceiveValue(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finishWithCode(GameResultCode.RET_FAILED, "json parse error", 0);
        }
    }
    
    /**
     * Handles transport failures. Cancel and confirm reuse their normal finish methods with the
     * error code. createOrder builds its own result and records a create failure. Other types are
     * ignored.
     */
    void handleHttpsError(int iResult, String sErrMsg, byte function) {
        GameLog.log("GamePayController", "GamePay.handleHttpsPostException");
        try {
            // request types: 7 = createOrder, 8 = userCancelOrder, 9 = receiveDeductConfirm
            switch (function) {
            case 8:
                finishCanceled(iResult, sErrMsg);
                break;
            case 9:
                finishWithResult(GameResultCode.RET_FAILED, iResult, sErrMsg);                
                break;
            case 7:
                JSONObject info = new JSONObject();
                info.put("msg", sErrMsg);
                info.put("result", GameResultCode.RET_FAILED);
                info.put("sResult", iResult);
                if(resultCallback != null)
                    resultCallback.onReceiveValue(info);
                GamePlayerStatistics.getInstance().statEvent(4, 1, 500, iResult, sErrMsg);
                dismissLoadingDialog();
                break;
            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finishWithCode(GameResultCode.RET_FAILED, "json parse error", 0);
        }
    }
    
    
    /**
     * Common exit for local and server failures. It dismisses the dialog and reports result, msg
     * and realSaveNum, leaving resultCallback in place. A JSON error still sends whatever fields
     * were already put.
     */
    void finishWithCode(int result, String msg, int realnum) {
        dismissLoadingDialog();
        JSONObject info = new JSONObject();
        try {
            info.put("result", result);
            info.put("msg", msg);
            info.put("realSaveNum", realnum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(resultCallback != null)
            resultCallback.onReceiveValue(info);
    }

    @Override
    public void onRequestFailed(GameHttpsRequest request) {
        // The stored request type (7, 8 or 9) is narrowed to a byte to select the handler.
        handleHttpsError(request.getErrorCode(), request.getErrorMessage(), (byte) request.getRequestType());
    }

    @Override
    public void onRequestSuccess(GameHttpsRequest request,
            GameHttpsResponse response) {
        // The enabled flag is copied before the reply is handled, so any follow-up request sent
        // from the handler uses it.
        retryFlag = request.isEnabled();
        // Only the "rsp" part of the response is passed on, as a JSON string.
        String content = response.parse("rsp").toString();
        handleResponse(content, (byte) request.getRequestType());
    }

    /**
     * Without an order number there is nothing to cancel on the server, so the caller gets
     * RET_CANCEL at once.
     */
    public void cancelOrder(RechargeOrder info) {
        if (info == null || TextUtils.isEmpty(info.orderNo)) {
            finishWithCode(GameResultCode.RET_CANCEL, "", 0);
        } else {
        	sendCancelOrder(info.orderNo);
        }
    }
    
	/**
	 * The dialog is shown again because proceedWithOrder dismisses it before posting the
	 * confirmation view. Any exception, not only a JSON one, is reported as a failure. When
	 * jumpToRecharge returns false, it has already finished the payment.
	 */
	void confirmOrder(RechargeOrder info, Coupon coupon) {
		showLoadingDialog();
		try {
			GamePlayerStatistics.getInstance().statEvent(7, 2, -1, 0, "");
			if (jumpToRecharge(info, coupon)) {
				GamePlayerStatistics.getInstance().statEvent(7, 0, -1, 0, coupon == null ? "" : coupon.couponNo + ":" +  coupon.coinValue);
			} else {
                GamePlayerStatistics.getInstance().statEvent(7, 1, 800, 0, "Qbid is empty");
			}
		} catch (Exception e) {
			e.printStackTrace();
		    finishWithCode(GameResultCode.RET_FAILED, "json parse error", 0);
		    GamePlayerStatistics.getInstance().statEvent(7, 1, 800, 0, "json parse error " + e.getMessage());
		}
	}
    

    void handleResponse(String content, byte function) {
        GameLog.log("GamePayController", "GamePay.handleResponse rsp=" + content + " Timestamp: " + 
                System.currentTimeMillis());
        try {
            JSONObject result = new JSONObject(content);
            switch (function) {
                case 8:
                    finishCanceled(result.getInt("iResult"), result.optString("sErrMsg", ""));
                    break;
				// iResult 0 maps to success, 3 to a token refresh, and anything else to failure.
				// For example, 5 gives RET_FAILED with sResult 5.
				case 9: {
                    int iResult = result.getInt("iResult");
                    int resDes = GameResultCode.RET_FAILED;
                    if (iResult == 0) {
                        resDes = GameResultCode.RET_SUCCESS;
                    } else if (iResult == 3) {
                        resDes = GameResultCode.RET_NEED_REFRESH_TOKEN;
                    }
                    finishWithResult(resDes, iResult, result.optString("sErrMsg", ""));
                    break;
				}
                case 7: {
                    GameLog.log("GamePayController", "QBPay.createOrderCallback:" + content + " Timestamp: " + 
                            System.currentTimeMillis());
                    int iResult = result.getInt("iResult");
                    // Both 0 and 9 count as a created order. The RechargeOrder is built from the
                    // whole reply, using the gameName stored by createOrder.
                    if (iResult == 0 || iResult == 9) {
                        RechargeOrder info = new RechargeOrder(gameName, result);
                        proceedWithOrder(info);
                    } else if (iResult == 3) {
                        String error = result.optString("sErrMsg", "");
                        finishWithCode(GameResultCode.RET_NEED_REFRESH_TOKEN, error, iResult);
                        GamePlayerStatistics.getInstance().statEvent(4, 1, 502, iResult, error);
                    } else {
                        String error = result.optString("sErrMsg", "");
                        finishWithCode(GameResultCode.RET_FAILED, error, iResult);
                        GamePlayerStatistics.getInstance().statEvent(4, 1, 500, iResult, error);
                    }
                    break;
				}
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finishWithCode(GameResultCode.RET_FAILED, "data parse error", 0);
            switch (function) {
            case 7:
                GamePlayerStatistics.getInstance().statEvent(4, 1, 500, 0, "json parse error " + e.getMessage());
                break;
            case 9:
                GamePlayerStatistics.getInstance().statEvent(6, 1, 700, 0, "json parse error " + e.getMessage());
                break;
            default:
                break;
            }
        }
    }
    

    /**
     * Entry point. Fields are set before sendCreateOrder reads them. An empty openId switches to
     * guest mode. gameInfoJson must be a JSON object holding "gameName" and "url".
     */
    public void createOrder(String appid, String sign, String openId,
            String openKey, final String payItem, final String payInfo,
            int saveNum, long reqTime, final String customMeta,
            ValueCallback resultCallback, String gameInfoJson) {
        GameLog.log("GamePayController", "createOrder Timestamp: " + System.currentTimeMillis());
        // The dialog is shown and the callback stored before parsing. A malformed gameInfoJson
        // therefore still dismisses the dialog and reaches the caller through finishWithCode.
        showLoadingDialog();
        this.resultCallback = resultCallback;
        try {
            GamePlayerStatistics.getInstance().statEvent(4, 2, -1, 0, "");
            JSONObject json = new JSONObject(gameInfoJson);
            gameName = json.optString("gameName", "");
            String url = json.optString("url", "");
            // Guest mode clears the QB credentials. Otherwise openId serves as both the QB id and
            // the request key.
            if (TextUtils.isEmpty(openId)) {
                noLogin = true;
                requestOpenId = "nologin";
                qbOpenId = "";
                qbOpenKey = "";
            } else {
                noLogin = false;
                qbOpenId = openId;
                qbOpenKey = openKey;
                requestOpenId = openId;
            }
            userInfo = buildParams(appid, url, sign);
            this.payItem = payItem;
            this.payInfo = payInfo;
            this.saveNum = saveNum;
            this.reqTime = reqTime;
            this.customMeta = customMeta;
            sendCreateOrder();
        } catch (JSONException e) {
            e.printStackTrace();
            finishWithCode(GameResultCode.RET_FAILED, "Json parse error", 0);
            GamePlayerStatistics.getInstance().statEvent(4, 1, 500, 0, "json parse error " + e.getMessage());
        }
    }
    

    /**
     * Dispatches on the main thread through HttpsRequestHelper with its default callback, not
     * through this controller.
     */
    @Override
    public void sendRequest(GameHttpsRequest request) {
        HttpsRequestHelper.dispatchOnMainThread(activity, request, HttpsRequestHelper.createDefaultCallback());
    }

    /**
     * Same as createOrder, except that the caller's callback is first wrapped in a ResultCallback
     * bound to this controller.
     */
    public void payWithCallback(String appId, String sign, String openId,
            String openKey, String payItem, String payInfo, int saveNum,
            long reqTime, String customMeta, ValueCallback resultCb,
            String gameInfo) {
        GameLog.log("GamePayController", "pay Timestamp: " + System.currentTimeMillis());
        ValueCallback callback = new ResultCallback(this, resultCb);
        createOrder(appId, sign, openId, openKey, payItem, payInfo,
                saveNum, reqTime, customMeta, callback, gameInfo);
    }
    
    /**
     * A logged-in user must have a qbId in GameAccountManager. Without one, the payment ends with
     * RET_NEED_RELOGIN and the method returns false. Guest mode passes a null qbid.
     */
    public boolean jumpToRecharge(RechargeOrder info, Coupon coupon) {
    	GameLog.log("GamePayController", "jumpToRechargeInMainProcess Timestamp: " + 
    			System.currentTimeMillis());
    	String qbid = null;
    	if (!noLogin) {
            GameUserInfo userInfo = GameAccountManager.getInstance().getUserInfoByQbOpenId(qbOpenId);
            if (userInfo == null || TextUtils.isEmpty(userInfo.qbId)) {
            	finishWithCode(GameResultCode.RET_NEED_RELOGIN, "QbId is empty.", 0);
                return false;
            }
        	qbid = userInfo.qbId;
    	}

        // A new helper is created for each recharge and kept in rechargeLauncher. It receives the
        // JSON userInfo field, because the GameUserInfo local exists only inside the if block.
        rechargeLauncher = new RechargeOrderHelper(this, activity, client, startInfo);
        rechargeLauncher.recharge(info, userInfo, coupon, qbid, false);
        return true;
    }
    
    
    
    
	/**
	 * Orders with a reward go to the confirmation view on the main thread. Other orders are
	 * confirmed at once, unless the user cancelled while loading; then the order is cancelled on
	 * the server. The create-success statistic is recorded in every branch, with the coupon count
	 * when coupons are present.
	 */
	public void proceedWithOrder(RechargeOrder info) {
    	if (activity != null) {
    		if (info.hasReward()) {
    			dismissLoadingDialog();
			    MainThreadPoster.post(new ConfirmViewTask(this, info));
    		} else {
    			GameLog.log("GamePayController", "no coupon no coins & has canceled:" + canceled);
    			if (!canceled) {
        			confirmOrder(info, null);
    			} else {
    				dismissLoadingDialog();
    				cancelOrder(info);
                    GamePlayerStatistics.getInstance().statEvent(7, 2, -1, 0, "");
                    GamePlayerStatistics.getInstance().statEvent(7, 1, 0, 0, "Canceled when loading");
    			}
    		}
            GamePlayerStatistics.getInstance().statEvent(4, 0, -1, 0,
                    info == null || info.coupons == null ? "" : ("coupons:"+ info.coupons.size()));
    	}
	}
    
	
	/**
	 * Direct deduction path, used when the confirmation view reports no recharge. An order without
	 * a number fails immediately.
	 */
	void confirmWithCoupon(RechargeOrder info, Coupon coupon) {
		if (info == null || TextUtils.isEmpty(info.orderNo)) {
            finishWithCode(GameResultCode.RET_FAILED, "order number is empty", 0);
        } else {
        	if (sendConfirmOrder(info.orderNo, coupon)) {
        		GamePlayerStatistics.getInstance().statEvent(6, 2, -1, 0, "");
        	}
        }
	}
}
