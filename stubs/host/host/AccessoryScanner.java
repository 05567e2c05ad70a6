/*
 * Stand-in for the accessory service's Bluetooth LE scanner (com.heytap.accessory), which no
 * registry serves: it turns a device's advertisement into the ScanResult handed to the plug-in.
 */
package host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class AccessoryScanner {
    private static final int AD_TYPE_FLAGS = 0x01;
    private static final int AD_TYPE_COMPLETE_LOCAL_NAME = 0x09;

    /** The scan result of an advertisement with the given local name, or with none where null. */
    public static ScanResult scanResult(String address, String name) {
        ByteArrayOutputStream advertisement = new ByteArrayOutputStream();
        advertisement.writeBytes(new byte[] {2, AD_TYPE_FLAGS, 0x06});
        if (name != null) {
            byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
            advertisement.write(bytes.length + 1);
            advertisement.write(AD_TYPE_COMPLETE_LOCAL_NAME);
            advertisement.writeBytes(bytes);
        }
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
                ScanRecord.parseFromBytes(advertisement.toByteArray()), -50, 0L);
    }
}
