/*
 * Bridges a web page's JavaScript and the app. Methods marked @JavascriptInterface take calls from
 * the page, and static methods push data back by loading javascript: URLs on the web view's own
 * thread. getData hands out user and device fields only when isOwnPage finds that the page's host
 * belongs to the app. onItemClick reads a dataType and routes the click to a navigation method, a
 * hook or a broadcast. Navigation methods report a RESULT_CODE value, and many hooks return
 * RESULT_CODE_UNSUPPORT until overridden; a static listener list lets other code hear page
 * features.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.TopicHelper;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.support.component.R;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class JSCallHelper {

	/**
	 * Callback for features reported through notifyPageFetureListener; the feature string is
	 * passed on unchanged.
	 */
	public interface PageFetureLitener {
		void handlePageFeture(String feature);
	}

	/**
	 * Shared by all instances and created on the first add. It has no locking and keeps
	 * duplicates.
	 */
	private static List<PageFetureLitener> mPageFetureListeners;

	/**
	 * Adding the same listener twice makes it run twice for each notification.
	 */
	public static void addPageFetureLitener(PageFetureLitener pageFetureLitener) {
		if (mPageFetureListeners == null) {
			mPageFetureListeners = new ArrayList<>();
		}
		mPageFetureListeners.add(pageFetureLitener);
	}

	public static void removePageFetureLitener(PageFetureLitener pageFetureLitener) {
		if (mPageFetureListeners != null) {
			// Removes one occurrence only; removing a listener that was never added does nothing.
			mPageFetureListeners.remove(pageFetureLitener);
		}
	}

	public static void notifyPageFetureListener(String feature) {
		if (mPageFetureListeners != null) {
			// A listener must not add or remove listeners while being notified, because changing
			// the list during this for-each loop makes its iterator throw
			// ConcurrentModificationException.
			for (PageFetureLitener pageFetureLitener : mPageFetureListeners) {
				pageFetureLitener.handlePageFeture(feature);
			}
		}
	}

	public static final String JS_JSON_DATA = "js_json_data";
	public static final String JS_JSON_DATA_HIDE = "js_json_data_hide";
	public static final String DATA_TYPE = "dataType";
	protected static final String DATA_TITLE = "";
	public static final String DATA_URL = "url";
	public static final String DATA_ID = "dataId";
	public static final String DATA_INFO = "dataInfo";
	public static final String DATA_ROLE_ID = "dataRoleId";
	public static final String DATA_ROLE_NAME = "dataRoleName";

	protected static final String DATA_TYPE_NEWS = "news", DATA_TYPE_TOPIC = "topic", DATA_TYPE_SUBJECT = "dynamicTopic", DATA_TYPE_USER = "user", DATA_TYPE_IMAGE = "image", DATA_TYPE_GUESS_RANK = "guess_rank", DATA_TYPE_GUESS_BET = "guess_bet", DATA_TYPE_VIDEO = "video", DATA_TYPE_VIDEO_DOWNLOAD = "video_download", DATA_TYPE_VIDEO_SOURCE = "video_source", DATA_TYPE_INNER = "inner", DATA_TYPE_OUTER = "outer", DATA_TYPE_EXPRESSION_EXCHANGE = "expressionExchange", DATA_TYPE_ALBUM = "album", DATA_TYPE_CARD_DETAIL = "card_detail", DATA_TYPE_CARD_DOWN = "card_down", DATA_TYPE_COMPET_GROUP = "competition_group", DATA_TYPE_APP = "app";

	/**
	 * Results of the navigation and hook methods: zero means success, and each negative value
	 * names a kind of failure.
	 */
	public static final int RESULT_CODE_SUCCESS = 0;
	public static final int RESULT_CODE_USER_CANCEL = -1;
	public static final int RESULT_CODE_INVALID_PARAM = -2;
	public static final int RESULT_CODE_UNSUPPORT = -3;
	public static final int RESULT_CODE_USER_LOGINED = -4;
	public static final int RESULT_CODE_NETWORK_DISCONNECTED = -5;
	public static final int RESULT_CODE_UNKNOWN = -9;
	/**
	 * Keys that getValue and getAllData answer; getData drops any other key.
	 */
	protected static final String DEVICE_ID = "deviceId";
	protected static final String CLIENT_TIME = "clientTime";
	protected static final String USER_ID = "userId";
	protected static final String USER_NAME = "nickName";
	protected static final String USER_PHONE = "phone";
	protected static final String USER_QQ = "qq";
	protected static final String USER_AVATAR = "avatar";
	protected static final String USER_SEX = "sex";
	protected static final String TOKEN = "token";
	protected static final String APP_VERSION = "appVersion";
	protected static final String OS_VERSION = "osVersion";

	/**
	 * The web view whose address isOwnPage checks; while it is null, no page counts as the app's
	 * own and getData answers {}.
	 */
	protected WebView mJsWebView;
	/**
	 * login and the navigation methods cast this to Activity, so it has to be an Activity when
	 * they run; the broadcasts also send through it.
	 */
	protected Context mContext;

	protected boolean isX5Kit;

	public JSCallHelper() {
		super();
	}

	public static void fetchShareInfo(final WebView webView, final String reg) {
		if (webView != null) {
			// loadUrl has to run on the web view's thread, so the script is posted rather than
			// loaded on the caller's thread.
			webView.post(new Runnable() {

				@Override
				public void run() {
					// Sends status 0, the same value pushShareInfo uses for START.
					webView.loadUrl("javascript:wq.getShareData('" + getShareParams(reg, 0) + "')");
				}
			});
		}
	}

	public static void pushShareInfo(final WebView webView, final String reg, final String actionType) {
		if (webView != null) {
			webView.post(new Runnable() {

				@Override
				public void run() {
					// Maps the action to a status: START gives 0, COMPLETE 1 and CANCEL -1;
					// anything else, null included, keeps 2.
					int status = 2;
					if ("START".equals(actionType)) {
						status = 0;
					}else if("COMPLETE".equals(actionType)){
						status = 1;
					}else if("CANCEL".equals(actionType)){
						status = -1;
					}
					webView.loadUrl("javascript:wq.shareResponse('" + getShareParams(reg, status) + "')");
				}
			});
		}
	}

	private static String getShareParams(String reg, int status) {
		Context context = AppEngine.getInstance().getApp();
		String packageName = context.getPackageName();
		// Takes the text after the last dot, so a package a.b.game gives game; with no dot,
		// lastIndexOf returns -1 and the whole name is kept.
		String game = packageName.substring(packageName.lastIndexOf(".") + 1);
		JSONObject obj = new JSONObject();
		obj.put("game", game);
		// The app's display name with one fixed literal removed wherever it appears.
		obj.put("zhGame", context.getString(R.string.app_name).replace("掌游宝", ""));
		obj.put("channel", reg);
		// A user who is not logged in still gets a value, through the default-zero getter.
		obj.put("userId", AppEngine.getInstance().getUserInfoHelper().getUserIdDefaultZero());
		obj.put("status", status);
		return obj.toJSONString();
	}

	public static void queryImageInfoByUrl(@NonNull final WebView webView, @NonNull final String url) {

		// Unlike the other static pushers there is no null check here, so webView must be
		// non-null, as its annotation says.
		webView.post(new Runnable() {

			@Override
			public void run() {
				// The url is placed as it is between the single quotes of the script call.
				String script = String.format(Locale.US, "javascript:wq.getImgInfoByUrl('%1$s')", url);
				LogTool.i(script);
				webView.loadUrl(script);
			}
		});

	}

	public static void onPushInfo(final WebView webView, final String json) {
		if (webView != null) {
			webView.post(new Runnable() {

				@Override
				public void run() {
					// Backslashes are doubled before quotes are escaped, so the JSON stays one
					// single-quoted JavaScript string; in the other order the backslashes added
					// for quotes would be doubled again. Example: it's\x becomes it\'s\\x.
					webView.loadUrl("javascript:wq.onPushInfo('" + json.replace("\\", "\\\\").replace("'", "\\'") + "')");
				}
			});
		}
	}

	@JavascriptInterface
	public void login() {
		LogTool.e("evvenix_jssdk", "login");
		// Opens the login page for a result with request code 801 only when no user is logged in;
		// otherwise the call does nothing.
		if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
			AppEngine.getInstance().getTopicHelper()
					.gotoExternalPageForResult((Activity) mContext, TopicHelper.EXTERNAL_PAGE_LOGIN, null, 801);
		}
	}

	@JavascriptInterface
	public String getData(String keysJson) {
		LogTool.e("evvenix_jssdk", "getData:" + keysJson);
		JSONArray array = null;
		// A keysJson that is not a JSON array leaves array null, and later that means every field
		// is returned.
		try {
			array = JSON.parseArray(keysJson);
		} catch (Exception e) { 
			e.printStackTrace();
		}

		// This broadcast goes out before the own-page check, so any page whose request contains
		// the text page_feature triggers it. The raw request is the payload.
		if (keysJson.contains("page_feature")) {
			sendBroadcasttwo(keysJson);
		}
		// Pages on other hosts get an empty object and no user data.
		if (!isOwnPage()) {
			return "{}";
		}
		String result;
		// Example: ["userId","foo"] gives {"userId":...}, because getValue has no answer for foo
		// and it is left out. An empty or unparsable list gives getAllData instead.
		if (array == null || array.isEmpty()) {
			result = getAllData();
		} else {
			JSONObject json = new JSONObject();
			for (int i = 0; i < array.size(); i++) {
				String key = array.getString(i);
				String value = getValue(key);
				if (value != null) {
					json.put(key, value);
				}
			}
			result = json.toJSONString();
		}
		return result;
	}

	/**
	 * Whether the page shown is one of the app's own: its host is the app's web domain
	 * (InitHelper.DEFAULT_DOMAIN or a sub-domain of it) or its server's host (URLHelper.SERVER_API_URL),
	 * or it is content the app loaded as data.
	 * The address is read on the main thread, where the web view must be used.
	 */
	protected boolean isOwnPage() {
		final WebView webView = mJsWebView;
		if (webView == null) {
			return false;
		}
		FutureTask<String> pageUrl = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() {
				return webView.getUrl();
			}
		});
		// On the main thread the task runs directly. Posting it there would leave get() blocking
		// the very thread that has to run it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			pageUrl.run();
		} else {
			new Handler(Looper.getMainLooper()).post(pageUrl);
		}
		try {
			// Blocks the bridge thread until the main thread has read the address.
			String url = pageUrl.get();
			// A body the app loads itself as data (ContentDetail) has no address of its own.
			if (url == null || "about:blank".equals(url)) {
				return true;
			}
			// A URL without a host makes getHost return null, and the exception that follows is
			// caught below as false.
			String host = Uri.parse(url).getHost().toLowerCase(Locale.US);
			// The dot before the domain keeps names that merely end in it from matching: with
			// domain d.com, m.d.com matches but xd.com does not.
			return host.equals(Uri.parse(URLHelper.SERVER_API_URL).getHost()) || host.equals(InitHelper.DEFAULT_DOMAIN)
					|| host.endsWith("." + InitHelper.DEFAULT_DOMAIN);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Answers one key from the user info helper or the system. Any key not listed gets null, which
	 * getData then leaves out.
	 */
	protected String getValue(String key) {
		String result = null;
		if (DEVICE_ID.equals(key)) {
			result = AppEngine.getInstance().getUserInfoHelper().getDeviceId();
		} else if (CLIENT_TIME.equals(key)) {
			// Milliseconds since the epoch, as text.
			result = String.valueOf(System.currentTimeMillis());
		} else if (USER_ID.equals(key)) {
			result = AppEngine.getInstance().getUserInfoHelper().getUserIdDefaultZero();
		} else if (TOKEN.equals(key)) {
			result = AppEngine.getInstance().getUserInfoHelper().getToken();
		} else if (APP_VERSION.equals(key)) {
			// Numbers are sent as text, like every other value here.
			result = String.valueOf(GlobalDefine.APP_VERSION_CODE);
		} else if (OS_VERSION.equals(key)) {
			result = String.valueOf(android.os.Build.VERSION.SDK_INT);
		} else if (USER_NAME.equals(key)) {
			result = AppEngine.getInstance().getUserInfoHelper().getUserNickName();
		} else if (USER_PHONE.equals(key)) {
			result = AppEngine.getInstance().getUserInfoHelper().getUserPhone();
		} else if (USER_QQ.equals(key)) {
			result = AppEngine.getInstance().getUserInfoHelper().getUserQQ();
		} else if (USER_AVATAR.equals(key)) {
			result = AppEngine.getInstance().getUserInfoHelper().getUserAvatar();
		} else if (USER_SEX.equals(key)) {
			result = AppEngine.getInstance().getUserInfoHelper().getUserSex();
		}

		return result;
	}

	/**
	 * Builds all eleven keys at once; fastjson leaves entries whose value is null out of the
	 * string.
	 */
	protected String getAllData() {
		JSONObject json = new JSONObject();
		json.put(DEVICE_ID, AppEngine.getInstance().getUserInfoHelper().getDeviceId());
		json.put(CLIENT_TIME, String.valueOf(System.currentTimeMillis()));
		json.put(USER_ID, AppEngine.getInstance().getUserInfoHelper().getUserIdDefaultZero());
		json.put(TOKEN, AppEngine.getInstance().getUserInfoHelper().getToken());
		json.put(APP_VERSION, String.valueOf(GlobalDefine.APP_VERSION_CODE));
		json.put(OS_VERSION, String.valueOf(android.os.Build.VERSION.SDK_INT));
		json.put(USER_NAME, AppEngine.getInstance().getUserInfoHelper().getUserNickName());
		json.put(USER_PHONE, AppEngine.getInstance().getUserInfoHelper().getUserPhone());
		json.put(USER_QQ, AppEngine.getInstance().getUserInfoHelper().getUserQQ());
		json.put(USER_AVATAR, AppEngine.getInstance().getUserInfoHelper().getUserAvatar());
		json.put(USER_SEX, AppEngine.getInstance().getUserInfoHelper().getUserSex());

		return json.toJSONString();
	}

	@JavascriptInterface
	public void onShare(String jsonStr) {
		LogTool.e("evvenix_jssdk", "onShare:" + jsonStr);
		try {
			// Parse failures are printed and dropped. The base onSharePage reports unsupported, so
			// sharing needs an override.
			onSharePage(JSON.parseObject(jsonStr, ShareBaseBean.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页面跳转
	 * 
	 * @param jsonStr
	 */

	@JavascriptInterface
	public void onItemClick(String jsonStr) {
		LogTool.e("evvenix_jssdk", "onItemClick:" + jsonStr);
		JSONObject json = null;
		try {
			json = JSON.parseObject(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unparsable input leaves json null and the click is ignored; the handlers' result codes
		// are discarded.
		if (json != null) {
			String type = json.getString(DATA_TYPE);
			if (DATA_TYPE_INNER.equals(type)) {
				gotoInnerWebPage(json);
			} else if (DATA_TYPE_OUTER.equals(type)) {
				gotoOuterWebPage(json);
			} else if (DATA_TYPE_SUBJECT.equals(type)) {
				gotoSubjectPage(json);
			} else if (DATA_TYPE_TOPIC.equals(type)) {
				gotoTopicPage(json);
			} else if (DATA_TYPE_NEWS.equals(type)) {
				gotoNewsPage(json);
			} else if (DATA_TYPE_USER.equals(type)) {
				gotoUserPage(json);
			} else if (DATA_TYPE_ALBUM.equals(type)) {
				gotoAlbumPage(json);
			}  else if (DATA_TYPE_APP.equals(type)) {
				gotoInnerWebPage(json);
			} else if (DATA_TYPE_IMAGE.equals(type)) {
				onImageClick(json);
			} else if (DATA_TYPE_VIDEO.equals(type)) {
				onVideoClick(json);
			} else if (DATA_TYPE_VIDEO_DOWNLOAD.equals(type)) {
				onVideoDownloadClick(json);
			} else if (DATA_TYPE_VIDEO_SOURCE.equals(type)) {
				onVideoSourceClick(json);
			} else if (DATA_TYPE_GUESS_BET.equals(type)) {
				onGuessBetClick(json);
			} else if (DATA_TYPE_GUESS_RANK.equals(type)) {
				onGuessRankClick(json);
			} else if (DATA_TYPE_EXPRESSION_EXCHANGE.equals(type)) {
				onExpressionExchange(json);
			} else if (DATA_TYPE_COMPET_GROUP.equals(type)) {
				gotoNextCompetitionGroup(json);
			} else {
				sendBroadcast(json);
			}

		}

	}

	@JavascriptInterface
	public void onImgInfoResult(String jsonStr) {
		LogTool.e("evvenix_jssdk", "onImgInfoResult:" + jsonStr);
		JSONObject json;
		try {
			// Only JSONException is caught here; parsed input is handed straight to the hook.
			json = JSON.parseObject(jsonStr);
			onImgInfoResultReceived(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Empty hook; an override receives the parsed image info.
	 */
	protected void onImgInfoResultReceived(JSONObject json) {

	}

	// 发出广播
	protected void sendBroadcast(JSONObject json) {
		try {
			Intent intent = new Intent();
			// Receivers find the whole click object as a JSON string under JS_JSON_DATA. A null
			// mContext or a failed send is only printed.
			intent.setAction("com.evvenix.broadcast.action.JS_INTERFACE");
			intent.putExtra(JS_JSON_DATA, json.toJSONString());
			mContext.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void sendBroadcasttwo(String jsonStr) {
		try {
			Intent intent = new Intent();
			intent.setAction("com.evvenix.broadcast.action.JS_SECOND_INTERFACE");
			// Carries the raw getData request under JS_JSON_DATA_HIDE on an action of its own,
			// apart from click broadcasts.
			intent.putExtra(JS_JSON_DATA_HIDE, jsonStr);
			mContext.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 打开内部页面
	protected int gotoInnerWebPage(JSONObject json) {
		int result = RESULT_CODE_SUCCESS;
		String url = json.getString(DATA_URL);
		if (TextUtils.isEmpty(url)) {
			result = RESULT_CODE_INVALID_PARAM;
		} else {
			Bundle bundle = new Bundle();
			bundle.putString(DATA_URL, url);
			// The menu shows unless notNeedMenu is exactly the string 1:
			// {"url":"u","notNeedMenu":"1"} opens u with IS_SHOW_MENU false.
			bundle.putBoolean("IS_SHOW_MENU", !"1".equals(json.getString("notNeedMenu")));
			AppEngine
					.getInstance()
					.getTopicHelper()
					.gotoExternalPage((Activity) mContext, TopicHelper.EXTERNAL_PAGE_WEBPLAY, bundle);
		}
		return result;
	}

	// 打开外部网页
	protected int gotoOuterWebPage(JSONObject json) {
		int result;

		String url = json.getString(DATA_URL);

		if (TextUtils.isEmpty(url)) {
			result = RESULT_CODE_INVALID_PARAM;
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// Without a context the page cannot be opened, and RESULT_CODE_UNKNOWN is reported.
			if (mContext != null) {
				mContext.startActivity(intent);
				result = RESULT_CODE_SUCCESS;
			} else {
				result = RESULT_CODE_UNKNOWN;
			}
		}
		return result;
	}

	// 打开动态专题页面
	protected int gotoSubjectPage(JSONObject json) {
		int result;

		String subjectId = json.getString(DATA_ID);

		if (TextUtils.isEmpty(subjectId)) {
			result = RESULT_CODE_INVALID_PARAM;
		} else if (AppEngine.getInstance().getTopicHelper().getInternalPage(TopicHelper.INTERNAL_PAGE_TOPIC_FILTER) == null) {
			result = RESULT_CODE_UNSUPPORT;
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("subject_id", subjectId);
			AppEngine
					.getInstance()
					.getTopicHelper()
					.gotoPage((Activity) mContext, TopicHelper.INTERNAL_PAGE_TOPIC_FILTER, bundle);
			result = RESULT_CODE_SUCCESS;
		}
		return result;
	}

	// 打开话题页面
	protected int gotoTopicPage(JSONObject json) {
		int result;

		String topicId = json.getString(DATA_ID);

		if (TextUtils.isEmpty(topicId)) {
			result = RESULT_CODE_INVALID_PARAM;
		} else if (AppEngine.getInstance().getTopicHelper().getInternalPage(TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL) == null) {
			result = RESULT_CODE_UNSUPPORT;
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("topic_id", topicId);
			AppEngine
					.getInstance()
					.getTopicHelper()
					.gotoPage((Activity) mContext, TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL, bundle);
			result = RESULT_CODE_SUCCESS;
		}
		return result;
	}

	// 打开新闻页面
	protected int gotoNewsPage(JSONObject json) {
		int result;

		String newsId = json.getString(DATA_ID);

		if (TextUtils.isEmpty(newsId)) {
			result = RESULT_CODE_INVALID_PARAM;
		} else if (AppEngine.getInstance().getTopicHelper().getInternalPage(TopicHelper.INTERNAL_PAGE_NEWS_DETAIL) == null) {
			result = RESULT_CODE_UNSUPPORT;
		} else {
			Bundle bundle = new Bundle();
			// The same id goes under both topic_id and info_id; game is copied only when the click
			// carries it.
			bundle.putString("topic_id", newsId);
			bundle.putString("info_id", newsId);
			if (json.containsKey("game")) {
				bundle.putString("game", json.getString("game"));
			}
			AppEngine.getInstance().getTopicHelper().gotoPage((Activity) mContext, TopicHelper.INTERNAL_PAGE_NEWS_DETAIL, bundle);
			result = RESULT_CODE_SUCCESS;
		}
		return result;
	}

	// 打开用户页面
	protected int gotoUserPage(JSONObject json) {
		int result;

		String userId = json.getString(DATA_ID);

		if (TextUtils.isEmpty(userId)) {
			result = RESULT_CODE_INVALID_PARAM;
		} else {
			Bundle bundle = new Bundle();
			// The id is put under two key spellings, user_id and userid.
			bundle.putString("user_id", userId);
			bundle.putString("userid", userId);
			AppEngine
					.getInstance()
					.getTopicHelper()
					.gotoExternalPage((Activity) mContext, TopicHelper.EXTERNAL_PAGE_USERHOME, bundle);
			result = RESULT_CODE_SUCCESS;
		}
		return result;
	}

	// 打开相册页面
	protected int gotoAlbumPage(JSONObject json) {
		// Album clicks report unsupported and do nothing until overridden.
		return RESULT_CODE_UNSUPPORT;
	}

	/**
	 * 进入下一个赛事分类
	 * 
	 * @param json
	 * @return
	 */
	protected int gotoNextCompetitionGroup(JSONObject json) {
		// Reached from onItemClick for competition_group; unsupported unless overridden.
		return RESULT_CODE_UNSUPPORT;
	}

	/**
	 * 进入分类页面
	 * 
	 * @param json
	 * @return
	 */
	protected int goToCompetitionGroupPage(JSONObject json) {
		int result = RESULT_CODE_SUCCESS;
		String competitionGroupId = json.getString(DATA_ID);
		Bundle bundle = new Bundle();
		bundle.putString("matchcataid", competitionGroupId);
		// Forwards the id without an emptiness check, opens page 1 of the guess helper and always
		// reports success.
		AppEngine.getInstance().getGuessHelper().gotoExternalPage((Activity) mContext, 1, bundle);
		return result;
	}

	/**
	 * 预言对阵页面
	 * 
	 * @param json
	 * @return
	 */
	protected int goToCompetitionDetailPage(JSONObject json) {
		int result;

		String matchId = json.getString(DATA_ID);

		if (TextUtils.isEmpty(matchId)) {
			result = RESULT_CODE_INVALID_PARAM;
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("match_id", matchId);
			// Opens page 2 of the guess helper with the id under match_id.
			AppEngine
					.getInstance()
					.getGuessHelper()
					.gotoExternalPage((Activity) mContext, 2, bundle);
			result = RESULT_CODE_SUCCESS;
		}
		return result;
	}

	/**
	 * 拷贝文本
	 * 
	 * @param json
	 * @return
	 */
	protected int onCopyContent(JSONObject json) {
		int result;

		String content = json.getString("content");

		// Empty or missing content is refused with RESULT_CODE_INVALID_PARAM before the clipboard
		// is touched.
		if (TextUtils.isEmpty(content)) {
			result = RESULT_CODE_INVALID_PARAM;
		} else {
			Utils.copyString(mContext, content);
			result = RESULT_CODE_SUCCESS;
		}
		return result;
	}

	/**
	 * 展示消息提示
	 * 
	 * @param json
	 * @return
	 */
	protected int onShowTips(JSONObject json) {
		int result;

		String content = json.getString("content");

		// Missing or empty content shows no toast and reports an invalid parameter.
		if (TextUtils.isEmpty(content)) {
			result = RESULT_CODE_INVALID_PARAM;
		} else {
			ToastUtil.showToast(mContext, content);
			result = RESULT_CODE_SUCCESS;
		}
		return result;
	}

	// 图片点击处理
	protected int onImageClick(JSONObject json) {
		// This and the hooks below return RESULT_CODE_UNSUPPORT and do nothing; an override
		// supplies the behaviour and its result code.
		return RESULT_CODE_UNSUPPORT;
	}

	// 视频点击处理
	protected int onVideoClick(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

	// 视频下载处理
	protected int onVideoDownloadClick(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

	protected int onVideoSourceClick(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

	protected int onGuessBetClick(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

	protected int onGuessRankClick(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

	protected int onOpenChargeClick(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

	protected int onOpenBetTip(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

	protected int onOpenBetSelect(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

	// 表情兑换
	protected int onExpressionExchange(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

	// 打开反馈列表
	protected int onGotoFeedback(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

	// l5处理事件
	protected int onL5HandleEvent(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

	// 打开分享面板
	protected int onSharePage(ShareBaseBean shareBean) {
		// onShare calls this with the parsed share bean; unsupported unless overridden.
		return RESULT_CODE_UNSUPPORT;
	}

	// 修改页面标题
	protected int onModifyPageTitle(String title) {
		return RESULT_CODE_UNSUPPORT;
	}

	// 打开评论页面
	protected int onReply(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

	protected void onUpOperate(JSONObject json) {
	}

	// 打开腾讯游戏
	protected int onOpenTencetGame(JSONObject json) {
		return RESULT_CODE_UNSUPPORT;
	}

}
