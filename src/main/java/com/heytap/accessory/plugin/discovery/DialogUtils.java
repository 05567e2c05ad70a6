/*
 * Sends requests from a discovery plugin to the accessory host package. A dialog request starts a
 * service and carries DialogParams plus an optional callback binder. Closing a dialog and
 * reporting connection state go out as broadcasts that only receivers holding the notification
 * permission get. Each intent carries the plugin's getSdkVersion value. The connect, connecting
 * and connected wrappers map to dialog types 0, 1 and 2.
 */
package com.heytap.accessory.plugin.discovery;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class DialogUtils {
    public static void showDialog(DiscoveryPlugin plugin, DialogParams params, IDialogEventCallback callback, int dialogType, BluetoothDevice device) {
        // Fills a missing package name in place, so the caller's params object changes and keeps
        // this name for later calls.
        if (params.getPackageName() == null) {
            params.setPackageName(plugin.getPluginContext().getPackageName());
            Log.d("DialogUtils", "set plugin pkg name " + plugin.getPluginContext().getPackageName());
        }
        Intent i = new Intent();
        i.setAction("com.heytap.accessory.plugin.discovery.action.DIALOG");
        i.putExtra("dialog_type", dialogType);
        // Setting the package makes the intent explicit, which startService requires on current
        // Android versions.
        i.setPackage("com.heytap.accessory");
        i.putExtra("sdk_version", plugin.getSdkVersion());
        if (device != null)
            i.putExtra("bluetooth_device", device);
        Bundle bundle = new Bundle();
        if (callback != null) {
            // The callback travels as a raw binder inside the extras bundle; without a callback
            // the request is still sent, just with no binder.
            bundle.putBinder("dialog_callback", callback.asBinder());
        } else {
            Log.w("DialogUtils", "dialog callback is null");
        }
        bundle.putParcelable("dialog_params", params);
        i.putExtras(bundle);
        plugin.getPluginContext().startService(i);
    }

    public static void showDialog(DiscoveryPlugin plugin, DialogParams params, IDialogEventCallback callback, int dialogType) {
        showDialog(plugin, params, callback, dialogType, null);
    }

    public static void closeDialog(DiscoveryPlugin plugin) {
        Intent i = new Intent();
        i.setAction("com.heytap.accessory.discovery.plugin.action.CLOSE_DIALOG");
        i.setPackage("com.heytap.accessory");
        i.putExtra("sdk_version", plugin.getSdkVersion());
        plugin.getPluginContext().sendBroadcast(i, "com.heytap.accessory.permission.NOTIFICATION");
    }

    public static boolean isDarkTheme(Context ctx) {
        // Masks out the night-mode bits of uiMode; for example, UI_MODE_NIGHT_YES combined with a
        // UI_MODE_TYPE flag still compares equal after masking.
        return (Configuration.UI_MODE_NIGHT_YES
                == (ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK));
    }

    public static void sendConnectionState(DiscoveryPlugin plugin, int state) {
        Intent i = new Intent();
        i.setAction("com.heytap.accessory.discovery.plugin.action.CONNECTION_STATE");
        i.setPackage("com.heytap.accessory");
        i.putExtra("sdk_version", plugin.getSdkVersion());
        i.putExtra("connection_state", state);
        // Identifies which plugin the reported state belongs to.
        i.putExtra("connection_package", plugin.getPluginContext().getPackageName());
        plugin.getPluginContext().sendBroadcast(i, "com.heytap.accessory.permission.NOTIFICATION");
    }

    /**
     * Uses dialog type 0; the connecting and connected variants below pass 1 and 2 with the same
     * arguments.
     */
    public static void showConnectDialog(DiscoveryPlugin plugin, DialogParams params, IDialogEventCallback callback, BluetoothDevice device) {
        showDialog(plugin, params, callback, 0, device);
    }

    public static void showConnectDialog(DiscoveryPlugin plugin, DialogParams params, IDialogEventCallback callback) {
        showDialog(plugin, params, callback, 0);
    }

    public static void showConnectingDialog(DiscoveryPlugin plugin, DialogParams params, IDialogEventCallback callback, BluetoothDevice device) {
        showDialog(plugin, params, callback, 1, device);
    }

    public static void showConnectingDialog(DiscoveryPlugin plugin, DialogParams params, IDialogEventCallback callback) {
        showDialog(plugin, params, callback, 1);
    }

    public static void showConnectedDialog(DiscoveryPlugin plugin, DialogParams params, IDialogEventCallback callback, BluetoothDevice device) {
        showDialog(plugin, params, callback, 2, device);
    }

    public static void showConnectedDialog(DiscoveryPlugin plugin, DialogParams params, IDialogEventCallback callback) {
        showDialog(plugin, params, callback, 2);
    }
}
