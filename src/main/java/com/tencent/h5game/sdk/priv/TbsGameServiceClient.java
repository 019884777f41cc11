/*
 * Connects the game to its host app's services, either through an in-process H5GameHostBridge
 * instance or by binding to a service in the app's own package. Each call binds on demand first.
 * Because binding finishes asynchronously, synchronous queries return false or an empty string
 * until onServiceConnected sets hostService, while token and account requests are queued and
 * replayed by flushPendingRequests. Login, pay and share go to the bridge when it is present.
 * Otherwise they start an in-app activity for result, and the ValueCallback is kept under a
 * request code until handleActivityResult answers it.
 */
package com.tencent.h5game.sdk.priv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class TbsGameServiceClient implements IGamePlayerDefaultServiceClient {
	private class GameServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Log.d(tag, "onServiceConnected");
			bound.set(true);
			synchronized (lock) {
				hostService = HostAidl.HostServiceStub.asInterface(binder);
				hostDelegate = null;
			}
			flushPendingRequests();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(tag, "onServiceDisconnected");
			synchronized (lock) {
				hostService = null;
			}
	  		bound.set(false);
		}

	}

	/**
	 * A snapshot of a token or account call made while hostService was null; request types 1, 2
	 * and 3 are replayed as getToken, refreshToken and getExistAccount.
	 */
	private class PendingRequest
	{
		int requestType;
		ValueCallback callback;
		String firstArg;
		String secondArg;
	}
	
	private Context appContext;
	private Activity activity;
	private GameServiceConnection connection;
	
	private final String tag = "TBSGameServiceClient";
	
	/**
	 * Guards assignment of hostService and hostDelegate, and is held while queued requests are
	 * replayed.
	 */
	private Object lock = new Object();	
	HostAidl hostService = null;
	H5GameHostService hostDelegate = null;
	
	/**
	 * True from a successful bindService call until disconnect; it stops bindHostService from
	 * binding a second time.
	 */
	AtomicBoolean bound = new AtomicBoolean(false);
	
	/**
	 * Maps each request code to the ValueCallback of an activity started for login, pay or share;
	 * handleActivityResult removes each entry it answers.
	 */
	private Map callbacks;
	/**
	 * Request codes start at 100 and go up by one per launched activity; for example, a first
	 * share uses 100 and a following login uses 101.
	 */
	private int nextRequestCode = 100;
	private List pendingRequests = new ArrayList();
	/**
	 * Used by doShare with type 0 and doSharePicture with type 1. With no activity, the callback
	 * gets an exception result. Otherwise the bridge delegate handles the share, or an
	 * ACTION_SHARE intent limited to this app's package is started for result.
	 */
	private void performShare(int type, String url, String iconUrl, String title, String desc, int flag, ValueCallback callback)
	{
 	   if(activity == null)
 	   {
 		   callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(new RuntimeException("Game Activity is null")));
 		   return;
 	   }
 	   
	   	if(hostService == null)
	   	{
	   		bindHostService();
	   	}

	   	if(hostDelegate != null)
	   	{
	   		hostDelegate.share(activity, type, url, iconUrl, title, desc, flag, callback);
	   		return;
	   	}

	   	int requestCode;
	   	// The code is taken under this object's monitor so that concurrent launches get distinct
	   	// codes.
	   	synchronized (this) {
	   		requestCode = nextRequestCode;
	   		nextRequestCode++;
		}
	   	Intent intent = new Intent("com.tencent.tbs.gamesdk.ACTION_SHARE");
	   	intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_TYPE", type);
	   	intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_URL", url);
	   	intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_ICON", iconUrl);
	   	intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_TITLE", title);
	   	intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_MESSAGE", desc);
	   	intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_TO_APP", flag);
	   	
	   	intent.setPackage(activity.getApplicationInfo().packageName);
		// The callback is stored before the launch so that handleActivityResult can find it by
		// code.
		callbacks.put(requestCode, callback);
	   	activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Keeps the activity for launching login, pay and share screens, and the application context
	 * for starting and binding the service; service setup runs on a new thread.
	 */
	public TbsGameServiceClient( Activity activity ) {
		appContext = activity.getApplicationContext();
		this.activity = activity;
		callbacks = new HashMap();
		Thread thread = new Thread(new ServiceInitRunnable(this), "TBSGameServiceClient");
		thread.start();
	}

	/**
	 * With a bridge instance, hostService and hostDelegate are set at once and are usable on
	 * return. Otherwise the service is started and then bound with flags 0, which does not create
	 * it, so startService must come first. In that case hostService stays null until
	 * onServiceConnected runs.
	 */
	public void bindHostService() {
		if(H5GameHostBridge.getInstance() != null){
			synchronized (lock) {
				hostService = H5GameHostBridge.getInstance();
				hostDelegate = H5GameHostBridge.getInstance();
			}
			
		}else{
			// An earlier bind is still in effect, so no new connection is made.
			if(bound.get())
			{
				return;
			}
			
			Intent intent = new Intent();
			intent.setPackage(appContext.getApplicationInfo().packageName);
			intent.setAction("com.tencent.tbs.gamesdk.ACTION_GAME_HOST_BRIDGE_SERVICE");
			try{
				appContext.startService(intent);
				connection = new GameServiceConnection();
				boolean res = appContext.bindService(intent, connection, 0);
				bound.set(res);
				if (bound.get()) {
					Log.d(tag, "stat Service bond success");
				} else {
					Log.d(tag, "stat Service bond fail");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Answers the callback stored under requestCode; codes this client never issued are ignored,
	 * so the host activity can forward every result here.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(!callbacks.containsKey(requestCode))
		{
			return;
		}

		final ValueCallback callback = (ValueCallback) callbacks.get(requestCode);
		if(callback == null)
		{
			return;
		}
		
		// A cancel gives a result built from "user cancelled" and true; an OK result is parsed
		// from the JSON extra that matches the returned intent's action.
		if(resultCode == Activity.RESULT_CANCELED)
		{
			callback.onReceiveValue(H5GameHostBridge.buildResult("user cancelled", true));
		}else if(resultCode == Activity.RESULT_OK){
			if(data == null)
			{
				callback.onReceiveValue(H5GameHostBridge.buildErrorResult("data is empty"));
			}else if("com.tencent.tbs.gamesdk.ACTION_LOGIN".equals(data.getAction()))
			{
				// A missing extra or text that does not parse as JSON is caught and reported as an
				// exception result.
				try{
					String res = data.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_ACCOUNT_INFO");
					callback.onReceiveValue(new JSONObject(res));
				}catch(Throwable t)
				{
					callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(t));
				}
			}else if("com.tencent.tbs.gamesdk.ACTION_SHARE".equals(data.getAction()))
			{
				try{
					String res = data.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_RESULT");
					callback.onReceiveValue(new JSONObject(res));
				}catch(Throwable t)
				{
					callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(t));
				}
			}else if("com.tencent.tbs.gamesdk.ACTION_PAY".equals(data.getAction()))
			{
				try{
					String res = data.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_RESULT");
					callback.onReceiveValue(new JSONObject(res));
				}catch(Throwable t)
				{
					callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(t));
				}
			}
		}else{
			// Failure codes from the host activity map to fixed messages, for example -6 to
			// "invalid share params"; unknown codes give "failed".
			if(resultCode == -1)
			{
				callback.onReceiveValue(H5GameHostBridge.buildErrorResult("login failed"));
				
			}else if (resultCode == -2)
			{
				callback.onReceiveValue(H5GameHostBridge.buildErrorResult("invalid login type"));
			}else if (resultCode == -5)
			{
				callback.onReceiveValue(H5GameHostBridge.buildErrorResult("share failed"));
			}else if (resultCode == -6)
			{
				callback.onReceiveValue(H5GameHostBridge.buildErrorResult("invalid share params"));
			}else if (resultCode == -10)
			{
				callback.onReceiveValue(H5GameHostBridge.buildErrorResult("pay failed"));
			}else if (resultCode == -11)
			{
				callback.onReceiveValue(H5GameHostBridge.buildErrorResult("invalid pay params"));
			}else{
				callback.onReceiveValue(H5GameHostBridge.buildErrorResult("failed"));
			}	
		}
		
		// Removing the entry means each request code is answered once; a second result for the
		// same code is ignored.
		callbacks.remove(requestCode);
	}
	
	// Requests made before the host service is connected are replayed by flushPendingRequests
	public void queueRequest(int type, ValueCallback callback, String firstArg, String secondArg)
	{
		// Arguments are kept exactly as given; getExistAccount queues an empty string as its
		// second argument.
		synchronized (pendingRequests) {
			PendingRequest req = new PendingRequest();
			req.requestType = type;
			req.callback = callback;
			req.firstArg = firstArg;
			req.secondArg = secondArg;
			pendingRequests.add(req);
		}
		return;
	}

	/**
	 * Takes pendingRequests before lock; while hostService is still null, the queue is left in
	 * place for the next call.
	 */
	protected void flushPendingRequests()
	{
		synchronized (pendingRequests) {
			synchronized (lock) {
				if(hostService != null)
				{
					// A RemoteException is logged and the loop moves on to the next request; the
					// list is cleared once every request has been tried.
					for(PendingRequest req : (List<PendingRequest>)pendingRequests)
					{
						try {
							ValueCallback callback = req.callback;
							switch(req.requestType){
							case 1:
								hostService.getToken(req.firstArg, req.secondArg, new TokenCallback(this, callback));
								break;
							case 2:
								hostService.refreshToken(req.firstArg, req.secondArg, new RefreshTokenCallback(this, callback));
								break;
							case 3:
								hostService.getExistAccount(req.firstArg, new ExistAccountCallback(this, callback));
								break;
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					pendingRequests.clear();
				}
			}
			
		}
	}
	
	/**
	 * The synchronous queries below share one pattern: bind if needed, then ask the service,
	 * falling back to false or an empty string when it is not connected yet or the call throws.
	 */
	@Override
	public boolean canCreateShortcut()
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			return false;
		}
		try
		{
			return hostService.canCreateShortcut();
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean canVisitUserCenter()
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			return false;
		}
		try
		{
			return hostService.canVisitUserCenter();
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Unlike token requests, a missing service is reported to the callback as "Game Service not
	 * ready" instead of being queued.
	 */
	@Override
	public void doCreateShortcut(String title, Bitmap icon, String shortcut, ValueCallback callback)
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(new RuntimeException("Game Service not ready")));
			return;
		}
		try {
			hostService.createShortcut(title, icon, shortcut, new AccountTokenCallbackD(this, callback));
		} catch (RemoteException e) {
			callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(e));
		}
	}

	/**
	 * Follows the same flow as performShare, using an ACTION_LOGIN intent that carries the login
	 * type.
	 */
	@Override
	public void doLogin(String loginType, ValueCallback callback)
	{
	   	Log.d(tag, "doLogin: " + loginType);
	   	
	   	if(activity == null)
	   	{
	 		   callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(new RuntimeException("Game Activity is null")));
	    	   return;
	    }
	    
	   	if(hostService == null)
	   	{
	   		bindHostService();
	   	}

	   	if(hostDelegate != null)
	   	{
	   		hostDelegate.login(activity, loginType, callback);
	   		return;
	   	}

	   	int requestCode;
	   	synchronized (this) {
	   		requestCode = nextRequestCode;
	   		nextRequestCode++;
		}
	   	Intent intent = new Intent("com.tencent.tbs.gamesdk.ACTION_LOGIN");
	   	intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_LOGIN_TYPE", loginType);
	   	intent.setPackage(activity.getApplicationInfo().packageName);
		callbacks.put(requestCode, callback);
	   	activity.startActivityForResult(intent, requestCode);

	}

	@Override
	public boolean doOpenUrl(String url)
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			return false;
		}
		try 
		{
			return hostService.openUrl(url);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Follows the same flow as doLogin, using an ACTION_PAY intent that carries uin, token URL,
	 * offer id and sandbox flag.
	 */
	@Override
	public void doPayMidasOrder(String appId, String uin, String offerId, String url, boolean isSandbox, ValueCallback callback)
	{
	   	Log.d(tag, "doPayMidasOrder: " + url);
	
	   	if(activity == null)
	   	{
	 		   callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(new RuntimeException("Game Activity is null")));
	    	   return;
	    }
	    
	   	if(hostService == null)
	   	{
	   		bindHostService();
	   	}

	   	if(hostDelegate != null)
	   	{
	   		hostDelegate.pay(activity, uin, offerId, url, isSandbox, callback);
	   		return;
	   	}

	   	int requestCode;
	   	synchronized (this) {
	   		requestCode = nextRequestCode;
	   		nextRequestCode++;
		}
	   	Intent intent = new Intent("com.tencent.tbs.gamesdk.ACTION_PAY");
	   	intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_UIN", uin);
	   	intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_TOKEN_URL", url);
	   	intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_OFFER_ID", offerId);
	   	intent.putExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_SANDBOX", isSandbox);
	   	intent.setPackage(activity.getApplicationInfo().packageName);
		callbacks.put(requestCode, callback);
	   	activity.startActivityForResult(intent, requestCode);

	}

	/**
	 * The callback always receives null here, in line with getHostWxPaySupport returning false.
	 */
	@Override
	public void doPayWxPayOrder(String prepayId, String appId, boolean isSandbox, ValueCallback callback)
	{
		callback.onReceiveValue(null);
	}

	@Override
	public void doShare(String url, String iconUrl, String title, String desc, int flag, ValueCallback callback)
	{
		performShare(0, url, iconUrl, title, desc, flag, callback);
	}

	@Override
	public void doSharePicture(String url, String iconUrl, String title, String desc, int flag, ValueCallback callback)
	{
		performShare(1, url, iconUrl, title, desc, flag, callback);
	}

	/**
	 * Returns without any signal when the service is not connected or the call throws.
	 */
	@Override
	public void doVisitUserCenter(int screen, String extUrl)
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			return;
		}
		try
		{
			hostService.visitUserCenter(screen, extUrl);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * If the service is still not connected after binding, the request is queued as type 3 and
	 * sent once onServiceConnected replays it.
	 */
	@Override
	public void getExistAccount(String loginType, ValueCallback callback)
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			queueRequest(3, callback, loginType, "");
			return ;
		}
		try {
			hostService.getExistAccount(loginType, new AccountTokenCallback(this, callback));
		} catch (RemoteException e) {
			callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(e));
		}

	}

	@Override
	public String getHostAppId(String arg)
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			return "";
		}
		try
		{
			return hostService.getHostAppId(arg);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String getHostMidasOfferId()
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			return "";
		}
		try
		{
			return hostService.getHostMidasOfferId();
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String getHostMidasPf(String arg)
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			return "";
		}
		try
		{
			return hostService.getHostMidasPf(arg);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	@Override
	public boolean getHostMidasSupport()
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			return false;
		}
		try
		{
			return hostService.getHostMidasSupport();
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean getHostWxPaySupport()
	{
		return false;
	}

	@Override
	public String getOtherToken(String openId, String type, String appId)
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			return "";
		}
		
		try
		{
			return hostService.getOtherToken(openId, type, appId);
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Queued as type 1 with type and appId while the service is not connected yet.
	 */
	@Override
	public void getToken(String type, String appId, ValueCallback callback)
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			queueRequest(1, callback, type, appId);
			return ;
		}
		
		try {
			hostService.getToken(type, appId, new AccountTokenCallbackC(this, callback));
		} catch (RemoteException e) {
			callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(e));
		}
	}

	@Override
	public boolean isGameShortcutExist( String shortcut )
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			return false;
		}
		
		try
		{
			return hostService.isGameShortcutExist( shortcut );
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Queued as type 2 with type and token while the service is not connected yet.
	 */
	@Override
	public void refreshToken(String type, String token, ValueCallback callback)
	{
		if(hostService == null)
		{
			bindHostService();
		}
		if(hostService == null)
		{
			queueRequest(2, callback, type, token);
			return ;
		}
		
		try {
			hostService.refreshToken(type, token, new AccountTokenCallbackB(this, callback));
		} catch (RemoteException e) {
			callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(e));
		}
	}

	@Override
	public boolean shouldOverrideSmsBehavior(String phoneNumber, String text)
	{
		return false;
	}


}
