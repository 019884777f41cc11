/*
 * Full-screen view that switches between a loading layout (an animated ball drawable above a text
 * line) and an error layout (a message beside a reload or close button). Each layout is built on
 * first use, then detached and re-attached as needed. setLoadingText moves the view into the
 * GAME_LOADING state and setErrorText moves it into GAME_ERROR, and both go through setViewState
 * to swap the layouts. The current view state, error type and loading stage are kept in fields and
 * returned by the getters. Clicks on the child views come to onClick, which passes them to an
 * outside listener and restarts loading for errors that can be retried.
 */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.mtt.game.base.util.GameDisplayUtils;
import com.tencent.mtt.game.base.util.GameImageUtils;
import com.tencent.mtt.game.base.util.GameLog;

public class GamePlayerLoadingView extends BasePlayerView implements View.OnClickListener
{

  private TextView loadingText;
  
  private TextView retryButton;
  
  private View progressView;
  
  /**
   * Filled by the overridden setOnClickListener rather than being registered on this view. onClick
   * passes child clicks (ids 0 and 1) to it before doing its own handling.
   */
  private View.OnClickListener clickListener;
  
  
  private LinearLayout loadingLayout;
  
  
  
  
  protected LinearLayout errorLayout;
  
  private TextView errorText;
  
  
  /**
   * Reset to NONE only when an attached error layout is removed. It is reused when the view
   * re-enters GAME_ERROR and checked by onClick to decide whether a retry is allowed.
   */
  protected LoadingController.LoadingErrorType errorType = LoadingController.LoadingErrorType.NONE;
  
  private float density = GameDisplayUtils.getDensity();
  
  private Context context;
  
  protected final String spaceNotEnoughText = GameImageUtils.getText("game_player_space_not_enough");
  
  
  /**
   * Stage from the previous setLoadingText call. It is assigned only at the end of that method, so
   * comparisons inside the method see the older stage.
   */
  protected LoadingController.LoadingStage loadingStage = LoadingController.LoadingStage.NONE;
  
  protected final String pluginErrorText = GameImageUtils.getText("game_player_plugin_loading_error");
  
  /**
   * Zero means not yet set. It is recorded once, on the first setLoadingText call.
   */
  private long startTime;
  protected LoadingController.LoadingViewState viewState = LoadingController.LoadingViewState.NONE;
  
  /**
   * The loading layout is attached right away, but viewState stays NONE, so the first
   * setLoadingText call still goes through setViewState(GAME_LOADING).
   */
  public GamePlayerLoadingView(Context context)
  {
    super(context);
    this.context = context;
   
    this.setBackgroundDrawable(GameImageUtils.getDrawable("background_mainactivity"));
    
    // -1 is MATCH_PARENT, so the view fills its RelativeLayout parent in both directions.
    setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    showLoadingView(true, true);
  }
  
  /**
   * Rounds to the nearest pixel. For example, with density 2.625, 4 dp gives 10.5 + 0.5 = 11.0,
   * which becomes 11 px.
   */
  private int dpToPx(int dp) {
    return (int)(dp * this.density + 0.5F);
  }
  
  /**
   * Only detaches the layout, keeping it for reuse. errorType is cleared only if the layout was
   * actually attached.
   */
  protected void removeErrorView()
  {
    GameLog.log("GamePlayerLoadingViewNew", "removeErrorRetryTextView");
    if ((this.errorLayout != null) && (this.errorLayout.getParent() != null)) {
      removeView(this.errorLayout);
      this.errorType = LoadingController.LoadingErrorType.NONE;
    }
  }
  
  


  @Override
  public void onScaleChanged(float newScale) {}
  
 
  /**
   * GAME_LOADING hides the error layout and shows the loading layout. GAME_ERROR does the reverse
   * and re-shows the last stored errorType. Any other state is only recorded.
   */
  public void setViewState(LoadingController.LoadingViewState newState)
  {
    if (newState == LoadingController.LoadingViewState.GAME_LOADING) {
      removeErrorView();
      showLoadingView(false, true);
    } else if (newState == LoadingController.LoadingViewState.GAME_ERROR) {
      removeLoadingView();
      showErrorState(this.errorType);
    }
    viewState = newState;
  }
  
