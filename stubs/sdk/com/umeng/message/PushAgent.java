// Stand-in for the Umeng Push SDK's PushAgent. There is no Umeng push channel on this machine:
// registration makes a device token locally and keeps it, aliases are kept in the same prefs,
// and messages reach the app through the push service intent (see UmengMessageService).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private Class<?> pushIntentServiceClass;
    private boolean debugMode;
    private int muteDurationSeconds;
    private int displayNotificationNumber;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
    }

    /**
     * The token is made locally and kept in prefs, and onSuccess runs at once; Umeng's agent gets
     * the token from its server.
     */
    public void register(IUmengRegisterCallback callback) {
        String token = getRegistrationId();
        if (token.length() == 0) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("device_token", token).commit();
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public String getRegistrationId() {
        return prefs().getString("device_token", "");
    }

    public void onAppStart() {
        prefs().edit().putLong("app_start", System.currentTimeMillis()).apply();
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public <T extends UmengMessageService> void setPushIntentServiceClass(Class<T> cls) {
        pushIntentServiceClass = cls;
    }

    public Class<?> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Always reports success at once, with no server call.
     */
    public void addExclusiveAlias(String alias, String type, UTrack.ICallBack callBack) {
        prefs().edit().putString("alias_" + type, alias).apply();
        if (callBack != null) {
            callBack.onMessage(true, "");
        }
    }

    /**
     * Stored only; nothing here reads the mute duration, the notification count or debug mode.
     */
    public void setMuteDurationSeconds(int seconds) {
        muteDurationSeconds = seconds;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }
}
