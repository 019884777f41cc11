/*
 * A floating button that the user drags around a bounds rectangle, that settles against the left
 * or right side, and that fades to a half-hidden, half-transparent state after a delay. Touch
 * handling in dispatchTouchEvent drives everything. A drag moves the view through moveTo. On
 * release, a short gesture counts as a tap and goes to onTap, snapToEdge and then onClicked. A
 * longer gesture goes to settleAfterFling and queues a fade. The view's translation is its
 * position, and setBounds must be called before touches arrive so the clamps have a valid
 * rectangle.
 */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.tencent.mtt.game.base.util.GameDisplayUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameReporter;

public abstract class AbstractHoverButton extends FrameLayout {

    /**
     * Raw screen point where the current gesture began; unlike downX/downY it is not moved during
     * the drag, so ACTION_UP can measure total travel from the start.
     */
    private int downRawX;

    private int downRawY;

    /**
     * Compared against the squared travel distance times scale squared, so at scale 1 a gesture
     * shorter than 15 px counts as a tap.
     */
    private final int snapThreshold = 225;

    private VelocityTracker velocityTracker;

    /**
     * When true, ACTION_MOVE is ignored and the button stays put, but ACTION_UP still decides
     * between tap and settle.
     */
    protected boolean dragLocked;

    /**
     * Carries delayed message 1, queued by scheduleFade and removed by cancelFade; it runs on the
     * main looper.
     */
    protected Handler handler;

    /**
     * Static, so it is shared by every instance and holds whatever the most recently constructed
     * button passed in.
     */
    private static float scale = 1;

    /**
     * Last pointer position seen; it is updated after each move so every ACTION_MOVE applies only
     * the delta since the previous event.
     */
    private int downX, downY;

    private final float maxAlpha = 1.0f;

    private final float minAlpha = 1.0f;

    /**
     * Alpha that fadeToEdge applies once the button is tucked half off the side.
     */
    private final float hiddenAlpha = 0.5f;

    /**
     * Fling speed threshold in pixels per second, matching the units from
     * computeCurrentVelocity(1000).
     */
    private final int flingVelocity = 1300;

    /**
     * Minimum gap in pixels kept above and below the settled button by settleAfterFling.
     */
    private float edgeMargin = 25;

    protected final long animDuration = 200L;

    protected final long slowAnimDuration = 400L;

    private Paint paint = new Paint();

    /**
     * Written from touch and settle paths and read in onDraw, so these fields are volatile.
     */
    private volatile boolean indicatorVisible;

    private volatile float indicatorX, indicatorY;

    /**
     * Places the red dot for where the button will rest: at x = 5*scale if the translation is past
     * the middle of the bounds width, otherwise at x = 35*scale. With bounds width 1080, a
     * destination of 980 gives x = 5.
     */
    private void updateIndicator(float translateX) {
        if (translateX > bounds.width() / 2) {
            indicatorX = 5 * scale;
            indicatorY = 6 * scale;
        } else {
            indicatorX = 35 * scale;
            indicatorY = 6 * scale;
        }
        postInvalidate();

    }

    boolean ready = false;

    class SnapPosition {
        public int left = 0;

        public int top = 0;

        public long animDuration = 0L;

    }

    /**
     * Pulls the button back within the horizontal range 0..bounds.right - width and reports where
     * it ends. Only the two out-of-range cases animate, for 200 ms, and only when animated is
     * true; those cases record that duration in animDuration. An in-range button jumps at once to
     * the nearer side and leaves animDuration at 0, which tells onTap to click immediately.
     */
    protected SnapPosition snapToEdge(boolean animated) {
        int left = (int) ViewProps.getTranslationX(this);
        int top = (int) ViewProps.getTranslationY(this);
        SnapPosition position = new SnapPosition();
        position.left = left;
        position.top = top;
        // beyond the right edge
        if (left > (bounds.right - getLayoutParams().width)) {

            if (animated) {
                long ad = 200L;
                float endX = bounds.right - getLayoutParams().width;

                animate().translationY(top).translationX(endX)
                        .setDuration(ad).setInterpolator(new AccelerateInterpolator())
                        .start();
                position.animDuration = ad;
            } else {
                moveTo((bounds.right - getLayoutParams().width), top);
            }

            position.left = (bounds.right - getLayoutParams().width);
            position.top = top;
        } else if (left < 0) {
            if (animated) {
                long ad = 200L;
                animate().translationY(top).translationX(0).
                        setDuration(ad).setInterpolator(new AccelerateInterpolator()).start();
                position.animDuration = ad;
            } else {
                moveTo(0, top);
            }
            position.left = 0;
            position.top = top;
        } else if (left < (bounds.right / 2)) {
            // Inside the range, the snap is always an instant moveTo, even when animated is true.
            moveTo(0, top);
            position.left = 0;
            position.top = top;

        } else {
            moveTo((bounds.right - getLayoutParams().width), top);
            position.left = (bounds.right - getLayoutParams().width);
            position.top = top;

        }

        return position;
    }

