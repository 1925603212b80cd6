package com.melnetro.android.core.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hosts third-party SDK login screens so their results come back through onActivityResult. It does
 * nothing on its own without a pending callback.
 */
public class LoginAssistActivity extends Activity {

    public interface Callback {
        void onAssistAttached(Activity assistActivity);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Static because the callback must reach an instance that the system creates. Only one login
     * can be pending; a later start replaces the earlier callback.
     */
    private static Callback pendingCallback;

    /**
     * 启动LoginAssistActivity
     *
     * @param context  如果是从Activity中调用的，则加载动画都会被禁用。
     * @param callback 可以为null。
     */
    public static void start(Context context, Callback callback) {
        Intent intent = new Intent(context, LoginAssistActivity.class);

        boolean isActivity = Activity.class.isInstance(context);
        if (!isActivity) {
            // 因为调用者可能使用不是Activity的Context，所以必须手动加上NewTask，否则将抛出异常。
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

        // 如果调用者是Activity，则禁用掉启动，结束的加载动画
        if (isActivity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }

        // Assigned after startActivity. The new activity's onCreate runs in a later main-thread
        // message, so it still sees this value when start is called on the main thread.
        pendingCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recreated (after a rotation, say) while the login screen is in front, it waits for that
        // screen's result instead of starting the login again.
        if (savedInstanceState != null) {
            return;
        }
        // With no callback to drive, for example one already cleared, the activity closes at once.
        if (pendingCallback != null) {
            pendingCallback.onAssistAttached(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (pendingCallback != null) {
            pendingCallback.onActivityResult(requestCode, resultCode, data);
            // Cleared after one delivery, so only the first result reaches the callback. The
            // activity finishes either way.
            clearPendingCallback();
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the static reference so a finished login flow is not kept reachable. An instance
        // destroyed only to be recreated keeps it for the new one.
        if (isFinishing()) {
            clearPendingCallback();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 清除上次没有完成的任务，防止内存泄漏
     */
    public static void clearPendingCallback() {
        pendingCallback = null;
    }
}
