/*
 * Replacement for the compat SDK's RefConstructor, which no registry serves: a constructor that
 * RefClass bound, called by reflection.
 */
package com.oplus.utils.reflect;

import java.lang.reflect.Constructor;

public class RefConstructor<T> {
    private final Constructor<T> mConstructor;

    RefConstructor(Constructor<T> constructor) {
        mConstructor = constructor;
    }

    /**
     * Returns the new instance, or null where the constructor fails.
     */
    public T newInstance(Object... args) {
        try {
            return mConstructor.newInstance(args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }
}
