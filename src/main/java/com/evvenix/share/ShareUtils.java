/*
 * Concrete share helper that turns a chosen ShareEnum.PlatformType into a platform object and runs
 * it. When an OnShareListener is set, it takes over every share and no platform object is made.
 * Otherwise share() builds a new platform on each call, passes on the callback and content
 * listener, and calls its share(). The isClickShare flag links sharing and cancelling: once a
 * share has run, a later cancel no longer reports to OnCancelListener.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.platform.CopyPlatform;
import com.evvenix.share.platform.MorePlatform;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.SavePicPlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WXMomentsPlatform;
import com.evvenix.share.platform.WeiBoPlatform;

public final class ShareUtils extends BaseShareUtils {

	private boolean isClickShare = false;

	private OnShareListener mOnShareListener = null;

	private OnCancelListener mOnCancelListener = null;

	public ShareUtils(Context ctx, ShareBottomDialog.Params params) {
		super(ctx, params);
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.mOnCancelListener = onCancelListener;
	}

	public void setOnShareListener(OnShareListener onShareListener) {
		this.mOnShareListener = onShareListener;
	}

	/**
	 * close() runs after the share is handed off, whichever path took it.
	 */
	@Override
	protected void onShareClick(ShareEnum.PlatformType type) {
		if (mOnShareListener != null) {
			mOnShareListener.onShare(type);
		} else {
			share(type);
		}
		close();
	}

	@Override
	protected void onOtherClick(ShareEnum.Other type) {
		switch (type) {
			case CANCEL:
				close();
				if (mOnCancelListener != null && !isClickShare)
					mOnCancelListener.onCancel(ShareEnum.Other.CANCEL);
				break;
			default:
				close();
				break;
		}
	}

	/**
	 * The listener is checked again here because share is public and can be reached without going
	 * through onShareClick.
	 */
	@Override
	public void share(ShareEnum.PlatformType type) {
		if (mOnShareListener != null) {
			mOnShareListener.onShare(type);
			return;
		}

		// A null type returns before isClickShare is set, so it does not silence a later cancel.
		if (type == null)
			return;
		isClickShare = true;
		// Each case builds a new platform with the current context. The callback and content
		// listener setters are called only for non-null values. A type with no case does nothing.
		switch (type) {
			case WX_FRIEND: {
				WXFriendPlatform platform = new WXFriendPlatform(getContext());
				if (mPlatformCallBack != null)
					platform.setPlatformCallBack(mPlatformCallBack);
				if (mShareContentListener != null)
					platform.setShareContentListener(mShareContentListener);
				platform.share();
				break;
			}
			case WX_MOMENTS: {
				WXMomentsPlatform platform = new WXMomentsPlatform(getContext());
				if (mPlatformCallBack != null)
					platform.setPlatformCallBack(mPlatformCallBack);
				if (mShareContentListener != null)
					platform.setShareContentListener(mShareContentListener);
				platform.share();
				break;
			}
			case Q_ZONE: {
				QZonePlatform platform = new QZonePlatform(getContext());
				if (mPlatformCallBack != null)
					platform.setPlatformCallBack(mPlatformCallBack);
				if (mShareContentListener != null)
					platform.setShareContentListener(mShareContentListener);
				platform.share();
				break;
			}
			case SINA_WEIBO: {
				WeiBoPlatform platform = new WeiBoPlatform(getContext());
				if (mPlatformCallBack != null)
					platform.setPlatformCallBack(mPlatformCallBack);
				if (mShareContentListener != null)
					platform.setShareContentListener(mShareContentListener);
				platform.share();
				break;
			}
			case MORE: {
				MorePlatform platform = new MorePlatform(getContext());
				if (mPlatformCallBack != null)
					platform.setPlatformCallBack(mPlatformCallBack);
				if (mShareContentListener != null)
					platform.setShareContentListener(mShareContentListener);
				platform.share();
				break;
			}
			case QQ: {
				QQPlatform platform = new QQPlatform(getContext());
				if (mPlatformCallBack != null)
					platform.setPlatformCallBack(mPlatformCallBack);
				if (mShareContentListener != null)
					platform.setShareContentListener(mShareContentListener);
				platform.share();
				break;
			}
			case COPY_LINK: {
				CopyPlatform platform = new CopyPlatform(getContext());
				if (mPlatformCallBack != null)
					platform.setPlatformCallBack(mPlatformCallBack);
				if (mShareContentListener != null)
					platform.setShareContentListener(mShareContentListener);
				platform.share();
				break;
			}
			case SAVE_PIC: {
				SavePicPlatform platform = new SavePicPlatform(getContext());
				if (mPlatformCallBack != null)
					platform.setPlatformCallBack(mPlatformCallBack);
				if (mShareContentListener != null)
					platform.setShareContentListener(mShareContentListener);
				platform.share();
				break;
			}
		}
	}

	/**
	 * 分享监听
	 */
	public interface OnShareListener {
		void onShare(ShareEnum.PlatformType type);
	}

	/**
	 * 取消分享
	 */
	public interface OnCancelListener {
		void onCancel(ShareEnum.Other type);
	}
}
