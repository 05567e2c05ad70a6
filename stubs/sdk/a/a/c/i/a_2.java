/*
 * Replacement for the prinodor SDK's context holder a.a.c.i.a_2, which no registry serves.
 */
package a.a.c.i;

import android.content.Context;

public class a_2 {
    private static Context sContext;

    /** Keeps the application context for the SDK. */
    public static void a(Context context) {
        sContext = context.getApplicationContext();
    }
}
