// Stand-in for OPPO's push SptDataMessage (the OPPO push SDK is not served here): a message and its content.
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private final String mContent;

    public SptDataMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
