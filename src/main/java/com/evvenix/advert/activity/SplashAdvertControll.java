/*
 * Shows a full-screen splash advert as a window overlay above the given activity and closes it on
 * a countdown, a skip tap or a tap on the ad. The constructor takes the countdown length in
 * seconds from the shared AdvertHelper; initAdvert then pulls a title and local image path out of
 * the advert, adds the overlay and starts a 50 ms timer that drains a circular progress bar. Every
 * way out meets in adJump, which hides and removes the overlay, stops the timer, clears the
 * helper's showing flag and tells the listener the splash is finished. A Timer and its task can be
 * scheduled only once, so each instance shows one splash.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.advert.R;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.FeedsDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.TxtDetailBean;
import com.evvenix.base.AdvertCloseListener;
import com.evvenix.base.AdvertHelper;
import com.evvenix.base.AppEngine;
import com.evvenix.custom.widget.CircleProgressBar;
import com.evvenix.support.component.util.UiUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏广告
 * 
 */
public class SplashAdvertControll {
	private Timer timer = new Timer();
	private String content;
	private int recLen = 3;// 跳过倒计时提示3秒
	private int currrntLen;
	private String path;
	private View view;
	private WindowManager windowManager;
	private ImageView advertContent;
	private RelativeLayout rootView;
	private boolean isJump;
	private TextView advert_title;
	private Activity mActivity;
	private AdvertCloseListener advertCloseListener;
	// 避免跳转第三方时触发多次点击
	private boolean allowClick;

	private CircleProgressBar progressBar;
	private AdvertHelper advertHelper;

	public SplashAdvertControll(Activity mActivity, AdvertCloseListener advertCloseListener) {
		this.mActivity = mActivity;
		this.advertCloseListener = advertCloseListener;
		advertHelper = AppEngine.getInstance().getAdvertHelper();
		if (advertHelper != null) {
			// With no helper registered the default of 3 seconds stays.
			recLen = advertHelper.getAdvertTime("f_advert_splash_time");
			advertHelper.setSplashTime(recLen);
		}
	}

