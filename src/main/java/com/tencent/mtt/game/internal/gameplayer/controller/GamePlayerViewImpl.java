/*
 * Hosts a game inside an Android frame layout and connects the game engine, the loading screen,
 * ads, the hover menu and push messages. The constructor builds the collaborators and passes
 * itself to them as listener. run(GameStartInfo) records statistics and starts the controller, and
 * onEngineReady then fills in the run JSON and starts the player. onGamePrepareProgress drives the
 * loading view until status 8 removes it and queues menu creation and ad setup on a main-looper
 * handler, where handleMessage runs each deferred UI step. doCloseGamePlayer reverses the setup,
 * and run must come first because several paths read startInfo.
 */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.push.PushMessage;
import com.tencent.mtt.game.base.util.GameDisplayUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameServerUtils;
import com.tencent.mtt.game.export.GamePlayerView;
import com.tencent.mtt.game.export.GameRuntimeEnv;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayer;
import com.tencent.mtt.game.export.IGamePlayerClient;
import com.tencent.mtt.game.export.IGamePlayerClientExtension;
import com.tencent.mtt.game.export.IGamePlayerDefaultService;
import com.tencent.mtt.game.export.IGamePlayerMinButtonClickListener;
import com.tencent.mtt.game.export.IGamePlayerScreenChangeListener;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.IGamePlayerViewClient;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameInfo;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.gameplayer.GamePlayer;
import com.tencent.mtt.game.internal.gameplayer.ad.AdFloatView;
import com.tencent.mtt.game.internal.gameplayer.ad.AdService;
import com.tencent.mtt.game.internal.gameplayer.stat.PushMessageManager;
import com.tencent.mtt.game.internal.gameplayer.hover.GameMinimizeContainer;
import com.tencent.mtt.game.internal.gameplayer.hover.GameViewCallback;
import com.tencent.mtt.game.internal.gameplayer.hover.HoverManager;
import com.tencent.mtt.game.internal.gameplayer.utils.MainThreadPoster;
import com.tencent.mtt.game.internal.gameplayer.utils.PluginUtils2;
import com.tencent.mtt.game.internal.gameplayer.screen.ScreenModeController;
import com.tencent.mtt.game.internal.login.GameAccountManager;
import com.tencent.mtt.game.internal.session.GamePlayerServiceImpl;
import com.tencent.mtt.game.internal.pay.recharge.RechargeManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many callback interfaces so that one object can be handed to the screen controller,
 * the input-method monitor, the player, the controller and itself as view listener, and receive
 * all their events.
 */
