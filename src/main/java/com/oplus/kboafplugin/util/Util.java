package com.oplus.kboafplugin.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
    /**
     * The keyboard is found by Bluetooth LE scans, so a host without Bluetooth LE cannot offer it.
     */
    public static boolean isSupportKeyboard(Context hostContext) {
        return hostContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
