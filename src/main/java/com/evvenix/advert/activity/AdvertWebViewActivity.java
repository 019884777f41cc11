/*
 * Hosts one WebView that loads the URL passed in the launching intent and answers what the page
 * asks of the app. onCreate reads the URL, title and type extras, and initView builds the WebView,
 * whose settings, chrome client, view client and download listener are wired in initWebView before
 * the first load. The chrome client routes page file pickers through openFileInput, which parks
 * the page's callback in one of two fields until onActivityResult answers it. Load errors go from
 * the view client through the handler, which swaps in a bundled error page, and onDestroy tears
 * the WebView down.
 */
package com.evvenix.advert.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenix.advert.R;
import com.evvenix.base.AppEngine;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

import java.lang.reflect.Field;

public class AdvertWebViewActivity extends BaseActivity {

	private static final String IS_APK = ".apk";
	private static final String JUMP_ACIVITY = "com.evvenix.corelib.ui.MainActivity";
	private static final String JUMP_ACIVITY_LOL = "com.evvenix.lol.ui.TabHostActivity";
	private static final String LOL = "lol";

	private String mUrl;
	private String mTitle;
	private WebView mWebView;
	private String mCurrURL;
	private String type;
	private String mURL = "";
	private LoadingProgressUtil mLoadingProgressUtil;

	protected ValueCallback<Uri> mFileUploadCallbackFirst;
	protected ValueCallback<Uri[]> mFileUploadCallbackSecond;
	/**
	 * Request code the file chooser is started with; onActivityResult matches it to hand the
	 * picked file to whichever upload callback is pending.
	 */
	protected int mRequestCodeFilePicker = 51426;
	protected String mUploadableFileTypes = "*/*";
	private String titleStr;
	private xWebChromeClient xwebchromeclient;

	@SuppressLint({ "SetJavaScriptEnabled" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// getExtras() is dereferenced directly, so the launching intent must carry extras; a
			// missing key only leaves the field null.
			mUrl = getIntent().getExtras().getString("VIEWTEMPLET_PARAM_WEBURL");
			mTitle = getIntent().getExtras().getString("VIEWTEMPLET_PARAM_TITLE");
			type = getIntent().getExtras().getString("type");
		}

		// An empty title here lets the chrome client later replace it with the page's own title.
		setTitle(mTitle);

		setContentView(com.evvenix.advert.R.layout.activity_webview);
		setActionBar();
		setOverflowShowingAlways();

		initView();
		mCurrURL = mUrl;

	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		mLoadingProgressUtil = new LoadingProgressUtil(AdvertWebViewActivity.this);

		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings({ "deprecation", "unused" })
	private void initWebView() {
		mWebView.setScrollBarStyle(0);
		// Caching is off so each visit fetches fresh content, and network images stay blocked
		// until onPageFinished lifts the block, so the first page renders text before pictures.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setBlockNetworkImage(true);

		WebSettings settings = mWebView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false);

		// Wide viewport with overview mode fits pages laid out for desktop widths to the screen;
		// pinch zoom stays on with the on-screen zoom buttons hidden.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setDomStorageEnabled(true); // 开用DOM storage API功能
		// If creating the chrome client throws, the page still loads but gets no title updates or
		// file pickers.
		try {
			xwebchromeclient = new xWebChromeClient();
			mWebView.setWebChromeClient(xwebchromeclient);
		} catch (Exception e) {
		}
		mWebView.setWebViewClient(new gameWebViewClient());
		String originalUserAgent = mWebView.getSettings().getUserAgentString();
		// The helper takes the WebView's default user agent and returns the string this view sends
		// with every request.
		mWebView.getSettings().setUserAgentString(AndroidApiUtils.getAnzoUseAgentString(this, originalUserAgent));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// 设置下载监听
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		// Loading starts only after every client and listener is attached, so the first page's
		// callbacks reach them.
		mWebView.loadUrl(this.mUrl);

	}

	private void setOverflowShowingAlways() {

		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Forces ViewConfiguration's cached permanent-menu-key flag to false through
			// reflection, so the action bar shows its overflow menu even on devices with a
			// hardware menu key; if the field is absent the exception is only printed.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Child views are removed before destroy, and nulling the field makes a second call skip
		// this block.
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			ActivityUtils.goBack(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// For result code 801 AppEngine is asked whether the user is logged in, and if so the
		// page's jsLoginCallback function is called, whatever resultCode is.
		if (requestCode == 801) {
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				mWebView.loadUrl("javascript:jsLoginCallback()");
			}

		} else if (requestCode == this.mRequestCodeFilePicker) {
			if (resultCode == RESULT_OK) {
				if (intent != null) {
					// Only one callback is pending at a time because openFileInput's callers pass
					// null for the other; the result is delivered once and the field cleared so a
					// later result cannot reach an old callback.
					if (mFileUploadCallbackFirst != null) {
						mFileUploadCallbackFirst.onReceiveValue(intent.getData());
						mFileUploadCallbackFirst = null;
					} else if (mFileUploadCallbackSecond != null) {
						Uri[] dataUris = null;

						try {
							// If the result has no data string, Uri.parse throws and dataUris
							// stays null, which the callback receives as nothing chosen.
							dataUris = new Uri[] { Uri.parse(intent.getDataString()) };
						} catch (Exception e) {
						}

						mFileUploadCallbackSecond.onReceiveValue(dataUris);
						mFileUploadCallbackSecond = null;
					}
				}
			} else {
				// A cancelled or failed pick still answers the pending callback with null, since
				// WebView expects every chooser callback to be answered.
				if (mFileUploadCallbackFirst != null) {
					mFileUploadCallbackFirst.onReceiveValue(null);
					mFileUploadCallbackFirst = null;
				} else if (mFileUploadCallbackSecond != null) {
					mFileUploadCallbackSecond.onReceiveValue(null);
					mFileUploadCallbackSecond = null;
				}
			}

		}

	}

