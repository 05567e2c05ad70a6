/*
 * Stand-in for the HID host device under Robolectric: a shadow of android.bluetooth.BluetoothHidHost
 * whose connect and disconnect record the device's HID state and broadcast it as Android does, and
 * whose getConnectionState answers from that record. Its static helpers play Android's part in
 * pairing: offering the HID host proxy and bonding a device.
 */
package host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@Implements(value = BluetoothHidHost.class, isInAndroidSdk = false)
public class ShadowBluetoothHidHost {
    private final Map<String, Integer> mStates = new HashMap<>();

    @Implementation
    protected boolean connect(BluetoothDevice device) {
        return setState(device, BluetoothProfile.STATE_CONNECTED);
    }

    @Implementation
    protected boolean disconnect(BluetoothDevice device) {
        return setState(device, BluetoothProfile.STATE_DISCONNECTED);
    }

    @Implementation
    protected int getConnectionState(BluetoothDevice device) {
        return mStates.getOrDefault(device.getAddress(), BluetoothProfile.STATE_DISCONNECTED);
    }

    private boolean setState(BluetoothDevice device, int state) {
        mStates.put(device.getAddress(), state);
        Intent intent = new Intent(BluetoothHidHost.ACTION_CONNECTION_STATE_CHANGED);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        intent.putExtra(BluetoothProfile.EXTRA_STATE, state);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        return true;
    }

    /** Makes a HID host proxy and offers it as the adapter's, for getProfileProxy to hand on. */
    public static BluetoothHidHost offerProxy() {
        BluetoothHidHost proxy = Shadow.newInstanceOf(BluetoothHidHost.class);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HID_HOST, proxy);
        return proxy;
    }

    /** Android's part once a bond completes: the device is bonded and the change broadcast. */
    public static void bond(BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Intent intent = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
