/*
 * The host's part, run under Robolectric: the accessory service loads the keyboard plug-in, hands
 * it scan results, shows its dialogs and presses OK, while Android bonds the keyboard and connects
 * its HID profile. Then a plug-in's discovery requests and the prinodor provider.
 * Run: mvn -B -q test -Dtest=HostExample
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.heytap.accessory.plugin.discovery.DialogParams;
import com.heytap.accessory.plugin.discovery.IDialogEventCallback;
import com.heytap.accessory.plugin.discovery.IRequestCallback;
import com.heytap.accessory.plugin.discovery.RequestClient;
import com.heytap.accessory.plugin.discovery.RequestInfo;
import com.oplus.kboafplugin.KBDiscoveryPlugin;

import host.AccessoryScanner;
import host.DiscoveryRequestService;
import host.ShadowBluetoothHidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.util.List;

/**
 * Robolectric supplies the Application, the default Bluetooth adapter and the main looper, so the
 * scan, the dialogs, the bond and the HID connection all run in one JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * The same address is used for the scan result and for the bonded device, so the bond event
     * concerns the device the plug-in was offered.
     */
    private static final String KEYBOARD = "AA:BB:CC:DD:EE:01";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // The Bluetooth LE feature must be on before any scan is offered, because
        // Util.isSupportKeyboard reads it; with it off the AirKeyboard scan below gives false.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        KBDiscoveryPlugin plugin = new KBDiscoveryPlugin(app, app);
        // Loaded before any scan result is offered, as the plug-in tests also do in their @Before
        // step.
        plugin.onLoad();
        System.out.println("plug-in loaded, sdk version " + plugin.getSdkVersion());
        // With a null name the advertisement holds only the flags entry, so
        // getDeviceNameByScanResult gives "" and the device is refused (prints false).
        System.out.println("nameless device 11:22:33:44:55:66 -> shouldParseProtocol "
                + plugin.shouldParseProtocol(AccessoryScanner.scanResult("11:22:33:44:55:66", null)));
        // A valid address named AirKeyboard that is neither bonded nor bonding, with the HID host
        // not connecting, prints true and makes the plug-in start a type 0 dialog intent.
        System.out.println("AirKeyboard " + KEYBOARD + " -> shouldParseProtocol "
                + plugin.shouldParseProtocol(AccessoryScanner.scanResult(KEYBOARD, "AirKeyboard")));
        // Reads the type 0 dialog started by the scan above and keeps its callback so OK can be
        // pressed after the HID proxy is offered.
        IDialogEventCallback ready = showDialog();

        // The HID host proxy is offered before OK, the same order the plug-in tests use when they
        // expect the HID profile to connect after bonding.
        ShadowBluetoothHidHost.offerProxy();
        System.out.println("the user presses OK");
        ready.onDialogOk();
        // Idling the main looper runs work posted by onDialogOk before the next dialog is read;
        // without it the type 1 dialog may not have been started yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Prints the type 1 dialog that follows OK; its callback is not needed.
        showDialog();
        System.out.println("Android: " + KEYBOARD + " bonded");
        // Delivers the bond to the keyboard; after the looper is idled the plug-in tests expect
        // the HID profile connected and a type 2 dialog.
        ShadowBluetoothHidHost.bond(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(KEYBOARD));
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the type 2 connected dialog.
        showDialog();
        // Unloading removes the bond-state receiver and closes the HID proxy, as the plug-in tests
        // check.
        plugin.onUnload();
        System.out.println("plug-in unloaded");

        // The discovery requests and the provider call run after the plug-in is unloaded and do
        // not depend on it.
        requestDiscovery();
        callPrinodor();
    }

    /** Shows the next dialog that reached the accessory service and returns its callback. */
    private IDialogEventCallback showDialog() {
        // Each call consumes one started-service intent, so calls must match the dialogs in the
        // order they were started; with none left this is null and the next line throws.
        Intent intent = shadowOf(app).getNextStartedService();
        DialogParams params = intent.getParcelableExtra("dialog_params");
        StringBuilder texts = new StringBuilder();
        for (DialogParams.DrawableDes des : params.getDrawableDes()) {
            texts.append(" \"").append(des.getDescription()).append('"');
        }
        // dialog_type prints -1 when the extra is missing.
        System.out.println("dialog type " + intent.getIntExtra("dialog_type", -1) + ": \""
                + params.getTitle() + "\"" + texts + " [" + params.getContinueButton() + "]");
        // A dialog sent without a callback has no binder under dialog_callback, and asInterface
        // then returns null.
        return IDialogEventCallback.Stub.asInterface(intent.getExtras().getBinder("dialog_callback"));
    }

    private void requestDiscovery() throws Exception {
        // Offering the service to the app makes the bind in initializeService resolve to it.
        new DiscoveryRequestService().offerTo(app);
        RequestClient client = new RequestClient(app);
        client.initializeService(new IRequestCallback() {
            public void onServiceInitialized() {
                System.out.println("request service bound");
            }

            public void onServiceTerminated() {
                System.out.println("request service lost");
            }
        });
        // The connection callback, and with it onServiceInitialized, runs only when the main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        String pkg = app.getPackageName();
        List<String> protocols = List.of("ble");
        // Registration must come before start: the request tests show start answering
        // RESULT_FAILED for an unregistered app id, and 0 once registered.
        System.out.println("register -> " + client.registerDiscoveryRequest(pkg, "app", List.of(new RequestInfo())));
        System.out.println("start -> " + client.startDiscovery(pkg, "app", protocols));
        System.out.println("stop -> " + client.stopDiscovery(pkg, "app", protocols));
        client.terminateService();
    }

    private void callPrinodor() {
        Uri uri = Uri.parse("content://com.oplus.kboafplugin.prinodor");
        Bundle reply = app.getContentResolver().call(uri, "launchComponent", null, null);
        System.out.println("prinodor launchComponent -> KEY_LAUNCH_SUCCESS "
                + reply.getBoolean("KEY_LAUNCH_SUCCESS"));
        // try-with-resources releases the provider client after the dump.
        try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(uri)) {
            PrintWriter writer = new PrintWriter(System.out, true);
            // The provider lives in this process, so getLocalContentProvider returns it and dump
            // is called directly; the argument "oplus_prinodor" selects the register-info dump,
            // and other arguments print none.
            client.getLocalContentProvider().dump(null, writer, new String[] {"oplus_prinodor"});
            // The writer flushes automatically only on println, so flush makes sure all of the
            // dump reaches System.out; the writer is not closed, which leaves System.out open.
            writer.flush();
        }
    }
}
