package com.melnetro.android.task;

/**
 * One step of a {@link TaskManager} chain. The step runs on the main thread or on the manager's
 * worker thread as its {@link RunningStatus} says. The first step of a chain gets null; each later
 * step gets the value the step before it returned.
 */
public abstract class Task {

    public enum RunningStatus {
        UI_THREAD,
        WORK_THREAD
    }

    private final RunningStatus mRunningStatus;

    protected Task(RunningStatus runningStatus) {
        mRunningStatus = runningStatus == null ? RunningStatus.UI_THREAD : runningStatus;
    }

    public RunningStatus getRunningStatus() {
        return mRunningStatus;
    }

    /**
     * @param tm         the manager running this step
     * @param lastResult the previous step's return value, null for the first step
     * @return the next step's input
     */
    public abstract Object onExecute(TaskManager tm, Object lastResult);
}
