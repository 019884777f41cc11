/*
 * Turns the outcome of an ad request into one call on an optional ValueCallback and one quality
 * statistic tagged 17. Each error path writes a code and a message into the caller-supplied AdInfo
 * result and delivers that object. The success path delivers the AdInfo received from the service
 * instead. The Object-typed GameCallback methods cast their arguments and forward them to the
 * typed overloads, which hold the logic.
 */
package com.tencent.mtt.game.internal.gameplayer.ad;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.ad.AdInfo;
import com.tencent.mtt.game.base.ad.AdRequest;
import com.tencent.mtt.game.base.service.GameCallback;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;

class AdRequestCallback implements  GameCallback
{
	final AdService owner;
	final AdInfo result;
	final ValueCallback callback;
	AdRequestCallback(AdService owner,AdInfo result,ValueCallback callback){
		this.owner = owner;
		this.result = result;
		this.callback = callback;
	}

	public void onServiceNotAvailable(AdRequest request)
    {
        GameLog.log("GameAdManager", "requestAdData onServiceNotAvailable");
        result.errorCode = -9999;
        result.errorMessage = "ServiceNotAvailable";
        
        if (callback != null)
        {
        	callback.onReceiveValue(result);
        }
        
        // Statistic code 1902 is shared with the null-data and response-failed paths, so these
        // cases differ only in the code and message passed along.
        GameStatEventInfo statsInfo = GameStatEventInfo.createErrorStatEvent(17, 1902, 0, result.errorMessage);
    	GamePlayerStatistics.getInstance().statGameQuality(statsInfo);
    }
    
    public void onRequestFailed(AdRequest request,int errorCode,String reason)
    {
        // errorCode is replaced with -1 below, so the original status survives only in this
        // message; code 404 with reason "timeout" gives "Status:404 Reason:timeout".
        String message = String.format("Status:%s Reason:%s" ,errorCode + "", reason);
		GameLog.log("GameAdManager", "requestAdData onRequestFailed " + message);
		 result.errorCode = -1;
	     result.errorMessage = message;
	        
	        if (callback != null)
	        {
	        	callback.onReceiveValue(result);
	        }
	        
        // The statistic still receives the original errorCode and reason, which result no longer
        // holds.
        GameStatEventInfo statsInfo = GameStatEventInfo.createErrorStatEvent(17, 1900, errorCode, reason);
    	GamePlayerStatistics.getInstance().statGameQuality(statsInfo);
    }
    
    public void onReceivedResult(AdRequest request,AdInfo data){
    	if (data == null)
        {
            GameLog.log("GameAdManager", "requestAdData onReceivedResult, but data = null");
            result.errorCode = -1;
            result.errorMessage = "Data is null";
            
            if (callback != null)
            {
            	callback.onReceiveValue(result);
            }
            
    		GameStatEventInfo statsInfo = GameStatEventInfo.createErrorStatEvent(17, 1902, 0, result.errorMessage);
    		GamePlayerStatistics.getInstance().statGameQuality(statsInfo);
            
            return;
        }
    	
    	// expire check
        long currentTime = System.currentTimeMillis();
        // expireTime is compared with the wall clock in milliseconds, and only a strictly later
        // time counts as expired. With expireTime 1000, a current time of 1000 delivers the data
        // and 1001 takes this branch.
        if (currentTime > data.expireTime)
        {
            String expireMsg = String.format("requestAdData onReceivedResult, but Expired. data:%s current:%s", data, currentTime);
        	GameLog.log("GameAdManager", expireMsg);
        	result.errorCode = -1;
            result.errorMessage = String.format("Expired. Current:%s,Expire:%s", currentTime,data.expireTime);
        	
            if (callback != null)
            {
            	callback.onReceiveValue(result);
            }
            
        	GameStatEventInfo statsInfo = GameStatEventInfo.createErrorStatEvent(17, 1901);
        	GamePlayerStatistics.getInstance().statGameQuality(statsInfo);
        	
            return;
        }
        else
        {
        	GameLog.log("GameAdManager", "requestAdData onReceivedResult " + data);
        	if (callback != null){
            	// On success the callback gets data, not result, so result keeps whatever fields
            	// the caller put in it.
            	callback.onReceiveValue(data);
            }
            GameStatEventInfo statsInfo = GameStatEventInfo.createSuccessStatEvent(17);
        	GamePlayerStatistics.getInstance().statGameQuality(statsInfo);
            return;
        }
    }

    @Override
    public void onServiceNotAvailable(Object request)
    {
        // A request that is not an AdRequest throws ClassCastException here, while null passes the
        // cast unchanged.
        onServiceNotAvailable((AdRequest) request);
    }

    @Override
    public void onRequestFailed(Object request,int errorCode,String reason)
    {
        onRequestFailed((AdRequest) request, errorCode, reason);
    }

    @Override
    public void onReceivedResult(Object request,Object data)
    {
        onReceivedResult((AdRequest) request, (AdInfo) data);
    }
    
    public void onResponseFailed(AdRequest request,int errorCode,String errorMessage)
    {
    	GameLog.log("GameAdManager", "requestAdData onResponseFailed " + String.format("code:%s msg:%s", errorCode, errorMessage));
    	
        // Unlike onRequestFailed, this path keeps the service's own code and message in result and
        // sends them with the statistic.
        result.errorCode = errorCode;
        result.errorMessage = errorMessage;
        if (callback != null)
        {
        	callback.onReceiveValue(result);
        }
        
		GameStatEventInfo statsInfo = GameStatEventInfo.createErrorStatEvent(17, 1902, errorCode, errorMessage);
		GamePlayerStatistics.getInstance().statGameQuality(statsInfo);
    }

    @Override
    public void onResponseFailed(Object request,int errorCode,String errorMessage)
    {
        onResponseFailed((AdRequest) request, errorCode, errorMessage);
    }
}
