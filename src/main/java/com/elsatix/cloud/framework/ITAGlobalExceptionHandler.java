package com.elsatix.cloud.framework;

/**
 * The SDK's state changes, called on the SDK's own thread.
 */
public interface ITAGlobalExceptionHandler {
    void onLocalServiceStart(boolean started);

    void onAuthorityVerify(boolean granted);

    void onNetworkStateChanged(boolean connected);

    void onMacroCloudStateChanged(boolean connected);

    void onMutiLogin();
}
