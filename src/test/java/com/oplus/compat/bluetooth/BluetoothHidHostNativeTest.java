/*
 * Checks BluetoothHidHostNative against a HID host proxy offered by ShadowBluetoothHidHost. On the
 * default Robolectric SDK, connect and disconnect move the device between the connected and
 * disconnected states. With SDK_INT forced to Q, both connect and getConnectionState throw a_2.
 */
package com.oplus.compat.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import a.a.a.a.a.a_2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import host.ShadowBluetoothHidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BluetoothHidHostNativeTest {
    private final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");

    @Test
    public void connectsAndDisconnectsThroughTheHidHostProxy() throws Exception {
        BluetoothHidHostNative hidHost = new BluetoothHidHostNative(ShadowBluetoothHidHost.offerProxy());
        assertTrue(hidHost.connect(device));
        assertEquals(BluetoothProfile.STATE_CONNECTED, hidHost.getConnectionState(device));
        assertTrue(hidHost.disconnect(device));
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, hidHost.getConnectionState(device));
    }

    @Test
    public void throwsBeforeR() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared by every test in the JVM, so it is changed by
        // reflection and put back in the finally block below.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            // The wrapper is built while SDK_INT reads Q, so both calls below run under that
            // value.
            BluetoothHidHostNative hidHost = new BluetoothHidHostNative(ShadowBluetoothHidHost.offerProxy());
            assertThrows(a_2.class, () -> hidHost.connect(device));
            assertThrows(a_2.class, () -> hidHost.getConnectionState(device));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
