/*
 * Sets up advertising for screens built on it: onCreate starts the analytics agent, starts a clock
 * check that onDestroy cancels, then makes sure one shared AdvertManager is registered with
 * AppEngine and asks it for four ad slots. getFlashTime reads that same manager, so it needs
 * onCreate to have run.
 */
package com.evvenix.advert.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evvenix.advert.utils.AdvertPerference;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.support.component.util.ChannelUtil;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;

public class BaseAdvertActivity extends FragmentActivity {

	private AdvertManager advertManager;
	private CheckClockManager checkClockManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The analytics key comes from ChannelUtil and the channel from WalleChannelReader; a
			// failure is only logged, so the screen still starts.
			MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(GameApplicationContext.mContext, ChannelUtil.getAppKey(GameApplicationContext.mContext),
					WalleChannelReader.getChannel(GameApplicationContext.mContext), MobclickAgent.EScenarioType.E_UM_NORMAL);
			MobclickAgent.startWithConfigure(config);
			LogTool.e("MobclickAgent_succes", "succes");
		} catch (Exception e) {
			LogTool.e("MobclickAgent_error", "error");
		}

		checkClock();

		// The first activity here creates the manager and registers it with AppEngine; later ones
		// reuse it.
		advertManager = (AdvertManager) AppEngine.getInstance().getAdvertHelper();
		if (advertManager == null) {
			advertManager = new AdvertManager(getApplicationContext());
			AppEngine.getInstance().setAdvertHelper(advertManager);
		}

		advertManager.requstAdvertData("SPLASH_MODE");
		advertManager.requstAdvertData("NEWS_MODE", 20);
		advertManager.requstAdvertData("FLASH_BOX_MODE");
		advertManager.requstAdvertData("BANNER_FAXIAN_MODE");

	}

	private void checkClock() {

		checkClockManager = new CheckClockManager(getApplicationContext());
		checkClockManager.init();
		checkClockManager.checkClock();
	}

	public int getFlashTime() {

		// Returns 0 when splash data exists; otherwise the config value counts whole seconds,
		// since the cast truncates before multiplying ("2.7" gives 2000), and a missing or
		// unparsable value keeps 1000.
		int jumpTime = 0;
		if (advertManager.getAdvertData("SPLASH_MODE", 0) == null) {
			jumpTime = 1000;
			try {
				
				String value=AdvertPerference.getAdvertConfig("f_config_flash_jump_time");
				jumpTime = (int) Float.valueOf(value).floatValue() * 1000;
			} catch (Exception e) {
				
			}

		}
		return jumpTime;

	}

	@Override
	protected void onDestroy() {
		if (checkClockManager != null) {
			checkClockManager.cancel();
		}
		super.onDestroy();
	}

}
