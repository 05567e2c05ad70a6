/*
 * Base class for discovery plugins that keeps the plugin's own context and the host's context.
 * Subclasses supply load and unload hooks, their SDK version, and two filters that decide whether
 * a BLE scan result or a bundle should be parsed. DialogUtils reads the plugin context and SDK
 * version from it.
 */
package com.heytap.accessory.plugin.discovery;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;

public abstract class DiscoveryPlugin {
    public static final String TAG = "DiscoveryPlugin";
    public static final int SDK_VERSION = 2;
    public Context mPluginContext;
    public Context mHostContext;

    public DiscoveryPlugin(Context pluginContext, Context hostContext) {
        this.mPluginContext = pluginContext;
        this.mHostContext = hostContext;
    }

    public Context getPluginContext() {
        return this.mPluginContext;
    }

    public Context getHostContext() {
        return this.mHostContext;
    }

    public String getPackageName() {
        return this.mPluginContext.getPackageName();
    }

    public abstract void onLoad();

    public abstract void onUnload();

    public abstract int getSdkVersion();

    public abstract boolean shouldParseProtocol(ScanResult scanResult);

    public abstract boolean shouldParseProtocol(Bundle bundle);
}
