/*
 * Draws the ImageView's image, then tints a band of it whose size follows a 0–1 scale, so the tint
 * grows from one edge as the scale rises. setScale stores the value and redraws, and onDraw turns
 * the scale and direction into a rectangle. It clips to that rectangle and paints the color with
 * SRC_ATOP, which covers only pixels the image already drew.
 */
package com.evvenix.module.sns.tim.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 根据百分比遮罩裁剪
 */
public class ClipView extends ImageView {

	public static final int CLIP_DIRECTION_TOP = 0;
	public static final int CLIP_DIRECTION_BOTTOM = 1;
	public static final int CLIP_DIRECTION_LEFT = 2;
	public static final int CLIP_DIRECTION_RIGHT = 3;

	private float mScale = 1;	// 裁剪的比例，（0-1）0不遮罩
	private int mDirection = CLIP_DIRECTION_TOP;	// 遮罩的起始位置，顶部/底部/左/右
	private int mColor; // 遮罩的颜色

	public ClipView(Context context) {
		super(context);
		setLayerType(LAYER_TYPE_SOFTWARE, null);// 采用软件渲染
	}

	public ClipView(Context context, AttributeSet attrs){
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);// 采用软件渲染
	}

	public void setDirection(int direction) {
		mDirection = direction;
	}

	public void setColor(int color) {
		mColor = color;
	}

	/**
	 * 刷新
	 */
	public void setScale(float scale) {
		// Values outside 0–1 are ignored with no redraw; setDirection and setColor do not redraw,
		// so their changes show on the next draw.
		if (scale >= 0 && scale <= 1) {
			mScale = scale;
			invalidate();
		}
	}

	RectF rect = new RectF();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: at scale 0.25 and height 200 this gives 150, so TOP tints rows 150–200; scale 0
		// tints nothing.
		int height = (int) (getHeight() * (1 - mScale));
		int width = (int) (getWidth() * (1 - mScale));

		switch (mDirection) {
		case CLIP_DIRECTION_TOP:
			rect.set(0, height, getWidth(), getHeight());
			break;
		case CLIP_DIRECTION_BOTTOM:
			rect.set(0, 0, getWidth(), getHeight() - height);
			break;
		case CLIP_DIRECTION_LEFT:
			rect.set(width, 0, getWidth(), getHeight());
			break;
		case CLIP_DIRECTION_RIGHT:
			rect.set(0, 0, getWidth() - width, getHeight());
			break;

		default:
			break;
		}

		canvas.clipRect(rect);
		canvas.drawColor(mColor, PorterDuff.Mode.SRC_ATOP);
	}
}
