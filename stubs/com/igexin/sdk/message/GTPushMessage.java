// Stand-in for Getui's GTPushMessage (the Getui SDK is not served here): what every Getui message carries.
package com.igexin.sdk.message;

public class GTPushMessage {
    private final String mAppid;
    private final String mTaskId;
    private final String mMessageId;
    private final String mPkgName;
    private final String mClientId;

    public GTPushMessage(String appid, String taskId, String messageId, String pkgName, String clientId) {
        mAppid = appid;
        mTaskId = taskId;
        mMessageId = messageId;
        mPkgName = pkgName;
        mClientId = clientId;
    }

    public String getAppid() {
        return mAppid;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getClientId() {
        return mClientId;
    }
}
