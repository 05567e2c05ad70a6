package com.heytap.accessory.plugin.discovery;

/** Events of a dialog that the accessory service shows for a plug-in. */
interface IDialogEventCallback {
    void onDialogOk();

    void onDialogCancel();

    void onVideoCompletion();
}
