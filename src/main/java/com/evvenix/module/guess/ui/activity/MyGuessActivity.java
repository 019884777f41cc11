/*
 * Hosts a MyGuessFragment and manages the title bar around it: updateActionBarBg and showShareMenu
 * are the public entry points that change the bar. The share entry lazily builds one ShareManager,
 * with this activity as both content source and platform callback, and getShareContent asks the
 * fragment for the picture to send. mFragment is looked up again after recreation, so building
 * share content still works after a configuration change.
 */
package com.evvenix.module.guess.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.evvenix.model.ShareContentModel;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.fragment.MyGuessFragment;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

/**
 * My guesses (guess slot G.in1, or a guess push 160 with "includ_last"/"sort"): my guess figures
 * and bet records. The title bar fades in as the header scrolls away; once the user has guessed
 * right, the bar offers to share the record as a picture.
 */
public class MyGuessActivity extends BaseActivity implements PlatformCallBack, ShareContentListener {
    private static final int MENU_SHARE = 1;
    private MyGuessFragment mFragment;
    private Drawable mActionBarBg;
    private boolean mShowShare;
    private ShareManager mShareManager;
    private ShareHelper mShareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_fragment_host);
        // The background is wrapped in a new BitmapDrawable, so setAlpha changes only this copy
        // and not the drawable loaded from resources.
        Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_titlebar)).getBitmap();
        mActionBarBg = new BitmapDrawable(getResources(), bm);
        // The bar starts fully clear and without a title, before any scroll is reported.
        updateActionBarBg(0);
        if (savedInstanceState == null) {
            mFragment = new MyGuessFragment();
            mFragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commit();
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up instead of built again; getShareContent depends on mFragment being set.
            mFragment = (MyGuessFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    /** The bar's opacity follows the header's scroll (0 clear, 255 and above solid with the title). */
    public void updateActionBarBg(int alpha) {
        // Clamps the value into 0..255, e.g. -40 becomes 0 and 300 becomes 255; the title is shown
        // only at 255.
        int value = Math.max(0, Math.min(255, alpha));
        mActionBarBg.setAlpha(value);
        mActionBar.setBackgroundDrawable(mActionBarBg);
        mActionBar.setTitle(value >= 255 ? "我的竞猜" : "");
    }

    /** Offers the share entry in the title bar. */
    public void showShareMenu() {
        // The flag makes repeat calls cheap: the menu is rebuilt only the first time, and
        // onCreateOptionsMenu reads the flag during that rebuild.
        if (!mShowShare) {
            mShowShare = true;
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mShowShare) {
            menu.add(0, MENU_SHARE, 0, "分享").setIcon(R.drawable.ic_guess_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Passes the GetuiReceiver extra, false when it is missing, to getuiJump before going
            // back.
            getuiJump(getIntent().getBooleanExtra("GetuiReceiver", false));
            ActivityUtils.goBack(this);
            return true;
        } else if (item.getItemId() == MENU_SHARE) {
            // Built on the first share and reused after that; this activity serves as both its
            // content listener and its platform callback.
            if (mShareManager == null) {
                mShareManager = new ShareManager(this);
                mShareManager.setShareContentListener(this);
                mShareManager.setPlatformCallBack(this);
            }
            mShareManager.show(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType platformType) {
        ShareContentModel model = new ShareContentModel();
        model.setTitle("我的竞猜战绩");
        model.setText("快来跟预言帝们一起竞猜嗨翻天");
        // The bitmap is requested from the fragment each time content is built, rather than cached
        // here.
        model.setShareBitmap(mFragment.getShareBitmap());
        return model;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // ShareHelper is created on the first platform action and reused for later ones.
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper();
        }
        mShareHelper.onPlatformAction(this, actionType, platformType);
    }
}
