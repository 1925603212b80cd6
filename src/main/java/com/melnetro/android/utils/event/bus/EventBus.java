/*
 * register scans a subscriber's public methods once and stores the matching handlers under that
 * object. post moves the event to the main thread, and deliver calls each stored handler whose
 * parameter type accepts the event. The registry is a static insertion-ordered map guarded by its
 * own monitor, so subscribers are called in registration order and delivery works on a snapshot of
 * it. A handler is found only if it is public, named onEventMainThread, takes one parameter and
 * carries either annotation.
 */
package com.melnetro.android.utils.event.bus;

import android.os.Handler;
import android.os.Looper;

import com.melnetro.android.utils.event.EventSubscriber;
import com.melnetro.android.utils.event.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程内事件总线: 订阅者的 public onEventMainThread(X) 方法(带 @Subscribe 或 @EventSubscriber)
 * 按参数类型在主线程收到 post 的事件, 参数为 Object 的方法收到所有事件
 */
public class EventBus {

    /**
     * Keyed by the subscriber object using its equals and hashCode. Registering the same object
     * again replaces its method list and keeps its original position.
     */
    private static final Map<Object, List<Method>> subscribers = new LinkedHashMap<Object, List<Method>>();
    private static Handler mainHandler;

    public static void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Method> methods = new ArrayList<Method>();
        // getMethods includes inherited public methods, so annotated handlers declared in
        // superclasses are found too.
        for (Method method : subscriber.getClass().getMethods()) {
            if ("onEventMainThread".equals(method.getName())
                    && method.getParameterTypes().length == 1
                    && (method.isAnnotationPresent(Subscribe.class)
                    || method.isAnnotationPresent(EventSubscriber.class))) {
                methods.add(method);
            }
        }
        synchronized (subscribers) {
            // A subscriber with no matching methods is still stored, with an empty list.
            subscribers.put(subscriber, methods);
        }
    }

    public static void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public static void post(final Object event) {
        if (event == null) {
            return;
        }
        // On the main thread the event is delivered before post returns. From any other thread it
        // is queued and delivered later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            // Creates, on first use, one shared Handler bound to the main looper.
            synchronized (EventBus.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private static void deliver(Object event) {
        List<Map.Entry<Object, List<Method>>> entries;
        synchronized (subscribers) {
            // Copying the entries lets handlers register or unregister during delivery without
            // disturbing the loop over the map.
            entries = new ArrayList<Map.Entry<Object, List<Method>>>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : entries) {
            Object subscriber = entry.getKey();
            for (Method method : entry.getValue()) {
                // An assignability test: a handler taking Object matches every event, and one
                // taking a superclass matches events of its subclasses.
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                synchronized (subscribers) {
                    // 投递过程中已注销的订阅者不再收到事件
                    if (!subscribers.containsKey(subscriber)) {
                        // Skips the rest of this subscriber's methods once it has been
                        // unregistered, for example by an earlier handler for the same event.
                        break;
                    }
                }
                try {
                    method.invoke(subscriber, event);
                } catch (InvocationTargetException e) {
                    // An exception from a handler is rethrown with its original cause, which ends
                    // delivery to any later subscribers.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
