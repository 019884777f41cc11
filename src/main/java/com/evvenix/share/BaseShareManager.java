/*
 * Sets up ShareSDK and owns one ShareUtils for sharing and one ThirdLoginUtils for third-party
 * login, both built in the constructor. The manager keeps a Params object in params and hands the
 * same object to ShareUtils, so changes to params before show() reach the dialog. Public show,
 * share and login first ask for storage permission through PermissionManager.Storage. Only when it
 * is granted do they call the matching abstract hook that a subclass implements; a denial just
 * shows a toast. clearInfo and checkPlatValid go straight to their hooks, and the listener setters
 * forward to the helpers.
 */
package com.evvenix.share;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.ShareSDK;

import com.evvenix.permission.PermissionManager;
import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;
import com.evvenix.support.component.util.ToastUtil;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public abstract class BaseShareManager {

	protected Context ctx;

	private ShareUtils shareUtils;

	private ThirdLoginUtils thirdLoginUtils;

	protected ShareBottomDialog.Params params;

	protected BaseShareManager(Context context) {
		initShareManager(context);
	}

	/**
	 * Order matters: params must exist before ShareUtils is built, because ShareUtils holds that
	 * same reference. initSDK runs before either helper is created.
	 */
	private void initShareManager(Context ctx) {
		this.ctx = ctx;
		params = new ShareBottomDialog.Params();
		initSDK(this.ctx);
		setShareUtils(new ShareUtils(ctx, params));
		setThirdLoginUtils(new ThirdLoginUtils(ctx));
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own field
	 * initializers and constructor body have run.
	 */
	public void initSDK(Context context) {
		ShareSDK.initSDK(context);
	}

	public void stopSDK(){
		ShareSDK.stopSDK();
	}

	/**
	 * 获取上下文对象
	 *
	 * @return
	 */
	public Context getContext() {
		return ctx;
	}

	/**
	 * 设置shareUtils
	 *
	 * @param shareUtils
	 */
	public void setShareUtils(ShareUtils shareUtils) {
		this.shareUtils = shareUtils;
	}

	public ShareUtils getShareUtils() {
		return shareUtils;
	}

	/**
	 * 设置三方登陆的参数
	 *
	 * @param thirdLoginUtils
	 */
	public void setThirdLoginUtils(ThirdLoginUtils thirdLoginUtils) {
		this.thirdLoginUtils = thirdLoginUtils;
	}

	/**
	 * 三方登陆监听
	 *
	 * @param thridLoginListener
	 */
	public void setThridLoginListener(ThirdLoginListener thridLoginListener) {
		// Like the other listener setters, the call is dropped without error when the helper is
		// null. It is not remembered for a helper set later.
		if (thirdLoginUtils != null) {
			this.thirdLoginUtils.setThridLoginListener(thridLoginListener);
		}
	}

	/**
	 * 分享平台回调监听
	 *
	 * @param platformCallBack
	 */
	public void setPlatformCallBack(PlatformCallBack platformCallBack) {
		if (shareUtils != null) {
			shareUtils.setPlatformCallBack(platformCallBack);
		}
	}

	/**
	 * 分享参数设置
	 *
	 * @param shareContentListener
	 */
	public void setShareContentListener(ShareContentListener shareContentListener) {
		if (shareUtils != null) {
			shareUtils.setShareContentListener(shareContentListener);
		}
	}

	/**
	 * 分享弹窗卸载监听
	 *
	 * @param mOnDismissListener
	 */
	public void setmOnDismissListener(DialogInterface.OnDismissListener mOnDismissListener) {
		if (shareUtils != null) {
			shareUtils.setmOnDismissListener(mOnDismissListener);
		}
	}

	/**
	 * 显示分享框
	 */
	public void show() {
		if (shareUtils != null) {
			// The permission request calls back later, and the shareUtils field is read inside the
			// callback at that moment. A helper swapped in meanwhile is the one that gets shown.
			PermissionManager.Storage(ctx ,new PermissionListener() {
				@Override
				public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
					show(shareUtils);
				}

				@Override
				public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
					ToastUtil.showToast(ctx, "未授权存储权限，无法使用分享功能");
				}
			});
		}
	}

	/**
	 * 显示分享框
	 */
	public void show(final boolean isPicture) {
		if (shareUtils != null) {
			PermissionManager.Storage(ctx, new PermissionListener() {
				@Override
				public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
					// The picture flag is set only after permission is granted. On denial the
					// previous value stays on shareUtils.
					shareUtils.setPicture(isPicture);
					show(shareUtils);
				}

				@Override
				public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
					ToastUtil.showToast(ctx, "未授权存储权限，无法使用分享功能");
				}
			});
		}
	}


	/**
	 * 分享框显示，子类实现
	 *
	 * @param shareUtils
	 */
	protected abstract void show(ShareUtils shareUtils);

	/**
	 * 登陆分享
	 *
	 * @param platformType
	 */
	public void login(final ShareEnum.PlatformType platformType) {
		if (thirdLoginUtils != null) {
			// Login goes through the same storage permission gate and shows the same toast text as
			// sharing.
			PermissionManager.Storage(ctx, new PermissionListener() {
				@Override
				public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
					login(thirdLoginUtils, platformType);
				}

				@Override
				public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
					ToastUtil.showToast(ctx, "未授权存储权限，无法使用分享功能");
				}
			});
		}
	}

	/**
	 * 登陆分享,子类实现
	 *
	 * @param thirdLoginUtils
	 * @param platformType
	 */
	protected abstract void login(ThirdLoginUtils thirdLoginUtils, ShareEnum.PlatformType platformType);

	/**
	 * 分享
	 *
	 * @param platformType
	 */
	public void share(final ShareEnum.PlatformType platformType) {
		if (shareUtils != null) {
			PermissionManager.Storage(ctx, new PermissionListener() {
				@Override
				public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
					share(shareUtils, platformType);
				}

				@Override
				public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
					ToastUtil.showToast(ctx, "未授权存储权限，无法使用分享功能");
				}
			});
		}
	}

	/**
	 * 分享,子类实现
	 *
	 * @param shareUtils
	 * @param platformType
	 */
	protected abstract void share(ShareUtils shareUtils, ShareEnum.PlatformType platformType);

	/**
	 * 清除授权
	 */
	public void clearInfo() {
		// Unlike show, share and login, no permission request is made before the hook runs.
		if (thirdLoginUtils != null) {
			clearInfo(thirdLoginUtils);
		}
	}

	/**
	 * 清除授权，子类实现
	 *
	 * @param thirdLoginUtils
	 */
	protected abstract void clearInfo(ThirdLoginUtils thirdLoginUtils);

	/**
	 * 清除授权
	 */
	public void clearInfo(final ShareEnum.PlatformType type) {
		// This overload passes thirdLoginUtils through even when it is null, so the subclass hook
		// must cope with a null helper.
		clearInfo(thirdLoginUtils, type);
	}

	/**
	 * 清除授权，子类实现
	 *
	 * @param thirdLoginUtils
	 */
	protected abstract void clearInfo(ThirdLoginUtils thirdLoginUtils, final ShareEnum.PlatformType type);

	/**
	 * 查看那些平台可用
	 *
	 * @param types,plarformInfoListener
	 */
	public void checkPlatValid(ShareEnum.PlatformType[] types, PlatInfoListener plarformInfoListener) {
		// When thirdLoginUtils is null this does nothing, and the listener is never called.
		if (thirdLoginUtils != null) {
			checkPlatValid(thirdLoginUtils, types, plarformInfoListener);
		}
	}

	/**
	 * 查看那些平台可用，子类实现
	 *
	 * @param thirdLoginUtils ,types,plarformInfoListener
	 */
	protected abstract void checkPlatValid(ThirdLoginUtils thirdLoginUtils, ShareEnum.PlatformType[] types, PlatInfoListener plarformInfoListener);
}
