/*
 * Runs chains of Step tasks through TaskManager and TaskScheduler and checks their order, the
 * thread each runs on and the result each receives. A chain is built with addTask and started with
 * execute. UI_THREAD steps run only as the main looper is idled, so runUntilFinished alternates
 * idling it with short sleeps while WORK_THREAD steps run elsewhere, until isFinished is true or
 * five seconds pass.
 */
package com.melnetro.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /** Records its thread and input, returns its input with its name appended. */
    static class Step extends Task {
        final String name;
        final List<String> log;
        /**
         * Written on whichever thread runs the step and compared by the test with the main
         * looper's thread.
         */
        Thread thread;

        Step(RunningStatus status, String name, List<String> log) {
            super(status);
            this.name = name;
            this.log = log;
        }

        @Override
        public Object onExecute(TaskManager tm, Object lastResult) {
            thread = Thread.currentThread();
            log.add(name + "<" + lastResult);
            // Each step appends its name to what it got, so a gets null and returns "a", b returns
            // "ab", and c gets "ab", giving the log "a<null, b<a, c<ab".
            return lastResult == null ? name : lastResult + name;
        }
    }

    private static void runUntilFinished(TaskManager manager) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!manager.isFinished() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The short sleep gives a work-thread step time to finish and post the next UI step
            // before the next idle.
            Thread.sleep(5);
        }
        assertTrue("chain did not finish", manager.isFinished());
    }

    @Test
    public void stepsRunInOrderOnTheirThreadsAndPassResultsOn() throws Exception {
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        Step a = new Step(Task.RunningStatus.UI_THREAD, "a", log);
        Step b = new Step(Task.RunningStatus.WORK_THREAD, "b", log);
        Step c = new Step(Task.RunningStatus.UI_THREAD, "c", log);
        TaskManager manager = new TaskManager("test").addTask(a).addTask(b).addTask(c);
        assertFalse(manager.isFinished());

        manager.execute();
        runUntilFinished(manager);

        // The exact log shows both the order and that each step got its predecessor's result.
        assertEquals("[a<null, b<a, c<ab]", log.toString());
        Thread main = Looper.getMainLooper().getThread();
        assertSame(main, a.thread);
        assertNotSame(main, b.thread);
        assertSame(main, c.thread);
    }

    @Test
    public void laterChainWaitsAndStartsFromNull() throws Exception {
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        TaskManager manager = new TaskManager("test", false);
        manager.addTask(new Step(Task.RunningStatus.WORK_THREAD, "a", log))
                .addTask(new Step(Task.RunningStatus.UI_THREAD, "b", log)).execute();
        // The second execute on the same manager starts a new chain; c logs null, so it does not
        // receive b's result, and the log order shows it ran after b.
        manager.addTask(new Step(Task.RunningStatus.UI_THREAD, "c", log)).execute();

        runUntilFinished(manager);
        // quit is called only after the chains have finished.
        manager.quit();

        assertEquals("[a<null, b<a, c<null]", log.toString());
    }

    @Test
    public void stopTasksDropsTheRestOfTheChain() throws Exception {
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        TaskScheduler scheduler = new TaskScheduler();
        TaskManager manager = scheduler.getTaskManager("page", true);
        // Asking for the same name again returns the same manager instance.
        assertSame(manager, scheduler.getTaskManager("page", true));

        manager.addTask(new Step(Task.RunningStatus.UI_THREAD, "a", log))
                .addTask(new Step(Task.RunningStatus.UI_THREAD, "b", log)).execute();
        assertTrue(scheduler.isTaskRunning());
        // stopTasks comes before the main looper is idled, so the queued UI steps never run and
        // the log stays empty.
        scheduler.stopTasks();
        ShadowLooper.idleMainLooper();

        assertFalse(scheduler.isTaskRunning());
        assertTrue(log.isEmpty());
    }
}
