/*
 * Closes a popup window when the user taps once, and reports every other gesture as unhandled.
 */
package com.evvenix.viewtemplet.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

public class PopupGestureListener implements GestureDetector.OnGestureListener {
	private PopupWindow mWindow;

	public PopupGestureListener(PopupWindow window) {
		mWindow = window;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The tap counts as consumed (true) only when a window was given and is currently visible;
		// with a null or hidden window it falls through.
		if(mWindow != null && mWindow.isShowing()){
			mWindow.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
