/*
 * Base for the share helper: it builds and shows a ShareBottomDialog and receives the user's
 * choice. The choice arrives from the dialog's grid through share(PlatformDetailBean) or from view
 * clicks through onClick. Either way it becomes a ShareEnum.PlatformType passed to the abstract
 * onShareClick, or to onOtherClick for cancel. The Params shared with the manager configures each
 * dialog as it is built, and its defineCallback receives any platform name this class does not
 * match. Social platforms are dispatched only when the device is online; when offline,
 * NetworkUtils.checkNetWork is called instead.
 */
package com.evvenix.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.model.PlatformDetailBean;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.utils.ResourceUtils;

public abstract class BaseShareUtils implements View.OnClickListener,ShareBottomDialog.ShareListenner {


	public final static String COPY = "copy";

	protected PlatformCallBack mPlatformCallBack;

	protected ShareContentListener mShareContentListener;

	protected DialogInterface.OnDismissListener mOnDismissListener;

	private static final String NIGHT_VIEW_TAG = "NIGHT_VIEW_TAG";



	private View copyView;
	private View saveView;
	private View mNightV;

	private Handler handler = new Handler();
	// 分享Dialog
	private Dialog shareDialog;

	// 上下文对象
	protected Context ctx;

	protected PopupWindow shareWindow;
	private View popupView; // 弹出框View

	RelativeLayout rootView;

	protected boolean isPicture;

	/**
	 * A fresh dialog is built on every show. params.apply must run before dialog.init, because
	 * apply records the layout and item view ids that init inflates and hands to the adapter. The
	 * dismiss listener is read at this point, so changing it later affects only the next dialog.
	 */
	public void initshareWindowNew() {

		dialog = new ShareBottomDialog(ctx);

		dialog.setShareListenner(this);

		params.apply(dialog);

		dialog.init();

		dialog.setOnDismissListener(mOnDismissListener);
	}

	protected ShareBottomDialog.Params params;
	protected ShareBottomDialog dialog;

	protected BaseShareUtils(Context ctx, ShareBottomDialog.Params params) {
		this.ctx = ctx;
		this.params = params;
	}


	/**
	 * Called by the dialog after it has dismissed itself. Matching is on the bean's platform
	 * string: the five SDK names need a connection, COPY does not, and any other non-empty name
	 * goes to params.defineCallback if one is set. A null bean or an empty name is ignored.
	 */
	@Override
	public void share(PlatformDetailBean platformDetailBean) {
		if(platformDetailBean != null){
			String platform = platformDetailBean.getPlatform();
			if(!TextUtils.isEmpty(platform)){
				if(platform.equals(Wechat.NAME)){
					if (checkNet()) {
						onShareClick(ShareEnum.PlatformType.WX_FRIEND);
					}
				}else if(platform.equals(WechatMoments.NAME)){
					if (checkNet()) {
						onShareClick(ShareEnum.PlatformType.WX_MOMENTS);
					}
				}else if(platform.equals(QQ.NAME)){
					if (checkNet()) {
						onShareClick(ShareEnum.PlatformType.QQ);
					}
				}else if(platform.equals(QZone.NAME)){
					if (checkNet()) {
						onShareClick(ShareEnum.PlatformType.Q_ZONE);
					}
				}else if(platform.equals(SinaWeibo.NAME)){
					if (checkNet()) {
						onShareClick(ShareEnum.PlatformType.SINA_WEIBO);
					}
				}else if(platform.equals(COPY)){
					onShareClick(ShareEnum.PlatformType.COPY_LINK);
				}else {
					if(params.defineCallback != null){
						params.defineCallback.defineCallback(platform);
					}
				}
			}

		}
	}

	/**
	 * Returns false when offline, after letting NetworkUtils.checkNetWork react; returns true when
	 * connected.
	 */
	private boolean checkNet(){
		if (!NetworkUtils.isConnect(ctx)) {
			NetworkUtils.checkNetWork(ctx);
			return false;
		}
		return true;
	}

	/**
	 * Dismisses shareDialog and shareWindow only when they are showing. The ShareBottomDialog is
	 * not touched here, since it dismisses itself before reporting a chosen item.
	 */
	protected void close() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		if (this.shareWindow != null && shareWindow.isShowing()) {
			shareWindow.dismiss();
		}

	}


	protected void show() {
		initshareWindowNew();
		dialog.showDialog();
	}

	/**
	 * 平台回调
	 *
	 * @param mPlatformCallBack
	 */
	public void setPlatformCallBack(PlatformCallBack mPlatformCallBack) {
		this.mPlatformCallBack = mPlatformCallBack;
	}

	/**
	 * 分享参数设置
	 *
	 * @param shareContentListener
	 */
	public void setShareContentListener(ShareContentListener shareContentListener) {
		this.mShareContentListener = shareContentListener;
	}

	/**
	 * Dialog卸载监听
	 *
	 * @param onDismissListener
	 */
	public void setmOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		this.mOnDismissListener = onDismissListener;
	}

	public abstract void share(ShareEnum.PlatformType platformType);

	/**
	 * View ids are resolved by name through ResourceUtils on each click. The network check comes
	 * first for every view, so when offline even the cancel button only closes, without calling
	 * onOtherClick.
	 */
	@Override
	public void onClick(View v) {
		if (ctx != null) {
			if (!NetworkUtils.isConnect(ctx)) {
				NetworkUtils.checkNetWork(ctx);
				close();
			}else if (v.getId() == ResourceUtils.getId(ctx, "sns_wx_friend_layout")) {
				onShareClick(ShareEnum.PlatformType.WX_FRIEND);
			} else if (v.getId() == ResourceUtils.getId(ctx, "sns_wx_moments_layout")) {
				onShareClick(ShareEnum.PlatformType.WX_MOMENTS);
			} else if (v.getId() == ResourceUtils.getId(ctx, "sns_qq_zone_layout")) {
				onShareClick(ShareEnum.PlatformType.Q_ZONE);
			} else if (v.getId() == ResourceUtils.getId(ctx, "sns_weibo_layout")) {
				onShareClick(ShareEnum.PlatformType.SINA_WEIBO);
			} else if (v.getId() == ResourceUtils.getId(ctx, "sns_more_layout")) {
				onShareClick(ShareEnum.PlatformType.MORE);
			} else if (v.getId() == ResourceUtils.getId(ctx, "cancel_share")) {
				onOtherClick(ShareEnum.Other.CANCEL);
			} else if(v.getId() == ResourceUtils.getId(ctx, "sns_qq_layout")){
				onShareClick(ShareEnum.PlatformType.QQ);
			} else if(v.getId() == ResourceUtils.getId(ctx, "copy_link_layout")){
				onShareClick(ShareEnum.PlatformType.COPY_LINK);
			} else if(v.getId() == ResourceUtils.getId(ctx, "save_pic_layout")){
				onShareClick(ShareEnum.PlatformType.SAVE_PIC);
			}
		}
	}


	protected abstract void onShareClick(ShareEnum.PlatformType type);

	protected abstract void onOtherClick(ShareEnum.Other type);


	public PopupWindow getShareWindow() {
		return shareWindow;
	}

	protected Context getContext() {
		return ctx;
	}


	/**
	 * 白天黑夜节主变化
	 */
	public void onThemeChange(){
		// dialog is created in show(), so this must not be called before the first show.
		dialog.themChange();
	}

	public boolean isPicture() {
		return isPicture;
	}

	public void setPicture(boolean picture) {
		isPicture = picture;
	}
}
