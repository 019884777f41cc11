/*
 * Runs posted tasks on one background looper thread that starts on first use and shuts itself down
 * after two minutes without a post. post creates the thread if needed, restarts the idle timer
 * (message 1) and queues the task. handleMessage quits the looper when that timer fires and no
 * newer timer is pending, and the next post then starts a fresh thread. post and handleMessage
 * touch handler and looper only while holding lock.
 */
package com.tencent.mtt.game.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.mtt.game.base.util.GameLog;

public class AsyncWorkThread implements Handler.Callback {

	private static AsyncWorkThread instance;
	
	private Object lock = new Object();
	private Handler handler;
	private Looper looper;
	
	public static synchronized AsyncWorkThread getInstance() {
		if (instance == null) {
			instance = new AsyncWorkThread();
		}
		return instance;
	}
	
	private AsyncWorkThread() {
		
	}
	
	public final boolean post(Runnable runnable) {
		synchronized (lock) {
			if (handler == null) {
				HandlerThread thread = new HandlerThread("WUP_WORKER");
				thread.start();
				looper = thread.getLooper();
				handler = new Handler(looper, this);
			}
			// Quit the thread two minutes after the last post
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 120 * 1000);
			GameLog.log("QBGameAsyncWorkThread", "post");
			return handler.post(runnable);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean isHandled = false;
		if (msg.what == 1) {
			synchronized (lock) {
				// A post that took the lock while this message was waiting has queued a newer
				// timer; in that case the thread stays alive.
				if (!handler.hasMessages(1)) {
					looper.quit();
					handler = null;
					GameLog.log("QBGameAsyncWorkThread", "close");
				}
			}
			isHandled = true;
		}
		return isHandled;
	}

}
