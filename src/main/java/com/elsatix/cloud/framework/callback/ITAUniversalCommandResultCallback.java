package com.elsatix.cloud.framework.callback;

/**
 * The cloud's reply to a command: the whole reply as JSON, with the command's tag.
 */
public interface ITAUniversalCommandResultCallback {
    void onSuccess(String result, int send_tag);

    void onFail(String result, int send_tag);
}
