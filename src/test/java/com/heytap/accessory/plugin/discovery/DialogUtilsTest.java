/*
 * Checks DialogUtils' traffic with the accessory service, and DialogParams' parcel form, under
 * Robolectric. Dialogs are read back as started-service intents, and their callbacks are driven
 * through the binder in the extras. Close and connection-state broadcasts are caught by a receiver
 * the test registers, first without and then with the notification permission. The dark-theme
 * check is flipped with the night qualifier, and DialogParams is written and read back through one
 * Parcel.
 */
package com.heytap.accessory.plugin.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;

import com.oplus.kboafplugin.KBDiscoveryPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    /**
     * Receivers must hold this permission to get the close and connection-state broadcasts; the
     * app holds it only after grantPermissions.
     */
    private static final String PERMISSION = "com.heytap.accessory.permission.NOTIFICATION";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The plug-in is passed to each DialogUtils call, and the tests compare the sent sdk_version
     * with its getSdkVersion.
     */
    private final KBDiscoveryPlugin plugin = new KBDiscoveryPlugin(app, app);

    @Test
    public void showDialogSendsWhatTheAccessoryServiceReads() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        // A one-element array lets the anonymous stub record the cancel.
        boolean[] cancelled = {false};
        DialogParams params = new DialogParams();
        params.setTitle("title");
        DialogUtils.showConnectDialog(plugin, params, new IDialogEventCallback.Stub() {
            public void onDialogOk() {
            }

            public void onDialogCancel() {
                cancelled[0] = true;
            }

            public void onVideoCompletion() {
            }
        }, device);

        // Consumes the intent started by showConnectDialog; it is the only one started so far.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("com.heytap.accessory.plugin.discovery.action.DIALOG", intent.getAction());
        assertEquals("com.heytap.accessory", intent.getPackage());
        assertEquals(plugin.getSdkVersion(), intent.getIntExtra("sdk_version", -1));
        // A connect dialog is sent as type 0.
        assertEquals(0, intent.getIntExtra("dialog_type", -1));
        assertEquals(device, intent.getParcelableExtra("bluetooth_device"));
        DialogParams sent = intent.getParcelableExtra("dialog_params");
        assertEquals("title", sent.getTitle());
        assertEquals(app.getPackageName(), sent.getPackageName());
        // asInterface on the local stub's binder gives the stub itself, so onDialogCancel runs
        // synchronously and the flag is set without idling the looper.
        IDialogEventCallback.Stub.asInterface(intent.getExtras().getBinder("dialog_callback")).onDialogCancel();
        assertTrue(cancelled[0]);

        // With a null device and a null callback, the connected dialog is type 2 and carries
        // neither the bluetooth_device extra nor a callback binder.
        DialogUtils.showConnectedDialog(plugin, new DialogParams(), null);
        intent = shadowOf(app).getNextStartedService();
        assertEquals(2, intent.getIntExtra("dialog_type", -1));
        assertFalse(intent.hasExtra("bluetooth_device"));
        assertNull(intent.getExtras().getBinder("dialog_callback"));
    }

    @Test
    public void closeAndConnectionStateReachOnlyHoldersOfThePermission() {
        List<Intent> received = new ArrayList<>();
        // One receiver listens for both actions, so both broadcasts land in the same list in the
        // order they are delivered.
        IntentFilter filter = new IntentFilter("com.heytap.accessory.discovery.plugin.action.CLOSE_DIALOG");
        filter.addAction("com.heytap.accessory.discovery.plugin.action.CONNECTION_STATE");
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);

        DialogUtils.closeDialog(plugin);
        // Broadcasts are delivered on the main looper, so it is idled before checking; still
        // nothing arrives while the permission is missing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());

        // Granting the permission lets the same receiver get both broadcasts below.
        shadowOf(app).grantPermissions(PERMISSION);
        DialogUtils.closeDialog(plugin);
        DialogUtils.sendConnectionState(plugin, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Two deliveries: the close broadcast first (index 0), then the connection state (index
        // 1).
        assertEquals(2, received.size());
        assertEquals(plugin.getSdkVersion(), received.get(0).getIntExtra("sdk_version", -1));
        Intent state = received.get(1);
        assertEquals("com.heytap.accessory", state.getPackage());
        // The state passed in, 2, arrives unchanged under connection_state.
        assertEquals(2, state.getIntExtra("connection_state", -1));
        assertEquals(app.getPackageName(), state.getStringExtra("connection_package"));
    }

    @Test
    public void isDarkThemeReadsTheNightMode() {
        // The default configuration is not night mode, so the check gives false.
        assertFalse(DialogUtils.isDarkTheme(app));
        // "+night" adds the night qualifier to the current configuration, which the same call then
        // reports as dark.
        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(DialogUtils.isDarkTheme(app));
    }

    @Test
    public void dialogParamsCrossAParcelUnchanged() {
        DialogParams params = new DialogParams();
        params.setPackageName("pkg");
        params.setTitle("title");
        params.addDrawableDes(new DialogParams.DrawableDes("one", 7, "a/one.png"));
        // The second entry has an empty asset path, so the round trip checks that "" survives as
        // "" and is not turned into null.
        params.addDrawableDes(new DialogParams.DrawableDes("two", 8, ""));
        params.setContinueButton("go");
        params.setNotificationTile("tile");
        params.setNotificationContent("content");
        params.setButtonState(3);

        DialogParams read = roundTrip(params);
        assertEquals("pkg", read.getPackageName());
        assertEquals("title", read.getTitle());
        assertEquals(2, read.getDrawableDes().size());
        DialogParams.DrawableDes two = read.getDrawableDes().get(1);
        assertEquals("two", two.getDescription());
        assertEquals(8, two.getDrawableId());
        assertEquals("", two.getAssetPath());
        assertEquals("a/one.png", read.getDrawableDes().get(0).getAssetPath());
        assertEquals("go", read.getContinueButton());
        assertEquals("tile", read.getNotificationTile());
        assertEquals("content", read.getNotificationContent());
        assertEquals(3, read.getButtonState());

        // A DialogParams with no entries reads back with an empty list, not null.
        assertTrue(roundTrip(new DialogParams()).getDrawableDes().isEmpty());
    }

    private static DialogParams roundTrip(DialogParams params) {
        Parcel parcel = Parcel.obtain();
        try {
            // writeParcelable writes the class name before the contents, and readParcelable uses
            // it with the given loader and class.
            parcel.writeParcelable(params, 0);
            // The position is rewound to 0 so the read starts where the write began.
            parcel.setDataPosition(0);
            return parcel.readParcelable(DialogParams.class.getClassLoader(), DialogParams.class);
        } finally {
            // Recycling in finally returns the parcel to the pool even when the read throws.
            parcel.recycle();
        }
    }
}