	/**
	 * @return 广告标题
	 */
	public String getSlashContent(AdvertDetailBean materialsRand) {

		try {
			// Only the first material and its first feed are read: the text named 标题 becomes the
			// title and the image named 图片 is resolved to a local path; any other material type
			// leaves both unset, and exceptions are only printed.
			MaterialsDetailBean materialsBean = materialsRand.getMaterials().get(0);

			if (materialsBean != null) {
				String type = materialsBean.getType();
				if (AdvertManager.MATERIALS_FEEDS.equals(type)) {
					List<FeedsDetailBean> feedsBeans = materialsBean.getFeeds();
					List<TxtDetailBean> txtBeans = feedsBeans.get(0).getTxts();
					for (TxtDetailBean txtDetailBean : txtBeans) {
						if ("标题".equals(txtDetailBean.getName())) {
							content = txtDetailBean.getContent();
							break;
						}

					}
					List<ImageDetailBean> iamgeBeans = feedsBeans.get(0).getImgs();
					for (ImageDetailBean imageBean : iamgeBeans) {
						if ("图片".equals(imageBean.getName())) {
							path = AdvertFileUitl.getAdvertPic(imageBean.getUrl());
							break;
						}

					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no advert or no local image there is nothing to show, so the splash finishes at
		// once; initAdvert still builds the view but does not add it.
		if (materialsRand == null || TextUtils.isEmpty(path)) {

			advertHelper.setShowingAd(false);
			if (advertCloseListener != null) {
				advertCloseListener.advertFinsh();
			}
		}
		return this.content;
	}

	/**
	 * 控制广告页面的显示
	 */
	public void initAdvert(final AdvertDetailBean materialsRand) {

		this.allowClick = true;
		this.isJump = false;
		// The bar counts ticks, 20 per second at the 50 ms period: recLen 3 gives 60 ticks, the
		// last one 1300 + 3000 ms after scheduling, about 4.3 s.
		this.currrntLen = recLen * 20;
		getSlashContent(materialsRand);

		view = LayoutInflater.from(mActivity).inflate(R.layout.splash_advert_view, null);
		windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		advertContent = (ImageView) view.findViewById(R.id.advert_content);
		rootView = (RelativeLayout) view.findViewById(R.id.advert_root_view);
		TextView gdt_tag = (TextView) view.findViewById(R.id.gdt_tag);
		RelativeLayout content_desc = (RelativeLayout) view.findViewById(R.id.content_desc);
		progressBar = (CircleProgressBar) view.findViewById(R.id.advert_jump);
		progressBar.setMaxProgress(recLen * 20);
		progressBar.setCustomText(mActivity.getResources().getString(R.string.jump));
		progressBar.setTextHeight(UiUtils.dp2px(10, mActivity));
		progressBar.setTextColor(Color.parseColor("#959595"));
		progressBar.setProgressColor(Color.parseColor("#ff3737"));
		progressBar.setTrackColor(Color.parseColor("#d1d1d1"));
		progressBar.setProgressStrokeWidth(UiUtils.dp2px(2, mActivity));

		advert_title = (TextView) view.findViewById(R.id.advert_title);
		if (!TextUtils.isEmpty(content)) {
			content_desc.setVisibility(View.VISIBLE);
			advert_title.setText(content);
		} else {
			content_desc.setVisibility(View.GONE);

		}
		// The gdt tag is shown only for adverts whose provider is gdt; a null advert was already
		// finished by getSlashContent.
		if (materialsRand != null && "gdt".equals(materialsRand.getProvider())) {
			gdt_tag.setVisibility(View.VISIBLE);
		} else {
			gdt_tag.setVisibility(View.GONE);
		}

		// Each touch position is recorded for the advert helper; returning false leaves the event
		// to the click listener below.
		advertContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					AppEngine.getInstance().getAdvertHelper().addClickPostion(event);
				} catch (Exception e) {
				}
				return false;
			}
		});
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeFile(path);
			advertContent.setImageBitmap(bmp); // 将图片显示在界面上
		} catch (OutOfMemoryError e) {

		}
		// The overlay is added only when the image decoded. Otherwise, when a path did not decode
		// (including after an OutOfMemoryError), the splash finishes at once and nothing is left on
		// screen; with no path getSlashContent has already finished it.
		if (timer != null && bmp != null) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			advertHelper.setShowingAd(true);
			windowManager.addView(view, params);
			rootView.setVisibility(View.VISIBLE);
			timer.schedule(jumpTask, 1300, 50);
		} else if (!TextUtils.isEmpty(path)) {
			if (advertCloseListener != null) {
				advertHelper.setShowingAd(false);
				advertCloseListener.advertFinsh();
			}
		}
		progressBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adJump();
			}
		});

		advertContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// allowClick goes false before opening the advert so repeated taps open it once;
				// outside URLs close the overlay 500 ms later, other targets at once.
				if (allowClick) {
					allowClick = false;
					advertHelper.goToAdvertDetail(mActivity, materialsRand);
					// 跳转外链时延迟500毫秒再关闭广告
					String target_type = "";
					if (materialsRand != null) {
						target_type = materialsRand.getTarget_type();
					}
					if (AdvertManager.TARGET_OUTTERURL.equals(target_type)) {
						advertContent.postDelayed(new Runnable() {

							@Override
							public void run() {
								adJump();
								allowClick = false;
							}
						}, 500);

					} else {
						adJump();
						allowClick = false;
					}
				}

			}
		});

	}

	private TimerTask jumpTask = new TimerTask() {

		@Override
		public void run() {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Runs on the UI thread because it touches views; at zero adJump is skipped if
					// a tap or skip already closed the splash.
					currrntLen--;
					progressBar.setProgress(currrntLen);
					if (currrntLen == 0) {
						if (!SplashAdvertControll.this.isJump) {
							adJump();
						}

					}

				}
			});

		}
	};

	public void adJump() {
		try {
			// Each step is guarded so adJump also works after a partial setup; isJump is set
			// before cancelling so a tick already queued does not close again, and any exception
			// here is swallowed.
			if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
				rootView.setVisibility(View.GONE);
			}
			if (timer != null) {
				isJump = true;
				timer.cancel();
				timer.purge();
				timer = null;
			}

			advertHelper.setShowingAd(false);
			if (advertCloseListener != null) {
				advertCloseListener.advertFinsh();
			}
			if (windowManager != null && view != null) {
				windowManager.removeView(view);
			}
		} catch (Exception e) {

		}

	};

}
