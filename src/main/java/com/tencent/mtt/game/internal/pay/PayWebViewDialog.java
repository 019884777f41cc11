/*
 * Runs a payment page inside a web dialog and turns its navigation into callbacks on a
 * PayWebListener. The caller sets the listener, the query string and optionally login cookies,
 * then calls prepare, which loads the query string with a result URL and a back URL appended.
 * shouldOverrideUrl watches those two fixed URLs: the result URL reports code 0 and closes the
 * dialog, and the back URL just closes it. dismiss reports a cancel with code -1 unless a result
 * was seen. Other non-web schemes, including SMS links, are handed to outside apps through
 * intents.
 */
package com.tencent.mtt.game.internal.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mtt.game.base.util.GameDisplayUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameServerUtils;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayWebViewDialog extends BaseWebDialog 
{
	
	private Map params = new HashMap();
    private String queryString = "";
    PayWebListener listener;
    /**
     * Set when the result URL is reached, before dismiss runs, so that dismiss does not also
     * report a cancel.
     */
    boolean resultReceived;

    
	public PayWebViewDialog(Context context) 
	{
		super(context);
		
	}
	 /**
	  * Appends to the caller's query string the URL-encoded result address as ru and the back
	  * address as pu, so query a=1 gives a=1&ru=...&pu=.... Environment value 2 also adds
	  * sandbox=1.
	  */
	 private String buildUrl() {
		        
	        StringBuilder builder = new StringBuilder();
	        builder.append(queryString);
	        builder.append("&").append("ru").append("=").append(encodeUrl("http://result.qq.com/"));
	        builder.append("&").append("pu").append("=").append(encodeUrl("http://back.qq.com/"));
	        if(GameServerUtils.getEnvironment()==2)
	        {
	        	builder.append("&").append("sandbox").append("=").append("1");
	        }
	        GameLog.log("GamePayWebViewDialog", "url:"+builder.toString());
	        return builder.toString();
	    }
	 
	 /**
	  * Returns the UTF-8 form-encoded string, or null if encoding throws.
	  */
	 private String encodeUrl(String url) {
	        String str = null;
	        try {
				str = URLEncoder.encode(url, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return str;
	    }
	    
	    /**
	     * Call this after setQueryString, because buildUrl reads the query string at this point.
	     */
	    public void prepare()
	    {
	    	GameLog.log("GamePayWebViewDialog", "prepair");
	    	webView.loadUrl(buildUrl());
	    }
	    
		@Override
		protected void onLoadError(int failCode, String des, String url) {
			
			GameLog.log("GamePayWebViewDialog", "onReceivedError");
			// Load errors on the back and result URLs are ignored, because shouldOverrideUrl
			// treats those URLs as signals rather than pages to load.
			if("http://back.qq.com/".equals(url))
			{
				return;
			}
			
			if("http://result.qq.com/".equals(url))
			{
				return;
			}
			
			// Any other load error reports code -2 with the web view's fail code, unless the
			// listener has already finished.
			if(listener !=null && !listener.isFinished())
			{
				listener.onFailed(-2, "H5Midas Fail.", failCode);
			}
		}
		public void setListener(PayWebListener listener) {
			this.listener = listener;
		}
		
	    public void setQueryString(String queryString) {
			this.queryString = queryString;
		}

		public void setCookies(String uin, String skey, int loginType)
	    {
	    	try
	    	{
	    		GameLog.log("GamePayWebViewDialog", "uin: "+uin);
	        	GameLog.log("GamePayWebViewDialog", "token: ***");
	        	GameLog.log("GamePayWebViewDialog", "type: "+loginType);
	    		// Only login type 1 sets cookies; other types leave the web view's cookies
	    		// unchanged. The uin gets an o prefix, and the skey is masked in the log.
	    		if(loginType==1)
	    		{
	    			String uinCookie = String.format("uin=o%s;domain=qq.com", uin);
	    			String skeyCookie = String.format("skey=%s;domain=qq.com", skey);
	    			List<String> cookies = new ArrayList<String>();
	    			cookies.add(uinCookie);
	    			cookies.add(skeyCookie);
	    			GameLog.log("GamePayWebViewDialog", "setCookie: "+uinCookie);
	    			GameLog.log("GamePayWebViewDialog", "setCookie: skey=***;domain=qq.com");
	    			
	    			webView.setCookies("http://qq.com/", cookies);
	    		}

	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	       
	    }

	    @Override
		protected void onPageReady()
		{
	    	
	    	// If the payment finished before the page became ready, the dialog closes instead of
	    	// signalling readiness. dismiss then reports nothing, because the listener is
	    	// finished.
	    	if(listener != null)
	    	{
	    		if(listener.isFinished())
	    		{
	    			dismiss();
	    		}
	    		else
	    		{
	    			listener.onPrepared();
	    		}
	    	}
		}
		/**
		 * Returns true when the URL was handed to another app or a not-installed toast was shown,
		 * and false when the web view should deal with it. Empty URLs and the two schemes checked
		 * first are never launched.
		 */
		public boolean handleExternalUrl(String url)//处理自定义的url
	    {
	    	if(TextUtils.isEmpty(url)
	    			|| url.startsWith("wyciwyg://")
	    			|| url.startsWith("alipay://"))
	    	{
	    		return false;
	    	}
	    	
	    	Intent intent = null;
	    	try 
	        {
	    		// Parses the URI into an intent, then clears its component and selector so the
	    		// system resolves the target. If parsing fails, intent stays null and nothing is
	    		// launched.
	    		intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
	    		intent.setComponent(null);
	    		if (GameDisplayUtils.getScreenExtra() >= 15) 
	    		{
	    			intent.setSelector(null);
	    		}
	        } catch (URISyntaxException ex) 
	        {
	        	Log.w("Browser", "Bad URI " + url + ": " + ex.getMessage());
	        }
	    	
	    	// Launching needs an Activity context; without one, the URL is left to the web view.
	    	if(context ==null || !(context instanceof Activity))
	    	{
	    		return false;
	    	}
	    	
	    	boolean ret = false;
	    	Activity activity = ((Activity)context);
	    	 
	    	try 
	        {
	    		//检查一下有没有activity可以接收
                 if (intent != null && activity.getPackageManager().resolveActivity(
                                 intent, 0) == null) 
                 {
	                    // bring user to the market
	                    String packagename = intent.getPackage();
	                    // When nothing can handle the intent but it names a package, it is
	                    // replaced by a market search for that package.
	                    if (packagename != null) 
	                    {
	                        intent = new Intent(Intent.ACTION_VIEW, Uri
	                                .parse("market://search?q=pname:"
	                                        + packagename));
	                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
	                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        intent.setComponent(null);
	                        if (GameDisplayUtils.getScreenExtra() >= 15) 
	                        {
	                            intent.setSelector(null);
	                        }
	                    }
                  }

                  if(intent!=null)
                  {
                	  //空intent的话,code crash
                	  intent.addCategory(Intent.CATEGORY_BROWSABLE);
                	  // Below a screen-extra value of 16 the intent is always started; from 16 on,
                	  // startActivityIfNeeded is used with request code -1.
                	  if (GameDisplayUtils.getScreenExtra() < 16) 
                	  {
                		  activity.startActivity(intent);
                	  } 
                	  else 
                	  {
                		  activity.startActivityIfNeeded(intent, -1);
                       }
                	  ret =true;
                  }
                  
	           }catch(Exception e) {
	        	   e.printStackTrace();
	        	   
	        	   // Only a missing handler for the two app schemes below shows a toast and counts
	        	   // as handled; any other failure returns false.
	        	   if(e instanceof ActivityNotFoundException)
	        	   {
	        		   String toastMsg = "";
	        		   if(url.startsWith("weixin://"))
	        		   {
	        			   toastMsg = "微信未安装";
	        		   }
	        		   else if(url.startsWith("mqqapi://"))
	        		   {
	        			   toastMsg = "QQ未安装";
	        		   }

	        		   if(!TextUtils.isEmpty(toastMsg))
	        		   {
	        			   final String finalToastMsg = toastMsg;
	        			   // The toast is posted with runOnUiThread so it shows whatever thread
	        			   // this method runs on.
	        			   activity.runOnUiThread(new Runnable() {
	        		   			@Override
	        		   			public void run() {
	        		   				int duration =3000;
	        		   				Toast.makeText(activity, finalToastMsg,duration ).show();
	        		   			}
	        		   	   });
	        		   	ret = true;
	        		   }
	        	   }
	           }
	    	return ret;
	    }

		/**
		 * Returns true when the dialog consumed the URL and the web view should not load it.
		 */
		@Override
		protected boolean shouldOverrideUrl(String url)
		{
			boolean ret = false;
	    	GameLog.log("GamePayWebViewDialog", "shouldOverrideUrlLoading " + url);
	    	// The back URL closes the dialog without setting resultReceived, so dismiss reports it
	    	// as a user cancel (-1).
	    	if ("http://back.qq.com/".equals(url)) 
	    	{
	    		GameLog.log("GamePayWebViewDialog",
                        "shouldOverrideUrlLoading BackUrl");

	    		dismiss();
	    		ret = true;
	    	} 
	    	else if ("http://result.qq.com/".equals(url)) 
	    	{
	    		// Set before dismiss so the close is not reported as a cancel. The outcome goes to
	    		// onFailed with code 0 and the message Success.
	    		resultReceived  = true;
	    		GameLog.log("GamePayWebViewDialog",
                        "shouldOverrideUrlLoading ResultUrl");

	    		if(listener!=null)
	    		{
	    			listener.onFailed(0,"Success.", 0);
	    		}
	    		
	    		dismiss();
	    		ret = true;
	    	} 
	    	else if(url.startsWith("http://") || url.startsWith("https://"))
	    	{
	    		// Ordinary web links load in the web view itself.
	    		ret = false;
	    	}
	    	else
	    	{
	    		// SMS links with a body parameter are split into a number and a message. For
	    		// sms:123?body=hi, bodyParamIndex is 8 and paramIndex is the ? at 7. No & follows,
	    		// so bodyStr is ?body=hi, temp is sms:123, the number is 123 and the content is
	    		// hi.
	    		if(url.startsWith("sms:") || url.startsWith("smsto:"))
	        	{
	        		String body = "body=";
	        		int bodyParamIndex = url.indexOf(body);
	        		if(bodyParamIndex>=0)
	        		{
	        			String tempStr = url.substring(0, bodyParamIndex);
		        		int paramIndex = Math.max(tempStr.lastIndexOf("?"), tempStr.lastIndexOf("&"));
		        		if(paramIndex>=0)
		        		{
		        			String bodyStr = null;
		        			int lastIndex = url.indexOf("&", bodyParamIndex);
		        			if(lastIndex>=0)
		        			{
		        				//中间部分
		        				bodyStr = url.substring(paramIndex, lastIndex);
		        			}
		        			else
		        			{
		        				//结尾部分
		        				bodyStr = url.substring(paramIndex);
		        			}
		        			
		        			// replace removes every occurrence of bodyStr, leaving the recipient
		        			// part for Uri.parse.
		        			String temp = url.replace( bodyStr, "");
		        			
		        			String contentParams[] = bodyStr.split("=", 2);
		        			
		        			Uri uri = Uri.parse(temp);
		        			String number = uri.getSchemeSpecificPart();
		        			// The content is the raw text after the first =, and it is not
		        			// URL-decoded.
		        			String content = contentParams[1];
		        			
		        			// The listener may take over the SMS; if it does not, a SENDTO intent
		        			// carries the text under both the body and sms_body extras.
		        			if(listener.handleSmsUrl(number, content))
	    					{
	    						return true;
	    					}
		        			else
		        			{
		        				Intent intent = new Intent("android.intent.action.SENDTO", uri);
		        				intent.putExtra("body", content);
								intent.putExtra("sms_body", content);
								
								if(context ==null || !(context instanceof Activity))
						    	{
						    		return false;
						    	}
								
								Activity activity = ((Activity)context);
								try
								{
									if (GameDisplayUtils.getScreenExtra() < 16) 
			                	    {
			                		  activity.startActivity(intent);
			                	    } 
			                	    else 
			                	    {
			                		  activity.startActivityIfNeeded(intent, -1);
			                        }
									return true;
								}
								catch(ActivityNotFoundException e)
								{
									e.printStackTrace();
								}
		        			}
		        		}
	        		}
	        	}
	    		// Reached for non-web schemes, for SMS links without a usable body, and for SMS
	    		// launches that found no app.
	    		ret = handleExternalUrl(url);
	    	}
	    	return ret;
		
		}
		
	
	@Override
	public void dismiss() 
	{
		GameLog.log("GamePayWebViewDialog", "dismiss");
		super.dismiss();
		// The base dismiss runs first. A cancel with code -1 is reported only if no result URL was
		// seen and the listener has not finished.
		if(!resultReceived)
		{
			if(listener != null && !listener.isFinished())
			{
				listener.onFailed(-1,"user cancel", 0);
			}
		}
	}
	
	
	/**
	 * isFinished lets the dialog skip callbacks once the payment outcome is settled, and
	 * handleSmsUrl returns true to take over an SMS link.
	 */
	public static interface PayWebListener
	{
		boolean isFinished();
		boolean handleSmsUrl(String number, String content);
		void onFailed(int result, String msg, int failCode);
		void onPrepared();
	}

}
