/*
 * Keeps a static bottom-to-top list of live activities. BaseSlideActivity pushes itself in
 * onCreate and removes itself in onDestroy, and SlideBackActivity asks getPreviousActivity for the
 * entry just below it.
 */
package com.bravadex.android.slide;

import android.app.Activity;

import java.util.LinkedList;

/**
 * activity栈管理，栈的顺序从底到上。
 */
final class ActivityStack {

    private static LinkedList<Activity> stack = new LinkedList<Activity>();

    /**
     * 返回栈中activity的上一个activity
     */
    public static Activity getPreviousActivity(Activity curActivity) {
        LinkedList<Activity> activities = stack;
        Activity result = null;
        // The scan runs from the top. For the stack [A, B, C] and C, the match at index 2 gives
        // index 1, so B is returned; an activity at the bottom or not in the stack gives null.
        for (int i = activities.size() - 1; i >= 0; --i) {
            Activity activity = activities.get(i);
            if (activity == curActivity) {
                int preIndex = i - 1;
                if (preIndex >= 0) {
                    result = activities.get(preIndex);
                }
            }
        }

        return result;
    }

    public static synchronized void removeActivity(Activity activity) {
        stack.remove(activity);
        notifyStackChanged();
    }

    /**
     * 将activity入栈
     */
    public static synchronized void pushActivity(Activity activity) {
        // Removing first keeps each activity in the list at most once and moves a re-pushed one to
        // the top.
        stack.remove(activity);
        stack.add(activity);
        notifyStackChanged();
    }

    private static void notifyStackChanged() {
    }
}
