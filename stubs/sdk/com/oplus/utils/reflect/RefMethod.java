/*
 * Replacement for the compat SDK's RefMethod, which no registry serves: a method that RefClass
 * bound, called by reflection.
 */
package com.oplus.utils.reflect;

import java.lang.reflect.Method;

public class RefMethod<T> {
    private final Method mMethod;

    RefMethod(Method method) {
        mMethod = method;
    }

    /**
     * Returns the method's result, or null where the call fails.
     */
    @SuppressWarnings("unchecked")
    public T call(Object receiver, Object... args) {
        try {
            return (T) mMethod.invoke(receiver, args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }
}