    protected void onPositionChanged(int left, int top) {

    }

    /**
     * Stores a size rather than an end point; for example, setBounds(0, 100, 1080, 1800) gives
     * right 1080 and bottom 1900.
     */
    public void setBounds(int x, int y, int w, int h) {
        this.bounds.left = x;
        this.bounds.top = y;
        this.bounds.right = x + w;
        this.bounds.bottom = y + h;
    }

    /**
     * Sending again before the first message fires queues a second message 1; cancelFade removes
     * all of them.
     */
    protected void scheduleFade(long delay) {
        Message msg = handler.obtainMessage(1);
        msg.what = 1;
        handler.sendMessageDelayed(msg, delay);

    }

    /**
     * Receives the snapped left and top that snapToEdge reported.
     */
    protected abstract void onClicked(int x, int y);

    /**
     * Works out the dot position the same way updateIndicator does, but it works from the current
     * translation rather than a destination.
     */
    public void setIndicatorVisible(boolean indicatorVisible) {
        this.indicatorVisible = indicatorVisible;
        if (indicatorVisible) {

            float translateX = ViewProps.getTranslationX(this);

            if (translateX > bounds.width() / 2) {
                indicatorX = 5 * scale;
                indicatorY = 6 * scale;
            } else {
                indicatorX = 35 * scale;
                indicatorY = 6 * scale;
            }

        }
        postInvalidate();
    }

    /**
     * Clamps and applies a position. Before first layout, getWidth and getHeight are 0, so the
     * layout params size is used instead.
     */
    protected void moveTo(int x, int y) {
        int width = getWidth();
        int height = getHeight();
        // width 和height 为0的时，让getWidth和getHeight，从layout参数中获取
        if (width <= 0) {
            if (getLayoutParams() != null) {
                width = getLayoutParams().width;
            } else {
                width = 0;
            }
        }
        if (height <= 0) {
            if (getLayoutParams() != null) {
                height = getLayoutParams().height;
            } else {
                height = 0;
            }
        }
        // Horizontally, half the button may hang off either side: with bounds 0..1080 and width
        // 100, x is kept within -50..1030.
        if (x < bounds.left - width / 2) {
            x = bounds.left - width / 2;
        } else if (x + width > bounds.right + width / 2) {
            x = bounds.right - width / 2;
        }
        // Vertically, the whole button stays inside top..bottom - height.
        if (y < bounds.top) {
            y = bounds.top;
        } else if (y + height > bounds.bottom) {
            y = bounds.bottom - height;
        }

        GameLog.log("ricePoint", "moveTo x" + x + " y" + y);

        ViewProps.setTranslationX(this, x);
        ViewProps.setTranslationY(this, y);
    }

