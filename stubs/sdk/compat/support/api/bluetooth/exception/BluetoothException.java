/*
 * Replacement for the compat SDK's BluetoothException, which no registry serves: the failure of a
 * Bluetooth compat call.
 */
package compat.support.api.bluetooth.exception;

public class BluetoothException extends Exception {
    public BluetoothException(String message) {
        super(message);
    }
}
