/*
 * Drives the full-screen white loading screen shown before a game starts: three fading logo
 * images, a centred status row with an optional blue action link, and an error row with a retry or
 * close link that takes the status row's place. A controller pushes stages through
 * setLoadingStatus, free text through setLoadingMessage and failures through onError. The
 * ProgressCalculator is told a numeric stage and reports percentages back through onProgress,
 * which are rendered as a suffix on the status text. baseState switches between loading and error,
 * and changeBaseState swaps the two rows and pauses or resumes the tracker.
 */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mtt.game.base.util.GameDisplayUtils;
import com.tencent.mtt.game.base.util.GameImageUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSettings;
import com.tencent.mtt.game.internal.gameplayer.hover.ViewProps;
import com.tencent.mtt.game.internal.gameplayer.utils.MainThreadPoster;

public class GameLoadingView extends BasePlayerView implements View.OnClickListener, ProgressCalculator.ProgressListener {

    public static String logTag = GameLoadingView.class.getSimpleName();

    //UI组件
    private ImageView logoImage;
    private ImageView loadingLogoImage;
    private ImageView sloganImage;
    private TextView loadingText;
    protected TextView actionText;
    protected LinearLayout loadingTextLayout;
    private TextView errorText;
    private TextView retryText;
    protected LinearLayout errorRetryLayout;


    private OnClickListener clickListener;

    //屏幕大小
    protected static float density;
    private Context context;
    /**
     * Start as the screen size and are replaced in onSizeChanged only when the measured size
     * differs.
     */
    private volatile int viewWidth;
    private volatile int viewHeight;
    private long startTime;
    /**
     * Set only when the user taps the pause action, so that a later switch back to GAME_LOADING
     * does not resume the tracker behind the user's back.
     */
    private boolean paused;
    /**
     * True when a network is available but it is not Wi-Fi; in this mode the info stage does not
     * start the tracker and plugin downloads show the pause action.
     */
    protected boolean lowEndMode;



    //相对顶部位置
    private float errorTop = 0f;
    private float logoLeft = 0f;
    /**
     * The size fields hold design ratios or 1080-based pixel values until calculateLayoutSizes
     * scales them in place into real pixels.
     */
    private float logoWidth = 168f / 1080f;
    private float logoHeight = 0f;
    private float loadingLeft = 0f;
    private float loadingTop = 0f;
    private float loadingImageWidth = 426f / 1080f;
    private float loadingImageHeight = 67f ;
    private float sloganLeft = 0f;
    private float sloganTop = 0f;
    private float sloganWidth = 554f / 1080f;
    private float sloganHeight = 54f;
    //相对顶部位置
    private float textTopMargin = 0f;
    private float textSize = 0f;
    protected String defaultText;
    protected String customText;
    /**
     * Holds the previous distinct stage; repeating the same stage does not overwrite it.
     */
    protected LoadingController.LoadingStage lastStatus = LoadingController.LoadingStage.NONE;
    protected LoadingController.LoadingStage status = LoadingController.LoadingStage.NONE;
    protected LoadingController.LoadingViewState baseState = LoadingController.LoadingViewState.NONE;
    protected LoadingController.LoadingErrorType errorType = LoadingController.LoadingErrorType.NONE;



    protected final String infoParsingText = GameImageUtils.getText("game_player_imformation_parse");
    protected final String pluginInstallingText = GameImageUtils.getText("game_player_plugin_installing");
    protected final String pluginDownloadingText = GameImageUtils.getText("game_player_plugin_downloading");
    protected final String pluginRetryText = GameImageUtils.getText("game_player_plugin_loading_retry");
    protected final String pluginPauseText = GameImageUtils.getText("game_player_plugin_loading_pause");
    protected final String pluginContinueText = GameImageUtils.getText("game_player_plugin_loading_continue");
    protected final String pluginClickText = GameImageUtils.getText("game_player_plugin_loading_click");


    protected final String runtimeLoadingText = GameImageUtils.getText("game_player_runtime_game_loading");
    protected final String runtimeInitText = GameImageUtils.getText("game_player_runtime_game_init");
    protected final String runtimeRetryText = GameImageUtils.getText("game_player_runtime_game_loading_retry");