    /**
     * Overrides dispatch without calling super, so children and onTouchEvent never see these
     * events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            cancelFade();
            // Releases any tracker left over from an earlier gesture before obtaining a new one,
            // so a missed UP does not leak it.
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);
            downX = downRawX = (int) event.getRawX();
            downY = downRawY = (int) event.getRawY();

            Log.d("HoverButton", "HoverButton.ACTION_DOWN:" + downX + " " + downY);
            ViewProps.setAlpha(this, maxAlpha);
            break;
        case MotionEvent.ACTION_MOVE:
            // Adds the pointer delta to the current translation, so the button follows the finger
            // regardless of where inside it the touch began.
            if (!dragLocked) {
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                int offsetX = x - downX;
                int offsetY = y - downY;
                int newX = (int) ViewProps.getTranslationX(this) + offsetX;
                int newY = (int) ViewProps.getTranslationY(this) + offsetY;
                moveTo(newX, newY);
                Log.d("HoverButton", "HoverButton.ACTION_MOVE:" + newX + " " + newY);
                downX = x;
                downY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (velocityTracker != null) {
                velocityTracker.addMovement(event);
                // Velocity is now in pixels per second; settleAfterFling reads it.
                velocityTracker.computeCurrentVelocity(1000);
            }
            ViewProps.setAlpha(this, maxAlpha);
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
            Log.d("HoverButton", "HoverButton.ACTION_UP:" + downX + " " + downY);
            int downOffsetX = downRawX - downX;
            int downOffsetY = downRawY - downY;
            int downDistanceSquare = downOffsetX * downOffsetX + downOffsetY * downOffsetY;
            // Example at scale 1: a travel of (10, 10) gives 200 < 225 and is a tap; (12, 12)
            // gives 288 and is a drag.
            if (downDistanceSquare < snapThreshold * scale * scale) {
                onTap();
                GameReporter.report("ASCD02");
            } else {
                GameReporter.report("ASCD04");
                // A drag or fling ends by settling on a side and fading one second later.
                settleAfterFling();
                scheduleFade(1000L);
            }

            break;
        default:

            break;
        }
        // Every event is consumed, which keeps the DOWN/MOVE/UP sequence coming to this view.
        return true;
    }

    /**
     * Slides the button so half of it leaves the screen on the nearer side (past bounds.right / 2
     * goes right), over 400 ms, and dims it to hiddenAlpha. It does nothing if the translation
     * already equals one of those two parked positions, or if the view has no parent.
     */
    protected void fadeToEdge() {
        int right = (int) ViewProps.getTranslationX(this);
        int top = (int) ViewProps.getTranslationY(this);
        if (getParent() != null) {
            if (right != -getWidth() / 2 && right != bounds.right - getWidth() / 2) {
                if (right > bounds.right / 2) {

                    animate().translationY(top).translationX(bounds.right - getWidth() / 2)
                            .setDuration(slowAnimDuration)
                            .setInterpolator(new DecelerateInterpolator()).start();

                } else {

                    animate().translationY(top).translationX(-getWidth() / 2)
                            .setDuration(slowAnimDuration)
                            .setInterpolator(new DecelerateInterpolator()).start();

                }
                ViewProps.setAlpha(this, hiddenAlpha);
            }
        }
    }

    protected void onAttached() {

    }

    /**
     * Shows the button fully, lets the subclass hook run, then starts the first fade countdown of
     * 3 s.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewProps.setAlpha(this, maxAlpha);
        onAttached();

        scheduleFade(3000L);
    }

    /**
     * Reports the last position before detaching, giving subclasses a chance to keep it.
     */
    @Override
    protected void onDetachedFromWindow() {
        onPositionChanged((int) ViewProps.getTranslationX(this),
                (int) ViewProps.getTranslationY(this));
        super.onDetachedFromWindow();
    }

