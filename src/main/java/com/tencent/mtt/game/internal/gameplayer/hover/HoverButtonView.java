/*
 * A button image that flips about its vertical axis between a front and a back drawable. flipState
 * follows a fixed cycle: 1 front, 4 turning to back, 3 back, 2 turning to front, then 1 again.
 * setFlipState accepts only the next step of that cycle. Starting a turn runs a 600 ms animation
 * of rotation from 0 to 180, and handleMessage with message 1 completes whichever turn is in
 * progress. drawFrame reads flipState and rotation to choose which face to draw and how to tilt
 * it.
 */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.tencent.mtt.game.base.util.GameImageUtils;

public class HoverButtonView extends View implements Handler.Callback {

	private HoverButtonListener listener;
	float rotation = 0;
	private Camera camera = new Camera();
	private Matrix matrix = new Matrix();
	// 1 正面, 2 翻回正面中, 3 背面, 4 翻到背面中
	public int flipState = 1;

	public HoverButtonView(Context context) {
		super(context);
	}

	/**
	 * Tilts the current icon by rotation degrees about the y axis. The half-width shift in camera
	 * space and the opposite shift on the canvas place the turn relative to the view's horizontal
	 * centre.
	 */
	private void drawFlipped(Canvas canvas) {
		if (currentIcon != null) {
			camera.save();
			camera.rotate(0, rotation, 0);
			camera.translate(-getWidth() / 2, 0, 0);
			camera.getMatrix(matrix);
			camera.restore();
			canvas.save();
			canvas.translate((getWidth() / 2), 0);
			canvas.concat(matrix);

			currentIcon.setBounds(0, 0, getWidth(), getHeight());
			currentIcon.draw(canvas);

			canvas.restore();

		}
	}

	/**
	 * Drives rotation from 0 to 180 with an accelerate-decelerate curve; the attached listeners
	 * receive each frame and the end of the animation.
	 */
	private void startFlipAnimation() {
		ValueAnimator value = ValueAnimator.ofFloat(0, 180f);
		// 设置动画的变换时间
		value.setDuration(600);
		value.setEvaluator(new FloatEvaluator());
		// 设置动画插值器
		value.setInterpolator(new AccelerateDecelerateInterpolator());
		value.addListener(new FlipAnimatorListener(this));
		value.addUpdateListener(new FlipUpdateListener(this));
		value.start();
	}

	protected void onExpand() {
		startFlipAnimation();
		if (listener != null) {
			listener.onExpanded();
		}
	}

	/**
	 * Any request that is not the next step of the cycle is ignored, so a call made while a flip
	 * is already running does nothing.
	 */
	public void setFlipState(int state) {
		if (state == 4) {
			if (flipState == 1) {
				flipState = state;
				onExpand();
			}
		} else if (state == 3) {
			if (flipState == 4) {
				flipState = state;
				onBackFace();
			}
		} else if (state == 2) {
			if (flipState == 3) {
				flipState = state;
				onCollapse();
			}
		} else if (state == 1) {
			if (flipState == 2) {
				flipState = state;
				onFrontFace();
			}
		}
	}

	protected void drawFrame(Canvas canvas) {
		// Before 90 degrees the old face is drawn turning away. After that, adding 180 turns, for
		// example, 120 into 300 (the same as -60), so the new face is drawn unmirrored and turning
		// toward the viewer.
		if (flipState == 4) {
			if (rotation < 90f) {
				currentIcon = frontIcon;
			} else {
				rotation += 180f;
				currentIcon = backIcon;
			}
			drawFlipped(canvas);
		} else if (flipState == 2) {
			if (rotation < 90f) {
				currentIcon = backIcon;
			} else {
				rotation += 180f;
				currentIcon = frontIcon;
			}
			drawFlipped(canvas);
		} else {
			// At rest, the current face is drawn flat at full size.
			currentIcon.setBounds(0, 0, getWidth(), getHeight());
			currentIcon.draw(canvas);
		}

	}

	public void setListener(HoverButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks fired by the flip transitions: onExpanded when a flip to the back starts,
	 * updateIndicator when a flip back starts, and onBackShown or onFrontShown when the matching
	 * face settles.
	 */
	public interface HoverButtonListener {
		void updateIndicator();

		void onBackShown();

		void onFrontShown();

		void onExpanded();

	}

	protected void onBackFace() {
		currentIcon = backIcon;
		invalidate();
		if (listener != null) {
			listener.onBackShown();
		}

	}

	protected void onCollapse() {
		startFlipAnimation();
		if (listener != null) {
			listener.updateIndicator();
		}

	}

	protected void onFrontFace() {
		currentIcon = frontIcon;
		invalidate();
		if (listener != null) {
			listener.onFrontShown();
		}

	}

	public int getMinSize() {
		return minSize;
	}

	public static int defaultSize = 100;
	public Drawable frontIcon = GameImageUtils .getDrawable("game_player_hover");
	public Drawable backIcon = GameImageUtils .getDrawable("game_player_btn_hover_back");

	private int minSize = GameImageUtils .getImageHeight("game_player_min_btn_size");
	private int btnSize = GameImageUtils .getImageHeight("game_player_min_btn_size");
	public Drawable currentIcon = frontIcon;

	/**
	 * Starts a flip only from a resting face; calls made during a turn are ignored.
	 */
	public void toggleFlip() {
		if (flipState == 1) {
			setFlipState(4);
		} else if (flipState == 3) {
			setFlipState(2);
		}
	}

	Handler handler = new Handler(Looper.getMainLooper(), this);

	/**
	 * Message 1 finishes the running turn; in a resting state it does nothing. Returning false
	 * lets the handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			if (flipState == 2) {
				setFlipState(1);
			} else if (flipState == 4) {
				setFlipState(3);
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawFrame(canvas);
		super.onDraw(canvas);
	}

}