public class GamePlayerViewImpl extends GamePlayerView
    implements Handler.Callback, IGamePlayerClient, IGamePlayerScreenChangeListener, GameViewCallback, GameMinimizeContainer.Listener, GameViewListener, LoadingActionListener, GamePlayerController.GameStateListener, InputMethodMonitor.InputMethodListener
{
    /**
     * Run parameters for the engine: taken from the controller's run JSON in onEngineReady or
     * given directly to run(JSONObject), then reused by onRetryLoad, onCloseRequested,
     * openGameInfo and onCustomEvent; null until one of those two paths sets it.
     */
    private JSONObject gameParams;
    private IGamePlayerViewClient viewClient;
    protected IGamePlayerMinButtonClickListener minButtonListener;
    protected IGamePlayerScreenChangeListener screenChangeListener;
    protected InputMethodMonitor messageDispatcher;
    private View gameView;
    protected IGamePlayer gamePlayer;
    IGamePlayerDefaultService gameService;
    /**
     * Copied from the start info in run(GameStartInfo) and written into gameParams under
     * "x5custom" in onEngineReady; an empty value removes the key instead.
     */
    private String customData = "";
    /**
     * Copied from GameStartInfo.ch in run(GameStartInfo) and written as "ch" in onEngineReady, or
     * removed when empty.
     */
    private String channel = "";
    /**
     * Last load phase and progress recorded by setPhase; reportErrorStat sends both, and the
     * initial progress of -1 is left out of the expand text because buildExpand only appends
     * values above zero.
     */
    private int statPhase = 0;
	private int statProgress = -1;
    LoadingController loadingView;
    /**
     * Ad views keyed by orientation as Integer; attach and detach both return early when the entry
     * is absent, and detach removes the entry once the view is taken off.
     */
    Map adViews = Collections.synchronizedMap(new HashMap());
    /**
     * Translucent full-screen mask added only with an orientation 0 ad and removed along with it.
     */
    private View adMaskView = null;
    private ScreenModeController screenController;
    private GameStartInfo startInfo;
    /**
     * Load start time used for cost figures; reportErrorStat resets it to 0 after one use, so a
     * second error report carries no cost.
     */
    private long startTimeMillis = System.currentTimeMillis();
    /**
     * Bound to the main looper with this object as callback, so every posted message below runs in
     * handleMessage on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Message codes understood by handleMessage; arg1 carries the ad orientation for the banner
     * and refresh messages.
     */
    public static final int MSG_MINI_REFRESH = 1;
    public static final int MSG_LAYOUT_REQUEST = 2;
    public static final int MSG_HANDLE_MENU_ACTION = 3;
    public static final int MSG_CREATE_AD_BANNER = 4;
    public static final int MSG_REMOVE_AD_BANNER = 5;
    public static final int MSG_STAT_EFFECTIVE_RUN = 6;
    public static final int MSG_STAT_USER_DID_NOT_CLICK_LOADING = 7;
    Context context;
    HoverManager hoverMenu;
    private GameRuntimeEnv runtimeEnv;
    protected GameViewListener viewListener;
    protected GameMinimizeContainer menuView;
    private GamePlayerController adManager;
    /**
     * Layout of the attached game view; its bottomMargin tells attachAdFloatView whether room was
     * reserved for a portrait banner.
     */
    private android.widget.FrameLayout.LayoutParams gameLayoutParams;
    /**
     * Created on first registration and kept, so the same instance is later passed to
     * removeReceiver on close.
     */
    private PushReceiver2 pushReceiver;
    
    public GamePlayerViewImpl(Context context)
    {
        // Uses a default runtime environment built from the same context.
        this(context, new GameRuntimeEnv(context));
    }
    
    /**
     * The loading view is created and attached before the player exists, so it is visible from the
     * first frame; the controller gets this object as its state listener before any run can start.
     */
    public GamePlayerViewImpl(Context context, GameRuntimeEnv gameRuntimeEnv)
    {
        super(context);
        this.context = context;
        runtimeEnv = gameRuntimeEnv;
        screenController = new ScreenModeController(this, runtimeEnv, this);
        messageDispatcher = new InputMethodMonitor(this, this);
        GameLog.log("QBGamePlayerView", (new StringBuilder()).append("X5GamePlayerView ctx: ").append(this.context).toString());
        setFocusableInTouchMode(true);
        // -1 is the int form of opaque white, the backdrop while the loading view is shown.
        setBackgroundColor(-1);
        GameLog.log("TMY", "gameplayerview before loadingview");
        initLoadingView();
        GameLog.log("TMY", "gameplayerview after loadingview");
        gamePlayer = new GamePlayer(this.context, this);
        adManager = new GamePlayerController(context);
        adManager.setListener(this);
        // The view routes its own game-view callbacks to itself unless another listener is set
        // later.
        setViewListener(this);
    }
    
    /**
     * Hands the kept receiver to the push manager on each call; doCloseGamePlayer removes this
     * same instance.
     */
    private void registerPushReceiver() {
        if (pushReceiver == null)
            pushReceiver = new PushReceiver2(this);
        PushMessageManager.getInstance().addReceiver(pushReceiver);
    }
    
    /**
     * Asks the engine through a misc method; a missing player, null or non-String answer all yield
     * "", so callers can embed the result without null checks.
     */
    private String getStartStep(){
    	if(gamePlayer != null){
    		Object o = gamePlayer.invokeMiscMethod("x5gameframework_getStartStep", null);
    		if(o != null && o instanceof String){
    			return (String) o;
    		}
    	}
    	return "";
    }
    
    /**
     * Same pattern as getStartStep, for the plugin version text.
     */
    private String getPluginVersion(){
    	if(gamePlayer != null){
    		Object o = gamePlayer.invokeMiscMethod("x5gameframework_getPluginVersion", null);
    		if(o != null && o instanceof String){
    			return (String) o;
    		}
    	}
    	return "";
    }
    
    /**
     * Sends an error quality event. Example: started at 1000 ms, now 4500 ms, gives cost 3500 and
     * resets the start time to 0; a later call leaves cost unset. Phase and expand text come from
     * the state kept by setPhase.
     */
    private void reportErrorStat(){
         GameStatEventInfo gsei = GameStatEventInfo.createErrorStatEvent(10, 0);
         if(startTimeMillis > 0){
			 long cost = System.currentTimeMillis();
			 gsei.cost = cost - startTimeMillis;
			 startTimeMillis = 0;
		 }
		 String step = getStartStep();
		 gsei.phase = statPhase;
		 gsei.expand = buildExpand("", step, statProgress, getPluginVersion());
		 gsei.mIsSync = true;
		 GamePlayerStatistics.getInstance().statGameQuality(gsei);
    }
    
    /**
     * Joins only the non-empty parts, with commas between them. Example: ("", "A", 40, "B") gives
     * "stepStatus:A,progress:40,pluginVersion:B"; a progress of 0 or -1 is omitted, and all-empty
     * input gives "".
     */
    private String buildExpand(String oldExpand, String clientEngineStartStep, int engineLoadProgress, String engineVersion){
    	StringBuilder builder = new StringBuilder();
    	if(!TextUtils.isEmpty(oldExpand)){
    		builder.append("oldExpand:" + oldExpand);
    	}
    	if(!TextUtils.isEmpty(clientEngineStartStep)){
    		if(builder.length() > 0){
    			builder.append(",");
    		}
    		builder.append("stepStatus:" + clientEngineStartStep);
    	}
    	if(engineLoadProgress > 0){
    		if(builder.length() > 0){
    			builder.append(",");
    		}
    		builder.append("progress:" + engineLoadProgress);
    	}
    	if(!TextUtils.isEmpty(engineVersion)){
    		if(builder.length() > 0){
    			builder.append(",");
    		}
    		builder.append("pluginVersion:" + engineVersion);
    	}
    	
    	return builder.toString();
    }
    
    // Records the load phase and progress reported with the error statistics
    private void setPhase(int gamePrepareStatus, int param){
		// Example: status 2 with param 40 sets phase 1 and progress 40; status 1 sets progress
		// back to 0; any other status leaves both untouched, so the last known values remain for
		// the error report.
		switch (gamePrepareStatus) {
		case 1:
			statPhase = 2;
			statProgress = 0;
			break;
		case 2:
			statPhase = 1;
			statProgress = param;
			break;
		case 7:
			statPhase = 3;
			statProgress = param;
			break;
		default:
			break;
		}
	}
    
    /**
     * Places the stored ad for an orientation; nothing happens when there is no stored ad or it
     * already has a parent.
     */
    private void attachAdFloatView(int orientation)
    {
        GameLog.log("QBGamePlayerView", (new StringBuilder()).append("doAttachAdFloatView:").append(orientation).toString());
        if(adViews == null || adViews.get(Integer.valueOf(orientation)) == null)
            return;
        AdFloatView adView = (AdFloatView)adViews.get(Integer.valueOf(orientation));
        if(adView.getParent() != null)
            return;
        android.widget.FrameLayout.LayoutParams params;
        // Portrait banner spans the screen width, and its height keeps the ad's aspect ratio.
        // Example: a 640x100 ad on a 1080-wide screen gets height (100/640)*1080 = 168.
        if(orientation == 1)
        {
            int adViewWidth = GameBaseFacade.getInstance().getDeviceInfo().getScreenWidth();
            int adViewHeight = (int)(((1.0F * (float)adView.getAdHeight()) / (float)adView.getAdWidth()) * (float)adViewWidth);
             params = new android.widget.FrameLayout.LayoutParams(adViewWidth, adViewHeight);
            params.gravity = Gravity.BOTTOM;
        } else
        {
            // For other orientations the width is the screen height unless the engine type is 1,
            // and the ad is centered.
            int adViewWidth = GameBaseFacade.getInstance().getDeviceInfo().getScreenWidth();
            if(adManager != null && adManager.getEngineType() != 1)
                adViewWidth = GameBaseFacade.getInstance().getDeviceInfo().getScreenHeight();
            int adViewHeight = (int)(((1.0F * (float)adView.getAdHeight()) / (float)adView.getAdWidth()) * (float)adViewWidth);
            params = new android.widget.FrameLayout.LayoutParams(adViewWidth, adViewHeight);
            params.gravity = 17;
        }
        // When the game view was attached without a bottom margin, the portrait banner is not
        // added; only its height is stored so a later doAttachGameView on engine type 1 can
        // reserve that margin.
        if(orientation == 1 && gameLayoutParams != null && gameLayoutParams.bottomMargin <= 0)
        {
            AdService.getInstance().setBannerHeight(params.height);
            return;
        }
        // Inserted below the last child, so the view on top keeps its place.
        addView(adView, getChildCount() - 1, params);
        adView.reportShow();
        // The landscape ad sits over a full-screen mask, and the ad and hover menu are brought
        // above that mask so they stay clickable.
        if(orientation == 0)
        {
            adMaskView = new AdMaskView(this, getContext());
            adMaskView.setBackgroundColor(Color.parseColor("#7f000000"));
            android.widget.FrameLayout.LayoutParams maskParams = new android.widget.FrameLayout.LayoutParams(-1, -1);
            addView(adMaskView, maskParams);
            adView.bringToFront();
            if(hoverMenu != null)
                hoverMenu.bringMenuToFront();
        } else
        if(orientation == 1)
        {
            // A shown portrait banner schedules a refresh after 60 s; handleMessage turns it into
            // refreshAd with the same orientation.
            android.os.Message msg = handler.obtainMessage(MSG_STAT_USER_DID_NOT_CLICK_LOADING, orientation, 0);
            handler.sendMessageDelayed(msg, 60000L);
        }
    }

    /**
     * Takes the given ad view or, if null, the stored one; it returns when the orientation has no
     * stored entry or the view is not attached, so repeated calls are harmless.
     */
    private void detachAdFloatView(int orientation, AdFloatView adView)
    {
        if(adViews == null || adViews.get(Integer.valueOf(orientation)) == null)
            return;
        if(adView == null)
            adView = (AdFloatView)adViews.get(Integer.valueOf(orientation));
        if(adView.getParent() == null)
            return;
        removeView(adView);
        adViews.remove(Integer.valueOf(orientation));
        // The mask only belongs to orientation 0 ads and goes with them.
        if(orientation == 0 && adMaskView != null && adMaskView.getParent() != null)
        {
            removeView(adMaskView);
            adMaskView = null;
        }
    }

    /**
     * Clears input-method references to views of the given context. First it calls the hidden
     * windowDismissed method with the decor window token of the view's own context, cast to
     * Activity; then it nulls three private fields when they hold a view from that same context.
     * Each step has its own catch, so a missing method or field only skips that step.
     */
    private void fixInputMethodLeak(Context context)
    {
        if(context != null)
        {
            InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
            if(imm != null)
            {
                try
                {
                    imm.getClass().getMethod("windowDismissed", new Class[] {
                        IBinder.class
                    }).invoke(imm, new Object[] {
                        ((Activity)this.context).getWindow().getDecorView().getWindowToken()
                    });
                }
                catch(Throwable t)
                {
                    t.printStackTrace();
                }
                String reflectKeys[] = {"mCurRootView", "mServedView", "mNextServedView"};
                for(int index = 0; index < reflectKeys.length; index++)
                {
                    String reflectKey = reflectKeys[index];
                    try
                    {
                        Field field = imm.getClass().getDeclaredField(reflectKey);
                        if(!field.isAccessible())
                            field.setAccessible(true);
                        Object obj = field.get(imm);
                        if(obj != null && (obj instanceof View))
                        {
                            View view = (View)obj;
                            // Views of other contexts are left alone and only logged.
                            if(view.getContext() == context)
                            {
                                field.set(imm, null);
                            } else
                            {
                                GameLog.log("QBGamePlayerView", (new StringBuilder()).append("fixInputMethodManagerLeak skip: ").append(view.getContext()).append(" - ").append(context).append(" - ").append(view).toString());
                            }
                        }
                    }
                    catch(Throwable t1)
                    {
                        t1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A null target is ignored, and any exception from the platform call is printed rather than
     * thrown.
     */
    private void setSystemUiFlags(View targetView, int uiFlags)
    {
        if(targetView != null)
            try
            {
                targetView.setSystemUiVisibility(uiFlags);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
    }

    /**
     * Must run before ads, the menu message or visitUserCenter, since those read startInfo. The
     * local channel only feeds registerChannel; the field of the same name is set later in run.
     */
    private void startStatistics(GameStartInfo info)
    {
        startInfo = info;
        String gameId = info.gameId;
        String channel = info.ch;
        GamePlayerStatistics.getInstance().registerGame(gameId);
        GamePlayerStatistics.getInstance().registerChannel(channel);
        GamePlayerStatistics.getInstance().registerSandboxEnv(info.sandboxEnv);
        GamePlayerStatistics.getInstance().clearPlayTime();
        GameStatEventInfo gsei = GameStatEventInfo.createTriggerStatEvent(10);
        gsei.gameId = gameId;
        GamePlayerStatistics.getInstance().statGameQuality(gsei);
    }

    /**
     * Requests a new ad for the orientation; the answer goes to AdRefreshCallback, and startInfo
     * must already be set.
     */
    private void refreshAd(int orientation)
    {
        GameLog.log("QBGamePlayerView", (new StringBuilder()).append("doRefreshAd:").append(orientation).toString());
        AdRefreshCallback cb = new AdRefreshCallback(this, orientation);
        AdService.getInstance().requestAd(orientation, startInfo.gameId, startInfo.ch, cb);
    }

    @Override
    public void onGameStart()
    {
        if(loadingView != null)
            loadingView.showStartInformation();
    }

    @Override
    public void onCustomEvent(int eventType, Object arg)
    {
        // Only event type 0 with a JSON argument is handled; it is merged into gameParams via
        // GameServerUtils.
        if(eventType == 0 && (arg instanceof JSONObject))
            GameServerUtils.appendParams(gameParams, (JSONObject)arg);
    }

    @Override
    public void onViewClick(View v)
    {
        // Id 1000 is the minimize container from showMinButton; with no listener set, the click
        // switches to screen mode 1, otherwise the listener gets the current screen state.
        if(v.getId() == 1000)
            if(minButtonListener == null)
                swichScreenMode(1);
            else
                minButtonListener.onMinButtonClick(screenController.screenState);
    }

    /**
     * Maps the push type to a hover-menu id; type 1 is never enqueued, and types 2, 5 or any
     * unknown type are enqueued with an empty menu id. Nothing happens before the hover menu
     * exists.
     */
    public void handleMenuAction(PushMessage msg)
    {
        String menu_id = "";
        switch(msg.type)
        {
        case 0:
            menu_id = "usercenter";
            break;

        case 1:
            menu_id = "";
            break;

        case 2:
            menu_id = "";
            break;

        case 3:
            menu_id = "community";
            break;

        case 4:
            menu_id = "share";
            break;

        case 5:
            menu_id = "";
            break;
        }
        if(msg.type != 1 && hoverMenu != null)
            hoverMenu.enqueueMessage(msg.title, msg.content, menu_id, msg.extra);
    }

    public void setViewListener(GameViewListener listener)
    {
        viewListener = listener;
    }

    @Override
    public void openUrl(String url)
    {
        doOpenUrl(url, gamePlayer.getRunningGame());
    }

    @Override
    public void onLoadingShow()
    {
        // Engine type 0 asks the screen controller for orientation 2; type 1 and any other type
        // ask for 3.
        int type = adManager.getEngineType();
        if(type == 1)
            screenController.setOrientation(3);
        else
        if(type == 0)
            screenController.setOrientation(2);
        else
            screenController.setOrientation(3);
    }

    public void hideSystemUi(View targetView)
    {
        // Applies the fixed flag value 5894 only when the display utility reports at least 19.
        if(GameDisplayUtils.getScreenExtra() >= 19 && targetView != null)
            setSystemUiFlags(targetView, 5894);
    }

    @Override
    public void openUrlInClient(String url)
    {
        viewClient.doOpenUrl(url);
    }

    /**
     * Hides the start information, then builds the run JSON from the controller and overlays the
     * stored custom data and channel. Empty values remove the keys, so nothing stale is left from
     * a previous run before gamePlayer.run receives it.
     */
    @Override
    public void onEngineReady()
    {
        if(loadingView != null)
            loadingView.hideStartInformation();
        if(gamePlayer != null)
        {
            gameParams = adManager.getRunJson();
            try
            {
                if(!TextUtils.isEmpty(customData))
                    gameParams.put("x5custom", customData);
                else
                    gameParams.remove("x5custom");
                if(!TextUtils.isEmpty(channel))
                    gameParams.put("ch", channel);
                else
                    gameParams.remove("ch");
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            gamePlayer.run(gameParams);
            // After the run starts, the parameters are passed to GameServerUtils once more with no
            // extra object.
            GameServerUtils.appendParams(gameParams, null);
        }
    }

    public void showSystemUi(View targetView)
    {
        // Flags are reset to 0 only when one of the bits in 1798 is currently set, so a view that
        // already shows the system UI is not touched.
        if(Build.VERSION.SDK_INT >= 19 && targetView != null)
        {
            int uiOptions = targetView.getSystemUiVisibility();
            if((uiOptions & 1798) != 0)
                setSystemUiFlags(targetView, 0);
        }
    }

    @Override
    public void onErrorReport()
    {
        if(loadingView != null)
            loadingView.showGameInfoError();
    }

    @Override
    public void onRestartEngine()
    {
        if(loadingView != null)
            loadingView.showCpuUnsupported();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled;
        // Key code 4 is back and 24/25 are the volume keys. A back press while loading reports an
        // error stat and exits. Otherwise it goes to the game view first, and if unhandled it
        // expands the hover menu. Volume key-downs return false, and all other events take the
        // normal path.
        if(gamePlayer == null || event.getAction() != 0 || event.getKeyCode() != 4)
        {
            if(event.getAction() == 0 && (event.getKeyCode() == 25 || event.getKeyCode() == 24))
                handled = false;
            else
                handled = super.dispatchKeyEvent(event);
        } else
        if(isLoadingShown())
        {
        	reportErrorStat();
            gamePlayer.exit();
            handled = true;
        } else
        {
            if(gameView != null)
                handled = gameView.dispatchKeyEvent(event);
            else
                handled = false;
            if(hoverMenu != null && !handled && event != null && event.getKeyCode() == 4 && event.getAction() == 0)
            {
                hoverMenu.setExpanded(true);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * The game view fills the layout, aligned to the bottom, at index 0 so loading and ad views
     * stay above it. When the game is ready and the engine type is 1, the stored banner height
     * becomes the bottom margin.
     */
    @Override
    public void doAttachGameView(View v, JSONObject data)
    {
        GameLog.log("QBGamePlayerView", "doAttachGameView");
        gameView = v;
        gameLayoutParams = new android.widget.FrameLayout.LayoutParams(-1, -1);
        gameLayoutParams.gravity = 80;
        if(adManager != null && adManager.isGameReady() && adManager.getEngineType() == 1)
            gameLayoutParams.bottomMargin = AdService.getInstance().getBannerHeight();
        if(v.getParent() == null)
            addView(v, 0, gameLayoutParams);
    }

    /**
     * The host is told whether the player closed after loading had finished (true when no loading
     * view is attached), and the screen mode is then switched to 0.
     */
    @Override
    public void doCloseGamePlayer(JSONObject data)
    {
        GameLog.log("QBGamePlayerView", "doCloseGamePlayer");
        GamePlayerStatistics.getInstance().deRegister();
        viewClient.doCloseGamePlayer(data, loadingView == null || !loadingView.isAttached());
        swichScreenMode(0);
        // The leak cleanup runs after the host is told to close, and the menu and the push receiver
        // are removed from account updates and pushes, so none outlives the player.
        fixInputMethodLeak(context);
        GameAccountManager.getInstance().removeListener(hoverMenu);
        hoverMenu = null;
        PushMessageManager.getInstance().removeReceiver(pushReceiver);
    }

    /**
     * Removes every child, including loading and ad views, not just the game view.
     */
    @Override
    public void doDetachGameView(View v, JSONObject data)
    {
        GameLog.log("QBGamePlayerView", "doDetachGameView");
        removeAllViews();
        gameView = null;
    }

    @Override
    public boolean doOpenUrl(String itemUrl, JSONObject itemData)
    {
        return viewClient.doOpenUrl(itemUrl);
    }

    @Override
    public void doShare()
    {
        gamePlayer.doShare();
    }

    /**
     * Skipped only when the controller exists and reports the game not ready. Any banner of that
     * orientation is detached first, so the new request replaces it; AdShowCallback receives the
     * answer.
     */
    @Override
    public void doShowAd(int orientation)
    {
        GameLog.log("QBGamePlayerView", (new StringBuilder()).append("doShowAd type:").append(orientation).toString());
        if(adManager != null && !adManager.isGameReady())
            GameLog.log("QBGamePlayerView", "doShowAd Disabled");
        else
        {
            detachAdFloatView(orientation, null);
            AdShowCallback cb = new AdShowCallback(this, orientation);
            AdService.getInstance().requestAd(orientation, startInfo.gameId, startInfo.ch, cb);
        }
    }

    /**
     * Returns false when no hover menu has been created yet.
     */
    @Override
    public boolean doShowGameMenu(JSONObject itemData)
    {
        boolean ret = false;
        if(hoverMenu != null)
        {
            hoverMenu.setExpanded(false);
            ret = true;
        }
        return ret;
    }

    @Override
    public void exit()
    {
        gamePlayer.exit();
    }

    @Override
    public void onKeyboardShown()
    {
        GameLog.log("QBGamePlayerView", "onInputMethodShow");
    }

    @Override
    public void onKeyboardHidden()
    {
        GameLog.log("QBGamePlayerView", "onInputMethodHide");
        hideSystemUi(this);
    }

    @Override
    public GameInfo getGameInfo()
    {
        return gamePlayer.getGameInfo();
    }

    @Override
    public IGamePlayerService getGamePlayerService()
    {
        return gamePlayer.getGamePlayerService();
    }

    @Override
    public IGamePlayerViewClient getGamePlayerViewClient()
    {
        return viewClient;
    }

    @Override
    public JSONObject getRunningGame()
    {
        return gamePlayer.getRunningGame();
    }

    /**
     * Clearing the field makes isLoadingShown false and lets initLoadingView build a fresh
     * controller.
     */
    void removeLoadingView()
    {
        Log.d("QBGamePlayerView", "removeLoadingView");
        if(loadingView != null)
        {
            loadingView.detach(this);
            loadingView = null;
        }
    }

    /**
     * Codes 1 to 3 return true. The ad and statistics codes fall through to return false, which
     * lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        if(msg.what == MSG_MINI_REFRESH)
        {
            if(menuView != null)
                menuView.restore();
            return true;
        } else
        if(msg.what == MSG_LAYOUT_REQUEST)
        {
            if(getParent() != null)
                getParent().requestLayout();
            return true;
        } else
        if(msg.what == MSG_HANDLE_MENU_ACTION)
        {
            // Builds the hover menu once per run; run resets the field to null for the next game.
            // The context must be an Activity and startInfo must be set.
            if(hoverMenu == null)
            {
            	hoverMenu = new HoverManager((Activity) getContext(), startInfo, adManager.getTips(), this);
            	GameAccountManager.getInstance().addListener(hoverMenu);
            	hoverMenu.loadPlayerInfo(new MenuCallback(this), gameService);
            }
            return true;
        } else
        if(msg.what == MSG_CREATE_AD_BANNER)
        {
            attachAdFloatView(msg.arg1);
        } else
        if(msg.what == MSG_REMOVE_AD_BANNER)
        {
            AdFloatView adView = null;
            if(msg.obj != null && (msg.obj instanceof AdFloatView))
                adView = (AdFloatView)msg.obj;
            detachAdFloatView(msg.arg1, adView);
        } else
        if(msg.what == MSG_STAT_EFFECTIVE_RUN)
        {
            // When the controller reports the game ready, engine type 1 shows the portrait banner
            // right away, and ads are then preloaded for the game and channel.
            if(adManager != null && adManager.isGameReady())
            {
                if(adManager.getEngineType() == 1)
                    doShowAd(1);
                AdService.getInstance().preloadAds(startInfo.gameId, startInfo.ch);
            } else
            {
                GameLog.log("QBGamePlayerView", "Ad Disabled");
            }
        } else
        if(msg.what == MSG_STAT_USER_DID_NOT_CLICK_LOADING)
            refreshAd(msg.arg1);
        return false;
    }

    /**
     * Filter mode 2 rejects listed game ids, mode 1 rejects unlisted ones, and a null filter
     * accepts. Example: mode 1 listing only "g2" while "g1" runs rejects the message. A message
     * naming a user id also needs a valid, matching login. Any exception rejects; accepted
     * messages are handled on the main thread and return true.
     */
    @Override
    public boolean handlePushMsg(PushMessage msg)
    {
        boolean ret = false;
        try
        {
            String gameId = getGameInfo().gameId;
            if((msg.filterMode == 2))
            {
                if(msg.gameIdFilter != null && msg.gameIdFilter.contains(gameId))
                {
                    GameLog.log("QBGamePlayerView", (new StringBuilder()).append("pushMsg: Gameid not Accepted because of blacklist ").append(gameId).append("-").append(msg.gameIdFilter).toString());
                    return ret;
                }
            } else
            if((msg.filterMode == 1))
            {
                if(msg.gameIdFilter != null && !msg.gameIdFilter.contains(gameId))
                {
                    GameLog.log("QBGamePlayerView", (new StringBuilder()).append("pushMsg: Gameid not Accepted because of whitelist ").append(gameId).append("-").append(msg.gameIdFilter).toString());
                    return ret;
                }
            }
            if(!TextUtils.isEmpty(msg.qbId) && gameService != null)
            {
                GameUserInfo userInfo = gameService.getGameAuthInfo(gameId);
                if(userInfo == null || (userInfo.valid == GameUserInfo.VALID_LOGOUT) || !msg.qbId.equals(userInfo.qbId))
                {
                    GameLog.log("QBGamePlayerView", (new StringBuilder()).append("pushMsg: Qbid not Accepted required:").append(msg.qbId).append(" current:").append((null != userInfo) ? userInfo.qbId : "null").toString());
                    return ret;
                }
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
            return ret;
        }

        MainThreadPoster.post(new PushHandlerTask(this, msg));
        return true;
    }

    /**
     * Attaches full-size only if a loading controller exists; it does not create one.
     */
    void showLoadingView()
    {
        Log.d("QBGamePlayerView", "showLoadingView");
        if(loadingView != null)
        {
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(-1, -1);
            loadingView.attach(this, params);
        }
    }

    @Override
    public Object invokeMiscMethod(String name, Bundle args)
    {
        return gamePlayer.invokeMiscMethod(name, args);
    }

    /**
     * Reuses an existing loading controller, but attaches it on every call.
     */
    void initLoadingView()
    {
        if(loadingView == null)
        {
            loadingView = new LoadingController(context);
            loadingView.setActionListener(this);
        }
        showLoadingView();
    }

    @Override
    public void onRetryLoad()
    {
        Log.d("QBGamePlayerView", "onRetryLoad");
        // A game-information error restarts the controller from scratch; any other error reruns
        // the player with the last gameParams.
        LoadingController.LoadingErrorType error = loadingView != null ? loadingView.getErrorType() : LoadingController.LoadingErrorType.NONE;
        if(error == LoadingController.LoadingErrorType.ERROR_GAME_IMFORATION)
            adManager.restart();
        else
        if(gamePlayer != null)
            gamePlayer.run(gameParams);
    }

    @Override
    public void onRetryReboot()
    {
        GameLog.log("QBGamePlayerView", "onRetryReboot");
        if(viewClient != null)
            viewClient.doRebootGameActivity(null, true);
    }

    @Override
    public void onCloseRequested()
    {
        // Tells the host whether loading had finished, by the same test as doCloseGamePlayer.
        if(viewClient != null)
            viewClient.doCloseGamePlayer(gameParams, loadingView == null || !loadingView.isAttached());
    }

    public boolean isLoadingShown()
    {
        boolean result = false;
        if(loadingView != null)
            result = loadingView.isAttached();
        return result;
    }

    @Override
    public void openGameInfo()
    {
        // Runs only for an Activity context. With a running game and a known user it starts
        // recharge directly; otherwise it falls back to opening the recharge URL built from empty
        // arguments.
        if(getContext() != null && (getContext() instanceof Activity))
        {
            boolean handled = false;
            if(gameService != null)
            {
                GameStartInfo info = gameService.getRunningGameInfo();
                if(info != null && !TextUtils.isEmpty(info.gameId))
                {
                    GameUserInfo userInfo = GameAccountManager.getInstance().getUserInfoByGameId(info.gameId);
                    if(userInfo != null)
                    {
                        RechargeManager.getInstance().start(info, gameService.getClientInHost(), userInfo, (Activity)getContext());
                        handled = true;
                    }
                }
            }
            if(!handled)
            {
                String url = RechargeManager.buildRechargeUrl("", "");
                doOpenUrl(url, gameParams);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation to the screen controller so rotation follows configuration
        // changes.
        screenController.resumeRotation(newConfig.orientation);
    }

    @Override
    public void onGamePrepareProgress(int status, int param, String data,
            GameEngineLoaderDelegate delegate, JSONObject arg)
    {
        GameLog.log("QBGamePlayerView", (new StringBuilder()).append("onGamePrepareProgress status:").append(status).append(", param:").append(param).toString());
        GameLog.log("TMY", (new StringBuilder()).append("gameplayerview onGamePrepareProgress,status:").append(status).append(", param:").append(param).toString());
        // The phase is recorded before branching so that an error report during loading reflects
        // this latest status.
        setPhase(status, param);
        // Status 8 ends loading: the loading view is removed, a success stat with cost since the
        // start time is sent, and the menu and effective-run messages are queued in that order on
        // the same handler, so the menu is created first.
        if(status == 8)
        {
            GameLog.log("TMY", "gameplayerview load finish");
            removeLoadingView();
            GameStatEventInfo gsei = GameStatEventInfo.createSuccessStatEvent(10);
            gsei.expand = getStartStep();
            long cost = System.currentTimeMillis() - startTimeMillis;
            gsei.cost = cost;
            GamePlayerStatistics.getInstance().statGameQuality(gsei);
            handler.sendEmptyMessage(MSG_HANDLE_MENU_ACTION);
            handler.sendEmptyMessage(MSG_STAT_EFFECTIVE_RUN);
        } else
        {
            if(loadingView != null)
                loadingView.onPrepareProgress(status, param, data, delegate, arg);
            // Status 5 registers the push receiver, once however often 5 comes. A run that never
            // reaches 5 receives no push messages.
            if(status == 5)
                registerPushReceiver();
        }
    }

    @Override
    public void onHoverMenuStateChanged(boolean isExpanded)
    {
        gamePlayer.onHoverMenuStateChanged(isExpanded);
    }

    @Override
    public void onScreenChanged(int newMode, int oldMode)
    {
        // Going from mode 0 or 1 to 2 resumes the game and schedules the minimized button's
        // restore. Going from 2 to 0 or 1 pauses and minimizes only when PluginUtils2 says this is
        // the mgame app; system UI is updated and the listener notified in every case.
        if(oldMode == 0)
        {
            if(newMode == 2)
            {
                resume();
                scheduleMenuRefresh();
            }
        } else
        if(oldMode == 1)
        {
            if(newMode == 2)
            {
                resume();
                scheduleMenuRefresh();
            }
        } else
        if(oldMode == 2 && PluginUtils2.isMgameApp(context))
            if(newMode == 0)
            {
                pause();
                showMinButton();
            } else
            if(newMode == 1)
            {
                pause();
                showMinButton();
            }
        updateSystemUiVisibility();
        if(screenChangeListener != null)
            screenChangeListener.onScreenChanged(newMode, oldMode);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
        // On regaining focus the system UI state is reapplied, and a parent layout is requested
        // through the handler.
        if(hasWindowFocus)
        {
            updateSystemUiVisibility();
            if(GameDisplayUtils.getScreenExtra() >= 19)
                handler.sendEmptyMessage(MSG_LAYOUT_REQUEST);
        }
    }

    @Override
    public void openGameTopicCircle() {
    	gamePlayer.openGameTopicCircle();
    }

    @Override
    public void shareGame() {
    	if(gamePlayer != null)
    		gamePlayer.doShare();
    }

    @Override
    public void pause() {
    	gamePlayer.pause();
    }

    @Override
    public void openTopicCircle() {
    	if(gamePlayer != null)
    		gamePlayer.openGameTopicCircle();
    }

    @Override
    public void exitGame() {
    	if(gamePlayer != null)
    		gamePlayer.exit();
    }

    @Override
    public void resume() {
    	// Rotation is reapplied from the current configuration before the game resumes.
    	screenController.resumeRotation(context.getResources().getConfiguration().orientation);
    	gamePlayer.resume();
    }

    @Override
    public void run(GameStartInfo gameStartInfo) {
    	// A null start info or empty game id is ignored. compareGameId 1 resets the menu,
    	// accounts, player and loading view for a different game; 0 returns without restarting;
    	// any other result proceeds without a reset.
    	if(gameStartInfo != null && !TextUtils.isEmpty(gameStartInfo.gameId)){
    		if(gamePlayer != null && adManager != null){
        		int result = adManager.compareGameId(gameStartInfo.gameId);
        		if(result == 1){
        			hoverMenu = null;
        			GameAccountManager.getInstance().reset();
        			gamePlayer.reset();
        			initLoadingView();
        		}else if(result == 0){
        			//do not reset game.
        			return;
        		}
        	}
    		
    		startStatistics(gameStartInfo);
    		if(gameService != null){
    			gameService.onGameStart(gameStartInfo);
    		}
    		// Custom data and channel are stored only after start, and onEngineReady reads them.
    		adManager.start(gameStartInfo);
    		customData = gameStartInfo.customData;
    		channel = gameStartInfo.ch;
    	}
    }

    /**
     * Runs raw JSON without the controller: the start info holds only the game id, and when there
     * is no player the loading view shows the framework load error instead.
     */
    @Override
    public void run(JSONObject json) {
    	if(json != null){
    		GameLog.log("QBGamePlayerView", "run: json is " + json);
    	}else{
    		GameLog.log("QBGamePlayerView", "run: json is null");
    		return;
    	}
    	
    	hoverMenu = null;
        GameAccountManager.getInstance().reset();
        gameParams = json; 
        if(gamePlayer != null) {
            GameStartInfo gsi = new GameStartInfo();
            gsi.gameId = gameParams.optString("gameId", "");
            startStatistics(gsi);
        	if(gameService != null){
        		gameService.onGameStart(gsi);
        	}
            gamePlayer.run(gameParams);
        }
        else {
        	LoadingController.LoadingErrorType type = LoadingController.LoadingErrorType.ENGINEFRAMEWORK_LOAD_ERROR;
        	loadingView.showErrorState(type, "");
        }
    }

    @Override
    public void visitUserCenter() {
    	// Defaults of -1 and "" are sent when no user is known for the game; startInfo must be
    	// set.
    	String uin = "";
    	GameUserInfo userInfo = GameAccountManager.getInstance().getUserInfoByGameId(startInfo.gameId);
    	int uinType = -1;
    	if(userInfo != null){
    		uin = userInfo.tencentUin;
    		uinType = userInfo.type;
    		
    	}
        viewClient.doVisitUserCenter(uinType, uin);
    }

    @Override
    public void sendResultToGame(int requestCode, JSONObject data) {
    	if(gamePlayer != null){
    		// The result code goes under "result" and, when present, the JSON text under "data".
    		Bundle param = new Bundle();
    		param.putInt("result", requestCode);
    		if(data != null){
    			param.putString("data", data.toString());
    		}
    		gamePlayer.invokeMiscMethod("onCustomResult", param);
    	}
    }

    @Override
    public void setGamePlayerClientExtension(IGamePlayerClientExtension extension) {
    	gamePlayer.setGamePlayerClientExtension(extension);
    }

    @Override
    public void setGamePlayerServiceClient(IGamePlayerDefaultServiceClient serviceClient) {
    	// gameService is used by push filtering, recharge, run and menu loading, so this should be
    	// set before run.
    	gameService = new GamePlayerServiceImpl(context, serviceClient);
        gamePlayer.setGamePlayerService(gameService);
    }

    @Override
    public void setGamePlayerViewClient(IGamePlayerViewClient client) {
    	viewClient = client;
    }

    @Override
    public void setMinButtonClickListener(IGamePlayerMinButtonClickListener listener) {
    	minButtonListener = listener;
    }

    @Override
    public void setScreenChangedListener(IGamePlayerScreenChangeListener listener) {
    	screenChangeListener = listener;
    }

    @Override
    public void swichScreenMode(int newMode) {
    	screenController.setScreenMode(newMode);
    }

    @Override
    public void onMenuShown() {
    	Log.d("QBGamePlayerView", "onMenuShow");
        if(gamePlayer != null)
            gamePlayer.onHoverMenuStateChanged(true);
    }

    @Override
    public void onMenuClosed() {
    	Log.d("QBGamePlayerView", "onMenuClose");
        if(gamePlayer != null)
            gamePlayer.onHoverMenuStateChanged(false);
    }

    @Override
    public void useLocalEngine(String dexPath, String libPath) {
    	gamePlayer.useLocalEngine(dexPath, libPath);
    }

    public void showMinButton()
    {
        // Only in environment mode 1. The container is created once with id 1000, which
        // onViewClick checks, and any pending restore is cancelled so it cannot undo this
        // minimize.
        if(runtimeEnv.getEnvMode() == 1)
        {
            if(menuView == null)
            {
                menuView = new GameMinimizeContainer(context, GameDisplayUtils.getDensity(), this, hoverMenu);
                menuView.setId(1000);
            }
            handler.removeMessages(MSG_MINI_REFRESH);
            menuView.minimize();
        }
    }

    public void scheduleMenuRefresh()
    {
        // Debounced: a new call cancels the pending restore and posts another 1 s later, so
        // several calls within a second give one restore.
        if(runtimeEnv.getEnvMode() == 1)
        {
            handler.removeMessages(MSG_MINI_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_MINI_REFRESH, 1000L);
        }
    }

    @Override
    public void hideAdBanner()
    {
        // 8 and 0 are the View gone and visible values.
        hoverMenu.setMenuVisibility(8);
    }

    @Override
    public void showAdBanner()
    {
        hoverMenu.setMenuVisibility(0);
        // Dropping the container makes the next showMinButton build a new one with the current
        // hover menu.
        menuView = null;
    }

    public void updateSystemUiVisibility()
    {
        // System UI is hidden when the screen controller may request orientation, and shown
        // otherwise.
        if(screenController.canRequestOrientation())
            hideSystemUi(this);
        else
            showSystemUi(this);
    }
}
