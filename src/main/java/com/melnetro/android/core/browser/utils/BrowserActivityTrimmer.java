/*
 * Limits stacked browser screens by finishing one BrowserActivity once a sixth is found. The
 * shared activity stack is walked from the top, counting BrowserActivity instances and remembering
 * the deepest listed one among the five newest.
 */
package com.melnetro.android.core.browser.utils;

import android.app.Activity;

import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.app.BaseActivity;
import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.features.bookdetail.BookDetailActivity;
import com.melnetro.android.features.subscribe.articledetail.ArticleDetailActivity;
import com.melnetro.android.utils.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 浏览器窗口工具类
 */
public final class BrowserActivityTrimmer {
    /**
     * Used as a set: only the keys matter, and they are matched against each activity's exact
     * class.
     */
    private static final Map<Class<? extends ActionBarActivity>, Object> activityWhitelist =
            new HashMap<Class<? extends ActionBarActivity>, Object>(3);

    static {
        activityWhitelist.put(BrowserActivity.class, null);
        activityWhitelist.put(BookDetailActivity.class, null);
        activityWhitelist.put(ArticleDetailActivity.class, null);
    }

    public static void trimBrowserActivities(BrowserActivity self) {
        Activity[] stacks = BaseActivity.getActivityStack();
        final int size = ArrayUtils.length(stacks);
        // This size counts every activity on the stack, not only browser screens.
        if (size <= 5) {
            // 不超过5个，不处理
            return;
        }

        int index = -1;
        int count = 0;
        for (int i = size - 1; i >= 0; i--) {
            Activity s = stacks[i];
            if (!BrowserActivity.class.isInstance(s)) {
                continue;
            }

            boolean whiteListItem = activityWhitelist.containsKey(s.getClass());
            if (++count > 5) {
                // Example, newest first: A, B(listed), C, D(listed), E, F(unlisted); F is the
                // sixth and index points to D, so D is finished; with no listed screen among A to
                // E, F itself would be finished.
                if (whiteListItem || index == -1) {
                    // 当前在白名单中，或者之前没有记录白名单中的窗口
                    s.finish();
                    break;
                }

                // 当前不在白名单中，且之前记录了白名单中的窗口，则关闭记录的窗口
                stacks[index].finish();
                break;
            }

            if (whiteListItem) {
                // 记录上一个放置在白名单中的
                index = i;
            }
        }
    }
}
