/*
 * Shows a full-screen guide image chosen by the "type" intent extra and records in the
 * "guide_game" preferences that the guide for that type has been seen. onCreate reads type before
 * calling initView, so the image and the button visibility depend on it. Both close paths run
 * saveSP, then finish, then override the transition with no_anim. The back key is consumed, so the
 * guide can only be left through its buttons.
 */
package com.evvenix.corelib.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvenix.corelib.R;
import com.evvenix.ui.BaseActivity;

/**
 * 游戏引导启动图界面
 * 
 */
public class GuideAcitity extends BaseActivity {

	private ImageView guide_img;
	private ImageView guide_BtnImg;
	private ImageView guide_BtnNextImg;
	private LinearLayout guide_BtnClose;
	/**
	 * Read from the "type" extra and defaults to 0. A value of 0 shows guide_02, 1 shows guide_03
	 * and 2 shows guide_04; any other value leaves the layout's own image and button states.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		hiddenAcitonBar();
		type = getIntent().getIntExtra("type", 0);
		initView();

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		guide_img = (ImageView) findViewById(R.id.guide_img);
		guide_BtnImg = (ImageView) findViewById(R.id.guide_BtnImg);
		guide_BtnImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSP();
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
			}
		});

		guide_BtnNextImg = (ImageView) findViewById(R.id.guide_BtnNextImg);
		guide_BtnNextImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the guide_02 page. guide_BtnClose is assigned a few lines later, but
				// onCreate has finished by the time any click runs, so the field is set by then.
				guide_BtnNextImg.setVisibility(View.GONE);

				guide_img.setBackgroundResource(R.drawable.guide_02);

				guide_BtnImg.setVisibility(View.VISIBLE);
				guide_BtnClose.setVisibility(View.GONE);
			}
		});

		guide_BtnClose = (LinearLayout) findViewById(R.id.guide_BtnClose);

		guide_BtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSP();
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.no_anim);

			}
		});

		if (type == 1) {
			guide_BtnNextImg.setVisibility(View.GONE);
			guide_BtnImg.setVisibility(View.VISIBLE);
			guide_BtnClose.setVisibility(View.GONE);
			guide_img.setBackgroundResource(R.drawable.guide_03);
		} else if (type == 2) {
			guide_BtnNextImg.setVisibility(View.GONE);
			guide_BtnImg.setVisibility(View.VISIBLE);
			guide_BtnClose.setVisibility(View.GONE);
			guide_img.setBackgroundResource(R.drawable.guide_04);
		} else if (type == 0) {
			guide_BtnNextImg.setVisibility(View.GONE);
			guide_img.setBackgroundResource(R.drawable.guide_02);
			guide_BtnImg.setVisibility(View.VISIBLE);
			guide_BtnClose.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps type to a flag key and writes "1" under it: 0 sets userGuide, 1 sets gameGuide, and
	 * every other value, including 2, sets recommedGuide. commit writes synchronously before the
	 * caller finishes the activity.
	 */
	private void saveSP() {
		SharedPreferences sp = getSharedPreferences("guide_game",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		if(type==0){
			edit.putString("userGuide", "1");
		}else if (type == 1) {
			edit.putString("gameGuide", "1");
		} else {
			edit.putString("recommedGuide", "1");
		}

		edit.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true swallows the back press, so the activity cannot be finished without
		// saveSP running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
