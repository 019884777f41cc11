/*
 * Keeps the current user's bound game character in process-wide static fields. saveBindInfo copies
 * each string field from a fastjson object, resetBindInfo sets those fields back to null, and
 * isBind reports whether a binding is present by checking id and rolename. Callers read the fields
 * directly, so whatever was saved last is visible everywhere until the next save or reset.
 */
package com.evvenix.gamebind;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class UserBindInfoManager {
	/**
	 * Together with rolename, this field decides the result of isBind.
	 */
	public static String id;
	public static String user_id;
	public static String game;
	public static String service_area_id;
	public static String rolename;
	public static String rolelevel;
	public static String career;
	public static String createtime;
	public static String service_name;
	public static String region_name;
	public static String service_allname;
	public static String bindf1;
	public static String bindf2;
	public static String bindf3;
	public static String bindf4;
	public static String bindf5;
	public static String bindf6;
	public static String bindf7;
	public static String bindf8;
	public static String bindf9;
	public static String bindf10;
	public static String bindf11;
	public static String bindf12;
	public static String bindf13;
	public static String bindf14;
	public static String bindf15;
	/**
	 * Neither saveBindInfo nor resetBindInfo writes icon_url or data, so both keep their values
	 * across a reset.
	 */
	public static String icon_url;
	public static JSONObject data;

	/**
	 * reset the user characters information.
	 */
	public static void resetBindInfo() {
		// After these assignments id and rolename are null, so isBind returns false until the next
		// successful save.
		UserBindInfoManager.id = null;
		UserBindInfoManager.user_id = null;
		UserBindInfoManager.game = null;
		UserBindInfoManager.service_area_id = null;
		UserBindInfoManager.rolename = null;
		UserBindInfoManager.rolelevel = null;
		UserBindInfoManager.career = null;
		UserBindInfoManager.createtime = null;
		UserBindInfoManager.service_name = null;
		UserBindInfoManager.region_name = null;
		UserBindInfoManager.service_allname = null;
		UserBindInfoManager.bindf1 = null;
		UserBindInfoManager.bindf2 = null;
		UserBindInfoManager.bindf3 = null;
		UserBindInfoManager.bindf4 = null;
		UserBindInfoManager.bindf5 = null;
		UserBindInfoManager.bindf6 = null;
		UserBindInfoManager.bindf7 = null;
		UserBindInfoManager.bindf8 = null;
		UserBindInfoManager.bindf9 = null;
		UserBindInfoManager.bindf10 = null;
		UserBindInfoManager.bindf11 = null;
		UserBindInfoManager.bindf12 = null;
		UserBindInfoManager.bindf13 = null;
		UserBindInfoManager.bindf14 = null;
		UserBindInfoManager.bindf15 = null;
	}

	/**
	 * save the bind data.
	 */
	public static void saveBindInfo(JSONObject bindInfo) {
		// A null argument changes nothing, so the previous binding stays in place.
		if (bindInfo != null) {
			// fastjson's getString returns null for a missing key and the value's string form
			// otherwise, so an absent key clears the matching field.
			UserBindInfoManager.id = bindInfo.getString("id");
			UserBindInfoManager.user_id = bindInfo.getString("user_id");
			UserBindInfoManager.game = bindInfo.getString("game");
			UserBindInfoManager.service_area_id = bindInfo
					.getString("service_area_id");
			UserBindInfoManager.rolename = bindInfo.getString("rolename");
			UserBindInfoManager.rolelevel = bindInfo.getString("rolelevel");
			UserBindInfoManager.career = bindInfo.getString("career");
			UserBindInfoManager.createtime = bindInfo.getString("createtime");
			UserBindInfoManager.service_name = bindInfo
					.getString("service_name");
			UserBindInfoManager.region_name = bindInfo.getString("region_name");
			UserBindInfoManager.service_allname = bindInfo
					.getString("service_allname");
			UserBindInfoManager.bindf1 = bindInfo.getString("bindf1");
			UserBindInfoManager.bindf2 = bindInfo.getString("bindf2");
			UserBindInfoManager.bindf3 = bindInfo.getString("bindf3");
			UserBindInfoManager.bindf4 = bindInfo.getString("bindf4");
			UserBindInfoManager.bindf5 = bindInfo.getString("bindf5");
			UserBindInfoManager.bindf6 = bindInfo.getString("bindf6");
			UserBindInfoManager.bindf7 = bindInfo.getString("bindf7");
			UserBindInfoManager.bindf8 = bindInfo.getString("bindf8");
			UserBindInfoManager.bindf9 = bindInfo.getString("bindf9");
			UserBindInfoManager.bindf10 = bindInfo.getString("bindf10");
			UserBindInfoManager.bindf11 = bindInfo.getString("bindf11");
			UserBindInfoManager.bindf12 = bindInfo.getString("bindf12");
			UserBindInfoManager.bindf13 = bindInfo.getString("bindf13");
			UserBindInfoManager.bindf14 = bindInfo.getString("bindf14");
			UserBindInfoManager.bindf15 = bindInfo.getString("bindf15");
		}
	}

	public static boolean isBind() {
		// Either field being non-empty counts as bound; for example, id null with rolename "x"
		// gives true, while both null or empty give false.
		return (!TextUtils.isEmpty(id)) || (!TextUtils.isEmpty(rolename));
	}
}
