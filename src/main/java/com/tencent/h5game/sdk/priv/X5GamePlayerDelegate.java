/*
 * Logic for an Activity that hosts a GamePlayerView: the activity passes its lifecycle callbacks
 * here, and the view calls back through IGamePlayerViewClient. onCreate must run first, because it
 * makes the window full screen, creates the view and then reads the launch intent. Each later
 * intent is read the same way and is either passed to the running game, used to start a game, or
 * used to reboot the activity for a different game. The finished and rebooting flags stop a second
 * close, or an exit on destroy, once the activity is already leaving. The started flag, cleared by
 * onStop, blocks push messages while the activity is stopped.
 */
package com.tencent.h5game.sdk.priv;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenToastMsgInfo;
import com.tencent.mtt.game.base.push.PushMessage;
import com.tencent.mtt.game.export.GamePlayerEngine;
import com.tencent.mtt.game.export.GamePlayerView;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayerViewClient;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.tbs.common.stat.StatDataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class X5GamePlayerDelegate implements IGamePlayerViewClient
{

    // constants
    private static final String TAG = "X5GamePlayerActivity";
    /**
     * Null until createGameView runs in onCreate, and handleStartInfo uses it without a check, so
     * start info must not be read before onCreate.
     */
    GamePlayerView gamePlayerView = null;
    Activity activity = null;
    private boolean finished;
    /**
     * Set when switching to a different game, so that a later close request and onDestroy do not
     * finish or exit a second time.
     */
    private boolean rebooting;

    private IGamePlayerDefaultServiceClient serviceClient = null;
    private GameStartInfo startInfo;
    /**
     * When true, doCloseGamePlayer schedules RestartTask, and a reboot for another game relaunches
     * through an alarm and kills the process.
     */
    private boolean restartProcess = false;
    /**
     * Starts as true, so push messages are accepted before the first onStart.
     */
    private boolean started = true;

    public X5GamePlayerDelegate(Activity activity, IGamePlayerDefaultServiceClient serviceClient)
    {
        try {
            this.activity = activity;
            this.serviceClient = serviceClient;
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatDataManager.getInstance().init();
    }

    private void setSystemUiFlags(View v, int flags)
    {
        if (v != null) {
            try {
                v.setSystemUiVisibility(flags);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If a game is running and the intent names the same game (compared ignoring case) or no game,
     * and it carries custom data, that data goes to the game as {"msg":customData} with code 0.
     * For example, with "a" running, an intent with gameId "A" and customData "x" forwards x.
     * Otherwise, an intent without a game id finishes the activity, a first game id starts the
     * view, the same id is ignored, and a different id exits the view and reboots the activity
     * with the new intent.
     */
    private void handleStartInfo(GameStartInfo startInfo, Intent intent)
    {
        if (startInfo != null) {
            if (this.startInfo != null && !TextUtils.isEmpty(this.startInfo.gameId) && (TextUtils
                    .isEmpty(startInfo.gameId) || startInfo.gameId
                    .equalsIgnoreCase(this.startInfo.gameId)) && !TextUtils
                    .isEmpty(startInfo.customData)) {
                JSONObject arg = new JSONObject();
                try {
                    arg.put("msg", startInfo.customData);
                } catch (JSONException ex) {
                    ;
                }
                gamePlayerView.sendResultToGame(0, arg);
            } else {
                // This branch is also reached when a running game gets an intent with no game id
                // and no custom data, which closes the activity.
                if (TextUtils.isEmpty(startInfo.gameId)) {
                    activity.finish();
                } else {
                    if (this.startInfo == null || TextUtils.isEmpty(this.startInfo.gameId)) {

                        this.startInfo = startInfo;
                        gamePlayerView.run(this.startInfo);

                    } else if (this.startInfo.gameId.equals(startInfo.gameId)) {
                        // same game already running
                    } else {

                        this.rebooting = true;
                        if (gamePlayerView != null) {
                            gamePlayerView.exit();
                        }
                        this.doRebootGameActivity(intent, restartProcess);
                    }
                }
            }
        }
    }

    /**
     * Missing extras leave gameId, ch and customData null and sandboxEnv 0, and a GameSandbox
     * value of true gives 1.
     */
    private void readStartInfo(Intent intent)
    {
        GameStartInfo startInfo = new GameStartInfo();
        try {
            startInfo.gameId = intent.getStringExtra("GameAppid");
            startInfo.ch = intent.getStringExtra("GameCh");
            startInfo.customData = intent.getStringExtra("GameX5Custom");
            startInfo.sandboxEnv = intent.getBooleanExtra("GameSandbox", false) ? 1 : 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.handleStartInfo(startInfo, intent);
    }

    /**
     * Only adds FLAG_FULLSCREEN to the window's current attributes. The system bars are hidden
     * separately by applyImmersiveMode.
     */
    private void setFullWindow()
    {
        LogUtils.logDebug(TAG, "initFullWindow");

        Window window = this.activity.getWindow();

        if (window != null && window.getAttributes() != null) {

            android.view.WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attrs);
        }
    }

    public GameStartInfo getStartInfo()
    {
        return startInfo;
    }

    /**
     * Immersive flags are reapplied before the new launch data is handled.
     */
    public void onNewIntent(Intent intent)
    {
        LogUtils.logDebug(TAG, "onNewIntent:" + intent);

        if (gamePlayerView != null) {
            applyImmersiveMode(gamePlayerView);
        }

        readStartInfo(intent);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // The translucent format is set before createGameView makes the view the content.
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        LogUtils.logDebug(TAG, "onCreate start " + this);

        setFullWindow();
        createGameView();

        readStartInfo(activity.getIntent());
    }

    /**
     * Only works on API 19 or later. It sets 0x1000 together with the layout-stable,
     * layout-hide-navigation, layout-fullscreen, hide-navigation and fullscreen flags named in
     * clearImmersiveMode.
     */
    public void applyImmersiveMode(View v)
    {
        if (Build.VERSION.SDK_INT >= 19 && v != null) {
            setSystemUiFlags(v, 0x1000 | 0x0200 | 0x0400 | 0x0100 |
                    (2 /* View.SYSTEM_UI_FLAG_HIDE_NAVIGATION */) |
                    (4 /* View.SYSTEM_UI_FLAG_FULLSCREEN */));
        }
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        LogUtils.logDebug(TAG, "onWindowFocusChanged:" + hasFocus);

        // reapply.
        if (hasFocus) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The 200 ms delay runs ReapplyImmersiveTask after focus has settled.
            new Handler().postDelayed(new ReapplyImmersiveTask(this), 200L);
        }
    }

    public boolean handlePushMsg(QBOpenToastMsgInfo openToastMsgInfo)
    {
        LogUtils.logDebug(TAG, "pushMsg Received.");
        boolean res = false;

        // Returns false after onStop, before the view exists, or for null info.
        if (started == false || gamePlayerView == null || openToastMsgInfo == null) {
            LogUtils.logDebug(TAG, "pushMsg: Activity not Resume");
            return res;
        }

        PushMessage msg = new PushMessage();

        // Only displayTime values 0 to 5, toastType 1 or 2 and toastPriority 0 are copied. Other
        // values leave whatever PushMessage starts with.
        if (openToastMsgInfo.displayTime == 3) {
            msg.displayTime = 3;
        } else if (openToastMsgInfo.displayTime == 1) {
            msg.displayTime = 1;
        } else if (openToastMsgInfo.displayTime == 2) {
            msg.displayTime = 2;
        } else if (openToastMsgInfo.displayTime == 4) {
            msg.displayTime = 4;
        } else if (openToastMsgInfo.displayTime == 5) {
            msg.displayTime = 5;
        } else if (openToastMsgInfo.displayTime == 0) {
            msg.displayTime = 0;
        }

        if (openToastMsgInfo.toastType == 2) {
            msg.toastType = 2;
        } else if (openToastMsgInfo.toastType == 1) {
            msg.toastType = 1;
        }

        if (openToastMsgInfo.toastPriority == 0) {
            msg.toastPriority = 0;
        }

        msg.toastTitle = openToastMsgInfo.toastTitle;
        msg.toastText = openToastMsgInfo.toastText;
        msg.toastUrl = openToastMsgInfo.toastUrl;
        msg.toastIcon = openToastMsgInfo.toastIcon;
        msg.extraList = openToastMsgInfo.extraList;
        msg.toastId = openToastMsgInfo.toastId;

        res = gamePlayerView.handlePushMsg(msg);

        return res;
    }

    /**
     * Only takes effect if called before a close or a reboot happens.
     */
    public void enableProcessRestart()
    {
        this.restartProcess = true;
    }

    /**
     * Resets every system UI flag to 0 if any of the five listed flags is set. For example, a
     * visibility of 0x0004 gives a non-zero AND result and is cleared, while a visibility of 0 is
     * left as it is.
     */
    public void clearImmersiveMode(View v)
    {
        if (Build.VERSION.SDK_INT >= 19 && v != null) {

            final int flags =
                    (2 /* View.SYSTEM_UI_FLAG_HIDE_NAVIGATION */) |
                            (4 /* View.SYSTEM_UI_FLAG_FULLSCREEN */) |
                            (0x0100 /* View.SYSTEM_UI_FLAG_LAYOUT_STABLE */) |
                            (0x0200 /* View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION */) |
                            (0x0400 /* View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN */);

            // clear it.
            if ((v.getSystemUiVisibility() & flags) != 0) {
                setSystemUiFlags(v, 0);
            }
        }
    }

    /**
     * Makes the view the activity's content and registers this delegate and the service client.
     * This way the view's requests reach doCloseGamePlayer and the other handlers here.
     */
    void createGameView()
    {
        gamePlayerView = GamePlayerEngine.getInstance().getGamePlayerManager().createGamePlayerView(this.activity);

        activity.setContentView(gamePlayerView);

        gamePlayerView.setGamePlayerViewClient(this);
        gamePlayerView.setGamePlayerServiceClient(this.serviceClient);
    }

    public void exitGame()
    {
        if (gamePlayerView != null) {
            gamePlayerView.exit();
        }
    }

    @Override
    public void doCloseGamePlayer(JSONObject extra, boolean fromHost)
    {
        // Makes closing happen only once, and skips it during a reboot, because the reboot path
        // finishes the activity itself.
        if (rebooting || finished) {
            return;
        }

        this.finished = true;

        this.activity.finish();

        if (this.restartProcess) {
            // RestartTask runs 100 ms later on the main looper, after finish() has been requested.
            new Handler(Looper.getMainLooper()).postDelayed(new RestartTask(this), 100L);
        }
    }

    @Override
    public void doCreateGameShortcut(String gameName, Bitmap gameIcon, String gameUrl)
    {
        if (this.serviceClient != null) {
            // Without a service client, the shortcut request is ignored.
            this.serviceClient.doCreateShortcut(gameName, gameIcon, gameUrl, new ShortcutCreateCallback(this));
        }

        return;
    }

    @Override
    public boolean doOpenUrl(String url)
    {
        return this.serviceClient != null ? this.serviceClient.doOpenUrl(url) : false;
    }

    // restart == true: relaunch through an alarm and kill the process;
    // otherwise relaunch the activity from the application context
    @Override
    public void doRebootGameActivity(Intent data, boolean restart)
    {
        // Falls back to the activity's launch intent when data is null.
        Intent intent = data != null ? data : this.activity.getIntent();

        if (restart) {
            try {
                // The alarm uses wall-clock RTC time and fires 300 ms from now, after the process
                // is killed below, and starts the activity from the PendingIntent.
                // FLAG_CANCEL_CURRENT replaces any pending intent with request code 0.
                final int time = 300;
                AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                PendingIntent action = PendingIntent
                        .getActivity(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + time, action);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }

            activity.finish();

            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            // NEW_TASK is needed because startActivity is called on the application context and
            // not on an activity.
            Context context = activity.getApplicationContext();
            activity.finish();
            try {

                // The copy keeps the added flag off the caller's intent.
                Intent newintent = new Intent(intent);

                newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(newintent);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    @Override
    public void doVisitUserCenter(int what, String params)
    {
        if (this.serviceClient != null) {
            this.serviceClient.doVisitUserCenter(what, params);
        }
    }

    public void onResume()
    {
        LogUtils.logDebug(TAG, "onResume");

        if (gamePlayerView != null) {
            gamePlayerView.resume();
            applyImmersiveMode(gamePlayerView);
        }
    }

    public void onDestroy()
    {

        LogUtils.logDebug(TAG, "onDestroy " + this);
        // Exit is skipped when the activity was closed through doCloseGamePlayer or a reboot,
        // since a reboot has already called exit.
        if (rebooting || finished) {
            return;
        }

        if (gamePlayerView != null) {
            gamePlayerView.exit();
        }
    }

    public void onPause()
    {
        LogUtils.logDebug(TAG, "onPause");

        if (gamePlayerView != null) {
            // Immersive flags are cleared on pause and set again in onResume and after focus
            // returns.
            clearImmersiveMode(gamePlayerView);
        }
    }

    public void onStop()
    {
        LogUtils.logDebug(TAG, "onStop");
        // Cleared before the view is paused, so handlePushMsg rejects messages from this point on.
        started = false;
        if (gamePlayerView != null) {
            gamePlayerView.pause();
        }

    }

    public void onStart()
    {
        LogUtils.logDebug(TAG, "onStart");
        started = true;

        if (gamePlayerView != null) {
            gamePlayerView.resume();
        }
    }
}