	@SuppressLint("NewApi")
	protected void openFileInput(final ValueCallback<Uri> fileUploadCallbackFirst, final ValueCallback<Uri[]> fileUploadCallbackSecond, String acceptType) {
		try {
			// A callback left from an earlier chooser is answered with null first so its page is
			// not left waiting, then replaced by the new pair.
			if (mFileUploadCallbackFirst != null) {
				mFileUploadCallbackFirst.onReceiveValue(null);
			}
			mFileUploadCallbackFirst = fileUploadCallbackFirst;

			if (mFileUploadCallbackSecond != null) {
				mFileUploadCallbackSecond.onReceiveValue(null);
			}
			mFileUploadCallbackSecond = fileUploadCallbackSecond;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// A null or empty accept type falls back to any file, which is what onShowFileChooser
			// passes when the page names no type.
			if (TextUtils.isEmpty(acceptType)) {
				i.setType("*/*");
			} else {
				i.setType(acceptType);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				startActivityForResult(Intent.createChooser(i, "File Chooser"), mRequestCodeFilePicker);
			} else {
				startActivityForResult(Intent.createChooser(i, "File Chooser"), mRequestCodeFilePicker);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public class xWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page title replaces the bar title only when no title came in the intent extras.
			if (TextUtils.isEmpty(mTitle)) {
				setTitle(title);
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		/**
		 * These openFileChooser overloads are not overrides; older WebView versions look them up
		 * by signature, and each narrows to the three-argument form, which ignores capture.
		 */
		public void openFileChooser(ValueCallback<Uri> fileUploadCallback) {
			openFileChooser(fileUploadCallback, null);
		}

		public void openFileChooser(ValueCallback<Uri> fileUploadCallback, String acceptType) {
			openFileChooser(fileUploadCallback, acceptType, null);
		}

		public void openFileChooser(ValueCallback<Uri> fileUploadCallback, String acceptType, String capture) {
			openFileInput(fileUploadCallback, null, acceptType);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
			String[] acceptTypes = fileChooserParams.getAcceptTypes();
			if (acceptTypes != null) {
				if (acceptTypes.length > 0) {
					openFileInput(null, filePathCallback, acceptTypes[0]);
				} else {
					openFileInput(null, filePathCallback, "");
				}
			} else {
				openFileInput(null, filePathCallback, "");
			}
			// Returning true tells WebView this client will answer filePathCallback, which
			// onActivityResult does.
			return true;
		}
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// A URL ending in .apk goes to the app's notification downloader; anything else,
			// including an empty URL, is offered to an external viewer, and a toast appears when
			// starting one throws.
			if (!TextUtils.isEmpty(url) && url.endsWith(IS_APK)) {
				AppEngine.getInstance().getNotificationDownloadHelper().download(AdvertWebViewActivity.this, url, "");
			} else {
				// 打开浏览器访问
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					ToastUtil.showToast(AdvertWebViewActivity.this, "无可用浏览器，请下载后重试");
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Created on the main thread with the activity, so messages run there: what 1 loads the
	 * bundled error.html in place of the failed page, what 3 sets the title from msg.obj, other
	 * codes are ignored.
	 */
	protected Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				String errorPage = FileUtils.getTextFromAssets(AdvertWebViewActivity.this, "error.html");

				mWebView.loadData(errorPage, "text/html", "utf-8");
				break;
			case 3:
				setTitle((CharSequence) msg.obj);
				break;
			}

		};
	};

	class gameWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The failing load is stopped and cleared here, while the error page is loaded through
			// the handler's message 1.
			view.stopLoading();
			view.clearView();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		};

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// While the activity is finishing every navigation is swallowed.
			if (isFinishing()) {
				return true;
			}
			// Returning false lets the WebView load the URL itself; that covers empty URLs and
			// anything starting with http (https included) or ftp.
			boolean isOtherRequest = false;
			if (TextUtils.isEmpty(url)) {
				isOtherRequest = false;
			} else if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
				// Other schemes go to whatever app can view them as a browsable link; if none can,
				// startActivity throws and the WebView loads the URL itself.
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					startActivity(intent);
					return true;
				} catch (Exception e) { // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP,
										// 会导致crash)
					isOtherRequest = false;
					e.printStackTrace();
				}
			}

			return isOtherRequest;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (isFinishing()) {
				return;
			}
			mCurrURL = url;
			mWebView.requestFocus();
			mWebView.postInvalidate();
			// The image block set in initWebView is lifted here and never restored, so later pages
			// load images normally.
			mWebView.getSettings().setBlockNetworkImage(false);
			mLoadingProgressUtil.hide();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel(); // 证书校验失败时停止加载
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap faviconBitmap) {
			// Shown on each page start, redirects included, and hidden again in onPageFinished.
			mLoadingProgressUtil.show();
			super.onPageStarted(view, url, faviconBitmap);
		}

	}

}
