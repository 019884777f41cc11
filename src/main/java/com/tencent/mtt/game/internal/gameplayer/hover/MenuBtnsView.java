/*
 * Builds a hover menu of small round buttons with text labels that fan out vertically from a
 * larger expand button, and fold back into it. Buttons and labels are kept as parallel lists;
 * getVisibleButtons filters them into menuButtons and menuLabels, which expandMenu and foldMenu
 * then animate. showMenu and hideMenu only post messages to a MenuHandler on the main looper,
 * which sets the view state and runs the animation. The expand direction and start point come from
 * the HoverManager position, and a CompletionCounter collects per-view animation ends before
 * reporting them through a callback.
 */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mtt.game.base.util.GameDisplayUtils;
import com.tencent.mtt.game.base.util.GameImageUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.utils.info.GameMenuInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MenuBtnsView extends RelativeLayout implements View.OnClickListener, ExpandableMenu {
    /**
     * An ImageView that can also paint a small red dot, toggled through setRedDotShown, in one of
     * its top corners.
     */
    public class MenuButton extends ImageView {
        private String name = null;
        /**
         * Starts at the expand-button size; setButtonSize replaces it and sets matching square
         * layout params.
         */
        private int size = buttonSize;
        private Paint paint = new Paint();
        private volatile boolean selected;

        public MenuButton(Activity cx) {
            super(cx);
            // Shortcut to force a call to onDraw
            setWillNotDraw(false);
        }

        public String getName() {
            return name;
        }

        public void setButtonSize(int size) {
            this.size = size;
            setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRedDotShown(boolean selected) {
            this.selected = selected;
            // postInvalidate lets the dot be toggled from any thread.
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (selected) {
                final float cx;
                final float cy;
                // The dot goes on the corner facing the screen centre. Inset is 14.6% of size; for
                // 44 px that gives (6, 6) at top-left or (37, 6) at top-right.
                if (ViewProps.getTranslationX(this) > host.getVisibleFrame().width() / 2) {
                    // draw at top-left
                    cx = (int) (size * .146);
                    cy = (int) (size * .146);
                } else {
                    // draw at top-right
                    cx = (int) (size - (size * .146));
                    cy = (int) (size * .146);
                }
                paint.setColor(Color.RED);
                paint.setAntiAlias(true);
                canvas.drawCircle(cx, cy, GameDisplayUtils.dpToPx(3), paint);
            }
        }
    }

    /**
     * Fires a callback once a given number of animations have completed.
     */
    static class CompletionCounter {
        public interface Callback {
            public void onComplete();
        }

        private volatile int count; // fire completion if count reach the target
        private volatile int target; // completion target
        private Callback callback;

        public CompletionCounter(int target, Callback callback) {
            this.target = target;
            this.count = 0;
            this.callback = callback;
        }

        /**
         * After firing, the count goes back to 0, so one counter can report a second round of the
         * same size.
         */
        public void increment() {
            count++;
            if (count == target) {
                if (callback != null) {
                    callback.onComplete();
                }
                reset();
            }
        }

        public void reset() {
            count = 0;
        }
    }

    final HoverManager host;
    Handler handler;

    // button on click listener
    private OnClickListener clickListener;

    private HoverContract stateListener;

    // pixel-value sizes
    private int buttonSize = GameDisplayUtils.dpToPx(44);
    private int iconSize = GameDisplayUtils.dpToPx(30);
    private int margin = GameDisplayUtils.dpToPx(11);
    private int gap = GameDisplayUtils.dpToPx(11);
    private int labelTextSize = GameDisplayUtils.dpToPx(13);
    private int labelPadding = GameDisplayUtils.dpToPx(4);
    private int labelWidth = GameDisplayUtils.dpToPx(150);
    private int labelHeight = iconSize;

    /**
     * Animation properties
     */
    private final long stepDelay = 50L;
    CompletionCounter animCounter;

    /**
     * All added buttons in insertion order, kept in step index by index with labels.
     */
    private List buttons;
    /**
     * The subset currently shown, rebuilt by getVisibleButtons; menuLabels is the matching subset
     * of labels.
     */
    private List menuButtons;

    private List labels;
    private List menuLabels;

    private MenuButton expandButton;
    private Activity activity;

    private HoverManager.ViewState state = HoverManager.ViewState.NONE;

    public MenuBtnsView(Activity activity, HoverManager host) {
        super(activity);
        this.activity = activity;
        this.host = host;
        // Expand and fold are posted to the main looper, so they run on the UI thread whoever
        // calls showMenu or hideMenu.
        handler = new MenuHandler(this, Looper.getMainLooper());
        buttons = Collections.synchronizedList(new ArrayList());
        labels = Collections.synchronizedList(new ArrayList());
        initExpandButton();
    }

    private void animateButtonIn(int index, long delay, long labelDelay, int y, Animator.AnimatorListener listener) {
        // The button slides to its final y over delay ms, and its label is placed at that y and
        // fades in once the button has arrived. Both report to listener, which is why expandMenu
        // expects two completions per button.
        MenuButton b = (MenuButton) menuButtons.get(index);
        TextView label = (TextView) menuLabels.get(index);
        b.setVisibility(View.VISIBLE);
        b.animate().setDuration(delay).setInterpolator(new LinearInterpolator()).translationY(y).setStartDelay(0)
                .setListener(listener).start();
        ViewProps.setTranslationY(label, y);
        label.setVisibility(View.VISIBLE);
        label.animate().setDuration(50L).setInterpolator(new LinearInterpolator()).alpha(1.f).setStartDelay(labelDelay)
                .setListener(listener).start();
    }

    private void animateButtonTo(int index, long delay, long labelDelay, int x, int y) {
        // The button slides back to (x, y) and its label fades out over 50 ms, both starting after
        // labelDelay.
        MenuButton b = (MenuButton) menuButtons.get(index);
        TextView label = (TextView) menuLabels.get(index);
        b.animate().setDuration(delay).setInterpolator(new LinearInterpolator()).translationX(x).translationY(y)
                .setStartDelay(labelDelay).start();
        label.animate().setDuration(50L).setInterpolator(new LinearInterpolator()).alpha(0.f).setStartDelay(labelDelay)
                .start();
    }

    private void initExpandButton() {
        expandButton = new MenuButton(activity);
        expandButton.setOnClickListener(this);
        expandButton.setButtonSize(buttonSize);
        expandButton.setImageBitmap(GameImageUtils.loadBitmap("game_player_hover"));
    }

    @Override
    public List getVisibleButtons() {
        final List result = Collections.synchronizedList(new ArrayList());
        // Rebuilds the shown subset in place, which is why showMenu calls this before posting
        // EXPAND.
        menuButtons = Collections.synchronizedList(new ArrayList());
        menuLabels = Collections.synchronizedList(new ArrayList());
        for (int i = 0; i < buttons.size(); i++) {
            final MenuButton b = (MenuButton) buttons.get(i);

            // gift and moregame buttons are shown only when the host allows them
            if (!host.loggedIn && "gift".equals(b.getName())) {
                continue;
            } else if (!host.hasLaunchTask && "moregame".equals(b.getName())) {
                continue;
            }
            menuButtons.add(b);
            // Labels are picked by the same index, which matches only while buttons and labels
            // were added in the same order, as setMenuInfo does.
            menuLabels.add(labels.get(i));
        }
        result.addAll(menuButtons);
        return result;
    }

    @Override
    public void setExpandButtonId(int id) {
        expandButton.setId(id);
    }

    public void addButton(int idx, int type, Bitmap image, String label, String name) {
        final MenuButton b = new MenuButton(activity);
        b.setImageBitmap(image);
        b.setId(type);
        b.setName(name);

        b.setOnClickListener(this);
        b.setButtonSize(iconSize);
        // The button is inserted at idx but its label is appended, so callers need to add in index
        // order to keep them paired.
        buttons.add(idx, b);

        final TextView l = new TextView(activity);
        l.setSingleLine();
        l.setText(label);
        l.setEllipsize(TextUtils.TruncateAt.END);
        // Ten ems with end ellipsis keep a long title on one shortened line within the fixed label
        // width.
        l.setEms(10);
        l.setTextColor(Color.WHITE);
        l.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        l.setPadding(labelPadding, 0, labelPadding, 0);
        l.setLayoutParams(new RelativeLayout.LayoutParams(labelWidth, labelHeight));
        labels.add(l);
    }

    @Override
    public void setMenuInfo(GameMenuInfo menuInfo) {
        for (byte i = 0; i < menuInfo.titleMap.size(); i++) {
            // button ids are the menu type offset by 768
            addButton(i, ((Integer) menuInfo.typeMap.get(i)).intValue() + 768,
                    (Bitmap) menuInfo.bitmapMap.get(i), (String) menuInfo.titleMap.get(i),
                    (String) menuInfo.nameMap.get(i));
        }
    }

    @Override
    public void setStateListener(HoverContract listener) {
        stateListener = listener;
    }

    void setState(HoverManager.ViewState s) {
        // Listeners hear only real changes, with both the old and the new state.
        if (state != s) {
            GameLog.log("GamePlayerMenuBtnsView", "enterStatus: " + state + " - " + s);
            final HoverManager.ViewState oldState = state;
            state = s;
            if (stateListener != null) {
                stateListener.onStateChanged(oldState, s);
            }
        }
    }

    @Override
    public void setButtonSelected(String btnName, boolean isSelected) {
        if (!TextUtils.isEmpty(btnName)) {
            // Only the first button with a matching name is changed; a null or empty name changes
            // nothing.
            for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
                final MenuButton b = (MenuButton) iterator.next();
                if (btnName.equals(b.getName())) {
                    b.setRedDotShown(isSelected);
                    break;
                }
            }
        }
    }

    @Override
    public void showMenu() {
        getVisibleButtons();
        handler.sendEmptyMessage(MenuHandler.EXPAND);
    }

    @Override
    public void hideMenu() {
        // foldMenu reads menuButtons, so showMenu must have run at least once before this.
        handler.sendEmptyMessage(MenuHandler.FOLD);
    }

    @Override
    public View getView() {
        return this;
    }

    void expandMenu() {
        // The menu is rebuilt from scratch on every expand so that child order matches the chosen
        // direction.
        removeAllViews();
        this.setVisibility(View.VISIBLE);

        final int screenHeight = host.getVisibleFrame().bottom;
        // Total extent of an opened menu. With the default dp sizes this is 44 + 41 × n dp; 3
        // buttons give 167 dp.
        final int menuHeight = buttonSize + iconSize * menuButtons.size() + gap * (menuButtons.size() - 1) + margin;
        // When the hover point is in the lower half of the screen the menu opens upwards,
        // otherwise downwards.
        final boolean upper = host.getPosY() > screenHeight / 2;
        final boolean onRightSide = host.getPosX() > host.getVisibleFrame().right / 2;
        final int buttonCount = menuButtons.size();
        int startX = host.getPosX();
        int startY = host.getPosY();

        if (upper) {
            // Too close to the top to open upwards, so the start point is lowered until the whole
            // menu fits above it.
            if (host.getPosY() < menuHeight) {
                startY = menuHeight - buttonSize;
                if (startY > host.getVisibleFrame().bottom) {
                    startY = host.getVisibleFrame().bottom - buttonSize;
                }
            }
        } else {
            // Opening downwards would run off the bottom, so the start is lifted to fit, but never
            // above 0.
            if (host.getPosY() + menuHeight > host.getVisibleFrame().bottom) {
                startY = host.getVisibleFrame().bottom - menuHeight;
                if (startY < 0) {
                    startY = 0;
                }
            }
        }
        host.moveTo(startX, startY);

        // The smaller buttons start centred under the expand button, offset by (44 − 30) / 2 = 7
        // dp each way.
        final int targetY = startY + (buttonSize - iconSize) / 2;
        final int targetX = startX + (buttonSize - iconSize) / 2;
        animCounter = new CompletionCounter(buttonCount * 2, new ExpandCallback(this));

        ViewProps.setTranslationX(expandButton, startX);
        ViewProps.setTranslationY(expandButton, startY);
        for (Iterator iterator = menuButtons.iterator(); iterator.hasNext();) {
            MenuButton b = (MenuButton) iterator.next();
            ViewProps.setTranslationX(b, targetX);
            ViewProps.setTranslationY(b, targetY);
        }

        // On the left half labels sit right of the icons and are left-aligned; on the right half
        // they sit left of the icons and are right-aligned. Both start invisible.
        if (!onRightSide) {
            for (Iterator iterator = menuLabels.iterator(); iterator.hasNext();) {
                TextView l = (TextView) iterator.next();
                ViewProps.setTranslationX(l, targetX + iconSize);
                l.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                ViewProps.setAlpha(l, 0.f);
            }
        } else {
            for (Iterator iterator = menuLabels.iterator(); iterator.hasNext();) {
                TextView l = (TextView) iterator.next();
                ViewProps.setTranslationX(l, targetX - l.getLayoutParams().width);
                l.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                ViewProps.setAlpha(l, 0.f);
            }
        }

        if (!upper) {
            int i = buttonCount - 1;
            // insert in descending order
            for (; i >= 0; i--) {
                addView((View) menuLabels.get(i));
                addView((View) menuButtons.get(i));
            }
            // The expand button is added last so it is drawn above the buttons that start hidden
            // beneath it.
            addView(expandButton);

            int dy = 0;
            ExpandEndCallback l = new ExpandEndCallback(this);
            for (i = 0; i < buttonCount; i++) {
                // Button i lands below the expand button at startY + buttonSize + margin + i ×
                // (iconSize + gap). Example in dp with startY 100: 155 for i = 0, 196 for i = 1.
                // Each step adds 50 ms of travel.
                dy = targetY - (buttonSize - iconSize) / 2 + buttonSize + iconSize * i + margin + gap * i;
                animateButtonIn(i, (i + 1) * stepDelay, (i + 1) * stepDelay, dy, l);
            }
        } else {
            int i = buttonCount - 1;
            // insert in ascending order
            for (int j = 0; j <= i; j++) {
                addView((View) menuLabels.get(j));
                addView((View) menuButtons.get(j));
            }
            addView(expandButton);

            int dy = 0;
            ExpandEndCallback l = new ExpandEndCallback(this);
            for (i = buttonCount - 1; i >= 0; i--) {
                // Mirror of the downward case: the last button lands nearest, at startY − iconSize
                // − margin, and button 0 farthest. The nearest one also gets the shortest travel
                // time.
                dy = targetY + (buttonSize - iconSize) / 2 - buttonSize - iconSize * (buttonCount - i - 1) - margin
                        - gap * (buttonCount - i - 1);
                animateButtonIn(i, (buttonCount - i) * stepDelay, (buttonCount - i) * stepDelay, dy, l);
            }
        }
    }

    void foldMenu() {
        int i;

        int buttonCount = menuButtons.size();
        // The fold target is the same centred spot under the expand button that expandMenu started
        // from.
        int dx = (int) ViewProps.getTranslationX(expandButton) + (buttonSize - iconSize) / 2;
        int dy = (int) ViewProps.getTranslationY(expandButton) + (buttonSize - iconSize) / 2;
        animCounter = new CompletionCounter(buttonCount * 2, new FoldCallback(this));
        // The direction is read from where button 0 ended up, so the fold always mirrors the last
        // expand.
        if (buttonCount > 0 && ViewProps.getTranslationY((View) menuButtons.get(0)) > dy) {
            // buttons lie below the expand button
            for (i = buttonCount - 1; i >= 0; i--) {
                // Start delay plus travel time adds up to buttonCount × 50 ms for every button, so
                // all of them reach the expand button together. Example with 3 buttons: 0+150,
                // 50+100, 100+50.
                animateButtonTo(i, (i + 1) * stepDelay, (buttonCount - i - 1) * stepDelay, dx, dy);
            }
        } else {
            for (i = 0; i < buttonCount; i++) {
                // Same total as above, with button 0 now leaving first and taking the longest
                // travel.
                animateButtonTo(i, (buttonCount - i) * stepDelay, i * stepDelay, dx, dy);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking a button clears its red dot before the click is passed on.
        if (v instanceof MenuButton) {
            ((MenuButton) v).setRedDotShown(false);
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The given listener is attached straight to the expand button and to every existing
        // button, so those clicks skip onClick here; buttons added later still go through onClick.
        clickListener = listener;
        expandButton.setOnClickListener(listener);
        for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
            ((MenuButton) iterator.next()).setOnClickListener(listener);
        }
    }
}
