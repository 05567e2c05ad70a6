/*
 * Holds a context and reports DiscoveryPlugin's fixed SDK_VERSION, which is 2, as the environment
 * version.
 */
package com.heytap.accessory.plugin.discovery;

import android.content.Context;

public class DiscoveryClient {
    public Context context;

    public DiscoveryClient(Context ctx) {
        this.context = ctx;
    }

    public int getEnvSdkVersion() { return DiscoveryPlugin.SDK_VERSION; }
}
