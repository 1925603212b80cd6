/*
 * Keeps a registry of services keyed by the class each service reports. The registry is filled at
 * class load from the application's list and can be extended with register. getService looks up a
 * class and lets the matching service return or build its instance from the extra data.
 */
package com.melnetro.android.utils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局服务管理类，通过该类获取 xxxRepository 或 xxxHelper 等工具类
 */
public class AppServiceManager {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    // NOTE
    // 服务的类就是服务的 key，不同的服务不可以映射为同一个类

    // key = 服务的类
    private static final Map<Class<?>, Service<?>> services = new HashMap<Class<?>, Service<?>>();

    static {
        // Runs the first time this class is touched, so the BaseApplication instance must already
        // exist by then.
        final List<Service<?>> servicesList = BaseApplication.getInstance().getTaskListeners();
        if (servicesList != null && !servicesList.isEmpty()) {
            int count = servicesList.size();
            for (int i = 0; i < count; i++) {
                register(servicesList.get(i));
            }
        }
    }

    public static void register(Service<?> service) {
        if (service != null) {
            Class<?> key = service.getServiceClass();
            // A second service that reports the same class replaces the first.
            services.put(key, service);
            if (DEBUG)
                Logger.debug("AppServiceManager", "AppServiceManager.register: key = " + key);
        }
    }

    public static <T> T getService(Class<T> clazz, Object... data) {
        // This unchecked cast holds only while each service reports the class of the object it
        // returns.
        final Service<T> creator = (Service<T>) services.get(clazz);
        // An unregistered class gives null, so callers must check the result before use.
        return creator == null ? null : creator.getOrCreate(data);
    }


    /**
     * 服务的父类
     */
    public static abstract class AbstractService<T> extends LazyHolder<T>
            implements Service<T> {
    }
    public static interface Service<T> {
        Class<T> getServiceClass();
        T getOrCreate(Object... data);
    }

}
