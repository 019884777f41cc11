/*
 * Reads boolean settings from the settings service in GameBaseFacade and derives network-state
 * helpers from them. Every flag is false while no service is available, and the lookup is retried
 * on each call. init passes a Context to the service when one exists.
 */
package com.tencent.mtt.game.base.util;

import android.content.Context;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.service.GameSettingsService;

public class GameSettings {

	private static GameSettingsService service;
	
	public static void init(Context context) {
		ensureService();
		if (service != null) {
			service.init(context);
		}
	}
	
	public static boolean isEnabledA() {
		ensureService();
		return service == null ? false : service.isEnabledA();
	}
	
	public static boolean isEnabledB() {
		ensureService();
		return service == null ? false : service.isEnabledB();
	}
	
	public static boolean isEnabledC() {
		ensureService();
		return service == null ? false : service.isEnabledC();
	}

	public static boolean isEnabledD() {
		ensureService();
		return service == null ? false : service.isEnabledD();
	}

	public static boolean isEnabledE() {
		ensureService();
		return service == null ? false : service.isEnabledE();
	}

	
	// The names the statistics and the loading screens read the network flags by.
	public static boolean isNetworkAvailable() {
		return isEnabledC();
	}

	public static boolean isWifi() {
		return isEnabledA();
	}

	/**
	 * These derived checks can overlap. With B and E true and D false, is2G and is4G both return
	 * true while is3G returns false.
	 */
	public static boolean is2G() {
		return isEnabledB() && !isEnabledD();
	}

	public static boolean is3G() {
		return isEnabledD() && !isEnabledE();
	}

	public static boolean is4G() {
		return isEnabledB() && isEnabledE();
	}

	// Loading tips come from the game server, so they wait for a network.
	public static boolean isDeferredTipsBlocked() {
		// Without a service every flag is false, so the tips count as blocked.
		return !isNetworkAvailable();
	}

	/**
	 * Fixed to true; no setting is read.
	 */
	public static boolean isDeferredTipsOn() {
		return true;
	}

	private static void ensureService() {
		if (service == null) {
			service = GameBaseFacade.getInstance().getSettingsService();
		}
	}
	
}
