/*
 * Raw comparator for the task queue; it casts both elements to Runnable and defers to
 * ChangeTaskManager.compareTasks, so non-Runnable elements throw ClassCastException.
 */
package com.melnetro.android.features.subscribe.category.task;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePriority((Runnable) lhs, (Runnable) rhs);
    }

    public int comparePriority(Runnable lhs, Runnable rhs) {
        return ChangeTaskManager.compareTasks(lhs, rhs);
    }
}
