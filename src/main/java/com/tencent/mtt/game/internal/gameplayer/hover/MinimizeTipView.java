package com.tencent.mtt.game.internal.gameplayer.hover;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.tencent.mtt.game.base.util.GameImageUtils;

/**
 * A rounded, semi-transparent text bar whose visible width animates between 0 and a full width
 * measured from its text and the icon size. setStatus accepts only the cycle MINIMIZED, SHOWED,
 * MINIMIZING, RESTORING, MINIMIZED. Entering SHOWED starts the expand animation and entering
 * RESTORING starts the collapse. The two other steps report onExpandEnd or onCollapseEnd to the
 * TipListener. handleMessage advances the same cycle when it receives message 1. The side decides
 * which edge the bar grows from and on which side the padding leaves room for the icon.
 */
public class MinimizeTipView extends TextView implements Handler.Callback {
    public static final int SIDE_RIGHT = 0x0001;
    public static final int SIDE_LEFT = 0x0002;

    static final int STATUS_MINIMIZED = 1;
    static final int STATUS_RESTORING = 2;
    static final int STATUS_MINIMIZING = 3;
    static final int STATUS_SHOWED = 4;

    public interface TipListener {
        public abstract void onCollapseStart();
        public abstract void onCollapseEnd();
        public abstract void onExpandStart();
        public abstract void onExpandEnd();
    }

    public MinimizeTipView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        handler = new Handler(Looper.getMainLooper(), this);
        bgPaint.setAntiAlias(true);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, GameImageUtils.getImageHeight("game_player_min_tips_text_size"));
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setText(GameImageUtils.getText("game_player_minimize_text"));
    }

    public int status = STATUS_MINIMIZED;
    public int side = SIDE_RIGHT;
    public TipListener listener;

    /**
     * Black at half opacity in ARGB.
     */
    private int bgColor = 0x80000000;
    private int iconSize;
    private int expandedWidth;
    private Paint bgPaint = new Paint();
    private RectF bgRect = new RectF();
    private int textPadding = GameImageUtils.getImageHeight("game_player_min_tips_text_left_padding");

    Handler handler;
    /**
     * Width of the bar actually painted; setIconSize resets it to the icon size.
     */
    int currentWidth;
    ValueAnimator animator;

    public int getExpandedWidth() {
        return expandedWidth;
    }
    
    public int getIconSize() {
        return iconSize;
    }
    
    public int getSide() {
        return side;
    }

    private void animateWidth(int start, int end) {
        // 600 ms with a strong deceleration; the animator is kept so that onDraw can cancel it and
        // the end handlers can clear it.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(600);
        animator.setEvaluator(new FloatEvaluator());
        animator.setInterpolator(new DecelerateInterpolator(2));
        animator.addListener(new TipAnimateEndListener(this));
        animator.addUpdateListener(new TipAnimateUpdateListener(this));
        this.animator = animator;
        animator.start();
    }

    protected void expand() {
        if (listener != null) {
            listener.onExpandStart();
        }
        animateWidth(0, expandedWidth);
    }

    protected void collapse() {
        if (listener != null) {
            listener.onCollapseStart();
        }
        animateWidth(expandedWidth, 0);
    }

    public void setStatus(int status) {
        // Requests that skip a step of the cycle are ignored, so repeated calls to minimize or
        // show do nothing.
        if (status == STATUS_SHOWED) {
            if (this.status == STATUS_MINIMIZED) {
                this.status = status;
                expand();
            }
        } else if (status == STATUS_MINIMIZING) {
            if (this.status == STATUS_SHOWED) {
                this.status = status;
                onExpandEnd();
            }
        } else if (status == STATUS_RESTORING) {
            if (this.status == STATUS_MINIMIZING) {
                this.status = status;
                collapse();
            }
        } else if (status == STATUS_MINIMIZED) {
            if (this.status == STATUS_RESTORING) {
                this.status = status;
                onCollapseEnd();
            }
        }
    }

    /**
     * Padding on the icon side keeps the text clear of the icon that overlays that end of the bar.
     * Call after setIconSize, since the padding uses it.
     */
    public void setSide(int side) {
        if (side == MinimizeTipView.SIDE_RIGHT) {
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setPadding(0, 0, iconSize + textPadding, 0);
        } else if (side == MinimizeTipView.SIDE_LEFT) {
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setPadding(iconSize + textPadding, 0, 0, 0);
        }
        this.side = side;
    }

    public void setListener(TipListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While showing or restoring, only a currentWidth-wide pill anchored to the chosen side is
        // painted. Once a collapse shrinks it below the icon size, the animator is cancelled.
        if (status == STATUS_RESTORING || status == STATUS_SHOWED) {
            if (currentWidth < iconSize) {
                if (status == STATUS_RESTORING) {
                    if (animator != null) {
                        animator.cancel();
                    }
                }
            } else {
                bgPaint.setColor(bgColor);
                if (side == MinimizeTipView.SIDE_RIGHT) {
                    bgRect.set(getWidth() - currentWidth, 0, getWidth(), getHeight());
                } else if (side == MinimizeTipView.SIDE_LEFT) {
                    bgRect.set(0, 0, currentWidth, getHeight());
                }
                // A corner radius of half the icon size gives fully round ends when the bar is as
                // tall as the icon.
                canvas.drawRoundRect(bgRect, iconSize / 2, iconSize / 2, bgPaint);
            }
            canvas.save();
            canvas.clipRect(bgRect);
            if (side == MinimizeTipView.SIDE_RIGHT) {
                bgRect.set(getWidth() - currentWidth, 0, getWidth(), getHeight());
            } else if (side == MinimizeTipView.SIDE_LEFT) {
                bgRect.set(0, 0, currentWidth, getHeight());
            }
            super.onDraw(canvas);
            canvas.restore();
        } else {
            // At rest or minimizing, the pill fills the whole view.
            bgPaint.setColor(bgColor);
            bgRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(bgRect, iconSize / 2, iconSize / 2, bgPaint);
            super.onDraw(canvas);
        }
    }

    protected void onCollapseEnd() {
        animator = null;
        if (listener != null) {
            listener.onCollapseEnd();
        }
    }

    protected void onExpandEnd() {
        animator = null;
        if (listener != null) {
            listener.onExpandEnd();
        }
        invalidate();
    }

    public void minimize() {
        setStatus(STATUS_SHOWED);
    }

    public void show() {
        setStatus(STATUS_RESTORING);
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        Paint paint = getPaint();
        // The bar's text must be a String for this cast to succeed.
        int textWidth = (int) paint.measureText((String) getText());
        // Full width is the icon, 2 px, half the icon, the text and padding on both sides.
        // Example: icon 100, text 200 and padding 10 give 100 + 2 + 50 + 200 + 20 = 372.
        expandedWidth = iconSize + 2 + iconSize / 2 + textWidth + textPadding * 2;
        currentWidth = iconSize;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 completes whichever animation is running: restoring becomes minimized and
        // showing becomes minimizing. Any other message is ignored, and returning false lets the
        // Handler run its own handling too.
        if (msg.what == 1) {
            if (status == STATUS_RESTORING) {
                setStatus(STATUS_MINIMIZED);
            } else if (status == STATUS_SHOWED) {
                setStatus(STATUS_MINIMIZING);
            }
        }
        return false;
    }
}
