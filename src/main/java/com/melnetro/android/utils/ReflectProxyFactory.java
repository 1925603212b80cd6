/*
 * Wraps an object in a dynamic proxy over the interfaces Reflect reports for its class, so the
 * wrapper holds the object only weakly. WeakRefInvocationHandler forwards each call to the real
 * object while it is still reachable from elsewhere. Once the object is collected, every call
 * returns the default Reflect.defaultValue gives for the method's return type. An object with no
 * interfaces, or any failure while building the proxy, comes back unwrapped.
 */
package com.melnetro.android.utils;

import com.melnetro.android.utils.reflect.Reflect;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 借助Proxy 做一层弱引用获取应用
 * 此类可用于保存 Activity/Fragment 等生命周期短，内存占用大的对象
 * 避免因某些生命周期被长期持有的对象造成内存泄露
 */
public final class ReflectProxyFactory {
    public static <T> T wrap(final T referent) {
        if (null == referent) {
            return null;
        }
        try {
            Class<?> referentCls = referent.getClass();
            Class<?>[] faces = Reflect.getInterfaces(referentCls);
            if (!ArrayUtils.isEmpty(faces)) {
                ClassLoader classLoader = referentCls.getClassLoader();
                InvocationHandler invocation = new WeakRefInvocationHandler<T>(referent);
                // The proxy implements only those interfaces, so callers must use it through an
                // interface type, not the concrete class.
                return (T) Proxy.newProxyInstance(classLoader, faces, invocation);
            }
        } catch (Throwable e) {
        }
        // 无接口或代理失败时返回原对象
        return referent;
    }

    private static class WeakRefInvocationHandler<T> implements InvocationHandler {
        /**
         * A weak reference, so the proxy by itself does not keep the object alive.
         */
        private WeakReference<T> referent;

        WeakRefInvocationHandler(T object) {
            referent = new WeakReference<T>(object);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            final T realObject = referent.get();
            if (null != realObject) {
                try {
                    return method.invoke(realObject, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the object's own exception instead of the reflection wrapper around
                    // it.
                    throw e.getCause();
                }
            }
            // Reached once the object is gone; callers then get this default value instead of an
            // exception.
            return Reflect.defaultValue(method.getReturnType());
        }
    }
}
