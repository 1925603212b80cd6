/*
 * Builds java.lang.reflect.Proxy implementations of interfaces that log each call into the public
 * calls list and return an answer from a table or a default. The answer methods fill the name and
 * type tables and return the Recorder for chaining. of() creates a proxy over those same tables,
 * and called() scans the log by prefix. Answers added after of() still apply, because the handler
 * reads the maps at call time.
 */
package com.melnetro.android.reader.view;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test support: an interface implementation that records each call as "name(arg, ...)" and answers
 * from a table of return values by method name, or by return type, else with the type's default.
 */
public final class Recorder {

    /**
     * A synchronized list, because proxy methods can be called off the test thread; called() also
     * locks it while iterating, as iteration over a synchronized list requires.
     */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Name answers are checked before type answers and are keyed by name only, so overloads of a
     * method share one answer.
     */
    private final Map<String, Object> byName = new HashMap<String, Object>();

    /**
     * Keyed by the exact return type class, so an answer for a type is not used for its subtypes.
     */
    private final Map<Class<?>, Object> byType = new HashMap<Class<?>, Object>();

    public Recorder answer(String method, Object value) {
        byName.put(method, value);
        return this;
    }

    public Recorder answer(Class<?> type, Object value) {
        byType.put(type, value);
        return this;
    }

    public <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // The Object methods that Proxy routes here (equals, hashCode and
                        // toString) are answered by identity or with "Recorder" and are not
                        // logged.
                        if (method.getDeclaringClass() == Object.class) {
                            return "equals".equals(method.getName()) ? proxy == args[0]
                                    : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy)
                                    : "Recorder";
                        }
                        StringBuilder call = new StringBuilder(method.getName()).append('(');
                        // args is null for a no-argument method, hence the guard; each argument is
                        // appended through its string form, so a call foo("a", 2) logs "foo(a,
                        // 2)".
                        for (int i = 0; args != null && i < args.length; i++) {
                            call.append(i == 0 ? "" : ", ").append(args[i]);
                        }
                        calls.add(call.append(')').toString());
                        // containsKey is used so that an answer of null by name still wins over
                        // the defaults.
                        if (byName.containsKey(method.getName())) {
                            return byName.get(method.getName());
                        }
                        Class<?> r = method.getReturnType();
                        if (byType.containsKey(r)) {
                            return byType.get(r);
                        }
                        // A primitive return type must get a non-null box, because Proxy throws
                        // NullPointerException when null is returned for one.
                        if (r == boolean.class) {
                            return false;
                        }
                        if (r == int.class || r == long.class || r == short.class || r == byte.class) {
                            // The casts to Object keep each box's own type; without them the
                            // nested conditional would promote every branch to long.
                            return r == long.class ? (Object) 0L : r == short.class ? (Object) (short) 0
                                    : r == byte.class ? (Object) (byte) 0 : (Object) 0;
                        }
                        if (r == float.class) {
                            return 0f;
                        }
                        if (r == double.class) {
                            return 0d;
                        }
                        if (r == char.class) {
                            return '\0';
                        }
                        // Reference types and void fall through to null.
                        return null;
                    }
                }));
    }

    /** Whether a call starting with the given text was made. */
    public boolean called(String prefix) {
        synchronized (calls) {
            for (String call : calls) {
                // A prefix such as "cancelCompose(CANCEL_TURN_NEXT)" pins down both the method and
                // its arguments, while a bare name matches any call to it.
                if (call.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
