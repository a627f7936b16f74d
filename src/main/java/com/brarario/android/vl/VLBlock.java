package com.brarario.android.vl;

/**
 * A piece of work for VLScheduler. process runs once, on the thread the block was scheduled on:
 * with canceled false when it runs normally, with canceled true only when it was canceled through
 * VLScheduler.cancel(block, true).
 */
public abstract class VLBlock {

    private volatile boolean mCanceled;
    // what VLScheduler keeps to withdraw the pending run: a Runnable on the main thread or a Future
    volatile Object mPending;

    protected abstract void process(boolean canceled);

    public boolean isCanceled() {
        return mCanceled;
    }

    void setCanceled() {
        mCanceled = true;
    }
}
