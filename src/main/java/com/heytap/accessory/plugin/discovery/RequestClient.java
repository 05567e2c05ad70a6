/*
 * Proxies discovery requests to a remote service in the accessory host package, bound through
 * initializeService. Until onServiceConnected stores the remote interface, every int call returns
 * 10001 and isDiscoverySupported returns false. registerDiscoveryRequest and pauseDiscovery first
 * register a messenger and death listener with the remote, once per connection; the other calls
 * forward directly. terminateService releases the binding.
 */
package com.heytap.accessory.plugin.discovery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

public class RequestClient implements IDiscoveryRequest {
    public Context context;

    /**
     * Null while unbound or after a disconnect; every forwarding method checks it before use.
     */
    public IDiscoveryRequest remoteRequest;

    public RemoteMessenger messenger;

    public IDeathListener deathListener;

    public IRequestCallback requestCallback;

    /**
     * Guards registerMessenger so the remote gets one registration per connection; it is reset to
     * false on disconnect.
     */
    public boolean messengerRegistered = false;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            RequestClient.this.remoteRequest = IDiscoveryRequest.Stub.asInterface(service);
            // The callback runs after remoteRequest is set, so requests made from
            // onServiceInitialized already reach the remote.
            if (RequestClient.this.requestCallback != null)
                RequestClient.this.requestCallback.onServiceInitialized();
        }

        public void onServiceDisconnected(ComponentName name) {
            // The dead remote is dropped, so calls return 10001 and the next bind registers the
            // death listener again.
            RequestClient.this.remoteRequest = null;
            RequestClient.this.messengerRegistered = false;
            if (RequestClient.this.requestCallback != null)
                RequestClient.this.requestCallback.onServiceTerminated();
        }
    };

    public RequestClient(Context ctx) {
        this.context = ctx;
    }

    /**
     * Binds with BIND_AUTO_CREATE. A true result means only that binding started, so
     * calls are usable only after onServiceInitialized.
     */
    public synchronized boolean initializeService(IRequestCallback callback) {
        // Without a context nothing can bind, so false is returned and the callback is not stored.
        if (this.context == null)
            return false;
        this.requestCallback = callback;
        Intent i = new Intent("com.heytap.accessory.plugin.discovery.action.RQSERVICE");
        i.setPackage("com.heytap.accessory");
        return this.context.bindService(i, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public synchronized void terminateService() {
        // Unbinding does not trigger onServiceDisconnected, so remoteRequest and
        // messengerRegistered keep their values afterwards.
        if (this.context != null)
            this.context.unbindService(this.serviceConnection);
    }

    private void registerMessenger(String packageName, String appId) throws RemoteException {
        if (this.messengerRegistered)
            return;
        // The messenger is built once and reused across reconnects, so its app id, package name
        // and process id come only from the first call.
        if (this.messenger == null) {
            this.messenger = new RemoteMessenger();
            this.messenger.setAppId(appId);
            this.messenger.setPackageName(packageName);
            // Outside an incoming binder call, Binder.getCallingPid returns this process's own
            // pid.
            this.messenger.setProcessId(Binder.getCallingPid());
        }
        if (this.deathListener == null)
            this.deathListener = new IDeathListener.Stub() {
                // The body is empty, so the remote's death notification has no local effect.
                public void onPermissionDead() {}
            };
        this.remoteRequest.registerDeathListener(this.messenger, this.deathListener);
        // Set only after the remote call returns; a RemoteException leaves it false, so the next
        // request tries again.
        this.messengerRegistered = true;
    }

    /**
     * Returns null because this local wrapper has no binder of its own.
     */
    public IBinder asBinder() { return null; }

    public boolean isDiscoverySupported() throws RemoteException {
        if (this.remoteRequest == null)
            return false;
        return this.remoteRequest.isDiscoverySupported();
    }

    public int pauseDiscovery(String packageName, String appId, List<String> protocols) throws RemoteException {
        if (this.remoteRequest == null)
            return 10001;
        registerMessenger(packageName, appId);
        return this.remoteRequest.pauseDiscovery(packageName, appId, protocols);
    }

    /**
     * Empty here; real registration goes through registerMessenger to the remote interface.
     */
    public void registerDeathListener(RemoteMessenger messenger, IDeathListener deathListener) {}

    public int registerDiscoveryRequest(String packageName, String appId, List<RequestInfo> requestInfos) throws RemoteException {
        if (this.remoteRequest == null)
            return 10001;
        registerMessenger(packageName, appId);
        return this.remoteRequest.registerDiscoveryRequest(packageName, appId, requestInfos);
    }

    public int resumeDiscovery(String packageName, String appId, List<String> protocols) throws RemoteException {
        if (this.remoteRequest == null)
            return 10001;
        // Unlike pause and register, this forwards without registering the messenger.
        return this.remoteRequest.resumeDiscovery(packageName, appId, protocols);
    }

    public int startDiscovery(String packageName, String appId, List<String> protocols) throws RemoteException {
        if (this.remoteRequest == null)
            return 10001;
        return this.remoteRequest.startDiscovery(packageName, appId, protocols);
    }

    public int stopDiscovery(String packageName, String appId, List<String> protocols) throws RemoteException {
        if (this.remoteRequest == null)
            return 10001;
        return this.remoteRequest.stopDiscovery(packageName, appId, protocols);
    }

    public int stopDiscoveryWithAppId(String packageName, String appId) throws RemoteException {
        if (this.remoteRequest == null)
            return 10001;
        return this.remoteRequest.stopDiscoveryWithAppId(packageName, appId);
    }

    public int unregisterDiscoveryRequest(String packageName, String appId, List<String> protocols) throws RemoteException {
        if (this.remoteRequest == null)
            return 10001;
        return this.remoteRequest.unregisterDiscoveryRequest(packageName, appId, protocols);
    }

    public int unregisterDiscoveryRequestWithAppId(String packageName, String appId) throws RemoteException {
        if (this.remoteRequest == null)
            return 10001;
        return this.remoteRequest.unregisterDiscoveryRequestWithAppId(packageName, appId);
    }
}
