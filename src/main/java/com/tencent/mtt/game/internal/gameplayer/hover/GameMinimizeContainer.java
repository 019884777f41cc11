/*
 * Hosts a floating game icon that can slide out a "minimized" tip bar beside it and later pull it
 * back, all inside a view attached to the current activity's decor view. Each public request
 * (minimize, restore) goes through setStatus, which steps a four-value state machine in the order
 * MINIMIZED, SHOWED, MINIMIZING, RESTORING and back to MINIMIZED. Callbacks from the icon's flip
 * (onBackShown, onFrontShown) and from the tip's width animation (onExpandEnd, onCollapseEnd)
 * advance it. A request that arrives mid-transition is parked in pendingStatus and replayed when
 * the running transition ends. The resting position is read from and written back to the shared
 * HoverManager.
 */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.game.base.util.GameDisplayUtils;
import com.tencent.mtt.game.base.util.GameLog;

public class GameMinimizeContainer extends AbstractHoverButton implements HoverButtonView.HoverButtonListener, MinimizeTipView.TipListener {
    public interface Listener {
        public abstract void onRestored();
        public abstract void onMinimized();
        public abstract void onTapped(View view);
    }

    public static int defaultSize = 100;

    private HoverButtonView icon;
    private MinimizeTipView tips;

    private int lastX = -10000;
    private int lastY = -10000;
    private int iconWidth;
    private int iconHeight;

    /**
     * Uses the MinimizeTipView status codes; the container starts at rest with the icon alone on
     * screen.
     */
    private int status = MinimizeTipView.STATUS_MINIMIZED;
    /**
     * A minimize or restore request held back until the current transition finishes; -1 means
     * nothing is pending.
     */
    private int pendingStatus = -1;

    public HoverManager position;

    public GameMinimizeContainer(Context context, float density, Listener listener, HoverManager position) {
        super(context, density);
        // The drag bounds cover the whole screen and are used by moveTo for clamping.
        setBounds(0, 0, GameDisplayUtils.getScreenWidth(), GameDisplayUtils.getScreenHeight());
        this.listener = listener;
        this.position = position;
        icon = new HoverButtonView(context);
        icon.setListener(this);
        icon.setId(10000);
        icon.setClickable(false);
        // The icon is square; these sizes also become the container's own layout size in
        // attachToDecor.
        iconWidth = icon.getMinSize();
        iconHeight = icon.getMinSize();
        addView(icon, new FrameLayout.LayoutParams(iconWidth, iconHeight));
        setBackgroundDrawable(null);
        // The view is added to the window at once, so a new container is visible as soon as it is
        // built.
        attachToDecor();
    }

