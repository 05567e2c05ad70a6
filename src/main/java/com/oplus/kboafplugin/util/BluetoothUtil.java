/*
 * Stateless static helpers that read the default adapter, or a scan result, to judge a scanned
 * device's Bluetooth state; they can be called in any order.
 */
package com.oplus.kboafplugin.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

public class BluetoothUtil {
    public static boolean isValidMac(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }

    public static boolean isBluetoothDeviceBonded(String address) {
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            // Compares with equals, so the address must match the adapter's form letter for
            // letter, including upper-case hex digits.
            if (device.getAddress().equals(address)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHidConnecting() {
        // Only STATE_CONNECTING counts; connected or disconnected both give false.
        return BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HID_HOST)
                == BluetoothProfile.STATE_CONNECTING;
    }

    public static boolean isDeviceConnecting(ScanResult scanResult) {
        // Only BOND_BONDING counts; a device that is already bonded gives false here and is caught
        // by isBluetoothDeviceBonded instead.
        return scanResult.getDevice().getBondState() == BluetoothDevice.BOND_BONDING;
    }

    /**
     * Most advertisements carry no name; those give "" rather than null.
     */
    public static String getDeviceNameByScanResult(ScanResult scanResult) {
        ScanRecord record = scanResult.getScanRecord();
        // A scan result without a record, or a record without a name, ends up as "".
        String name = record == null ? null : record.getDeviceName();
        return name == null ? "" : name;
    }
}
