package com.evvenix.wallet;

import com.evvenix.backend.BackendStub;
import com.evvenix.module.sns.SnsTestSupport.Recorder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import java.util.concurrent.Callable;

/**
 * Base of the wallet, task and guess tests: the app set up (WalletTestSupport.setUpApp) with its
 * services at a recorder that answers like the stand-in and keeps what each request sent
 * (mRecorder); the app's state is forgotten after each test.
 */
public abstract class RecordedWalletTest {
    protected Recorder mRecorder;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void startRecorder() throws Exception {
        // A new recorder for each test, so its counts start at zero.
        mRecorder = new Recorder();
        WalletTestSupport.setUpApp(mRecorder.baseUrl());
    }

    @After
    public void stopRecorder() {
        // The app's state is forgotten while the recorder still answers; it is stopped last.
        WalletTestSupport.forgetAppState();
        mRecorder.stop();
    }

    /** Waits until the api has been posted count times. */
    protected void waitForCount(final String api, final int count) {
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least count, so further posts of the same api do not fail the wait; it gives
                // up after 20 s.
                return mRecorder.count(api) >= count;
            }
        });
    }
}
