/*
 * Base for dialogs that host a web view obtained from GameBaseFacade. The constructor configures
 * the window, creates the web view and puts it in a FrameLayout, and the dialog shows itself the
 * first time a page finishes loading. Subclasses supply onPageReady, which runs right after that
 * first show, as well as URL interception and load-error handling, all reached through the inner
 * PageListener. Dismissing, including through the key-up handler, destroys the web view and nulls
 * the field.
 */
package com.tencent.mtt.game.internal.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.webview.GameSignatureService;
import com.tencent.mtt.game.base.webview.WebViewListener;
import com.tencent.mtt.game.base.util.GameDisplayUtils;
import com.tencent.mtt.game.base.util.GameImageUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.internal.pay.resource.Res;

public abstract class BaseWebDialog extends Dialog {
    protected GameSignatureService webView;
	protected View webViewContainer;
    protected Context context;
    private boolean fullScreen = true;
    private boolean hideSystemUi = true;
	
	public BaseWebDialog(Context context) {
		super(context);
		this.context = context;
        Window window = getWindow();
        window.clearFlags(1048576);
        window.setBackgroundDrawable(GameImageUtils.getDrawable(Res.Drawables.DIALOG_BG));
        window.setFlags(1024, 1024);
        // requestFeature has to come before setContentView, which setupContent calls at the end of
        // this constructor.
        window.requestFeature(1);
        window.setSoftInputMode(34);
        window.clearFlags(8);
        window.getAttributes().width = -1;
        window.getAttributes().height = -1;
        setCanceledOnTouchOutside(false);
        window.setFlags(16777216, 16777216);
        // createWebView may return null; then there is no container or listener, and setupContent
        // sets an empty layout.
        webView = GameBaseFacade.getInstance().createWebView(this.context);
        if(webView != null) {
            webViewContainer = webView.getView();
            webViewContainer.setFocusable(true);
    		webViewContainer.setFocusableInTouchMode(true);
    		webViewContainer.requestFocusFromTouch();
    		webView.setListener(new PageListener());
        }
		setupContent();
	}
	
	public void setupContent() {
		FrameLayout layout = new FrameLayout(context);
		if(webViewContainer != null) {
		    // The web view is the screen size minus 80 pixels in width and 200 in height; for
		    // example, a 1080x1920 screen gives 1000x1720.
		    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(GameDisplayUtils.getScreenWidth() - 80, GameDisplayUtils.getScreenHeight() - 200);
	        layout.addView(webViewContainer, param);
		}
        setContentView(layout);
	}
	
	/**
	 * super.dismiss runs first and the web view is destroyed once; because the field is then
	 * nulled, a second dismiss skips destroy.
	 */
	public void dismiss() {
		super.dismiss();
		if(webView != null) {
            webView.destroy();
            webView = null;
        }
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
        if(keyCode == 4) {
            dismiss();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
	}	
	
    /**
     * Any Throwable from the window calls or super.show is printed and swallowed, so a failure
     * leaves the dialog unshown without reaching the caller.
     */
    public void show() {
        try {
            if(fullScreen) {
                if(hideSystemUi) {
                    getWindow().setFlags(8, 8);
                }
                if(GameDisplayUtils.getScreenExtra() >= 19) {
                    getWindow().getDecorView().setSystemUiVisibility(5894);
                }
            }
            super.show();
            if(fullScreen && hideSystemUi) {
                // The flag set before super.show is cleared right after it, so it only applies
                // while the window first appears.
                getWindow().clearFlags(8);
            }
            webViewContainer.requestFocus();
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

	public class PageListener implements WebViewListener {
	    /**
	     * loaded makes onPageFinished act once per listener, so later page loads neither show the
	     * dialog again nor call onPageReady again.
	     */
	    private boolean loaded = false;
	    
        @Override
        public void onReceivedError(GameSignatureService webView, int errorCode, String desc, String failingUrl) {
            onLoadError(errorCode, desc, failingUrl);
        }

        @Override
        public void onPageFinished(GameSignatureService webView, String url) {
            GameLog.log("SingleWebViewDialog", "onPageFinished");
            if(loaded == false) {
                loaded = true;
                // onPageReady runs only when this first finish is what shows the dialog; if the
                // dialog was already showing at that point, it is never called.
                if(!isShowing()) {
                	BaseWebDialog.this.show();
                    onPageReady();
                }
            }
        }

        @Override
        public void onPageStarted(GameSignatureService webview, String url) {
            GameLog.log("SingleWebViewDialog", "onPageStarted");
        }

        @Override
        public boolean shouldOverrideUrlLoading(GameSignatureService webview, String url) {
            return shouldOverrideUrl(url);
        }
    } 
	
	protected abstract void onPageReady();
	protected abstract boolean shouldOverrideUrl(String url);
	protected abstract void onLoadError(int errorCode, String desc, String failingUrl);
}
