/*
 * Runs a repeated task on a daemon thread that can be paused and resumed. run() loops until
 * interrupted, waiting on mLock while mSuspend is set and calling doWhileRun() otherwise.
 * setSuspendFlag() only raises the flag, so a pass already running finishes first, and setResume()
 * clears it and wakes the waiting thread.
 */
package com.sunmi.devicemanager.utils.thread;

/**
 * A thread that runs doWhileRun() over and over. setSuspendFlag() pauses the loop after the
 * current pass, setResume() wakes it. It counts as suspended until start().
 */
public abstract class ThreadWithInterrupt extends Thread {

    private final Object mLock = new Object();
    private volatile boolean mSuspend = true;

    public ThreadWithInterrupt() {
        setDaemon(true);
    }

    @Override
    public synchronized void start() {
        mSuspend = false;
        super.start();
    }

    @Override
    public final void run() {
        while (!isInterrupted()) {
            synchronized (mLock) {
                while (mSuspend) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt while paused ends the thread instead of resuming it.
                        return;
                    }
                }
            }
            doWhileRun();
        }
    }

    /**
     * 循环执行的任务
     */
    protected abstract void doWhileRun();

    public void setSuspendFlag() {
        mSuspend = true;
    }

    public void setResume() {
        synchronized (mLock) {
            mSuspend = false;
            mLock.notifyAll();
        }
    }

    public boolean isSuspendFlag() {
        return mSuspend;
    }
}
