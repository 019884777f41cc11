/*
 * Keeps one share request's arguments from showShareDialog until a dialog item is chosen. It then
 * forwards them, with the item's target id, to ShareHub.shareByType, which reports through the
 * same callback.
 */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameShareResult;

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
   * Holds the flags value given to showShareDialog, passed on unchanged.
   */
  final int sourceId;
  final ShareHub owner;
  
  ShareItemClickListener(ShareHub owner, ValueCallback callback, Context context, int sourceId, String shareUrl, String shareTitle, String shareSummary, String shareImageUrl)
  {
    this.owner = owner;
    this.callback = callback;
    this.context = context;
    this.sourceId = sourceId;
    this.shareUrl = shareUrl;
    this.shareTitle = shareTitle;
    this.shareSummary = shareSummary;
    this.shareImageUrl = shareImageUrl;
  }
  
  @Override
  public void onShareItemSelected(ShareHub.ShareItem item)
  {
    if (item == null) {
      // A null item is reported as a cancel, not a failure.
      this.callback.onReceiveValue(H5GameShareResult.createCancelResult());
    }
    else
    {
      this.owner.shareByType(this.context, this.sourceId, this.shareUrl, this.shareTitle, this.shareSummary, this.shareImageUrl, item.type, this.callback);
    }
  }
}
