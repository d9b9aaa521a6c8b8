/*
 * Checks by reflection whether a class exposes a public method, so callers can test for platform
 * methods before calling them.
 */
package com.valnorix.circle.util;

import java.lang.reflect.Method;

/**
 * 反射工具
 */
public class ReflectUtils {

    /**
     * Whether the class has a public method of that name (any parameters), e.g. AlarmManager
     * setExact on the running platform.
     */
    public static boolean hasMethod(Class<?> clazz, String name) {
        try {
            // getMethods includes inherited public methods, so a match on a superclass also
            // counts.
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals(name)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            return false;
        }
        return false;
    }
}
