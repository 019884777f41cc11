/*
 * Shows a recording timer and a level icon while recording. show starts the chronometer and a
 * background thread that polls the recorder every 200 ms and posts each level to the ClipView on
 * the UI thread. hide stops the timer and clears the recorder, which ends the polling loop.
 * setRecorder must be called before show, since the loop exits at once when no recorder is set.
 */
package com.evvenix.module.sns.tim.ui;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.evvenix.module.sns.R;

public class RecordingIndicator extends LinearLayout {
	/**
	 * getMaxAmplitude peaks at 32767, so dividing by this maps a reading to 0–1; a reading of
	 * 16384 gives about 0.5.
	 */
	public static final float MAX_VOLUME = 32767.0f;
	/** 正在计时 */
	private Chronometer mChronometer;

	/** 录音图标 */
	private ClipView mRecordIcon;

	/** 正在显示 */
	private boolean mIsShowing = false;

	/** 录音程序对象 */
	private MediaRecorder mRecorder = null;

	public RecordingIndicator(Context context) {
		super(context);
		init();
	}

	public RecordingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** 设置录音程序对象（用于获取实时音量） */
	public void setRecorder(MediaRecorder recorder) {
		mRecorder = recorder;
	}

	/** 设置裁剪的颜色 */
	public void setClipColor(int color) {
		mRecordIcon.setColor(color);
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.voice_bac);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_recording_indicator, this, true);

		mChronometer = (Chronometer) findViewById(R.id.chronometer);
		mRecordIcon = (ClipView) findViewById(R.id.recordIcon);
		mRecordIcon.setScale(0);
		mRecordIcon.setDirection(ClipView.CLIP_DIRECTION_TOP);

		mIsShowing = isShown();
	}

	public void show() {
		// A repeated show call while already showing neither restarts the timer nor starts a
		// second polling thread.
		if (!mIsShowing) {
			mIsShowing = true;
			setVisibility(View.VISIBLE);

			mChronometer.setBase(SystemClock.elapsedRealtime());
			mChronometer.start();

			startUpdateRecordLevel();
		}
	}

	public void hide() {
		mIsShowing = false;
		setVisibility(View.GONE);

		mChronometer.stop();
		// Resetting the base makes the stopped timer read zero.
		mChronometer.setBase(SystemClock.elapsedRealtime());

		mRecorder = null;
	}

	/** 开始动态更新音量 */
	private void startUpdateRecordLevel() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					updateRecordLevel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/** 动态更新音量 */
	private void updateRecordLevel() throws InterruptedException {
		while (isShown() && mIsShowing && mRecorder != null) {
			Thread.sleep(200);
			final float scale = mRecorder.getMaxAmplitude() / MAX_VOLUME;
			// setScale invalidates the view, which must happen on the UI thread, so the new level
			// is posted there.
			post(new Runnable() {
				@Override
				public void run() {
					mRecordIcon.setScale(scale);
				}
			});
		}
	}
}
