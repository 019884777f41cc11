/*
 * Stacks an ad view made by GameBaseFacade under a close button in one FrameLayout, and records a
 * size that callers can read back. Callers load ad data and attach click listeners to the ad and
 * to the close button. They then set a statistics URL and call reportShow, which requests that URL
 * on a worker thread.
 */
package com.tencent.mtt.game.internal.gameplayer.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.service.GameDeviceService;
import com.tencent.mtt.game.base.thread.AsyncWorkThread;
import com.tencent.mtt.game.base.util.GameImageUtils;

public class AdFloatView extends FrameLayout
{
	private  GameDeviceService adView;
	private int width;
	private int height;
	private  ImageView closeButton;

	public AdFloatView(Context context){
		super(context);
		this.initView();
	}

	private void initView(){
		adView = GameBaseFacade.getInstance().createAdView(getContext());
		// -1 is MATCH_PARENT, so the ad fills the frame; the close button is added after it, so it
		// is drawn on top in the top-right corner.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(-1, -1);
		View adInternalView = adView.getView();
		this.addView(adInternalView, fl);

		closeButton = new ImageView(getContext());
		closeButton.setImageDrawable(GameImageUtils.getDrawable("game_player_ad_close"));
		fl = new FrameLayout.LayoutParams(-2,-2);
		fl.gravity = Gravity.TOP | Gravity.RIGHT;
		this.addView(closeButton, fl);
	}

	public int getAdWidth(){
		return width;
	}

	/**
	 * The size is only stored for getAdWidth and getAdHeight; nothing in this class applies it to
	 * the layout.
	 */
	public void setSize(int width,int height){
		this.width = width;
		this.height = height;
	}

	public void setAdClickListener(OnClickListener listener){
		adView.getView().setOnClickListener(listener);
	}

	public void loadAd(String data){
		adView.loadData(data);
	}

	public void setCloseButtonVisible(boolean visible){
		if(visible){
			closeButton.setVisibility(VISIBLE);
		}else{
			closeButton.setVisibility(GONE);
		}
	}

	public int getAdHeight(){
		return height;
	}

	public void setCloseClickListener(OnClickListener l){
		closeButton.setOnClickListener(l);
	}
	/**
	 * StatReportTask reads this package-private field when it runs, so set it before calling
	 * reportShow.
	 */
	String statUrl;
	public void setStatUrl(String url){
		statUrl = url;
	}

	public void reportShow(){
		AsyncWorkThread.getInstance().post(new StatReportTask(this));
	}
}
