/*
 * Runs each request's network work on a fixed pool of four worker threads and posts onStart, the
 * result or the error to the main looper. Requests stay in a shared set from add or deliver until
 * their callback runs on the main thread, so cancelAll can reach them by tag in that window. A
 * request cancelled before its callback runs delivers nothing.
 */
package com.evvenix.support.component.volley;

import android.os.Handler;
import android.os.Looper;

import com.evvenix.support.component.volley.toolbox.HurlStack;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a small pool of worker threads and hands their callbacks to the main thread.
 */
public class RequestQueue {

    /**
     * At most four requests use the network at once; the executor holds further ones in a queue
     * until a worker is free.
     */
    private static final int THREAD_POOL_SIZE = 4;

    private final HurlStack mStack;
    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by caller threads, workers and the main thread, so every access is synchronized on
     * the set itself.
     */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    public RequestQueue(HurlStack stack) {
        mStack = stack;
        mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "volley-worker");
                // Daemon threads do not keep the process alive on their own.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public <T> Request<T> add(final Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        // The start callback is posted to the main looper before the work is handed to the pool.
        // The result can only be posted after the request runs, so onStart always comes first.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    request.deliverStart();
                }
            }
        });
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        // A request cancelled while it waited in the pool is dropped without touching the network.
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        Response<T> response;
        try {
            NetworkResponse networkResponse = mStack.performRequest(request);
            // Any status outside 200 to 299 becomes an error that carries the response, e.g. 404
            // gives error code "404". The request's own parser only sees 2xx answers.
            if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                response = Response.error(new VolleyError(networkResponse));
            } else {
                response = request.parseNetworkResponse(networkResponse);
            }
        } catch (VolleyError e) {
            response = Response.error(e);
        } catch (Exception e) {
            response = Response.error(new VolleyError(e));
        }
        final Response<T> result = response;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removed from the set before the canceled check, so a cancelAll that arrives
                // later no longer sees it.
                finish(request);
                if (request.isCanceled()) {
                    return;
                }
                if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
            }
        });
    }

    /** Hands an answer that needs no network (e.g. from the cache) to the request on the main thread. */
    public <T> void deliver(final Request<T> request, final T result) {
        // Registered like a network request, so cancelAll can still stop the answer before the
        // main thread runs it.
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(request);
                if (!request.isCanceled()) {
                    request.deliverStart();
                    request.deliverResponse(result);
                }
            }
        });
    }

    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    /** Cancels every queued or running request whose tag equals the given one. */
    public void cancelAll(Object tag) {
        // A null tag matches nothing; an untagged request can only be stopped by its own cancel().
        if (tag == null) {
            return;
        }
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }
}
