/*
 * Comparator used by the rejection handler's Arrays.sort, giving queued tasks the same ordering as
 * the queue's own comparator.
 */
package com.melnetro.android.features.subscribe.category.task;

import java.util.Comparator;

class TaskArrayComparator implements Comparator<Object> {
    final ChangeTaskManager.RejectedTaskHandler handler;

    TaskArrayComparator(ChangeTaskManager.RejectedTaskHandler handler) {
        this.handler = handler;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return ChangeTaskManager.compareTasks(lhs, rhs);
    }
}
