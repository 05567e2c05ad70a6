/*
 * Replacement for the compat SDK's RefClass, which no registry serves: it binds the static
 * RefMethod and RefConstructor fields of a mirror class to the members of a class loaded by name.
 */
package com.oplus.utils.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class RefClass {
    /**
     * Each RefMethod field gets the target's method of the field's name, each RefConstructor field
     * the constructor with the parameter types of its MethodName. Where the class or a member is
     * absent, the field stays null.
     */
    public static void load(Class<?> mirror, String className) {
        Class<?> target;
        try {
            target = Class.forName(className, true, mirror.getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field field : mirror.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                if (field.getType() == RefMethod.class) {
                    Method method = findMethod(target, field.getName());
                    if (method != null) {
                        field.set(null, new RefMethod<>(method));
                    }
                } else if (field.getType() == RefConstructor.class) {
                    MethodName name = field.getAnnotation(MethodName.class);
                    Constructor<?> constructor = target.getDeclaredConstructor(
                            name == null ? new Class<?>[0] : name.params());
                    constructor.setAccessible(true);
                    field.set(null, new RefConstructor<>(constructor));
                }
            } catch (ReflectiveOperationException e) {
                // The member is absent, so the field stays null.
            }
        }
    }

    private static Method findMethod(Class<?> target, String name) {
        for (Method method : target.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }
}