    protected final String spaceNotEnoughText = GameImageUtils.getText("game_player_space_not_enough");
    protected final String pluginErrorText = GameImageUtils.getText("game_player_plugin_loading_error");




    /**
     * A value of -1 means no percentage is shown for this stage, for example while a plugin
     * installs.
     */
    protected int loadingProgress;
    /**
     * Stays -1 until the tracker reports through onProgress; from then on it takes precedence over
     * loadingProgress in the text.
     */
    protected int downloadProgress = -1;
    private float downloadSizeMb = 0f;
    protected ProgressCalculator progressTracker;
    /**
     * Reused for every text refresh and cleared first each time, instead of allocating a new
     * builder.
     */
    protected StringBuilder textBuilder = new StringBuilder();

    public GameLoadingView(Context context) {
        super(context);
        this.context = context;
        // calculateLayoutSizes multiplies by these values, so they must be read before it runs.
        density = GameDisplayUtils.getDensity();
        viewWidth = GameDisplayUtils.getScreenWidth();
        viewHeight = GameDisplayUtils.getScreenHeight();
        startTime = System.currentTimeMillis();

        // Computed once here; a later network change does not update it.
        lowEndMode = !GameSettings.isWifi() && GameSettings.isNetworkAvailable();
        progressTracker = new ProgressCalculator();
        progressTracker.setListener(this);

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
        // The order matters: reset puts the ratios back, calculate turns them into pixels, and
        // only then are LayoutParams and text sizes built from them. Running calculate twice
        // without a reset would scale already-scaled values again.
        resetLayoutValues();
        calculateLayoutSizes();
        initLogoViews();
        addLoadingText(true, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Posted to the main thread so it runs after construction finishes rather than inside
            // the constructor.
            MainThreadPoster.post(new ViewCreatedTask(this));
        }
    }


