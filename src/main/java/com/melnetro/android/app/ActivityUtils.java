/*
 * Starts activities so that a missing target or a denied permission returns false instead of
 * throwing, and picks enter and exit animations through BaseActivity.setPendingTransitions.
 * setTranslucent makes an activity's window translucent, through the public call from API 30 and
 * through reflection on hidden Activity methods below it.
 */
package com.melnetro.android.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.melnetro.android.R;
import com.melnetro.android.utils.Logger;

import java.lang.reflect.Method;

/**
 * Starting activities. The transition setters are called right after a start: they apply to the
 * next BaseActivity created (see BaseActivity.setPendingTransitions).
 */
public class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    public static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Both failures are logged with the intent, and the method falls through to return
            // false.
            Logger.error(TAG, "no activity for " + intent + ": " + e);
        } catch (SecurityException e) {
            Logger.error(TAG, "not allowed to start " + intent + ": " + e);
        }
        return false;
    }

    /** As startActivity; a context that is no Activity starts it in a new task. */
    public static boolean startActivityFromContext(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting from a non-Activity context needs a new task, so the flag is added to the
            // caller's intent itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return startActivity(context, intent);
    }

    public static void slideInRightAnimation() {
        BaseActivity.setPendingTransitions(R.anim.anim_slide_in_right, R.anim.anim_hold,
                R.anim.anim_hold, R.anim.anim_slide_out_right);
    }

    public static void slideInBottomAnimation() {
        BaseActivity.setPendingTransitions(R.anim.anim_slide_in_bottom, R.anim.anim_hold,
                R.anim.anim_hold, R.anim.anim_slide_out_bottom);
    }

    public static void fadeAnimation() {
        BaseActivity.setPendingTransitions(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void noAnimation() {
        // Passes resource id 0 for all four transitions.
        BaseActivity.setPendingTransitions(0, 0, 0, 0);
    }

    /** The app's default transition. */
    public static void applyPendingTransition() {
        slideInRightAnimation();
    }

    /** Lets the screen below show through while this one is dragged away. */
    public static void setTranslucent(Activity activity) {
        // Activity.setTranslucent is public from API 30, so no reflection is needed there.
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> callbackClass = null;
            // The listener parameter type is hidden, so it is looked up among Activity's nested
            // classes by name. If several names match, the last one found is used.
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    callbackClass = c;
                }
            }
            if (Build.VERSION.SDK_INT >= 21) {
                // From API 21 the hidden method takes an extra ActivityOptions argument, and both
                // arguments are passed as null.
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                        callbackClass, android.app.ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            } else {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                        callbackClass);
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null});
            }
        } catch (Exception e) {
            // Any reflective failure is only logged, and the activity keeps its window as it was.
            Logger.error(TAG, "setTranslucent: " + e);
        }
    }

    public static boolean isPortrait(Context context) {
        // Every orientation other than landscape, including an undefined one, counts as portrait.
        return context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }
}
