/*
 * Static facade over the push SDK's PushAgent: it registers the device on a background thread and
 * with the Huawei and Xiaomi channels, and forwards settings such as mute duration, display count,
 * alias and debug mode. Custom notification building and click handling go through two shared
 * handler objects. Each holds only the hook most recently set and falls back to the SDK's defaults
 * when that hook is null. The DEBUG flag set by setDebug controls the logging across the push
 * classes.
 */
package com.bravadex.android.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import com.taobao.taobao.MiPushRegistar;

import java.util.List;

public class PushManager {

    /**
     * Mutable static flag that the other push classes read to decide whether to log; setDebug
     * keeps it in step with the agent's debug mode.
     */
    public static boolean DEBUG = false;

    /**
     * Every lookup of the agent in this class goes through this one synchronized accessor, so
     * lookups from different threads are serialized.
     */
    private static synchronized PushAgent getAgent(Context context) {
        return PushAgent.getInstance(context);
    }

    /**
     * 初始化
     */
    public static void register(Context context) {
        // The application context is used so the agent and the channel registrations do not hold
        // on to a short-lived Activity or Service context.
        Context appContext = context.getApplicationContext();
        // 注册
        PushAgent agent = getAgent(appContext.getApplicationContext());

        // SDK registration runs on its own thread, so register returns without waiting, and the
        // result arrives at RegisterCallback.
        new RegisterThread(agent).start();

        // 华为注册
        HuaWeiRegister.register(appContext);
        if (DEBUG) {
            logProcessInfo(appContext);
        }
    }

    /**
     * 反注册小米
     */
    public static void unregisterMi(Context context) {
        MiPushRegistar.unregister(context);
    }

    /**
     * 注册小米
     */
    public static void registerMi(Context context, String appId, String appKey) {
        // 小米注册
        MiPushRegistar.register(context, appId, appKey);
    }

    public static void startApp(Context context) {
        getAgent(context).onAppStart();
    }

    /**
     * 设置消息提示，对于自定义 Notification，请使用此接口
     */
    public static void setMessageProvider(Context context,
            NotificationProvider provider) {
        PushAgent agent = getAgent(context);
        // The provider is stored on the shared handler, so a later call replaces it, and passing
        // null restores the SDK's default notification.
        messageHandler.setProvider(provider);
        agent.setMessageHandler(messageHandler);
    }

    /**
     * 设置点击时反馈,如定义 NotificationProvider，必须跟点击反馈注册成对使用
     * 
     * @param context
     *            Context
     * @param handler
     *            CustomActionHandler
     */
    public static void setClickHandler(Context context,
            CustomActionHandler handler) {
        PushAgent agent = getAgent(context);
        // Same pattern as setMessageProvider: the shared click handler keeps only the last handler
        // set, and null falls back to the SDK's default action.
        clickHandler.setCustomHandler(handler);
        agent.setNotificationClickHandler(clickHandler);
    }

    /**
     * 当不提供 NotificationProvider 时 ，不需要设置
     * 
     * @param context
     *            Context
     * @param cls
     *            must be a subclass of {@link PushMessageBaseService}
     */
    public static void setPushService(Context context,
            Class<? extends PushMessageBaseService> cls) {
        getAgent(context).setPushIntentServiceClass(cls);
    }

    /**
     * 是否调试模式, 整个PUSH 模块相关日志基于此处打开
     * 
     * @param context
     *            Context
     * @param debug
     *            boolean
     */
    public static void setDebug(Context context, boolean debug) {
        getAgent(context).setDebugMode(debug);
        // The static flag is updated after the agent, so this module's own logging follows the
        // same switch as the SDK's.
        PushManager.DEBUG = debug;
    }

    /**
     * 设备标识
     */
    public static void addAlias(Context context, String type, String userId) {
        PushAgent agent = getAgent(context);
        // AliasCallback only logs the result, so callers are never told whether the binding
        // succeeded.
        agent.addExclusiveAlias(userId, type, new AliasCallback(userId, agent));

    }

    /**
     * 设置静默时间间隔
     */
    public static void setMuteDuration(Context context, int durationSeconds) {
        getAgent(context).setMuteDurationSeconds(durationSeconds);
    }

    /**
     * 通知栏显示数量
     */
    public static void setDisplayNumber(Context context,
            int displayNotificationNumber) {
        getAgent(context).setDisplayNotificationNumber(displayNotificationNumber);
    }

    /**
     * 输出进程信息调试使用
     * 
     * @param context
     *            Context
     */
    public static void logProcessInfo(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and in that case nothing is logged.
        if (processes == null) {
            return;
        }
        // The loop does not break, so if several entries share the pid the last one wins; with no
        // match the name stays empty.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        Log.d("PushMessageAgent", "push ProcessInfo    pid=" + pid
                + ", pName=" + processName);
    }

    /**
     * 针对 PUSH 相关模块的Handler实现 每个Handler 必须是一个独立对象
     * 
     */
    private static final MessageHandler messageHandler = new MessageHandler();

    private static final ClickHandler clickHandler = new ClickHandler();

    /**
     * 用于投递消息
     * 
     */
    private static class MessageHandler extends UmengMessageHandler {

        private NotificationProvider provider;

        void setProvider(NotificationProvider provider) {
            this.provider = provider;
        }

        @Override
        public Notification getNotification(Context context, UMessage msg) {
            if (PushManager.DEBUG) {
                Log.e("PushMessageAgent",
                        "UmengMessageHandler getNotification() has Custom handler= "
                                + (provider != null));
            }
            return provider != null ? provider.getNotification(context, msg)
                    : super.getNotification(context, msg);
        }
    }

    private static class ClickHandler extends UmengNotificationClickHandler {

        private CustomActionHandler customHandler;

        void setCustomHandler(CustomActionHandler customHandler) {
            this.customHandler = customHandler;
        }

        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            if (PushManager.DEBUG) {
                Log.e("PushMessageAgent",
                        "NotificationClickHandler dealWithCustomAction() has Custom click handler= "
                                + (customHandler != null));
            }

            if (customHandler != null) {
                customHandler.dealWithCustomAction(context, msg);
            } else {
                super.dealWithCustomAction(context, msg);
            }
        }
    }
}
