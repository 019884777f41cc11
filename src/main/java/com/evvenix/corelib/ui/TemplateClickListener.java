/*
 * Handles clicks on template-driven items. The clicked view carries a module detail under the
 * click_data tag and, optionally, an entrance enum under tag_first. A click is ignored while a
 * plug is installing or when the module has no flag; otherwise an MTA event is logged and the
 * module is routed. An empty or "0" plug type dispatches on the flag to one of six targets: a
 * templet activity, a named native screen, an in-app web page, the reading SDK, an external VIEW
 * intent or the guess web page. Plug type "1" launches an installed package through gotoPlug.
 */
package com.evvenix.corelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evvenix.MtaAgent;
import com.evvenix.UMengAgent;
import com.evvenix.base.EntranceEnum;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.corelib.R;
import com.evvenix.module.guess.ui.activity.GuessWebViewActivity;
import com.evvenix.plug.lib.PlugStatus;
import com.evvenix.plug.lib.WoquPlugsManager;
import com.evvenix.report.ImreadHelper;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.bean.GameTemplateBean;

public class TemplateClickListener implements View.OnClickListener {

	private static final String TEMPLATE_ONE = "1";

	private static final String TEMPLATE_TWO = "2";

	private static final String TEMPLATE_THREE = "3";

	private static final String TEMPLATE_IMREAD_SDK = "4";

	private static final String TEMPLATE_FIVE = "5";

	private static final String TEMPLATE_IMREAD_SIX = "6";

	private static final String MODE_PLUG_SINGLE = "1";

	private static final String ALBUM_DETAIL = "AlbumDetail";

	private static final String ALBUM_LIST = "AlbumList";

	/**
	 * Taken from BaseActivity.getCurrentActivity when the listener is constructed; every later
	 * click starts activities from that same activity.
	 */
	private Activity mActvity;

	public TemplateClickListener() {
		this.mActvity = BaseActivity.getCurrentActivity();
	}

