// Stand-in for Getui's FeedbackCmdMessage (the Getui SDK is not served here): the result of a feedback.
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    private final String mActionId;
    private final String mResult;
    private final long mTimeStamp;

    public FeedbackCmdMessage(String appid, String taskId, String actionId, String result, long timeStamp,
                              String clientId) {
        super(10006, appid, taskId, clientId, null, null);
        mActionId = actionId;
        mResult = result;
        mTimeStamp = timeStamp;
    }

    public String getActionId() {
        return mActionId;
    }

    public String getResult() {
        return mResult;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }
}
