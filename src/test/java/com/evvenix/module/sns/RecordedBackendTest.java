package com.evvenix.module.sns;

import org.junit.After;
import org.junit.Before;

import java.util.Collections;
import java.util.Map;

/**
 * Base of the sns screen tests: the app set up on the back-end stand-in's data, answered by a
 * recorder that keeps what each request sent (mServer). A test class gives the page slots it
 * needs, as ApplicationInitHelper fills them.
 */
public abstract class RecordedBackendTest {
    protected SnsTestSupport.Recorder mServer;

    /**
     * Empty by default; a subclass overrides these to fill only the slots its screens open.
     */
    protected Map<Integer, Class> internalPages() {
        return Collections.emptyMap();
    }

    protected Map<Integer, Class> externalPages() {
        return Collections.emptyMap();
    }

    @Before
    public void startBackend() throws Exception {
        SnsTestSupport.setUpApp(internalPages(), externalPages());
        // Every request is pointed at the recorder's base URL, so each one is recorded.
        mServer = new SnsTestSupport.Recorder();
        SnsTestSupport.pointAt(mServer.baseUrl());
    }

    @After
    public void stopBackend() {
        // Stopped after every test, so the next one starts with a new recorder.
        mServer.stop();
    }
}
