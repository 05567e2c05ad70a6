/*
 * Stand-in for the accessory service's discovery request service (com.heytap.accessory), which no
 * registry serves. It keeps, per package and app id, the registered requests, the death listener
 * and the protocols under discovery, and answers from that state: RESULT_OK, or RESULT_FAILED for
 * a request that the state does not allow. offerTo makes binds to its action reach it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.heytap.accessory.plugin.discovery.IDeathListener;
import com.heytap.accessory.plugin.discovery.IDiscoveryRequest;
import com.heytap.accessory.plugin.discovery.RemoteMessenger;
import com.heytap.accessory.plugin.discovery.RequestInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class DiscoveryRequestService extends IDiscoveryRequest.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;

    /** What one package and app id has registered. */
    public static class Registration {
        public final List<RequestInfo> requests = new ArrayList<>();
        public final Set<String> discovering = new HashSet<>();
        public final Set<String> paused = new HashSet<>();
    }

    private final Map<String, Registration> registrations = new HashMap<>();
    private final Map<String, IDeathListener> deathListeners = new HashMap<>();

    private static String key(String packageName, String appId) {
        return packageName + "/" + appId;
    }

    public Registration registration(String packageName, String appId) {
        return registrations.get(key(packageName, appId));
    }

    public IDeathListener deathListener(String packageName, String appId) {
        return deathListeners.get(key(packageName, appId));
    }

    /** Android's part: a bind to the accessory's request service action reaches this service. */
    public void offerTo(Application app) {
        Intent bind = new Intent("com.heytap.accessory.plugin.discovery.action.RQSERVICE")
                .setPackage("com.heytap.accessory");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.heytap.accessory", "DiscoveryRequestService"), this);
    }

    @Override
    public boolean isDiscoverySupported() {
        return true;
    }

    @Override
    public void registerDeathListener(RemoteMessenger messenger, IDeathListener deathListener) {
        deathListeners.put(key(messenger.mPackageName, messenger.mAppId), deathListener);
    }

    @Override
    public int registerDiscoveryRequest(String packageName, String appId, List<RequestInfo> requestInfos) {
        registrations.computeIfAbsent(key(packageName, appId), k -> new Registration())
                .requests.addAll(requestInfos);
        return RESULT_OK;
    }

    @Override
    public int unregisterDiscoveryRequest(String packageName, String appId, List<String> protocols) {
        return update(packageName, appId, r -> true, r -> {
            r.discovering.removeAll(protocols);
            r.paused.removeAll(protocols);
            if (r.discovering.isEmpty()) {
                registrations.remove(key(packageName, appId));
            }
        });
    }

    @Override
    public int unregisterDiscoveryRequestWithAppId(String packageName, String appId) {
        return registrations.remove(key(packageName, appId)) == null ? RESULT_FAILED : RESULT_OK;
    }

    @Override
    public int startDiscovery(String packageName, String appId, List<String> protocols) {
        return update(packageName, appId, r -> true, r -> {
            r.discovering.addAll(protocols);
            r.paused.removeAll(protocols);
        });
    }

    @Override
    public int stopDiscovery(String packageName, String appId, List<String> protocols) {
        return update(packageName, appId, r -> r.discovering.containsAll(protocols), r -> {
            r.discovering.removeAll(protocols);
            r.paused.removeAll(protocols);
        });
    }

    @Override
    public int stopDiscoveryWithAppId(String packageName, String appId) {
        return update(packageName, appId, r -> true, r -> {
            r.discovering.clear();
            r.paused.clear();
        });
    }

    @Override
    public int pauseDiscovery(String packageName, String appId, List<String> protocols) {
        return update(packageName, appId, r -> r.discovering.containsAll(protocols), r -> r.paused.addAll(protocols));
    }

    @Override
    public int resumeDiscovery(String packageName, String appId, List<String> protocols) {
        return update(packageName, appId, r -> r.paused.containsAll(protocols), r -> r.paused.removeAll(protocols));
    }

    /** Changes the registration where it exists and allows the request. */
    private int update(String packageName, String appId, Predicate<Registration> allowed,
            Consumer<Registration> change) {
        Registration registration = registration(packageName, appId);
        if (registration == null || !allowed.test(registration)) {
            return RESULT_FAILED;
        }
        change.accept(registration);
        return RESULT_OK;
    }
}
