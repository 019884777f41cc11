/*
 * Displays one of two read-only diagnostics, chosen by the "extra_config_type" intent extra: the
 * full UCM configuration, or the Getui client ID stored in preferences. onCreate reads the type
 * first. initView must run before initData, because initData writes into the TextView that
 * initView looks up.
 */
package com.evvenix.corelib.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.evvenix.corelib.R;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLocalConfigActivity extends BaseActivity {

	public static final int CONFIG_TYPE_UCM = 0;

	public static final int CONFIG_TYPE_OTHER = 1;

	private TextView mContentView;

	private int mConfigType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		setContentView(R.layout.activity_user_local_config);
		getSupportActionBar().setTitle("查看配置");
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to CONFIG_TYPE_UCM. A value other than 0 or 1 leaves text null, and the
			// view keeps its layout content.
			mConfigType = intent.getIntExtra("extra_config_type", CONFIG_TYPE_UCM);
		}
		initView();
		initData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			ActivityUtils.goBack(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		mContentView = (TextView) findViewById(R.id.content_view);
	}

	private void initData() {
		String text = null;
		if (mConfigType == CONFIG_TYPE_UCM) {
			text = getUcmConfig();
		} else if (mConfigType == CONFIG_TYPE_OTHER) {
			text = getGetuiCid();
		}
		if (!TextUtils.isEmpty(text)) {
			mContentView.setText(text);
		}
	}

	private String getUcmConfig() {
		StringBuilder sb = new StringBuilder();
		HashMap<String, String> allConfigMap = UcmManager.getInstance().getAllConfig();
		if (allConfigMap != null) {
			List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(allConfigMap.entrySet());
			// Entries are sorted by key with String.compareTo, which is case-sensitive, so "Zone"
			// sorts before "app".
			Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
				public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
					return o1.getKey().compareTo(o2.getKey());
				}
			});
			for (Map.Entry<String, String> entry : list) {
				String key = entry.getKey();
				if (key != null) {
					String value = entry.getValue();
					// A null value is shown as "unkown". Each pair is written as key, " : ", value
					// and two newlines, so one entry reads "a : 1" followed by a blank line.
					if (value == null) {
						value = "unkown";
					}
					sb.append(key).append(" : ").append(value).append("\n\n");
				}
			}
		}
		return sb.toString();
	}

	private String getGetuiCid() {
		SharedPreferences spf = getSharedPreferences("GeTui", Context.MODE_PRIVATE);
		// A missing cid reads as an empty string, which gives "Getui Cid : " followed by a
		// newline.
		String cid = spf.getString("cid", "");
		StringBuilder sb = new StringBuilder();
		sb.append("Getui Cid : ").append(cid).append("\n");
		return sb.toString();
	}

}
