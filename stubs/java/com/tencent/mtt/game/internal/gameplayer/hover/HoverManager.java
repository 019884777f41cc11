/* Stand-in for the Tencent H5 game SDK's floating menu (source not served): a draggable hover button over the
   game that opens a menu of user centre, game circle, share and exit, and marks items that have news. */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.mtt.game.base.util.GameDisplayUtils;
import com.tencent.mtt.game.base.util.GameImageUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayerDefaultService;
import com.tencent.mtt.game.export.utils.info.GameMenuInfo;
import com.tencent.mtt.game.internal.gameplayer.setting.SettingManager;
import com.tencent.mtt.game.internal.login.GameAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HoverManager implements GameAccountManager.LoginListener, HoverContract, View.OnClickListener {
    public enum ViewState {
        NONE, EXPANDING, EXPANDED, FOLDING
    }

    /** Id of the hover button, so a host can find and replace an earlier one. */
    public static final int HOVER_VIEW_ID = 1000001;
    static final int EXPAND_BUTTON_ID = 1000002;

    /** Menu types, as the push menu actions name them; button ids are the type plus 768. */
    static final int TYPE_USER_CENTER = 0;
    static final int TYPE_COMMUNITY = 3;
    static final int TYPE_SHARE = 4;
    static final int TYPE_EXIT = 5;

    public boolean loggedIn;
    public boolean hasLaunchTask;

    private final Activity mActivity;
    private final GameStartInfo mStartInfo;
    private final List mMenuItems;
    private final GameViewCallback mCallback;
    private final MenuBtnsView mMenu;
    private final HoverButton mButton;
    private final List mMessages = new ArrayList();
    private ViewGroup mContainer;
    private ViewState mState = ViewState.NONE;
    private int mPosX;
    private int mPosY;

    public HoverManager(Activity activity, GameStartInfo startInfo, List menuItems, GameViewCallback callback) {
        mActivity = activity;
        mStartInfo = startInfo;
        mMenuItems = menuItems;
        mCallback = callback;
        Point saved = SettingManager.getInstance().getHoverPosition();
        mPosX = saved.x >= 0 ? saved.x : 0;
        mPosY = saved.y >= 0 ? saved.y : GameDisplayUtils.getScreenHeight() / 4;
        mMenu = new MenuBtnsView(activity, this);
        mMenu.setExpandButtonId(EXPAND_BUTTON_ID);
        mMenu.setMenuInfo(buildMenuInfo());
        mMenu.setStateListener(this);
        mMenu.setOnClickListener(this);
        mMenu.setVisibility(View.GONE);
        mButton = new HoverButton(activity, this);
        mButton.setId(HOVER_VIEW_ID);
    }

    private static GameMenuInfo buildMenuInfo() {
        GameMenuInfo info = new GameMenuInfo();
        info.titleMap = new HashMap();
        info.typeMap = new HashMap();
        info.bitmapMap = new HashMap();
        info.nameMap = new HashMap();
        addItem(info, TYPE_USER_CENTER, "个人中心", "usercenter", "game_player_menu_usercenter");
        addItem(info, TYPE_COMMUNITY, "游戏圈", "community", "game_player_menu_community");
        addItem(info, TYPE_SHARE, "分享", "share", "game_player_menu_share");
        addItem(info, TYPE_EXIT, "退出游戏", "exit", "game_player_menu_exit");
        return info;
    }

    private static void addItem(GameMenuInfo info, int type, String title, String name, String icon) {
        // the menu reads its items under byte keys
        Byte index = Byte.valueOf((byte) info.titleMap.size());
        info.titleMap.put(index, title);
        info.typeMap.put(index, Integer.valueOf(type));
        info.nameMap.put(index, name);
        info.bitmapMap.put(index, iconBitmap(icon));
    }

    /** The item icons are drawables; the menu takes bitmaps. */
    private static Bitmap iconBitmap(String name) {
        Drawable drawable = GameImageUtils.getDrawable(name);
        if (drawable == null) {
            return null;
        }
        int size = GameDisplayUtils.dpToPx(30);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads whether the player is signed in to this game, then gives this manager to the callback on the
     * main thread; the callback puts the hover button on screen.
     */
    public void loadPlayerInfo(final ValueCallback callback, IGamePlayerDefaultService service) {
        String gameId = mStartInfo != null ? mStartInfo.gameId : null;
        loggedIn = GameAccountManager.getInstance().isLoggedIn()
                || (service != null && !TextUtils.isEmpty(gameId) && service.getGameAuthInfo(gameId) != null);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onReceiveValue(HoverManager.this);
                }
            }
        });
    }

    /** Puts the hover button (and, hidden, its menu) over the given container. */
    public void attachTo(ViewGroup container) {
        mContainer = container;
        if (mMenu.getParent() == null) {
            container.addView(mMenu, new FrameLayout.LayoutParams(-1, -1));
        }
        if (mButton.getParent() == null) {
            int size = mButton.getButtonSize();
            container.addView(mButton, new FrameLayout.LayoutParams(size, size));
        }
        Rect frame = getVisibleFrame();
        mButton.setBounds(frame.left, frame.top, frame.width(), frame.height());
        mButton.moveTo(mPosX, mPosY);
        bringMenuToFront();
    }

    public View getHoverView() {
        return mButton;
    }

    public int getPosX() {
        return mPosX;
    }

    public int getPosY() {
        return mPosY;
    }

    public void moveTo(int x, int y) {
        mPosX = x;
        mPosY = y;
        SettingManager.getInstance().saveHoverPosition(x, y);
    }

    public Rect getVisibleFrame() {
        if (mContainer != null && mContainer.getWidth() > 0 && mContainer.getHeight() > 0) {
            return new Rect(0, 0, mContainer.getWidth(), mContainer.getHeight());
        }
        return new Rect(0, 0, GameDisplayUtils.getScreenWidth(), GameDisplayUtils.getScreenHeight());
    }

    public void bringMenuToFront() {
        if (mMenu.getParent() != null) {
            mMenu.bringToFront();
        }
        if (mButton.getParent() != null) {
            mButton.bringToFront();
        }
    }

    public boolean isExpanded() {
        return mState != ViewState.NONE;
    }

    /** true opens the menu from the hover button; false folds an open menu, or shows the hover button. */
    public void setExpanded(boolean expanded) {
        GameLog.log("HoverManager", "setExpanded " + expanded + " state " + mState);
        if (expanded) {
            if (mState == ViewState.NONE) {
                mButton.setVisibility(View.GONE);
                mMenu.setVisibility(View.VISIBLE);
                mMenu.bringToFront();
                mMenu.showMenu();
            }
        } else if (mState == ViewState.EXPANDED) {
            mMenu.hideMenu();
        } else if (mState == ViewState.NONE) {
            mButton.setVisibility(View.VISIBLE);
        }
    }

    public void setMenuVisibility(int visibility) {
        if (mState == ViewState.NONE) {
            mButton.setVisibility(visibility);
        } else {
            mMenu.setVisibility(visibility);
        }
    }

    /** A message for a menu item puts a red dot on that item and on the hover button. */
    public void enqueueMessage(String title, String content, String menuId, String extra) {
        GameLog.log("HoverManager", "enqueueMessage " + title + " menu:" + menuId);
        mMessages.add(new String[]{title, content, menuId, extra});
        if (!TextUtils.isEmpty(menuId)) {
            mMenu.setButtonSelected(menuId, true);
        }
        mButton.setIndicatorVisible(true);
    }

    public List getMessages() {
        return mMessages;
    }

    @Override
    public void onAccountChanged(String qbId, String newGameId, String newNickName) {
        loggedIn = !TextUtils.isEmpty(qbId);
    }

    @Override
    public void onStateChanged(ViewState oldState, ViewState newState) {
        mState = newState;
        if (newState == ViewState.EXPANDED) {
            if (mCallback != null) {
                mCallback.onMenuShown();
            }
        } else if (newState == ViewState.NONE) {
            mMenu.setVisibility(View.GONE);
            mButton.setVisibility(View.VISIBLE);
            if (mCallback != null) {
                mCallback.onMenuClosed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof MenuBtnsView.MenuButton) {
            ((MenuBtnsView.MenuButton) v).setRedDotShown(false);
        }
        int type = v.getId() - 768;
        if (v.getId() != EXPAND_BUTTON_ID && mCallback != null) {
            if (type == TYPE_USER_CENTER) {
                mCallback.visitUserCenter();
            } else if (type == TYPE_COMMUNITY) {
                mCallback.openTopicCircle();
            } else if (type == TYPE_SHARE) {
                mCallback.shareGame();
            } else if (type == TYPE_EXIT) {
                mCallback.exitGame();
            }
        }
        setExpanded(false);
    }

    /** The collapsed hover button: an icon that opens the menu where it was tapped. */
    static class HoverButton extends AbstractHoverButton {
        private final HoverManager mManager;
        private final HoverButtonView mIcon;
        private final int mSize;

        HoverButton(Activity activity, HoverManager manager) {
            super(activity, GameDisplayUtils.getDensity());
            mManager = manager;
            mIcon = new HoverButtonView(activity);
            int size = mIcon.getMinSize();
            mSize = size > 0 ? size : GameDisplayUtils.dpToPx(44);
            addView(mIcon, new FrameLayout.LayoutParams(mSize, mSize));
        }

        int getButtonSize() {
            return mSize;
        }

        @Override
        protected void onClicked(int x, int y) {
            mManager.moveTo(x, y);
            mManager.setExpanded(true);
        }

        @Override
        protected void onPositionChanged(int left, int top) {
            mManager.moveTo(left, top);
        }
    }
}
