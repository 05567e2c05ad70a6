/*
 * Replacement for the prinodor SDK's central object a.a.c.c, which no registry serves: the one
 * instance that holds the registered services, the route repository, the Application and its
 * lifecycle handler.
 */
package a.a.c;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class c {
    /** Set by the first PrinodorProvider.onCreate of the process. */
    public static final AtomicBoolean h = new AtomicBoolean(false);

    private static final c INSTANCE = new c();

    /** The registered services, by name. */
    public final Map<String, Object> a = new ConcurrentHashMap<>();

    /** The route repository, an a.a.c.f.b. */
    public final Object b = new a.a.c.f.b();

    public Application c;

    public final a.a.c.f.a_2 d = new a.a.c.f.a_2();

    public static c a() {
        return INSTANCE;
    }
}