  /**
   * Maps the error type to a message. CPU_UNSUPPORT and SPACE_NOT_ENOUGHT_ERROR choose a close
   * label instead of reload. Any type without its own branch, NONE included, falls back to a
   * generic message.
   */
  public void showErrorState(LoadingController.LoadingErrorType errorType) {
    removeLoadingView();
    this.errorType = errorType;
    if (this.errorText == null) {
      errorText = new TextView(context);
      this.errorText.setTextSize(1, 14.0F);
      this.errorText.setTextColor(-419430401);
      this.errorText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
    }
    String retryStr = " 重新加载 ";
    if (errorType == LoadingController.LoadingErrorType.LOAD_ERROR) {
      this.errorText.setText("网络状况不佳，请检查网络");
    } else if (errorType == LoadingController.LoadingErrorType.ENGINEFRAMEWORK_LOAD_ERROR) {
      errorText.setText("游戏引擎加载失败");
    } else if (errorType == LoadingController.LoadingErrorType.ERROR_GAME_IMFORATION) {
      errorText.setText("游戏信息获取失败");
    } else if (errorType == LoadingController.LoadingErrorType.RUNTIME_GAME_LOADING_ERROR) {
      errorText.setText(pluginErrorText);
    }
    else if (errorType == LoadingController.LoadingErrorType.PLUGIN_LOAD_ERROR) {
      errorText.setText("游戏引擎加载失败");
    } else if (errorType == LoadingController.LoadingErrorType.CPU_UNSUPPORT) {
      errorText.setText("该设备暂不能支持运行本游戏，欢迎体验其它游戏") ;
      retryStr = " 关闭 ";
    } else if (errorType == LoadingController.LoadingErrorType.SPACE_NOT_ENOUGHT_ERROR) {
      errorText.setText(this.spaceNotEnoughText);
      retryStr = " 关闭 ";
    } else if (errorType == LoadingController.LoadingErrorType.ENGINE_INIT_ERROR) {
      errorText.setText( "游戏引擎初始化失败 "); 
      
    } else {
      errorText.setText("加载失败");
    }
    // Id 0 marks this button as the retry control that onClick checks for. setId(0) and
    // setOnClickListener(this) run only when the button is first created.
    if (retryButton == null) {
      retryButton = new TextView(context);
      this.retryButton.setText(retryStr);
      this.retryButton.setTextColor(-12989953);
      this.retryButton.setTextSize(1, 14.0F);
      this.retryButton.setId(0);
      this.retryButton.setOnClickListener(this);
      this.retryButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
    }
    // Horizontal, centered (gravity 17 is CENTER) row holding the message followed by the button.
    // The children are added only once, when the row is created.
    if (errorLayout == null) {
      errorLayout = new LinearLayout(context);
      errorLayout.setGravity(17);
      errorLayout.setOrientation(0);
      
        errorLayout.addView(this.errorText);
        errorLayout.addView(this.retryButton);
    }
    // The getParent check keeps the layout from being added twice, because addView throws if the
    // child already has a parent. Rule 15 (CENTER_VERTICAL) centers the full-width row vertically.
    if (errorLayout.getParent() == null) {
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
      layoutParams.addRule(15);
      errorLayout.setLayoutParams(layoutParams);
      addView(errorLayout);
    }
  }
  
