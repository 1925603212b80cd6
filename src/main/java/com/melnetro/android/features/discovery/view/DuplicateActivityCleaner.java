/*
 * Limits how many author-profile and article-detail activities pile up. The two classes are paired
 * with each other. When either calls finishDuplicateActivities, the activity stack is scanned from
 * its last entry backwards, counting entries of either class. The sixth match found is finished.
 * Nothing happens when the stack holds five or fewer activities or the caller is any other class.
 */
package com.melnetro.android.features.discovery.view;

import android.app.Activity;
import android.text.TextUtils;

import com.melnetro.android.app.BaseActivity;
import com.melnetro.android.features.subscribe.AuthorProfileActivity;
import com.melnetro.android.features.subscribe.articledetail.ArticleDetailActivity;
import com.melnetro.android.utils.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止信息流窗口重复打开
 */
public class DuplicateActivityCleaner {

    /**
     * Keys and values are Class.toString strings, compared with the class strings of the
     * activities on the stack.
     */
    private static Map<String, String> activityPairs = new HashMap<>();
    static {
        activityPairs.put(AuthorProfileActivity.class.toString(), ArticleDetailActivity.class.toString());
        activityPairs.put(ArticleDetailActivity.class.toString(), AuthorProfileActivity.class.toString());
    }

    public static void finishDuplicateActivities(BaseActivity activity) {
        final String current = activity.getClass().toString();
        if (activityPairs.containsKey(current)) {
            String rivalAct = activityPairs.get(current);
            final Activity[] stack = BaseActivity.getActivityStack();
            int length = ArrayUtils.length(stack);
            if (length > 5) {
                length--;
                // Counts matches of either class. With seven matching entries, the sixth counted
                // from the end is finished and the loop stops, so at most one activity finishes
                // per call.
                int initialized = 0;
                while (length >= 0) {
                    Activity item = stack[length];
                    String name = item.getClass().toString();
                    if (TextUtils.equals(name, current) || TextUtils.equals(name, rivalAct)) {
                        initialized++;
                        if (initialized > 5) { // 某个Activity在栈中有5个以上
                            if (length != -1) {
                                stack[length].finish();
                            } else {
                                item.finish();
                            }
                            break;
                        }
                    }
                    length--;
                }
            }
        }
    }

}
