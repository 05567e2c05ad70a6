package com.heytap.accessory.plugin.discovery;

/** Told by the accessory service when the caller's permission is gone. */
interface IDeathListener {
    void onPermissionDead();
}
