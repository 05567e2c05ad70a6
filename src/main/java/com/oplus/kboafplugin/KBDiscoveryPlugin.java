/*
 * Filters BLE scan results for the discovery host and routes accepted ones to a manager chosen by
 * advertised device name. The constructor builds a PluginManagerFactory bound to this plugin and
 * both contexts. shouldParseProtocol gates on keyboard support and on an ongoing HID connection,
 * then asks the factory for the manager matching the scan result's device name. onUnload releases
 * the cached managers through the same factory.
 */
package com.oplus.kboafplugin;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;

import com.heytap.accessory.plugin.discovery.DiscoveryPlugin;
import com.oplus.kboafplugin.factory.PluginManagerFactory;
import com.oplus.kboafplugin.util.BluetoothUtil;
import com.oplus.kboafplugin.util.LogUtil;
import com.oplus.kboafplugin.util.Util;

/**
 * Discovery plugin that hands keyboard scan results to the matching plugin manager.
 *
 * @see DiscoveryPlugin
 */
public class KBDiscoveryPlugin extends DiscoveryPlugin {
    public static final String TAG = "KBDiscoveryPlugin";
    /**
     * Reported to the host through getSdkVersion.
     */
    public static final int PLUGIN_VERSION = 1;

    public PluginManagerFactory mManagerFactory;

    public KBDiscoveryPlugin(Context context, Context hostContext) {
        super(context, hostContext);
        LogUtil.d(TAG, "KBDiscoveryPlugin()");
        mManagerFactory = new PluginManagerFactory(context, hostContext, this);
    }

    @Override
    public void onLoad() {
        LogUtil.d(TAG, "onLoad()");
    }

    @Override
    public void onUnload() {
        LogUtil.d(TAG, "onUnload()");
        mManagerFactory.release();
    }

    @Override
    public boolean shouldParseProtocol(ScanResult scanResult) {
        Context hostContext = getHostContext();
        if (!Util.isSupportKeyboard(hostContext)) {
            LogUtil.d(TAG, "supportKeyboard false");
            return false;
        }

        // Scans are declined while a HID connection is under way, before any manager is looked up
        // or created.
        if (BluetoothUtil.isHidConnecting()) {
            LogUtil.d(TAG, "isHidConnecting true");
            return false;
        }

        String deviceName = BluetoothUtil.getDeviceNameByScanResult(scanResult);
        IPluginManager pluginManager = mManagerFactory.
                getPluginManagerByDeviceName(deviceName);
        LogUtil.d(TAG, "pluginManager " + pluginManager);
        // An unrecognised name yields a null manager and so false; otherwise the manager's own
        // parse decides.
        return pluginManager != null && pluginManager.doParseProtocol(scanResult);
    }

    @Override
    public boolean shouldParseProtocol(Bundle bundle) {
        // Bundle-based discovery requests are never accepted by this plugin.
        return false;
    }

    @Override
    public int getSdkVersion() {
        return PLUGIN_VERSION;
    }
}