  @Override
  public void setErrorText(LoadingController.LoadingErrorType errorType, String errorStr)
  {
    // Switching state first re-shows the previously stored errorType. The branch below then
    // replaces it with the new type. A type not listed below (for example NONE) leaves that
    // earlier display in place.
    if(viewState != LoadingController.LoadingViewState.GAME_ERROR)
      setViewState(LoadingController.LoadingViewState.GAME_ERROR);
    
    GameLog.log("GamePlayerLoadingViewNew", "setErrorText " + errorType);
    if (errorType == LoadingController.LoadingErrorType.PLUGIN_LOAD_ERROR) {
      showErrorState(LoadingController.LoadingErrorType.PLUGIN_LOAD_ERROR);
    }
    else if (errorType == LoadingController.LoadingErrorType.RUNTIME_GAME_LOADING_ERROR) {
      showErrorState(LoadingController.LoadingErrorType.RUNTIME_GAME_LOADING_ERROR);
    }
    else if (errorType == LoadingController.LoadingErrorType.SPACE_NOT_ENOUGHT_ERROR) {
      showErrorState(LoadingController.LoadingErrorType.SPACE_NOT_ENOUGHT_ERROR);
    }
    else if (errorType == LoadingController.LoadingErrorType.ERROR_GAME_IMFORATION) {
      showErrorState(LoadingController.LoadingErrorType.ERROR_GAME_IMFORATION);
    }
    else if (errorType == LoadingController.LoadingErrorType.ENGINEFRAMEWORK_LOAD_ERROR) {
      showErrorState(LoadingController.LoadingErrorType.ENGINEFRAMEWORK_LOAD_ERROR);
    }
    else if (errorType == LoadingController.LoadingErrorType.ENGINE_INIT_ERROR) {
      showErrorState(LoadingController.LoadingErrorType.ENGINE_INIT_ERROR);
    }
    else 
      if (errorType == LoadingController.LoadingErrorType.LOAD_ERROR) {
         showErrorState(LoadingController.LoadingErrorType.LOAD_ERROR);
       }
      else if (errorType == LoadingController.LoadingErrorType.CPU_UNSUPPORT) {
        showErrorState(LoadingController.LoadingErrorType.CPU_UNSUPPORT);
      }
      
      
    
  }
  
  @Override
  public void setLoadingText(LoadingController.LoadingStage loadingStage, String text, int progress)
  {
    if(startTime == 0){
      startTime = System.currentTimeMillis();
    }
    // Any call while not in GAME_LOADING removes the error layout and re-attaches the loading
    // layout through setViewState.
    if(viewState != LoadingController.LoadingViewState.GAME_LOADING){
     GameLog.log("GamePlayerLoadingViewNew", "changeBasestatus");
     setViewState(LoadingController.LoadingViewState.GAME_LOADING);
    }
    GameLog.log("GamePlayerLoadingViewNew", "setLoadingText " + loadingStage + " params " + text + " progress " + progress);
    
    
    
    // IMFORATION_START clears an error screen and makes sure the loading layout is attached, even
    // if the view was already in the loading state.
    if (loadingStage ==  LoadingController.LoadingStage.IMFORATION_START) {
      removeErrorView();
      showLoadingView(false, false);
    }else if (loadingStage ==  LoadingController.LoadingStage.PLUGIN_LOADING) {
      if (this.loadingStage ==  LoadingController.LoadingStage.PLUGIN_LOADING_PAUSE){
        
      }
        
    }
    else if (loadingStage ==  LoadingController.LoadingStage.PLUGIN_INSTALLING) {
      
    }
    else if (loadingStage ==  LoadingController.LoadingStage.RUNTIME_GAME_LOADING) {
    
    }
    else if (loadingStage ==  LoadingController.LoadingStage.PLUGIN_LOADING_PAUSE) {
     
    }
    
    
    this.loadingStage = loadingStage;
  }
  
  @Override
  public void setTipText(String tip) {
  }
  
