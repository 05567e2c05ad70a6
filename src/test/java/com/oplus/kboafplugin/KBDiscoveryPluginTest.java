/*
 * Drives KBDiscoveryPlugin with scan results built by AccessoryScanner and reads back what it
 * does: the dialog intents it starts, the bond and HID states of the Robolectric adapter, and the
 * HID connection broadcasts. Each test starts from load, which turns on the Bluetooth LE feature
 * and loads a fresh plug-in. The helpers read the next dialog and check its type, press OK through
 * the dialog's binder, and idle the main looper so posted work runs before the next assertion.
 */
package com.oplus.kboafplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.heytap.accessory.plugin.discovery.DialogParams;
import com.heytap.accessory.plugin.discovery.IDialogEventCallback;

import host.AccessoryScanner;
import host.ShadowBluetoothHidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KBDiscoveryPluginTest {
    private static final String KEYBOARD = "AA:BB:CC:DD:EE:01";

    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice keyboard = adapter.getRemoteDevice(KEYBOARD);
    private KBDiscoveryPlugin plugin;

    @Before
    public void load() {
        // With the feature off, every scan is refused (see screensOutWhatItCannotPair).
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        plugin = new KBDiscoveryPlugin(app, app);
        plugin.onLoad();
    }

    private boolean scanned(String address, String name) {
        return plugin.shouldParseProtocol(AccessoryScanner.scanResult(address, name));
    }

    private Intent nextDialog(int type) {
        // Dialogs are read in the order they were started; if none is left this is null and the
        // test fails on the type check's null intent.
        Intent dialog = shadowOf(app).getNextStartedService();
        assertEquals(type, dialog.getIntExtra("dialog_type", -1));
        return dialog;
    }

    private void pressOk(Intent dialog) throws Exception {
        IDialogEventCallback.Stub.asInterface(dialog.getExtras().getBinder("dialog_callback")).onDialogOk();
        // Idling after OK lets work posted to the main looper, and the broadcasts it sends, run
        // before the next dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int hidConnectionBroadcasts() {
        // Counts the HID connection-state broadcasts sent so far; a test uses the count to tell
        // whether the plug-in started a new connect.
        return (int) shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> BluetoothHidHost.ACTION_CONNECTION_STATE_CHANGED.equals(i.getAction()))
                .count();
    }

    @Test
    public void newAirKeyboardGetsTheReadyDialogAndUnloadUnregistersItsReceiver() {
        // Used only to ask whether a receiver for bond-state changes is registered.
        Intent bondChange = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        assertTrue(scanned(KEYBOARD, "AirKeyboard"));

        Intent dialog = nextDialog(0);
        assertEquals("com.heytap.accessory.plugin.discovery.action.DIALOG", dialog.getAction());
        assertEquals("com.heytap.accessory", dialog.getPackage());
        assertEquals(1, dialog.getIntExtra("sdk_version", -1));
        DialogParams params = dialog.getParcelableExtra("dialog_params");
        assertEquals(app.getPackageName(), params.getPackageName());
        assertEquals(app.getString(R.string.smart_keyboard_show_name), params.getTitle());
        assertEquals(app.getString(R.string.keyboard_connect_confirm), params.getContinueButton());
        DialogParams.DrawableDes des = params.getDrawableDes().get(0);
        assertEquals(app.getString(R.string.keyboard_connect_ready), des.getDescription());
        assertEquals(R.drawable.pic_keyboard, des.getDrawableId());
        // After the accepted scan, a receiver for bond-state changes is registered.
        assertTrue(shadowOf(app).hasReceiverForIntent(bondChange));

        plugin.onUnload();
        assertFalse(shadowOf(app).hasReceiverForIntent(bondChange));
        // After unloading, even an empty Bundle is refused.
        assertFalse(plugin.shouldParseProtocol(new Bundle()));
    }

    @Test
    public void screensOutWhatItCannotPair() {
        // A valid address with a name other than AirKeyboard is refused.
        assertFalse(scanned("11:22:33:44:55:01", "Mouse"));
        assertFalse(scanned("11:22:33:44:55:02", null));

        // A device that is mid-bond is refused, even with the right name.
        shadowOf(adapter.getRemoteDevice("11:22:33:44:55:03")).setBondState(BluetoothDevice.BOND_BONDING);
        assertFalse(scanned("11:22:33:44:55:03", "AirKeyboard"));
        // A device the adapter already lists as bonded is refused.
        shadowOf(adapter).setBondedDevices(Set.of(adapter.getRemoteDevice("11:22:33:44:55:04")));
        assertFalse(scanned("11:22:33:44:55:04", "AirKeyboard"));

        // While the HID host profile is connecting, even the keyboard is refused.
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HID_HOST, BluetoothProfile.STATE_CONNECTING);
        assertFalse(scanned(KEYBOARD, "AirKeyboard"));
        // The HID state is reset first, so that only the missing Bluetooth LE feature causes the
        // refusal on the next scan.
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HID_HOST, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(scanned(KEYBOARD, "AirKeyboard"));

        // None of the refused scans started a dialog.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void okBondsTheNewKeyboardThenConnectsItsHidProfile() throws Exception {
        // Makes createBond on the keyboard succeed.
        shadowOf(keyboard).setCreatedBond(true);
        BluetoothHidHost hidHost = ShadowBluetoothHidHost.offerProxy();
        assertTrue(scanned(KEYBOARD, "AirKeyboard"));

        pressOk(nextDialog(0));
        nextDialog(1);
        assertEquals(BluetoothDevice.BOND_BONDED, keyboard.getBondState());
        // No HID connect has happened yet; it waits for the bond event below.
        assertEquals(0, hidConnectionBroadcasts());

        ShadowBluetoothHidHost.bond(keyboard);
        shadowOf(Looper.getMainLooper()).idle();
        // Only after the bond event and an idle looper is the HID profile connected and the type 2
        // dialog started.
        assertEquals(BluetoothProfile.STATE_CONNECTED, hidHost.getConnectionState(keyboard));
        DialogParams connected = nextDialog(2).getParcelableExtra("dialog_params");
        assertEquals(app.getString(R.string.keyboard_connected), connected.getDrawableDes().get(0).getDescription());
    }

    @Test
    public void okOnABondedKeyboardConnectsItsHidProfile() throws Exception {
        BluetoothHidHost hidHost = ShadowBluetoothHidHost.offerProxy();
        assertTrue(scanned(KEYBOARD, "AirKeyboard"));
        // Marked bonded after the scan, which would refuse a bonded device, but before OK, so OK
        // finds it bonded and connects straight away.
        shadowOf(adapter).setBondedDevices(Set.of(keyboard));

        pressOk(nextDialog(0));
        nextDialog(1);
        assertEquals(BluetoothProfile.STATE_CONNECTED, hidHost.getConnectionState(keyboard));
        nextDialog(2);

        plugin.onUnload();
        // Unloading closes the HID host proxy.
        assertFalse(shadowOf(adapter).hasActiveProfileProxy(BluetoothProfile.HID_HOST));
    }

    @Test
    public void okOnAConnectedKeyboardShowsConnectedWithoutANewConnect() throws Exception {
        // The keyboard is connected before the scan, and the idle delivers that one connection
        // broadcast.
        ShadowBluetoothHidHost.offerProxy().connect(keyboard);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanned(KEYBOARD, "AirKeyboard"));
        shadowOf(adapter).setBondedDevices(Set.of(keyboard));

        pressOk(nextDialog(0));
        nextDialog(1);
        nextDialog(2);
        // The count stays at 1, so OK on an already connected keyboard started no second connect.
        assertEquals(1, hidConnectionBroadcasts());
    }
}
