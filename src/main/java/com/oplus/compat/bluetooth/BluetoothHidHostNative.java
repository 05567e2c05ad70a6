/*
 * Wraps a HID host profile proxy and forwards connect, disconnect and connection-state calls to it
 * through reflection handles. The constructor picks the target once. When b.c() is true, the proxy
 * itself is stored in mBluetoothHidHost. Otherwise, when b.b() is true, a wrapper is built from
 * the proxy through the reflected constructor. Each call method repeats the same checks in the
 * same order, invoking the ReflectInfoS handle on the stored proxy or the ReflectInfoR handle on
 * the wrapper, and throws a_2 when neither check passes.
 */
package com.oplus.compat.bluetooth;

import a.a.a.a.a.a_2;
import a.a.a.a.a.b;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;

import com.oplus.utils.reflect.MethodName;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefConstructor;
import com.oplus.utils.reflect.RefMethod;

public class BluetoothHidHostNative {
    public static final String TAG = "BluetoothHidHostNative";

    public Object mBluetoothHidHost;
    public Object mBluetoothHidHostWrapper;

    /**
     * Handles read from BluetoothHidHost, loaded only when b.c() is true, which is the same
     * condition under which the call methods use them.
     */
    public static class ReflectInfoS {
        public static RefMethod<Boolean> connect;
        public static RefMethod<Boolean> disconnect;
        public static RefMethod<Integer> getConnectionState;

        static {
            if (b.c()) {
                RefClass.load(ReflectInfoS.class, "android.bluetooth.BluetoothHidHost");
            }
        }
    }

    /**
     * Loaded only when b.b() holds and b.c() does not, matching the constructor's else branch; the
     * constructor handle takes a single BluetoothProfile argument.
     */
    public static class ReflectInfoR {
        @MethodName(params = BluetoothProfile.class)
        public static RefConstructor constructor;

        public static RefMethod<Boolean> connect;
        public static RefMethod<Boolean> disconnect;
        public static RefMethod<Integer> getConnectionState;

        static {
            if (b.b() && !b.c()) {
                RefClass.load(ReflectInfoR.class,
                        "com.oplus.inner.bluetooth.BluetoothHidHostWrapper");
            }
        }
    }

    /**
     * At most one of the two fields is set; if neither check holds, both stay null and, with the
     * same checks failing, each call below throws a_2.
     */
    public BluetoothHidHostNative(BluetoothProfile proxy) {
        if (b.c()) {
            mBluetoothHidHost = proxy;
        } else if (b.b()) {
            mBluetoothHidHostWrapper = ReflectInfoR.constructor.newInstance(proxy);
        }
    }

    public boolean connect(BluetoothDevice device) throws a_2 {
        if (b.c()) {
            return ReflectInfoS.connect.call((BluetoothHidHost)
                    mBluetoothHidHost, device);
        } else if (b.b()) {
            return ReflectInfoR.connect.call(mBluetoothHidHostWrapper, device);
        }
        throw new a_2("not supported before os12.0");
    }

    public boolean disconnect(BluetoothDevice device) throws a_2 {
        if (b.c()) {
            return ReflectInfoS.disconnect.call((BluetoothHidHost)
                    mBluetoothHidHost, device);
        } else if (b.b()) {
            return ReflectInfoR.disconnect.call(mBluetoothHidHostWrapper, device);
        }
        throw new a_2("not supported before os12.0");
    }

    public int getConnectionState(BluetoothDevice device) throws a_2 {
        if (b.c()) {
            return ReflectInfoS.getConnectionState.call((BluetoothHidHost)
                    mBluetoothHidHost, device);
        } else if (b.b()) {
            return ReflectInfoR.getConnectionState.call(mBluetoothHidHostWrapper, device);
        }
        throw new a_2("not supported before os12.0");
    }
}
