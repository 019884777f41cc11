/*
 * Sends report data through the report service from GameBaseFacade. reportAsync wraps the data in
 * a GameReportTask and either runs it inline or queues it on the GameWorkerThread singleton. Every
 * method does nothing when no report service can be obtained.
 */
package com.tencent.mtt.game.base.util;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.service.GameReportService;
import com.tencent.mtt.game.base.thread.GameWorkerThread;

import java.util.List;

public class GameReporter {
	
	/**
	 * Package-private, unlike the other utilities, so code in this package can read or replace it.
	 */
	static GameReportService service;

	public static void reportAsync(String appKey, List data,
			boolean storeEnabled, boolean isSync) {
		Runnable runnable;
		ensureService();
		if (service != null) {
			// The task takes only the arguments, not the service. isSync is used solely to choose
			// inline or queued execution.
			runnable = new GameReportTask(appKey, data, storeEnabled);
			// Run inline when already on the worker thread or when asked to
			if (GameWorkerThread.getInstance().isCurrentThread() || isSync) {
				runnable.run();
			} else {
				GameWorkerThread.getInstance().post(runnable);
			}
		}
	}

	public static void report(String appKey) {
		ensureService();
		if (service != null) {
			service.report(appKey);
		}
	}

	private static void ensureService() {
		if (service == null) {
			service = GameBaseFacade.getInstance().getReportService();
		}
	}

	public static void flush() {
		ensureService();
		if (service != null) {
			service.flush();
		}
	}

}
