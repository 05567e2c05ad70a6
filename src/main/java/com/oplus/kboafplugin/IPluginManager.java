/*
 * Contract for per-device managers: parse scan results, then release.
 */
package com.oplus.kboafplugin;

import android.bluetooth.le.ScanResult;

public interface IPluginManager {
    void release();

    boolean doParseProtocol(ScanResult scanResult);
}
