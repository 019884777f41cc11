/*
 * Plays a video page inside a WebView: the URL and title come in as Intent extras, the page loads
 * with JavaScript on and images held back, and when loading ends a script starts the page's audio
 * element. When the page asks for fullscreen, the inner WebChromeClient hides the WebView and
 * action bar, forces landscape and shows the page's view in a separate FrameLayout, keeping it in
 * mCustomView and mCustomCallback. Hiding that view undoes each step. Back while fullscreen leaves
 * fullscreen and closes the activity, and the lifecycle callbacks pause, resume and finally
 * destroy the WebView.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.evvenix.module.sns.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AiPaiPlayerActivity extends BaseActivity {

	private WebView mPlayerWebView;
	private String mUrl;
	private View mLoading;
	private AipaiChromClient mChromClient;
	private FrameLayout mVideoFl;
	/**
	 * Set while a fullscreen view from the page is shown and cleared when it is hidden;
	 * inCustomView and onHideCustomView test it.
	 */
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomCallback;
	/**
	 * Holds the VideoView taken out of the fullscreen frame, so onHideCustomView can stop it and
	 * restore the WebView layout.
	 */
	private VideoView mWebVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aipai_videoplayer);
		setActionBar();
		mPlayerWebView = (WebView) findViewById(R.id.aipai_player_webview);
		mVideoFl = (FrameLayout) findViewById(R.id.aipai_container);
		mLoading = (RelativeLayout) findViewById(R.id.aipai_web_loading);
		// The extras are read and the WebView is configured before anything loads, so the first
		// request already uses these settings and clients; with no URL extra nothing is loaded.
		getIntentExtra();
		initWebView();
		if (!TextUtils.isEmpty(mUrl)) {
			mPlayerWebView.loadUrl(mUrl);
		}
	}

	private void initWebView() {
		WebSettings webSettings;
		mPlayerWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mPlayerWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Network images stay blocked until onPageFinished lifts the block.
		mPlayerWebView.getSettings().setBlockNetworkImage(true);
		webSettings = mPlayerWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mChromClient = new AipaiChromClient();
		mPlayerWebView.setWebViewClient(mWebViewClient);
		mPlayerWebView.setWebChromeClient(mChromClient);
		mPlayerWebView.getSettings().setJavaScriptEnabled(true);
		mPlayerWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
	}

	private void getIntentExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			mUrl = intent.getStringExtra("VIEWTEMPLET_PARAM_WEBURL");
			String title = intent.getStringExtra("VIEWTEMPLET_PARAM_TITLE");
			if (!TextUtils.isEmpty(title)) {
				this.setTitle(title);
			}
		}
	}

	/**
	 * Maps a command name to a script run in the page: only "play_audio" has an effect, calling
	 * play() on the element with id "audio". Null, empty or other names are ignored.
	 */
	private void excuteWebJs(String str) {
		// 页面加载完成后启动视频播放
		if (TextUtils.isEmpty(str)) {
			return;
		}
		if ("play_audio".equals(str)) {
			mPlayerWebView.loadUrl("javascript:(function(){\n" + "document.getElementById(\"audio\").play();})();");
		}
	}

	public class AipaiChromClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// set view to fullscreen
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mPlayerWebView.setVisibility(View.GONE);
			hiddenAcitonBar();
			// A second request while a view is already fullscreen is refused at once through its
			// own callback, and the current view stays.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				if (view instanceof FrameLayout) {
					FrameLayout frame = (FrameLayout) view;
					// When the focused child is a VideoView, it is detached from the frame and
					// made the whole content view, and this client receives its completion and
					// error events.
					if (frame.getFocusedChild() instanceof VideoView) {
						mWebVideoView = (VideoView) frame.getFocusedChild();
						frame.removeView(mWebVideoView);
						setContentView(mWebVideoView);
						mWebVideoView.setOnCompletionListener(this);
						mWebVideoView.setOnErrorListener(this);
						mWebVideoView.start();
					} else {
						if (mPlayerWebView != null && mPlayerWebView.getSettings().getJavaScriptEnabled()) {
							// For a SurfaceView child, a script is injected that adds an 'ended'
							// listener to the first video element, which calls
							// _VideoEnabledWebView.notifyVideoEnd when it fires.
							if (frame.getFocusedChild() instanceof SurfaceView) {
								String js = "javascript:";
								js += "var _ytrp_html5_video_last;";
								js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
								js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
								js += "_ytrp_html5_video_last = _ytrp_html5_video;";
								js += "function _ytrp_html5_video_ended() {";
								js += "_VideoEnabledWebView.notifyVideoEnd();";
								js += "}";
								js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
								js += "}";
								mPlayerWebView.loadUrl(js);
							}
						}
					}
				}
				// Every branch ends by adding the page's view to mVideoFl and storing it with its
				// callback, which is the state onHideCustomView undoes.
				mVideoFl.addView(view);
				mCustomView = view;
				mCustomCallback = callback;
				mVideoFl.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onHideCustomView() {
			// Returns early unless a fullscreen view is showing.
			if (mCustomView == null) {
				return;
			}
			// In the VideoView case the activity content was replaced, so playback stops and the
			// WebView's root view becomes the content again.
			if (mWebVideoView != null) {
				mWebVideoView.stopPlayback();
				setContentView(mPlayerWebView.getRootView());
				mWebVideoView = null;
			}

			// Hide the custom view.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mCustomView.setVisibility(View.GONE);

			// Remove the custom view from its container.
			mVideoFl.removeView(mCustomView);
			mCustomView = null;
			mVideoFl.setVisibility(View.GONE);
			// The callback is told the view is hidden only when its class name lacks ".chromium.".
			if (mCustomCallback != null && !mCustomCallback.getClass().getName().contains(".chromium.")) {
				mCustomCallback.onCustomViewHidden();
			}
			mPlayerWebView.setVisibility(View.VISIBLE);
			showAcitonBar();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			return BitmapFactory.decodeResource(getResources(), R.drawable.mid_global_default_aipai);
		}

		@Override
		public void onCompletion(MediaPlayer player) {
		}

		@Override
		public boolean onError(MediaPlayer player, int what, int extra) {
			return false;
		}
	}

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// Every link loads inside this same WebView. True is returned even while finishing, so
			// nothing loads then.
			if (!isFinishing()) {
				webview.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
			if (!isFinishing()) {
				super.onPageStarted(webview, url, bitmap);
				// The loading overlay stays visible from page start until onPageFinished hides it.
				mLoading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView webview, String url) {
			if (!isFinishing()) {
				super.onPageFinished(webview, url);
				// After loading, the WebView takes focus, images are unblocked and the audio
				// element is started.
				mPlayerWebView.requestFocus();
				webview.getSettings().setBlockNetworkImage(false);
				/* url 加载完成后自动播放视频 */
				excuteWebJs("play_audio");
				mLoading.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		mPlayerWebView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPlayerWebView.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// onPause is looked up by reflection and called on the WebView again at stop; any
			// failure is only printed.
			Method pload = mPlayerWebView.getClass().getMethod("onPause");
			pload.invoke(mPlayerWebView, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// The WebView is detached from its parent before destroy() and the field is nulled,
			// only while it still has a parent. Any exception is swallowed so that super.onDestroy
			// runs.
			if (mPlayerWebView != null && mPlayerWebView.getParent() != null) {
				((ViewGroup) mPlayerWebView.getParent()).removeView(mPlayerWebView);
				mPlayerWebView.destroy();
				mPlayerWebView = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back while fullscreen leaves fullscreen and then finishes the activity. Other keys, and
		// Back when not fullscreen, go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && inCustomView()) {
			hideCustomView();
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private boolean inCustomView() {
		return (mCustomView != null);
	}

	private void hideCustomView() {
		mChromClient.onHideCustomView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean blResult = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtils.goBack(this);
			blResult = true;
			break;
		default:
			blResult = super.onOptionsItemSelected(item);
			break;
		}
		return blResult;
	}
}