	@Override
	public void onClick(View v) {
		if (WoquPlugsManager.getInstance().getPlugStatus() == PlugStatus.INSTALLING) {
			ToastUtil.showToast(mActvity, mActvity.getString(R.string.plug_installing_tip));
			return;
		}
		GameTemplateBean.ModuleDetailBean moduleDetail = (GameTemplateBean.ModuleDetailBean) v.getTag(R.string.click_data);
		if (moduleDetail == null || TextUtils.isEmpty(moduleDetail.getFlag())) {
			return;
		}
		// The entrance name is passed to the next screen as VIEWTEMPLET_TYPE_UMENG and selects the
		// UMeng event for flag 6. It stays null when the tag is absent.
		EntranceEnum entranceEnum = (EntranceEnum) v.getTag(R.id.tag_first);
		String umengType = null;
		if (entranceEnum != null) {
			umengType = entranceEnum.name();
		}
		MtaAgent.onItemEvent(mActvity, "b_zybtj_strategy", moduleDetail.getName());
		// Looked up once here and reused by both the flag 1 branch and gotoPlug. It is null when
		// the next templet is not known.
		ViewTempletListBean.ViewTemplet viewTemplet = ViewTempletUtils.getViewTemplet(mActvity, moduleDetail.getNextTemplet());
		String plugType = moduleDetail.getPlugType();

		if (TextUtils.isEmpty(plugType) || "0".equals(plugType)) {
			// 1:判断是否为原生模式 如果是0或空
			if (TEMPLATE_ONE.equals(moduleDetail.getFlag())) {
				// 下一个模板跳转
				Bundle mBundle = new Bundle();
				mBundle.putString("VIEWTEMPLET_TYPE_UMENG", umengType);
				// Flag 1 needs a non-empty next templet that resolves to a known templet;
				// otherwise the click does nothing further.
				if (!TextUtils.isEmpty(moduleDetail.getNextTemplet())) {
					if (ViewTempletUtils.getViewTemplet(mActvity, moduleDetail.getNextTemplet()) != null) {
						mBundle.putParcelable("VIEWTEMPLET", viewTemplet);
						mBundle.putString("VIEWTEMPLET_PARAM_TITLE", moduleDetail.getName());
						// The title defaults to the module name and is overwritten by paramTitle
						// when that is set.
						if (!TextUtils.isEmpty(moduleDetail.getParamTitle())) {
							mBundle.putString("VIEWTEMPLET_PARAM_TITLE", moduleDetail.getParamTitle());
						}
						if (!TextUtils.isEmpty(moduleDetail.getParamId())) {
							mBundle.putString("VIEWTEMPLET_PARAM_ID", moduleDetail.getParamId());
						}

						if (viewTemplet != null && viewTemplet.getViewTempletName() != null) {
							// AlbumDetail is checked before AlbumList, so a name containing both
							// opens the detail list. Any other name is appended to the
							// com.evvenix.viewtemplet.ui.activity package; for example,
							// "FooActivity" opens com.evvenix.viewtemplet.ui.activity.FooActivity.
							if (viewTemplet.getViewTempletName().contains(ALBUM_DETAIL)) {
								ActivityUtils.next(mActvity, "com.evvenix.viewtemplet.ui.activity.AlbumDetailListActivity", mBundle);
							} else if (viewTemplet.getViewTempletName().contains(ALBUM_LIST)) {
								ActivityUtils.next(mActvity, "com.evvenix.viewtemplet.ui.activity.AlbumListActivity", mBundle);
							} else {
								ActivityUtils.next(mActvity, "com.evvenix.viewtemplet.ui.activity."
										+ viewTemplet.getViewTempletName(), mBundle);
							}
						}
					}
				}
			} else if (TEMPLATE_TWO.equals(moduleDetail.getFlag())) {// 2:
				// 判断跳转原生页面
				if (!TextUtils.isEmpty(moduleDetail.getNativeView())) {
					Bundle mBundle = new Bundle();
					mBundle.putString("VIEWTEMPLET_TYPE_UMENG", umengType);
					mBundle.putString("VIEWTEMPLET_PARAM_ID", moduleDetail.getParamId());
					mBundle.putString("VIEWTEMPLET_PARAM_TITLE", moduleDetail.getName());
					// getNativeView is passed as the target name, in the same way as the
					// class-name strings used for flag 1.
					ActivityUtils.next(mActvity, moduleDetail.getNativeView(), mBundle);
				}
			} else if (TEMPLATE_THREE.equals(moduleDetail.getFlag())) {// 3:
				// 判断是否跳转到web页面
				if (!TextUtils.isEmpty(moduleDetail.getWebUrl())) {
					Bundle mBundle = new Bundle();
					mBundle.putString("VIEWTEMPLET_PARAM_TITLE", moduleDetail.getName());
					mBundle.putString("VIEWTEMPLET_PARAM_WEBURL", moduleDetail.getWebUrl());
					ActivityUtils.next(mActvity, WebViewActivity.class, mBundle);
				}
			} else if (TEMPLATE_IMREAD_SDK.equals(moduleDetail.getFlag())) {// 4:
				// 判断是否跳转到应龙web页面
				if (!OnLockClick()) {
					ImreadHelper.init(mActvity);
				}
			} else if (TEMPLATE_FIVE.equals(moduleDetail.getFlag()) && !TextUtils.isEmpty(moduleDetail.getWebUrl())) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");

				// A non-empty getWebUrl() is handed to Uri.parse as it is.
				Uri content_url = Uri.parse(moduleDetail.getWebUrl());

				intent.setData(content_url);
				// Starts the system VIEW intent from the stored activity. It is skipped when no
				// activity was current at construction.
				if (mActvity != null)
					mActvity.startActivity(intent);
			} else if (TEMPLATE_IMREAD_SIX.equals(moduleDetail.getFlag())) {// 6:
				// 跳转到竞猜web页面
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("IS_SHOW_MENU", false);
				mBundle.putBoolean("IS_LOCK_TITLE", true);
				mBundle.putString("VIEWTEMPLET_PARAM_TITLE", moduleDetail.getName());
				mBundle.putString("VIEWTEMPLET_PARAM_WEBURL", moduleDetail.getWebUrl());
				ActivityUtils.next(mActvity, GuessWebViewActivity.class, mBundle);
				// Only the NEWS and STRATEGY entrances send a UMeng event; any other entrance
				// opens the page without one.
				if (EntranceEnum.NEWS.name().equals(umengType)) {
					UMengAgent.onEventSecond(mActvity, mActvity.getResources().getString(com.evvenix.module.guess.R.string.f_lyguess_a), mActvity.getResources()
							.getString(com.evvenix.module.guess.R.string.umeng_lyguess_a));
				} else if (EntranceEnum.STRATEGY.name().equals(umengType)) {
					UMengAgent.onEventSecond(mActvity, mActvity.getResources().getString(com.evvenix.module.guess.R.string.f_lyguess_b), mActvity.getResources()
							.getString(com.evvenix.module.guess.R.string.umeng_lyguess_b));
				}
			}
		} else if (MODE_PLUG_SINGLE.equals(plugType)) {
			gotoPlug(moduleDetail, viewTemplet);
		}
	}

	/**
	 * Time of the last accepted click in milliseconds; 0 means no click has been accepted yet.
	 */
	private long clickTime = 0;

	/**
	 * Returns true to block a click. Take clicks at 0 ms, 500 ms and 1200 ms after the first. The
	 * first is accepted and its time is stored. The second is blocked (500 < 1000) and does not
	 * update clickTime. The third is accepted because 1200 − 0 is not below 1000.
	 */
	private boolean OnLockClick() {
		long current = System.currentTimeMillis();
		if (current - clickTime < 1 * 1000) {
			return true;
		} else {
			clickTime = current;
			return false;
		}
	}

	private boolean gotoPlug(GameTemplateBean.ModuleDetailBean moduleDetail, ViewTempletListBean.ViewTemplet templet) {
		// A null launch intent, such as for a package that is not installed or has no launcher
		// activity, makes this method a no-op.
		Intent intent = mActvity.getPackageManager().getLaunchIntentForPackage(moduleDetail.getPlugName());
		if (intent != null) {
			intent.putExtra("VIEWTEMPLET_PARAM_TITLE", moduleDetail.getName());
			intent.putExtra("VIEWTEMPLET_PLUG_ID", moduleDetail.getPlugId());

			// The templet fields are forwarded only when the next templet resolved; the title and
			// plug id are always sent.
			if (templet != null) {
				intent.putExtra("VIEWTEMPLET_PARAM_ID", moduleDetail.getParamId());
				intent.putExtra("VIEWTEMPLET_LOCAL_DATA_PATH", templet.getLocalDataPath());
				intent.putExtra("VIEWTEMPLET_DATA_FLAG", templet.getDataFlag());
				intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", templet.getWebUrl());
				intent.putExtra("VIEWTEMPLET_NATVIE_VIEW", templet.getNativeView());
				intent.putExtra("VIEWTEMPLET_NEXT_TEMPLET", templet.getNextTemplet());
				intent.putExtra("VIEWTEMPLET_API", templet.getApi());
				intent.putExtra("VIEWTEMPLET_ITEM_VIEW", templet.getItemView());
				intent.putExtra("VIEWTEMPLET_VIEW_TEMPLET_NAME", templet.getViewTempletName());
				intent.putExtra("VIEWTEMPLET_FLAG", templet.getFlag());
			}

			// NEW_TASK starts the plug package in a task of its own.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ActivityUtils.next(mActvity, intent);
		}
		return false;
	}
}
