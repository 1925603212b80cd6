package com.melnetro.android.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.melnetro.android.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs chains of {@link Task}s in order. Steps are added with {@link #addTask(Task)} and started
 * with {@link #execute()}; each step runs on the main thread or on the manager's worker thread as
 * its RunningStatus says, and gets the previous step's result. Chains started while another runs
 * wait for it. The manager can be reused after a chain ends.
 */
public class TaskManager {
    private static final String TAG = "TaskManager";

    private final String mName;
    /** True: the worker thread is released whenever no chain is left to run. */
    private final boolean mReleaseWhenDone;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Task> mPending = new ArrayList<Task>();
    private final LinkedList<List<Task>> mChains = new LinkedList<List<Task>>();

    private HandlerThread mWorkThread;
    private Handler mWorkHandler;

    private List<Task> mCurrentChain;
    private int mCurrentIndex;
    private boolean mRunning;
    /** Raised by cancel()/quit(); a step already posted checks it before it runs. */
    private int mGeneration;

    public TaskManager(String name) {
        this(name, true);
    }

    public TaskManager(String name, boolean releaseWhenDone) {
        mName = name;
        mReleaseWhenDone = releaseWhenDone;
    }

    public String getName() {
        return mName;
    }

    /** Appends a step to the chain that the next {@link #execute()} starts. */
    public synchronized TaskManager addTask(Task task) {
        if (task != null) {
            mPending.add(task);
        }
        return this;
    }

    /** Starts the steps added since the last call, after any chain still running. */
    public synchronized void execute() {
        if (!mPending.isEmpty()) {
            mChains.add(new ArrayList<Task>(mPending));
            mPending.clear();
        }
        if (!mRunning) {
            startNextChain();
        }
    }

    /** True when no step is queued or running. */
    public synchronized boolean isFinished() {
        return !mRunning && mChains.isEmpty() && mPending.isEmpty();
    }

    /** Drops every queued step; a step already running finishes, the rest of its chain does not run. */
    public synchronized void cancel() {
        mGeneration++;
        mPending.clear();
        mChains.clear();
        mCurrentChain = null;
        mRunning = false;
        if (mReleaseWhenDone) {
            releaseWorkThread();
        }
    }

    /** Cancels everything and ends the worker thread. */
    public synchronized void quit() {
        cancel();
        releaseWorkThread();
    }

    private void startNextChain() {
        mCurrentChain = mChains.poll();
        if (mCurrentChain == null) {
            mRunning = false;
            if (mReleaseWhenDone) {
                releaseWorkThread();
            }
            return;
        }
        mRunning = true;
        mCurrentIndex = 0;
        postStep(null);
    }

    private void postStep(final Object lastResult) {
        final List<Task> chain = mCurrentChain;
        final int index = mCurrentIndex;
        final int generation = mGeneration;
        final Task task = chain.get(index);
        Runnable step = new Runnable() {
            @Override
            public void run() {
                synchronized (TaskManager.this) {
                    if (generation != mGeneration || chain != mCurrentChain) {
                        return;
                    }
                }
                Object result = null;
                try {
                    result = task.onExecute(TaskManager.this, lastResult);
                } catch (RuntimeException e) {
                    Logger.error(TAG, mName + ": task " + task.getClass().getName() + " failed: " + e);
                }
                synchronized (TaskManager.this) {
                    if (generation != mGeneration || chain != mCurrentChain) {
                        return;
                    }
                    mCurrentIndex++;
                    if (mCurrentIndex < chain.size()) {
                        postStep(result);
                    } else {
                        startNextChain();
                    }
                }
            }
        };
        if (task.getRunningStatus() == Task.RunningStatus.WORK_THREAD) {
            workHandler().post(step);
        } else {
            mMainHandler.post(step);
        }
    }

    private Handler workHandler() {
        if (mWorkHandler == null) {
            mWorkThread = new HandlerThread("TaskManager_" + mName);
            mWorkThread.start();
            mWorkHandler = new Handler(mWorkThread.getLooper());
        }
        return mWorkHandler;
    }

    private void releaseWorkThread() {
        if (mWorkThread != null) {
            mWorkThread.quitSafely();
            mWorkThread = null;
            mWorkHandler = null;
        }
    }
}