    private void showTips() {
        // The tip view is created lazily and set to null again in onCollapseEnd, so each show
        // builds it afresh.
        if (tips == null) {
            tips = new MinimizeTipView(getContext());
            tips.setId(10001);
            tips.setClickable(false);
        }

        // setIconSize must run before setSide and before getExpandedWidth is read, because both
        // depend on the icon size it stores.
        tips.setIconSize(icon.getHeight());
        tips.setListener(this);

        int side = getSideOnScreen();
        tips.setSide(side);

        FrameLayout.LayoutParams tipLp = new FrameLayout.LayoutParams(tips.getExpandedWidth(), tips.getIconSize());
        if (side == MinimizeTipView.SIDE_RIGHT) {
            // When the icon sits on the right, the container grows leftwards: it shifts left by
            // the extra width so the icon keeps its screen spot. Example: expanded width 300 and
            // icon 100 move the container 200 px left, and the icon is pinned to the right edge.
            int offset = tips.getExpandedWidth() - icon.getMinSize();
            moveTo((int) ViewProps.getTranslationX(this) - offset, (int) ViewProps.getTranslationY(this));
            FrameLayout.LayoutParams ilp = (FrameLayout.LayoutParams) icon.getLayoutParams();
            ilp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            icon.setLayoutParams(ilp);
        } else if (side == MinimizeTipView.SIDE_LEFT) {
            FrameLayout.LayoutParams ilp = (FrameLayout.LayoutParams) icon.getLayoutParams();
            ilp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            icon.setLayoutParams(ilp);
        }

        // The container's own width is widened to the tip's full width so the bar has room to
        // slide out.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = tips.getExpandedWidth();
        }
        addView(tips, tipLp);
        // Starts the tip's expand animation; bringing the icon to the front keeps it drawn above
        // the bar.
        tips.minimize();
        icon.bringToFront();
    }

    private void hideTips() {
        if (tips != null) {
            tips.show();
        }
    }

    public Listener listener;

    /**
     * Moves only along MINIMIZED, SHOWED, MINIMIZING, RESTORING, MINIMIZED; any other jump is
     * either parked in pendingStatus or ignored.
     */
    public void setStatus(int status) {
        GameLog.log("GameMinimizeContainer", "enterStatus mstatus:" + this.status + " status:" + status);
        if (status == MinimizeTipView.STATUS_SHOWED) {
            if (this.status == MinimizeTipView.STATUS_MINIMIZED) {
                this.status = status;
                enterMinimized();
            } else if (this.status == MinimizeTipView.STATUS_RESTORING) {
                pendingStatus = MinimizeTipView.STATUS_SHOWED;
            } else {
                // From any other state the request is dropped and any parked request is cleared.
                pendingStatus = -1;
            }
        } else if (status == MinimizeTipView.STATUS_MINIMIZING) {
            if (this.status == MinimizeTipView.STATUS_SHOWED) {
                this.status = status;
                exitMinimized();
            }
        } else if (status == MinimizeTipView.STATUS_RESTORING) {
            if (this.status == MinimizeTipView.STATUS_MINIMIZING) {
                this.status = status;
                enterExpanded();
            } else if(this.status == MinimizeTipView.STATUS_SHOWED){
                // A restore asked for while the tip is still sliding out is replayed by
                // exitMinimized once the slide ends.
                pendingStatus = MinimizeTipView.STATUS_RESTORING;
            } else {
                pendingStatus = -1;
            }
        } else if (status == MinimizeTipView.STATUS_MINIMIZED) {
            if (this.status == MinimizeTipView.STATUS_RESTORING) {
                this.status = status;
                exitExpanded();
            }
        }
    }

    /**
     * Notifies the listener, then flips the icon; the flip's back-shown callback is what opens the
     * tip bar.
     */
    protected void enterMinimized() {
        if (listener != null) {
            listener.onMinimized();
        }
        icon.toggleFlip();
    }

    protected void exitMinimized() {
        // Replays a restore that was requested while the bar was still expanding.
        if (pendingStatus == MinimizeTipView.STATUS_RESTORING) {
            restore();
        }
        pendingStatus = -1;
    }

    protected void enterExpanded() {
        hideTips();
    }

    protected void exitExpanded() {
        // If a minimize arrived during the restore, it starts again straight away instead of
        // detaching. Otherwise the position is saved, the view leaves its parent and the listener
        // hears onRestored.
        if (pendingStatus == MinimizeTipView.STATUS_SHOWED) {
            minimize();
        } else {
            snapToEdge();
            detachFromParent();
            if (listener != null) {
                listener.onRestored();
            }
        }
        pendingStatus = -1;
    }

    @Override
    protected void moveTo(int x, int y) {
        int width = 0;
        int height = 0;
        // Width and height come from the layout params, which stay 0 until the view has been
        // attached.
        if (getLayoutParams() != null) {
            width = getLayoutParams().width;
        }
        if (getLayoutParams() != null) {
            height = getLayoutParams().height;
        }

        // Horizontally the view may hang half its width past either screen edge. Example: width
        // 100 and bounds 0 to 1080 clamp x to the range -50 to 1030.
        if( x<bounds.left-width/2){
        	x=bounds.left-width/2;
        }else if(x+width>bounds.right+width/2){
        	x = bounds.right-width/2;
        }

        // Vertically the view is kept fully inside the bounds.
        if (y < bounds.top) {
            y = bounds.top;
        } else if (y + height > bounds.bottom) {
            y = bounds.bottom - height;
        }
        GameLog.log("ricePoint","moveTo x"+x+" y"+y);
        ViewProps.setTranslationX(this, x);
        ViewProps.setTranslationY(this, y);
    }

    @Override
    protected void onPositionChanged(int x, int y) {
        // Records the position and pushes it to HoverManager so the next container or menu starts
        // from the same place.
        lastX = x;
        lastY = y;
        position.moveTo(lastX, lastY);
    }

    @Override
    protected void onAttached() {
        // Restores the position shared through HoverManager once the view is in a window.
        moveTo(position.getPosX(), position.getPosY());
    }

    @Override
    protected void fadeToEdge() {
        // Do nothing
    }

    @Override
    protected void onClicked(int x, int y) {
        // Taps count only while the bar is closed or closing; during the show and restore phases
        // they are ignored.
        if ((status == MinimizeTipView.STATUS_MINIMIZED || status == MinimizeTipView.STATUS_MINIMIZING)
                && listener != null) {
            listener.onTapped(this);
        }
    }

    public void minimize() {
        setStatus(MinimizeTipView.STATUS_SHOWED);
    }

    public void restore() {
        setStatus(MinimizeTipView.STATUS_RESTORING);
    }

    public void snapToEdge() {
        onPositionChanged((int) ViewProps.getTranslationX(this), (int) ViewProps.getTranslationY(this));
    }

    protected void attachToDecor() {
        // Nothing is attached when the context is not an Activity, so the container then stays off
        // screen.
        ViewGroup decor = getActivityDecorView();
        if (decor != null) {
            decor.addView(this, new ViewGroup.LayoutParams(iconWidth, iconHeight));
            bringToFront();
        }
    }

    protected void detachFromParent() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    // Returns the decor view of the current activity, if any
    private ViewGroup getActivityDecorView() {
        if (getContext() instanceof Activity) {
            View view = ((Activity) getContext()).getWindow().getDecorView();
            if (view instanceof ViewGroup) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    /**
     * Return either MinimizeTipView.SIDE_LEFT or MinimizeTipView.SIDE_RIGHT
     */
    private int getSideOnScreen() {
        int width = GameDisplayUtils.getScreenWidth();
        int[] pos = new int[2];
        getLocationOnScreen(pos);
        // The left edge of the view on screen picks the side. Example: on a 1080 px screen, x =
        // 540 counts as right and x = 539 as left.
        return pos[0] >= width / 2 ? MinimizeTipView.SIDE_RIGHT : MinimizeTipView.SIDE_LEFT;
    }

    @Override
    public void onExpandStart() {
        // Do nothing
    }

    @Override
    public void onExpandEnd() {
        // The tip finished sliding out, so the state moves on to MINIMIZING, where a parked
        // restore may fire.
        if (status == MinimizeTipView.STATUS_SHOWED) {
            setStatus(MinimizeTipView.STATUS_MINIMIZING);
        }
    }

    @Override
    public void onCollapseStart() {
        // Do nothing
    }

    @Override
    public void onCollapseEnd() {
        // The bar has fully collapsed: the icon flips back, the width shrinks to the icon, and the
        // left shift made in showTips is undone on the right side before the tip is removed.
        if (status == MinimizeTipView.STATUS_RESTORING) {
            icon.toggleFlip();
            if (tips != null) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp != null) {
                    lp.width = icon.getMinSize();
                }

                if (tips.getSide() == MinimizeTipView.SIDE_RIGHT) {
                    moveTo(tips.getExpandedWidth() - icon.getMinSize() + (int) ViewProps.getTranslationX(this), (int) ViewProps.getTranslationY(this));
                    FrameLayout.LayoutParams ilp = (FrameLayout.LayoutParams) icon.getLayoutParams();
                    ilp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    icon.setLayoutParams(ilp);
                }

                removeView(tips);
                tips = null;
            }
        }
    }

    @Override
    public void onExpanded() {

    }

    @Override
    public void onFrontShown() {
        // The icon's front face is showing again, which completes the restore.
        if (status == MinimizeTipView.STATUS_RESTORING) {
            setStatus(MinimizeTipView.STATUS_MINIMIZED);
        }
    }

    @Override
    public void updateIndicator() {

    }

    @Override
    public void onBackShown() {
        // The icon's back face is showing after a minimize, so the tip bar can now open.
        if (status == MinimizeTipView.STATUS_SHOWED) {
            showTips();
        }
    }
}
