/*
 * Replacement for the compat SDK's exception a.a.a.a.a.a_2, which no registry serves: thrown where
 * a call is not supported on this Android version.
 */
package a.a.a.a.a;

import compat.support.api.bluetooth.exception.BluetoothException;

public class a_2 extends BluetoothException {
    public a_2(String message) {
        super(message);
    }
}
