package com.heytap.accessory.plugin.discovery;

import com.heytap.accessory.plugin.discovery.IDeathListener;
import com.heytap.accessory.plugin.discovery.RemoteMessenger;
import com.heytap.accessory.plugin.discovery.RequestInfo;

/** The accessory service's discovery request service. Each int answer is its result code. */
interface IDiscoveryRequest {
    boolean isDiscoverySupported();

    void registerDeathListener(in RemoteMessenger messenger, IDeathListener deathListener);

    int registerDiscoveryRequest(String packageName, String appId, in List<RequestInfo> requestInfos);

    int unregisterDiscoveryRequest(String packageName, String appId, in List<String> protocols);

    int unregisterDiscoveryRequestWithAppId(String packageName, String appId);

    int startDiscovery(String packageName, String appId, in List<String> protocols);

    int stopDiscovery(String packageName, String appId, in List<String> protocols);

    int stopDiscoveryWithAppId(String packageName, String appId);

    int pauseDiscovery(String packageName, String appId, in List<String> protocols);

    int resumeDiscovery(String packageName, String appId, in List<String> protocols);
}