    /**
     * Creates the three images only when a context is present. On Honeycomb and later it starts
     * them at alpha 0 so playEnterAnimation can fade them in; on older versions they stay fully
     * visible.
     */
    private void initLogoViews() {
        if (context != null) {
            logoImage = new ImageView(context);
            loadingLogoImage = new ImageView(context);
            sloganImage = new ImageView(context);
            logoImage.setImageDrawable(GameImageUtils.getDrawable("game_player_logo"));
            loadingLogoImage.setImageDrawable(GameImageUtils.getDrawable("game_player_loading_logo"));
            sloganImage.setImageDrawable(GameImageUtils.getDrawable("game_player_loading_slogan"));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ViewProps.setAlpha(logoImage, 0);
                ViewProps.setAlpha(loadingLogoImage, 0);
                ViewProps.setAlpha(sloganImage, 0);
            }

            // The images are placed by translation from the parent's top-left corner, so their
            // LayoutParams only carry width and height.
            layoutLogoViews();

            this.addView(logoImage, new RelativeLayout.LayoutParams((int) logoWidth, (int) logoHeight));
            this.addView(loadingLogoImage, new RelativeLayout.LayoutParams((int) loadingImageWidth, (int) loadingImageHeight));
            this.addView(sloganImage, new RelativeLayout.LayoutParams((int) sloganWidth, (int) sloganHeight));
        }
    }



    /**
     * Builds the status line from customText if it is non-empty, otherwise from defaultText, then
     * appends a percentage. Example: defaultText "X", downloadProgress -1, loadingProgress 40
     * gives "X(40%)". With downloadProgress 75 it gives "X(75%)" whatever loadingProgress is. With
     * both at -1 no suffix is added.
     */
    private void refreshLoadingText() {
        textBuilder.setLength(0);
        if (!TextUtils.isEmpty(customText)) {
            textBuilder.append(customText);
        } else {
            textBuilder.append(defaultText);
        }
        if (downloadProgress != -1) {
            textBuilder.append("(" + downloadProgress + "%)");
        } else if (loadingProgress != -1) {
            textBuilder.append("(" + loadingProgress + "%)");
        }

        if (loadingText != null) {
            loadingText.setText(textBuilder.toString());
        }
    }


    private void hideActionText(){
        if (actionText != null){
            actionText.setVisibility(GONE);
        }
    }

    /**
     * Portrait scales everything by width on a 1080-wide design. For 1080x1920: logo at x=174,
     * y=0.3375*1920=648, size 168; loading image at x=174+168+60=402, y=652, 426x67; slogan at
     * y=652+67+40=759; text row at 0.78333336*1920=1504. Landscape sizes the images by height and
     * places them with width-based offsets instead.
     */
    void calculateLayoutSizes() {
        if (viewWidth < viewHeight) {
            Log.d("LoadingViewSize", "portrait");
            logoLeft = 174f / 1080f * viewWidth;
            errorTop = 0.3375f * viewHeight;
            logoWidth = logoWidth * (float) viewWidth;
            logoHeight = logoWidth;
            loadingLeft = logoLeft+ logoWidth+60f / 1080f * viewWidth;
            loadingTop = errorTop + 4f / 1080f * viewWidth;
            loadingImageWidth = loadingImageWidth * (float) viewWidth;
            loadingImageHeight = loadingImageHeight / 1080f * viewWidth;

            sloganLeft = logoLeft + logoWidth + 60f / 1080f * viewWidth;
            sloganTop = loadingTop + loadingImageHeight + 40f / 1080f * viewWidth;
            sloganWidth = sloganWidth * viewWidth;
            sloganHeight = sloganHeight / 1080f * viewWidth;

            textTopMargin = 0.78333336f * viewHeight;
        } else {
            Log.d("LoadingViewSize", "portrait");
            logoLeft = 0.3328125f * viewWidth;
            errorTop = 0.35555556f * viewHeight;
            logoWidth = logoWidth * (float) viewHeight;
            logoHeight = logoWidth;
            loadingLeft = logoLeft + logoWidth + 32f / 1024f * viewWidth;
            loadingTop = errorTop + 0.0020833334f * viewWidth;
            loadingImageWidth = loadingImageWidth * (float) viewHeight;
            loadingImageHeight = loadingImageHeight / 1080f * viewHeight;

            sloganLeft = logoLeft + logoWidth + 32f / 1024f * viewWidth;
            sloganTop = loadingTop + loadingImageHeight + 0.020833334f * viewWidth;
            sloganWidth = sloganWidth * viewHeight;
            sloganHeight = sloganHeight / 1080f * viewHeight;
            textTopMargin = 0.77037036f * viewHeight;
        }
        // The text size is in pixels and is 12 dp on every orientation; TextViews use it with
        // COMPLEX_UNIT_PX.
        textSize = 12f * density;
    }

    @Override
    public void setDownloadSizeMb(float sizeByte) {
        // Converts bytes to megabytes rounded to one decimal. Example: 2,200,000 bytes is 2.098
        // MB, times 10 is 20.98, which rounds to 21, giving 2.1.
        downloadSizeMb = sizeByte / 1024f / 1024f;
        downloadSizeMb = Math.round(downloadSizeMb * 10) / 10f;
    }

    @Override
    public void onProgress(final int progress) {
        // Stored as the download percentage, which from now on overrides loadingProgress in the
        // text.
        downloadProgress = progress;

        refreshLoadingText();
    }

    /**
     * GAME_LOADING swaps the error row for the status row and resumes the tracker unless the user
     * paused. GAME_ERROR stops the tracker, clears its progress and removes the status row; the
     * error text is shown later by showError. Any other state is only recorded.
     */
    public void changeBaseState(LoadingController.LoadingViewState state) {
        if (state == LoadingController.LoadingViewState.GAME_LOADING) {
            if (!paused){
                progressTracker.resume();
            }
            removeErrorRetryText();
            addLoadingText(false, true);
        } else if (state == LoadingController.LoadingViewState.GAME_ERROR) {

            progressTracker.pause();
            progressTracker.resetProgress();
            removeLoadingText();
            // errorText is created lazily here or in showError, with the same style in both
            // places; whichever runs first builds it.
            if (errorText == null) {
                errorText = new TextView(context);
                errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                errorText.setTextColor(Color.rgb(30, 30, 30));
            }
        }
        this.baseState = state;
    }

    /**
     * Fills the error row for one error type. Most types keep the reload label. CPU_UNSUPPORT and
     * SPACE_NOT_ENOUGHT_ERROR switch the link to the close label, and onClick does not restart
     * loading for those.
     */
    public void showError(LoadingController.LoadingErrorType errorType) {
        removeLoadingText();
        this.errorType = errorType;
        if (errorText == null) {
            errorText = new TextView(context);
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            errorText.setTextColor(Color.rgb(30, 30, 30));
        }
        String btnText = " 重新加载 ";
        if (errorType == LoadingController.LoadingErrorType.LOAD_ERROR) {
            errorText.setText("网络状况不佳，请检查网络");
        }
        else if (errorType == LoadingController.LoadingErrorType.ENGINEFRAMEWORK_LOAD_ERROR) {
            errorText.setText("游戏引擎加载失败");
        }
        else if (errorType == LoadingController.LoadingErrorType.ERROR_GAME_IMFORATION) {
            errorText.setText("游戏信息获取失败");
        }
        else if (errorType == LoadingController.LoadingErrorType.RUNTIME_GAME_LOADING_ERROR) {
            errorText.setText(pluginErrorText);
        }
        else if (errorType == LoadingController.LoadingErrorType.PLUGIN_LOAD_ERROR) {
            errorText.setText("游戏引擎加载失败");
        }
        else if (errorType == LoadingController.LoadingErrorType.CPU_UNSUPPORT) {
            errorText.setText("该设备暂不能支持运行本游戏，欢迎体验其它游戏");
            btnText = " 关闭 ";
        }
        else if (errorType == LoadingController.LoadingErrorType.SPACE_NOT_ENOUGHT_ERROR) {
            errorText.setText(spaceNotEnoughText);
            btnText = " 关闭 ";
        }
        else if (errorType == LoadingController.LoadingErrorType.ENGINE_INIT_ERROR) {
            errorText.setText("游戏引擎初始化失败 ");
        }
        else{
            errorText.setText("加载失败");
        }

        // The retry view is built once and reused, its label set for each error; its id 0 is what
        // onClick checks to start a retry.
        if (retryText == null) {
            retryText = new TextView(context);
            retryText.setTextColor(Color.rgb(36, 139, 242));
            retryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            retryText.setId(0);
            retryText.setOnClickListener(this);
        }
        retryText.setText(btnText);
        // The row is built only once, around the errorText and retryText that exist at that time,
        // so both must already be created above.
        if (errorRetryLayout == null) {
            errorRetryLayout = new LinearLayout(context);
            errorRetryLayout.setOrientation(LinearLayout.HORIZONTAL);
            errorRetryLayout.addView(errorText);
            errorRetryLayout.addView(retryText);
            layoutErrorRetryText();
        }
        // It is re-added only when detached, so calling showError again just changes the texts
        // without adding a second copy.
        if (errorRetryLayout.getParent() == null) {
            this.addView(errorRetryLayout);
        }
    }

    @Override
    public void onError(LoadingController.LoadingErrorType errorType, String errorCode) {
        // The base state changes before any views are touched, so the status row is gone and the
        // tracker is stopped before the error row appears.
        if (baseState != LoadingController.LoadingViewState.GAME_ERROR) {
            changeBaseState(LoadingController.LoadingViewState.GAME_ERROR);
        }
        GameLog.log(logTag,"setErrorText " + errorType);
        // Only the eight listed types reach showError; any other type, such as NONE, leaves the
        // screen with neither the status row nor the error row.
        if (errorType == LoadingController.LoadingErrorType.PLUGIN_LOAD_ERROR) {
            showError(LoadingController.LoadingErrorType.PLUGIN_LOAD_ERROR);
        }else if (errorType == LoadingController.LoadingErrorType.RUNTIME_GAME_LOADING_ERROR) {
            showError(LoadingController.LoadingErrorType.RUNTIME_GAME_LOADING_ERROR);
        }
        else if (errorType == LoadingController.LoadingErrorType.SPACE_NOT_ENOUGHT_ERROR) {
            showError(LoadingController.LoadingErrorType.SPACE_NOT_ENOUGHT_ERROR);
        }
        else if (errorType == LoadingController.LoadingErrorType.ERROR_GAME_IMFORATION) {
            showError(LoadingController.LoadingErrorType.ERROR_GAME_IMFORATION);
        }
        else if (errorType == LoadingController.LoadingErrorType.ENGINEFRAMEWORK_LOAD_ERROR) {
            showError(LoadingController.LoadingErrorType.ENGINEFRAMEWORK_LOAD_ERROR);
        }
        else if (errorType == LoadingController.LoadingErrorType.ENGINE_INIT_ERROR) {
            showError(LoadingController.LoadingErrorType.ENGINE_INIT_ERROR);
        }else if (errorType == LoadingController.LoadingErrorType.LOAD_ERROR) {
            showError(LoadingController.LoadingErrorType.LOAD_ERROR);
        } else if (errorType == LoadingController.LoadingErrorType.CPU_UNSUPPORT) {
            showError(LoadingController.LoadingErrorType.CPU_UNSUPPORT);
        }
    }

    @Override
    public void setLoadingStatus(LoadingController.LoadingStage newStatus, String pluginName, int progress) {
        // startTime is set again only when it reads 0; the constructor has already stamped it.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // Any stage update brings the view back to GAME_LOADING, which also removes a visible
        // error row.
        if (baseState != LoadingController.LoadingViewState.GAME_LOADING) {
            GameLog.log(logTag, "changeBasestatus");
            changeBaseState(LoadingController.LoadingViewState.GAME_LOADING);
        }

        GameLog.log(logTag,"setLoadingText " + newStatus + " params " + pluginName+" progress "+progress);

        // Starts the info stage at 0%; in lowEndMode the tracker is not given a stage here.
        if (newStatus == LoadingController.LoadingStage.IMFORATION_START) {
            removeErrorRetryText();
            addLoadingText(false, false);

            defaultText = infoParsingText;
            loadingProgress = 0;
            if (!lowEndMode) {
                progressTracker.setStatus(1);
            }
        }else if (newStatus == LoadingController.LoadingStage.PLUGIN_LOADING) {
            // When coming from the pause stage, as onClick does with an empty plugin name, only
            // the action label changes: defaultText and loadingProgress keep their earlier values,
            // so the progress argument of 0 is not used.
            progressTracker.setStatus(3);
            if (status == LoadingController.LoadingStage.PLUGIN_LOADING_PAUSE) {
                actionText.setText(pluginPauseText);
            } else if (!TextUtils.isEmpty(pluginName)) {
                // '$' in the template is replaced by the plugin name, and '@' by the size only
                // once setDownloadSizeMb has given a non-zero size; otherwise '@' stays in the
                // text.
                String text = pluginDownloadingText
                        .replace("$", pluginName);
                if (downloadSizeMb != 0f) {
                    text = text.replace("@", String.valueOf(downloadSizeMb));
                }
                loadingProgress = progress;

                if (lowEndMode){
                    if (actionText != null) {
                        actionText.setText(pluginPauseText);
                        actionText.setVisibility(VISIBLE);
                    }
                }else{
                    if (actionText != null) {
                        actionText.setText("");
                        actionText.setVisibility(GONE);
                    }
                }
                defaultText = text;
            }

        } else if (newStatus == LoadingController.LoadingStage.PLUGIN_INSTALLING) {
            String text = pluginInstallingText;
            if (actionText != null) {
                actionText.setText("");
                actionText.setVisibility(GONE);
            }
            // Setting -1 removes the percentage unless the tracker has already reported a download
            // percentage.
            loadingProgress = -1;
            defaultText = text;
        } else if (newStatus == LoadingController.LoadingStage.RUNTIME_GAME_LOADING) {
            // The tracker stage depends on the previous loadingProgress, read before it is
            // overwritten with the new progress argument below.
            if (loadingProgress == 100){
                progressTracker.setStatus(7);
            }else{
                progressTracker.setStatus(5);
            }
            hideActionText();
            String text = runtimeLoadingText;
            defaultText = text;
            loadingProgress = progress;
        } else if (newStatus == LoadingController.LoadingStage.PLUGIN_LOADING_PAUSE){
            // While paused, the action link offers continuing; tapping it again sends onClick down
            // the resume path.
            actionText.setText(pluginContinueText);
        }

        // Records the previous stage only when it actually changes, so lastStatus is never equal
        // to the stage it replaced.
        if (status != newStatus) {
            lastStatus = status;
        }

        status = newStatus;
        refreshLoadingText();
    }

    @Override
    public void setLoadingMessage(String text) {
        // Messages that arrive while the error row is showing are dropped rather than stored for
        // later. A stored customText overrides every later defaultText until it is set to an empty
        // or null string.
        if (baseState == LoadingController.LoadingViewState.GAME_LOADING) { //状态不对的文字，不显示
            customText = text;
            refreshLoadingText();
        }
    }




    /**
     * Builds the status row once, with the grey status text (id 1) and the blue action link (id
     * 2), and attaches it if it is detached. It first removes any error row, which also resets
     * errorType.
     */
    public void addLoadingText(boolean withLogo, boolean animted) {
        removeErrorRetryText();

        if (loadingTextLayout == null) {
            loadingTextLayout = new LinearLayout(context);
            loadingTextLayout.setOrientation(LinearLayout.HORIZONTAL);
            loadingText = new TextView(context);
            loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            loadingText.setTextColor(Color.rgb(30, 30, 30));
            loadingText.setOnClickListener(this);
            // The ids are what onClick switches on: 2 toggles pause, while 1 only reaches the
            // external click listener.
            loadingText.setId(1);
            loadingTextLayout.addView(loadingText);
            actionText = new TextView(context);
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            actionText.setTextColor(Color.rgb(36, 139, 242));
            actionText.setOnClickListener(this);
            actionText.setId(2);
            loadingTextLayout.addView(actionText);

            layoutLoadingText();
        }


        if (loadingTextLayout.getParent() == null) {
            this.addView(loadingTextLayout);
        }

    }

    //UI组件的位置
    void resetLayoutValues() {
        errorTop = 0f;
        logoLeft = 0f;
        logoWidth = 168f / 1080f;
        logoHeight = 0f;
        loadingLeft = 0f;
        loadingTop = 0f;
        loadingImageWidth = 426f / 1080f;
        loadingImageHeight = 67f;
        sloganLeft = 0f;
        sloganTop = 0f;
        sloganWidth = 554f / 1080f;
        sloganHeight = 54f;
    }

    void layoutLogoViews() {
        if (logoImage != null && sloganImage != null && loadingLogoImage != null) {
            ViewProps.setTranslationX(logoImage, logoLeft);
            ViewProps.setTranslationY(logoImage, errorTop);
            ViewProps.setTranslationX(loadingLogoImage, loadingLeft);
            ViewProps.setTranslationY(loadingLogoImage, loadingTop);
            ViewProps.setTranslationX(sloganImage, sloganLeft);
            ViewProps.setTranslationY(sloganImage, sloganTop);
        }
    }

    /**
     * Fades each image and the status row to full opacity over one second after 200 ms. The text
     * row has no starting alpha set here, so its fade shows only if something else lowers its
     * alpha first.
     */
    void playEnterAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            logoImage.animate()
                    .setDuration(1000)
                    .setInterpolator(new LinearInterpolator())
                    .alpha(1)
                    .setStartDelay(200)
                    .start();

            loadingLogoImage.animate()
                    .setDuration(1000)
                    .setInterpolator(new LinearInterpolator())
                    .alpha(1)
                    .setStartDelay(200)
                    .start();

            sloganImage.animate()
                    .setDuration(1000)
                    .setInterpolator(new LinearInterpolator())
                    .alpha(1)
                    .setStartDelay(200)
                    .start();
            loadingTextLayout.animate()
                    .setDuration(1000)
                    .setInterpolator(new LinearInterpolator())
                    .alpha(1)
                    .setStartDelay(200)
                    .start();

        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children still receive the event, but returning true always marks it handled, so touches
        // never pass through to views under the loading screen.
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * Puts the status row at textTopMargin and centred horizontally, at the same spot as the error
     * row, so the two replace each other.
     */
    void layoutLoadingText() {
        if (loadingText != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) textTopMargin;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            loadingTextLayout.setLayoutParams(params);
            GameLog.log(logTag, "Text Top Margin: " + params.topMargin + "  mHeight: " + viewHeight);
        }

    }

    public void removeLoadingText() {
        GameLog.log(logTag, "removeLoadingTextView");
        if (loadingTextLayout != null) {
            if (loadingTextLayout.getParent() != null) {
                this.removeView(loadingTextLayout);
            }
        }
    }

    /**
     * Uses the same margin and centring as layoutLoadingText, so the error row appears where the
     * status text was.
     */
    void layoutErrorRetryText() {
        GameLog.log(logTag, "setErrorRetryTextViewPosition");
        if (errorRetryLayout != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) textTopMargin;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            errorRetryLayout.setLayoutParams(params);
        }

    }

    protected void removeErrorRetryText() {
        GameLog.log(logTag, "removeErrorRetryTextView");
        if (errorRetryLayout != null) {
            // errorType goes back to NONE only when a visible error row is actually removed, so
            // getErrorType reports an error exactly while it is on screen.
            if (errorRetryLayout.getParent() != null) {
                this.removeView(errorRetryLayout);
                errorType = LoadingController.LoadingErrorType.NONE;
            }
        }
    }

    @Override
    public LoadingController.LoadingViewState getBaseState() {
        return baseState;
    }

    @Override
    public LoadingController.LoadingErrorType getErrorType() {
        return errorType;
    }

    @Override
    public LoadingController.LoadingStage getLoadingStatus() {
        return status;
    }

    @Override
    public void onClick(View v) {
        // The external listener sees every click on the status text, the action link and the retry
        // link, before the built-in handling runs.
        if (clickListener != null) {
            clickListener.onClick(v);
        }

        if (v.getId() == 0) {  //重试游戏
            GameLog.log(logTag, "onRetryLoad");
            // Only these four error types restart loading on tap. The close-labelled types and the
            // engine errors stay in the error state here and rely on the external listener.
            if (errorType == LoadingController.LoadingErrorType.ERROR_GAME_IMFORATION ||
                    errorType == LoadingController.LoadingErrorType.LOAD_ERROR||
                    errorType == LoadingController.LoadingErrorType.PLUGIN_LOAD_ERROR ||
                    errorType == LoadingController.LoadingErrorType.RUNTIME_GAME_LOADING_ERROR) {
                this.changeBaseState(LoadingController.LoadingViewState.GAME_LOADING);
            }
        } else if (v.getId() == 2) {
            GameLog.log("GameEngineLoadingView","onClick: " + status);

            // Pause and resume set paused first, then update the stage (which changes the action
            // label and, on resume, tells the tracker stage 3), and only then pause or resume the
            // tracker.
            if (status == LoadingController.LoadingStage.PLUGIN_LOADING) {
                paused = true;
                setLoadingStatus(LoadingController.LoadingStage.PLUGIN_LOADING_PAUSE, "", 0);
                progressTracker.pause();
            } else if(status == LoadingController.LoadingStage.PLUGIN_LOADING_PAUSE){
                paused = false;
                setLoadingStatus(LoadingController.LoadingStage.PLUGIN_LOADING, "", 0);
                progressTracker.resume();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Handled by a posted task so the work runs on the main thread after this callback
        // returns.
        MainThreadPoster.post(new ConfigChangedTask(this));

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        progressTracker.setStatus(9);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Posts a relayout only when the size really differs from the stored one. A view that
        // measures exactly at the screen size posts nothing, because the constructor already
        // stored those values.
        if (viewWidth != w || h != viewHeight) {
            viewWidth = w;
            viewHeight = h;
            MainThreadPoster.post(new SizeChangedTask(this));
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is stored instead of registered on this view, so taps on the loading screen
        // itself never call it; it is called from onClick for the child links.
        clickListener = l;
    }
}
