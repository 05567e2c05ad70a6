/*
 * Replacement for the compat SDK's version check class a.a.a.a.a.b, which no registry serves.
 */
package a.a.a.a.a;

import android.os.Build;

public class b {
    /** Android R (API 30) or later. */
    public static boolean b() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Android S (API 31) or later. */
    public static boolean c() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
