package com.heytap.accessory.plugin.discovery;

import android.content.Context;

public class DiscoveryClient {
    public Context context;

    public DiscoveryClient(Context ctx) {
        this.context = ctx;
    }

    /**
     * Always returns 2, the same value as DiscoveryPlugin.SDK_VERSION.
     */
    public int getEnvSdkVersion() { return 2; }
}
