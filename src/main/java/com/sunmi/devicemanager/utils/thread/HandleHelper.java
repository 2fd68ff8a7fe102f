/*
 * Runs posted Runnables one at a time on a dedicated background HandlerThread named by the
 * constructor. startHandlerThread must be called before post or postDelayed; until then, and after
 * stopHandlerThread, posts are dropped with an error log.
 */
package com.sunmi.devicemanager.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class HandleHelper {
    private String mThreadName = "HandleHelper";
    private HandlerThread mThread;
    private Handler mHandler;

    public HandleHelper(String name) {
        mThreadName = name;
    }

    public HandleHelper() {
    }

    public boolean hasHandler() {
        return getHandler() != null;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void post(Runnable runnable) {
        if (hasHandler()) {
            getHandler().post(runnable);
        } else {
            Log.e(mThreadName, "Handler is Null.");
        }
    }

    public void postDelayed(Runnable r, long delayMillis) {
        if (hasHandler()) {
            getHandler().postDelayed(r, delayMillis);
        } else {
            Log.e(mThreadName, "Handler is Null.");
        }
    }

    public void startHandlerThread() {
        mThread = new HandlerThread(mThreadName);
        mThread.start();
        // getLooper blocks until the new thread has prepared its looper, so the Handler is bound
        // before this returns.
        mHandler = new Handler(mThread.getLooper());
    }

    public void stopHandlerThread() {
        try {
            // quitSafely lets messages already due run before the loop ends, and join waits for
            // that; delayed messages not yet due are dropped.
            mThread.quitSafely();
            mThread.join();
            mHandler = null;
        } catch (Throwable x) {
            x.printStackTrace();
        }
    }

}
