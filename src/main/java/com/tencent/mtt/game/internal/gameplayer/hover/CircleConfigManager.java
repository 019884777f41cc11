/*
 * Fetches the game topic circle configuration and opens its page. requestCircleConfig builds the
 * request fields and fetchCircleConfig wraps them in a callback event that goes to the SDK
 * dispatcher. CircleConfigRequestListener turns the reply into a CircleConfigResult, and
 * CircleConfigCallback passes it on to handleCircleConfigResponse, which rewrites the URL and
 * opens it through the player. Because of this, setGameId and setPlayer must be called before a
 * request is made.
 */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.util.Log;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.model.GameCallbackEvent;
import com.tencent.mtt.game.base.util.GameServerUtils;
import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.internal.gameplayer.GamePlayer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleConfigManager
{

	private static CircleConfigManager instance=null;
	private static String logTag="GameTopicCircle";
	private static String sourceName="GamePlayer";
	private static String channelId="011";
	private static String channelCode="20";
	/**
	 * Static, so setGameId on the singleton changes the value used by every later request and URL
	 * rewrite.
	 */
	private static String gameId=null;
	private GamePlayer player=null;
	
	private CircleConfigManager()
	{
	}
	
	/**
	 * Lazily creates the single instance on first call.
	 */
	public static CircleConfigManager getInstance(){
		if(instance==null){
			instance=new CircleConfigManager();
		}
		return instance;
	}
	
	public void setPlayer(GamePlayer player){
		this.player=player;
	}
	
	public void setGameId(String gameId){
		CircleConfigManager.gameId=gameId;
	}
	
	//摘要：进入游戏主题贴配置页面
	// jsonStr 需包含 source、gameId、channel 字段
	public void fetchCircleConfig(String jsonStr,ValueCallback callback){
		Log.d(logTag,"QBGameCenter.getCircleConfig jsonStr:"+jsonStr);
		try {
			JSONObject jsonObj =new JSONObject(jsonStr);
			// The header's guid takes getAppVersion() and its qua takes getAppKey(), exactly as
			// called here.
			String guid=GameServerUtils.getAppVersion();
			String qua=GameServerUtils.getAppKey();
	        Date date = new Date(System.currentTimeMillis()) ;   
	        // Local time with a leading underscore, in the form _yyyyMMddHHmmss.
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("_yyyyMMddHHmmss");  
	        String stampt = simpleDateFormat.format(date);
			Log.d(logTag,"QBGameCenter.getCircleConfig stampt:"+stampt
					+" guid: "+guid+" qua: "+qua);
			GameCallbackEvent.CallbackHeader header=new GameCallbackEvent.CallbackHeader();
			header.guid=guid;
			header.qua=qua;
			header.timestamp=stampt;
			// If source, gameId or channel is missing, getString throws, the catch below only
			// prints the error, and the callback is never invoked.
			String source=jsonObj.getString("source");
			String gameId=jsonObj.getString("gameId");
			String channel=jsonObj.getString("channel");
			GameCallbackEvent event=new GameCallbackEvent();
			event.header=header;
			event.source=source;
			event.gameId=gameId;
			event.channel=channel;
			GameSdkDispatcher.dispatchCallbackEvent(event,false,new CircleConfigRequestListener(this,callback));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the fixed source and channel together with the stored game id; a JSON error while
	 * building is only printed, and the request still goes out.
	 */
	public void requestCircleConfig(){
		JSONObject object=new JSONObject();
		try {
			object.put("source",sourceName);
			object.put("gameId",gameId);
			object.put("channel",channelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.d(logTag, "getCircleConfig: "+object.toString());
		ValueCallback callback=new CircleConfigCallback(this);
		fetchCircleConfig(object.toString(),callback);
	}
	
	/**
	 * An inner, non-static class, so instances are created through an owner instance, as the
	 * listener does with owner.new.
	 */
	public class CircleConfigResult
	{
		
		int result;
		String msg;
		String url;
		
		
		/**
		 * @param result:返回值，0表示正常返回;非0表示异常，此时客户端需要自行提示。
		 * @param msg:返回值不为0时，返回错误消息。
		 * @param url:返回的链接
		 */
		public CircleConfigResult(int result,String msg,String url)
		{
			this.result=result;
			this.msg=msg;
			this.url=url;
		}	
		
		/**
		 * If msg or url is null, JSONObject.put removes the key instead of storing it, so failure
		 * results serialize without a url.
		 */
		public JSONObject toJson() throws JSONException{
			JSONObject object=new JSONObject();
			object.put("result",result);
			object.put("msg",msg);
			object.put("url", url);
			return object; 
		}
		
	}
	
	
	// 摘要：游戏主题贴监听
	public void handleCircleConfigResponse(String jsonStr){
		// Null player here throws a NullPointerException, so setPlayer must have run before any
		// response arrives.
		Log.d(logTag,"getCircleConfigCallback jsonStr: "+jsonStr);
		
		
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
		    int result = jsonObject.getInt("result");
		    // Failure results carry a null url, so this key is absent and getString throws; those
		    // replies end in the network-error toast below.
		    String url = jsonObject.getString("url");
		    // 找到'#'的位置index
		    int index=url.indexOf("#");
			Log.d(logTag,"getCircleConfigCallback url: "+url+" index="+index);
		    // 无'#'
			if(url.length()==0||index==-1){
				player.getGamePlayerClient().doOpenUrl("", player.getRunningGame());
				return;
			}
			
			if(result==0){
				// The query is inserted just before the fragment: "A#B" becomes
				// "A?from=011&ch=20&gameId=G#B". For a nonzero result, the gameId parameter is
				// left out.
				url=url.substring(0,index)+"?from="+channelId+"&ch="+channelCode
						+"&gameId="+gameId+url.substring(index,url.length());
			}else{
				url=url.substring(0,index)+"?from="+channelId+"&ch="+channelCode
						+url.substring(index,url.length());
			}
			
			Log.d(logTag,"getCircleConfigCallback communityUrl: "+url);
			
			player.getGamePlayerClient().doOpenUrl(url,player.getRunningGame());
			
		} catch (JSONException e) {
			// The toast text means "network error".
			GameUtils.postToast(GameServerUtils.getContext(), "网络异常");
			e.printStackTrace();
		}
		
	}
	
}
