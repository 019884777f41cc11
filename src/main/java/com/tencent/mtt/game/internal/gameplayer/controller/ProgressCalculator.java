/*
 * Produces a simulated progress value driven by main-looper messages with what 0. Each refresh
 * adds step to progress, reports the new value to the listener, picks the next interval and step
 * from the progress band and the caller's status, and schedules itself again unless status is 9.
 * The first call to setStatus while status is still 0 starts the loop. pause removes the pending
 * tick, and resume restarts the loop.
 */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.tencent.mtt.game.base.util.GameLog;

public class ProgressCalculator implements Handler.Callback {
  public static interface ProgressListener {
    void onProgress(int progress);
  }
  
  private ProgressListener listener;
  private boolean paused;
  private int progress = 0;
  
  private int interval = 10;
  private int step = 1;
  private int status = 0;
  private int speedLevel = 3;
  
  private Handler handler = new Handler(Looper.getMainLooper(), this);
  
  /**
   * Level 1 is fast (+2 every 10 ms), 2 is slow (+1 every 2000 ms), 3 is medium (+1 every 200 ms)
   * and 4 holds (+0 every 2000 ms). Any other level changes nothing except speedLevel.
   */
  private void setSpeed(int level) {
    GameLog.log("QBGamePlayerProgressCalculator", "setSpeedStatus " + level);
    switch (level) {
      case 1: 
        this.interval = 10;
        this.step = 2;
        break;
      case 2: 
        this.interval = 2000;
        this.step = 1;
        break;
      case 3: 
        this.interval = 200;
        this.step = 1;
        break;
      case 4:
        this.interval = 2000;
        this.step = 0;
        break;
    }
    speedLevel = level;
  }
  
  private void refresh() {
    this.progress += this.step;
    
    GameLog.log("QBGamePlayerProgressCalculator", "doRefresh " + this.progress);
    if (this.listener != null) {
      this.listener.onProgress(progress);
    }
    // Below 15, the current speed is kept (it starts at +1 every 10 ms). For example, at progress
    // 20 a status of 1 slows the ticks to 2000 ms, status 3 sets 200 ms, and status 4 or more sets
    // +2 every 10 ms.
    if ((this.progress >= 15) && (this.progress < 70)) {
      if (this.status < 3) {
        setSpeed(2);
      } else if (this.status == 3) {
        setSpeed(3);
     
      } else {
        setSpeed(1);
      }
    } else if ((this.progress >= 70) && (this.progress < 95)) {
      if (this.status < 5) {
        setSpeed(2);
      } else if (this.status == 5) {
        setSpeed(3);
       
      } else {
        setSpeed(1);
      }
    } else if ((this.progress >= 95) && (this.progress < 99)) {
      setSpeed(2);
    } else if (this.progress >= 99) {
      this.progress = 99;
      setSpeed(4);
    }     
    // Status 9 is the only value that ends the tick chain.
    if (status != 9) {
      this.handler.sendEmptyMessageDelayed(0, this.interval);
    }
  }
  
  public void pause() {
    if (this.paused) {
    	
    } else {
      this.handler.removeMessages(0);
    }
    this.paused = true;
  }
  
  /**
   * A call made while status is 0 and the counter is not paused sends the first tick. Later calls
   * only change the status that refresh reads.
   */
  public void setStatus(int status) {
    if ((this.status == 0) && (!this.paused)) {
      this.handler.sendEmptyMessage(0);
    }
    this.status = status;
  }
  
  public void setListener(ProgressListener listener) {
    this.listener = listener;
  }
  
  /**
   * Pending ticks are removed first so that only one tick chain runs. Nothing restarts before the
   * loop has begun (status 0) or after it has ended (status 9).
   */
  public void resume() {
    if ((this.paused) && (this.status != 0) && (this.status != 9)) {
      
      this.handler.removeMessages(0);
      this.handler.sendEmptyMessage(0);
    }
    this.paused = false;
  }
  
  /**
   * Jumps progress to the floor for statuses 0, 1, 3, 5 and 7. Other statuses leave it unchanged.
   * Nothing is scheduled and the listener is not notified.
   */
  public void resetProgress() {
    switch (this.status) {
      case 0: 
        this.progress = 0;
        break;
      case 1: 
        this.progress = 15;
        break;
      case 3: 
        this.progress = 30;
        break;
      case 5: 
        this.progress = 80;
        break;
      case 7: 
        this.progress = 95;
    }
    
  }
  
  /**
   * Returning false for any other what value lets the Handler fall through to its own
   * handleMessage.
   */
  @Override
  public boolean handleMessage(Message msg) {
    if (msg.what == 0) {
      refresh();
      return true;
    }
    return false;
  }
}
