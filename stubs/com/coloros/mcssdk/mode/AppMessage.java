// Stand-in for OPPO's push AppMessage (the OPPO push SDK is not served here): a message and its content.
package com.coloros.mcssdk.mode;

public class AppMessage {
    private final String mContent;

    public AppMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
