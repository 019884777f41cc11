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

/**
 * Sends shares to the host share center when one is set, otherwise to built-in WeChat or QQ
 * centers. Also creates launcher shortcuts and opens external links. Enabled types start as 1 and
 * 8 (WeChat) and 4 and 3 (QQ). They shrink through disableShareType, or when a built-in center
 * cannot be found.
 */
public class ShareHub
  implements HostShareSupport
{
  private Context context;
  private boolean shortcutEnabled = true;
  private String gameChannel = "";
  private IHostLinkOpener linkOpener;
  private IHostShareCenter shareCenter;
  private IHostShareCenter wechatCenter;
  private IHostShareCenter qqCenter;
  /**
   * Holds Integer share types. Dialog items follow HashSet iteration order, not insertion order.
   */
  private Set enabledShareTypes = null;
  private String shareChannel = "";
  
  public ShareHub(Context paramContext)
  {
    this.context = paramContext;
    this.enabledShareTypes = new HashSet();
    this.enabledShareTypes.add(Integer.valueOf(4));
    this.enabledShareTypes.add(Integer.valueOf(3));
    this.enabledShareTypes.add(Integer.valueOf(1));
    this.enabledShareTypes.add(Integer.valueOf(8));
  }
  
  /**
   * Removing a type that is not present has no effect.
   */
  public void disableShareType(int paramInt)
  {
    this.enabledShareTypes.remove(Integer.valueOf(paramInt));
  }
  
  /**
   * The type argument is ignored, so one channel applies to every share type.
   */
  public void setShareChannel(int paramInt, String paramString)
  {
    this.shareChannel = paramString;
  }
  
  // 8 and 1 go to the WeChat center, 4 and 3 to the QQ center
  public void shareByType(Context paramContext, int paramInt1, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt2, ValueCallback paramValueCallback)
  {
    if ((paramInt2 == 8) || (paramInt2 == 1))
    {
      // A missing center reports failure code 0 rather than throwing.
      if (this.wechatCenter == null) {
        paramValueCallback.onReceiveValue(H5GameShareResult.createFailedResult(0));
      } else {
        this.wechatCenter.share(paramContext, paramInt1, paramString1, paramString2, paramString3, paramString4, paramInt2, paramValueCallback);
      }
      return;
    }
    // Any type other than 1, 8, 4 or 3 falls through, and the callback is never called.
    if ((paramInt2 == 4) || (paramInt2 == 3))
    {
      if (this.qqCenter == null) {
        paramValueCallback.onReceiveValue(H5GameShareResult.createFailedResult(0));
      } else {
        this.qqCenter.share(paramContext, paramInt1, paramString1, paramString2, paramString3, paramString4, paramInt2, paramValueCallback);
      }
    }
  }
  
  /**
   * Builds one dialog button per enabled, known type. Unknown types are skipped.
   */
  public void showShareDialog(Context paramContext, int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, ValueCallback paramValueCallback)
  {
    ShareDialog localShareDialog = new ShareDialog(paramContext);
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = this.enabledShareTypes.iterator();
    while (localIterator.hasNext())
    {
      Integer localInteger = (Integer)localIterator.next();
      if (localInteger == null) {
        continue;
      }
      switch (localInteger.intValue())
      {
      default: 
        break;
      case 1: 
        localArrayList.add(new ShareItem(localInteger.intValue(), "微信好友", "share_btn_wechat"));
        break;
      case 8: 
        localArrayList.add(new ShareItem(localInteger.intValue(), "微信朋友圈", "share_btn_timeline"));
        break;
      case 4: 
        localArrayList.add(new ShareItem(localInteger.intValue(), "QQ好友", "share_btn_qq"));
        break;
      case 3: 
        localArrayList.add(new ShareItem(localInteger.intValue(), "QQ空间", "share_btn_qzone"));
      }
    }
    // With nothing to offer, no dialog is shown and failure -100 is reported.
    if (localArrayList.isEmpty()) {
      paramValueCallback.onReceiveValue(H5GameShareResult.createFailedResult(-100));
    }
    else
    {
      localShareDialog.setItems(localArrayList, new ShareItemClickListener(this, paramValueCallback, paramContext, paramInt, paramString1, paramString2, paramString3, paramString4));
      // Cancelling the dialog reports through the same callback as a selection.
      localShareDialog.setOnCancelListener(new ShareCancelListener(this, paramValueCallback));
      localShareDialog.show();
    }
  }
  
  public void setLinkOpener(IHostLinkOpener paramIHostLinkOpener)
  {
    this.linkOpener = paramIHostLinkOpener;
  }
  
  public void setShareCenter(IHostShareCenter shareCenter)
  {
    this.shareCenter = shareCenter;
  }
  
  @Override
  public void createShortcut(String paramString1, Bitmap paramBitmap, String paramString2, ValueCallback paramValueCallback)
  {
    // An existing shortcut for this appid counts as success, and no second broadcast is sent.
    if (hasShortcut(paramString1)) {
      paramValueCallback.onReceiveValue(Boolean.valueOf(true));
    }
    else
    {
      Intent localIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
      localIntent.putExtra("android.intent.extra.shortcut.NAME", paramString2);
      if (paramBitmap != null) {
        localIntent.putExtra("android.intent.extra.shortcut.ICON", paramBitmap);
      }
      // Asks the launcher not to add a second copy of the same shortcut.
      localIntent.putExtra("duplicate", false);
      Intent localIntent2 = new Intent("com.tencent.tbs.gamesdk.ACTION_START_GAME");
      // 65536, 268435456 and 67108864 are FLAG_ACTIVITY_NO_ANIMATION, FLAG_ACTIVITY_NEW_TASK and
      // FLAG_ACTIVITY_CLEAR_TOP.
      localIntent2.addFlags(65536);
      localIntent2.addFlags(268435456);
      localIntent2.addFlags(67108864);
      // hasShortcut later looks for the package name, the action string and GameAppid in the
      // stored intent text, so these must stay consistent.
      localIntent2.setPackage(this.context.getApplicationInfo().packageName);
      localIntent2.putExtra("GameAppid", paramString1);
      // The channel extra is left out when the channel is empty or null.
      if (!TextUtils.isEmpty(this.gameChannel)) {
        localIntent2.putExtra("GameCh", this.gameChannel);
      }
      localIntent.putExtra("android.intent.extra.shortcut.INTENT", localIntent2);
      this.context.sendBroadcast(localIntent);
      // Reports true once the broadcast is sent. The launcher's result is not known here.
      paramValueCallback.onReceiveValue(Boolean.valueOf(true));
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
    boolean bool = false;
    // 0 is PackageManager.PERMISSION_GRANTED. Both the enabled flag and the launcher permission
    // are required.
    if ((this.shortcutEnabled) && (this.context.checkCallingOrSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT") == 0)) {
      bool = true;
    }
    return bool;
  }
  
  // Looks through the launcher's shortcut intents for one that starts this game
  @Override
  public boolean hasShortcut(String paramString)
  {
    boolean bool = false;
    String str2 = LauncherUtils.getLauncherPackage(this.context);
    String str1 = str2;
    // Falls back when the default launcher package cannot be determined.
    if (TextUtils.isEmpty(str2)) {
      str1 = LauncherUtils.getFallbackLauncherPackage(this.context);
    }
    Cursor localCursor = null;
    try
    {
      Uri localUri = LauncherUtils.getShortcutUri(this.context, str1);
      if (localUri == null) {
        // With no known shortcut provider, the shortcut is treated as absent. The finally block
        // still runs.
        return false;
      }
      localCursor = this.context.getContentResolver().query(localUri, new String[] { "intent" }, null, null, null);
      if (localCursor != null)
      {
        while (localCursor.moveToNext())
        {
          String str3 = localCursor.getString(0);
          if ((!TextUtils.isEmpty(str3)) && (str3.contains(paramString)) && (str3.contains("com.tencent.tbs.gamesdk.ACTION_START_GAME")) && (str3.contains(this.context.getApplicationInfo().packageName)))
          {
            bool = true;
            break;
          }
        }
      }
      return bool;
    }
    catch (Exception localException)
    {
      // Any exception from the provider query counts as no shortcut.
      localException.printStackTrace();
      return false;
    }
    finally
    {
      // Closes the cursor on every path, including the early returns.
      if (localCursor != null) {
        localCursor.close();
      }
    }
  }
  
  /**
   * Looks up the optional built-in WeChat and QQ centers by reflection, so the build works when
   * either class is absent.
   */
  public void initShareCenters()
  {
    Object localObject;
    // Gives the calling thread a Looper before the built-in proxies are created.
    if (Looper.myLooper() == null) {
      Looper.prepare();
    }
    // When a host share center is set, the built-in lookup is skipped and all enabled types stay
    // as they are.
    if (this.shareCenter != null) {
      return;
    }
    try
    {
      localObject = Class.forName("com.tencent.h5game.sdk.wxsupply.BuiltinWXAPIProxy");
      localObject = ((Class)localObject).getMethod("getInstance", new Class[0]).invoke((Object)null, new Object[0]);
      if ((localObject != null) && ((localObject instanceof IHostShareCenter))) {
        this.wechatCenter = ((IHostShareCenter)localObject);
      }
    }
    catch (Throwable localThrowable1)
    {
      localThrowable1.printStackTrace();
    }
    try
    {
      localObject = Class.forName("com.tencent.h5game.sdk.qcsupply.BuiltinQCAPIProxy");
      localObject = ((Class)localObject).getMethod("getInstance", new Class[0]).invoke((Object)null, new Object[0]);
      if ((localObject != null) && ((localObject instanceof IHostShareCenter))) {
        this.qqCenter = ((IHostShareCenter)localObject);
      }
    }
    catch (Throwable localThrowable2)
    {
      localThrowable2.printStackTrace();
    }
    // Types without a center are removed, so neither the dialog nor shareByType's direct path
    // offers them.
    if (this.wechatCenter == null)
    {
      this.enabledShareTypes.remove(Integer.valueOf(1));
      this.enabledShareTypes.remove(Integer.valueOf(8));
    }
    if (this.qqCenter == null)
    {
      this.enabledShareTypes.remove(Integer.valueOf(4));
      this.enabledShareTypes.remove(Integer.valueOf(3));
    }
  }
  
  /**
   * A host link opener takes precedence. Without one, only http and https URLs are opened;
   * anything else returns false. s must be non-null in that case.
   */
  @Override
  public boolean doOpenUrl(String s)
  {
    boolean handled = false;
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
            // Needed because the stored context is the application context, not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            handled = true;
        }
        catch (Throwable localThrowable)
        {
          localThrowable.printStackTrace();
        }
    }
    return handled;
  }
  
  /**
   * A host center handles every share when set. Otherwise "ch=" plus the channel is appended when
   * a channel is configured and the URL has no ch value. A non-zero, enabled shareTo goes straight
   * to its center; anything else opens the picker dialog.
   */
  @Override
  public void share(Context context, int flags, String url, String title, String summary, String photoUrl, int shareTo, ValueCallback callback) 
  {
    if (shareCenter != null)
    {
        shareCenter.share(context, flags, url, title, summary, photoUrl, shareTo, callback);
        return;
    }

    String tmpScanDir = Uri.parse(url).getQueryParameter("ch");

    if ( !TextUtils.isEmpty(shareChannel) && (tmpScanDir == null || TextUtils.isEmpty(tmpScanDir)) )
    {
        String tmp = UrlUtils.appendQuery(url, "ch=" + shareChannel);
        // shareTo 0, or a disabled type, falls back to the dialog.
        if ( shareTo != 0 && enabledShareTypes.contains(Integer.valueOf(shareTo)) )
        {
            shareByType(context, flags, tmp, title, summary, photoUrl, shareTo, callback);
        }
        else
        {
            showShareDialog(context, flags, tmp, title, summary, photoUrl, callback);
        }
    }
    else
    {
        if ( shareTo != 0 && enabledShareTypes.contains(Integer.valueOf(shareTo)) )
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
    // Without a host center, no user center is offered.
    boolean sc = false;
    if ( shareCenter != null )
        sc = shareCenter.supportUserCenter();
    return sc;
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
   * One dialog button. iconName is a drawable name resolved through ImageUtils.
   */
  public static class ShareItem
  {
    int type;
    String title;
    String iconName;
    
    public ShareItem(int paramInt, String paramString1, String paramString2)
    {
      this.type = paramInt;
      this.title = paramString1;
      this.iconName = paramString2;
    }
  }
  
  public interface ShareItemListener
  {
    void onShareItemSelected(ShareHub.ShareItem paramShareItem);
  }
  
  /**
   * Full-window panel, dimmed behind, with a white 100dp strip of equal-width buttons at the
   * bottom.
   */
  public static class ShareDialog
    extends Dialog
  {
    LinearLayout container;
    private float density = 1.0F;
    
    public ShareDialog(Context paramContext)
    {
      super(paramContext, android.R.style.Theme_Panel);
      this.density = DisplayUtils.getDensity(paramContext.getApplicationContext());
      this.container = new LinearLayout(paramContext);
      this.container.setBackgroundColor(-1);
      this.container.setOrientation(0);
      this.container.setGravity(16);
      // -1 is MATCH_PARENT. Gravity 81 is BOTTOM (80) | CENTER_HORIZONTAL (1).
      FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, dpToPx(100.0F));
      localLayoutParams.gravity = 81;
      this.container.setLayoutParams(localLayoutParams);
      addContentView(this.container, localLayoutParams);
      Window localWindow = getWindow();
      localWindow.setLayout(-1, -1);
      // 2 is FLAG_DIM_BEHIND. dimAmount 0.5 then sets how dark the dimming is.
      localWindow.addFlags(2);
      WindowManager.LayoutParams localLayoutParams1 = localWindow.getAttributes();
      localLayoutParams1.dimAmount = 0.5F;
      localWindow.setAttributes(localLayoutParams1);
    }
    
    /**
     * Truncates toward zero. For example, density 1.5 × 100dp gives 150 px, and 2.75 × 20dp gives
     * 55 px.
     */
    int dpToPx(float paramFloat)
    {
      return (int)(this.density * paramFloat);
    }
    
    public void setItems(List paramList, ShareItemListener listener)
    {
      // Clears old buttons, so a second call replaces the items instead of appending.
      this.container.removeAllViews();
      Iterator localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        final ShareItem localShareItem = (ShareItem)localIterator.next();
        if (localShareItem != null)
        {
          LinearLayout localLinearLayout = new LinearLayout(getContext());
          localLinearLayout.setOrientation(1);
          localLinearLayout.setGravity(1);
          // Width MATCH_PARENT with weight 1 splits the row equally among the buttons.
          LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -2, 1.0F);
          localLayoutParams1.bottomMargin = dpToPx(20.0F);
          localLayoutParams1.topMargin = dpToPx(20.0F);
          localLinearLayout.setLayoutParams(localLayoutParams1);
          ImageView localImageView = new ImageView(getContext());
          LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(dpToPx(40.0F), dpToPx(40.0F));
          localImageView.setLayoutParams(localLayoutParams2);
          localImageView.setImageDrawable(ImageUtils.getDrawable(localShareItem.iconName));
          localLinearLayout.addView(localImageView);
          TextView localTextView = new TextView(getContext());
          localTextView.setGravity(17);
          localTextView.setText(localShareItem.title);
          // -16777216 is opaque black, 0xFF000000.
          localTextView.setTextColor(-16777216);
          // Unit 1 is COMPLEX_UNIT_DIP, so the text is 12dp.
          localTextView.setTextSize(1, 12.0F);
          localLinearLayout.addView(localTextView);
          localLinearLayout.setOnClickListener(new ShareButtonClickListener(this, listener, localShareItem));
          this.container.addView(localLinearLayout);
        }
      }
    }
  }
}
