/*
 * Splash screen that registers itself as the application's splash class and asks TopicDao to
 * refresh the topic labels. After 500 ms it opens MainActivity and finishes itself. Analytics
 * resume and pause are forwarded to UMengAgent. onDestroy clears the handler, so the delayed
 * navigation cannot fire once the activity is gone. A static helper reports whether a permission
 * is granted to a given Context.
 */
package com.evvenix.jdqs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.evvenix.UMengAgent;
import com.evvenix.advert.activity.BaseAdvertActivity;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.support.component.util.ActivityUtils;

import java.util.HashMap;

public class AppFlashActivity extends BaseAdvertActivity {
    private TopicDao mTopicDao;
    /**
     * Holds the delayed navigation task, so onDestroy can cancel it through this same handler.
     */
    private Handler mFlashHandler = new Handler();

    /**
     * Below API 23 the install-time grant is checked; on 23 and later the runtime grant is
     * checked.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT < 23) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            int permissionState = packageManager.checkPermission(permission, packageName);
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } else {
            // checkSelfPermission exists on Context only from API 23, hence the version split.
            result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameApplicationContext.splashClass = AppFlashActivity.class;
        mTopicDao = new TopicDao(getApplicationContext());
        updateTopicLabelList();
        mFlashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.next(AppFlashActivity.this, MainActivity.class);
                AppFlashActivity.this.finish();
            }
        }, 500);


    }

    private void updateTopicLabelList() {
        HashMap<String, String> params = new HashMap<>();
        // Requests the label list for the topic_category alias, passed under the bracketed form
        // key params[alias].
        params.put("params[alias]", "topic_category");
        mTopicDao.updateLabelsList(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFlashHandler.removeCallbacksAndMessages(null);
    }
}
