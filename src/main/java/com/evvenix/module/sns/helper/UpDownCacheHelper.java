/*
 * Keeps like-action results in memory, keyed by id, in three independent static maps: news
 * details, news comments and topics. Each add method creates its map on first use and overwrites
 * any earlier value for the same id. Each getter returns -1 when its map was never created or has
 * no entry for the id. Nothing is written to storage, so the cache lasts only as long as the
 * process.
 */
package com.evvenix.module.sns.helper;

import com.evvenix.support.component.util.LogTool;

import java.util.HashMap;
import java.util.Map;

//缓存本地的点赞动作结果
public class UpDownCacheHelper {

	/**
	 * Public and static, so other code can also read, replace or null these maps directly. A null
	 * map reads as empty in the getters.
	 */
	public static Map<String, Integer> newsDetailActionCacheMap = null;//将新闻详情点赞的缓存保存
	
	public static Map<String, Integer> newsCommentActionCacheMap = null;//将新闻评论点赞得到的缓存保存
	
	public static Map<String, Integer> topicActionCacheMap = null;//将话题详情点赞的缓存保存
	
	
	/**保存newsDetail的赞动作结果
	 */
	public static void addNewsDetailActionData(String id, int actionData){
		if(newsDetailActionCacheMap == null){
			newsDetailActionCacheMap = new HashMap<String, Integer>();
		}
		LogTool.e("UpDownCacheHelper", "addNewsDetailActionData id="+id+",actionData="+actionData);
		newsDetailActionCacheMap.put(id, actionData);
	}
	
	public static int getNewsDetailCacheAction(String id){
		// -1 is the "nothing cached" answer. A stored value of -1 cannot be told apart from a
		// missing id.
		int action = -1;
		if((newsDetailActionCacheMap != null) && (newsDetailActionCacheMap.containsKey(id))){
			action = newsDetailActionCacheMap.get(id);
			LogTool.e("UpDownCacheHelper", "getNewsDetailCacheAction id="+id+",action="+action);
		}
		return action;
	}
	 
	public static void addNewsCommemtActionData(String id,  int actionData){
		if(newsCommentActionCacheMap == null){
			newsCommentActionCacheMap = new HashMap<String, Integer>();
		}
		LogTool.e("UpDownCacheHelper", "addNewsCommemtActionData id="+id+",actionData="+actionData);
		newsCommentActionCacheMap.put(id, actionData);
	}
	
	public static int getNewsCommentCacheUpAction(String id){
		int action = -1;
		// Same lookup rule as the news detail cache: the null check comes before containsKey, so
		// reading before any add returns -1 instead of throwing.
		if((newsCommentActionCacheMap != null) && (newsCommentActionCacheMap.containsKey(id))){
			action = newsCommentActionCacheMap.get(id);
			LogTool.e("UpDownCacheHelper", "getNewsCommentCacheUpAction id="+id+",action="+action);
		}
		return action;
	}
	

	/**保存话题的赞动作结果
	 */
	public static void addTopicActionData(String id,  int actionData){
		if(topicActionCacheMap == null){
			topicActionCacheMap = new HashMap<String, Integer>();
		}
		LogTool.e("UpDownCacheHelper", "addTopicActionData id="+id+",actionData="+actionData);
		topicActionCacheMap.put(id, actionData);
	}
	
	public static int getTopicCacheUpAction(String id){
		int action = -1;
		// Same lookup rule: returns -1 until addTopicActionData has stored a value for this id.
		if((topicActionCacheMap != null) && (topicActionCacheMap.containsKey(id))){
			action = topicActionCacheMap.get(id);
			LogTool.e("UpDownCacheHelper", "getTopicCacheUpAction id="+id+",action="+action);
		}
		return action;
	}
}
