/*
 * Replacement for the prinodor SDK's route repository a.a.c.f.b, which no registry serves.
 */
package a.a.c.f;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b {
    /** Dynamic routes, by name. */
    public final Map<String, a.a.c.b> a = new ConcurrentHashMap<>();

    /** Static components, by name. */
    public final Map<String, a.a.c.h.a_2> b = new ConcurrentHashMap<>();
}
