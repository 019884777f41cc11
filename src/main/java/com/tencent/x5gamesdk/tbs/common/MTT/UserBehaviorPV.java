/*
 * A JCE record holding a code, a count and a payload string under tags 1 to 3. Static helpers
 * report, as a flag string, whether a fixed package is installed on the device. The reported field
 * is never serialized.
 */
package com.tencent.x5gamesdk.tbs.common.MTT;

import android.content.pm.PackageInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;

public final class UserBehaviorPV extends JceStruct {

	public int count;
	public int code;
	public String payload;

	public boolean reported;

	/**
	 * Starts with code -1, count 0 and an empty payload; the setter calls then store those same
	 * values again.
	 */
	public UserBehaviorPV() {
		code = -1;
		payload = "";
		count = 0;
		reported = false;
		setCode(code);
		setCount(count);
		setPayload(payload);
	}

	/**
	 * Separates pairs with '&' only when the builder already holds text, so a single pair gets no
	 * leading separator.
	 */
	private static void appendParam(StringBuilder sb, String name, int value) {
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(name);
		sb.append('=');
		sb.append(value);
	}

	/**
	 * Returns "ZZTV1=1" when the package lookup succeeds, and "ZZTV1=0" when it returns nothing or
	 * throws.
	 */
	public static String buildFlagParams() {
		StringBuilder sb = new StringBuilder();
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = TbsManager.getAppContext().getPackageManager()
					.getPackageInfo("com.tencent.mtt", 0);
		} catch (Exception e) {
		}
		if (pkgInfo != null) {
			appendParam(sb, "ZZTV1", 1);
		} else {
			appendParam(sb, "ZZTV1", 0);
		}

		return sb.toString();
	}

	/**
	 * Runs the same package check as buildFlagParams but in comma-and-semicolon form, for example
	 * "ZZTV1,1;" when found and "ZZTV1,0;" otherwise.
	 */
	public static String buildFlagString() {
		StringBuilder sb = new StringBuilder();
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = TbsManager.getAppContext().getPackageManager()
					.getPackageInfo("com.tencent.mtt", 0);
		} catch (Exception e) {
		}

		if (pkgInfo != null) {
			sb.append("ZZTV1").append(',').append(1).append(";");
		} else {
			sb.append("ZZTV1").append(',').append(0).append(";");
		}

		return sb.toString();

	}

	public String getPayload() {
		return payload;
	}

	public void setCode(int i) {
		code = i;
	}

	/**
	 * All three tags are required; the current field values serve only as type hints for the
	 * reader.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		code = jceinputstream.read(code, 1, true);
		count = jceinputstream.read(count, 2, true);
		payload = jceinputstream.read(payload, 3, true);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(code, 1);
		jceoutputstream.write(count, 2);
		jceoutputstream.write(payload, 3);
	}

	public void setPayload(String s) {
		payload = s;
	}

	public void setCount(int i) {
		count = i;
	}

	public String countAsString() {
		return String.valueOf(count);
	}

}
