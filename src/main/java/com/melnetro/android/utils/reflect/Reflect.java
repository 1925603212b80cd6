/*
 * Wraps either an instance or a Class and reads or writes fields by name through reflection. The
 * lookup searches the class and its superclasses and opens private fields. With forName, the
 * wrapped Class is itself the type searched and there is no instance, so static fields are the
 * ones to use. With wrap, the object's runtime class is searched. Failures surface as the
 * unchecked ReflectException, and static helpers collect every interface of a class and give the
 * default value of a type.
 */
package com.melnetro.android.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 反射读写字段的包装: 包装一个对象(或一个类, 此时访问静态字段)
 */
public class Reflect {

    /**
     * 被包装的对象, 包装类时为Class
     */
    private final Object object;
    /**
     * True when object is a Class to be searched itself, rather than an instance whose getClass()
     * is searched.
     */
    private final boolean isClass;

    protected Reflect(Object object, boolean isClass) {
        this.object = object;
        this.isClass = isClass;
    }

    /**
     * 类不存在时抛出ReflectException
     */
    public static Reflect forName(String className) {
        try {
            // Class.forName also initializes the class, running its static initializers.
            return new Reflect(Class.forName(className), true);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static Reflect forClassName(String className) {
        return forName(className);
    }

    /**
     * A null object makes any later field lookup throw a NullPointerException in type().
     */
    public static Reflect wrap(Object object) {
        return new Reflect(object, false);
    }

    private Class<?> type() {
        // A Class passed to wrap() has isClass false, so the search covers the fields of
        // java.lang.Class, not those of the wrapped class.
        return isClass ? (Class<?>) object : object.getClass();
    }

    /**
     * 在类及其父类中查找字段(含私有字段)
     */
    private Field findField(String name) {
        Class<?> cls = type();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(name);
                // setAccessible lets private and protected fields be read and written.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // The first class in the chain that declares the name wins, so a subclass field
                // hides a superclass field of the same name.
                cls = cls.getSuperclass();
            }
        }
        throw new ReflectException(new NoSuchFieldException(name));
    }

    /**
     * 字段值的包装
     */
    public Reflect field(String name) {
        // Wraps the value as an instance, which allows chained lookups such as field(a).field(b).
        // A null value cannot be chained any further.
        return wrap(getField(name));
    }

    /**
     * 字段值
     */
    public Object getField(String name) {
        Field field = findField(name);
        try {
            // Static fields are read with a null target; instance fields use the wrapped object as
            // target.
            return field.get(Modifier.isStatic(field.getModifiers()) ? null : object);
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    public Reflect setField(String name, Object value) {
        Field field = findField(name);
        try {
            field.set(Modifier.isStatic(field.getModifiers()) ? null : object, value);
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
        // Returns this so that several setField calls can be chained.
        return this;
    }

    /**
     * 被包装的对象
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        // The cast is unchecked, so a wrong T fails with a ClassCastException at the caller's
        // assignment.
        return (T) object;
    }

    /**
     * 类及其所有父类实现的接口(含接口继承的接口)
     */
    public static Class<?>[] getInterfaces(Class<?> cls) {
        Set<Class<?>> result = new LinkedHashSet<Class<?>>();
        List<Class<?>> queue = new ArrayList<Class<?>>();
        // First gathers the interfaces declared directly by cls and by each of its superclasses.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Class<?> face : c.getInterfaces()) {
                queue.add(face);
            }
        }
        // A breadth-first walk over the interfaces. The LinkedHashSet drops duplicates and keeps
        // the order of discovery, and an interface reached twice is expanded only once. For
        // example, if A implements B and C and B extends C, the result is B, C.
        while (!queue.isEmpty()) {
            Class<?> face = queue.remove(0);
            if (result.add(face)) {
                for (Class<?> parent : face.getInterfaces()) {
                    queue.add(parent);
                }
            }
        }
        return result.toArray(new Class<?>[result.size()]);
    }

    /**
     * 反射失败(类或字段不存在、不可访问)
     */
    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * 类型的默认值: 数值为0, boolean为false, char为'\0', 其余为null
     */
    public static Object defaultValue(Class<?> type) {
        // Reference types, null and void all give null. Each primitive gets a zero boxed in its
        // own wrapper type, e.g. long gives Long 0L, not Integer 0.
        if (type == null || !type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // Only int is left at this point, giving Integer 0.
        return 0;
    }
}
