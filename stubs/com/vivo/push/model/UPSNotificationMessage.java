// Stand-in for vivo's UPSNotificationMessage (the vivo push SDK is not served here): a clicked notification.
package com.vivo.push.model;

public class UPSNotificationMessage {
    private final long mMsgId;
    private final String mSkipContent;

    public UPSNotificationMessage(long msgId, String skipContent) {
        mMsgId = msgId;
        mSkipContent = skipContent;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public String getSkipContent() {
        return mSkipContent;
    }
}
