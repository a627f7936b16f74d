package com.brarario.android.vl;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs blocks after a delay on a chosen thread. The thread numbers:
 * <ul>
 * <li>0 (THREAD_MAIN): the main (UI) thread, through a Handler on the main looper;</li>
 * <li>2 (THREAD_WORKER): a pool of background threads, for blocking work such as RPC calls, file
 * and image work; blocks may run at the same time;</li>
 * <li>3 (THREAD_SERIAL): the main thread too, each block queued after what is already there (the
 * seckill click runs there: its result handler shows dialogs and toasts).</li>
 * </ul>
 * Background threads are daemons, so they never keep the process alive.
 */
public class VLScheduler {

    public static final int THREAD_MAIN = 0;
    public static final int THREAD_WORKER = 2;
    public static final int THREAD_SERIAL = 3;

    private static final int WORKER_COUNT = 6;

    public static final VLScheduler instance = new VLScheduler();

    private final Handler mMainHandler;
    private final ScheduledExecutorService mWorkers;
    // the thread number of the current background thread (null on threads not made here)
    private final ThreadLocal<Integer> mThreadNumber = new ThreadLocal<Integer>();

    private VLScheduler() {
        mMainHandler = new Handler(Looper.getMainLooper());
        mWorkers = new ScheduledThreadPoolExecutor(WORKER_COUNT, new VLThreadFactory(THREAD_WORKER, "VLWorker"));
    }

    private class VLThreadFactory implements ThreadFactory {
        private final int mThread;
        private final String mName;
        private int mCount;

        VLThreadFactory(int thread, String name) {
            mThread = thread;
            mName = name;
        }

        @Override
        public synchronized Thread newThread(final Runnable r) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    mThreadNumber.set(mThread);
                    r.run();
                }
            }, mName + "-" + (++mCount));
            t.setDaemon(true);
            return t;
        }
    }

    /**
     * Runs block.process(false) after delayMs on the given thread, unless it is canceled first.
     */
    public void schedule(int delayMs, int thread, final VLBlock block) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                block.mPending = null;
                if (!block.isCanceled()) {
                    block.process(false);
                }
            }
        };
        block.mPending = post(thread, delayMs, runnable);
    }

    /**
     * Withdraws a block that has not run yet. With process true, the block then runs
     * process(true) on its thread at once; with false it is dropped without a call.
     */
    public void cancel(VLBlock block, boolean process) {
        if (block == null) {
            return;
        }
        block.setCanceled();
        Object pending = block.mPending;
        block.mPending = null;
        if (pending instanceof Runnable) {
            mMainHandler.removeCallbacks((Runnable) pending);
        } else if (pending instanceof Future) {
            ((Future<?>) pending).cancel(false);
        }
        if (process) {
            block.process(true);
        }
    }

    /**
     * Calls the handler's progress(repeater) total times: first after delayMs, then every
     * intervalMs, with the repeater's index 0, 1, ... total-1; one interval after the last call
     * the handler succeeds with the repeater. Progress and the end run on the handler's thread.
     * A repeater that is canceled, or whose handler's holder is gone (a finished activity, a
     * detached fragment), stops without further calls.
     */
    public VLScheduleRepeater scheduleRepeat(int delayMs, int intervalMs, int total, VLAsyncHandler<VLScheduleRepeater> handler) {
        VLScheduleRepeater repeater = new VLScheduleRepeater(intervalMs, total, handler);
        repeater.next(delayMs);
        return repeater;
    }

    public class VLScheduleRepeater {
        private final int mInterval;
        private final int mTotal;
        private final VLAsyncHandler<VLScheduleRepeater> mHandler;
        private volatile int mIndex;
        private volatile boolean mCanceled;

        VLScheduleRepeater(int interval, int total, VLAsyncHandler<VLScheduleRepeater> handler) {
            mInterval = interval;
            mTotal = total;
            mHandler = handler;
            mIndex = 0;
        }

        public int getIndex() {
            return mIndex;
        }

        public int getTotal() {
            return mTotal;
        }

        /**
         * Stops the repeater; the handler gets no further progress and no end call.
         */
        public void setCanceled() {
            mCanceled = true;
        }

        void next(int delayMs) {
            post(mHandler.getThread(), delayMs, new Runnable() {
                @Override
                public void run() {
                    if (mCanceled) {
                        return;
                    }
                    if (mHandler.holderGone()) {
                        mCanceled = true;
                        return;
                    }
                    if (mIndex < mTotal) {
                        mHandler.progress(VLScheduleRepeater.this);
                        mIndex++;
                        next(mInterval);
                    } else {
                        mHandler.handlerSuccess(VLScheduleRepeater.this);
                    }
                }
            });
        }
    }

    /**
     * True when the calling thread is the given thread (for 2, any thread of the pool).
     */
    boolean isCurrentThread(int thread) {
        if (thread == THREAD_MAIN || thread == THREAD_SERIAL) {
            return Looper.myLooper() == Looper.getMainLooper();
        }
        Integer current = mThreadNumber.get();
        return current != null && current.intValue() == thread;
    }

    /**
     * Runs the runnable on the thread: at once when the delay is 0 and the caller is already on
     * that thread (except the serial thread, which always queues), otherwise queued.
     */
    void run(int thread, int delayMs, Runnable runnable) {
        if (delayMs <= 0 && thread != THREAD_SERIAL && isCurrentThread(thread)) {
            runnable.run();
        } else {
            post(thread, delayMs, runnable);
        }
    }

    /**
     * Queues the runnable; returns what cancel needs to withdraw it.
     */
    private Object post(int thread, int delayMs, final Runnable runnable) {
        if (delayMs < 0) {
            delayMs = 0;
        }
        if (thread == THREAD_MAIN || thread == THREAD_SERIAL) {
            mMainHandler.postDelayed(runnable, delayMs);
            return runnable;
        }
        VLDebug.Assert(thread == THREAD_WORKER);
        return mWorkers.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    // an executor keeps a task's exception to itself: log it
                    VLDebug.logE("VLScheduler: uncaught in background block: " + e);
                    e.printStackTrace();
                }
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
