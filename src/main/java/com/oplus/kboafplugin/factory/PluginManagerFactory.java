/*
 * Creates and caches one IPluginManager per device name. getPluginManagerByDeviceName returns a
 * cached manager when present. Otherwise, only the name "AirKeyboard" produces a new
 * BluetoothKeyboardManager, which is then cached, while any other name returns null. release calls
 * release on every cached manager without clearing the map.
 */
package com.oplus.kboafplugin.factory;

import android.content.Context;

import com.heytap.accessory.plugin.discovery.DiscoveryPlugin;
import com.oplus.kboafplugin.IPluginManager;
import com.oplus.kboafplugin.manager.BluetoothKeyboardManager;
import com.oplus.kboafplugin.util.LogUtil;

import java.util.HashMap;

public class PluginManagerFactory {
    public final String TAG = PluginManagerFactory.class.getSimpleName();
    /**
     * Holds only non-null managers, keyed by the device name they were created for.
     */
    public HashMap<String, IPluginManager> mManagerMap = new HashMap<>();
    public DiscoveryPlugin mPlugin;
    public Context mPluginContext;
    public Context mHostContext;
    public final String KEYBOARD_NAME = "AirKeyboard";

    public PluginManagerFactory(Context pluginContext, Context hostContext,
            DiscoveryPlugin plugin) {
        mPluginContext = pluginContext;
        mHostContext = hostContext;
        mPlugin = plugin;
    }

    public IPluginManager getPluginManagerByDeviceName(String deviceName) {
        LogUtil.d(TAG, "getPluginManagerByDeviceName deviceName = " + deviceName);
        IPluginManager manager = null;

        if (mManagerMap.containsKey(deviceName)) {
            LogUtil.d(TAG, "getPluginManagerByDeviceName already init");
            return mManagerMap.get(deviceName);
        }

        // A switch on a null String throws NullPointerException, so a null deviceName that is not
        // already a map key fails here.
        switch (deviceName) {
            case KEYBOARD_NAME:
                manager = new BluetoothKeyboardManager(mPlugin, mPluginContext, mHostContext);
                break;
            default:
                break;
        }

        // Unmatched names are not cached, so each later lookup of them runs the switch again and
        // returns null.
        if (manager != null) {
            LogUtil.d(TAG, "getPluginManagerByDeviceName add");
            mManagerMap.put(deviceName, manager);
        }

        return manager;
    }

    public void release() {
        LogUtil.d(TAG, "release");
        // Null values are skipped, though put is only ever called with a non-null manager.
        for (String deviceName : mManagerMap.keySet()) {
            IPluginManager iPluginManager = mManagerMap.get(deviceName);

            if (iPluginManager != null) {
                iPluginManager.release();
            }
        }
    }
}
