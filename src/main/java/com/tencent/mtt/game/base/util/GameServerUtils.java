/*
 * Reads app and environment values from the context service supplied by GameBaseFacade and uses
 * them to choose the server host and build a signed request URL. getServerHost checks a
 * shared-preferences entry before falling back to a host chosen by getEnvironment. buildServerUrl
 * signs the encoded content through GameSecurityUtils and appends the signature to that host. The
 * getters return null, false, 0 or an empty string while no context service is available.
 */
package com.tencent.mtt.game.base.util;

import android.content.Context;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.service.GameContextService;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class GameServerUtils {
	
	private static GameContextService service;
	
	public static void appendParams(JSONObject result, JSONObject params) {
		ensureService();
		if (service != null) {
			service.appendParams(result, params);
		}
	}

	public static Signature getSignature() {
		ensureService();
		return service == null ? null : service.getSignature();
	}
	
	public static String getServerHost() {
		
		// The setting "mgame_proxy_setting"/"https_server_url" wins: the local back-end stand-in unless a
		// test names its own server; set to "" it leaves the hosts below.
		Context context = getContext();
		if (context != null) {
			// Mode 0 is Context.MODE_PRIVATE. Without a context service getContext returns null,
			// so this preference is skipped entirely.
			String proxy = context.getSharedPreferences("mgame_proxy_setting", 0)
					.getString("https_server_url", "http://127.0.0.1:18800");
			if (proxy != null && proxy.length() > 0) {
				return proxy;
			}
		}
		String serverHost = "https://api.example";
		// Environments 0, 1 and 2 each pick a host, and any other value keeps the first one. With
		// no context service getEnvironment returns 0.
		int env = getEnvironment();
		if (env == 0) {
			serverHost = "https://api.example";
		} else if (env == 1) {
			serverHost = "http://dev.api.example";
		} else if (env == 2) {
			serverHost = "http://proxy.example";
		}
		return serverHost;
	}
	
	public static boolean isDebugMode() {
		ensureService();
		return service == null ? false : service.isDebugMode();
	}
	
	public static String getAppVersion() {
		ensureService();
		return service == null ? "" : service.getAppVersion();
	}
	
	public static int getEnvironment() {
		ensureService();
		return service == null ? 0 : service.getEnvironment();
	}

	public static String getAppKey() {
		ensureService();
		return service == null ? "" : service.getAppKey();
	}
	
	public static Context getContext() {
		ensureService();
		return service == null ? null : service.getContext();
	}
	
	// Builds the request URL signed with HMAC-SHA1 over the POST base string
	public static String buildServerUrl(String content, String signKey) {
		String serverUrl = null;
		try {
			// Example: content "a b" becomes "data=a%20b" and then, after the second encoding,
			// "data%3Da%2520b"; that second pass escapes both the '=' and the earlier '%'.
			String data = "data=" + GameSecurityUtils.urlEncode(content);
			data = GameSecurityUtils.urlEncode(data);
			URL host = new URL(GameServerUtils.getServerHost());
			String path = "/";
			// With path "/" the base string is "POST&%2F&" followed by the doubly encoded data.
			String baseString = "POST&" + GameSecurityUtils.urlEncode(path) + "&" + data;
	        String key = GameSecurityUtils.decodeText(signKey) + "&";
	        // The key is encoded as UTF-8 (written "UTF_8", which Android's charset lookup takes as UTF-8
	        // but the JVM rejects); an UnsupportedEncodingException makes the method return null.
	        byte[] signBytes = GameSecurityUtils.hmacSha1(baseString.getBytes("UTF-8"), key.getBytes("UTF-8"));
	        // NO_WRAP keeps the Base64 text on one line, and urlEncode then escapes its '+', '/'
	        // and '=' so the signature is safe as a query value.
	        String reqsig = GameSecurityUtils.urlEncode(Base64.encodeToString(signBytes, Base64.NO_WRAP));
	        // Only the signature goes into the URL, not the content. The result is the whole
	        // configured server string followed by "/?reqsig=" and the encoded signature.
	        serverUrl = host + "/" + "?" + "reqsig" + "=" + reqsig;
	        Log.d("GameUtils", "serverUrl:" + serverUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null means one of the caught exceptions occurred, for example a server host that is not
		// a valid URL.
		return serverUrl;
	}
	
	private static void ensureService() {
		if (service == null) {
			service = GameBaseFacade.getInstance().getContextService();
		}
	}
	
}
