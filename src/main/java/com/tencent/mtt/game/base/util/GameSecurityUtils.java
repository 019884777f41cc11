/*
 * Security and encoding helpers. urlEncode and hmacSha1 are computed locally with the Java
 * platform, while the other methods forward to the security service from GameBaseFacade and return
 * null without one. GameServerUtils.buildServerUrl combines urlEncode, decodeText and hmacSha1 to
 * sign its request.
 */
package com.tencent.mtt.game.base.util;

import android.content.pm.Signature;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.service.GameSecurityService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GameSecurityUtils {
	
	private static GameSecurityService service;
	
	private static void ensureService() {
		if (service == null) {
			service = GameBaseFacade.getInstance().getSecurityService();
		}
	}
	
	public static String urlEncode(String value) {
		// Stays empty if the encoding is rejected, so that path yields "" rather than null.
		String result = "";
		try {
			result = URLEncoder.encode(value, "UTF-8");
			// URLEncoder applies form encoding; these replacements turn it into percent-encoding
			// where a space is %20, '*' is %2A and '~' stays literal. For example, "a b*~" becomes
			// "a+b*%7E" and then "a%20b%2A~". A literal '+' in the input was already encoded as
			// %2B, so the last replace does not touch it.
			result = result.replace("*", "%2A").
					replace("%7E", "~").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String toHexString(byte[] data) {
		ensureService();
		return service == null ? null : service.toHexString(data);
	}

	/**
	 * Computed locally through the standard Mac API, so it works without a security service. The
	 * first argument is the message and the second is the key.
	 */
	public static byte[] hmacSha1(byte[] value, byte[] keyBytes)
			throws InvalidKeyException, NoSuchAlgorithmException {
		SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signingKey);

		return mac.doFinal(value);
	}
	
	public static Signature[] getPackageSignatures(String packageName) {
		ensureService();
		return service == null ? null : service.getPackageSignatures(packageName);
	}

	public static String md5String(String src) {
		ensureService();
		return service == null ? null : service.md5String(src);
	}

	public static byte[] digest(byte[] content) {
		ensureService();
		return service == null ? null : service.digest(content);
	}
	
	public static String getFileMd5(File file) {
		ensureService();
		return service == null ? null : service.getFileMd5(file);
	}

	public static String decodeText(String text) {
		ensureService();
		return service == null ? null : service.decodeText(text);
	}

	public static byte[] encodeBytes(byte[] text) {
		ensureService();
		return service == null ? null : service.encodeBytes(text);
	}
	
	/**
	 * Without a service the write is skipped, with no error reported.
	 */
	public static void writeFile(File file, String content) {
		ensureService();
		if (service != null) {
			service.writeFile(file, content);
		}
	}
	
	public static String hmacSha1Base64(byte[] bytes, byte[] encoding) {
		ensureService();
		return service == null ? null : service.hmacSha1Base64(bytes, encoding);
	}

}
