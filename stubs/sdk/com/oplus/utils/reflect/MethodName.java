/*
 * Replacement for the compat SDK's MethodName annotation, which no registry serves: it names the
 * parameter types of the target constructor that a RefConstructor field binds to.
 */
package com.oplus.utils.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MethodName {
    Class<?>[] params() default {};
}
