/*
 * Replacement for the prinodor SDK's static component a.a.c.h.a_2, which no registry serves: it
 * holds the component's methods by name.
 */
package a.a.c.h;

import java.util.Map;

public class a_2 {
    private final Map<String, b> mMethods;

    public a_2(Map<String, b> methods) {
        mMethods = methods;
    }
}
