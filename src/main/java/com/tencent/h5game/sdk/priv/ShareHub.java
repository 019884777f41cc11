/*
 * Routes H5 game share requests, opens links and creates launcher shortcuts for the host. share()
 * hands everything to a host-supplied share center when one is set. Otherwise it may append a ch
 * query parameter, then either calls shareByType for one enabled target or shows a ShareDialog
 * listing the enabled targets. A tap in that dialog returns to shareByType through
 * ShareItemClickListener. enabledShareTypes starts with all four targets and shrinks through
 * disableShareType and initShareCenters, which loads built-in WeChat and QQ proxies by reflection
 * and drops the targets whose proxy is missing.
 */
package com.tencent.h5game.sdk.priv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.h5game.sdk.H5GameShareResult;
import com.tencent.h5game.sdk.interfaces.IHostLinkOpener;
import com.tencent.h5game.sdk.interfaces.IHostShareCenter;
import com.tencent.x5gamesdk.common.utils.UrlUtils;
import com.tencent.x5gamesdk.tbs.common.res.ImageUtils;
import com.tencent.x5gamesdk.tbs.common.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShareHub
  implements HostShareSupport
{
  private Context context;
  /**
   * Works together with the install-shortcut permission in canCreateShortcut; configureShortcut
   * sets it.
   */
  private boolean shortcutEnabled = true;
  /**
   * Put on the shortcut launch intent as GameCh, but only when non-empty.
   */
  private String gameChannel = "";
  private IHostLinkOpener linkOpener;
  /**
   * When non-null, this host center takes every share and user-center call, and initShareCenters
   * then skips loading the built-in proxies.
   */
  private IHostShareCenter shareCenter;
  /**
   * The built-in centers are filled by initShareCenters; a null center means its two targets have
   * been removed from enabledShareTypes.
   */
  private IHostShareCenter wechatCenter;
  private IHostShareCenter qqCenter;
  /**
   * Boxed target ids that the dialog offers and that share() accepts for a direct shareByType
   * call.
   */
  private Set enabledShareTypes = null;
  /**
   * Appended as ch= to shared urls that have no ch of their own; an empty value turns appending
   * off.
   */
  private String shareChannel = "";
  
  public ShareHub(Context context)
  {
    this.context = context;
    this.enabledShareTypes = new HashSet();
    this.enabledShareTypes.add(Integer.valueOf(H5GameShareResult.SHARE_TO_APP_QQ));
    this.enabledShareTypes.add(Integer.valueOf(H5GameShareResult.SHARE_TO_APP_QZONE));
    this.enabledShareTypes.add(Integer.valueOf(H5GameShareResult.SHARE_TO_APP_WECHAT));
    this.enabledShareTypes.add(Integer.valueOf(H5GameShareResult.SHARE_TO_APP_TIMELINE));
  }
  
  /**
   * Removing a type that is not in the set changes nothing.
   */
  public void disableShareType(int type)
  {
    this.enabledShareTypes.remove(Integer.valueOf(type));
  }
  
  /**
   * One channel is kept for all targets; the type argument is not stored.
   */
  public void setShareChannel(int type, String channel)
  {
    this.shareChannel = channel;
  }
  
  // 8 and 1 go to the WeChat center, 4 and 3 to the QQ center
  public void shareByType(Context context, int flags, String url, String title, String summary, String photoUrl, int shareTo, ValueCallback callback)
  {
    if ((shareTo == H5GameShareResult.SHARE_TO_APP_TIMELINE) || (shareTo == H5GameShareResult.SHARE_TO_APP_WECHAT))
    {
      if (this.wechatCenter == null) {
        // A missing center is reported to the callback as a failed result with code 0 instead of
        // throwing.
        callback.onReceiveValue(H5GameShareResult.createFailedResult(0));
      } else {
        this.wechatCenter.share(context, flags, url, title, summary, photoUrl, shareTo, callback);
      }
      // Returning here keeps a WeChat target from reaching the QQ checks below.
      return;
    }
    if ((shareTo == H5GameShareResult.SHARE_TO_APP_QQ) || (shareTo == H5GameShareResult.SHARE_TO_APP_QZONE))
    {
      if (this.qqCenter == null) {
        callback.onReceiveValue(H5GameShareResult.createFailedResult(0));
      } else {
        this.qqCenter.share(context, flags, url, title, summary, photoUrl, shareTo, callback);
      }
    }
  }
  
  public void showShareDialog(Context context, int flags, String url, String title, String summary, String photoUrl, ValueCallback callback)
  {
    ShareDialog dialog = new ShareDialog(context);
    ArrayList items = new ArrayList();
    // Buttons follow the HashSet's iteration order, which HashSet does not fix, so on screen they
    // need not match the case order below.
    Iterator types = this.enabledShareTypes.iterator();
    while (types.hasNext())
    {
      Integer type = (Integer)types.next();
      if (type == null) {
        continue;
      }
      switch (type.intValue())
      {
      // Ids without a case get no button.
      default: 
        break;
      case H5GameShareResult.SHARE_TO_APP_WECHAT: 
        items.add(new ShareItem(type.intValue(), "微信好友", "share_btn_wechat"));
        break;
      case H5GameShareResult.SHARE_TO_APP_TIMELINE: 
        items.add(new ShareItem(type.intValue(), "微信朋友圈", "share_btn_timeline"));
        break;
      case H5GameShareResult.SHARE_TO_APP_QQ: 
        items.add(new ShareItem(type.intValue(), "QQ好友", "share_btn_qq"));
        break;
      case H5GameShareResult.SHARE_TO_APP_QZONE: 
        items.add(new ShareItem(type.intValue(), "QQ空间", "share_btn_qzone"));
      }
    }
    // When every target is disabled, the caller gets failure code -100 and no dialog is shown.
    if (items.isEmpty()) {
      callback.onReceiveValue(H5GameShareResult.createFailedResult(-100));
    }
    else
    {
      // The listener captures the share arguments so the tapped item's type can be forwarded with
      // them; a cancel goes to ShareCancelListener, which is given the same callback.
      dialog.setItems(items, new ShareItemClickListener(this, callback, context, flags, url, title, summary, photoUrl));
      dialog.setOnCancelListener(new ShareCancelListener(this, callback));
      dialog.show();
    }
  }
  
  public void setLinkOpener(IHostLinkOpener linkOpener)
  {
    this.linkOpener = linkOpener;
  }
  
  public void setShareCenter(IHostShareCenter shareCenter)
  {
    this.shareCenter = shareCenter;
  }
  
  @Override
  public void createShortcut(String appId, Bitmap icon, String name, ValueCallback callback)
  {
    // Reports true both when the shortcut already exists and right after the install broadcast;
    // the launcher's handling of the broadcast is not awaited.
    if (hasShortcut(appId)) {
      callback.onReceiveValue(Boolean.valueOf(true));
    }
    else
    {
      Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
      installIntent.putExtra("android.intent.extra.shortcut.NAME", name);
      if (icon != null) {
        installIntent.putExtra("android.intent.extra.shortcut.ICON", icon);
      }
      // duplicate=false tells the launcher not to add a second copy of the same shortcut.
      installIntent.putExtra("duplicate", false);
      Intent launchIntent = new Intent("com.tencent.tbs.gamesdk.ACTION_START_GAME");
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // Limited to this app's package; hasShortcut later looks for this package, the action and
      // GameAppid in the stored intent text.
      launchIntent.setPackage(this.context.getApplicationInfo().packageName);
      launchIntent.putExtra("GameAppid", appId);
      if (!TextUtils.isEmpty(this.gameChannel)) {
        launchIntent.putExtra("GameCh", this.gameChannel);
      }
      installIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
      this.context.sendBroadcast(installIntent);
      callback.onReceiveValue(Boolean.valueOf(true));
    }
  }
  
  public void configureShortcut(boolean shortcutEnabled, String gameChannel)
  {
    this.shortcutEnabled = shortcutEnabled;
    this.gameChannel = gameChannel;
  }
  
  @Override
  public boolean canCreateShortcut()
  {
    boolean canCreate = false;
    // Only true when shortcuts are enabled and the permission check returns PERMISSION_GRANTED,
    // which is 0.
    if ((this.shortcutEnabled) && (this.context.checkCallingOrSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT") == 0)) {
      canCreate = true;
    }
    return canCreate;
  }
  
  // Looks through the launcher's shortcut intents for one that starts this game
  @Override
  public boolean hasShortcut(String appId)
  {
    boolean found = false;
    String defaultLauncher = LauncherUtils.getLauncherPackage(this.context);
    String launcherPackage = defaultLauncher;
    // When the default launcher package can't be resolved, a fallback package is used for the
    // provider lookup.
    if (TextUtils.isEmpty(defaultLauncher)) {
      launcherPackage = LauncherUtils.getFallbackLauncherPackage(this.context);
    }
    Cursor cursor = null;
    try
    {
      Uri shortcutUri = LauncherUtils.getShortcutUri(this.context, launcherPackage);
      // With no known shortcut provider for the launcher, existence can't be confirmed, so false
      // is returned.
      if (shortcutUri == null) {
        return false;
      }
      cursor = this.context.getContentResolver().query(shortcutUri, new String[] { "intent" }, null, null, null);
      if (cursor != null)
      {
        while (cursor.moveToNext())
        {
          String shortcutIntent = cursor.getString(0);
          // A row counts only when its intent text contains the app id, the start-game action and
          // this package name, all as plain substring tests.
          if ((!TextUtils.isEmpty(shortcutIntent)) && (shortcutIntent.contains(appId)) && (shortcutIntent.contains("com.tencent.tbs.gamesdk.ACTION_START_GAME")) && (shortcutIntent.contains(this.context.getApplicationInfo().packageName)))
          {
            found = true;
            break;
          }
        }
      }
      return found;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any exception in the lookup gives false; the finally block still closes the cursor.
      return false;
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  public void initShareCenters()
  {
    Object proxy;
    // Gives the calling thread a Looper if it has none, before either proxy is created.
    if (Looper.myLooper() == null) {
      Looper.prepare();
    }
    // With a host center set, no proxy is loaded and enabledShareTypes stays as it is.
    if (this.shareCenter != null) {
      return;
    }
    try
    {
      // Each proxy is optional: a missing class or a failing getInstance is caught and the center
      // stays null.
      proxy = Class.forName("com.tencent.h5game.sdk.wxsupply.BuiltinWXAPIProxy");
      proxy = ((Class)proxy).getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
      if ((proxy != null) && ((proxy instanceof IHostShareCenter))) {
        this.wechatCenter = ((IHostShareCenter)proxy);
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    try
    {
      proxy = Class.forName("com.tencent.h5game.sdk.qcsupply.BuiltinQCAPIProxy");
      proxy = ((Class)proxy).getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
      if ((proxy != null) && ((proxy instanceof IHostShareCenter))) {
        this.qqCenter = ((IHostShareCenter)proxy);
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    // Targets whose center did not load are removed, so the dialog never offers them and share()
    // sends them to the dialog.
    if (this.wechatCenter == null)
    {
      this.enabledShareTypes.remove(Integer.valueOf(H5GameShareResult.SHARE_TO_APP_WECHAT));
      this.enabledShareTypes.remove(Integer.valueOf(H5GameShareResult.SHARE_TO_APP_TIMELINE));
    }
    if (this.qqCenter == null)
    {
      this.enabledShareTypes.remove(Integer.valueOf(H5GameShareResult.SHARE_TO_APP_QQ));
      this.enabledShareTypes.remove(Integer.valueOf(H5GameShareResult.SHARE_TO_APP_QZONE));
    }
  }
  
  @Override
  public boolean doOpenUrl(String s)
  {
    boolean handled = false;
    // A host opener alone decides the result; without one, only http and https urls are opened, as
    // a browsable VIEW.
    if ( this.linkOpener != null )
    {
        handled = linkOpener.doOpenUrl(s);
    }
    else if ( ( s.startsWith("http://") || s.startsWith("https://") ) )
    {
        try
        {
            Uri uri = Uri.parse(s);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(uri);
            // NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            handled = true;
        }
        catch (Throwable e)
        {
          // A missing handler or other failure leaves handled false.
          e.printStackTrace();
        }
    }
    return handled;
  }
  
  @Override
  public void share(Context context, int flags, String url, String title, String summary, String photoUrl, int shareTo, ValueCallback callback) 
  {
    if (shareCenter != null)
    {
        shareCenter.share(context, flags, url, title, summary, photoUrl, shareTo, callback);
        return;
    }

    String urlChannel = Uri.parse(url).getQueryParameter("ch");

    // Example: with shareChannel "a", a url without ch gets ch=a appended by UrlUtils.appendQuery;
    // a url that already has ch=b keeps b.
    if ( !TextUtils.isEmpty(shareChannel) && (urlChannel == null || TextUtils.isEmpty(urlChannel)) )
    {
        String channelUrl = UrlUtils.appendQuery(url, "ch=" + shareChannel);
        // SHARE_TO_APP_ALL or a disabled target falls back to the chooser dialog instead of
        // failing.
        if ( shareTo != H5GameShareResult.SHARE_TO_APP_ALL && enabledShareTypes.contains(Integer.valueOf(shareTo)) )
        {
            shareByType(context, flags, channelUrl, title, summary, photoUrl, shareTo, callback);
        }
        else
        {
            showShareDialog(context, flags, channelUrl, title, summary, photoUrl, callback);
        }
    }
    else
    {
        if ( shareTo != H5GameShareResult.SHARE_TO_APP_ALL && enabledShareTypes.contains(Integer.valueOf(shareTo)) )
        {
            shareByType(context, flags, url, title, summary, photoUrl, shareTo, callback);
        }
        else
        {
            showShareDialog(context, flags, url, title, summary, photoUrl, callback);
        }
    }
  }
  
  @Override
  public boolean supportUserCenter()
  {
    boolean supported = false;
    // Without a host center the user center is reported as unsupported, and visitUserCenter does
    // nothing.
    if ( shareCenter != null )
        supported = shareCenter.supportUserCenter();
    return supported;
  }
  
  @Override
  public void visitUserCenter(int code, String str)
  {
    if(shareCenter != null)
    {
        shareCenter.visitUserCenter(code, str);
    }
  }
  
  /**
   * type is the target id passed to shareByType; iconName is resolved through
   * ImageUtils.getDrawable.
   */
  public static class ShareItem
  {
    int type;
    String title;
    String iconName;
    
    public ShareItem(int type, String title, String iconName)
    {
      this.type = type;
      this.title = title;
      this.iconName = iconName;
    }
  }
  
  /**
   * Called with the item whose button was tapped in ShareDialog.
   */
  public interface ShareItemListener
  {
    void onShareItemSelected(ShareHub.ShareItem item);
  }
  
  public static class ShareDialog
    extends Dialog
  {
    LinearLayout container;
    private float density = 1.0F;
    
    public ShareDialog(Context context)
    {
      // Theme_Panel, a full-window layout and a 0.5 dim show a 100dp white bar at the bottom over
      // a half-darkened screen.
      super(context, android.R.style.Theme_Panel);
      this.density = DisplayUtils.getDensity(context.getApplicationContext());
      this.container = new LinearLayout(context);
      this.container.setBackgroundColor(-1);
      this.container.setOrientation(LinearLayout.HORIZONTAL);
      // 16 is Gravity.CENTER_VERTICAL, so the buttons are centered vertically in the bar.
      this.container.setGravity(16);
      FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1, dpToPx(100.0F));
      // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL (80 | 1), which pins the bar to the bottom edge.
      containerParams.gravity = 81;
      this.container.setLayoutParams(containerParams);
      addContentView(this.container, containerParams);
      Window window = getWindow();
      window.setLayout(-1, -1);
      window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      WindowManager.LayoutParams windowParams = window.getAttributes();
      windowParams.dimAmount = 0.5F;
      window.setAttributes(windowParams);
    }
    
    /**
     * Truncates rather than rounds: at density 1.5, 40dp gives 60px and 100dp gives 150px.
     */
    int dpToPx(float dp)
    {
      return (int)(this.density * dp);
    }
    
    public void setItems(List items, ShareItemListener listener)
    {
      // Clears earlier buttons, so calling setItems again replaces the row.
      this.container.removeAllViews();
      Iterator iterator = items.iterator();
      while (iterator.hasNext())
      {
        final ShareItem item = (ShareItem)iterator.next();
        if (item != null)
        {
          LinearLayout button = new LinearLayout(getContext());
          button.setOrientation(LinearLayout.VERTICAL);
          button.setGravity(1);
          // Width -1 with weight 1 splits the row evenly among the buttons.
          LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);
          buttonParams.bottomMargin = dpToPx(20.0F);
          buttonParams.topMargin = dpToPx(20.0F);
          button.setLayoutParams(buttonParams);
          ImageView icon = new ImageView(getContext());
          LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dpToPx(40.0F), dpToPx(40.0F));
          icon.setLayoutParams(iconParams);
          icon.setImageDrawable(ImageUtils.getDrawable(item.iconName));
          button.addView(icon);
          TextView label = new TextView(getContext());
          label.setGravity(17);
          label.setText(item.title);
          // -16777216 is 0xFF000000, opaque black; unit 1 on the next line is
          // TypedValue.COMPLEX_UNIT_DIP.
          label.setTextColor(-16777216);
          label.setTextSize(1, 12.0F);
          button.addView(label);
          // Each button gets its own listener bound to its item.
          button.setOnClickListener(new ShareButtonClickListener(this, listener, item));
          this.container.addView(button);
        }
      }
    }
  }
}
