// Stand-in for Getui's GTCmdMessage (the Getui SDK is not served here): a command result, its action code
// naming its kind, with the command's serial number and result code.
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private final int mAction;
    private final String mSn;
    private final String mCode;

    public GTCmdMessage(int action, String sn, String code) {
        this(action, null, null, null, sn, code);
    }

    protected GTCmdMessage(int action, String appid, String taskId, String clientId, String sn, String code) {
        super(appid, taskId, null, null, clientId);
        mAction = action;
        mSn = sn;
        mCode = code;
    }

    public int getAction() {
        return mAction;
    }

    public String getSn() {
        return mSn;
    }

    public String getCode() {
        return mCode;
    }
}
