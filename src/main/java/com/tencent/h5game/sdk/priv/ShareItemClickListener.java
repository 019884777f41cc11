package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameShareResult;

/**
 * Holds one pending share and forwards the chosen item to ShareHub.shareByType. A null item is
 * reported as a cancel.
 */
class ShareItemClickListener
  implements ShareHub.ShareItemListener
{
  final ValueCallback callback;
  final String shareImageUrl;
  final String shareSummary;
  final String shareTitle;
  final String shareUrl;
  final Context context;
  /**
   * Passed on unchanged as shareByType's flags argument.
   */
  final int sourceId;
  final ShareHub owner;
  
  ShareItemClickListener(ShareHub paramShareHub, ValueCallback paramValueCallback, Context paramContext, int paramInt, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this.owner = paramShareHub;
    this.callback = paramValueCallback;
    this.context = paramContext;
    this.sourceId = paramInt;
    this.shareUrl = paramString1;
    this.shareTitle = paramString2;
    this.shareSummary = paramString3;
    this.shareImageUrl = paramString4;
  }
  
  @Override
  public void onShareItemSelected(ShareHub.ShareItem item)
  {
    if (item == null) {
      this.callback.onReceiveValue(H5GameShareResult.createCancelResult());
    }
    else
    {
      this.owner.shareByType(this.context, this.sourceId, this.shareUrl, this.shareTitle, this.shareSummary, this.shareImageUrl, item.type, this.callback);
    }
  }
}
