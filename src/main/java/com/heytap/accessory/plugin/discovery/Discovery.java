/*
 * Caches one DiscoveryClient per package name in a shared static map. The synchronized getter
 * gives each package a single client, which keeps the context from its first call.
 */
package com.heytap.accessory.plugin.discovery;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Discovery {
    public static Map<String, DiscoveryClient> clients = new HashMap<>();

    public static synchronized DiscoveryClient getDiscoveryClient(Context ctx) {
        if (!clients.containsKey(ctx.getPackageName()))
            clients.put(ctx.getPackageName(), new DiscoveryClient(ctx));
        return clients.get(ctx.getPackageName());
    }
}
