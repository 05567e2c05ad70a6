package com.heytap.accessory.plugin.discovery;

/**
 * Told by RequestClient when the request service is bound and when the binding is lost.
 */
public interface IRequestCallback {
    void onServiceInitialized();

    void onServiceTerminated();
}
