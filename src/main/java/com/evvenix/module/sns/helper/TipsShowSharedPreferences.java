/*
 * Persists two one-shot flags in a private preferences file (mode 0 is MODE_PRIVATE). Each getter
 * reads its flag and defaults to false. Its matching setter writes true. The two flags share one
 * file under separate keys, and no method here sets a flag back to false. The attention getter
 * also logs the value it read.
 */
package com.evvenix.module.sns.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.support.component.util.LogTool;

public class TipsShowSharedPreferences{
	private static String TIPS_SHOW_SP_NAME = "TIPS_SHOW_SP_NAME";
	private static String TIPS_SHOW_SP_KEY = "TIPS_SHOW_SP_KEY";
	private static String TIPS_SHOW_SP_KEY_FOR_ATTENTION = "TIPS_SHOW_SP_KEY_FOR_ATTENTION";
	
	/**
	 * 获取提示tips是否显示过
	 */
	public static boolean getTipsShowEnable(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(TIPS_SHOW_SP_NAME, 0);
		return sharedPreferences.getBoolean(TIPS_SHOW_SP_KEY, false);
		
	}
	
	/**
	 * 设置提示过得tips的显示状态
	 */
	public static boolean setTipsShowEnable(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(TIPS_SHOW_SP_NAME, 0);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean(TIPS_SHOW_SP_KEY, true);
		// commit() writes synchronously on the calling thread. Its own boolean result is not used,
		// so this method returns true regardless.
		edit.commit();
		return true;
		
	}
	
	
	/**
	 * 获取提示tips是否显示过(关注)
	 */
	public static boolean getTipsShowEnableForAttention(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(TIPS_SHOW_SP_NAME, 0);
		boolean tipsEnable = sharedPreferences.getBoolean(TIPS_SHOW_SP_KEY_FOR_ATTENTION, false);
		LogTool.e(TipsShowSharedPreferences.class.getSimpleName(), "getTipsShowEnableForAttention:" + tipsEnable);
		return tipsEnable;
		
	}
	
	/**
	 * 设置提示过得tips的显示状态(关注)
	 */
	public static boolean setTipsShowEnableForAttention(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(TIPS_SHOW_SP_NAME, 0);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean(TIPS_SHOW_SP_KEY_FOR_ATTENTION, true);
		edit.commit();
		return true;
		
	}
	
	
	
}
