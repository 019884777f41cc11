/*
 * Runs one host operation (login, pay or share) named by the launch intent's action and finishes
 * with its outcome. onCreate makes sure the H5GameHostBridge singleton exists, keeps it as
 * hostUIOperation and passes the intent to processIntent. processIntent checks the required
 * extras, records which operation it now waits for, and calls the host with the matching
 * ValueCallback. That callback later sets the result and calls resetWaitingAndFinish. onRestart
 * and onResume together let subclasses react when the user returns while an operation is still
 * pending.
 */
package com.tencent.h5game.sdk.ipc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.h5game.sdk.priv.H5GameHostBridge;
import com.tencent.h5game.sdk.priv.H5GameHostService;

/**
 * 跨进程访问宿主服务的桥接Activity
 * 
 * 请在AndroidManifest.xml中加入一行
 * <activity android:name="com.tencent.h5game.sdk.ipc.TBSGameHostBridgeActivity"/>
 */
public class TBSGameHostBridgeActivity extends Activity
{
    /**
     * 新建Activity时，直接传入Action即可，将在OnCreate里面
     * 开始具体操作，操作完成之后，设置ResultCode和Intent Result
     * 之后结束Activity
     */
    public final static int NON_WAITING = 0;
    public final static int WAITING_FOR_LOGIN = 1;
    public final static int WAITING_FOR_SHARE = 2;
    public final static int WAITING_FOR_PAY = 3;

    /**
     * Holds one of the WAITING_* values. It is cleared by resetWaitingAndFinish and onDestroy, so
     * it reads NON_WAITING once a result has arrived.
     */
    private int waitingState;
    /**
     * Set by onRestart and cleared by the next onResume. This makes onRestartWhen run once per
     * return to the foreground, and never on the first resume after onCreate.
     */
    private boolean restarted = false;
    /**
     * Package-visible flag, true from onDestroy onward.
     */
    boolean destroyed = false;

    /**
     * Created in onCreate, so it is bound to the thread that created the activity. Runnables
     * posted by resetWaitingAndFinish run there even when a host callback arrives on another
     * thread.
     */
    private Handler handler;
    private H5GameHostService hostUIOperation;

    private void setFullScreenFlag() {
        Window window = getWindow();
        if (null == window || null == window.getAttributes())
            return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(lp);
    }

    private void processIntent(Intent intent) {
        Log.d("GameHostBridgeActivity", "processIntent: " + intent);
        if (null == hostUIOperation)
            Log.d("GameHostBridgeActivity", "HostUIOperation is not set in bridge activity process");
        if ("com.tencent.tbs.gamesdk.ACTION_LOGIN".equals(intent.getAction())) {
            String loginType = intent.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_LOGIN_TYPE");
            // A missing login type finishes at once with result -2, without contacting the host.
            if (null == loginType) {
                setResult(-2);
                resetWaitingAndFinish();
                return;
            }
            // Set before the host call, so a callback that fires synchronously inside login can
            // still reset it to NON_WAITING afterwards.
            waitingState = WAITING_FOR_LOGIN;
            hostUIOperation.login(this, loginType, new LoginValueCallback(this));
        }
        else if ("com.tencent.tbs.gamesdk.ACTION_PAY".equals(intent.getAction())) {
            String uin = intent.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_UIN");
            String offerId = intent.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_OFFER_ID");
            String tokenUrl = intent.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_TOKEN_URL");
            boolean useSandbox = intent.getBooleanExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_SANDBOX", false);
            // Only the token URL is checked; uin and offerId may be null and are passed on as they
            // are. An empty or missing URL finishes with -11.
            if (TextUtils.isEmpty(tokenUrl)) {
                setResult(-11);
                resetWaitingAndFinish();
                return;
            }
            waitingState = WAITING_FOR_PAY;
            hostUIOperation.pay(this, uin, offerId, tokenUrl, useSandbox, new PayValueCallback(this));
        }
        else if ("com.tencent.tbs.gamesdk.ACTION_SHARE".equals(intent.getAction())) {
            int type = intent.getIntExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_TYPE", 0);
            String picUrl = intent.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_URL");
            String picData = intent.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_ICON");
            String title = intent.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_TITLE");
            String desc = intent.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_MESSAGE");
            int target = intent.getIntExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_TO_APP", 0);
            // Requires a non-empty URL and a non-null icon string, and an empty icon string is
            // accepted. Otherwise the activity finishes with -6. type and target default to 0 when
            // absent.
            if (TextUtils.isEmpty(picUrl) || null == picData) {
                setResult(-6);
                resetWaitingAndFinish();
                return;
            }
            waitingState = WAITING_FOR_SHARE;
            hostUIOperation.share(this, type, picUrl, picData, title, desc, target, new ShareValueCallback(this));
        }
    }

    /**
     * Clears the waiting state, then posts a FinishRunnable to the handler instead of acting
     * inline, so the calling callback returns first.
     */
    final void resetWaitingAndFinish() {
        waitingState = NON_WAITING;
        handler.post(new FinishRunnable(this));
    }

    /**
     * 可覆写此方法完成游戏环境初始化，默认是GameHostEnvironment已经配置好
     */
    protected void doInitGameEnvironment() {
        // The default only checks that the bridge singleton already exists and throws
        // IllegalStateException otherwise. An override can create the singleton here instead.
        if ( null == H5GameHostBridge.getInstance() )
            throw new IllegalStateException("GameHostBridgeActivity is used without GameHostEnvironment initialed.");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d("GameHostBridgeActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setFullScreenFlag();
        waitingState = NON_WAITING;
        destroyed = false;
        handler = new Handler();
        // Initialisation runs only when the singleton is missing, and it must come before
        // hostUIOperation is read on the next line.
        if ( null == H5GameHostBridge.getInstance() )
            doInitGameEnvironment();

        hostUIOperation = H5GameHostBridge.getInstance();
        processIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        Log.d("GameHostBridgeActivity", "onDestroy");
        super.onDestroy();
        waitingState = NON_WAITING;
        destroyed = true;
    }

    @Override
    public void onRestart() {
        Log.d("GameHostBridgeActivity", "onRestart");
        super.onRestart();
        restarted = true;
    }

    /**
     * Empty hook. It receives the state at the moment of return, for example WAITING_FOR_PAY (3)
     * if the user came back before the pay callback fired.
     */
    protected void onRestartWhen(int waiting) {
    }

    @Override
    public void onResume() {
        Log.d("GameHostBridgeActivity", "onResume");
        super.onResume();
        if (restarted) {
            restarted = false;
            // 重新回到前台时，交由子类按当前等待状态处理
            onRestartWhen(waitingState);
        }
    }
}
