/*
 * Carries one progress report to the main thread. It appends the progress type to the player's
 * startSteps, forwards the report to the client, then passes the step history, plugin version and
 * engine name to the running-time statistics.
 */
package com.tencent.mtt.game.internal.gameplayer;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.internal.gameplayer.stat.GameRunningStat;

class ProgressNotifier implements Runnable {
   final GamePlayer player;
   final int progressType;
   final int progress;
   final String message;
   final String extraMessage;

   ProgressNotifier(GamePlayer player, int progressType, int progress, String message, String extraMessage) {
      this.player = player;
      this.progressType = progressType;
      this.progress = progress;
      this.message = message;
      this.extraMessage = extraMessage;
   }

   public void run() {
      // Record the step only when it differs from the last recorded one
      int size = this.player.startSteps.size();
      if(size <= 0) {
         this.player.startSteps.add(Integer.valueOf(this.progressType));
      } else {
         // Compares only with the last entry, so 3,3,5,3 is stored as 3,5,3: repeats are dropped
         // only when adjacent.
         Integer lastStep = (Integer)this.player.startSteps.get(size - 1);
         if(lastStep != null && lastStep.intValue() != this.progressType) {
            this.player.startSteps.add(Integer.valueOf(this.progressType));
         }
      }

      // The client gets the caller's message (a display or game name) but not extraMessage; the
      // error text, trace or cache size goes only to the timer below.
      this.player.gamePlayerClient.onGamePrepareProgress(this.progressType, this.progress, this.message, this.player, this.player.getRunningGame());
      String steps = GameRunningStat.joinIntegers(this.player.startSteps);
      String pluginVersion = this.player.getPluginVersion();
      String engineName;
      // Guards against a null gameInfo; gameEngineName may itself still be null before run() sets
      // it.
      if(this.player.gameInfo != null) {
         engineName = this.player.gameInfo.gameEngineName;
      } else {
         engineName = "";
      }

      this.player.gameTimer.onEvent(this.progressType, this.progress, this.extraMessage, steps, pluginVersion, engineName);
      String details = String.format("pluginver:%s engine:%s", new Object[]{this.player.getPluginVersion(), this.player.gameInfo != null ? this.player.gameInfo.gameEngineName : ""});
      GameLog.log("GamePlayer", "notifyGamePlayerClient: " + details);
   }
}
