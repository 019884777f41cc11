/*
 * Shows an invite screen whose button opens the share panel when the network is available. The
 * share components call back into getShareContent to build content for each platform. They call
 * onPlatformAction for each platform event, which is handed to a ShareHelper created on first use.
 */
package com.evvenix.corelib.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.corelib.R;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

public class UserInviteActivity extends BaseActivity implements PlatformCallBack, ShareContentListener {

	private ShareHelper mShareHelper;

	private ShareManager mShareManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		setContentView(R.layout.activity_user_invite);
		getSupportActionBar().setTitle("邀请好友");
		findViewById(R.id.invite_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection, only a toast is shown. mShareManager is created later in
				// onCreate, but always before any click can reach this line.
				if (NetworkUtils.isConnect(UserInviteActivity.this)) {
					mShareManager.show();
				} else {
					ToastUtil.showToast(UserInviteActivity.this, "当前网络不可用，请检查网络设置");
				}
			}
		});
		mShareManager = new ShareManager(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			ActivityUtils.goBack(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public ShareContentModel getShareContent(ShareEnum.PlatformType platform) {
		ShareContentModel model = new ShareContentModel();
		// The invite text is formatted with the current user ID and is used as the body text on
		// every platform.
		String shareInviteText = String.format(getResources().getString(R.string.about_share_invite), AppEngine.getInstance().getUserInfoHelper().getUserId());
		// WeChat Moments gets the invite text as its title; every other platform gets the fixed
		// share title.
		if (platform == ShareEnum.PlatformType.WX_MOMENTS) {
			model.setTitle(shareInviteText);
		} else {
			model.setTitle(getResources().getString(R.string.about_share_title));
		}
		// Each link string passes through InitHelper.replaceServerDomain before it is set on the
		// model.
		model.setTitleUrl(InitHelper.replaceServerDomain(getResources().getString(R.string.about_share_titleurl)));
		model.setText(shareInviteText);
		model.setUrl(InitHelper.replaceServerDomain(getResources().getString(R.string.about_share_url)));
		model.setSite(getResources().getString(R.string.about_share_site));
		model.setSiteUrl(InitHelper.replaceServerDomain(getResources().getString(R.string.about_share_siteurl)));
		try {
			// If decoding the icon throws, the exception is ignored and the model is returned
			// without a bitmap.
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			model.setShareBitmap(b);
		} catch (Exception e) {

		}
		return model;
	}

	@Override
	public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
		// Created on first use and reused for later actions.
		if (mShareHelper == null) {
			mShareHelper = new ShareHelper();
		}
		mShareHelper.onPlatformAction(UserInviteActivity.this, actionType, platformType);
	}
}
