/*
 * Runs posted tasks on a background looper thread that starts on demand and, while quitOnIdle is
 * true, quits after two minutes without a post. post starts the thread through startThread while
 * holding lock, queues the task, then restarts the idle timer as message 1. handleMessage quits
 * the looper once that timer fires with no newer one pending, and a later post starts a new
 * thread. The thread takes the simple name of the runtime class.
 */
package com.tencent.mtt.game.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.mtt.game.base.util.GameLog;

public class GameHandlerThread implements Handler.Callback {
	private Handler handler;
	private Object lock = new Object();
	private boolean quitOnIdle = true;
	private Looper looper;
	/**
	 * True only on the main looper's thread. A thread without a looper gets null from myLooper and
	 * so returns false.
	 */
	public static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}
	public final boolean post(Runnable runnable) {
		synchronized (lock) {
			if (handler == null) {
				startThread();
			}
			GameLog.log("GameHanderThreadBase", "post");
			if (quitOnIdle) {
				boolean result = handler.post(runnable);
				// Quit the thread two minutes after the last post
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 120 * 1000);
				return result;
			} else {
				return handler.post(runnable);
			}
		}
	}
	
	/**
	 * Does nothing when a thread is already running. It takes no lock itself; post calls it while
	 * holding lock, so concurrent posts cannot create two threads.
	 */
	public void startThread() {
		if (handler == null) {
			HandlerThread thread = new HandlerThread(getClass().getSimpleName());
			thread.start();
			looper = thread.getLooper();
			handler = new Handler(looper, this);
		}
	}

	/**
	 * False when no thread is running, because handler is null before the first post and again
	 * after an idle quit.
	 */
	public boolean isCurrentThread() {
		return handler != null && Looper.myLooper() == handler.getLooper();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean isHandled = false;
		if (msg.what == 1) {
			synchronized (lock) {
				// A post made while this message waited for the lock has scheduled a new one
				if (!handler.hasMessages(1)) {
					looper.quit();
					handler = null;
					GameLog.log("GameHanderThreadBase", "close");
				}
			}
			isHandled = true;
		}
		return isHandled;
	}
	
}
