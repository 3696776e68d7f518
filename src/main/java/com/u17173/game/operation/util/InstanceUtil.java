/*
 * Creates objects from fully qualified class names through reflection, either by calling a static
 * no-argument getInstance method or through an accessible no-argument constructor. Every checked
 * reflection failure is wrapped in InstanceException, so callers handle a single exception type.
 */
package com.u17173.game.operation.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InstanceUtil {

    public static Object getInstance(String className) throws InstanceException {
        try {
            Class<?> clz = Class.forName(className);
            // getDeclaredMethod only finds a method declared on that class itself, not an
            // inherited one; invoke(null) needs the method to be static.
            Method method = clz.getDeclaredMethod("getInstance");
            Object instance = method.invoke(null);
            return instance;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new InstanceException(e);
        }
    }

    public static <T> T newInstance(String className) throws InstanceException {
        try {
            Class<?> clz = Class.forName(className);
            // The cast is unchecked, so a mismatched T shows up as a ClassCastException at the
            // caller's assignment, not inside this method.
            T instance = (T) clz.newInstance();
            return instance;
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            throw new InstanceException(e);
        }
    }

    public static class InstanceException extends Exception {
        public InstanceException(Throwable cause) {
            super(cause);
        }
    }
}
