/*
 * Offers to pair a nearby keyboard seen in a Bluetooth LE scan, then bonds it and connects it over
 * the Bluetooth HID host profile while showing ready, connecting and connected dialogs. A scan
 * result accepted by doParseProtocol leads to showKeyboardReadyConnect, which registers the
 * broadcast receiver and fixes mDevice. The dialog's OK button calls connectKeyboard, which either
 * starts bonding or checks the HID state. A bond-state broadcast then triggers hidConnect, and a
 * HID connected broadcast brings up the connected dialog. The HID proxy arrives asynchronously, so
 * calls made before it exists set pending fields that onServiceConnected or the receiver act on
 * later.
 */
package com.oplus.kboafplugin.manager;

import compat.support.api.bluetooth.exception.BluetoothException;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.accessory.plugin.discovery.DialogParams;
import com.heytap.accessory.plugin.discovery.DialogUtils;
import com.heytap.accessory.plugin.discovery.DiscoveryPlugin;
import com.heytap.accessory.plugin.discovery.IDialogEventCallback;
import com.oplus.compat.bluetooth.BluetoothHidHostNative;
import com.oplus.kboafplugin.IPluginManager;
import com.oplus.kboafplugin.R;
import com.oplus.kboafplugin.util.BluetoothUtil;
import com.oplus.kboafplugin.util.LogUtil;

/**
 * doParseProtocol and release are the IPluginManager overrides; the rest of the flow is driven by
 * dialog callbacks, broadcasts and the profile service listener.
 */
public class BluetoothKeyboardManager implements IPluginManager {
    public static final String TAG = BluetoothKeyboardManager.class.getSimpleName();

    // HID host profile action, not exposed as a public SDK constant
    private static final String ACTION_HID_HOST_CONNECTION_STATE_CHANGED =
            "android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED";

    public Context mPluginContext;
    public Context mHostContext;
    public DiscoveryPlugin mPlugin;
    /**
     * Dialog work from the receiver and the OK callback is posted through this handler so it runs
     * on the main looper.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards both register and unregister, because unregistering a receiver that is not registered
     * throws IllegalArgumentException and registering twice would deliver each broadcast twice.
     */
    public boolean mHasRegisteredReceiver = false;
    /**
     * The most recently accepted scan result; showKeyboardReadyConnect and the OK callback read
     * the device address from it.
     */
    public ScanResult mScanResult = null;
    public BluetoothProfile mBluetoothHidHostProxy = null;
    /**
     * -1 means no proxy is held; releaseHidHostService tests this value rather than the proxy
     * field.
     */
    public int mBluetoothHidHostProfile = -1;
    /**
     * The keyboard being paired, resolved from the scan address in showKeyboardReadyConnect and
     * overwritten by hidDisConnect; the receiver dereferences it for every matching broadcast.
     */
    public BluetoothDevice mDevice = null;
    /**
     * Set when hidConnect finds no proxy; onServiceConnected connects mDevice and clears it.
     */
    public boolean mIsNeedHidConnect = false;
    /**
     * Set when hidDisConnect finds no proxy; the receiver consumes it on the next HID connected
     * broadcast for mDevice, disconnecting instead of showing the connected dialog.
     */
    public boolean mIsNeedHidDisconnect = false;
    /**
     * Non-null while a state query waits for the proxy; onServiceConnected reruns
     * getConnectionStatus for it with mConnectionCallback.
     */
    public BluetoothDevice mDeviceForGetHidStatus = null;
    public BluetoothHidHostNative mBluetoothHidHostNative = null;
    /**
     * Holds the callback of the latest getConnectionStatus call; each call replaces it.
     */
    public ConnectStateCallback mConnectionCallback = null;

    public interface ConnectStateCallback {
        void onConnectionState(int connectionState);
    }

    public BluetoothKeyboardManager(DiscoveryPlugin discoveryPlugin, Context context, Context hostContext) {
        mPlugin = discoveryPlugin;
        mPluginContext = context;
        mHostContext = hostContext;
    }