  /**
   * The layout is built once, on the first call. A view with the LoadingBallDrawable as background
   * and the drawable's intrinsic height sits above a centered text line with a 4 dp top margin.
   * Orientation 1 is VERTICAL.
   */
  public void showLoadingView(boolean firstShow, boolean showType)
  {
    removeErrorView();
    
     if (loadingLayout == null) {
       loadingLayout = new LinearLayout(context);
       loadingLayout.setOrientation(1);
       RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
       layoutParams.addRule(15);
       loadingLayout.setLayoutParams(layoutParams);
       

         progressView = new View(context);
         this.loadingDrawable = new LoadingBallDrawable();
         progressView.setBackgroundDrawable(this.loadingDrawable);
  
         loadingLayout.addView(this.progressView, new LinearLayout.LayoutParams(-1,this.loadingDrawable.getIntrinsicHeight()));
         this.loadingText = new TextView(this.context);
         this.loadingText.setTextSize(1, 14.0F);
         this.loadingText.setTextColor(-419430401);
         // Id 1 makes the text clickable, and onClick passes that click to the outside listener.
         // onClick has no branch of its own for id 1.
         loadingText.setOnClickListener(this);
         this.loadingText.setId(1);
         this.loadingText.setText("加载中...");
         this.loadingText.setGravity(17);
         LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
         textParams.topMargin = dpToPx(4);
         loadingLayout.addView(this.loadingText, textParams);
      }
      // Attached only when detached, so repeated calls do not add the layout twice.
      if (loadingLayout.getParent() == null) {
        addView(loadingLayout);
      }
  }
  
  LoadingBallDrawable loadingDrawable;
  
  /**
   * Detaches the layout but does not stop the ball animation.
   */
  public void removeLoadingView()
  {
    GameLog.log("GamePlayerLoadingViewNew", "removeLoadingTextView");
    if ((this.loadingLayout != null) && (this.loadingLayout.getParent() != null)) {
      removeView(this.loadingLayout);
    }
  }
  
  
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Starts the ball animation 500 ms after the view is attached, but only if the loading layout
    // is showing at that moment. An error screen shown by then prevents the start.
    postDelayed(new Runnable() {
      @Override
      public void run() {
         if(loadingLayout != null && loadingLayout.getParent() != null){
           loadingDrawable.start();
         }
      }
    }, 500L);
    
  }
  
  @Override
  public LoadingController.LoadingViewState getViewState()
  {
    return viewState; }
  
  @Override
  public LoadingController.LoadingErrorType getErrorType() {
    return errorType;
  }
  
  @Override
  public LoadingController.LoadingStage getLoadingStage() {
    return loadingStage;
  }
  
  /**
   * The outside listener runs first. For retry (id 0), only the information, network, plugin and
   * runtime-loading errors switch back to GAME_LOADING. That switch detaches the error layout and
   * resets errorType to NONE. The other error types stay on screen, so only the outside listener
   * reacts to them.
   */
  @Override
  public void onClick(View view) {
    
    if(clickListener != null)
      clickListener.onClick(view);
    
    if(view.getId() == 0){
      GameLog.log("GamePlayerLoadingViewNew", "onRetryLoad");
      


        if ((errorType == LoadingController.LoadingErrorType.ERROR_GAME_IMFORATION) ||
          (errorType == LoadingController.LoadingErrorType.LOAD_ERROR) || (
          (errorType == LoadingController.LoadingErrorType.PLUGIN_LOAD_ERROR) || 
          (errorType == LoadingController.LoadingErrorType.RUNTIME_GAME_LOADING_ERROR)))
        {
          setViewState(LoadingController.LoadingViewState.GAME_LOADING);
        }
        
    }else if(view.getId() == 2){
      GameLog.log("GameEngineLoadingView", "onClick: " + loadingStage);
    }
  }
  
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // loadingDrawable is created by the constructor's showLoadingView call, so it is set before
    // the view can be attached or detached.
    loadingDrawable.stop();
  }
  
  
  
  /**
   * Stores the listener instead of calling super, so setting a listener does not register it on
   * this view itself.
   */
  @Override
  public void setOnClickListener(View.OnClickListener l) {
    this.clickListener = l;
  }
  
}
