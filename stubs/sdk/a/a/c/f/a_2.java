/*
 * Replacement for the prinodor SDK's application lifecycle handler a.a.c.f.a_2, which no registry
 * serves. Nothing here reads what its callbacks would record, so they do nothing.
 */
package a.a.c.f;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class a_2 {
    public final Application.ActivityLifecycleCallbacks b = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    };
}
