// Stand-in for Getui's GTTransmitMessage (the Getui SDK is not served here): a pass-through message.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {
    private final byte[] mPayload;

    public GTTransmitMessage(String appid, String taskId, String messageId, String pkgName, String clientId,
                             byte[] payload) {
        super(appid, taskId, messageId, pkgName, clientId);
        mPayload = payload;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
