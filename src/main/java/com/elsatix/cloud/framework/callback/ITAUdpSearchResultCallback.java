package com.elsatix.cloud.framework.callback;

/**
 * The end of a device search: the paired device's id, or a failure code of ITAMachine.
 */
public interface ITAUdpSearchResultCallback {
    void onSuccess(String deviceId);

    void onFail(int code);
}
