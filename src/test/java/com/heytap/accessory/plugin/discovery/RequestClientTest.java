/*
 * Checks RequestClient against DiscoveryRequestService under Robolectric. An unbound client
 * answers 10001 to every request. Once bound, after the main looper is idled, each request reaches
 * the service, whose registration state the test inspects. Across all those calls the client
 * registers its death listener only once, and terminateService unbinds the connection used by
 * initializeService. Discovery.getDiscoveryClient is checked to give one client for the
 * application and for its base context.
 */
package com.heytap.accessory.plugin.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import host.DiscoveryRequestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {
    private static final String APP_ID = "app";
    private static final List<String> PROTOCOLS = List.of("ble");

    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    /**
     * A fresh client per test; only the bound-client test binds it.
     */
    private final RequestClient client = new RequestClient(app);

    @Test
    public void discoveryKeepsOneClientPerPackage() {
        // The application and its base context must give the same client object.
        assertSame(Discovery.getDiscoveryClient(app), Discovery.getDiscoveryClient(app.getBaseContext()));
    }

    @Test
    public void unboundClientAnswersNotReady() throws Exception {
        assertFalse(client.isDiscoverySupported());
        // Every request method answers 10001 while no service is bound, rather than throwing.
        for (int answer : new int[] {
                client.registerDiscoveryRequest(pkg, APP_ID, List.of(new RequestInfo())),
                client.startDiscovery(pkg, APP_ID, PROTOCOLS),
                client.pauseDiscovery(pkg, APP_ID, PROTOCOLS),
                client.resumeDiscovery(pkg, APP_ID, PROTOCOLS),
                client.stopDiscovery(pkg, APP_ID, PROTOCOLS),
                client.stopDiscoveryWithAppId(pkg, APP_ID),
                client.unregisterDiscoveryRequest(pkg, APP_ID, PROTOCOLS),
                client.unregisterDiscoveryRequestWithAppId(pkg, APP_ID)}) {
            assertEquals(10001, answer);
        }
    }

    @Test
    public void boundClientForwardsEachRequestAndRegistersItsDeathListenerOnce() throws Exception {
        int[] listenerCalls = {0};
        // The subclass counts death-listener registrations and then calls super, so the service
        // still records the listener.
        DiscoveryRequestService service = new DiscoveryRequestService() {
            @Override
            public void registerDeathListener(RemoteMessenger messenger, IDeathListener deathListener) {
                listenerCalls[0]++;
                super.registerDeathListener(messenger, deathListener);
            }
        };
        service.offerTo(app);
        boolean[] initialized = {false};
        // initializeService returns true once the bind is requested, but onServiceInitialized runs
        // only after the looper is idled.
        assertTrue(client.initializeService(new IRequestCallback() {
            public void onServiceInitialized() {
                initialized[0] = true;
            }

            public void onServiceTerminated() {
            }
        }));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(initialized[0]);

        assertTrue(client.isDiscoverySupported());
        // Start before register answers RESULT_FAILED: the service needs a registration for the
        // package and app id first.
        assertEquals(DiscoveryRequestService.RESULT_FAILED, client.startDiscovery(pkg, APP_ID, PROTOCOLS));
        assertEquals(0, client.registerDiscoveryRequest(pkg, APP_ID, List.of(new RequestInfo())));
        assertEquals(0, client.startDiscovery(pkg, APP_ID, PROTOCOLS));
        assertEquals(0, client.pauseDiscovery(pkg, APP_ID, PROTOCOLS));
        // Pausing moves "ble" into the registration's paused set.
        assertTrue(service.registration(pkg, APP_ID).paused.contains("ble"));
        assertEquals(0, client.resumeDiscovery(pkg, APP_ID, PROTOCOLS));
        assertEquals(0, client.stopDiscovery(pkg, APP_ID, PROTOCOLS));
        // Stopping empties the discovering set.
        assertTrue(service.registration(pkg, APP_ID).discovering.isEmpty());
        assertEquals(0, client.startDiscovery(pkg, APP_ID, PROTOCOLS));
        assertEquals(0, client.stopDiscoveryWithAppId(pkg, APP_ID));
        assertEquals(0, client.unregisterDiscoveryRequestWithAppId(pkg, APP_ID));
        // After unregisterDiscoveryRequestWithAppId nothing is left, so the per-protocol
        // unregister fails.
        assertEquals(DiscoveryRequestService.RESULT_FAILED, client.unregisterDiscoveryRequest(pkg, APP_ID, PROTOCOLS));
        // Nine requests are forwarded, but the death listener is registered only once.
        assertEquals(1, listenerCalls[0]);
        assertSame(client.deathListener, service.deathListener(pkg, APP_ID));

        client.terminateService();
        // The connection handed to unbind is the same serviceConnection object used when binding.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(client.serviceConnection));
    }
}
