// Stand-in for Getui's GTNotificationMessage (the Getui SDK is not served here).
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
    public GTNotificationMessage(String appid, String taskId, String messageId, String pkgName, String clientId) {
        super(appid, taskId, messageId, pkgName, clientId);
    }
}
