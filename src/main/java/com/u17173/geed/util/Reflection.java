/*
 * Invokes methods by name through reflection, making each one accessible first.
 */
package com.u17173.geed.util;

import java.lang.reflect.Method;

/**
 * 反射调用（含隐藏接口）
 */
public class Reflection {

    public static Object invokeStaticMethod(Class<?> clazz, String methodName) throws Exception {
        // getDeclaredMethod finds only a no-argument method declared on clazz itself, private ones
        // included, and never an inherited one.
        Method method = clazz.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(null);
    }

    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        // getMethod finds public methods only, inherited ones included, and parameterTypes must
        // match exactly.
        Method method = target.getClass().getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