    /**
     * Handles only the two actions added in registerReceiver, and only for broadcasts whose device
     * address equals mDevice.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            LogUtil.d(TAG, "onReceive action = " + intent.getAction());

            switch (intent.getAction()) {
                // Only STATE_CONNECTED acts; connecting, disconnecting and disconnected states are
                // just logged.
                case ACTION_HID_HOST_CONNECTION_STATE_CHANGED: {
                    int profileStatus = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    LogUtil.d(TAG, "profileStatus = " + profileStatus);
                    if (profileStatus == BluetoothProfile.STATE_CONNECTED
                            && TextUtils.equals(mDevice.getAddress(), device.getAddress())) {
                        // A pending disconnect takes priority over showing the connected dialog.
                        if (mIsNeedHidDisconnect) {
                            hidDisConnect(mDevice);
                            mIsNeedHidDisconnect = false;
                        } else {
                            mMainHandler.post(() -> showKeyboardConnected());
                        }
                    }
                    break;
                }
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                    int bondStatus = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                    LogUtil.d(TAG, "bondStatus = " + bondStatus);
                    // Bonding finished for the tracked keyboard, so the next step is the HID
                    // connection; BOND_BONDING and BOND_NONE are ignored.
                    if (bondStatus == BluetoothDevice.BOND_BONDED &&
                            TextUtils.equals(mDevice.getAddress(), device.getAddress())) {
                        hidConnect(mDevice);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public boolean doParseProtocol(ScanResult scanResult) {

        // Returns true only for a valid address that is neither connecting nor already bonded, and
        // only then shows the dialog. A keyboard that is already bonded returns false and nothing
        // is shown.
        boolean isConnecting = BluetoothUtil.isDeviceConnecting(scanResult);
        LogUtil.d(TAG, "isConnecting " + isConnecting);
        String address = scanResult.getDevice().getAddress();
        if (!BluetoothUtil.isValidMac(address)) {
            LogUtil.d(TAG, "doParseProtocol invalid address");
            return false;
        }
        if (!isConnecting && !BluetoothUtil.isBluetoothDeviceBonded(address)) {
            mScanResult = scanResult;
            showKeyboardReadyConnect();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void release() {
        // The receiver is dropped and the HID proxy, if one is held, is closed.
        unregisterReceiver();
        releaseHidHostService();
    }

    private void registerReceiver() {
        if (!mHasRegisteredReceiver) {
            // One filter carries both actions, so a single registration serves the bonding and HID
            // steps.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_HID_HOST_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            mPluginContext.registerReceiver(mReceiver, intentFilter);
            mHasRegisteredReceiver = true;
        }
    }

    private void unregisterReceiver() {
        if (mHasRegisteredReceiver) {
            mPluginContext.unregisterReceiver(mReceiver);
            mHasRegisteredReceiver = false;
        }
    }

    public BluetoothProfile.ServiceListener mHidHostServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            LogUtil.d(TAG, "HidHostServiceListener  onServiceConnected = " + proxy.getClass().getCanonicalName());
            mBluetoothHidHostProfile = profile;
            mBluetoothHidHostProxy = proxy;
            mBluetoothHidHostNative = new BluetoothHidHostNative(proxy);
            if (mIsNeedHidConnect) {
                hidConnect(mDevice);
                mIsNeedHidConnect = false;
            }
            if (mDeviceForGetHidStatus != null) {
                getConnectionStatus(mDeviceForGetHidStatus, mConnectionCallback);
                mDeviceForGetHidStatus = null;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            LogUtil.d(TAG, "HidHostServiceListener  onServiceConnected " + profile);
            releaseHidHostService();
        }
    };

    /**
     * Binding is asynchronous; the proxy is only usable after
     * mHidHostServiceListener.onServiceConnected runs, and each call made while no proxy is held
     * requests it again.
     */
    private void getHidHostService() {
        LogUtil.d(TAG, "getHidHostService");
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(mPluginContext, mHidHostServiceListener,
                BluetoothProfile.HID_HOST);
    }

    /**
     * Keyed on the stored profile value, so a second call does nothing until a new proxy is
     * connected.
     */
    private void releaseHidHostService() {
        LogUtil.d(TAG, "releaseHidHostService mBluetoothHidHostProfile = " + mBluetoothHidHostProfile);
        if (mBluetoothHidHostProfile != -1) {
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(mBluetoothHidHostProfile,
                    mBluetoothHidHostProxy);
            mBluetoothHidHostProfile = -1;
            mBluetoothHidHostProxy = null;
            mBluetoothHidHostNative = null;
        }
    }

