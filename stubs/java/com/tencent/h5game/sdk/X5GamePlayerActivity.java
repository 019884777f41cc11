/* Stand-in for the Tencent H5 game SDK (not served): the activity that runs an H5 game (action
 * com.tencent.tbs.gamesdk.ACTION_START_GAME, extras GameAppid, GameCh, GameX5Custom, GameSandbox). It hands
 * its life cycle to X5GamePlayerDelegate and reaches the host through TbsGameServiceClient; started from a
 * desktop shortcut, it sets the SDK up itself. */
package com.tencent.h5game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.h5game.sdk.priv.GameSdkInitializer;
import com.tencent.h5game.sdk.priv.H5GameHostBridge;
import com.tencent.h5game.sdk.priv.HostEnvironment;
import com.tencent.h5game.sdk.priv.TbsGameServiceClient;
import com.tencent.h5game.sdk.priv.X5GamePlayerDelegate;

public class X5GamePlayerActivity extends Activity {

    public static final String ACTION_START_GAME = "com.tencent.tbs.gamesdk.ACTION_START_GAME";

    private TbsGameServiceClient mServiceClient;
    private X5GamePlayerDelegate mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a desktop shortcut starts the game without H5GameBooter: set the SDK up here too
        GameSdkInitializer.initialize(getApplicationContext());
        if (H5GameHostBridge.getInstance() == null) {
            HostEnvironment.getInstance(this).initServices();
        }
        mServiceClient = new TbsGameServiceClient(this);
        mDelegate = new X5GamePlayerDelegate(this, mServiceClient);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mDelegate.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDelegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDelegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mDelegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mServiceClient.handleActivityResult(requestCode, resultCode, data);
    }

    /** Back leaves the game; the game player then closes this activity. */
    @Override
    public void onBackPressed() {
        mDelegate.exitGame();
    }
}
