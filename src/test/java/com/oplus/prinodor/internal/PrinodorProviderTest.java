/*
 * Checks PrinodorProvider as the resolver creates it from the manifest: its first onCreate, its
 * call answers and its dump output. The state it touches is reached through static members that
 * live across tests in one JVM, so @Before resets c.h and c.a().a, and the dump test clears the
 * entries it adds in a finally block.
 */
package com.oplus.prinodor.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import a.a.c.c;

import android.app.Application;
import android.content.ContentProviderClient;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class PrinodorProviderTest {
    private static final Uri URI = Uri.parse("content://com.oplus.kboafplugin.prinodor");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // Resets c.h to false and empties c.a().a, so the first provider creation in each test
        // runs its onCreate work again.
        c.h.set(false);
        c.a().a.clear();
    }

    /** The provider as Android makes it from the manifest, on first use. */
    private PrinodorProvider provider() {
        // Acquiring a client creates the provider on first use; the client is closed at the end of
        // the block, but the returned instance stays usable.
        try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(URI)) {
            return (PrinodorProvider) client.getLocalContentProvider();
        }
    }

    @Test
    public void firstOnCreateRegistersCallbacksAndServiceOnce() {
        provider();
        Object callbacks = c.a().d.b;
        List<?> registered = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        // The callbacks object, read by reflection from the Application's lifecycle-callback list,
        // must appear there exactly once.
        assertEquals(1, Collections.frequency(registered, callbacks));
        assertSame(app, c.a().c);
        assertSame(a.a.c.g.b.a_2.a, c.a().a.get("oplus_prinodor"));

        c.a().a.clear();
        // A second provider instance must neither register the callbacks again nor refill c.a().a.
        Robolectric.setupContentProvider(PrinodorProvider.class);
        assertEquals(1, Collections.frequency(registered, callbacks));
        assertTrue(c.a().a.isEmpty());
    }

    @Test
    public void callAnswersLaunchComponentOnly() {
        Bundle launched = app.getContentResolver().call(URI, "launchComponent", null, null);
        assertTrue(launched.getBoolean("KEY_LAUNCH_SUCCESS"));
        // Any method other than launchComponent gets an empty Bundle, not null.
        assertTrue(app.getContentResolver().call(URI, "other", null, null).isEmpty());
    }

    @Test
    public void dumpPrintsRoutesAndComponentMethods() {
        a.a.c.f.b repo = (a.a.c.f.b) c.a().b;
        repo.a.put("route", new a.a.c.b("route.one"));
        repo.b.put("component", new a.a.c.h.a_2(new TreeMap<>(Map.of("m1", new a.a.c.h.b(), "m2", new a.a.c.h.b()))));
        try {
            // Expected dump: the dynamic section lists "route.one", and the static section lists
            // the component's methods, each prefixed "    -> ", in the TreeMap's order m1 then m2;
            // each line ends with the platform line separator.
            assertEquals(String.join(System.lineSeparator(),
                    "---------start dump prinodor register info---------", "dynamic:", "route.one", "",
                    "static:", "    -> m1", "    -> m2", "",
                    "-------------------- end -----------------------", ""), dump("oplus_prinodor"));
            // Any argument other than "oplus_prinodor" prints no register info.
            assertFalse(dump("other").contains("start dump"));
        } finally {
            // The repository is static, so its entries are cleared even when an assertion fails.
            repo.a.clear();
            repo.b.clear();
        }
    }

    private String dump(String arg) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        provider().dump(null, writer, new String[] {arg});
        writer.flush();
        return out.toString();
    }
}