    /**
     * Rectangle that moveTo, snapToEdge, settleAfterFling and fadeToEdge all measure against; it
     * stays empty until setBounds is called.
     */
    protected Rect bounds = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (indicatorVisible) {
            paint.setColor(Color.RED);
            paint.setAntiAlias(true);
            canvas.drawCircle(indicatorX, indicatorY,
                    GameDisplayUtils.dpToPx(3), paint);
        }

    }

    protected void cancelFade() {
        handler.removeMessages(1);
    }

    private enum VisibilityState {
        INIT, SHOWN, HIDING, HID, SHOWING,
    }

    private VisibilityState state = VisibilityState.INIT;

    /**
     * Hides the dot, shows the button fully and snaps it. When the snap animates, a SnapRunnable
     * is posted for after the animation's duration; otherwise onClicked runs right away with the
     * snapped coordinates.
     */
    protected void onTap() {
        Log.d("HoverButton", "HoverButton.willClick:" + (int) ViewProps.getTranslationX(this) + " "
                + (int) ViewProps.getTranslationY(this));
        setIndicatorVisible(false);
        ViewProps.setAlpha(this, 1.0f);
        SnapPosition position = snapToEdge(true);
        if (position != null) {
            if (position.animDuration == 0) {
                onClicked(position.left, position.top);
            } else {
                handler.postDelayed(new SnapRunnable(this, position), position.animDuration);
            }
        }
    }

    /**
     * Picks a resting point and animates there over 200 ms. The horizontal destination always ends
     * up at the left or right side. The vertical destination comes from the fling path, or it
     * stays as it is.
     */
    protected void settleAfterFling() {
        int xVelocity = 0;
        int yVelocity = 0;
        int vel = 0;
        if (velocityTracker != null) {
            xVelocity = (int) velocityTracker.getXVelocity();
            yVelocity = (int) velocityTracker.getYVelocity();
            vel = (int) Math.sqrt(xVelocity * xVelocity + yVelocity * yVelocity);
        }
        int posX = (int) ViewProps.getTranslationX(this);
        int posY = (int) ViewProps.getTranslationY(this);
        int destX = posX, destY = posY;
        // For a fast fling, the destination follows the velocity direction until the first side it
        // would hit; a purely vertical or horizontal fling goes straight to that side.
        if (vel > flingVelocity) {
            if (xVelocity == 0) {
                if (yVelocity > 0) {
                    destY = bounds.bottom - getHeight();
                } else {
                    destY = bounds.top;
                }
            } else if (yVelocity == 0) {
                if (xVelocity > 0) {
                    destX = bounds.right - getWidth();
                } else {
                    destX = bounds.left;
                }
            } else {
                // Example with bounds 1080x1920, size 100, position (200, 500) and velocity (2000,
                // -1000). remainX is 880 and remainY is 500. toXX is 1000 and toYY is 440. Since
                // 1000 > 880, the right side is hit first: destX is 980 and destY is 500 - 440 =
                // 60.
                int remainX = xVelocity > 0 ? bounds.right - posX : posX - bounds.left;
                int remainY = yVelocity > 0 ? bounds.bottom - getHeight() - posY : posY
                        - bounds.top;
                int toXX = (int) Math.abs(remainY * (xVelocity / (float) yVelocity));
                int toYY = (int) Math.abs(remainX * (yVelocity / (float) xVelocity));
                if (toXX > remainX) {
                    destX = xVelocity > 0 ? bounds.right - getWidth() : bounds.left;
                    destY = yVelocity > 0 ? posY + toYY : posY - toYY;
                } else {
                    destX = xVelocity > 0 ? posX + toXX : posX - toXX;
                    destY = yVelocity > 0 ? bounds.bottom - getHeight() : bounds.top;
                }
            }
        } else {
            // For a slow release, only the coordinate for the nearest side changes. If the top or
            // bottom is closer than either side, destY moves to it; otherwise destX moves to the
            // closer side.
            if (Math.min(posX - bounds.left, bounds.right - getWidth() - posX) > Math.min(posY
                    - bounds.top, bounds.bottom - getHeight() - posY)) {
                if (posY - bounds.top < bounds.bottom - getHeight() - posY) {
                    destY = bounds.top;
                } else {
                    destY = bounds.bottom - getHeight();
                }
            } else {
                if (posX - bounds.left < bounds.right - getWidth() - posX) {
                    destX = bounds.left;
                } else {
                    destX = bounds.right - getWidth();
                }
            }

        }

        // Whatever was chosen above, x is forced to a side: the right side when the button's
        // centre lies right of the bounds centre, otherwise bounds.left.
        if (destX + getWidth() / 2 > (bounds.right + bounds.left) / 2) {
            destX = bounds.right - getWidth();

        } else {
            destX = bounds.left;

        }
        // Keeps y between edgeMargin and bounds.bottom - edgeMargin - width; in the example above,
        // 60 lies inside 25..1795 and is kept.
        if (destY < (int) edgeMargin) {
            destY = (int) edgeMargin;
        } else if (destY > (int) (bounds.bottom - edgeMargin - getWidth())) {
            destY = (int) (bounds.bottom - edgeMargin - getWidth());
        }
        animate().translationY(destY).translationX(destX).setDuration(animDuration)
                .setInterpolator(new DecelerateInterpolator()).start();
        updateIndicator(destX);
    }

    /**
     * The handler is built on the main looper, so fade messages run on the UI thread whichever
     * thread creates the button.
     */
    public AbstractHoverButton(Context context, float scale) {
        super(context);
        AbstractHoverButton.scale = scale;
        handler = new HoverButtonHandler(this, Looper.getMainLooper());
    }

}
