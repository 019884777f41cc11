package com.evvenix.corelib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.evvenix.corelib.LaunchHelper;
import com.evvenix.corelib.R;
import com.evvenix.support.component.util.LogTool;

/**
 * Runs in the ":mini" process while the main process waits (LaunchHelper.waitForDexopt): installs
 * and optimises the secondary dex files off the main thread, records that this was done
 * (LaunchHelper.installFinish), and closes. Back does nothing meanwhile.
 */
public class LoadDexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen opens and later closes without a transition animation.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_load_dex);
        // MultiDex.install can take long on a first run. Running it on the main thread would block
        // the screen long enough for an ANR.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MultiDex.install(getApplication());
                    LogTool.e("launch", "LoadDexActivity MultiDex.install done");
                } catch (Exception e) {
                    // A failed install still reaches installFinish and finish, so the waiting main
                    // process is released either way.
                    LogTool.e("launch", "LoadDexActivity MultiDex.install failed " + e.getMessage());
                }
                LaunchHelper.installFinish(getApplication());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // Called after finish, so the closing animation is suppressed too.
                        overridePendingTransition(0, 0);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
    }
}