    /**
     * With no proxy, the device and callback are stored and the query runs after binding. If
     * getConnectionState throws, the callback still receives STATE_DISCONNECTED. Below API 30 (R),
     * the callback is never invoked.
     */
    private void getConnectionStatus(BluetoothDevice device, ConnectStateCallback cb) {
        LogUtil.d(TAG, "getConnectionStatus device mac = " + device.getAddress());
        // Stored before branching so onServiceConnected can hand the same callback to the rerun.
        mConnectionCallback = cb;

        if (mBluetoothHidHostProxy == null) {
            mDeviceForGetHidStatus = device;
            getHidHostService();
        } else {
            int status = BluetoothProfile.STATE_DISCONNECTED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    status = mBluetoothHidHostNative.getConnectionState(device);
                } catch (BluetoothException e) {
                    LogUtil.e(TAG, "getConnectionStatus Exception");
                }
                mConnectionCallback.onConnectionState(status);
            }
            // Clears the pending query in case this run came from onServiceConnected.
            mDeviceForGetHidStatus = null;
        }
    }

    /**
     * The address is only validated here; bonding is started on mDevice, and its completion is
     * reported through ACTION_BOND_STATE_CHANGED to the receiver.
     */
    private void createBond(String address) {
        LogUtil.d(TAG, "createBond address = " + address);
        if (!BluetoothUtil.isValidMac(address)) {
            return;
        }
        mDevice.createBond();
    }

    /**
     * Unbonded: starts bonding, and the receiver connects HID once bonded. Bonded: queries the HID
     * state and connects unless already connected. For example, STATE_CONNECTING (1) differs from
     * STATE_CONNECTED (2), so hidConnect runs; STATE_CONNECTED shows the connected dialog
     * directly.
     */
    private void connectKeyboard(String address) {
        LogUtil.d(TAG, "connectKeyboard  mBluetoothHidHostService = " + mBluetoothHidHostProxy + " address = " + address);

        boolean isBond = BluetoothUtil.isBluetoothDeviceBonded(address);
        if (!isBond) {
            createBond(address);
        } else {
            LogUtil.d(TAG, "connectKeyboard mBluetoothHidHostService = " + mBluetoothHidHostProxy);
            getConnectionStatus(mDevice, status -> {
                LogUtil.d(TAG, "connectKeyboard status = " + status);
                if (status != BluetoothProfile.STATE_CONNECTED) {
                    hidConnect(mDevice);
                } else {
                    showKeyboardConnected();
                }
            });
        }
    }

    /**
     * Without a proxy, only marks the connect as pending and binds. With one, connects on API 30
     * and above and only logs failures. The result is seen through the HID connection-state
     * broadcast, not through this call.
     */
    private void hidConnect(BluetoothDevice device) {
        LogUtil.d(TAG, "hidConnect  mBluetoothHidHostService = " + mBluetoothHidHostNative);
        if (mBluetoothHidHostProxy == null) {
            mIsNeedHidConnect = true;
            getHidHostService();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                LogUtil.d(TAG, "hidConnect SDK_INT = " + Build.VERSION.SDK_INT);
                if (mBluetoothHidHostNative != null) {
                    try {
                        mBluetoothHidHostNative.connect(device);
                    } catch (BluetoothException |NullPointerException e) {
                        LogUtil.e(TAG, "hidConnect " + e);
                    }
                }
            }
        }
    }

    /**
     * Also repoints mDevice at the given device, which changes which broadcasts the receiver
     * matches.
     */
    private void hidDisConnect(BluetoothDevice device) {
        LogUtil.d(TAG, "hidDisConnect mBluetoothHidHostService = " + mBluetoothHidHostProxy);
        mDevice = device;
        if (mBluetoothHidHostProxy == null) {
            mIsNeedHidDisconnect = true;
            getHidHostService();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                LogUtil.d(TAG, "hidDisConnect  SDK_INT = " +Build.VERSION.SDK_INT);
                if (mBluetoothHidHostNative != null) {
                    try {
                        mBluetoothHidHostNative.disconnect(mDevice);
                    } catch (BluetoothException e) {
                        LogUtil.d(TAG, "hidDisConnect exception " + e);
                    }
                }
            }
        }
    }

    /**
     * The receiver is registered before the dialog appears, so bond and HID broadcasts from the
     * connect that follows are caught.
     */
    private void showKeyboardReadyConnect() {
        String address = mScanResult.getDevice().getAddress();
        if (!BluetoothUtil.isValidMac(address)) {
            LogUtil.d(TAG, "showKeyboardReadyConnect invalid address");
            return;
        }
        registerReceiver();
        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        LogUtil.d(TAG, "showKeyboardReadyConnect");
        DialogParams dialogParams = new DialogParams();
        dialogParams.setTitle(mPluginContext.getString(R.string.smart_keyboard_show_name));
        dialogParams.setContinueButton(mPluginContext.getString(R.string.keyboard_connect_confirm));
        dialogParams.addDrawableDes(new DialogParams.DrawableDes(
                mPluginContext.getString(R.string.keyboard_connect_ready), R.drawable.pic_keyboard, ""));
        DialogUtils.showConnectDialog(mPlugin, dialogParams, new IDialogEventCallback.Stub() {
            @Override
            public void onDialogOk() {
                // The address is read from mScanResult when OK is pressed, so a later accepted
                // scan result changes which device is connected.
                mMainHandler.post(() -> {
                    showKeyboardConnecting();
                    connectKeyboard(mScanResult.getDevice().getAddress());
                });
                LogUtil.d(TAG, "showKeyboardConnecting onDialogOk");
            }

            @Override
            public void onDialogCancel() {
                LogUtil.d(TAG, "showKeyboardConnecting onDialogCancel");
            }

            @Override
            public void onVideoCompletion() {
                LogUtil.d(TAG, "showKeyboardConnecting onVideoCompletion");
            }
        });
    }

    /**
     * Informational dialog; its buttons only log and do not cancel the connection in progress.
     */
    private void showKeyboardConnecting() {
        LogUtil.d(TAG, "showKeyboardConnecting");
        DialogParams dialogParams = new DialogParams();
        dialogParams.setTitle(mPluginContext.getString(R.string.smart_keyboard_show_name));
        dialogParams.addDrawableDes(new DialogParams.DrawableDes(
                mPluginContext.getString(R.string.keyboard_connecting), R.drawable.pic_keyboard, ""));
        dialogParams.setContinueButton(mPluginContext.getString(R.string.keyboard_connect_close));
        DialogUtils.showConnectingDialog(mPlugin, dialogParams, new IDialogEventCallback.Stub() {
            @Override
            public void onDialogOk() {
                LogUtil.d(TAG, "showKeyboardConnecting onDialogOk");
            }

            @Override
            public void onDialogCancel() {
                LogUtil.d(TAG, "showKeyboardConnecting onDialogCancel");
            }

            @Override
            public void onVideoCompletion() {
                LogUtil.d(TAG, "showKeyboardConnecting onVideoCompletion");
            }
        });
    }

    /**
     * Shown from the receiver or from connectKeyboard when the keyboard is already connected; its
     * callbacks only log.
     */
    private void showKeyboardConnected() {
        LogUtil.d(TAG, "showKeyboardConnected");
        DialogParams dialogParams = new DialogParams();
        dialogParams.setTitle(mPluginContext.getString(R.string.smart_keyboard_show_name));
        dialogParams.addDrawableDes(new DialogParams.DrawableDes(
                mPluginContext.getString(R.string.keyboard_connected), R.drawable.pic_keyboard, ""));
        dialogParams.setContinueButton(mPluginContext.getString(R.string.keyboard_connect_finish));
        DialogUtils.showConnectedDialog(mPlugin, dialogParams, new IDialogEventCallback.Stub() {
            @Override
            public void onDialogOk() {
                LogUtil.d(TAG, "showKeyboardConnected onDialogOk");
            }

            @Override
            public void onDialogCancel() {
                LogUtil.d(TAG, "showKeyboardConnected onDialogCancel");
            }

            @Override
            public void onVideoCompletion() {
                LogUtil.d(TAG, "showKeyboardConnected onVideoCompletion");
            }
        });
    }
}
